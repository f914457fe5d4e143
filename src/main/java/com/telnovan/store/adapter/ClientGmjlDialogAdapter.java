/*
 * Binds purchase-record beans to rows of a dialog list, one row per bean. getView reuses a
 * recycled row when one is passed, otherwise inflates the row layout and caches its three text
 * views in a ViewHolder tag. It then writes the barcode, purchase time and tyre size, each after a
 * label prefix, and gives odd and even rows different backgrounds.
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
import com.telnovan.store.bean.ClientGmjlBean;

import java.util.List;

public class ClientGmjlDialogAdapter extends BaseAdapter
{
	private Context context;
	private List<ClientGmjlBean> dataList;
	private LayoutInflater inflater;

	private class ViewHolder
	{
		TextView tv_client_gmjl_barcode;
		TextView tv_client_gmjl_time;
		TextView tv_client_gmjl_guige;
	}

	public ClientGmjlDialogAdapter(Context context, List<ClientGmjlBean> dataList)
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
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_client_gmjl, null);
			holder = new ViewHolder();
			holder.tv_client_gmjl_barcode = (TextView) convertView.findViewById(R.id.tv_client_gmjl_barcode);
			holder.tv_client_gmjl_time = (TextView) convertView.findViewById(R.id.tv_client_gmjl_time);
			holder.tv_client_gmjl_guige = (TextView) convertView.findViewById(R.id.tv_client_gmjl_guige);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_client_gmjl_barcode.setText("条码：" + dataList.get(position).getBarcode());
		holder.tv_client_gmjl_time.setText("购买时间：" + dataList.get(position).getTime());
		holder.tv_client_gmjl_guige.setText("轮胎规格：" + dataList.get(position).getGuige());

		// Position 0 is light grey (242, 242, 242), position 1 white, and so on. The colour is set
		// on every bind because a recycled view keeps the colour of its previous position.
		if (position % 2 != 0) {
			convertView.setBackgroundColor(Color.argb(250, 255, 255, 255));
		} else {
			convertView.setBackgroundColor(Color.argb(250, 242, 242, 242));
		}

		return convertView;
	}

}
