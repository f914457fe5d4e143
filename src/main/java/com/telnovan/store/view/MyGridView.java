/*
 * A grid view that always measures its height as if unbounded, so inside a scrolling form it grows
 * to show every cell instead of scrolling inside a fixed height.
 */
package com.telnovan.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context) {
	    super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The same measure spec as ListViewForBroadcast: the largest size MeasureSpec can hold, as
	    // an upper bound.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
