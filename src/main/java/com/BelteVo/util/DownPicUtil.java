/*
 * Downloads a URL to external storage on a new background thread, saving under BelteVo or
 * BelteVo/<type>. When the copy completes, it posts the saved file's absolute path to the listener
 * on the main thread. Any exception is only logged, and in that case the listener is never called.
 */
package com.BelteVo.util;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import zuo.biao.library.util.Log;

/**
 * 下载文件到外部存储，在子线程下载，下载完成后在主线程回调保存路径
 */
public class DownPicUtil {
	private static final String TAG = "DownPicUtil";

	public static void downPic(String url, DownFinishListener downFinishListener) {
		downPic(url, downFinishListener, null);
	}

	/**
	 * @param type 保存的子目录，如"image"；null时直接保存在BelteVo目录下
	 */
	public static void downPic(final String url, final DownFinishListener downFinishListener, final String type) {
		// Bound to the main looper rather than the caller's, so the callback runs on the main
		// thread whichever thread calls downPic.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), type == null ? "BelteVo" : "BelteVo/" + type);
					// The mkdirs result is not checked, which also covers a directory that already
					// exists.
					dir.mkdirs();
					// The file is named after the URL's last path segment, e.g. .../a/b.jpg is
					// saved as b.jpg over any earlier b.jpg; without a segment, the current
					// millisecond time is used.
					String name = Uri.parse(url).getLastPathSegment();
					final File file = new File(dir, name == null ? String.valueOf(System.currentTimeMillis()) : name);
					InputStream is = new URL(url).openStream();
					OutputStream os = new FileOutputStream(file);
					// Copies in 4096-byte chunks until read returns -1 at end of stream.
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
					os.close();
					is.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							downFinishListener.getDownPath(file.getAbsolutePath());
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "downPic " + url + " failed: " + e);
				}
			}
		}).start();
	}

	public interface DownFinishListener {
		void getDownPath(String path);
	}
}
