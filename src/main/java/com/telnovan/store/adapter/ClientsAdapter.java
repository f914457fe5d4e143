/*
 * Binds customer beans to rows showing id, name, phone, car model and plate number, each with a
 * button that opens a purchase-record dialog for that customer. getView inflates or reuses the
 * row, caching its views in a ViewHolder tag, and attaches a new QueryClietGmjlListener that
 * captures the row's position. On click, the listener reads the customer id at that position from
 * the shared dataList and shows a ClientGmjlDialog built with Constants.DEPARTURE_CODE and that
 * id.
 */
package com.telnovan.store.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.bean.ClientBean;
import com.telnovan.store.common.Constants;
import com.telnovan.store.view.ClientGmjlDialog;

import java.util.List;

public class ClientsAdapter extends BaseAdapter
{
	private Context context;
	private List<ClientBean> dataList;
	private LayoutInflater inflater;
	public static String TAG = "ClientsAdapter";

	public ClientsAdapter(Context context, List<ClientBean> dataList)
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

	/**
	 * Held as a field rather than a local, so after each getView it refers to the holder of the
	 * row bound most recently; the click listener reads this field.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_client, null);
			holder = new ViewHolder();
			holder.tv_client_id = (TextView) convertView.findViewById(R.id.tv_client_id);
			holder.tv_client_name = (TextView) convertView.findViewById(R.id.tv_client_name);
			holder.tv_client_telephone = (TextView) convertView.findViewById(R.id.tv_client_telephone);
			holder.tv_client_cartype = (TextView) convertView.findViewById(R.id.tv_client_cartype);
			holder.tv_client_carnumber = (TextView) convertView.findViewById(R.id.tv_client_carnumber);
			holder.btn_client_gmjl = (Button) convertView.findViewById(R.id.btn_client_gmjl);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_client_id.setText(dataList.get(position).getClientid());
		holder.tv_client_name.setText("姓名：" + dataList.get(position).getName());
		holder.tv_client_telephone.setText("手机：" + dataList.get(position).getTelephone());
		holder.tv_client_cartype.setText("车型：" + dataList.get(position).getCartype());
		holder.tv_client_carnumber.setText("车牌号：" + dataList.get(position).getCarnumber());
		// A new listener is set on every bind, so a recycled button carries the position it now
		// shows rather than the position it was inflated for.
		holder.btn_client_gmjl.setOnClickListener(new QueryClietGmjlListener(position));
		return convertView;
	}

	class QueryClietGmjlListener implements View.OnClickListener
	{
		/**
		 * Index into dataList captured at bind time. The list must still have an entry at this
		 * index when the button is clicked.
		 */
		private int position;

		QueryClietGmjlListener(int pos)
		{
			position = pos;
		}

		// 覆写按钮点击事件
		@Override
		public void onClick(View v)
		{
			if (v.getId() == holder.btn_client_gmjl.getId())
			{
				Log.i(TAG, "========" +dataList.get(position).getClientid());
			}
			String clientid = dataList.get(position).getClientid();
			ClientGmjlDialog customDialog = new ClientGmjlDialog(context, Constants.DEPARTURE_CODE, clientid);
			// Requested before show() so that the dialog appears without a title bar.
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.show();
		}
	}

	private class ViewHolder
	{
		TextView tv_client_id;
		TextView tv_client_name;
		TextView tv_client_telephone;
		TextView tv_client_cartype;
		TextView tv_client_carnumber;
		Button btn_client_gmjl;
	}
}
