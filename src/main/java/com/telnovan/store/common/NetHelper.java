/*
 * Wraps the app's HTTP calls and a connectivity check. There are three text request paths: GETs
 * through Apache DefaultHttpClient with 5-second connect and read timeouts, raw form-encoded POSTs
 * through HttpURLConnection, and name-value POSTs through UrlEncodedFormEntity. Image uploads
 * build multipart bodies from up to four bitmaps plus string fields. Each method creates a new
 * client per call, so no connection state is shared between calls. Several methods return an empty
 * string instead of throwing when a request fails, so callers should treat "" as failure or no
 * data.
 */
package com.telnovan.store.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetHelper {
    public static String DEBUG_TAG = "Hankook";

    /**
     * 获取网络资源
     */
    public static String httpStringGet(String url) throws Exception {
        // Delegates to the charset overload, which uses UTF-8 to decode the response body.
        return httpStringGet(url, "UTF-8");
    }

    /**
     * 获取网络资源
     */
    public static String httpStringPost(String url, String str) throws Exception {
        // The string is sent unchanged as the request body, so the caller must pass already
        // form-encoded text such as "a=1&b=2".
        return httpDoPost(url, str, "UTF-8");
    }

    /**
     * 获取网络资源（GBK）
     */
    public static String httpStringGetGBK(String url) throws Exception {
        // Same as the UTF-8 GET, but the body is decoded as GBK.
        return httpStringGet(url, "GBK");
    }

    /**
     * HTTP请求：获取网络资源
     */
    public static Drawable loadImage(final String url) {
        // Blocks the calling thread while it fetches and decodes the image. It returns null when
        // the URL is malformed or an I/O error occurs, and otherwise returns whatever
        // Drawable.createFromStream produces from the content stream.
        URL m;
        InputStream i = null;
        try {
            m = new URL(url);
            i = (InputStream) m.getContent();
            Drawable d = Drawable.createFromStream(i, "test");
            return d;
        } catch (MalformedURLException e) {
            Log.e("exception", String.valueOf(e.getMessage()));
        } catch (IOException e) {
            Log.e("exception", String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * 根据字符编码，获取网络资源
     */
    public static String httpStringGet(String url, String charSet) throws Exception {
        // Stays "" unless the body is read in full. The outer catch of Throwable discards every
        // other failure, so a timeout, a bad URI and an empty body all look the same to the
        // caller.
        String text = "";
        try {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "android");

                final HttpParams params = httpClient.getParams();
                // 5000 ms for the connect phase and for each socket read.
                HttpConnectionParams.setConnectionTimeout(params, 5000);
                HttpConnectionParams.setSoTimeout(params, 5000);

                HttpGet request = new HttpGet();
                HttpResponse response;
                request.setHeader("Content-Type",
                        "text/plain; charset=utf-8");
                request.setURI(new URI(url));
                response = httpClient.execute(request);
                // With EntityUtils.toString, charSet applies only when the response does not
                // declare its own charset, for example GBK in the GBK variant.
                text = EntityUtils.toString(response.getEntity(), charSet);

            } catch (ConnectTimeoutException e) {
                Log.i("test", "访问超时！！！！");
                text = "";
            }

        } catch (Throwable e) {
        }

        return text;
    }

    /**
     * 根据字符编码，发送post请求：获取网络资源
     */
    public static String httpDoPost(final String strURL, final String outPut, String charSet) throws Exception {
        URL url = null;// 要连接的服务器URL
        // Applied only to connecting; reads use the connection's default read timeout.
        int timeout = 5000;

        try {
            url = new URL(strURL);
        } catch (MalformedURLException e) {
            Log.e(DEBUG_TAG, "MalformedURLException");
        }

        // When the URL is malformed, url stays null, the else branch logs it, and this "" is
        // returned.
        String resultStr = "";

        if (url != null) {
            try {
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                String line = "";

                // Output must be enabled before getOutputStream is called, or the body cannot be
                // written.
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestMethod("POST");
                con.setUseCaches(false);
                con.setInstanceFollowRedirects(true);
                con.setConnectTimeout(timeout);
                con.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");

                con.connect();
                DataOutputStream out = new DataOutputStream(
                        con.getOutputStream());
                // String.getBytes() without an argument encodes with the platform default charset.
                out.write(outPut.getBytes());
                out.flush();
                out.close();
                InputStream in = con.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "utf-8"));
                // Every line is re-joined with "\n", so the result always ends with a newline; a
                // one-line reply "ok" comes back as "ok\n", and any "\r\n" in the response becomes
                // "\n".
                while ((line = reader.readLine()) != null) {
                    resultStr = resultStr + line + "\n";
                }
                reader.close();
                con.disconnect();
            } catch (ConnectTimeoutException e) {
                Log.i("test", "connecTimeoutExcption");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
            }
        } else {
            Log.e(DEBUG_TAG, "Url NULL");
        }
        return resultStr;
    }

    /**
     * 提交表单数据
     */
    public static String httpObjectDoPost(String httpurl, List<NameValuePair> nameValuePairs) throws Exception {

        // Stays "" for any status other than 200, so the body of an error reply never reaches the
        // caller.
        String result = "";

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost request = new HttpPost(httpurl);

            // The pairs become a URL-encoded form body encoded as UTF-8.
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                // Without a charset argument, EntityUtils.toString decodes as ISO-8859-1 when the
                // response declares no charset.
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
        }
        return result;
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean checkNetWorkStatus(Context context) {
        boolean result;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network. isConnected then requires a live connection, so a
        // network that is still connecting counts as unavailable.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            result = true;
            Log.i("NetStatus", "The net was connected");
        } else {
            result = false;
            Log.i("NetStatus", "The net was bad!");
        }
        return result;
    }

    /**
     * 提交图片、文字数据
     */
    public static String postByBitmap(String url, Map<String, String> paramsMap,
                                      Bitmap bitmap, Bitmap bitmap1, Bitmap bitmap2,
                                      Bitmap bitmap3) throws Exception {
        String result = "";
        try {

            HttpClient client = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost post = new HttpPost(url);
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            // One timestamp is shared by all image parts, so the files of one upload have the same
            // prefix and differ only in the suffixes _0 to _3.
            String datestr = Tools.getCurrentTime();
            if (bitmap != null) {
                // Scaled to exactly 800x600 whatever the source proportions, so a 3000x4000
                // portrait is stretched to landscape. The filter flag is true, so scaling is
                // smoothed, and JPEG quality is the maximum of 100.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 800, 600, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (scaledBitmap != null)
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray;
                byteArray = baos.toByteArray();
                ByteArrayBody bab = new ByteArrayBody(byteArray, datestr + "_0.jpg");
                multipartEntity.addPart("myImage", bab);
            }
            // The same steps repeat for each remaining bitmap, each under its own part name
            // (myImage1 to myImage3) and file suffix; a null bitmap just omits its part.
            if (bitmap1 != null) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap1, 800, 600, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (scaledBitmap != null)
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray;
                byteArray = baos.toByteArray();
                ByteArrayBody bab = new ByteArrayBody(byteArray, datestr + "_1.jpg");
                multipartEntity.addPart("myImage1", bab);
            }
            if (bitmap2 != null) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, 800, 600, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (scaledBitmap != null)
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray;
                byteArray = baos.toByteArray();
                ByteArrayBody bab = new ByteArrayBody(byteArray, datestr + "_2.jpg");
                multipartEntity.addPart("myImage2", bab);
            }
            if (bitmap3 != null) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap3, 800, 600, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (scaledBitmap != null)
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray;
                byteArray = baos.toByteArray();
                ByteArrayBody bab = new ByteArrayBody(byteArray, datestr + "_3.jpg");
                multipartEntity.addPart("myImage3", bab);
            }
            // Text fields are added after the images. Entries with a null key are skipped, and a
            // field whose StringBody creation throws is dropped silently by the empty catch.
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getKey() != null) {
                    try {
                        multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    } catch (Exception ignored) {

                    }
                }
            }
            post.setEntity(multipartEntity);
            HttpResponse response = client.execute(post, localContext);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Reads one character at a time, so the original line breaks are kept, unlike the
            // line-joining in httpDoPost.
            for (int c; (c = bufferedReader.read()) != -1; ) sb.append((char) c);
            result = sb.toString();
        } catch (Exception e) {
            Log.v("uploadByBitmap", String.valueOf(e.getMessage()));
            e.printStackTrace();
            result = "";
        }
        Log.i("post_back", result);
        return result;
    }

    /**
     * 提交图片、文字数据
     */
    public static String postByBitMap(String url, Map<String, String> paramsMap,
                                      Bitmap bitmap, Bitmap bitmap1)
            throws IOException {
        // Takes two images scaled to 800x640 instead of 800x600. Unlike the four-image variant it
        // catches nothing, so network and encoding errors reach the caller as IOException.
        HttpClient client = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost post = new HttpPost(url);
        MultipartEntity multipartEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);

        String datestr = Tools.getCurrentTime();
        if (bitmap != null) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 800, 640, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (scaledBitmap != null)
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            ByteArrayBody bab = new ByteArrayBody(byteArray, datestr + "_0.jpg");
            multipartEntity.addPart("myImage", bab);
        }
        if (bitmap1 != null) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap1, 800, 640, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (scaledBitmap != null)
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            ByteArrayBody bab = new ByteArrayBody(byteArray, datestr + "_1.jpg");
            multipartEntity.addPart("myImage1", bab);
        }

        String result = "";
        // Becomes true only when at least one entry has a non-null key.
        boolean hasParams = false;

        // A failure while building a text part propagates here instead of being skipped.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (entry.getKey() != null) {
                multipartEntity.addPart(entry.getKey(),
                        new StringBody(entry.getValue(),
                                Charset.forName("UTF-8")));
                hasParams = true;
            }
        }

        // 所有参数加入后只提交一次
        if (hasParams) {
            post.setEntity(multipartEntity);
            HttpResponse response = client.execute(post, localContext);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(),
                            "UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int c; (c = bufferedReader.read()) != -1; )
                sb.append((char) c);
            result = sb.toString();
        }
        return result;
    }

}
