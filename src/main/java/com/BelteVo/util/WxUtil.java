/*
 * Shares images, videos and web pages to WeChat through the static IWXAPI api, which must be set
 * before any share. Each share downloads the cover with DownPicUtil and scales it to a 120x120
 * thumbnail. The SendMessageToWX request is then sent from the download callback on the main
 * thread. shareImage first downloads the image itself, so it runs two downloads in sequence.
 * shareMultiplePictureToTimeLine instead downloads every image with DownThread and opens WeChat's
 * timeline share screen with their file URIs.
 */
package com.BelteVo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.BelteVo.model.CircleImage;
import com.BelteVo.service.DownThread;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信分享
 * scene 1 微信好友，0 朋友圈
 */
public class WxUtil {
	/**
	 * Not assigned here; send uses it only after the thumbnail download finishes, so it must be
	 * set before then.
	 */
	public static IWXAPI api;
	private static final int THUMB_SIZE = 120;

	public static void shareImage(final int scene, final String title, final String desc, String url, final String cover) {
		DownPicUtil.downPic(url, new DownPicUtil.DownFinishListener() {
			@Override
			public void getDownPath(String path) {
				// The downloaded file is decoded into a bitmap that becomes the message's image
				// object.
				send(scene, new WXImageObject(BitmapFactory.decodeFile(path)), title, desc, cover);
			}
		});
	}

	public static void shareVideo(int scene, String title, String desc, String url, String cover) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = url;
		send(scene, video, title, desc, cover);
	}

	public static void shareWeb(int scene, String title, String desc, String url, String cover) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		send(scene, webpage, title, desc, cover);
	}

	/**
	 * 下载缩略图后发送给微信
	 */
	private static void send(final int scene, final WXMediaMessage.IMediaObject mediaObject, final String title
			, final String desc, String cover) {
		DownPicUtil.downPic(cover, new DownPicUtil.DownFinishListener() {
			@Override
			public void getDownPath(String path) {
				WXMediaMessage msg = new WXMediaMessage(mediaObject);
				msg.title = title;
				msg.description = desc;
				// Scaled to exactly 120x120 regardless of the cover's aspect ratio; true enables
				// filtering.
				msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), THUMB_SIZE, THUMB_SIZE, true));
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current millisecond time serves as the transaction ID.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// Scene 1 goes to a chat; every other value, not only 0, goes to the timeline.
				req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
		});
	}

	/**
	 * 下载多张图片后，带标题分享到朋友圈
	 */
	public static void shareMultiplePictureToTimeLine(final Context context, List<CircleImage> list, final String title) {
		String[] files = new String[list.size()];
		for (int i = 0; i < files.length; i++) {
			// Full image URLs, in list order.
			files[i] = list.get(i).getImageUrl();
		}
		new DownThread(context).addDownloadList(files, new DownThread.DownLoadListener() {
			@Override
			public void onDownloaded(ArrayList<CircleImage> images) {
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for (CircleImage image : images) {
					// Each downloaded image's getImageUrl is used as a local file path.
					uris.add(Uri.fromFile(new File(image.getImageUrl())));
				}
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				// The explicit component opens WeChat's timeline share screen directly, with no
				// chooser.
				intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
				intent.setType("image/*");
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				// The "Kdescription" extra carries the caption text.
				intent.putExtra("Kdescription", title);
				context.startActivity(intent);
			}
		});
	}
}
