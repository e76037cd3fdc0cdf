/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**JSON解析，交给fastjson
 */
public class Json {

	/**解析JSON数组，不是该类型的数组时返回null
	 */
	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		try {
			return JSON.parseArray(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
