/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.interfaces;

/**Adapter创建和刷新的回调
 */
public interface AdapterCallBack<A> {

	A createAdapter();

	void refreshAdapter();
}
