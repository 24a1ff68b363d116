/* Stand-in for the afinal FinalHttp client (not served by any registry): GET and download on a worker thread, callbacks on the main thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** onSuccess gets the reply body as a String. */
	public void get(String url, AjaxCallBack<? super String> callBack) {
		request(url, null, false, callBack);
	}

	/** Saves url to target; isResume continues an existing partial file. onSuccess gets the File. */
	public void download(String url, String target, boolean isResume,
			AjaxCallBack<? super File> callBack) {
		request(url, new File(target), isResume, callBack);
	}

	@SuppressWarnings("unchecked")
	private void request(final String url, final File target,
			final boolean isResume, final AjaxCallBack<?> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		cb.onStart();
		new Thread() {
			@Override
			public void run() {
				int code = 0;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					long have = isResume && target.exists() ? target.length() : 0;
					if (have > 0)
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					code = conn.getResponseCode();
					if (code >= 300)
						throw new IOException("HTTP " + code);
					InputStream in = conn.getInputStream();
					OutputStream out = target == null ? new ByteArrayOutputStream()
							: new FileOutputStream(target, code == 206);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
					in.close();
					out.close();
					final Object result = target == null
							? ((ByteArrayOutputStream) out).toString("UTF-8") : target;
					MAIN.post(new Runnable() {
						public void run() {
							cb.onSuccess(result);
						}
					});
				} catch (final IOException e) {
					final int errorNo = code;
					MAIN.post(new Runnable() {
						public void run() {
							cb.onFailure(e, errorNo, e.getMessage());
						}
					});
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		}.start();
	}
}
