/*
 * Bottom dialog offering five share targets (WeChat Moments, QQ, WeChat, Weibo, QZone) through the
 * Umeng ShareAction API. Callers fill in title, content, URL, image and mode with the setters
 * before showing it. A tap dismisses the dialog and, for WeChat targets, first checks that WeChat
 * is installed. share2 then resolves fallback title and URL and builds the ShareAction according
 * to shareMode and platform. Umeng reports the result to umShareListener, which shows toasts,
 * forwards to the optional ShareListener and, on success only, reports the shared URL to the
 * server.
 */
package com.u17.commonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.u17.commonui.dialog.BottomTopBaseCustomDialog;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.utils.ContextUtil;
import com.u17.utils.SdkVersionUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * 友盟分享
 */
public class UmengShareShell extends BottomTopBaseCustomDialog<UmengShareShell> {
    private static final boolean DEBUG = false;
    private static final String TAG = "UmengShareShell";

    /**
     * shareMode picks the builder share2 calls; any other value makes share2 send nothing.
     */
    public static final int MODE_PLAIN = 0;         // 纯文本分享
    public static final int MODE_WEB = 1;           // 网页分享
    public static final int MODE_IMAGE = 2;         // 图片分享

    private LinearLayout parentLayout;
    private ImageView cancelButton;
    private LinearLayout friendsButton;
    private LinearLayout qqButton;
    private LinearLayout weixinButton;
    private LinearLayout weiboButton;
    private LinearLayout qqZoneButton;


    /**
     * Used for inflation, toasts, UMImage and the WeChat check; share2 creates a ShareAction only
     * when this is an Activity.
     */
    private Context mContext;

    /*分享相关*/
    private int shareMode = MODE_PLAIN;
    private String title;
    /**
     * shareTitle and targetUrl are recomputed by share2 from title and webUrl on every share, and
     * reportShare reads targetUrl afterwards.
     */
    private String shareTitle; // 分享显示的标题
    private String content;
    private String webUrl;
    private String targetUrl; // 分享的URL地址
    private String imagePath;
    private String imageUrl;
    private Bitmap shareBitmap;
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Optional; every callback checks it for null before use.
     */
    private ShareListener shareListener;
    /**
     * Rebuilt for each share in share2 and then configured by one of the builder methods.
     */
    private ShareAction shareAction;


    public interface ShareListener {
        void onSuccess(final String successMsg);
        void onFailure(final String errMsg);
        void onCancel2(final String cancelMsg);
    }

    @Override
    public View createContentView(ViewGroup parent) {
        View contentView;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Screen width converted to dp: a 1080 px wide screen at density 2 gives 540 dp and so
        // gets the large layout.
        int maxHeight = ContextUtil.px2dip(mContext, ContextUtil.getScreenWidth(mContext));
        if (maxHeight >= 500)
            contentView = mInflater.inflate(R.layout.ui_share_view_shell_large, null);
        else
            contentView = mInflater.inflate(R.layout.ui_share_view_shell, null);

        friendsButton = (LinearLayout) contentView.findViewById(R.id.id_crop_share_friends);
        qqButton = (LinearLayout) contentView.findViewById(R.id.id_crop_share_qq);
        weixinButton = (LinearLayout) contentView.findViewById(R.id.id_crop_share_weixin);
        weiboButton = (LinearLayout) contentView.findViewById(R.id.id_crop_share_weibo);
        qqZoneButton = (LinearLayout) contentView.findViewById(R.id.id_crop_share_qq_zone);
        cancelButton = (ImageView) contentView.findViewById(R.id.id_shoot_share_pic_cancel);
        parentLayout = (LinearLayout) contentView.findViewById(R.id.id_crop_share_parent);

        // 初始化分享的配置信息
        ActivityResultDispatcher.register(mContext);
        // Turning off split touches stops two share buttons from receiving simultaneous touches on
        // KitKat and later.
        if (SdkVersionUtils.isKitKatOrLater()) {
            parentLayout.setMotionEventSplittingEnabled(false);
        }

        return contentView;
    }

    @Override
    public void onLayoutReady() {
        // Relies on createContentView having already assigned these view fields.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // All five targets share one listener, which tells them apart by view id.
        friendsButton.setOnClickListener(shareClickListener);
        qqButton.setOnClickListener(shareClickListener);
        weixinButton.setOnClickListener(shareClickListener);
        weiboButton.setOnClickListener(shareClickListener);
        qqZoneButton.setOnClickListener(shareClickListener);


    }

    public UmengShareShell(Context context) {
        super(context,1);
        this.mContext = context;
    }


    // 以下为设置分享的内容。

    public void setShareMode(int mode) {
        this.shareMode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        if (TextUtils.isEmpty(content))
            this.content = " ";
        this.content = content;
    }

    public void setTargetUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareBitmap(Bitmap bitmap) {
        this.shareBitmap = bitmap;
    }

    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismissing first closes the dialog even when the WeChat check aborts the share.
            dismiss();

            SHARE_MEDIA platform = null;
            int id = v.getId();
            if (id == R.id.id_crop_share_friends) {
                // WeChat targets abort here when initWindow reports that WeChat is missing.
                if (initWindow())
                    return;
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (id == R.id.id_crop_share_qq) {
                platform = SHARE_MEDIA.QQ;
            } else if (id == R.id.id_crop_share_weixin) {
                if (initWindow())
                    return;
                platform = SHARE_MEDIA.WEIXIN;
            } else if (id == R.id.id_crop_share_weibo) {
                platform = SHARE_MEDIA.SINA;
            } else if (id == R.id.id_crop_share_qq_zone) {
                platform = SHARE_MEDIA.QZONE;
            }

            // An unknown view id leaves platform null, so nothing is shared.
            if (platform != null) {
                share2(platform);
            }
        }
    };

    /**
     * 判断环境
     * @return false 环境正常可以继续向下执行
     *         true 环境异常，阻断程序
     */
    private boolean initWindow() {
        // The app must be installed and must also support the API; otherwise a toast asks the user
        // to install it and the share stops.
        if (!isWeixinAvailable(mContext)) {
            Toast.makeText(mContext, "请安装微信，再分享", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private boolean isWeixinAvailable(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**** 分享部分 ******/
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            String msg = "分享成功";
            // WeChat and Moments results skip the toast, but the listener is still told.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            } else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
            if (shareListener != null) {
                shareListener.onSuccess(msg);
            }
            // Only a successful share is reported to the server; errors and cancels are not.
            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure text comes from string resources, while the success and cancel texts are
            // literals.
            String msg = mContext.getResources().getString(R.string.share_failure);
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            } else {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
            if (shareListener != null) {
                shareListener.onFailure(msg);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String msg = "分享取消";
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            } else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
            if (shareListener != null) {
                shareListener.onCancel2(msg);
            }
        }

    };

    private void share2(SHARE_MEDIA platform) {
        // 创建shareAction实例
        if (mContext instanceof Activity)
            shareAction = new ShareAction((Activity) mContext);
        // Empty title or URL falls back to fixed defaults, so later builders and reportShare never
        // see an empty value.
        shareTitle = TextUtils.isEmpty(title) ? "示例漫画" : title;
        targetUrl = TextUtils.isEmpty(webUrl) ? "http://www.comics.example" : webUrl;
        // Plain and image modes both end in shareText; web mode uses its own per-platform layout.
        switch (shareMode) {
            case MODE_PLAIN:
                // 纯文本分享
                shareText(platform);
                break;

            case MODE_IMAGE:
                // 带图片的文本分享
                shareWithImage(platform);
                break;

            case MODE_WEB:
                // 带标题的网页分享
                shareWithTitle(platform);
                break;
        }
    }

    /**
     * 具有标题的网页分享
     */
    private void shareWithTitle(SHARE_MEDIA platform) {

        // QQ and both WeChat targets get the shortened title, the URL and empty text. QZone also
        // gets shortened content. Weibo gets the full title and fixed text with no URL. Any other
        // platform gets only empty text.
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareAction.withTitle(getShortTitle())
                    .withTargetUrl(targetUrl)
                    .withText("");
        } else if (platform == SHARE_MEDIA.QZONE) {
            shareAction.withTitle(getShortTitle())
                    .withTargetUrl(targetUrl)
                    .withText(getShortContent());
        } else if (platform == SHARE_MEDIA.SINA) {
            shareAction.withTitle(shareTitle);
            shareAction.withText("示例漫画");
        } else { // 纯文本分享了
            shareAction.withText("");
        }

        // The image is attached after the text fields and before the platform and callback are set
        // and share() is called.
        attachImage(); // 设置图片
        shareAction.setCallback(umShareListener)
                .setPlatform(platform)
                .share();
    }

    /**
     * 带图片的文本分享
     */
    private void shareWithImage(SHARE_MEDIA platform) {
        // The image must be attached first, because shareText ends by sending.
        attachImage();
        shareText(platform);
    }

    /**
     * 设置图片
     */
    private void attachImage() {
        // Priority is bitmap, then local path, then URL; with none set the share goes out without
        // media.
        if (shareBitmap != null) {
            shareAction.withMedia(new UMImage(mContext, shareBitmap));
        } else if (!TextUtils.isEmpty(imagePath)) {
            shareAction.withMedia(new UMImage(mContext, imagePath));
        } else if (!TextUtils.isEmpty(imageUrl)) {
            shareAction.withMedia(new UMImage(mContext, imageUrl));
        }
    }

    /**
     * 设置文本内容分享
     */
    private void shareText(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.SINA) {
            shareAction.withText(buildSinaText()); // 微博要带URL
        } else if (platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.QQ) {
            shareAction.withTitle(getShortTitle())
                    .withText(getShortContent())
                    .withTargetUrl(targetUrl);
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // With content present, Moments shows it as both title and text; otherwise the
            // resolved title fills both.
            if(!TextUtils.isEmpty(content))
                shareAction.withTitle(content)
                        .withText(content)
                        .withTargetUrl(targetUrl);
            else
                shareAction.withTitle(shareTitle)
                        .withText(shareTitle)
                        .withTargetUrl(targetUrl);
        } else {
            shareAction.withTitle(shareTitle)
                    .withText(content)
                    .withTargetUrl(targetUrl);
        }
        // Every branch ends here, so each platform is sent exactly once per call.
        shareAction.setPlatform(platform)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 微博文本
     */
    private String buildSinaText() {
        // Title, URL and content are joined with no separators.
        String text = shareTitle + targetUrl + content;
        // Texts of 140 characters or more become 136 characters plus "...", so a 150-character
        // text ends up 139 long.
        if (text.length() >= 140) { // 文本超过140的话就截取
            text = text.substring(0, 136) + "...";
        }
        return text;
    }

    /**
     * 长度最长不超过30个字
     * @return 短文本
     */
    private String getShortContent() {
        if (TextUtils.isEmpty(content))
            return "示例漫画";
        // A 40-character content becomes its first 26 characters plus "...", which is 29
        // characters in total.
        return content.length() <= 30 ? content
                : content.substring(0, 26) + "...";
    }

    /**
     * 长度最长不超过20个字
     * @return 短标题
     */
    private String getShortTitle() {
        if (TextUtils.isEmpty(shareTitle))
            return "";
        // A 25-character title becomes 16 characters plus "...", 19 in total; titles of 20 or
        // fewer are kept whole.
        return shareTitle.length() <= 20 ? shareTitle
                : shareTitle.substring(0, 16) + "...";
    }

    private void reportShare() {
        // Reports only for a logged-in user with a target URL; otherwise it returns silently.
        if (DataTypeUtils.isEmpty(U17UserCfg.getLoginKey())
                || U17UserCfg.getCurrentUser() == null
                || TextUtils.isEmpty(targetUrl)) {
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        // NO_WRAP keeps the Base64 text free of line breaks in the request parameter.
        hashMap.put("data", Base64.encodeToString(targetUrl.getBytes(), Base64.NO_WRAP));
        String url = U17NetCfg.getShareUrl(getContext());
        // Both loader callbacks are empty, so the report's outcome never reaches the user or the
        // ShareListener.
        GsonVolleyLoaderFactory.createObjectLoader(getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.GsonLoaderCallback<Object>() {
            @Override
            public void onSuccess(Object cls) {
            }

            @Override
            public void onError(int errCode, String errMessage) {
            }
        }, this, null, hashMap);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding of results.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
