/*
 * Shows a paged list of circle data for one class ID and key, loaded with
 * HttpRequest.getCircleListV2. The pull-to-refresh callbacks set the add flag and the page before
 * each request. onHttpResponse parses the reply, passes the first result to setData, then stops
 * both refresh animations. setData either replaces the inherited list or appends to it, advances
 * page, and binds the adapter through setList with a callback. The adapter receives this fragment
 * so its rows can call showShare, which stores the share fields that the bottom dialog's click
 * listener later reads to call WxUtil.
 */
package com.BelteVo.activity_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.BelteVo.R;
import com.BelteVo.model.CircleData;
import com.BelteVo.model.CircleResult;
import com.BelteVo.util.HttpRequest;
import com.BelteVo.util.WxUtil;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.List;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;


/**数据圈列表
 *
 */
public class DataCircleListFragment extends BaseListFragment<CircleData,ListView,DataCircleAdapter> implements HttpManager.OnHttpResponseListener {



    private Dialog dialog;
    private View inflate;


    private TextView tv_lastpage;


    /**
     * Holds this instance so the anonymous AdapterCallBack can hand the fragment to the adapter.
     */
    private DataCircleListFragment that;
    /**
     * ClassID and key are sent with every request; they stay empty strings when the no-argument
     * constructor is used.
     */
    private String ClassID = "";
    private String key = "";
    /**
     * Next page to request; it starts at 1, is reset to 1 on refresh and is raised after each
     * handled response.
     */
    private int page = 1;
    private MaterialRefreshLayout mMaterialRefreshLayout;

    /**
     * Used when the system recreates the fragment.
     */
    public DataCircleListFragment() {
        that = this;
    }

    public DataCircleListFragment(String ClassID, String key) {
        this.ClassID = ClassID;
        this.key = key;
        that = this;
    }

    /**
     * Factory that forwards both filter values to the two-argument constructor.
     */
    public static DataCircleListFragment createInstance(String ClassID, String key) {
        return new DataCircleListFragment(ClassID, key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState, R.layout.data_circle_list_fragment);
        initView();
        initData();
        initEvent();
        // This no-argument onRefresh is the inherited one, not the listener callback below, which
        // takes a MaterialRefreshLayout parameter.
        onRefresh();
        return view;
    }


    @Override
    public void initView() {
        super.initView();

        tv_lastpage = (TextView) findViewById(R.id.tv_lastpage);
        mMaterialRefreshLayout = (MaterialRefreshLayout)findViewById(R.id.mrl_main);
        // A refresh starts again at page 1 in replace mode, while load-more keeps the current page
        // in append mode.
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                System.out.println("开始刷新");
                add = false;
                page = 1;
                getData();
                // Turns load-more back on, since setData turns it off once an appended page comes
                // back empty, and hides the last-page notice.
                mMaterialRefreshLayout.setLoadMore(true);
                tv_lastpage.setVisibility(View.GONE);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                add = true;
                getData();
            }

            @Override
            public void onfinish() {
            }
        });
        // Load-more is enabled from the start, before any data has arrived.
        mMaterialRefreshLayout.setLoadMore(true);
    }


    /**
     * Left empty, because setData binds the list through the setList overload that takes an
     * AdapterCallBack.
     */
    @Override
    public void setList(List<CircleData> list) {
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int pageNum) {
        // pageNum is not used; the request always reads the page field.
        getData();
    }

    private void getData() {
        // Passing this as the listener sends the reply to onHttpResponse.
        HttpRequest.getCircleListV2(1, ClassID, key, this.page, this);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }
    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        System.out.println("resultJson" + resultJson);
        // Concatenating with an empty string turns a null response into the text "null" rather
        // than passing null.
        List<CircleResult> result = Json.parseArray("" + resultJson, CircleResult.class);
        // Only the first parsed element is used; a null or empty parse leaves the list and page
        // unchanged.
        if (result != null && result.size() > 0) {
            setData(result.get(0));
        }
        // Both finish calls run on every response, so the spinner stops whichever gesture started
        // the request, even when nothing was parsed.
        mMaterialRefreshLayout.finishRefresh();
        mMaterialRefreshLayout.finishRefreshLoadMore();
    }


    /**
     * True for load-more and false for refresh; the listener sets it before getData, and setData
     * reads it when the reply arrives.
     */
    private boolean add = false;
    private void setData(CircleResult mCircleResult) {
        if (mCircleResult != null) {
            if (add) {//加载更多
                // An empty appended page disables load-more and shows tv_lastpage; with a null
                // list nothing is appended.
                if (mCircleResult.getData() != null && mCircleResult.getData().size() > 0) {
                    if (list != null) {
                        list.addAll(mCircleResult.getData());
                    }
                } else {
                    mMaterialRefreshLayout.setLoadMore(false);
                    tv_lastpage.setVisibility(View.VISIBLE);
                }
            } else {
                // Refresh replaces the list reference with the response data, which may be null or
                // empty.
                list = mCircleResult.getData();
            }

            // Page advances even after an empty append; for example, refresh requests 1 and leaves
            // 2, then load-more requests 2 and leaves 3.
            page++;
            // The callback supplies both how to build the adapter and how to push the current list
            // into it.
            setList(new AdapterCallBack<DataCircleAdapter>() {

                @Override
                public void refreshAdapter() {

                    adapter.refresh(list);

                }

                @Override
                public DataCircleAdapter createAdapter() {
                    return new DataCircleAdapter(context, that);
                }
            });
        }
    }



    /**
     * Set by showShare and read later when a dialog button is clicked.
     */
    private int share_scene = 0;

    private String share_url = "";
    private String share_cover = "";
    private String share_title = "";
    private String share_brief = "";
    /**
     * The tv_wx and tv_circle branches differ only in the first WxUtil argument, 1 versus 0. A
     * scene other than 0, 1 or 2 shares nothing, and every button closes the dialog.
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
        // The null check covers a cancel before showShare has ever created a dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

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
        // Each call builds a new dialog and view and replaces the dialog field, so hideShare
        // dismisses the latest one.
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
        // Bottom gravity with full width makes an action sheet; y = 20 lifts it 20 px off the
        // bottom edge.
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

}
