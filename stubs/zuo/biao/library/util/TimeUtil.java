/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.util;

/**时间工具
 */
public class TimeUtil {

	/**当前时间戳(毫秒)
	 */
	public static String getTS() {
		return String.valueOf(System.currentTimeMillis());
	}
}
