/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zuo.biao.library.R;
import zuo.biao.library.interfaces.OnBottomDragListener;

/**底部tab Activity基类
 */
public abstract class BaseBottomTabActivity extends FragmentActivity {

	protected Activity context;
	protected LayoutInflater inflater;
	protected TextView tvBaseTitle;
	protected int currentPosition = 0;
	/**退出时的动画
	 */
	protected int exitAnim = 0;

	private View[][] selectViews;
	private Fragment[] fragments;
	private ClickListener clickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = getLayoutInflater();
	}

	public void setContentView(int layoutResID, OnBottomDragListener listener) {
		// The drag listener is ignored, so onDragBottom is never called in this stub, unlike the
		// zuo.biao.library framework, which reports horizontal swipes near the bottom of the
		// screen to it.
		super.setContentView(layoutResID);
	}

	public void initView() {
		tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
	}

	public void initData() {
	}

	public void initEvent() {
	}

	protected abstract int[] getTabClickIds();

	protected abstract int[][] getTabSelectIds();

	public abstract int getFragmentContainerResId();

	protected abstract Fragment getFragment(int position);

	protected abstract void selectTab(int position);

	public abstract Activity getActivity();

	/**设置底部tab，点击第i个时先询问ClickListener
	 */
	public void setMenuView(View[] clickViews, View[][] selectViews) {
		if (fragments != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					transaction.remove(fragment);
				}
			}
			transaction.commitNow();
		}
		this.selectViews = selectViews;
		fragments = new Fragment[clickViews.length];
		for (int i = 0; i < clickViews.length; i++) {
			final int position = i;
			clickViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener == null || clickListener.onStartCheck(position)) {
						selectFragment(position);
					} else {
						clickListener.onEndCheck(position);
					}
				}
			});
		}
		selectFragment(currentPosition < clickViews.length ? currentPosition : 0);
	}

	/**显示第position个tab的fragment，隐藏其它的
	 */
	public Fragment selectFragment(int position) {
		if (fragments == null) {
			return null;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (fragments[position] == null) {
			fragments[position] = getFragment(position);
			if (fragments[position] == null) {
				return null;
			}
			transaction.add(getFragmentContainerResId(), fragments[position]);
		}
		for (int i = 0; i < fragments.length; i++) {
			if (i != position && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
			for (View[] views : selectViews) {
				views[i].setSelected(i == position);
			}
		}
		transaction.show(fragments[position]).commitNow();
		currentPosition = position;
		selectTab(position);
		return fragments[position];
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void showShortToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void finish() {
		super.finish();
		if (exitAnim != 0) {
			overridePendingTransition(0, exitAnim);
		}
	}

	/**tab点击检查
	 */
	public interface ClickListener {
		boolean onStartCheck(int position);

		void onEndCheck(int position);
	}
}
