/*
 * Wraps the Umeng social SDK in a single lazily created instance. Building it turns off SDK
 * logging and registers WeChat, Sina Weibo and QQ Zone credentials with PlatformConfig. The share
 * overloads build ShareAction requests that either open a panel of five platforms or go straight
 * to one. All requests report to one shared listener, which shows a toast on success. When the
 * static isChapterShare flag is set and a listener is registered, it also calls
 * WeiXinShareEndListener. Activities must pass their results through onActivityResult so
 * UMShareAPI sees what comes back from the platform apps.
 */
package com.u17.phone.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.u17.phone.U17Comic;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class UmengShareAgent {

	private static final String SINA_CALLBACK_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String WEIBO_APPKEY = "YOUR_WEIBO_APPKEY";
	private static final String WEIBO_APPSECRETE = "YOUR_WEIBO_APPSECRET";
	private static final String QQ_APPID = "YOUR_QQ_APPID";
	private static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
	private static final String RENREN_APPID = "YOUR_RENREN_APPID";
	private static final String RENREN_APPKEY = "YOUR_RENREN_APPKEY";
	private static final String RENREN_SECRETKEY = "YOUR_RENREN_SECRETKEY";

	private static final String WX_APPID = "YOUR_WX_APPID";
	private static final String WX_APPSECRET = "YOUR_WX_APPSECRET";

	/**
	 * Created once, from the context given to the first getInstance call. Contexts passed in later
	 * calls are ignored.
	 */
	private static UmengShareAgent mAgent;
	private String dialogContent;
	private String dialogTargetUrl;
	private AlertDialog dialog;

	/**
	 * Public and static, so callers set it before a share. Only onResult reads it or clears it.
	 * Error and cancel leave it set, so the next successful share of any kind still notifies the
	 * listener.
	 */
	public static boolean isChapterShare = false;
	WeiXinShareEndListener mWeiXinShareEndListener;
	public interface WeiXinShareEndListener {
		void onWeiXinShareComplete();
	}

	/**
	 * The panel overloads show these five platforms in this order.
	 */
	private SHARE_MEDIA[] SHARE_PLATFORM = { SHARE_MEDIA.SINA,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE };

	public static UmengShareAgent getInstance(Context context) {
		if (mAgent == null) {
			// Using the application context keeps the long-lived instance from holding an
			// Activity.
			mAgent = new UmengShareAgent(context.getApplicationContext());
		}
		return mAgent;
	}

	private UmengShareAgent(Context context) {
		this.init(context);
	}

	private void init(Context context) {
		// Logging is switched off before the platforms are configured.
		Log.LOG = false;
		configPlatforms(context);
	}

	/**
	 * 配置各社交平台
	 *
	 * @param context
	 */
	private void configPlatforms(Context context) {
		PlatformConfig.setWeixin(WX_APPID, WEIBO_APPSECRETE);
		PlatformConfig.setSinaWeibo(WEIBO_APPKEY, WEIBO_APPSECRETE);
		PlatformConfig.setQQZone(QQ_APPID, QQ_APPKEY);
	}

	/**
	 * 直接分享，底层分享面板
	 *
	 * @param activity
	 * @param title
	 *            内容标题
	 * @param text
	 *            内容
	 * @param imageUrl
	 *            图片的url
	 * @param targeturl
	 *            跳转的url
	 */
	public void share(Activity activity, String title, String text,
			String imageUrl, String targeturl) {
		ShareContent mAllPlatformShareContent = new ShareContent();
		// Title and URL are joined with no separator: title "Ch1" and URL "u" give "Ch1u". This
		// combined entry comes first in the content list.
		mAllPlatformShareContent.mText = title + targeturl;
		mAllPlatformShareContent.mMedia = new UMImage(activity, imageUrl);

		ShareContent mPlatformShareContent = new ShareContent();
		mPlatformShareContent.mTargetUrl = targeturl;
		mPlatformShareContent.mTitle = title;
		mPlatformShareContent.mText = text;
		mPlatformShareContent.mMedia = new UMImage(activity, imageUrl);

		// Passes six contents: the combined entry, then the per-field entry five times, one for
		// each platform in SHARE_PLATFORM.
		new ShareAction(activity).setDisplayList(SHARE_PLATFORM)
				.setContentList(mAllPlatformShareContent, mPlatformShareContent,
						mPlatformShareContent, mPlatformShareContent,
						mPlatformShareContent, mPlatformShareContent)
				.setListenerList(umShareListener).open();
	}

	/**
	 * 友盟底层分享，带分享面板
	 *
	 * @param activity
	 * @param text
	 *            分享内容
	 * @param targeturl
	 *            跳转url
	 */
	public void share(Activity activity, String text, String targeturl) {
		// Sends an empty title and no image; only the text and target URL are filled.
		new ShareAction(activity).setDisplayList(SHARE_PLATFORM)
				.withTitle("").withText(text).withTargetUrl(targeturl)
				.setListenerList(umShareListener).open();
	}

	/**
	 * 分享到指定平台
	 *
	 * @param activity
	 *            Activity
	 * @param media
	 *            平台类型
	 * @param title
	 *            标题
	 * @param text
	 *            分享内容
	 * @param imageUrl
	 *            图片url
	 * @param targetUrl
	 *            跳转url
	 */
	public void share(Activity activity, SHARE_MEDIA media, String title,
			String text, String imageUrl, String targetUrl) {
		// Sina gets everything in one text field: the title, a space, the text, then the URL
		// appended directly. All other platforms get title, text and URL as separate fields.
		if (media.equals(SHARE_MEDIA.SINA)) {
			new ShareAction(activity).setPlatform(media)
					.setCallback(umShareListener)
					.withText(title + " " + text + targetUrl).withMedia(new UMImage(activity, imageUrl))
					.share();
		} else {
			new ShareAction(activity).setPlatform(media)
					.setCallback(umShareListener)
					.withTitle(title).withText(text).withTargetUrl(targetUrl).withMedia(new UMImage(activity, imageUrl))
					.share();
		}
	}

	/**
	 * 分享图片到指定平台
	 *
	 * @param activity
	 *            Activity
	 * @param title
	 *            标题
	 * @param media
	 *            平台类型
	 * @param targetUrl
	 *            跳转url
	 * @param bitmap
	 *            分享的图片
	 */
	@Deprecated
	public void share(Activity activity, String title, SHARE_MEDIA media,
			String targetUrl, Bitmap bitmap) {
		// Platforms other than QQ, WeChat and WeChat Moments get only the bitmap with a one-space
		// text. Those three also get the title and target URL.
		if (media != SHARE_MEDIA.QQ && media != SHARE_MEDIA.WEIXIN && media != SHARE_MEDIA.WEIXIN_CIRCLE) {
			new ShareAction(activity).setPlatform(media)
					.setCallback(umShareListener)
					.withText(" ").withMedia(new UMImage(activity, bitmap))
					.share();
		} else {
			new ShareAction(activity).setPlatform(media)
					.setCallback(umShareListener)
					.withTargetUrl(targetUrl).withTitle(title).withText(" ").withMedia(new UMImage(activity, bitmap))
					.share();
		}
	}

	/**
	 * 分享回调检查
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * 分享成功的回调
		 *
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// 章节分享成功后通知监听者
			if(isChapterShare && mWeiXinShareEndListener != null){
				mWeiXinShareEndListener.onWeiXinShareComplete();
			}
			// Cleared on every success, so a later share that is not a chapter share does not
			// notify.
			isChapterShare = false;

			// Uses the application object as the Context, so the toast does not depend on the
			// sharing activity.
			Toast.makeText(U17Comic.getInstance(), "分享成功啦", Toast.LENGTH_SHORT).show();
		}

		/**
		 * 分享失败的回调
		 *
		 * @param platform 平台类型
		 * @param t        所抛出的异常
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		/**
		 * 分享取消的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	/**
	 * Holds one listener, replaced by each call; passing null stops notifications.
	 */
	public void setWeiXinShareEndListener(WeiXinShareEndListener weiXinShareEndListener){
		this.mWeiXinShareEndListener = weiXinShareEndListener;
	}

	/**
	 * 将Activity收到的结果交给友盟分享SDK处理
	 * 
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// Without this forwarding, the SDK never learns the result of shares and logins that
		// return through another app.
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
}
