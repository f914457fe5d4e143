/*
 * Adapts a list of GridItem records to grid cells. Each cell shows an image loaded through
 * Universal Image Loader with its time, type, address and shortened coordinates. Views are reused
 * through a ViewHolder stored in each cell's tag, and every call rebinds all fields from dataList.
 */
package com.telnovan.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.bean.GridItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImaListAdapter extends BaseAdapter {

	private Context context;
	private List<GridItem> dataList;
	private LayoutInflater inflater;
	DisplayImageOptions options;

	public ImaListAdapter(Context context, List<GridItem> dataList) {
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
		// Every placeholder case (stub, empty uri, failure, loading) shows the same drawable;
		// images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wjz)
				.showImageForEmptyUri(R.drawable.wjz)
				.showImageOnFail(R.drawable.wjz).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.wjz).build();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only for a new cell; recycled cells reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_imalist, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.grid_item_image);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.grid_item_time);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.grid_item_type);
			holder.tv_addr = (TextView) convertView
					.findViewById(R.id.grid_item_addr);
			holder.tv_lon = (TextView) convertView
					.findViewById(R.id.grid_item_lon);
			holder.tv_lat = (TextView) convertView
					.findViewById(R.id.grid_item_lat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(dataList.get(position).getImage(),
				holder.imageView, options);
		String stime = dataList.get(position).getTime();
		// A 14-character time is treated as yyyyMMddHHmmss digits and reformatted to yyyy-MM-dd
		// HH:mm:ss. Any other length, or non-digit content, passes through unchanged, and a null
		// time throws here.
		if(stime.length()==14){
			stime = stime
					.replaceAll(
							"(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})",
							"$1-$2-$3 $4:$5:$6");
		}
		holder.tv_time.setText(stime);
		holder.tv_type.setText("图片类型:"+dataList.get(position).getType());
		holder.tv_addr.setText(dataList.get(position).getAddr());
		// Longitude is cut to its first 10 characters and latitude to its first 9; for example, a
		// 12-character longitude keeps its first 10, while shorter strings are shown whole.
		if (dataList.get(position).getLon().length() >= 10) {
			holder.tv_lon.setText("经度:"+dataList.get(position).getLon().substring(0, 10));
		} else {
			holder.tv_lon.setText("经度:"+dataList.get(position).getLon());
		}
		if (dataList.get(position).getLat().length() >= 9) {
			holder.tv_lat.setText("纬度:"+dataList.get(position).getLat().substring(0, 9));
		} else {
			holder.tv_lat.setText("纬度:"+dataList.get(position).getLat());
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView textView;
		public ImageView imageView;
		public TextView tv_time;
		public TextView tv_addr;
		public TextView tv_lon;
		public TextView tv_lat;
		public TextView tv_type;
	}
}
