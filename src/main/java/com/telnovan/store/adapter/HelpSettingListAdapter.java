/*
 * Binds the entries of the settings screen to rows of a list, one row per bean, showing each
 * entry's title. getView reuses a recycled row when one is passed, otherwise inflates the row
 * layout and keeps its text view in a ViewHolder tag.
 */
package com.telnovan.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.bean.HelpSettingsBean;

import java.util.List;

public class HelpSettingListAdapter extends BaseAdapter
{
	private Context context;
	private List<HelpSettingsBean> dataList;
	private LayoutInflater inflater;

	private class ViewHolder
	{
		TextView tv_help_settings;
	}

	public HelpSettingListAdapter(Context context, List<HelpSettingsBean> dataList)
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
			convertView = inflater.inflate(R.layout.item_help_settings, null);
			holder = new ViewHolder();
			holder.tv_help_settings = (TextView) convertView.findViewById(R.id.tv_help_settings);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_help_settings.setText(dataList.get(position).getTitle());

		return convertView;
	}

}
