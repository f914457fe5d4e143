/*
 * A linear layout that claims every touch event by always intercepting, so its children never
 * receive touches and all input goes to this layout's own touch handling.
 */
package com.telnovan.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptScrollContainer extends LinearLayout {

	public InterceptScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptScrollContainer(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i("pdwy", "ScrollContainer onInterceptTouchEvent");
        return true;
    }
}
