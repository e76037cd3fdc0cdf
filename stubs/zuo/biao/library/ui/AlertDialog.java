/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.ui;

import android.content.Context;
import android.content.DialogInterface;

/**提示对话框
 */
public class AlertDialog {

	private android.app.AlertDialog.Builder builder;

	public AlertDialog(Context context, String title, String message, boolean showNegativeButton
			, final int requestCode, final OnDialogButtonClickListener listener) {
		builder = new android.app.AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDialogButtonClick(requestCode, true);
						}
					}
				});
		if (showNegativeButton) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onDialogButtonClick(requestCode, false);
					}
				}
			});
		}
	}

	public void show() {
		builder.show();
	}

	/**按钮点击回调
	 */
	public interface OnDialogButtonClickListener {
		void onDialogButtonClick(int requestCode, boolean isPositive);
	}
}
