/*
 * The list is the fragment's whole view here; AndroidX instead returns an inflated layout with the
 * list inside its list container.
 */
package androidx.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for AndroidX's PreferenceFragmentCompat: a fragment whose view is the list that holds
 * the preference rows, made by onCreateRecyclerView with the layout manager of onCreateLayoutManager.
 */
public abstract class PreferenceFragmentCompat extends Fragment {
    private RecyclerView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = onCreateRecyclerView(inflater, container, savedInstanceState);
        return listView;
    }

    @Override
    public void onDestroyView() {
        listView = null;
        super.onDestroyView();
    }

    public final RecyclerView getListView() {
        return listView;
    }

    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(onCreateLayoutManager());
        return recyclerView;
    }

    public RecyclerView.LayoutManager onCreateLayoutManager() {
        return new LinearLayoutManager(getContext());
    }
}
