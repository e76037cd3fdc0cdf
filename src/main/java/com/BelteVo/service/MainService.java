/*
 * Bound service that, on creation, sets up location tracking and two ways to download images.
 * onCreate builds a LocationService with an empty success listener and a DownThread on the
 * application context; clients bind through MsgBinder to get this instance and then call
 * initLocation or addDownloadList. The one-argument addDownloadList runs its own queue here, one
 * file at a time with a toast for each, while the two-argument form hands the batch and its
 * listener to DownThread.
 */
package com.BelteVo.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.BelteVo.application.JPApplication;
import com.BelteVo.model.BdAddress;
import com.BelteVo.util.DownPicUtil;
import com.baidu.location.LocationClient;

import java.io.File;
import java.util.ArrayList;

/**
 * 程序服务，共用service
 */
public class MainService extends Service {
	private JPApplication application;
	private LocationClient mLocClient;
	private Intent intent;
	private LocationService.LocationListener mLocationListener;
	private LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		application = (JPApplication) getApplication();
		initLocationParam();
		// Built here so the two-argument addDownloadList has a DownThread to hand batches to.
		mDownThread = new DownThread(this.getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	// 绑定成功后的回调接口
	public class MsgBinder extends Binder {
		public MainService getService() {
			return MainService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MsgBinder();
	}

	private void initLocationParam() {
		locationService = new LocationService(getApplicationContext(),
				application);

		mLocationListener = new LocationService.LocationListener() {

			@Override
			public void onLocationSuccess(BdAddress bdAddress) {
			}
		};
		locationService.setmLocationListener(mLocationListener);
	}

	public void initLocation() {
		// The null check makes initLocation do nothing if locationService has not been set up yet.
		if (locationService != null)
			locationService.initLocation();
	}

	private void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**************************************** 下载文件线程 开始 ****************************************/
	/**
	 * 下载列表
	 */
	private ArrayList<String> downloadList = new ArrayList<String>();
	private int downloadcount = 0;
	private DownThread mDownThread;

	private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {

		@Override
		public void getDownPath(String paths) {
			toast("图片下载成功" + paths);
			// 更新至媒体库
			String[] dirname = { paths };
			String[] mimeType = { "image/jpeg" };
			MediaScannerConnection.scanFile(getApplicationContext(), dirname,
					mimeType, null);
			getApplicationContext().sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(new File(paths))));
			downloadcount--;
			// The finished file is taken to be the queue head because downloadFiles only ever
			// starts index 0, and downloadcount keeps just one download running.
			downloadList.remove(0);
			// Calling downloadFiles again chains the next queued file; the queue simply drains,
			// and no completion callback is sent.
			downloadFiles();
		}
	};

	private void downloadFiles() {
		if (downloadList.size() > 0 && downloadcount <= 0) {
			DownPicUtil.downPic(downloadList.get(0), downFinishListener);
			downloadcount++;
		}
	}

	/**
	 * 加下载文件到下载列表
	 * 
	 * @param files
	 *            下载文件连接列表
	 */
	public void addDownloadList(String[] files) {
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				downloadList.add(files[i]);
			}
		}
		// downloadFiles runs even for null or empty input, and then starts a file only if older
		// items are still queued and none is in flight.
		downloadFiles();
	}

	public void addDownloadList(String[] files, DownThread.DownLoadListener mDownLoadListener) {
		mDownThread.addDownloadList(files, mDownLoadListener);
	}

	/**************************************** 下载文件线程 结束 ****************************************/

}
