/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.util;

/**字符串工具
 */
public class StringUtil {

	/**是否不为空，trim为true时去掉两端空白后再判断
	 */
	public static boolean isNotEmpty(Object object, boolean trim) {
		if (object == null) {
			return false;
		}
		String s = String.valueOf(object);
		return (trim ? s.trim() : s).length() > 0;
	}

	/**去掉两端空白，null返回""
	 */
	public static String getTrimedString(String s) {
		return s == null ? "" : s.trim();
	}

	/**去掉所有空白，null返回""
	 */
	public static String getNoBlankString(String s) {
		return s == null ? "" : s.replaceAll("\\s", "");
	}
}
