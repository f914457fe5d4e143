/*
 * Stand-in for the quick adapter library's view holder (com.chad.library.adapter.base), which is
 * not served. Here it is a plain RecyclerView.ViewHolder for one row made by BaseQuickAdapter,
 * whose getView finds a view in the row by id and remembers it for the row's next binding.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * The view with this id in the row, or null if the row has none.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }
}
