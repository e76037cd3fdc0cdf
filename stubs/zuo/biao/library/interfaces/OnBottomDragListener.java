/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.interfaces;

/**底部左右滑动的回调
 */
public interface OnBottomDragListener {

	void onDragBottom(boolean rightToLeft);
}
