/*
 * Binds feed items into list rows, choosing one of three layouts by the item's type: "A" shows one
 * image or a grid of several, "B" a video cover, and "C" a web link card. Each type also gets its
 * own group of action buttons for sharing, saving or copying. The curr_button and t_title fields
 * are shared by all rows, so opening one row's action panel or selecting one title first clears
 * the previous one. Sharing and the copy popup go to the host fragment. Saved images and videos
 * are downloaded through DownPicUtil, whose listeners then ask the media scanner to index each
 * file so the gallery can see it.
 */
package com.BelteVo.activity_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BelteVo.R;
import com.BelteVo.adapter.ImageGridAdapter;
import com.BelteVo.application.Conf;
import com.BelteVo.model.CircleData;
import com.BelteVo.model.CircleImage;
import com.BelteVo.util.DownPicUtil;
import com.BelteVo.util.WxUtil;
import com.BelteVo.view.WebViewOtherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.StringUtils;

/**
 * 信息流适配器
 *
 */
public class DataCircleAdapterV2 extends BaseAdapter<CircleData> {
	/**
	 * 图片地址
	 */
	public static final String INTENT_IMAGE = "INTENT_IMAGE";
	/**
	 * 网络地址
	 */
	public static final String INTENT_URL = "INTENT_URL";
	private static final String STATE_POSITION = "STATE_POSITION";

	/**
	 * Replaced on every bind of a multi-image row, so it only ever holds the grid adapter created
	 * last.
	 */
	private ImageGridAdapter adapter;
	/**
	 * Action panel of the row whose more icon was tapped last; it is shared across rows so that
	 * opening another row's panel can hide this one.
	 */
	private LinearLayout curr_button;
	/**
	 * Title view last selected by a long press; unSelectText clears its selection.
	 */
	private TextView t_title;
	private DataCircleListFragmentV2 fragment;

	/**
	 * 标题
	 */
	static final String INTENT_TITLE = "INTENT_TITLE";
	/**
	 * Placeholder value; the constructor overwrites it with 30% of the screen width.
	 */
	private int imageWidth=300;
	private int imageWidthWeb=60;
	private int padding=60;
	/**
	 * Its initial 300 is read once by the constructor, which sets it to screen width minus 600, so
	 * a 1080 px screen gives 480.
	 */
	private int imageWidthVideo=300;
	/**
	 * Conf.screenWidth must already be set, since every width here is derived from it; for
	 * example, 1080 gives imageWidth = (int)(1080*0.3) = 324.
	 */
	public DataCircleAdapterV2(Activity context,DataCircleListFragmentV2 fragment) {
		super(context);
		this.fragment=fragment;
		imageWidth=(int)(Conf.screenWidth*0.3);
		imageWidthWeb=(int) context.getResources().getDimension(R.dimen.share_web_image_width);
		padding=(int) context.getResources().getDimension(R.dimen.share_web_padding_right);
		imageWidthVideo=Conf.screenWidth-imageWidthVideo*2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its ViewHolder as its tag; only a null holder triggers a new
		// inflate and view lookup.
		ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
		if (holder == null) {
			convertView = inflater.inflate(R.layout.cirle_data_item, parent, false);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
			holder.iv_more= (ImageView) convertView.findViewById(R.id.iv_more);
			holder.tv_zf= (TextView) convertView.findViewById(R.id.tv_zf);
			holder.tv_bc= (TextView) convertView.findViewById(R.id.tv_bc);
			holder.ll_button= (LinearLayout) convertView.findViewById(R.id.ll_button);
			holder.ll_image= (LinearLayout) convertView.findViewById(R.id.ll_image);
			holder.gv_images= (GridView) convertView.findViewById(R.id.gv_images);
			holder.ll_button_a= (LinearLayout) convertView.findViewById(R.id.ll_button_a);
			holder.ll_button_b= (LinearLayout) convertView.findViewById(R.id.ll_button_b);
			holder.ll_button_c= (LinearLayout) convertView.findViewById(R.id.ll_button_c);
			holder.tv_zf_c= (TextView) convertView.findViewById(R.id.tv_zf_c);
			holder.tv_bc_b= (TextView) convertView.findViewById(R.id.tv_bc_b);
			holder.tv_zf_b= (TextView) convertView.findViewById(R.id.tv_zf_b);
			holder.ll_web=(LinearLayout) convertView.findViewById(R.id.ll_web);
			holder.tv_title_web=(TextView) convertView.findViewById(R.id.tv_title_web);
			holder.iv_image_web=(ImageView) convertView.findViewById(R.id.iv_image_web);
			holder.ll_video=(FrameLayout) convertView.findViewById(R.id.ll_video);
			holder.iv_image_video=(ImageView) convertView.findViewById(R.id.iv_image_video);
			holder.ll_main=(LinearLayout) convertView.findViewById(R.id.ll_main);
			convertView.setTag(holder);
		}
		final CircleData data = getItem(position);

		// Held in a final local so the click listeners below toggle this row's own panel.
		final LinearLayout ll_button=holder.ll_button;

		// May be null or empty; every use below checks for that first.
		final List<CircleImage> list=data.getImages();

		// A null type runs none of these branches, so the media views keep the visibility left on
		// the recycled row.
		if(data.getType()!=null){
			if(data.getType().equals("A")){
				holder.ll_web.setVisibility(View.GONE);
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.ll_video.setVisibility(View.GONE);
				if(list!=null&&list.size()>0){
					// Two or more images go into the grid; exactly one goes into the single-image
					// container.
					if(list.size()>1){
						holder.ll_image.setVisibility(View.GONE);
						holder.gv_images.setVisibility(View.VISIBLE);
						adapter=new ImageGridAdapter(context,list);
						holder.gv_images.setAdapter(adapter);
						// The cast requires the grid's parent to be a LinearLayout.
						LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.gv_images.getLayoutParams();
						params.width=(int)(Conf.screenWidth*0.9);
						holder.gv_images.setNumColumns(3);

						// Rows are size/3 rounded up, so 5 images give 1 + 1 = 2 rows and 7 give
						// 3.
						int line=list.size()/3;
						if(list.size()%3>0){
							line++;
						}
						// Four images are laid out as 2 by 2 in a narrower grid rather than as 3 +
						// 1.
						if(list.size()==4){
							line=2;
							holder.gv_images.setNumColumns(2);
							params.width=(int)(Conf.screenWidth*0.6);
						}
						// Each row gets 30% of the screen width in height; on a 1080 px screen, 2
						// rows give 648 px.
						params.height=(int)(Conf.screenWidth*0.3*line);
						holder.gv_images.setLayoutParams(params);
					}else{
						// A positive showWidth means an earlier download recorded this image's
						// size, so the container is given that size before loading.
						if(data.getImages().get(0).getShowWidth()>0){
							LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.ll_image.getLayoutParams();
							params.width=data.getImages().get(0).getShowWidth();
							params.height=data.getImages().get(0).getShowHeight();
							holder.ll_image.setLayoutParams(params);
						}else{
							LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.ll_image.getLayoutParams();
							params.width=LinearLayout.LayoutParams.WRAP_CONTENT;
							params.height=LinearLayout.LayoutParams.WRAP_CONTENT;
							holder.ll_image.setLayoutParams(params);
						}
						holder.ll_image.setVisibility(View.VISIBLE);
						// 记住单图的显示尺寸，下次复用时直接设置
						ImageLoaderUtil.ImageDownloadListener mImageDownloadListener = new ImageLoaderUtil.ImageDownloadListener() {
							@Override
							public void onDownloaded(String path, int width, int height) {
								data.getImages().get(0).setShowWidth(width);
								data.getImages().get(0).setShowHeight(height);
							}
						};

						holder.gv_images.setVisibility(View.GONE);
						ImageLoaderUtil.loadImage(holder.iv_image,
								data.getImages().get(0).getImageUrl(),
								0,
								imageWidth,mImageDownloadListener);

					}
				}else{
					holder.ll_image.setVisibility(View.GONE);
					holder.gv_images.setVisibility(View.GONE);
				}
			}else if(data.getType().equals("B")){
				holder.ll_image.setVisibility(View.GONE);
				holder.gv_images.setVisibility(View.GONE);
				holder.ll_web.setVisibility(View.GONE);
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.ll_video.setVisibility(View.VISIBLE);
				if(list!=null&&list.size()>0){
					ImageLoaderUtil.loadImage(holder.iv_image_video,
							data.getImages().get(0).getSmallImageUrl(),
							0,
							imageWidthVideo,null);
				}
			}else if(data.getType().equals("C")){
				holder.ll_video.setVisibility(View.GONE);
				holder.tv_title.setVisibility(View.GONE);
				holder.ll_image.setVisibility(View.GONE);
				holder.gv_images.setVisibility(View.GONE);
				holder.ll_web.setVisibility(View.VISIBLE);
				holder.tv_title_web.setText(data.getTitle());
				if(list!=null&&list.size()>0){
					ImageLoaderUtil.loadImageSquare(holder.iv_image_web,
							list.get(0).getSmallImageUrl(),
							0,
							imageWidthWeb,null);
				}
			}
		}




		// Each bind starts with the panel hidden, so a recycled row does not appear with the
		// previous item's panel open.
		ll_button.setVisibility(View.INVISIBLE);
		// Tapping anywhere on the row hides whichever panel is currently open.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(curr_button!=null){
					curr_button.setVisibility(View.GONE);
				}
			}
		});

		holder.tv_title.setText(StringUtil.getTrimedString(data.getTitle()));
		holder.tv_createTime.setText(StringUtil.getNoBlankString(data.getCreateTime()));
		if(list!=null&&list.size()>0){
			// Opens the pager with a list holding only the first image's URL, starting at index 0.
			holder.iv_image.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(list.get(0).getImageUrl());
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra(EXTRA_IMAGE_URLS, urls);
					intent.putExtra(EXTRA_IMAGE_INDEX, 0);
					context.startActivity(intent);
				}
			});
		}

		holder.iv_more.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides a panel opened on another row before toggling this one.
				if(curr_button!=null&&curr_button!=ll_button){
					curr_button.setVisibility(View.GONE);
				}
				// Opens a panel that is not visible (INVISIBLE or GONE) and hides an open one with
				// INVISIBLE, so the panel keeps its space in the row.
				if(ll_button.getVisibility()!=View.VISIBLE){
					ll_button.setVisibility(View.VISIBLE);
				}else{
					ll_button.setVisibility(View.INVISIBLE);
				}
				curr_button=ll_button;
			}
		});

		if(data.getType()!=null){
			if(data.getType().equals("A")){
				// Several images are shared together through WxUtil. A single image copies the
				// title to the clipboard and opens the fragment's share with mode 0 and both image
				// URLs. No images does nothing.
				holder.tv_zf.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						ll_button.setVisibility(View.INVISIBLE);
						if(list!=null&&list.size()>1){
							WxUtil.shareMultiplePictureToTimeLine(context,
									list,data.getTitle());
						}else if(list!=null&&list.size()==1){
							ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(data.getTitle());
							fragment.showShare(0, data.getTitle(), data.getTitle(), list.get(0).getImageUrl(),
									list.get(0).getSmallImageUrl());
						}
					}
				});

				// Saves every image of the item; each finished download triggers its own scan and
				// toast.
				holder.tv_bc.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						ll_button.setVisibility(View.INVISIBLE);
						//保存到SD卡
						if(list!=null&&list.size()>0){
							saveImages(list);
						}
					}
				});
			}else if(data.getType().equals("B")){

				// Shares the video link with mode 2, using the first image's small URL as the
				// cover; without images nothing is shared.
				holder.tv_zf_b.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ll_button.setVisibility(View.INVISIBLE);
						if(list!=null&&list.size()>0){
							String cover="";
							if(list.size()>0){
								cover=list.get(0).getSmallImageUrl();
							}
							fragment.showShare(2, data.getTitle(), data.getTitle(), data.getLinkUrl(),
									cover);
						}
					}
				});

				// Starts the player with the item's link under the "url" extra.
				holder.ll_video.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,VideoSurface.class);
						intent.putExtra("url", data.getLinkUrl());
						context.startActivity(intent);
					}
				});

				// Always copies the title; the video download starts only when the link is not
				// blank, and downFinishListener then scans the file.
				holder.tv_bc_b.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ll_button.setVisibility(View.INVISIBLE);
						ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(data.getTitle());
						if(!StringUtils.isBlank(data.getLinkUrl())){
							Toast.makeText(context, "内容复制,视频开始下载", Toast.LENGTH_SHORT).show();
							DownPicUtil.downPic(data.getLinkUrl(), downFinishListener);
						}
					}
				});
			}else if(data.getType().equals("C")){

				// Opens the in-app web page with the title, the cover (empty when there are no
				// images) and the link.
				holder.ll_web.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ll_button.setVisibility(View.INVISIBLE);
						//跳转
						Intent intent = new Intent(context, WebViewOtherActivity.class);
						intent.putExtra(INTENT_TITLE, data.getTitle());
						intent.putExtra(INTENT_IMAGE, list!=null&&list.size()>0?list.get(0).getSmallImageUrl():"");
						intent.putExtra(INTENT_URL, data.getLinkUrl());
						context.startActivity(intent);
					}
				});

				// Shares the link with mode 1, with the same cover rule as the video share.
				holder.tv_zf_c.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ll_button.setVisibility(View.INVISIBLE);
						if(list!=null&&list.size()>0){
							String cover="";
							if(list.size()>0){
								cover=list.get(0).getSmallImageUrl();
							}
							fragment.showShare(1, data.getTitle(), data.getTitle(), data.getLinkUrl(),
									cover);
						}
					}
				});
			}
		}

		// Shows only the button group matching the type; a null type hides all three.
		if(data.getType()!=null){
			if(data.getType().equals("A")){
				holder.ll_button_a.setVisibility(View.VISIBLE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if(data.getType().equals("B")){
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.VISIBLE);
				holder.ll_button_c.setVisibility(View.GONE);
			}else if(data.getType().equals("C")){
				holder.ll_button_a.setVisibility(View.GONE);
				holder.ll_button_b.setVisibility(View.GONE);
				holder.ll_button_c.setVisibility(View.VISIBLE);
			}
		}else{
			holder.ll_button_a.setVisibility(View.GONE);
			holder.ll_button_b.setVisibility(View.GONE);
			holder.ll_button_c.setVisibility(View.GONE);
		}

		final TextView title=holder.tv_title;
		// Clears any earlier selection and open panel, marks this title selected, and asks the
		// fragment for a copy popup anchored on the title.
		holder.tv_title.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				unSelectText();
				title.setSelected(true);
				t_title=title;
				fragment.showCopy(StringUtil.getTrimedString(data.getTitle()),v);
				// Returning false reports the long click as not consumed.
				return false;
			}
		});

		// Tapping the row body undoes the long-press selection and closes the copy popup.
		holder.ll_main.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				title.setSelected(false);
				fragment.hideCopy();
			}
		});


		// The bound row is handed to the base class, and its result is what the list receives.
		return super.getView(position, convertView, parent);
	}

	/**
	 * Scales the height so the aspect ratio is kept at newWidth; width "400", height "300" and
	 * newWidth 200 give 300*0.5 = 150. Strings that do not parse fall back to 100.
	 */
	private int getImageHeight(String width,String height,int newWidth){

		int newHight=100;

		try{
			int w=Integer.parseInt(width);
			int h=Integer.parseInt(height);
			newHight=(int)(h*((float)newWidth/w));
		}catch (Exception e) {
		}

		return newHight;
	}


	/**
	 * Runs once for each saved image: it indexes the file in the gallery, then shows its path.
	 */
	DownPicUtil.DownFinishListener imageDownFinishListener = new DownPicUtil.DownFinishListener() {

		@Override
		public void getDownPath(String file) {
			refreshPicture(file);
			toast("图片保存成功！"+file);
		}
	};




	/**
	 * Indexes a downloaded file once the image loader reports its path.
	 */
	ImageLoaderUtil.ImageDownloadListener mImageDownloadListener = new ImageLoaderUtil.ImageDownloadListener() {
		@Override
		public void onDownloaded(String path, int width, int height) {
			// file图片
			System.out.println("----"+path);
			refreshPicture(path);
		}
	};


	/**
	 * Starts one independent download per image, tagged "image"; the downloads finish in no
	 * guaranteed order.
	 */
	private void saveImages(List<CircleImage> list){
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				DownPicUtil.downPic(list.get(i).getImageUrl(),
						imageDownFinishListener,"image");
			}
		}
	}

	/**判断是否是4.4及以上系统*/
	public static boolean hasKitkat()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Constructing it starts the whole sequence: it connects, scans the one file once the
	 * connection is up, and disconnects after that scan completes. scanFile is only called from
	 * the connected callback because it needs a live connection.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection mMs;
		private File mFile;
		public SingleMediaScanner(Context context, File f)
		{
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}
		@Override
		public void onMediaScannerConnected()
		{
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}
		@Override
		public void onScanCompleted(String path, Uri uri)
		{
			mMs.disconnect();
		}
	}
	/**
	 * 通知相册更新刷新图片
	 * @param filePath 图片保存的地址
	 * @param context 上下文
	 */
	public static void scanPhotos(String filePath,Context context)
	{
		// Asks the system media scanner, by broadcast, to index the single file at filePath.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(filePath);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	/**
	 * Indexes the saved video both by a direct scan with a video MIME type and by the scan
	 * broadcast before confirming the save.
	 */
	private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {

		@Override
		public void getDownPath(String file) {
			MediaScannerConnection.scanFile(context, new String[] { file }, new String[] { "video/*" }, null);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file))));
			toast("视频保存成功！");
		}
	};

	private void refreshPicture(String path){
		if(hasKitkat()) {
			MediaScannerConnection.scanFile(context,
					new String[] { path }, new String[] { "image/*" },
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							//向相册中发送广播   通知相册刷新
							scanPhotos(path,context);
						}
					});
			scanPhotos(path,context);
		}else{
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
					+ path)));
		}
	}


	/**
	 * Returns the text between the last slash and the last dot, so "/sdcard/pics/a.jpg" gives "a".
	 * A path missing either character gives null. The last dot must come after the last slash, or
	 * substring throws.
	 */
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}

	private void toast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Caches a row's child views once per inflate, so rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public ImageView iv_image,iv_image_web,iv_image_video; // 图片
		public FrameLayout ll_video;//视频
		public TextView tv_title,tv_title_web,tv_zf,tv_bc,tv_zf_c,tv_bc_b,tv_zf_b; // 标题和按钮
		public TextView tv_createTime; // 创建日期
		public ImageView iv_more;
		public LinearLayout ll_button,ll_button_a,ll_button_b,ll_button_c,ll_image,ll_web,ll_main;
		public GridView gv_images;

	}

	/**消除选中效果*/
	public void unSelectText(){
		// Hides the open panel with INVISIBLE, keeping its space in the row, unlike the row tap,
		// which uses GONE.
		if(t_title!=null){
			t_title.setSelected(false);
		}
		if(curr_button!=null){
			curr_button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Intent extra中图片地址集合的key
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	/**
	 * Intent extra中图片当前位置index(images中的index)的key
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";

}
