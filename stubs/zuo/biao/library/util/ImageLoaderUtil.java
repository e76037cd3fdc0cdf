/* Stand-in for the zuo.biao.library app framework (not served anywhere): only the members this app calls. */
package zuo.biao.library.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**图片加载，交给Universal Image Loader
 */
public class ImageLoaderUtil {

	/**按width宽度等比显示图片
	 * @param type 0 原图
	 */
	public static void loadImage(ImageView iv, String uri, int type, int width, ImageDownloadListener listener) {
		load(iv, uri, width, false, listener);
	}

	/**按width宽度显示裁剪成正方形的图片
	 */
	public static void loadImageSquare(ImageView iv, String uri, int type, int width, ImageDownloadListener listener) {
		load(iv, uri, width, true, listener);
	}

	private static void load(final ImageView iv, String uri, final int width, final boolean square
			, final ImageDownloadListener listener) {
		iv.setScaleType(square ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(uri, iv, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				int height = square ? width : width * bitmap.getHeight() / bitmap.getWidth();
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.width = width;
				params.height = height;
				iv.setLayoutParams(params);
				if (listener != null) {
					listener.onDownloaded(imageUri, width, height);
				}
			}
		});
	}

	/**图片加载完成的回调
	 */
	public interface ImageDownloadListener {
		void onDownloaded(String uri, int width, int height);
	}
}
