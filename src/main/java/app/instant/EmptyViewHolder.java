/*
 * Holds a supplied row view in a RecyclerView holder and adds no binding logic.
 */
package app.instant;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

}
