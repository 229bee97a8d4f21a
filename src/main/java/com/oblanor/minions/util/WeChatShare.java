/*
 * Sends text, web page and image shares to WeChat through its SDK and reports each result as a
 * local broadcast. getInstance keeps one instance and API object built from the first context it
 * gets. share parses a string into a ShareContent and picks the message type from it. Text is sent
 * at once, while web page and image shares first fetch a bitmap in an AsyncTask and send from its
 * callback on the main thread.
 */
package com.oblanor.minions.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.oblanor.minions.model.ShareContent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WeChatShare {
	private static IWXAPI api;
	private static WeChatShare instance;
	private static Context appContext;
	private int scene;
	/**
	 * Static fields initialise in order, so SCENE_SESSION is 5001, SCENE_TIMELINE is 5002 and
	 * requestSeed ends at 5002.
	 */
	public static int requestSeed = 5000;
	public static final int SCENE_SESSION   = ++requestSeed; // 会话
	public static final int SCENE_TIMELINE  = ++requestSeed; // 朋友圈
	
	public static WeChatShare getInstance(Context context) {
		synchronized(WeChatShare.class) {
			// Only the first call's context and API object are kept, and later calls get the same
			// instance whatever context they pass.
			if (instance == null) {
				appContext = context;
				api = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", true);
				instance = new WeChatShare();
			}
		}
		return instance;
	}
	
	public void share(int scene, String shareContent) {
		dispatch(scene, ShareContent.parse(shareContent));
	}
	
	private void dispatch(int scene, final ShareContent shareContent) {
		// The scene lives on the shared instance; shareContent reads it once, so a share started
		// while an earlier image load is still pending leaves that earlier share's scene alone.
		this.scene = scene;
		shareContent(shareContent);
	}
	
	public interface BitmapCallback {
		void onBitmapLoaded(Bitmap bitmap);
	}
	
	private void shareContent(final ShareContent shareContent) {
		final int scene = this.scene;
		// A type matching none of the three branches sends nothing and broadcasts nothing.
		if (ShareContent.TEXT.equals(shareContent.getType())) { // 文本消息
			WXTextObject textObject = new WXTextObject();
			textObject.text = shareContent.getTitle();
			WXMediaMessage mediaMessage = new WXMediaMessage();
			mediaMessage.mediaObject = textObject;
			// A text share carries the title both as the text and as the description.
			mediaMessage.description = shareContent.getTitle(); 
			sendMessage(mediaMessage, scene);
		} else if (ShareContent.WEBPAGE.equals(shareContent.getType())) { // 网页消息
			new BitmapLoadTask(shareContent.getPicUrl(), new BitmapCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					WXWebpageObject webpageObject = new WXWebpageObject();
					webpageObject.webpageUrl = shareContent.getDataUrl();
					WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject); // 注意这里是 WXWebpageObject
					mediaMessage.title = shareContent.getTitle();
					mediaMessage.description = shareContent.getDescription();
					mediaMessage.setThumbImage(bitmap);
					sendMessage(mediaMessage, scene);
				}
			}).execute();
		} else if (ShareContent.BITMAP.equals(shareContent.getType())) { // 图片消息
			new BitmapLoadTask(shareContent.getPicUrl(), new BitmapCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					// 注意这里是 WXImageObject
					WXImageObject imageObject = new WXImageObject(bitmap);
					WXMediaMessage mediaMessage = new WXMediaMessage();
					mediaMessage.mediaObject = imageObject;
					mediaMessage.setThumbImage(bitmap);
					sendMessage(mediaMessage, scene);
				}
			}).execute();
		}
	}
	
	class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap>{
		String url;
		BitmapCallback callback;
		
		public BitmapLoadTask(String url, BitmapCallback callback) {
			this.url = url;
			this.callback = callback;
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			return decodeImage();
		}
		
		protected Bitmap decodeImage() {
			// Runs on the worker thread, and whatever it returns, null included, reaches the
			// callback through onPostExecute on the main thread.
			return BitmapUtils.fetchBitmap(url, true, appContext);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			deliverBitmap(bitmap);
		}
		
		protected void deliverBitmap(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if(callback != null) {
				callback.onBitmapLoaded(bitmap);
			}
		}
	}

	private void sendMessage(WXMediaMessage message, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A random UUID gives each request its own transaction id.
		req.transaction = UUID.randomUUID().toString();
		req.message = message;
		// Only SCENE_SESSION maps to a chat session, and any other value, SCENE_TIMELINE included,
		// goes to the timeline.
		req.scene = SCENE_SESSION == scene ? 
				SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// The success or failure action follows sendReq's boolean result, and listeners receive
		// exactly one of the two actions per send.
		if(api.sendReq(req)) {
			LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.credit100.share.sucess"));
		}else {
			LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.credit100.share.fail"));
		}
	}
}
