/*
 * Shows one attachment of a notice full screen, zoomable. The notice screen passes the attachment's
 * file name ("pic1_name") and the notice's image folder ("imagepath", with a leading and trailing
 * slash); the image is loaded from the server's notice image folder through ImageLoader into a
 * PhotoView. The exit button and the back key close the screen.
 */
package com.telnovan.store.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.telnovan.store.R;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.Url;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class BroadcastPhotoActivity extends BaseActivity {
	private Button btn_exit;
	private PhotoView large_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_large_image);

		Bundle bundle = getIntent().getExtras();
		String pic1_name = bundle.getString("pic1_name");
		String imagepath = bundle.getString("imagepath", "/");

		btn_exit = (Button) findViewById(R.id.btn_exit);
		large_image = (PhotoView) findViewById(R.id.large_image);

		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		// For example .../images + /17/ + a.jpg.
		ImageLoader.getInstance().displayImage(Url.URL_Broadcast_Photo + imagepath + pic1_name,
				large_image);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
