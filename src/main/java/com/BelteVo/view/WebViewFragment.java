/*
 * A fragment that hosts a WebView from the com.tencent.smtt SDK, loads a given URL, and exposes a
 * JavaScript bridge named "Android" so pages can open new pages, start login, read app data, show
 * dialogs, log out, refresh and queue downloads. Factories store the URL before onCreateView,
 * which then runs initView, initData and initEvent in that order. The application, the loading
 * listener and the latest instance sit in static fields, so every fragment shares whatever the
 * last factory call set. Long-pressing an image opens a bottom dialog whose save button downloads
 * the picture and asks the media scanner to index it.
 */
package com.BelteVo.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.BelteVo.R;
import com.BelteVo.activity_fragment.LoginActivity;
import com.BelteVo.activity_fragment.MainTabActivity;
import com.BelteVo.application.JPApplication;
import com.BelteVo.model.BdAddress;
import com.BelteVo.service.MainService;
import com.BelteVo.util.DownPicUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.StringUtils;

/**浏览器<br>
 */
public class WebViewFragment extends BaseFragment implements OnBottomDragListener {
	public static final String TAG = "WebViewFragment";

	public static final String INTENT_URL = "INTENT_URL";
	public static final String INTENT_RETURN = "INTENT_RETURN";
	public static final String MENU_POSITION = "MENU_POSITION";
	
	/**
	 * Request code for LoginActivity; APP_Login starts it through getActivity(), so the result
	 * reaches the hosting activity, not this fragment.
	 */
	public static final int LOGIN_CODE = 0;

	/**
	 * 创建一个加载指定网址的fragment
	 * 
	 * @param url
	 * @return
	 */
	public static WebViewFragment createInstance(String url) {
		// Sets only instance and baseUrl; the static application and listener keep whatever an
		// earlier four-argument call stored, and stay null if none ran, which reload() and the
		// bridge methods that use application depend on.
		instance = new WebViewFragment();
		instance.baseUrl = url;
		return instance;
	}
	/**
	 * Tab index forwarded to LoginActivity under MENU_POSITION.
	 */
	public int position = 0;
	/**
	 * Null until setMainService runs; download requests from the page are dropped while it is
	 * null.
	 */
	private MainService mainService;

	/**
	 * Writes the static application and webviewLoadingListener, so the last call's listener
	 * receives progress from every WebViewFragment.
	 */
	public static WebViewFragment createInstance(JPApplication applications, int pos,
			String url, WebviewLoadingListener listener) {
		instance = new WebViewFragment();
		application = applications;
		instance.position = pos;
		instance.baseUrl = url;
		webviewLoadingListener = listener;
		return instance;
	}

	public static Intent createIntent(Context context, String title, String url) {
		return new Intent(context, WebViewActivity.class).putExtra(
				"INTENT_TITLE", title).putExtra(INTENT_URL, url);
	}
	/** 进度条 */
	private ProgressBar pbWebView;
	/** 浏览器控件 */
	private WebView wvWebView;
	private static WebViewFragment instance = null;
	/**
	 * Left empty, initData returns early and nothing is loaded.
	 */
	private String baseUrl = "";
	/** 打开时网址的主机，只有它的网页留在本页 */
	private String siteHost;
	private static JPApplication application;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setContentView(R.layout.web_view_fragment);
		// initView must come first because initData uses wvWebView and pbWebView.
		initView();
		initData();
		initEvent();

		return view;
	}


	@Override
	public void initView() {
		pbWebView = (ProgressBar) findViewById(R.id.pbWebView);
		wvWebView = (WebView) findViewById(R.id.wvWebView);
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	public void initData() {
		// On an empty URL no clients, bridge or long-press handler are installed and siteHost
		// stays null.
		if (StringUtil.isNotEmpty(baseUrl, true) == false) {
			Log.e(TAG, "initData  StringUtil.isNotEmpty(url, true) == false >> finish(); return;");
			return;
		}
		Log.d(TAG, "initData  url = " + baseUrl);
		// getHost keeps only the host, dropping scheme, port and path; the link check below
		// compares against this value.
		siteHost = Uri.parse(baseUrl).getHost();
		
		wvWebView.requestFocus();
		wvWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wvWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pbWebView.setProgress(newProgress);
				// At 100 the listener gets onLoadingComplete before onLoading(…, 100).
				if (newProgress >= 100 && webviewLoadingListener != null) {// 加载完成时通知监听器
					webviewLoadingListener.onLoadingComplete(WebViewFragment.this);
				}
				if (webviewLoadingListener != null) {
					webviewLoadingListener.onLoading(WebViewFragment.this, newProgress);
				}
			}
		});

		wvWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 交互接口只给本站网页使用，站外链接交给浏览器打开
				String host = Uri.parse(url).getHost();
				// Hosts are compared exactly, so a sub-domain of siteHost opens externally; links
				// with no host stay in the view, and if baseUrl had no host, siteHost is null and
				// every link with a host goes to the external viewer.
				if (host != null && !host.equals(siteHost)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Returning true after loading it ourselves keeps the SDK from loading the same
				// URL a second time.
				wvWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// show progress bar
				pbWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// hide progress bar
				pbWebView.setVisibility(View.GONE);
			}

		});
		wvWebView.getSettings().setJavaScriptEnabled(true);
		// Pages call these methods as window.Android.APP_….
		wvWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");// 设置交互接口

		wvWebView.loadUrl(baseUrl); // 加载网页

		setOnlongClick();

	}

	/**
	 * Only stores the URL; load() or reload() shows it, and both need initView to have run so
	 * wvWebView is set.
	 */
	public void setUrl(String url) {
		baseUrl = url;
	}

	public void load() {
		wvWebView.loadUrl(baseUrl);
	}

	public void reload() {
		if (application.isLogin()) {
			// The rewritten URL is stored back in baseUrl, so each reload starts from the previous
			// result.
			baseUrl = application.getUrlParams(baseUrl);
		} else {
			baseUrl = application.removeUrlParams(baseUrl);
		}
		System.out.println("==baseUrl：" + baseUrl);
		wvWebView.loadUrl(baseUrl);
	}

	/**
	 * Passing a "javascript:" URL runs that script in the current page, as APP_Confirm does.
	 */
	public void callJS(String js) {
		wvWebView.loadUrl(js);
	}

	/*
	 * 设置交互接口
	 */
	final class JavaScriptInterface {

		@JavascriptInterface
		public void APP_SwitchPage(String ShowTop, String Title, String URL, String LeftBtn, String LeftFunc, String RightBtn, String RightFunc) {
			System.out.println("==APP_SwitchPage调用成功："
					+  LeftBtn + "|LeftFunc;" + LeftFunc + "|RightBtn;" + RightBtn + "|RightFunc;" + RightFunc);

			Intent intent = new Intent(WebViewFragment.this.context, WebViewActivity.class);

			intent.putExtra(
					"INTENT_TITLE", Title);
			intent.putExtra("LeftBtn", LeftBtn);
			intent.putExtra("LeftFunc", LeftFunc);
			intent.putExtra("RightBtn", RightBtn);
			intent.putExtra("RightFunc", RightFunc);
			intent.putExtra(
					INTENT_URL, application.isLogin() == true ? application.getUrlParams(URL):URL);

			startActivity(intent);
		}

		@JavascriptInterface
		public void APP_Login(String callback_method) {

			System.out.println("==APP_Login调用成功：" + callback_method);

			Intent intent = new Intent(WebViewFragment.this.context, LoginActivity.class);
			// The callback name travels under the URL key, not a URL.
			intent.putExtra(INTENT_URL, callback_method);
			intent.putExtra(MENU_POSITION, position);
			getActivity().startActivityForResult(intent, LOGIN_CODE);
		}

		@JavascriptInterface
		public String APP_GetData(String callback_method) {
			System.out.println("==APP_GetData调用成功：" + callback_method);
			String resVal = "";
			if (callback_method == null || callback_method.equals("")) {
				
			} else if (callback_method.equals("CallBack_GetCity")) {
                
				BdAddress bdAddress = application.getAddress();
				if(bdAddress.getRegCity() != null) {
					resVal = bdAddress.getRegCity();
				} else {
					resVal = "上海市";
				}
			} else if (callback_method.equals("CallBack_GetAPPInfo")) {
				resVal = Json.toJSONString(application.getDeviceInfo());
				System.out.println("设备信息：" + resVal);

			}
			return resVal;
		}

		@JavascriptInterface
		public void APP_Alert(final String text, String yes_text, String no_text) {
			System.out.println("==APP_Alert调用成功：" + text);
			// 交互接口在后台线程调用，对话框要在主线程创建
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog(WebViewFragment.this.context, "提示", text, true,
							0, null).show();
				}
			});
		}

		@JavascriptInterface
		public void APP_Confirm(final String text, final String yes_callback,
				final String no_callback) {
			System.out.println("==APP_Confirm调用成功：" + text);

            final AlertDialog.OnDialogButtonClickListener l = new AlertDialog.OnDialogButtonClickListener() {

				@Override
				public void onDialogButtonClick(int requestCode,
						boolean isPositive) {
					// Runs on the UI thread when a button is tapped; for example a yes_callback of
					// "onOk()" loads "javascript:onOk()".
					callJS("javascript:" + (isPositive ? yes_callback : no_callback));
				}
			};

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog(WebViewFragment.this.context, "提示", text, true,
							0, l)
					.show();
				}
			});
		}

		@JavascriptInterface
		public void APP_LogOut() {
			System.out.println("==APP_LogOut调用成功：");
			application.logout();

			((MainTabActivity) WebViewFragment.this.getActivity())
					.sendViewCommand(0);
		}

		@JavascriptInterface
		public void APP_Refesh() {
			System.out.println("==APP_Refesh调用成功：");
			((MainTabActivity) WebViewFragment.this.getActivity())
					.sendViewCommand(1);
		}

		@JavascriptInterface
		public void APP_CloseWebView() {
		}

		@JavascriptInterface
		public void APP_DownloadFiles(String[] files) {
			System.out.println("==APP_DownloadFiles" + files);
			if(files == null) {
				
			} else {
				if(mainService != null) {
					mainService.addDownloadList(files);
				}
			}
		}

		@JavascriptInterface
		public void APP_OpenNewPage(String url) {
			if(url == null || url.equals("")) {
				
			} else {
				Intent intent = new Intent(WebViewFragment.this.context, WebViewActivity.class);

				intent.putExtra(
						"INTENT_TITLE", "");
				intent.putExtra("LeftBtn", "");
				intent.putExtra("LeftFunc", "");
				intent.putExtra("RightBtn", "");
				intent.putExtra("RightFunc", "");
				intent.putExtra(
						INTENT_URL, application.isLogin() == true ? application.getUrlParams(url):url);

				startActivity(intent);
			}
		}
	}

	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 点击网页里面的链接还是在当前的webview里跳转
			view.loadUrl(url);
			return true;
		}
	};

	// 设置加载进度的接口回调 主界面需要实现该接口
	public interface WebviewLoadingListener {

		/**
		 * 该方法将会在加载网页进度发生变化时调用
		 * 
		 * @param webviewFragment
		 *            此webviewFragment
		 * @param newProgress
		 *            加载网页的进度
		 */
		public void onLoading(WebViewFragment webviewFragment, int newProgress);

		/**
		 * 该方法将会在加载网页完成时调用
		 * 
		 * @param webviewFragment
		 *            此webviewFragment
		 */
		public void onLoadingComplete(WebViewFragment webviewFragment);

	}

	/**
	 * Null until the four-argument factory runs; onProgressChanged checks it before each call.
	 */
	private static WebviewLoadingListener webviewLoadingListener;

	@Override
	public void onDragBottom(boolean rightToLeft) {
		// Only right-to-left drags act, and only when forward history exists; other drags do
		// nothing.
		if (rightToLeft && wvWebView.canGoForward()) {
			wvWebView.goForward();

		}
	}


	public void setMainService(MainService mainService) {
		this.mainService = mainService;
	}
	//图片分享的dialog
	private Dialog dialogImage;
	private View inflateImage;
	private TextView tv_save_image,tv_cancel_image;
	//关闭图片分享的dialog
	private void hideShareImage() {
		// Each showShareImage call replaces this reference, so only the most recent dialog is
		// dismissed.
		if (dialogImage != null)
			dialogImage.dismiss();
	}
	/**
	 * A new dialog and layout are inflated on every long-press; it opens at the bottom, full
	 * screen width.
	 */
	public void showShareImage() {
		dialogImage = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
		inflateImage = LayoutInflater.from(getActivity()).inflate(R.layout.share_image_win, null);


		tv_save_image = (TextView) inflateImage
				.findViewById(R.id.tv_save_image);
		tv_cancel_image = (TextView) inflateImage
				.findViewById(R.id.tv_cancel_image);

		tv_save_image.setOnClickListener(mOnClickListener);
		tv_cancel_image.setOnClickListener(mOnClickListener);

		// 将布局设置给Dialog
		dialogImage.setContentView(inflateImage);
		// 获取Dialog所在的窗体
		Window dialogWindow = dialogImage.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 窗口的宽度充满屏幕
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 将属性设置给窗体
		lp.y = 20;//设置Dialog距离底部的距离
		dialogWindow.setAttributes(lp);
		dialogImage.show();// 显示对话框
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_save_image:
					// Save is skipped when downloadPath is blank, but the dialog closes either
					// way.
					if (!StringUtils.isBlank(downloadPath))
						DownPicUtil.downPic(downloadPath, downFinishListener);
					hideShareImage();
					break;
				case R.id.tv_cancel_image:
					hideShareImage();
					break;
			}
		}
	};
	//图片的下载地址
	private String downloadPath = "";
	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	//图片下载后的回调
	private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {
		@Override
		public void getDownPath(String s) {
			//图片下载完成之后，更新相册
			String[] filePath = {s};
			String[] type = {"image/*"};
			// The scanner call and the broadcast below both ask the system gallery to index the
			// saved file at path s.
			MediaScannerConnection.scanFile(context, filePath, type, null);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(new File(s))));
			toast("图片保存成功！");
		}
	};
	/**
	 * Both plain images and images inside links store the image address from getExtra and open the
	 * save dialog; returning true consumes every long-press, including those on text or links, so
	 * the view's default long-press handling never runs.
	 */
	private void setOnlongClick() {
		wvWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				WebView.HitTestResult result = wvWebView.getHitTestResult();
				int type = result.getType();

				if (type == WebView.HitTestResult.IMAGE_TYPE) {
					// 弹出保存图片的对话框
					downloadPath = result.getExtra();
					showShareImage();
				} else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					//获取图片的路径
					downloadPath = result.getExtra();
					showShareImage();
				}
				return true;
			}
		});
	}
}
