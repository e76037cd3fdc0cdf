/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.base;

/**数据模型基类
 */
public abstract class BaseModel {

	/**数据是否正确
	 */
	public abstract boolean isCorrect();
}
