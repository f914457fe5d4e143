/*
 * Shows one store photo full size and, for photo slots, lets the user retake it with the camera
 * and upload the result. The image URL and slot index arrive as intent extras from the grid
 * screen; an index of "-1" or "0" hides the edit button. After the camera returns a confirmed
 * result, the image is previewed, then uploadPhotoAsyncTask decodes the captured file, scales it
 * to 800 pixels wide and posts it with the slot index.
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class MyStorePhoto extends BaseActivity implements View.OnClickListener {
    String image = "";
    /**
     * Request code passed to captureImage and checked in onActivityResult to recognise the camera
     * result.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Slot index as a string, sent unchanged as photoindex in the upload.
     */
    String index = "";
    private PhotoView photoView1;
    private DisplayImageOptions options;                    // DisplayImageOptions是用于设置图片显示的类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_photoview);
        image = getIntent().getStringExtra("imageName");
        index = getIntent().getStringExtra("index");
        initView();

    }

    private void initView() {
        ImageButton edit = (ImageButton) findViewById(R.id.photo_edit);
        Button btn_exit = (Button) findViewById(R.id.btn_exit);
        photoView1 = (PhotoView) findViewById(R.id.photoView1);
        btn_exit.setOnClickListener(this);
        edit.setOnClickListener(this);
        // Registration photos arrive as -1 or 0, so only slots 1 and up can be retaken.
        if(Integer.valueOf(index)==0||Integer.valueOf(index)==-1){
            edit.setVisibility(View.GONE);
        }

        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888. The same drawable covers
        // loading, an empty URI and a failed load.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.photo_zhuce)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.photo_zhuce)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.photo_zhuce)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(image, photoView1, options);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.photo_edit:
                // The camera starts only when external storage is mounted.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(MyStorePhoto.this, "请确认 存储卡可用！", Toast.LENGTH_LONG).show();
                } else {
                    captureImage(this, CAMERA_REQUEST, "Back");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored, so an upload starts only after
        // the camera returns RESULT_OK.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            previewCapturedImage(photoView1);
            //上传图片
            uploadPhotoAsyncTask uploadPhotoAsyncTask = new uploadPhotoAsyncTask();
            uploadPhotoAsyncTask.execute();
        }
    }

    /*压缩图片*/
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth) {
        // A null bitmap, which decodeFile returns for a file it cannot decode, gives null.
        if ("".equals(bitmap) || bitmap == null) {
            return null;
        }
        // Scales to newWidth and keeps the aspect ratio. A 4000 by 3000 input with newWidth 800
        // gives ratio 0.75, height 600 and both scale factors 0.2. The height is truncated to an
        // int before its factor is computed, so a 4000 by 3001 input also ends with 600 rows. The
        // photo is then turned by its EXIF angle so that it is upright.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float w = width;
        float h = height;
        float nw = newWidth;
        float ratio = h / w;
        float nh = nw * ratio;
        int angle = readPictureDegree(fileUri.getPath());
        Log.i(TAG, "angle=+" + angle);
        Matrix matrix = new Matrix();
        matrix.postScale(nw / w, ((int) nh) / h); // 长和宽放大缩小的比例
        matrix.postRotate(angle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * Uploads the retaken photo for the current slot with a type=420 multipart POST and shows the
     * server's data text.
     */
    class uploadPhotoAsyncTask extends AsyncTask<String, Integer, String> {

        private ProgressDialog pd;
        BitmapFactory.Options options;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MyStorePhoto.this);
            pd.setMessage("正在更新图片，请稍候...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starting from an empty string means an exception leaves an empty result, which
            // onPostExecute reports as a failed upload.
            String result = "";
            Map<String, String> paramsjin = new HashMap<String, String>();
            try {
                paramsjin.put("type", "420");
                paramsjin.put("mac", Constants.MAC);
                paramsjin.put("zmdcode", Constants.DEPARTURE_CODE);
                paramsjin.put("photoindex", index);
                // storephoto is always "1" here; photoindex tells the server which slot to
                // replace.
                paramsjin.put("storephoto", "1");

                options = new BitmapFactory.Options();
                // The file at fileUri is decoded at full size with default options, then shrunk to
                // 800 pixels wide before posting.
                Bitmap bm = BitmapFactory.decodeFile(fileUri.getPath(), options);
                Bitmap bmnew = resizeBitmap(bm, 800);

                result = NetHelper.postByBitmap(Constants.URL_Zmd_Change_Photo, paramsjin, bmnew, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString turns a missing status into a JSONException, which is caught below
                    // without a toast.
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        String message = jsonObject.optString("data");
                        showToast(message, Toast.LENGTH_LONG);
                    } else {
                        showToast(jsonObject.getString("data"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                showToast("图片上传失败！", Toast.LENGTH_LONG);
            }

        }
    }


}
