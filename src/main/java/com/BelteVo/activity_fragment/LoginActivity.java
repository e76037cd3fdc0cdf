/*
 * Collects an account and password and sends a login request with the account, a timestamp, and an
 * MD5 digest of account, password, a fixed salt and that timestamp. When the first parsed result
 * has State "0", it replaces the saved row in the Users table, copies uid, password and timestamp
 * into JPApplication, and finishes with RESULT_OK. The result echoes the INTENT_URL and
 * MENU_POSITION it was started with. Any other response shows the server's ErrMsg, or a default
 * failure toast when that is missing.
 */
package com.BelteVo.activity_fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.BelteVo.R;
import com.BelteVo.application.JPApplication;
import com.BelteVo.manager.SQLHelper;
import com.BelteVo.model.BaseResult;
import com.BelteVo.util.HttpRequest;

import java.util.List;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;
import zuo.biao.library.util.StringUtils;
import zuo.biao.library.util.TimeUtil;

/**
 * 登录，成功后返回RESULT_OK和传入的INTENT_URL、MENU_POSITION
 */
public class LoginActivity extends Activity implements HttpManager.OnHttpResponseListener {

	private EditText et_account;
	private EditText et_password;
	/**
	 * Kept from login() so the response handler stores exactly the values that were sent, not what
	 * the fields hold later.
	 */
	private String account;
	private String password;
	private String ts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		account = et_account.getText().toString().trim();
		// Unlike the account, the password is not trimmed, so surrounding spaces count as part of
		// it.
		password = et_password.getText().toString();
		if (StringUtils.isBlank(account) || StringUtils.isBlank(password)) {
			toast("请输入账号和密码");
			return;
		}
		ts = TimeUtil.getTS();
		// JPApplication.getUrlParams rebuilds this same digest from the stored uid, pwd and ts, so
		// the ts saved on success must be this one.
		HttpRequest.login(1, this, account, MD5Util.MD5(account + password + "YOUR_LOGIN_SALT" + ts), ts);
	}

	@Override
	public void onHttpResponse(int requestCode, String resultJson, Exception e) {
		List<BaseResult> list = Json.parseArray(resultJson + "", BaseResult.class);
		// Null when parsing fails or yields an empty list; both cases fall into the failure toast.
		BaseResult resp = list != null && list.size() > 0 ? list.get(0) : null;
		if (resp == null || !"0".equals(resp.getState())) {
			toast(resp == null || StringUtils.isBlank(resp.getErrMsg()) ? "登录失败" : resp.getErrMsg());
			return;
		}
		// 保存账号，下次启动时自动登录
		SQLHelper helper = new SQLHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deleting every row before the single insert leaves at most one saved account.
		db.delete("Users", null, null);
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("password", password);
		db.insert("Users", null, values);
		helper.close();

		JPApplication application = (JPApplication) getApplication();
		application.setPwd(password);
		application.setUid(account);
		application.setTs(ts);

		Intent data = new Intent();
		data.putExtra(MainTabActivity.INTENT_URL, getIntent().getStringExtra(MainTabActivity.INTENT_URL));
		// Defaults to 0 when the caller passed no position.
		data.putExtra(MainTabActivity.MENU_POSITION, getIntent().getIntExtra(MainTabActivity.MENU_POSITION, 0));
		setResult(RESULT_OK, data);
		finish();
	}

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
