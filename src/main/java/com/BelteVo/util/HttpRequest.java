/*
 * Builds parameter lists for server calls and hands each one to the shared HttpManager instance as
 * a GET or POST. The methods return nothing; replies reach the caller through the
 * OnHttpResponseListener it passes in, along with its requestCode. Every method starts a fresh
 * list and fills it through addExistParameter, which drops pairs that fail its emptiness check.
 * The user calls build their address from URL_BASE plus a path. The menu, class, circle, Q&A and
 * second login calls share one fixed service address and choose the operation with an action
 * parameter, while the pay call takes its address from the caller.
 */
package com.BelteVo.util;

import com.BelteVo.application.JPApplication;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.manager.HttpManager.OnHttpResponseListener;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.MD5Util;
import zuo.biao.library.util.SettingUtil;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.StringUtils;

public class HttpRequest {
	/**
	 * Read once when the class is first loaded, so the application instance must exist by then,
	 * and a later server change in settings is not seen by these requests.
	 */
	public static final String URL_BASE = SettingUtil.getCurrentServerAddress(JPApplication.getInstance());

	public static final int RESULT_GET_USER_SUCCEED = 100;
	/**
	 * Derived from the user code: 100 + 10 gives 110.
	 */
	public static final int RESULT_GET_USER_LIST_SUCCEED = RESULT_GET_USER_SUCCEED + 10;

	public static final int SEX_ALL = 3;
	public static final int SEX_MAIL = 1;
	public static final int SEX_FEMAIL = 2;

	public static final int USER_LIST_RANGE_ALL = 0;
	public static final int USER_LIST_RANGE_RECOMMEND = 1;

	public static final String KEY_NAME = "name";
	public static final String KEY_SEX = "sex";
	public static final String KEY_RANGE = "range";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_CURRENT_USER_ID = "currentUserId";
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_ID = "id";
	public static final String KEY_PAGE_NUM = "pageNum";
	public static final String KEY_AUTH_CODE = "authCode";

	/**
	 * Adds the pair only when both key and value pass StringUtil.isNotEmpty, so callers can pass
	 * optional values without checking them first; a failing pair is skipped silently rather than
	 * sent.
	 */
	public static void addExistParameter(List<Parameter> parameters, String key, Object value) {
		if (parameters == null) {
			parameters = new ArrayList<>();
		}
		if (StringUtil.isNotEmpty(key, true) && StringUtil.isNotEmpty(value, true)) {
			parameters.add(new Parameter(key, value));
		}
	}

	/**
	 * Posts the phone and the MD5 hash of the password, never the plain password, to the register
	 * path under URL_BASE.
	 */
	public static void register(String phone, String password, int requestCode, OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, KEY_PHONE, phone);
		addExistParameter(parameters, KEY_PASSWORD, MD5Util.MD5(password));
		HttpManager.getInstance().post(parameters, URL_BASE + "user/register", requestCode, listener);
	}

	/**
	 * Same form as register but sent to the login path; the other login overload targets the
	 * action-based service instead.
	 */
	public static void login(String phone, String password, int requestCode, OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, KEY_PHONE, phone);
		addExistParameter(parameters, KEY_PASSWORD, MD5Util.MD5(password));
		HttpManager.getInstance().post(parameters, URL_BASE + "user/login", requestCode, listener);
	}

	/**
	 * The current user id from the application is sent along with the requested userId, so the
	 * server receives both ids.
	 */
	public static void getUser(long userId, int requestCode, OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, KEY_CURRENT_USER_ID, JPApplication.getInstance().getCurrentUserId());
		addExistParameter(parameters, KEY_USER_ID, userId);
		HttpManager.getInstance().get(parameters, URL_BASE + "user/information", requestCode, listener);
	}

	/**
	 * Sends the current user id, the range (for example USER_LIST_RANGE_ALL, 0, or
	 * USER_LIST_RANGE_RECOMMEND, 1) and pageNum to the list path.
	 */
	public static void getUserList(int range, int pageNum, int requestCode, OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, KEY_CURRENT_USER_ID, JPApplication.getInstance().getCurrentUserId());
		addExistParameter(parameters, KEY_RANGE, range);
		addExistParameter(parameters, KEY_PAGE_NUM, pageNum);

		HttpManager.getInstance().get(parameters, URL_BASE + "user/list", requestCode, listener);
	}

    /**
     * The three no-argument list calls differ only in the action value sent to the fixed service
     * address.
     */
    public static void getMenuList(int requestCode, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "action", "GET_MENU");
        HttpManager.getInstance().get(parameters, "http://app.service.example/DataV2.ashx", requestCode, listener);
    }
    public static void getLibClassList(int requestCode, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "action", "GET_LIB_CLASS_ALL");
        HttpManager.getInstance().get(parameters, "http://app.service.example/DataV2.ashx", requestCode, listener);
    }

    public static void getLibClassList2(int requestCode, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "action", "GET_LIB_CLASS_ALL_V2");
        HttpManager.getInstance().get(parameters, "http://app.service.example/DataV2.ashx", requestCode, listener);
    }


    /**
     * The key wins: a blank key sends ClassID, and a non-blank key sends key and drops ClassID, so
     * the two are never sent together; page is always added. With ClassID 5 and key "pump", only
     * key=pump and the page go out.
     */
    public static void getCircleList(int requestCode,String ClassID, String key, int page,OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_LIB_CLASS_A");
		if(StringUtils.isBlank(key)){
			addExistParameter(parameters, "ClassID", ClassID);
		}else {
			addExistParameter(parameters, "key", key);
		}
		addExistParameter(parameters, "page", page);
		HttpManager.getInstance().get(parameters, "http://app.service.example/DataV2.ashx", requestCode, listener);
	}

    /**
     * Same ClassID-or-key rule as getCircleList; only the action value differs.
     */
    public static void getCircleListV2(int requestCode, String ClassID, String key, int page, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "action", "GET_LIB_CLASS_A_V2");
        if(StringUtils.isBlank(key)){
            addExistParameter(parameters, "ClassID", ClassID);
        }else {
            addExistParameter(parameters, "key", key);
        }
        addExistParameter(parameters, "page", page);
        HttpManager.getInstance().get(parameters, "http://app.service.example/DataV2.ashx", requestCode, listener);
    }


	/**
	 * Same ClassID-or-key rule as getCircleList, with a different action value.
	 */
	public static void getQaList(int requestCode,String ClassID, String key, int page,OnHttpResponseListener listener) {
		List<Parameter> parameters = new ArrayList<>();
		addExistParameter(parameters, "action", "GET_LIB_CLASS_B");
		if(StringUtils.isBlank(key)){
			addExistParameter(parameters, "ClassID", ClassID);
		}else {
			addExistParameter(parameters, "key", key);
		}
		addExistParameter(parameters, "page", page);
		HttpManager.getInstance().get(parameters, "http://app.service.example/DataV2.ashx", requestCode, listener);
	}

    /**
     * Same ClassID-or-key rule again, with the V2 action of the Q&A list.
     */
    public static void getQaListV2(int requestCode,String ClassID, String key, int page,OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "action", "GET_LIB_CLASS_B_V2");
        if(StringUtils.isBlank(key)){
            addExistParameter(parameters, "ClassID", ClassID);
        }else {
            addExistParameter(parameters, "key", key);
        }
        addExistParameter(parameters, "page", page);
        HttpManager.getInstance().get(parameters, "http://app.service.example/DataV2.ashx", requestCode, listener);
    }

    /**
     * Overload told apart from the phone login by its parameter types and order; uid, pwd and ts
     * are passed on exactly as given, with no hashing here, unlike the phone login.
     */
    public static void login(int requestCode,OnHttpResponseListener listener, String uid, String pwd, String ts) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "action", "LOGIN");
        addExistParameter(parameters, "uid", uid);
        addExistParameter(parameters, "pwd", pwd);
        addExistParameter(parameters, "ts", ts);

        // 登录凭据放在表单中提交，不出现在网址里
        HttpManager.getInstance().post(parameters, "http://app.service.example/DataV2.ashx", requestCode, listener);
    }

    /**
     * The address comes from the caller rather than URL_BASE or the fixed service, and data goes
     * through HttpManager's get alongside the pay action.
     */
    public static void getWxPay(String url,String data,int requestCode, OnHttpResponseListener listener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "action", "PAY_WX");
        addExistParameter(parameters, "data", data);

        HttpManager.getInstance().get(parameters, url, requestCode, listener);
    }
}
