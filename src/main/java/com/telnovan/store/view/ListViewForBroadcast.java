/*
 * A list view that always measures its height as if unbounded, so it grows to fit every row
 * instead of scrolling inside a fixed height.
 */
package com.telnovan.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForBroadcast extends ListView {

	public ListViewForBroadcast(Context context) {
	    super(context);
	}

	public ListViewForBroadcast(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public ListViewForBroadcast(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Shifting right by two keeps the size within the bits MeasureSpec reserves for size,
	    // clear of the mode bits.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
