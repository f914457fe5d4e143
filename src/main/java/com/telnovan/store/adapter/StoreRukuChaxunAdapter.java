/*
 * Binds the stock-in count beans to rows of a list, one row per bean: the category label (zt) and its
 * count (sl). getView reuses a recycled row when one is passed, otherwise inflates the row layout
 * and keeps its two text views in a ViewHolder tag. The list is held by reference, so the query
 * screen clears and refills it and then notifies the adapter.
 */
package com.telnovan.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.bean.StoreRukuChaxunBean;

import java.util.List;

public class StoreRukuChaxunAdapter extends BaseAdapter
{
	private Context context;
	private List<StoreRukuChaxunBean> dataList;
	private LayoutInflater inflater;

	private class ViewHolder
	{
		TextView tv_rkcx_zt;
		TextView tv_rkcx_sl;
	}

	public StoreRukuChaxunAdapter(Context context, List<StoreRukuChaxunBean> dataList)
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
			convertView = inflater.inflate(R.layout.item_ruku_chaxun, null);
			holder = new ViewHolder();
			holder.tv_rkcx_zt = (TextView) convertView.findViewById(R.id.tv_rkcx_zt);
			holder.tv_rkcx_sl = (TextView) convertView.findViewById(R.id.tv_rkcx_sl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_rkcx_zt.setText(dataList.get(position).getZt());
		holder.tv_rkcx_sl.setText(dataList.get(position).getSl());

		return convertView;
	}

}
