/* Stand-in for the com.cjj pull-to-refresh widget (not served anywhere): only the members this app calls. */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**包着列表的FrameLayout：在顶部下拉时刷新，在底部上拉时加载更多
 */
public class MaterialRefreshLayout extends FrameLayout {

	private MaterialRefreshListener listener;
	private boolean loadMore = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private float downY;
	private int touchSlop;

	public MaterialRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	public void setMaterialRefreshListener(MaterialRefreshListener listener) {
		this.listener = listener;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View child = getChildAt(0);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && child != null) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && !refreshing && !child.canScrollVertically(-1)) {
				// No refresh header or progress circle is drawn in this stub, unlike the cjj
				// widget, which shows one while refreshing.
				refreshing = true;
				listener.onRefresh(this);
			} else if (dy < -touchSlop && loadMore && !loadingMore && !child.canScrollVertically(1)) {
				loadingMore = true;
				listener.onRefreshLoadMore(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void finishRefresh() {
		if (refreshing) {
			refreshing = false;
			listener.onfinish();
		}
	}

	public void finishRefreshLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			listener.onfinish();
		}
	}
}
