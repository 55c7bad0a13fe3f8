/*
 * Sends HTTP requests with Apache HttpClient and returns the response body as a stream.
 * executePost sends UTF-8 form parameters, executePostAttachment sends an entity the caller builds
 * and allows a longer read, and executeImageGet fetches an image URL. Both POST paths build a new
 * client in httpClientConfig, which gives null when no network is available; off Wi-Fi on a mobile
 * connection, it routes through the preferred APN's proxy. executeImageGet applies that proxy rule
 * itself on a default client. None of these methods closes the returned stream, so the caller
 * must. hashKey turns a string into a lowercase hex SHA-1 digest.
 */
package com.android.quanxin.imagecache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.api.utils.FinLog;
import com.android.api.utils.SDKVersionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GetData {

	private static final String TAG = "GetData";

	/**
	 * All timeouts are in milliseconds: 180000 (three minutes) is the read timeout for attachment
	 * posts, 45000 for other posts, 20000 for image reads, and 5000 is the connect timeout for
	 * every request.
	 */
	private static final int SEND_BROADCAST_TIME_OUT = 180000;
	private static final int READ_TIME_OUT = 45000;
	private static final int TIME_OUT = 5000;
	private static final int IMAGE_READ_TIME_OUT = 20000;

	static final String SUFFIX = "/beside";
	/**
	 * Keys are the four default portrait paths under SUFFIX, each mapped to "1"; the static block
	 * below fills the map once, when the class loads.
	 */
	private static Map<String, String> alldefaultIconPath = new HashMap<String, String>();
	static {
		alldefaultIconPath.put(SUFFIX + "/portrait/group.png", "1");
		alldefaultIconPath.put(SUFFIX + "/portrait/male.png", "1");
		alldefaultIconPath.put(SUFFIX + "/portrait/female.png", "1");
		alldefaultIconPath.put(SUFFIX + "/portrait/unknown.jpg", "1");
	}

	private static final String ENCODE_UTF_8 = "UTF-8";

	/**
	 * Used for network checks in httpClientConfig, executeImageGet and isOnline.
	 */
	private Context mContext;

	static {
		// Froyo 之前的系统关闭 keepalive
		if (!SDKVersionUtil.hasFroyo())
			System.setProperty("http.keepAlive", "false");
	}

	public GetData(Context context) {
		this.mContext = context;
	}

	/**
	 * Each call makes a new client with its own ThreadSafeClientConnManager, so no connections are
	 * pooled across calls. Only the http scheme is registered, on port 80, so only plain http URLs
	 * can be sent through clients built here.
	 */
	private HttpClient httpClientConfig(boolean isSendWithAttachment) {
		// 设置一个HTTP连接的基本参数
		HttpParams httpParameters = new BasicHttpParams();
		// With stale checking off, the client does not probe a pooled connection before reusing
		// it.
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);

		// 设置请求超时时间
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
		// 设置读取超时时间
		if (isSendWithAttachment) {
			// Attachment uploads get 180000 ms to read instead of 45000 ms, since their request
			// and response can take much longer.
			HttpConnectionParams.setSoTimeout(httpParameters, SEND_BROADCAST_TIME_OUT);
		} else {
			HttpConnectionParams.setSoTimeout(httpParameters, READ_TIME_OUT);
		}
		// Socket buffer of 8 KB, i.e. 8192 bytes.
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8 * 1024);
		/**
		 * 设置连接池的参数
		 */
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("http", sf, 80));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);

		HttpClient client = new DefaultHttpClient(cm, httpParameters);

		// 网路可用
		if (NetworkHelpers.isNetworkAvailable(mContext)) {
			// As in executeImageGet, any preferred type other than Wi-Fi goes on to the mobile APN
			// proxy check.
			if (NetworkHelpers.queryPreferedNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
				// A proxy is set only when the APN has a non-empty proxy and a non-empty,
				// all-digit port: a port of "80" gives HttpHost(proxy, 80), while "80a" leaves the
				// client direct.
				if (NetworkHelpers.useMobile()) {
					HttpHost proxy = null;
					APN apn = NetworkHelpers.queryPreferedApn(mContext);
					String proxyStr = apn.getProxy();
					if (!TextUtils.isEmpty(proxyStr) && !TextUtils.isEmpty(apn.getPort()) && apn.getPort().matches("[0-9]*")) {
						proxy = new HttpHost(apn.getProxy(), Integer.parseInt(apn.getPort()));
						client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					}
				}
			}
		} else {
			// With no network, the POST methods get null and return a null stream without
			// throwing.
			client = null;
		}
		return client;
	}

	/**
	 * Orders parameters by name, ignoring case, so "Sig" and "sig" compare equal; if either side
	 * is null, the two count as equal.
	 */
	class ComparatorParams implements Comparator<NameValuePair> {
		@Override
		public int compare(NameValuePair object1, NameValuePair object2) {
			if (object1 == null || object2 == null) {
				return 0;
			}
			return object1.getName().compareToIgnoreCase(object2.getName());
		}
	}

	/**
	 * Returns null when there is no network or the 200 response has no entity. A null param list
	 * is replaced by an empty one, so an empty form body is sent. A non-200 status, or any
	 * IOException, is printed and rethrown to the caller.
	 */
	public InputStream executePost(String url, List<NameValuePair> param, boolean isOutCompress) throws IOException {
		InputStream ips = null;

		HttpClient client = httpClientConfig(false);
		if (client == null) {
			return null;
		}
		if (param == null) {
			param = new ArrayList<NameValuePair>();
		}
		try {
			HttpPost request = new HttpPost(url);
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(param, ENCODE_UTF_8);
			request.setEntity(urlEntity);
			// The header only asks the server to gzip the response; the form body is sent
			// uncompressed.
			if (isOutCompress) {
				// reqeust不压缩，只压缩返回结果
				request.setHeader("Accept-Encoding", "gzip");
			}
			// 清空过时链接
			client.getConnectionManager().closeExpiredConnections();

			HttpResponse response = client.execute(request);
			if (response != null) {
				// Only exactly 200 counts as success; for example, 204 or 304 also throw.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = response.getEntity();
					if (httpEntity != null) {
						ips = httpEntity.getContent();
					}
				} else {
					throw new IOException("request return error");
				}
			}

			// GZIP解压
			if (ips != null && isOutCompress) {
				ips = new GZIPInputStream(ips);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return ips;
	}

	/**
	 * Works like executePost, but it uses the 180000 ms read timeout and sends the given entity as
	 * is. Its IOExceptions propagate without being printed.
	 */
	public InputStream executePostAttachment(String url, HttpEntity he, boolean isOutCompress) throws IOException {
		InputStream ips = null;
		HttpClient client = httpClientConfig(true);
		if (client == null) {
			return null;
		}

		HttpPost request = new HttpPost(url);
		if (isOutCompress) {
			// reqeust不压缩，只压缩返回结果
			request.setHeader("Accept-Encoding", "gzip");
		}

		request.setEntity(he);
		// 清空过时链接
		client.getConnectionManager().closeExpiredConnections();

		HttpResponse response = client.execute(request);
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					ips = httpEntity.getContent();
				}
			} else {
				throw new IOException("request return error");
			}
		}
		// GZIP解压
		if (ips != null && isOutCompress) {
			ips = new GZIPInputStream(ips);
		}
		
		return ips;
	}

	/**
	 * A null or empty url returns null before any client is made. It builds a DefaultHttpClient
	 * directly, not through httpClientConfig, so there is no network check or scheme setup. The
	 * entity is returned for any status code, and any exception is logged with the url before null
	 * is returned.
	 */
	public InputStream executeImageGet(String url) {
		InputStream is = null;
		if (TextUtils.isEmpty(url)) {
			return is;
		}

		HttpClient httpClient = new DefaultHttpClient();
		// 非Wi-Fi网络需要获取APN代理
		if (NetworkHelpers.queryPreferedNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
			if (NetworkHelpers.useMobile()) {
				HttpHost proxy = null;
				APN apn = NetworkHelpers.queryPreferedApn(mContext);

				// APN的代理
				String proxyStr = apn.getProxy();
				if (!TextUtils.isEmpty(proxyStr) && !TextUtils.isEmpty(apn.getPort()) && apn.getPort().matches("[0-9]*")) {
					proxy = new HttpHost(apn.getProxy(), Integer.parseInt(apn.getPort()));
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}
		}
		// 设置连接时的超时时间
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIME_OUT);

		// 设置读取数据时的超时时间
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), IMAGE_READ_TIME_OUT);

		try {
			HttpGet getRequest = new HttpGet(url);
			// 添加HTTP头
			getRequest.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			HttpResponse response = httpClient.execute(getRequest);

			HttpEntity entity = null;
			if (response != null) {
				entity = response.getEntity();
			}
			if (entity != null) {
					is = entity.getContent();
			}
		} catch (Exception e) {
			FinLog.e(TAG, "executeImageGet response  : " + e.getMessage() + " : " + url);
		}
		return is;
	}

	/**
	 * Joins lines without their terminators, so "a\nb" becomes "ab"; the bytes are decoded with
	 * the platform default charset.
	 */
	private static String readInputStream(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String responseValue;
		StringBuilder builder = new StringBuilder();
		while ((responseValue = br.readLine()) != null) {
			builder.append(responseValue);
		}

		return builder.toString();
	}

	/**
	 * Copies the stream in 1024-char chunks until read returns -1, keeping line breaks, so "a\nb"
	 * stays "a\nb"; the default charset is used here too.
	 */
	private static String readInputStream2(InputStream is) throws IOException {
		final char[] buffer = new char[1024];
		final StringBuilder out = new StringBuilder();
		final InputStreamReader in = new InputStreamReader(is);
		while (true) {
			int rsz = in.read(buffer);
			if (rsz < 0) {
				break;
			}
			out.append(buffer, 0, rsz);
		}
		return out.toString();
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	private boolean isOnline() {
		// Returns true when the active network is connected or still connecting; it returns false
		// when there is no active network.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			return false;
		}
		return true;
	}

	/**
	 * Produces "packageName/versionName (versionCode) (gzip)", e.g. "packageName/1.2 (3) (gzip)".
	 * If package info cannot be found, it falls back to "unknown" and 0.
	 */
	private static String buildUserAgent(Context context) {
		String versionName = "unknown";
		int versionCode = 0;

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}

		return new StringBuilder(context.getPackageName()).append('/').append(versionName).append(" (").append(versionCode).append(") (gzip)")
				.toString();
	}

	/**
	 * SHA-1 is taken over the key's UTF-8 bytes and rendered as hex, e.g. 20 digest bytes give 40
	 * characters. A null key digests no input, and if SHA-1 is unavailable, the error is logged
	 * and "" is returned.
	 */
	public static String hashKey(String key) throws UnsupportedEncodingException {
		String cacheKey = "";
		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
			if (key != null) {
				mDigest.update(key.getBytes(ENCODE_UTF_8));
			}
			cacheKey = bytesToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			FinLog.e(TAG, "hashKey NoSuchAlgorithmException ", e);
		}
		return cacheKey;
	}

	/**
	 * Each byte becomes two lowercase hex digits: 0xFF & masks off sign extension, so byte -1
	 * gives "ff", and a single digit is left-padded, so 0x0A gives "0a".
	 */
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
}
