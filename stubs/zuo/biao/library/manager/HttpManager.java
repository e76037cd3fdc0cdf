/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import zuo.biao.library.model.Parameter;

/**HTTP请求，在子线程中请求，结果在主线程回调
 */
public class HttpManager {

	private static HttpManager instance;

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**GET请求，参数放在url中
	 */
	public void get(List<Parameter> paramList, String url, int requestCode, OnHttpResponseListener listener) {
		String query = getQuery(paramList);
		request("GET", query.length() <= 0 ? url : url + "?" + query, null, requestCode, listener);
	}

	/**POST请求，参数以表单提交
	 */
	public void post(List<Parameter> paramList, String url, int requestCode, OnHttpResponseListener listener) {
		request("POST", url, getQuery(paramList), requestCode, listener);
	}

	private String getQuery(List<Parameter> paramList) {
		StringBuilder sb = new StringBuilder();
		if (paramList != null) {
			for (Parameter p : paramList) {
				try {
					sb.append(sb.length() <= 0 ? "" : "&").append(URLEncoder.encode(p.key, "UTF-8"))
					.append("=").append(URLEncoder.encode(String.valueOf(p.value), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return sb.toString();
	}

	private void request(final String method, final String url, final String body
			, final int requestCode, final OnHttpResponseListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				Exception exception = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream os = conn.getOutputStream();
						os.write(body.getBytes("UTF-8"));
						os.close();
					}
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					is.close();
					result = bos.toString("UTF-8");
				} catch (Exception e) {
					exception = e;
				}
				final String resultJson = result;
				final Exception e = exception;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onHttpResponse(requestCode, resultJson, e);
					}
				});
			}
		}).start();
	}

	/**请求结果回调
	 */
	public interface OnHttpResponseListener {
		void onHttpResponse(int requestCode, String resultJson, Exception e);
	}
}
