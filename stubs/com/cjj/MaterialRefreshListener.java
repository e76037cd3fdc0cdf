/* Stand-in for the com.cjj pull-to-refresh widget (not served anywhere): only the members this app calls. */
package com.cjj;

/**下拉刷新、上拉加载的回调
 */
public interface MaterialRefreshListener {

	void onRefresh(MaterialRefreshLayout materialRefreshLayout);

	void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);

	void onfinish();
}
