/*
 * Downloads a batch of image URLs one at a time through DownPicUtil and hands all the saved paths
 * to one listener. addDownloadList resets the counters and queues the URLs, downloadFiles starts
 * the queue head, and each finish callback dequeues it, registers the file with the media scanner,
 * records its path and starts the next. While a batch runs, the downloading flag turns away a new
 * one with a toast.
 */
package com.BelteVo.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import com.BelteVo.model.CircleImage;
import com.BelteVo.util.DownPicUtil;

import java.io.File;
import java.util.ArrayList;

public class DownThread {
	private Context context;
	private ArrayList<String> downloadList = new ArrayList<String>();
	/**
	 * Counts files in flight; downloadFiles starts one only when this is zero or less, so at most
	 * one download runs at a time.
	 */
	private int downloadcount = 0;
	private boolean downloading = false;
	private int downloaded = 0;
	private int downloadAmount = 0;
	private DownLoadListener mDownLoadListener;
	private ArrayList<CircleImage> list = new ArrayList<CircleImage>();

	/**
	 * 创建下载文件线程
	 * 
	 * @param context
	 */
	public DownThread(Context context) {
		this.context = context;
	}

	private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {

		@Override
		public void getDownPath(String paths) {
			String[] dirname = { paths };
			String[] mimeType = { "image/jpeg" };
			MediaScannerConnection.scanFile(context, dirname, mimeType, null);
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
							paths))));
			downloadcount--;
			downloadList.remove(0);
			downloaded += 1;

			CircleImage ci = new CircleImage();
			ci.setImageUrl(paths);
			list.add(ci);
			System.out.println("图片下载：" + downloaded + "[" + paths + "]");
			// Example: three URLs set downloadAmount to 3; after the third callback downloaded is
			// 3, downloading clears and the listener receives three CircleImage entries.
			if (downloaded < downloadAmount) {
				downloadFiles();
			} else {
				downloading = false;
				if (mDownLoadListener != null) {
					mDownLoadListener.onDownloaded(list);
				}
			}
		}
	};

	private void downloadFiles() {
		if (downloadList.size() > 0 && downloadcount <= 0) {
			DownPicUtil.downPic(downloadList.get(0), downFinishListener);
			downloadcount++;
		}
	}

	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void addDownloadList(String[] files, DownLoadListener mDownLoadListener) {
		if (downloading) {
			toast("正在下载文件，请稍后!");
			return;
		}
		this.mDownLoadListener = mDownLoadListener;
		downloaded = 0;
		downloading = true;
		downloadAmount = 0;
		list.clear();
		if (files != null && files.length > 0) {
			downloadAmount = files.length;
			for (int i = 0; i < files.length; i++) {
				downloadList.add(files[i]);
			}
			downloadFiles();
		} else {
			// A null or empty array clears the flag at once, and the listener is never called.
			downloading = false;
		}
	}

	public interface DownLoadListener {
		public void onDownloaded(ArrayList<CircleImage> list);
	}
}
