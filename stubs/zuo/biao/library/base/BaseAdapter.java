/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**Adapter基类
 */
public class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Activity context;
	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();

	public BaseAdapter(Activity context) {
		this.context = context;
		inflater = context.getLayoutInflater();
	}

	/**刷新列表，null为空列表
	 */
	public void refresh(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
