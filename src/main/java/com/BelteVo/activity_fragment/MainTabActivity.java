/*
 * Builds a bottom-tab screen whose tabs come from a menu fetched from the server, showing a splash
 * image until the menu icons load. onCreate calls initData, which sends menu request 1.
 * onHttpResponse then parses the menu, setMenu builds one tab view per entry, and autoLogin sends
 * login request 2 from the locally stored account. getFragment creates a WebViewFragment for menu
 * type "A" and caches it in fragmentMap by position. The bound MainService, the top-bar buttons
 * and the "reload" broadcast all reach pages through that map. viewHandler lets outside code
 * reselect tab 0 or reload the whole menu.
 */
package com.BelteVo.activity_fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BelteVo.R;
import com.BelteVo.application.Conf;
import com.BelteVo.application.JPApplication;
import com.BelteVo.manager.SQLHelper;
import com.BelteVo.model.BaseResult;
import com.BelteVo.model.BdAddress;
import com.BelteVo.model.Menu;
import com.BelteVo.model.MenuData;
import com.BelteVo.model.MenuResult;
import com.BelteVo.service.MainService;
import com.BelteVo.util.HttpRequest;
import com.BelteVo.util.WxUtil;
import com.BelteVo.view.WebViewFragment;
import com.BelteVo.widget.UrlImageView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

import zuo.biao.library.base.BaseBottomTabActivity;
import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;
import zuo.biao.library.util.StringUtils;
import zuo.biao.library.util.TimeUtil;

/**
 * Acts as its own HTTP listener, so every response from HttpRequest arrives in onHttpResponse and
 * is told apart only by request code: 1 for the menu, 2 for auto login.
 */
public class MainTabActivity extends BaseBottomTabActivity implements OnBottomDragListener, HttpManager.OnHttpResponseListener {

	/**
	 * Shared app state: login flag, uid, stored address and device info, read by almost every
	 * method below.
	 */
	private JPApplication application;
	
	public static Intent createIntent(Context context) {
		return new Intent(context, MainTabActivity.class);
	}


	private LinearLayout ll_main;
	private TextView tv_top_left;
	private TextView tv_top_right;
	private LinearLayout ll_menu;
	private ImageView mSplashItem_iv;

	// data
	private String uid;
	/**
	 * Auto-login values; oldpwd keeps the stored password as read, while pwd is overwritten with
	 * the digest actually sent, and only a state "0" reply copies uid, oldpwd and ts into
	 * application.
	 */
	private String ts;
	private String oldpwd;
	private String pwd;

	private RelativeLayout rlBottomTabTopbar;
	private View[] vTabClickViews;
	private View[][] vTabSelectViews;
	/**
	 * Parsed menu response; only its first element is ever used, by setMenu.
	 */
	private List<MenuResult> menuList = null;
	/**
	 * Tab entries indexed by tab position; while still null, getFragment returns null and
	 * selectTab skips every menu-dependent step.
	 */
	private List<Menu> listMenu = null;
	private boolean needAlert = false;// 是否为重新加载菜单
	private boolean callWather = false; // 是否已通知页面城市信息
	// 需要登录检查的底部tab下标
	private int checkSessionPostion = 2;
	// webview加载回调
	private WebViewFragment.WebviewLoadingListener webviewLoadingListener = new WebViewFragment.WebviewLoadingListener() {
		
		// Sends the registered city into the page through its CallBack_GetCity function, but only
		// if MainService is already bound and a city is known; otherwise nothing is sent for this
		// load.
		@Override
		public void onLoadingComplete(WebViewFragment webViewFragment) { 
			BdAddress address = application.getAddress();
			if (mainService != null && address.getRegCity() != null) {
				// 当数据收集器可用时，通知webview
				callWather = true;
				webViewFragment.callJS("javascript:CallBack_GetCity(\"" + address.getRegCity()+ "\")");
			}
		}
		
		@Override
		public void onLoading(WebViewFragment webViewFragment,int newProgress) {
		}
	};

	// tab点击回调
	private BaseBottomTabActivity.ClickListener mClickListener = new BaseBottomTabActivity.ClickListener() {

		// Returns false only for the guarded position (2) while not logged in; every other
		// position is allowed.
		@Override
		public boolean onStartCheck(int position) {
			if (position == checkSessionPostion) { // 指定位置的tab需要检查是否登录
				if(application.isLogin()){
					return true;
				}else{
					return false;
				}
			} else {
				return true;
			}
		}

		// Opens LoginActivity for a result, passing the tab position so onActivityResult can open
		// that tab after login.
		@Override
		public void onEndCheck(int position) { 
			// 未登录时跳转登录画面
			Intent i = new Intent(context, LoginActivity.class);
			i.putExtra(MENU_POSITION, position);
			getActivity().startActivityForResult(
					i,
					LOGIN_CODE);
		}
		
	};
	
	
	/**
	 * Request code matched in onActivityResult for the login screen.
	 */
	public static final int LOGIN_CODE = 0;

    /**
     * Intent extra key used both to send the tab position to LoginActivity and to read it back.
     */
    public static final String MENU_POSITION = "MENU_POSITION";
    
    public static final String INTENT_URL = "INTENT_URL";
	
    
	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Order matters: application must be set before initData, because the menu response uses it,
	 * and the receiver registered here is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		
		setContentView(R.layout.main_tab_activity, this);
		application = (JPApplication) getApplication();
		// 通过WXAPIFactory工厂获取IWXApI的示例 
		WxUtil.api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		// Registers the app with the WXAPIFactory API object that WxUtil exposes.
		WxUtil.api.registerApp("YOUR_WX_APP_ID");
		initView();
		initData();
		initEvent();
		initService();
		getScreen();
		
		msgReceiver=new MsgReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.BelteVo.cmd");
		registerReceiver(msgReceiver, intentFilter);
	}
	
	/**
	 * Reads the first row of Users and logs in with MD5(uid + stored password + salt + ts); for
	 * example, uid "u1", password "p" and timestamp T hash "u1p" + salt + T. If the table has no
	 * row, no request is sent.
	 */
	private void autoLogin(){
		if(!application.isLogin()) {//自动登录
			SQLHelper mSQLHelper = new SQLHelper(context);
			SQLiteDatabase db = mSQLHelper.getWritableDatabase();
			Cursor  c = db.rawQuery("select account,password from Users  ", null);
			if (c.moveToFirst()) {
				uid=c.getString(c.getColumnIndex("account"));
				oldpwd = c.getString(c.getColumnIndex("password"));
				pwd = c.getString(c.getColumnIndex("password"));
				ts = TimeUtil.getTS();
				pwd = uid + pwd + "YOUR_LOGIN_SALT" + ts;
				pwd = MD5Util.MD5(pwd);
				HttpRequest.login(2, this, uid, pwd, ts);
			}
			c.close();
			db.close();
		}
	}
	
	
	/**
	 * Attached to every tab icon: the icon at the current position is marked selected when it
	 * loads, and any finished icon reveals the main layout.
	 */
	private UrlImageView.UrlImageLoadingListener mUrlImageLoadingListener = new UrlImageView.UrlImageLoadingListener() {
		
		@Override
		public void onLoadingComplete(UrlImageView view,int index) {
			if(getCurrentPosition()==index){
				view.setSelected(true);
			}
			showMain();
		}
	};
	
	/**
	 * Ends the splash by showing the main layout and stopping and hiding the loading image.
	 */
	private void showMain(){
		ll_main.setVisibility(View.VISIBLE);
		mSplashItem_iv.clearAnimation();
		mSplashItem_iv.setVisibility(View.GONE);
	}
	
	/**
	 * 获取设备可显示区的长和宽像素
	 */
	private void getScreen(){
		// Stores the display size in the static Conf fields for use elsewhere in the app.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		Conf.screenWidth=mDisplayMetrics.widthPixels;
		Conf.screenHeight=mDisplayMetrics.heightPixels;
	}

	
	@Override
	public void initView() {
		super.initView();
		rlBottomTabTopbar = (RelativeLayout) findViewById(R.id.rlBottomTabTopbar);

		exitAnim = R.anim.bottom_push_out;
		
		
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		tv_top_left = (TextView)findViewById(R.id.tv_top_left);
		tv_top_right = (TextView)findViewById(R.id.tv_top_right);
		ll_menu = (LinearLayout)findViewById(R.id.ll_menu);
		mSplashItem_iv = (ImageView) findViewById(R.id.splash_loading_item);
		
		// The splash animation stays attached until showMain clears it.
		Animation translate = AnimationUtils.loadAnimation(this, R.anim.splash_loading);
		translate.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mSplashItem_iv.setAnimation(translate);
		// Registers the login guard so switching tabs goes through onStartCheck.
		setClickListener(mClickListener);
	}
	
	/**
	 * Returns no ids because the tab views are built at runtime in setMenu and handed over through
	 * setMenuView.
	 */
	@Override
	protected int[] getTabClickIds() { 
		return null;
	}

	@Override
	protected int[][] getTabSelectIds() {  
		return null;
	}

	@Override
	public int getFragmentContainerResId() { 
		return R.id.flMainTabFragmentContainer;
	}

	
	/**
	 * Type "A" entries become WebViewFragment pages, and for a logged-in user
	 * application.getUrlParams rewrites the link; other types become CircleFragment. Web pages are
	 * cached under the position as a string, for example "3", so the top buttons, reloads and the
	 * broadcast can find them.
	 */
	@Override
	protected Fragment getFragment(int position) {  
		BaseFragment fragment = null;
		if(listMenu != null){
			String type = listMenu.get(position).getMenuCatg();
			if (type.equals("A")) {
				String url = listMenu.get(position).getMenuLink();
				if(!application.getUid().equals("")){ // 已经登录,把登录信息放入url参数中
					url = application.getUrlParams(url);
				}
				System.out.println("URL："+url);
				fragment = WebViewFragment.createInstance(application,position,url,webviewLoadingListener);
				// If the service is not bound yet, onServiceConnected hands it to this fragment
				// later through fragmentMap.
				if (mainService != null) {
					((WebViewFragment)fragment).setMainService(mainService);
				}
				// 把fragment放入hash表
				fragmentMap.put(position+"", (WebViewFragment) fragment); 
			} else{ 
				fragment = CircleFragment.createInstance();
			} 
		}
		return fragment;
	}

	/*
	 * 更改当前页面菜单栏标题
	 */
	@Override
	protected void selectTab(final int position) { 
		rlBottomTabTopbar.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
		if (position == 0) {
			tvBaseTitle.setText(getResources().getString(R.string.app_name));
		} else if(listMenu != null && listMenu.size() > 0){
			tvBaseTitle.setText(listMenu.get(position).getMenuTitle());
		}
		
		// 切换到第5个tab时重新加载刷新
		if (position == 4 && fragmentMap.get(position + "") != null) {
			fragmentMap.get(position + "").reload();
		}
		// 切换到第4个tab时重新加载刷新
		if (position == 3 && fragmentMap.get(position + "") != null) {
			fragmentMap.get(position + "").reload();
		}
		// Top buttons come from the menu entry: a blank label hides the button, and a non-blank
		// function name makes a click run that JavaScript function in this tab's page.
		if(listMenu != null){
			final Menu menu = listMenu.get(position);
			if(menu != null){
				if(StringUtils.isBlank(menu.getTopLeftBtn())){
					tv_top_left.setVisibility(View.GONE);
				} else {
					tv_top_left.setVisibility(View.VISIBLE);
					tv_top_left.setText(menu.getTopLeftBtn());
					if(!StringUtils.isBlank(menu.getTopLeftFunc())){
						tv_top_left.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (fragmentMap.get(position + "") != null) { // 只有网页tab能调用页面函数
									fragmentMap.get(position + "").callJS("javascript:" + menu.getTopLeftFunc());
								}
							}
						});
					} else {
						// Clearing the listener keeps a handler set by a previously selected tab
						// from firing on this one.
						tv_top_left.setOnClickListener(null);
					}
				}
				if(StringUtils.isBlank(menu.getTopRightBtn())){
					tv_top_right.setVisibility(View.GONE);
				} else {
					tv_top_right.setVisibility(View.VISIBLE);
					tv_top_right.setText(menu.getTopRightBtn());
					if(!StringUtils.isBlank(menu.getTopRightFunc())){
						tv_top_right.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (fragmentMap.get(position + "") != null) {
									fragmentMap.get(position + "").callJS("javascript:" + menu.getTopRightFunc());
								}
							}
						});
					} else {
						tv_top_right.setOnClickListener(null);
					}
				}
			}
			
		}
	}
	
	/**
	 * Posts the command to viewHandler, so it runs on the thread that created the activity: 0
	 * selects the first tab, and 1 reloads the menu.
	 */
	public void sendViewCommand(int cmd){
		Message msg = viewHandler.obtainMessage();
		msg.what = cmd;
		viewHandler.sendMessage(msg);
	}
	
	/**
	 * Holds only WebViewFragment pages, keyed by tab position as a decimal string.
	 */
	private HashMap<String, WebViewFragment> fragmentMap = new HashMap<String, WebViewFragment>();
	
	
	//MainService
	private MainService mainService;

	private MsgReceiver msgReceiver;
	
	Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				selectFragment(0);
				break;
			case 1:// 刷新首页
				// Makes initData show the splash again and makes the menu response jump back to
				// tab 0.
				needAlert = true;
				initData();
				break;
				
			}
		}
	};
	
	/**
	 * Sends the menu request; the result arrives in onHttpResponse under request code 1.
	 */
	@Override
	public void initData() {  
		super.initData();
		if (needAlert) { // 重新加载时显示加载动画
			mSplashItem_iv.setVisibility(View.VISIBLE);
		}
		// 获取菜单
		HttpRequest.getMenuList(1, this);
			
	}

	@Override
	public void initEvent() { 
		super.initEvent();
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		switch (currentPosition) {
		}
	}

	/**
	 * Handles only RESULT_OK from the login screen; the position defaults to 0. Tab 2 is just
	 * selected, while other tabs are cast to WebViewFragment and loaded with the URL returned by
	 * login.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode:" +requestCode +"resultCode:" + resultCode);
		if (resultCode == RESULT_OK) { 
			switch (requestCode) { 
			case LOGIN_CODE: // 登录返回
				String url = data.getStringExtra(INTENT_URL);
				int postion = data.getIntExtra(MENU_POSITION, 0);
				if(postion == 2){
					selectFragment(postion);
					break;
				}
				WebViewFragment f = (WebViewFragment)selectFragment(postion);
				f.setUrl(url);
				f.load();
				break;
			}
		} 
	}
	
	/**
	 * Time of the last back press that showed the exit toast, in milliseconds.
	 */
	private long firstTime = 0;
	
	/**
	 * A back press within 2000 ms of the previous toast moves the task to the background instead
	 * of finishing it. For example, presses at 10000 and 11500 ms exit; at 10000 and 12500 ms the
	 * second press shows the toast again and resets firstTime.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				showShortToast("再按一次退出");
				firstTime = secondTime;
			} else {
				moveTaskToBack(false);
			}
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * The exception is not read; appending "" turns a null body into the text "null" before
	 * parsing.
	 */
	@Override
	public void onHttpResponse(int requestCode, String resultJson, Exception e) {
		System.out.println("resultJson:" + resultJson);
		switch (requestCode) {
		case 1: // 获取菜单
			menuList = Json.parseArray(resultJson + "", MenuResult.class);
			// Auto login and the permission request run only after a non-empty menu has been
			// parsed.
			if(menuList != null && menuList.size() > 0){
				setMenu(menuList.get(0));
				autoLogin();
				getPermissions();
			} else {
				showShortToast("菜单加载失败，请检查网络");
			}
			if (needAlert) {// 重新加载之后刷新首页
				selectFragment(0);
			}
			break;
		case 2: // 自动登录返回信息
			List<BaseResult> baseList = Json.parseArray(resultJson + "", BaseResult.class);
			System.out.println(resultJson);
			if(baseList != null && baseList.size() > 0){
				BaseResult resp = baseList.get(0); 
				String state = resp.getState();
				// A state of "0" is treated as a successful login and stored in application.
				if(state != null && state.equals("0")){
					application.setPwd(oldpwd);
					application.setUid(uid);
					application.setTs(ts);
				}
			}
			break;
		}
	}

	/**
	 * Uses the first MenuData of the response, records its version in the device info, and builds
	 * one tab per entry: icons go into row 0 and labels into row 1 of vTabSelectViews. If the list
	 * is null or empty, the previous tab views stay.
	 */
	private void setMenu(MenuResult mMenuResult) {
		List<MenuData> list = mMenuResult.getData();
		if(list.size() > 0){
			MenuData mMenuData = list.get(0);
			if(mMenuData != null){
				application.getDeviceInfo().setMenuVersion(mMenuData.getVersion()); 
			}
			listMenu = list.get(0).getData();
		}
		// A width of 0 with weight 1, shared by all tabs, gives every tab an equal share of
		// ll_menu.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
		
		if(listMenu != null && listMenu.size() > 0){
			vTabClickViews = new View[listMenu.size()];
			vTabSelectViews = new View[2][listMenu.size()];
			// Removes old tabs so a menu reload does not add a second set.
			ll_menu.removeAllViews();
			for (int i = 0; i < listMenu.size(); i++) {
				Menu menu = listMenu.get(i);
				vTabClickViews[i] = inflater.inflate(R.layout.layout_menu,
						null);
				UrlImageView iv_icon = (UrlImageView) vTabClickViews[i]
						.findViewById(R.id.iv_icon);
				TextView tv_name = (TextView) vTabClickViews[i]
						.findViewById(R.id.tv_name);
				vTabSelectViews[0][i] = iv_icon;
				vTabSelectViews[1][i] = tv_name;
				vTabClickViews[i].setLayoutParams(params);
				ll_menu.addView(vTabClickViews[i]);
				// The index lets mUrlImageLoadingListener compare this icon with the current tab.
				iv_icon.setMenuIndex(i);
				iv_icon.setUrlImageLoadingListener(mUrlImageLoadingListener);
				iv_icon.setSelectImageUrl(menu.getMenuIconOn());
				iv_icon.setNormalImageUrl(menu.getMenuIconOff());
				tv_name.setText(menu.getMenuTitle());
			}
			setMenuView(vTabClickViews, vTabSelectViews);
		}
	}
	
	 /**
	  * On connect, gets the service from the binder, starts location, and hands it to every web
	  * page created before binding.
	  */
	 private ServiceConnection mConnection = new ServiceConnection() {
         public void onServiceConnected(ComponentName className, IBinder service) {
             mainService = ((MainService.MsgBinder)service).getService();
             mainService.initLocation();
             for (String key : fragmentMap.keySet()) {
            	 fragmentMap.get(key).setMainService(mainService);
             }
         }

         public void onServiceDisconnected(ComponentName className) {
         }
     };
     
     private void initService(){
         Intent intent = new Intent().setClass(this, MainService.class);
         // BIND_AUTO_CREATE starts MainService if it is not running; the binding is released in
         // onDestroy.
         bindService(intent, mConnection, BIND_AUTO_CREATE);
     }
     
     @Override
     protected void onDestroy() {
    	 super.onDestroy();
          unbindService(mConnection);
         
          // The null check plus clearing the field keeps the receiver from being unregistered
          // twice.
          if(msgReceiver!=null){
   			unregisterReceiver(msgReceiver);
   			msgReceiver=null;
   		 }
     }

     /**
      * A "cmd" extra of "reload" reloads the page cached under key "3", if one has been created.
      */
     public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String cmd=intent.getStringExtra("cmd");
			
			if(cmd!=null && cmd.equals("reload")){
				if (fragmentMap != null &&fragmentMap.get("3")!= null) {
					fragmentMap.get("3").reload();
				}
			}
		}
     }

     private void getPermissions(){
    	 
         // Requests read access to external storage only when it is not granted yet, using request
         // code 1.
         if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){ 
         	//权限还没有授予，需要在这里写申请权限的代码 
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1); 
         		
         }
	}
}
