/*
 * Binds a list of CircleData items into rows of three kinds, chosen by the item's type string: "A"
 * shows one image or a grid of images, "B" shows a video cover, and "C" shows a web link card.
 * Tapping a row's more icon opens an action panel whose buttons depend on the type. These buttons
 * share through the owning fragment, copy the title to the clipboard, open image, video or web
 * screens, or start downloads. A finished download calls back into a DownPicUtil listener, which
 * asks the media scanner to index the saved file and shows a toast. Views are recycled, so every
 * bind resets visibility, panel state and click listeners from the item's own data.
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

public class DataCircleAdapter extends BaseAdapter<CircleData> {
    /**
     * Intent extra keys: the first two are read by ImagePagerActivity for the image list and start
     * index, and the INTENT_ keys carry title, cover and link to WebViewOtherActivity.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_IMAGE = "INTENT_IMAGE";
    public static final String INTENT_URL = "INTENT_URL";

    private static final String STATE_POSITION = "STATE_POSITION";

    private DataCircleListFragment fragment;
    /**
     * Replaced each time a multi-image row is bound, so it only refers to the grid adapter of the
     * most recently bound such row.
     */
    private ImageGridAdapter adapter;

    /**
     * Starting values that the constructor overwrites; the 300 in imageWidthVideo is still read by
     * the constructor's own formula.
     */
    private int imageWidth = 300;
    private int imageWidthWeb = 60;
    private int padding = 60;
    private int imageWidthVideo = 300;

    public DataCircleAdapter(Activity context, DataCircleListFragment cirleListFragment) {
        super(context);
        this.fragment = cirleListFragment;
        // Single images load at 30% of the screen width, e.g. 1080 px wide gives 324.
        imageWidth = (int) (0.3 * Conf.screenWidth);
        // getDimension returns pixels as a float, and the cast truncates it.
        imageWidthWeb = (int) context.getResources().getDimension(R.dimen.share_web_image_width);
        padding = (int) context.getResources().getDimension(R.dimen.share_web_padding_right);
        // Subtracts twice the field's starting value of 300, e.g. a 1080 px screen gives 1080 -
        // 600 = 480 for the video cover.
        imageWidthVideo = Conf.screenWidth - imageWidthVideo * 2;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row carries its ViewHolder in the tag; only when there is none is a new row
        // inflated and its children looked up.
        ViewHolder viewHolder = convertView == null ? null : (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            // The parent is passed so layout params come from it, while attachToRoot is false
            // because the list attaches the row itself.
            convertView = inflater.inflate(R.layout.cirle_data_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);


            viewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            viewHolder.tv_zf = (TextView) convertView.findViewById(R.id.tv_zf);
            viewHolder.tv_bc = (TextView) convertView.findViewById(R.id.tv_bc);

            viewHolder.ll_button = (LinearLayout) convertView.findViewById(R.id.ll_button);
            viewHolder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
            viewHolder.gv_images = (GridView) convertView.findViewById(R.id.gv_images);

            viewHolder.ll_button_a = (LinearLayout) convertView.findViewById(R.id.ll_button_a);
            viewHolder.ll_button_b = (LinearLayout) convertView.findViewById(R.id.ll_button_b);
            viewHolder.ll_button_c = (LinearLayout) convertView.findViewById(R.id.ll_button_c);

            viewHolder.tv_zf_c = (TextView) convertView.findViewById(R.id.tv_zf_c);
            viewHolder.tv_bc_b = (TextView) convertView.findViewById(R.id.tv_bc_b);
            viewHolder.tv_zf_b = (TextView) convertView.findViewById(R.id.tv_zf_b);

            viewHolder.ll_web = (LinearLayout) convertView.findViewById(R.id.ll_web);
            viewHolder.tv_title_web = (TextView) convertView.findViewById(R.id.tv_title_web);
            viewHolder.iv_image_web = (ImageView) convertView.findViewById(R.id.iv_image_web);

            viewHolder.ll_video = (FrameLayout) convertView.findViewById(R.id.ll_video);
            viewHolder.iv_image_video = (ImageView) convertView.findViewById(R.id.iv_image_video);

            // Stored so the next time this view is recycled, the lookups above are skipped.
            convertView.setTag(viewHolder);
        }
        final CircleData data = getItem(position);

        final LinearLayout ll_button = viewHolder.ll_button;
        // The image list may be null, so each use below checks both null and size.
        final List<CircleImage> list = data.getImages();
        // Each type branch sets the visibility of every content section, because a recycled view
        // still shows whatever the previous item left visible.
        if (null != data.getType()) {
            if (data.getType().equals("A")) {
                viewHolder.ll_web.setVisibility(View.GONE);
                viewHolder.tv_title.setVisibility(View.VISIBLE);
                viewHolder.ll_video.setVisibility(View.GONE);
                if (list != null && list.size() > 0) {
                    if (list.size() > 1) {
                        viewHolder.ll_image.setVisibility(View.GONE);
                        viewHolder.gv_images.setVisibility(View.VISIBLE);
                        // A fresh grid adapter is built for each bind of a multi-image row.
                        adapter = new ImageGridAdapter(context, list);
                        viewHolder.gv_images.setAdapter(adapter);
                        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) viewHolder.gv_images.getLayoutParams();
                        layout.width = (int) (Conf.screenWidth * 0.9);
                        //设置为3列
                        viewHolder.gv_images.setNumColumns(3);
                        // Row count is the ceiling of size / 3; for 7 images, 7 / 3 = 2, the
                        // remainder 1 adds a row, so 3 rows.
                        int line = list.size() / 3;
                        if (list.size() % 3 > 0) {
                            line = line + 1;
                        }
                        // Four images are laid out 2 by 2 at 60% width instead of 3 + 1, so on a
                        // 1080 px screen the grid is 648 wide and 2 * 324 = 648 tall.
                        if (list.size() == 4) {
                            line = 2;
                            viewHolder.gv_images.setNumColumns(2);
                            layout.width = (int) (Conf.screenWidth * 0.6);
                        }
                        // Each row is 30% of the screen width tall, which matches the 90% width
                        // split into 3 columns, so cells come out square; 3 rows on 1080 px give
                        // 972.
                        layout.height = (int) (Conf.screenWidth * 0.3 * line);
                        viewHolder.gv_images.setLayoutParams(layout);
                    } else {
                        // If an earlier load recorded the image's displayed size, the container is
                        // fixed to it before loading; otherwise it wraps whatever arrives.
                        if (data.getImages().get(0).getShowWidth() > 0) {
                            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) viewHolder.ll_image.getLayoutParams();
                            layout.width = data.getImages().get(0).getShowWidth();
                            layout.height = data.getImages().get(0).getShowHeight();
                            viewHolder.ll_image.setLayoutParams(layout);
                        } else {
                            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) viewHolder.ll_image.getLayoutParams();
                            layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            viewHolder.ll_image.setLayoutParams(layout);
                        }
                        viewHolder.ll_image.setVisibility(View.VISIBLE);
                        // Writes the loaded size back into the item's first CircleImage, so the
                        // next bind of this item takes the fixed-size branch above; this local
                        // variable hides the field of the same name.
                        ImageLoaderUtil.ImageDownloadListener mImageDownloadListener = new ImageLoaderUtil.ImageDownloadListener() {
                            @Override
                            public void onDownloaded(String uri, int with, int height) {
                                data.getImages().get(0).setShowWidth(with);
                                data.getImages().get(0).setShowHeight(height);
                            }
                        };
                        viewHolder.gv_images.setVisibility(View.GONE);
                        ImageLoaderUtil.loadImage(viewHolder.iv_image, data.getImages().get(0).getImageUrl(), 0, imageWidth, mImageDownloadListener);
                    }
                } else {
                    viewHolder.ll_image.setVisibility(View.GONE);
                    viewHolder.gv_images.setVisibility(View.GONE);
                }
            }

            // Video rows hide both image sections and the web card, and load only the first
            // image's small URL as the cover.
            if (data.getType().equals("B")) {
                viewHolder.ll_image.setVisibility(View.GONE);
                viewHolder.gv_images.setVisibility(View.GONE);
                viewHolder.ll_web.setVisibility(View.GONE);
                viewHolder.tv_title.setVisibility(View.VISIBLE);
                viewHolder.ll_video.setVisibility(View.VISIBLE);
                if (list != null && list.size() > 0) {
                    ImageLoaderUtil.loadImage(viewHolder.iv_image_video, data.getImages().get(0).getSmallImageUrl(), 0, imageWidthVideo, null);
                }
            }
            // Web rows hide the main title and show the title inside the card instead, with a
            // square thumbnail at the dimension-based width.
            if (data.getType().equals("C")) {
                viewHolder.ll_video.setVisibility(View.GONE);
                viewHolder.tv_title.setVisibility(View.GONE);

                viewHolder.ll_image.setVisibility(View.GONE);
                viewHolder.gv_images.setVisibility(View.GONE);
                viewHolder.ll_web.setVisibility(View.VISIBLE);
                viewHolder.tv_title_web.setText(data.getTitle());
                if (list != null && list.size() > 0) {
                    ImageLoaderUtil.loadImageSquare(viewHolder.iv_image_web, list.get(0).getSmallImageUrl(), 0, imageWidthWeb, null);
                }
            }
        }

        // The action panel starts collapsed on every bind, since a recycled row may have been left
        // open.
        ll_button.setVisibility(View.GONE);
        // The title is set even for web rows, where tv_title is hidden.
        viewHolder.tv_title.setText(StringUtil.getTrimedString(data.getTitle()));
        viewHolder.tv_createTime.setText(StringUtil.getNoBlankString(data.getCreateTime()));

        // Tapping the single image opens the pager with only the first image's full-size URL, at
        // index 0.
        if (list != null && list.size() > 0) {
            viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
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

        // Toggles the panel between GONE and VISIBLE; the share and save handlers below also close
        // it.
        viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_button.getVisibility() == View.GONE) {
                    ll_button.setVisibility(View.VISIBLE);
                } else {
                    ll_button.setVisibility(View.GONE);
                }
            }
        });
        // Only the buttons of the item's own type get listeners here; the button groups of the
        // other types are hidden further down.
        if (null != data.getType()) {
            if (data.getType().equals("A")) {
                viewHolder.tv_zf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_button.setVisibility(View.GONE);
                        // Several images are shared to the timeline together with the title. A
                        // single image instead has its title copied to the clipboard and goes
                        // through the fragment's share sheet. An empty or missing list does nothing.
                        if (list != null && list.size() > 1) {
                            //分享朋友圈
                            //设置标题
                            WxUtil.shareMultiplePictureToTimeLine(context, list, data.getTitle());
                        } else {
                            if (list != null && list.size() == 1) {
                                //复制进粘贴板
                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setText(data.getTitle());
                                fragment.showShare(0, data.getTitle(), data.getTitle(), list.get(0).getImageUrl(), list.get(0).getSmallImageUrl());
                            }
                        }
                    }
                });
                // Saving starts one download per image in the list.
                viewHolder.tv_bc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_button.setVisibility(View.GONE);
                        if (list != null && list.size() > 0) {
                            saveImages(list);
                        }
                    }
                });
            } else if (data.getType().equals("B")) {
                // Video share passes 2 as the first argument, the link URL, and the first image's
                // small URL as the cover; an item without images shares nothing.
                viewHolder.tv_zf_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_button.setVisibility(View.GONE);
                        if (list != null && list.size() > 0) {
                            String cover = "";
                            if (list.size() > 0) {
                                cover = list.get(0).getSmallImageUrl();
                            }
                            // The first argument is 0 for single-image share, 2 here and 1 for web
                            // share.
                            fragment.showShare(2, data.getTitle(), data.getTitle(), data.getLinkUrl(), cover);
                        }
                    }
                });

                // Tapping the video area opens VideoSurface with the link under the "url" extra.
                viewHolder.ll_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(context, VideoSurface.class);
                        it.putExtra("url", data.getLinkUrl());
                        context.startActivity(it);
                    }
                });
                // Copies the title to the clipboard even when there is no link; a download starts
                // only for a non-blank link, and its callback scans the file as video.
                viewHolder.tv_bc_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_button.setVisibility(View.GONE);
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setText(data.getTitle());
                        if (!StringUtils.isBlank(data.getLinkUrl())) {
                            Toast.makeText(context, "内容复制,视频开始下载", Toast.LENGTH_SHORT).show();
                            DownPicUtil.downPic(data.getLinkUrl(), downFinishListener);
                        }
                    }
                });
            } else if (data.getType().equals("C")) {
                // Tapping the card opens WebViewOtherActivity with title, cover and link.
                viewHolder.ll_web.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_button.setVisibility(View.GONE);
                        Intent it = new Intent(context, WebViewOtherActivity.class);
                        it.putExtra(INTENT_TITLE, data.getTitle());
                        // A web item without images passes an empty image address.
                        it.putExtra(INTENT_IMAGE, list != null && list.size() > 0 ? list.get(0).getSmallImageUrl() : "");
                        it.putExtra(INTENT_URL, data.getLinkUrl());
                        context.startActivity(it);
                    }
                });
                // Web share passes 1 as the first argument, the link URL and the first small image
                // as cover; nothing happens without images.
                viewHolder.tv_zf_c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_button.setVisibility(View.GONE);
                        if (list != null && list.size() > 0) {
                            String cover = "";
                            if (list.size() > 0) {
                                cover = list.get(0).getSmallImageUrl();
                            }
                            fragment.showShare(1, data.getTitle(), data.getTitle(), data.getLinkUrl(), cover);
                        }
                    }
                });
            }
        }


        // For each of A, B and C, exactly one of the three button groups is shown; a null type
        // hides all three.
        if (data.getType() != null) {
            if (data.getType().equals("A")) {
                viewHolder.ll_button_a.setVisibility(View.VISIBLE);
                viewHolder.ll_button_b.setVisibility(View.GONE);
                viewHolder.ll_button_c.setVisibility(View.GONE);
            } else if (data.getType().equals("B")) {
                viewHolder.ll_button_a.setVisibility(View.GONE);
                viewHolder.ll_button_b.setVisibility(View.VISIBLE);
                viewHolder.ll_button_c.setVisibility(View.GONE);
            } else if (data.getType().equals("C")) {
                viewHolder.ll_button_a.setVisibility(View.GONE);
                viewHolder.ll_button_b.setVisibility(View.GONE);
                viewHolder.ll_button_c.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.ll_button_a.setVisibility(View.GONE);
            viewHolder.ll_button_b.setVisibility(View.GONE);
            viewHolder.ll_button_c.setVisibility(View.GONE);
        }

        // The row built above is passed to the base class's getView, and its result is returned.
        return super.getView(position, convertView, parent);
    }

    /**
     * Holds the child views found once per inflated row, so rebinding does no lookups.
     */
    static class ViewHolder {
        public ImageView iv_image;
        public TextView tv_title;
        public TextView tv_createTime;

        public ImageView iv_more;
        public TextView tv_zf;
        public TextView tv_bc;

        public LinearLayout ll_button;
        public LinearLayout ll_image;
        public LinearLayout ll_web;
        public FrameLayout ll_video;

        public LinearLayout ll_button_a;
        public LinearLayout ll_button_b;
        public LinearLayout ll_button_c;

        public TextView tv_zf_c;
        public TextView tv_bc_b;
        public TextView tv_zf_b;

        public TextView tv_title_web;
        public ImageView iv_image_web;
        public ImageView iv_image_video;

        public GridView gv_images;
    }


    /**
     * Scales the height to keep the aspect ratio at the new width, e.g. 600 by 400 scaled to 300
     * gives 400 * 0.5 = 200. Non-numeric input falls back to 100. A width of "0" does not throw,
     * because the float division gives Infinity, which casts to Integer.MAX_VALUE.
     */
    private int getImageHeight(String width, String height, int wNew) {
        int hNew = 100;
        try {
            int w = Integer.parseInt(width);
            int h = Integer.parseInt(height);
            hNew = (int) (h * ((float) wNew / w));
        } catch (Exception e) {

        }
        return hNew;
    }

    /**
     * Downloads run independently, and each completion fires imageDownFinishListener on its own,
     * so one toast shows per saved image.
     */
    private void saveImages(List<CircleImage> data) {
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                DownPicUtil.downPic(data.get(i).getImageUrl(), imageDownFinishListener, "image");
            }
        }
    }

    /**
     * Called with the saved file's path; the path is given to the media scanner first so the image
     * shows up in the gallery, then reported in a toast.
     */
    DownPicUtil.DownFinishListener imageDownFinishListener = new DownPicUtil.DownFinishListener() {

        @Override
        public void getDownPath(final String s) {
            //通知相册更新
            refreshPicture(s);
            toast("图片保存成功！" + s);
        }
    };
    /**
     * Prints the URI and rescans it as an image; it is separate from the local listener of the
     * same name in getView.
     */
    ImageLoaderUtil.ImageDownloadListener mImageDownloadListener = new ImageLoaderUtil.ImageDownloadListener() {
        @Override
        public void onDownloaded(String uri, int with, int height) {
            System.out.println("----" + uri);
            refreshPicture(uri);
        }
    };

    /**
     * Scans one file per instance: the constructor connects, the scan is issued only once
     * onMediaScannerConnected reports the connection, and the connection is closed after the scan
     * completes.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }

    }

    /**
     * API level 19 is Android 4.4 (KitKat), which decides how refreshPicture notifies the media
     * store.
     */
    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * After a video download, the file is scanned with a video MIME type and a scan broadcast is
     * also sent for its file URI before the toast.
     */
    private DownPicUtil.DownFinishListener downFinishListener = new DownPicUtil.DownFinishListener() {
        @Override
        public void getDownPath(final String s) {
            String[] paths = {s};
            String[] mimeTypes = {"video/*"};
            MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(s))));
            toast("视频保存成功！");
        }
    };

    /**
     * Broadcasts a media-scan request for the file URI built from the path.
     */
    public static void scanPhotos(String filePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    private void refreshPicture(String path) {
        if (hasKitkat()) {
            String[] imageUrl = new String[]{path};
            String[] fileType = new String[]{"image/*"};
            MediaScannerConnection.scanFile(context, imageUrl, fileType, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, final Uri uri) {
                    scanPhotos(path, context);
                }
            });
            scanPhotos(path, context);
        } else {
            // 4.4以下系统只要启动mediascanner服务即可
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        }
    }

    /**
     * Returns the name between the last slash and the last dot, e.g. "/sdcard/pic/a.b.jpg" gives
     * "a.b", or null if either is missing. The last dot must come after the last slash, or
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

    /**
     * Shows a short toast using the adapter's context.
     */
    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
