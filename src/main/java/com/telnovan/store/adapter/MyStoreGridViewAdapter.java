/*
 * Adapts the store's photo list to grid cells, each an image with its caption. The image is loaded
 * through Universal Image Loader from the item's URI, either an "http…" URL or a "drawable://<id>"
 * placeholder, with the registration placeholder drawable shown while loading, for an empty URI and
 * on failure. Views are reused through a ViewHolder stored in each cell's tag.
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

public class MyStoreGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<GridItem> dataList;
	private LayoutInflater inflater;
	DisplayImageOptions options;

	public MyStoreGridViewAdapter(Context context, List<GridItem> dataList) {
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.photo_zhuce)
				.showImageForEmptyUri(R.drawable.photo_zhuce)
				.showImageOnFail(R.drawable.photo_zhuce).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_mystore, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.grid_item_image);
			holder.textView = (TextView) convertView
					.findViewById(R.id.grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(dataList.get(position).getImage(),
				holder.imageView, options);
		holder.textView.setText(dataList.get(position).getTitle());
		return convertView;
	}

	private class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}
}
