/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.util;

/**字符串判断
 */
public class StringUtils {

	/**null、空串或只有空白时为true
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() <= 0;
	}
}
