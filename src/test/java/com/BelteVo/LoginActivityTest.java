/*
 * Drives one LoginActivity through three attempts in order, account only, wrong password and right
 * password, and checks the toasts, the login state, the result returned to the caller and the
 * account row stored in the Users table.
 */
package com.BelteVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.BelteVo.activity_fragment.LoginActivity;
import com.BelteVo.activity_fragment.MainTabActivity;
import com.BelteVo.manager.SQLHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void refusesEmptyShowsErrMsgAndLogsIn() throws Exception {
		// These extras are expected back unchanged in the result intent once login succeeds.
		Intent request = new Intent(app(), LoginActivity.class).putExtra(MainTabActivity.INTENT_URL, "javascript:done()")
				.putExtra(MainTabActivity.MENU_POSITION, 3);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		TextView account = login.findViewById(R.id.et_account);
		TextView password = login.findViewById(R.id.et_password);
		account.setText("13800000000");
		// With the password still empty the toast is there at once, with no wait.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入账号和密码", toast());

		password.setText("bad");
		login.findViewById(R.id.btn_login).performClick();
		// The wrong-password answer arrives asynchronously, so the test waits for the second toast
		// before reading it.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("账号或密码错误", toast());
		assertFalse(app().isLogin());

		password.setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertTrue(app().isLogin());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("javascript:done()", shadowOf(login).getResultIntent().getStringExtra(MainTabActivity.INTENT_URL));
		assertEquals(3, shadowOf(login).getResultIntent().getIntExtra(MainTabActivity.MENU_POSITION, 0));
		// Success stores the account, and exactly one row is expected even after three attempts.
		Cursor c = new SQLHelper(app()).getReadableDatabase().rawQuery("select account, password from Users", null);
		assertTrue(c.moveToFirst());
		assertEquals("13800000000", c.getString(0));
		assertEquals(1, c.getCount());
	}
}
