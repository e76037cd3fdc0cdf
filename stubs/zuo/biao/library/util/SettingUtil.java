/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.util;

import android.content.Context;

/**设置
 */
public class SettingUtil {
	public static final String KEY_SERVER_ADDRESS = "KEY_SERVER_ADDRESS";
	public static final String DEFAULT_SERVER_ADDRESS = "http://app.service.example/";

	/**当前服务器地址，保存在SharedPreferences中
	 */
	public static String getCurrentServerAddress(Context context) {
		return context.getSharedPreferences("SETTING", Context.MODE_PRIVATE)
				.getString(KEY_SERVER_ADDRESS, DEFAULT_SERVER_ADDRESS);
	}
}
