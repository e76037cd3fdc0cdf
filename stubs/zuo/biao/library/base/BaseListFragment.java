/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.List;

import zuo.biao.library.R;
import zuo.biao.library.interfaces.AdapterCallBack;

/**列表Fragment基类
 */
public abstract class BaseListFragment<T, LV extends AbsListView, A extends ListAdapter> extends BaseFragment {

	protected LV lvBaseList;
	protected List<T> list;
	protected A adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResID) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(layoutResID);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		lvBaseList = (LV) findViewById(R.id.lvBaseList);
	}

	public abstract void setList(List<T> list);

	/**第一次创建adapter并设置给列表，然后刷新
	 */
	public void setList(AdapterCallBack<A> callBack) {
		if (adapter == null) {
			adapter = callBack.createAdapter();
			lvBaseList.setAdapter(adapter);
		}
		callBack.refreshAdapter();
	}

	public abstract void getListAsync(int page);

	/**刷新，获取第一页
	 */
	public void onRefresh() {
		getListAsync(1);
	}
}
