/*
 * Static helpers that send HTTP requests and hand back the response body as a String, download an
 * image as a Drawable, and check whether a network is connected. Each request method builds its
 * own client or connection per call, so nothing is pooled or shared between calls except the
 * DEBUG_TAG log tag. Most failures are logged or printed and turned into "" (or null for images)
 * instead of being thrown, so callers see an empty string both for an error and for an empty body.
 * Android forbids network calls on the main thread, so callers run these off it, as
 * AddQuestionActivity does from doInBackground.
 */
package com.telnovan.store.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telnovan.store.Utils.DateUtil;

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

import org.apache.http.HttpEntity;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetHelper {
	/**
	 * Log tag used by httpDoPost and httpObjectDoPost; it is public and non-final, so any class
	 * can reassign it.
	 */
	public static String DEBUG_TAG = "Hankook";

	/**
	 * 根据传进来的URL们去用get方式访问网络，并把结果返回
	 */
	public static String httpStringGet(String url) throws Exception {
		// Delegates to the two-argument overload with "UTF-8" as encode; every failure comes back
		// as "" rather than an exception.
		return httpStringGet(url, "UTF-8");
	}

	public static String httpStringPost(String url, String params) throws Exception {


		// The params string becomes the raw request body, so the caller must pass it already
		// url-encoded, for example "a=1&b=2".
		return httpDoPost(url, params, "UTF-8");

	}

	public static String httpStringGetGBK(String url) throws Exception {
		return httpStringGet(url, "GBK");
	}

	/**
	 * 从网络上下载图片
	 *
	 * @param url 图片地址
	 * @return 图片，失败时为 null
	 */
	public static Drawable loadImage(final String url) {
		try {
			// URL.getContent opens the connection and returns its content; the cast assumes it is
			// a stream. The "test" argument below is only the source name given to the decoder.
			URL m = new URL(url);
			InputStream i = (InputStream) m.getContent();
			Drawable d = Drawable.createFromStream(i, "test");
			return d;
		} catch (MalformedURLException e) {
			Log.e("exception", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("exception", String.valueOf(e.getMessage()));
		}
		// Reached after a malformed URL or an I/O failure; callers must handle a null Drawable.
		return null;
	}

	public static String httpStringGet(String url, String encode) throws Exception {
		try {
			// A fresh DefaultHttpClient on every call, so no connections or cookies carry over
			// between requests.
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "android");
			HttpParams httpParameters = client.getParams();
			// 设置连接超时时间
			int timeoutConnection = 5000;
			// Together with the socket timeout below, a server that never answers makes this call
			// give up after about 5 s of silence and return "".
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// 设置socket超时时间
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpGet getRequest = new HttpGet();
			// 指定 ContentType
			getRequest.setHeader("Content-Type", "text/plain; charset=utf-8");
			getRequest.setURI(new URI(url));

			HttpResponse response = client.execute(getRequest);
			HttpEntity entity = response.getEntity();
			// The status code is not checked, so the body of an error page is returned like any
			// other text.
			String data = EntityUtils.toString(entity, encode);
			return data;
		} catch (ConnectTimeoutException e) {
			Log.i("test", "访问超时！！！！");
		} catch (Throwable e) {
		}
		return "";
	}

	public static String httpDoPost(String urlString, String params, String outputEnCode) throws Exception {
		URL url = null;
		try {
			// A malformed URL leaves url null; the else branch below logs it and "" is returned.
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			Log.e(DEBUG_TAG, "MalformedURLException");
		}
		String response = "";
		if (url != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// setDoOutput(true) must be set before getOutputStream, or writing the body fails.
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setConnectTimeout(5000);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.connect();
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				//字符串形式的
				out.write(params.getBytes());
				out.flush();
				out.close();
                 /*
                 * 读取服务器获得的数据
                 */
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
				String line = "";
				while ((line = reader.readLine()) != null) {
					// Every line, including the last, gets "\n" appended, so a body "ok" comes
					// back as "ok\n" and any "\r\n" endings become "\n".
					response += line + "\n";
				}
				reader.close();

				conn.disconnect();
				return response;
			} catch (ConnectTimeoutException e) {
				Log.i("test", "connecTimeoutExcption");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
			}
		} else {
			Log.e(DEBUG_TAG, "Url NULL");
		}
		return response;

	}

	public static String httpObjectDoPost(String urlString, List<NameValuePair> params) throws Exception {
		String data = "";
		try {
			HttpPost request = new HttpPost(urlString);
			// Pairs are form-encoded as UTF-8, so the caller passes raw values and does no
			// escaping.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			request.setEntity(entity);

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(request);
			// Only status 200 yields a body; any other status returns "". Without a charset
			// argument, EntityUtils uses the response's declared charset or falls back to
			// ISO-8859-1.
			if (response.getStatusLine().getStatusCode() == 200) {
				data = EntityUtils.toString(response.getEntity());
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(DEBUG_TAG, String.valueOf(e.getMessage()));
		}
		return data;
	}

	public static boolean checkNetWorkStatus(Context context) {
		boolean netstate = false;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; reading it requires the
		// ACCESS_NETWORK_STATE permission. A true result only means a link is up, not that the
		// server can be reached.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			netstate = true;
			Log.i("NetStatus", "The net was connected");
		} else {
			Log.i("NetStatus", "The net was bad!");
		}
		return netstate;
	}

	/**
	 * 图片上传并且返回结果
	 */
	public static String postByBitmap(String actionUrl, Map<String, String> params, Bitmap img, Bitmap img1,
									  Bitmap img2, Bitmap img3) throws Exception {
		String result = "";
		HttpClient httpClient;
		HttpContext httpContext;
		HttpPost httpPost;
		try {
			httpClient = new DefaultHttpClient();
			httpContext = new BasicHttpContext();
			httpPost = new HttpPost(actionUrl);

			MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			Bitmap bitmap = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			byte[] data = null; // 发送服务器的二进制数组
			// The time string is taken once, so every image part carries the same file name,
			// dateStr + ".jpg"; only the part names myImage to myImage3 tell them apart.
			String dateStr = DateUtil.getCurrentTime();

			if (img != null) {
				// createScaledBitmap forces exactly 800x600 whatever the source shape, so a
				// 3000x4000 portrait photo is stretched to 800x600 landscape. It is then
				// JPEG-encoded at quality 100.
				bitmap = Bitmap.createScaledBitmap(img, 800, 600, true);
				byteArrayOutputStream = new ByteArrayOutputStream();

				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
				}

				// If the scaled bitmap were null, the stream would stay empty and a zero-byte part
				// would still be added.
				data = byteArrayOutputStream.toByteArray();
				ByteArrayBody fileBody = new ByteArrayBody(data, dateStr + ".jpg");
				multipartContent.addPart("myImage", fileBody);
			}

			if (img1 != null) {
				bitmap = Bitmap.createScaledBitmap(img1, 800, 600, true);
				byteArrayOutputStream = new ByteArrayOutputStream();

				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
				}

				data = byteArrayOutputStream.toByteArray();
				ByteArrayBody fileBody = new ByteArrayBody(data, dateStr + ".jpg");
				multipartContent.addPart("myImage1", fileBody);
			}

			if (img2 != null) {
				bitmap = Bitmap.createScaledBitmap(img2, 800, 600, true);
				byteArrayOutputStream = new ByteArrayOutputStream();

				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
				}

				data = byteArrayOutputStream.toByteArray();
				ByteArrayBody fileBody = new ByteArrayBody(data, dateStr + ".jpg");
				multipartContent.addPart("myImage2", fileBody);
			}

			if (img3 != null) {
				bitmap = Bitmap.createScaledBitmap(img3, 800, 600, true);
				byteArrayOutputStream = new ByteArrayOutputStream();

				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
				}

				data = byteArrayOutputStream.toByteArray();
				ByteArrayBody fileBody = new ByteArrayBody(data, dateStr + ".jpg");
				multipartContent.addPart("myImage3", fileBody);
			}

			// 遍历map中的参数，转成二进制传输
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Entries with a null key are skipped; an entry whose StringBody cannot be built
				// is dropped silently while the rest continue.
				if (entry.getKey() != null) {
					StringBody stringBody = null;
					try {
						stringBody = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
						multipartContent.addPart(entry.getKey(), stringBody);
					} catch (Exception e) {

					}
				}
			}

			// 发包内容送出
			httpPost.setEntity(multipartContent);
			// The status code is not checked; whatever body the server sends is returned.
			HttpResponse response = httpClient.execute(httpPost, httpContext);

			// 等待服务器返回信息
			BufferedReader in = null;
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

			StringBuilder builder = new StringBuilder();
			// The body is read one char at a time until end of stream and decoded as UTF-8
			// regardless of the response headers.
			while (true) {
				int c = in.read();
				if (c == -1) {
					break;
				}

				builder.append((char) c);
			}

			result = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same multipart upload as postByBitmap, but for two images at 800x640 with distinct file
	 * names; exceptions are not caught here and reach the caller.
	 */
	public static String postByBitMap(String actionUrl, Map<String, String> params, Bitmap img, Bitmap img1)
			throws IOException {
		String result = "";
		HttpClient httpClient;
		HttpContext httpContext;
		HttpPost httpPost;

		httpClient = new DefaultHttpClient();
		httpContext = new BasicHttpContext();
		httpPost = new HttpPost(actionUrl);

		MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		Bitmap bitmap = null;
		ByteArrayOutputStream baos = null;
		byte[] data = null; // 发送服务器的二进制数组
		String filename = DateUtil.getCurrentTime();

		if (img != null) {
			bitmap = Bitmap.createScaledBitmap(img, 800, 640, true);
			baos = new ByteArrayOutputStream();

			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			}

			data = baos.toByteArray();
			// The suffix gives the two parts distinct names, for example stem "X" produces
			// "X_0.jpg" and "X_1.jpg".
			ByteArrayBody fileBody = new ByteArrayBody(data, filename + "_0" + ".jpg");
			multipartContent.addPart("myImage", fileBody);
		}

		if (img1 != null) {
			bitmap = Bitmap.createScaledBitmap(img1, 800, 640, true);
			baos = new ByteArrayOutputStream();

			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			}

			data = baos.toByteArray();
			ByteArrayBody fileBody = new ByteArrayBody(data, filename + "_1" + ".jpg");
			multipartContent.addPart("myImage1", fileBody);
		}

		// 遍历map中的参数，转成二进制传输
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() != null) {
				StringBody stringBody = null;
				stringBody = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
				multipartContent.addPart(entry.getKey(), stringBody);
			}
		}

		// 发包内容送出
		httpPost.setEntity(multipartContent);
		HttpResponse response = httpClient.execute(httpPost, httpContext);

		// 等待服务器返回信息
		BufferedReader in = null;
		in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

		StringBuilder builder = new StringBuilder();
		while (true) {
			int c = in.read();
			if (c == -1) {
				break;
			}

			builder.append((char) c);
		}

		result = builder.toString();
		return result;
	}
}
