package androidx.preference;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for AndroidX's PreferenceViewHolder: the row view of a preference, with its child views looked up once. */
public class PreferenceViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> cachedViews = new SparseArray<>();

    PreferenceViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        View view = cachedViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                cachedViews.put(id, view);
            }
        }
        return view;
    }
}
