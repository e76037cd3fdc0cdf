/*
 * Shows the same paged circle-data list as a plain BaseFragment that owns its ListView, its
 * DataCircleAdapterV2 and its list. The first request is sent from initData during onCreateView;
 * later ones come from pull-to-refresh, load-more or setClassID, which resets paging for a new
 * class. onHttpResponse passes the first parsed result to setData, which replaces or appends,
 * toggles a no-data view and a last-page notice hidden by a Handler after 3 s, and advances page.
 * Rows call showShare for the share dialog and showCopy or hideCopy, which forward to the
 * CircleFragment parent; touch scrolling clears the text selection and hides the copy popup.
 */
package com.BelteVo.activity_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BelteVo.R;
import com.BelteVo.model.CircleData;
import com.BelteVo.model.CircleResult;
import com.BelteVo.util.HttpRequest;
import com.BelteVo.util.WxUtil;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;

/**数据圈列表
 *
 */
public class DataCircleListFragmentV2  extends BaseFragment implements HttpManager.OnHttpResponseListener {



    /**
     * Static, so it is shared by every instance; each three-argument constructor overwrites it,
     * and showCopy and hideCopy reach the most recently passed parent.
     */
    private static CircleFragment parentFragment;


    private TextView tv_lastpage;

    private DataCircleListFragmentV2 that;
    private String ClassID = "";
    private String key = "";
    private int page = 1;
    private MaterialRefreshLayout mMaterialRefreshLayout;
    private ListView listView;
    private DataCircleAdapterV2 adapter;
    /**
     * The list handed to the adapter: null until the first data arrives, replaced on refresh and
     * appended to on load-more.
     */
    private List<CircleData> list;
    private RelativeLayout rl_nodata;

    /**
     * Used when the system recreates the fragment; its parent then adds a new list in its place.
     */
    public DataCircleListFragmentV2() {
        that = this;
    }

    /**
     * Stores the filters and the parent used by showCopy and hideCopy.
     */
    public DataCircleListFragmentV2(String ClassID, String key, CircleFragment parent) {
        this.ClassID = ClassID;
        this.key = key;
        parentFragment = parent;
        that = this;
    }

    public static DataCircleListFragmentV2 createInstance(String ClassID, String key, CircleFragment parent) {
        return new DataCircleListFragmentV2(ClassID, key, parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.data_circle_list_fragment_v2);
        initView();
        initData();
        initEvent();
        return view;
    }



    @Override
    public void initView() {
        // Resetting here makes a recreated view start again from the first page.
        page = 1;
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        tv_lastpage = (TextView) findViewById(R.id.tv_lastpage);
        mMaterialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_main);
        // Refresh returns to page 1 in replace mode and re-enables load-more; load-more keeps the
        // page in append mode.
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                System.out.println("开始刷新" + that.page);
                add = false;
                that.page = 1;
                getData();
                mMaterialRefreshLayout.setLoadMore(true);
                tv_lastpage.setVisibility(View.GONE);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                add = true;
                System.out.println("开始加载" + that.page);
                getData();
            }

            @Override
            public void onfinish() {
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);

        listView = (ListView) findViewById(R.id.lvBaseList);
        // The adapter gets this fragment so its rows can call showShare and showCopy.
        adapter = new DataCircleAdapterV2(context, that);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸后滚动
                        // The copy popup sits at window coordinates taken once in showCopy, so a
                        // touch scroll clears the selection and hides the popup.
                        adapter.unSelectText();
                        hideCopy();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    @Override
    public void initData() {
        // The only request sent during creation; nothing else loads the list at startup.
        getData();
    }

    private void getData() {
        System.out.println("====获取数据：" + ClassID);
        HttpRequest.getCircleListV2(1, ClassID, key, that.page, this);
    }

    @Override
    public void initEvent() {
    }


    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        System.out.println("ClassID:" + ClassID);
        // An empty-string prefix makes a null response parse as the text "null".
        List<CircleResult> result = Json.parseArray("" + resultJson, CircleResult.class);
        if (result != null && result.size() > 0) {
            setData(result.get(0));
        }
        // Both finish calls run on every response, so whichever spinner is active stops, even when
        // nothing was parsed.
        mMaterialRefreshLayout.finishRefresh();
        mMaterialRefreshLayout.finishRefreshLoadMore();
    }


    /**
     * True for load-more and false for refresh; the listener or setClassID sets it before getData.
     */
    private boolean add = false;

    private void setData(CircleResult mCircleResult) {
        if (mCircleResult != null) {
            if (add) {//加载更多
                // A non-empty page is appended and the no-data view hidden (skipped if list is
                // null); an empty page disables load-more and shows the notice for 3 s.
                if (mCircleResult.getData() != null && mCircleResult.getData().size() > 0) {
                    if (list != null) {
                        list.addAll(mCircleResult.getData());
                        rl_nodata.setVisibility(View.GONE);
                    }
                } else {
                    mMaterialRefreshLayout.setLoadMore(false);
                    showMsg();
                }
            } else if (mCircleResult.getData() != null && mCircleResult.getData().size() > 0) {
                // A non-empty refresh replaces the list and hides the no-data view.
                list = mCircleResult.getData();
                rl_nodata.setVisibility(View.GONE);
            } else {//数据未填充
                // An empty refresh empties the list, so only the no-data view shows.
                list = mCircleResult.getData();
                // An empty refresh disables load-more, since there is no page to follow.
                mMaterialRefreshLayout.setLoadMore(false);
                rl_nodata.setVisibility(View.VISIBLE);
            }
            // Every branch pushes the current list, possibly null, into the adapter.
            adapter.refresh(list);
            // Page advances even after an empty append; for example, a refresh requests 1 and
            // leaves 2.
            that.page++;
        }
    }

    private int share_scene = 0;

    private String share_url = "";
    private String share_cover = "";
    private String share_title = "";
    private String share_brief = "";
    /**
     * tv_wx passes 1 and tv_circle passes 0 as the first WxUtil argument; an unmatched scene
     * shares nothing, and every button closes the dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    hideShare();
                    break;
                case R.id.tv_wx://微信
                    switch (share_scene) {
                        case 0:
                            WxUtil.shareImage(1, share_title, share_brief, share_url, share_cover);
                            break;
                        case 2:
                            WxUtil.shareVideo(1, share_title, share_brief, share_url, share_cover);
                            break;
                        case 1:
                            WxUtil.shareWeb(1, share_title, share_brief, share_url, share_cover);
                            break;
                    }
                    hideShare();
                    break;
                case R.id.tv_circle://朋友圈
                    switch (share_scene) {
                        case 0:
                            WxUtil.shareImage(0, share_title, share_brief, share_url, share_cover);
                            break;
                        case 2:
                            WxUtil.shareVideo(0, share_title, share_brief, share_url, share_cover);
                            break;
                        case 1:
                            WxUtil.shareWeb(0, share_title, share_brief, share_url, share_cover);
                            break;
                    }
                    hideShare();
                    break;
            }
        }
    };

    private void hideShare() {
        // Guards a cancel before any dialog exists.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog dialog;
    private View inflate;

    /**
     * @param scene       0 图片，1 网页，2 视频
     * @param title       标题
     * @param desc        描述
     * @param url         点击跳到指定网址
     * @param cover       缩略图路径
     */
    public void showShare(int scene, String title, String desc, String url, String cover) {
        share_scene = scene;
        share_title = title;
        share_brief = desc;
        share_url = url;
        share_cover = cover;
        // A fresh dialog replaces the field on each call, so hideShare closes the most recent one.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(context).inflate(R.layout.share_win, null);
        tv_wx = (TextView) inflate.findViewById(R.id.tv_wx);
        tv_circle = (TextView) inflate.findViewById(R.id.tv_circle);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_wx.setOnClickListener(mOnClickListener);
        tv_circle.setOnClickListener(mOnClickListener);
        tv_cancel.setOnClickListener(mOnClickListener);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity, full width, 20 px above the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    private TextView tv_wx;
    private TextView tv_circle;
    private TextView tv_cancel;

    public String getClassID() {
        return ClassID;
    }

    /**
     * Requires initView to have run, because it uses mMaterialRefreshLayout and tv_lastpage. It
     * reloads page 1 in replace mode, so the new class's data replaces the old list.
     */
    public void setClassID(String classID) {
        ClassID = classID;
        that.page = 1;
        add = false;
        mMaterialRefreshLayout.setLoadMore(true);
        tv_lastpage.setVisibility(View.GONE);
        getData();
    }
    /**
     * A Handler created this way is bound to the looper of the thread that constructs the
     * fragment.
     */
    private Handler delayHandler = new Handler();
    private Runnable delayRunnable=new Runnable() {
        @Override
        public void run() {
            tv_lastpage.setVisibility(View.GONE);
        }
    };
    /**
     * Each call drops a pending hide and posts a new one, so the notice shows a full 3000 ms.
     */
    private void showMsg(){
        tv_lastpage.setVisibility(View.VISIBLE);
        delayHandler.removeCallbacks(delayRunnable);
        delayHandler.postDelayed(delayRunnable, 3000);//3秒后隐藏
    }

    public void showCopy(String text, View view) {
        // getLocationInWindow fills [x, y] with the view's top-left corner; for a row at (0, 480),
        // the parent receives showCopy(text, 0, 480).
        int[] location=new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        parentFragment.showCopy(text, x, y);
    }

    public void hideCopy() {
        // Forwards to the static parent, so it reaches the most recently registered
        // CircleFragment.
        parentFragment.hideCopy();
    }
}
