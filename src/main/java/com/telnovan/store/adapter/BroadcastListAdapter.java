/*
 * Binds broadcast beans to rows of an Android list, one row per bean in list order. getView
 * inflates the row layout only when no recycled view is passed, keeps the row's text views in a
 * ViewHolder stored as the view's tag, then writes a bracketed creation-time prefix before the
 * title, shows the broadcast id and stripes the row background. The list is held by reference, so
 * the caller's changes appear once the list is redrawn.
 */
package com.telnovan.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.bean.BroadcastBean;

import java.util.List;

public class BroadcastListAdapter extends BaseAdapter
{
	private Context context;
	private List<BroadcastBean> dataList;
	private LayoutInflater inflater;

	private class ViewHolder
	{
		TextView tv_broadcast_title;
		TextView tv_broadcast_id;
	}

	public BroadcastListAdapter(Context context, List<BroadcastBean> dataList)
	{
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_broadcast, null);
			holder = new ViewHolder();
			holder.tv_broadcast_title = (TextView) convertView.findViewById(R.id.tv_broadcast_title);
			// Set once when the row is inflated; recycled rows keep a two-line, wrapping title.
			holder.tv_broadcast_title.setMinLines(2);
			holder.tv_broadcast_title.setSingleLine(false);
			holder.tv_broadcast_id = (TextView) convertView.findViewById(R.id.tv_broadcast_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String createtime = dataList.get(position).getCreatetime();
		if (createtime != null)
		{
			// Only the first 10 characters are kept: a 19-character timestamp is cut to its first
			// 10 and becomes "[" + those + "] ", while a value of 10 or fewer characters is
			// bracketed whole.
			if (createtime.length() > 10)
			{
				createtime = "[" + createtime.substring(0, 10) + "] ";
			}
			else
			{
				createtime = "[" + createtime + "] ";
			}
		}

		String title = dataList.get(position).getTitle();
		holder.tv_broadcast_title.setText((createtime != null ? createtime : "") + title);
		holder.tv_broadcast_id.setText(dataList.get(position).getBroadcastid());

		if (position % 2 != 0) {
			convertView.setBackgroundColor(Color.argb(250, 255, 255, 255));
		} else {
			convertView.setBackgroundColor(Color.argb(250, 242, 242, 242));
		}

		return convertView;
	}

}
