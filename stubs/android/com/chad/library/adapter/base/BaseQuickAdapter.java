/*
 * Stand-in for the quick adapter library's base adapter (com.chad.library.adapter.base), which
 * is not served. Here it is a small working RecyclerView.Adapter over a list of items: each row
 * is inflated from one layout into a BaseViewHolder and filled by the subclass's convert. Row
 * clicks go to the item click listener with the row's position. Load-more: while it is enabled
 * and a listener is set, binding the last row asks the listener once for more; asking again
 * waits until loadMoreFail (the page failed, so binding the last row may retry) or setNewData
 * (a fresh list). loadMoreEnd says there is nothing more, so nothing is asked until the next
 * setNewData. There is no footer row.
 */
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Load-more may ask the listener when the last row is bound. */
    private static final int LOAD_IDLE = 0;
    /** The listener has been asked and has not answered yet. */
    private static final int LOAD_LOADING = 1;
    /** There is nothing more to load. */
    private static final int LOAD_END = 2;

    private final int layoutResId;
    private List<T> data;
    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable = false;
    private int loadState = LOAD_IDLE;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
        this.data = new ArrayList<T>();
    }

    /**
     * Fills one row for its item.
     */
    protected abstract void convert(K helper, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Sets the load-more listener and turns load-more on; the request is posted to the given
     * list, so the listener never runs in the middle of its layout pass.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.loadMoreEnable = listener != null;
        this.loadState = LOAD_IDLE;
    }

    public void setEnableLoadMore(boolean enable) {
        this.loadMoreEnable = enable;
    }

    /**
     * Shows this list (kept, not copied: later changes to it show after a notify call) and lets
     * load-more ask again.
     */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /**
     * There is nothing more to load.
     */
    public void loadMoreEnd() {
        loadState = LOAD_END;
    }

    /**
     * The last load failed; binding the last row may ask again.
     */
    public void loadMoreFail() {
        loadState = LOAD_IDLE;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Only BaseViewHolder itself is made, so K must be BaseViewHolder.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        convert(holder, data.get(position));
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getBindingAdapterPosition();
                    if (current != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, current);
                    }
                }
            });
        }
        if (position == data.size() - 1) {
            askForMore();
        }
    }

    private void askForMore() {
        if (!loadMoreEnable || loadMoreListener == null || loadState != LOAD_IDLE) {
            return;
        }
        loadState = LOAD_LOADING;
        final RequestLoadMoreListener listener = loadMoreListener;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // Turned off while the request waited: do not ask, and let a later binding ask.
                if (!loadMoreEnable) {
                    if (loadState == LOAD_LOADING) {
                        loadState = LOAD_IDLE;
                    }
                    return;
                }
                listener.onLoadMoreRequested();
            }
        };
        if (recyclerView != null) {
            recyclerView.post(request);
        } else {
            new Handler(Looper.getMainLooper()).post(request);
        }
    }
}
