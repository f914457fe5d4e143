/*
 * Binds the attachment beans of one notice to rows of a list, one row per bean, showing each
 * attachment's file name. getView reuses a recycled row when one is passed, otherwise inflates the
 * row layout and keeps its text view in a ViewHolder tag. The list is held by reference, so the
 * caller clears and refills it and then notifies the adapter.
 */
package com.telnovan.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.bean.BroadcastPhotoBean;

import java.util.List;

public class BroadcastPhotoListAdapter extends BaseAdapter
{
	private Context context;
	private List<BroadcastPhotoBean> dataList;
	private LayoutInflater inflater;

	private class ViewHolder
	{
		TextView tv_broadcast_photo_name;
	}

	public BroadcastPhotoListAdapter(Context context, List<BroadcastPhotoBean> dataList)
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
		// Callers index their list with the id, so it must be the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_broadcast_photo, null);
			holder = new ViewHolder();
			holder.tv_broadcast_photo_name = (TextView) convertView.findViewById(R.id.tv_broadcast_photo_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_broadcast_photo_name.setText(dataList.get(position).getPhotoname());

		return convertView;
	}

}
