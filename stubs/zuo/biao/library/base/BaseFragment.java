/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	protected Activity context;
	protected View view;
	protected LayoutInflater inflater;
	protected ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		this.inflater = inflater;
		this.container = container;
		return view;
	}

	public void setContentView(int layoutResID) {
		view = inflater.inflate(layoutResID, container, false);
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	public void initView() {
	}

	public void initData() {
	}

	public void initEvent() {
	}
}
