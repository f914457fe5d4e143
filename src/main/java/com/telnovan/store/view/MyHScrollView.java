/*
 * A horizontal scroll view that reports every change of its scroll position to the listeners
 * registered on it. The exception-list screen registers each row's scroll view on the header's, so
 * the rows follow the header sideways.
 */
package com.telnovan.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyHScrollView extends HorizontalScrollView {

	private List<OnScrollChangedListener> mListeners = new ArrayList<OnScrollChangedListener>();

	public MyHScrollView(Context context) {
	    super(context);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	    super.onScrollChanged(l, t, oldl, oldt);
	    for (OnScrollChangedListener listener : mListeners) {
	        listener.onScrollChanged(l, t, oldl, oldt);
	    }
	}

	public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
	    mListeners.add(listener);
	}

	public interface OnScrollChangedListener {
	    void onScrollChanged(int l, int t, int oldl, int oldt);
	}

}
