/*
 * A list view for lists that sit inside a scrolling screen (the notice list, the question list).
 * It takes the full-height measuring of ListViewForBroadcast, so it grows to fit every row and the
 * surrounding scroll view does the scrolling.
 */
package com.telnovan.store.view;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollListView extends ListViewForBroadcast {

	public ScrollListView(Context context) {
	    super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

}
