/*
 * Binds exception-stock records to rows of a table whose columns scroll sideways together with a
 * fixed header. The caller supplies the row layout id and the header layout. Each newly inflated
 * row's MyHScrollView is registered as a scroll listener on the header's MyHScrollView, so
 * scrolling the header moves every registered row to the same offset. getView fills in the tyre
 * size, time, status and barcode, and resets their text colour on each bind.
 */
package com.telnovan.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.bean.StoreExceptChaxunBean;
import com.telnovan.store.view.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

public class StoreExceptChaxunAdapter extends BaseAdapter
{
	/**
	 * Layout inflated for each new row. It must contain horizontalScrollView1 and the four
	 * store_ycckcx_item text views that getView looks up.
	 */
	int id_row_layout;
	/**
	 * Header whose MyHScrollView, with id horizontalScrollView1, is the one all rows follow.
	 */
	RelativeLayout mHead;

	LayoutInflater mInflater;
	public List<StoreExceptChaxunBean> mHolderList = new ArrayList<StoreExceptChaxunBean>();

	Context context;

	public StoreExceptChaxunAdapter(Context context, int id_row_layout, List<StoreExceptChaxunBean> mHolderList, RelativeLayout mHead)
	{
		this.id_row_layout = id_row_layout;
		this.mInflater = LayoutInflater.from(context);
		this.mHolderList = mHolderList;
		this.context = context;
		this.mHead = mHead;
	}

	@Override
	public int getCount()
	{
		return mHolderList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null) {
			synchronized (context) {
				convertView = mInflater.inflate(id_row_layout, null);
				holder = new ViewHolder();
				MyHScrollView scrollView = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
				holder.scrollView = scrollView;
				holder.guige = (TextView) convertView.findViewById(R.id.store_ycckcx_item_gg);
				holder.datetime = (TextView) convertView.findViewById(R.id.store_ycckcx_item_rksj);
				holder.status = (TextView) convertView.findViewById(R.id.store_ycckcx_item_ycqk);
				holder.barcode = (TextView) convertView.findViewById(R.id.store_ycckcx_item_barcode);
				// keep the row's scroll position in step with the header
				MyHScrollView headSrcrollView = (MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1);
				// Registration happens only when a row is first inflated. Recycled rows keep their
				// listener, so each row view is tied to the header once.
				headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView));
				convertView.setTag(holder);
				convertView.setBackgroundColor(Color.argb(250, 224, 243, 250));
			}
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.guige.setText(mHolderList.get(position).getDESCR());
		// Only the first 16 characters are shown, so a 19-character timestamp loses its last 3.
		// DATETIME must be at least 16 characters long; a shorter or null value makes this line
		// throw.
		holder.datetime.setText(mHolderList.get(position).getDATETIME().substring(0, 16));
		holder.status.setText(mHolderList.get(position).getSTATUS());
		holder.barcode.setText(mHolderList.get(position).getBARCODE());

		holder.guige.setTextColor(context.getResources().getColor(R.color.content_text));
		holder.datetime.setTextColor(context.getResources().getColor(R.color.content_text));
		holder.status.setTextColor(context.getResources().getColor(R.color.content_text));
		holder.barcode.setTextColor(context.getResources().getColor(R.color.content_text));

		return convertView;
	}

	class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener
	{
		MyHScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(MyHScrollView scrollViewar)
		{
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt)
		{
			mScrollViewArg.smoothScrollTo(l, t);
		}

	}

	class ViewHolder
	{
		HorizontalScrollView scrollView;
		TextView guige;
		TextView datetime;
		TextView status;
		TextView barcode;
	}

}
