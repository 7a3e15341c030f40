/*
 * A sliding bottom dialog offering five share targets, built on the Umeng ShareAction API. A tap
 * on a target is debounced, then checked for WeChat where needed, then handed to one of three
 * builders chosen by shareMode. Each builder fills a fresh ShareAction and starts the share. The
 * shared listener reports the outcome to the host BaseActivity and to an optional ShareCallback.
 * After a success it posts the Base64 target URL to the server if a user is logged in. The setters
 * only store fields and are read at tap time, so configuration must be complete before the user
 * picks a target.
 */
package com.u17.commonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u17.TrackUtil;
import com.u17.commonui.dialog.SlideDialog;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject.ObjectLoadCallback;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.DeviceUtils;
import com.u17.utils.LogUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

/**
 * 分享控件
 * <p>
 * Usage:
 * step 1> init
 * shareDialog = new ShareDialog(this, entrance);
 * <p>
 * step 2> config
 * shareDialog.setShareMode(ShareDialog.MODE_PLATFORM);
 * shareDialog.setShareTitle("分享标题");
 * shareDialog.setDescription("描述");
 * shareDialog.setShareUrl(url);
 * with one of setImageUrl/setThumbnail/setImagePath
 * <p>
 * step 3> show
 * shareDialog.show();
 */

public class ShareDialog extends SlideDialog<ShareDialog> {

    /**
     * 来自阅读页
     */
    public static final int STYLE_READING = 0;

    /**
     * 默认样式
     */
    public static final int STYLE_DEFAULT = 1;

    /**
     * 网页分享，不带图片
     */
    public static final int MODE_PLAIN = 0;

    /**
     * 按平台区分的分享
     */
    public static final int MODE_PLATFORM = 1;

    /**
     * 网页分享，带图片
     */
    public static final int MODE_THUMBNAIL = 2;

    public static final String TYPE_COMIC = "comic";

    public static final String TYPE_BOOK = "book";

    public static final String TYPE_COMMUNITY = "community";

    protected static final String TAG = "UmengShareShell";

    protected static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Cast to BaseActivity for toasts and loading dialogs in the click and listener paths. Any
     * other Context fails there with ClassCastException.
     */
    protected Context hostContext;
    protected String entrance;
    protected ViewGroup friendsLayout;
    protected ViewGroup qqLayout;
    protected ViewGroup weixinLayout;
    protected ViewGroup weiboLayout;
    protected ViewGroup qqZoneLayout;
    protected ViewGroup extraLayout;
    protected ViewGroup parentLayout;
    /**
     * Selects the branch in performShare: MODE_PLAIN attaches no image, MODE_PLATFORM builds
     * per-platform content, and MODE_THUMBNAIL sends web cards with an image.
     */
    protected int shareMode = MODE_PLAIN;
    protected ShareAction shareAction;

    protected int style = STYLE_DEFAULT;

    /**
     * Resolved from shareTitle on every share, falling back to a fixed default when shareTitle is
     * empty.
     */
    protected String title;

    /**
     * Resolved from shareUrl on every share with a fixed fallback, so reportShare always has a
     * value after a share.
     */
    protected String targetUrl;

    /**
     * 分享数据
     */
    protected String shareTitle;

    protected String description;

    protected String shareUrl;

    protected String imageUrl;

    protected String imagePath;

    protected Bitmap thumbnail;

    /**
     * Empty by default, and tracking fires only for comic or book. setComicId switches it to
     * comic, but novels need an explicit setCategory(TYPE_BOOK).
     */
    protected String category = "";

    protected String novelId;

    protected String novelType;

    protected String comicId;

    protected String comicType;

    protected String chapterId;

    /**
     * When true, onStart skips the progress dialog. The result toasts still appear.
     */
    private boolean silent = false;

    protected ShareCallback callback;

    public ShareDialog(Context context, String entrance) {
        super(context, STYLE_DEFAULT);
        this.hostContext = context;
        this.entrance = entrance;
        ActivityResultDispatcher.register(context);
    }

    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    public void setShareTitle(String title) {
        shareTitle = title;
    }

    public void setDescription(final String desc) {
        if(TextUtils.isEmpty(desc)) {
            description = " ";
        }
        description = desc;
    }

    public void setShareUrl(String url) {
        shareUrl = url;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void setThumbnail(Bitmap bmp) {
        thumbnail = bmp;
    }

    public void setSilent(boolean var) {
        silent = var;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public String getNovelId() {
        return novelId;
    }

    public void setNovelType(String novelType) {
        this.novelType = novelType;
    }

    public String getNovelType() {
        return novelType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setComicId(String comicId) {
        setCategory(TYPE_COMIC);
        this.comicId = comicId;
    }

    public void setComicType(String comicType) {
        this.comicType = comicType;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Only STYLE_READING has an effect. createContentView then paints the panel and all five
     * target cells with the reading background.
     */
    public ShareDialog(Context context, int style, String entrance) {
        this(context, entrance);
        this.style = style;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View createContentView(ViewGroup parent) {
        // The large layout is used when the screen width, converted by
        // DensityUtils.getDisplayWidthDp, is at least 500. Otherwise the standard layout is
        // inflated.
        LayoutInflater layoutInflater = (LayoutInflater) hostContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int width = DensityUtils.getScreenWidthPx(hostContext);
        int dp = DensityUtils.getDisplayWidthDp(hostContext, width);
        View root;
        if (dp >= 500) {
            root = layoutInflater.inflate(R.layout.ui_share_view_shell_large, null);
        } else {
            root = layoutInflater.inflate(R.layout.ui_share_view_shell, null);
        }
        // These lookups fill the fields that initViews and onShareClick depend on, so this method
        // must run before initViews.
        friendsLayout = (ViewGroup) root.findViewById(R.id.id_crop_share_friends);
        qqLayout = (ViewGroup) root.findViewById(R.id.id_crop_share_qq);
        weixinLayout = (ViewGroup) root.findViewById(R.id.id_crop_share_weixin);
        weiboLayout = (ViewGroup) root.findViewById(R.id.id_crop_share_weibo);
        qqZoneLayout = (ViewGroup) root.findViewById(R.id.id_crop_share_qq_zone);

        parentLayout = (ViewGroup)root.findViewById(R.id.id_crop_share_parent);
        // 在需要的设备上禁止拆分触摸事件
        if (DeviceUtils.shouldDisableMotionSplitting()) {
            parentLayout.setMotionEventSplittingEnabled(false);
        }

        // The same reading color is applied to the parent and to every cell, so cells that have
        // their own background in the layout still blend in.
        if (style == STYLE_READING) {
            parentLayout.setBackgroundColor(
                    getContext().getResources().getColor(R.color.bg_read));
            friendsLayout.setBackgroundColor(
                    getContext().getResources().getColor(R.color.bg_read));
            qqLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bg_read));
            weixinLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bg_read));
            weiboLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bg_read));
            qqZoneLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bg_read));
        }

        return root;
    }

    /**
     * extraLayout is never assigned in this class, so it gets the listener only when a subclass
     * sets it before this point.
     */
    @Override
    public void initViews() {
        friendsLayout.setOnClickListener(clickListener);
        qqLayout.setOnClickListener(clickListener);
        weixinLayout.setOnClickListener(clickListener);
        weiboLayout.setOnClickListener(clickListener);
        qqZoneLayout.setOnClickListener(clickListener);
        if (extraLayout != null) {
            extraLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Set after every tap, including taps that onShareClick rejected through the debounce or the
     * WeChat check.
     */
    protected boolean shareClicked;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // The share starts before dismiss, so the toast and loading dialog are shown against
            // the host while the dialog is closing.
            VdsAgent.onClick(this, v);
            onShareClick(v);
            dismiss();
            shareClicked = true;
        }
    };

    private long lastShareTime;

    public void onShareClick(View v) {
        /**
         * prevent multiple click
         */
        if (System.currentTimeMillis() - lastShareTime < 1000) {
            return;
        }
        lastShareTime = System.currentTimeMillis();

        int id = v.getId();
        SHARE_MEDIA channel = null;
        String chan = "";
        // Maps the view id to a Umeng platform and a channel label for tracking. Both WeChat
        // targets stop with a toast when WeChat is missing, so no share or event happens. An
        // unknown id leaves channel null and does nothing.
        if (id == R.id.id_crop_share_friends) {
            if (!isWeixinInstalled(hostContext)) {
                ((BaseActivity) hostContext).showToast2("请安装微信，再分享");
                return;
            }
            channel = SHARE_MEDIA.WEIXIN_CIRCLE;
            chan = "朋友圈";
        } else if (id == R.id.id_crop_share_qq) {
            channel = SHARE_MEDIA.QQ;
            chan = "QQ好友";
        } else if (id == R.id.id_crop_share_weixin) {
            if (!isWeixinInstalled(hostContext)) {
                ((BaseActivity) hostContext).showToast2("请安装微信，再分享");
                return;
            }
            channel = SHARE_MEDIA.WEIXIN;
            chan = "微信";
        } else if (id == R.id.id_crop_share_weibo) {
            channel = SHARE_MEDIA.SINA;
            chan = "微博";
        } else if (id == R.id.id_crop_share_qq_zone) {
            channel = SHARE_MEDIA.QZONE;
            chan = "QQ空间";
        }
        if (channel != null) {
            performShare(channel);

            // Logged-in users add their user id to the event. Comic events carry comic and chapter
            // ids, novel events carry the novel id prefixed with "novelId-", and any other
            // category logs nothing.
            UserEntity userEntity = UserManager.getCurrentUser();
            if (userEntity != null) {
                if (category.equals(TYPE_COMIC)) {
                    TrackUtil.trackEventWithParams("fenxiang_click",
                            "fenxiang_rukou_var", entrance,
                            "fenxiang_userid_var", userEntity.getUserId(),
                            "fenxiang_qudao_var", chan,
                            "manhua_id_var", comicId,
                            "manhua_type_var", comicType,
                            "chapterId_var", chapterId);
                } else if (category.equals(TYPE_BOOK)) {
                    TrackUtil.trackEventWithParams("fenxiang_click",
                            "fenxiang_rukou_var", entrance,
                            "fenxiang_userid_var", userEntity.getUserId(),
                            "fenxiang_qudao_var", chan,
                            "xiaoshuo_id_var", "novelId-" + novelId,
                            "xiaoshuo_type_var", novelType);
                }
            } else {
                if (category.equals(TYPE_COMIC)) {
                    TrackUtil.trackEventWithParams("fenxiang_click",
                            "fenxiang_rukou_var", entrance,
                            "fenxiang_qudao_var", chan,
                            "manhua_id_var", comicId,
                            "manhua_type_var", comicType,
                            "chapterId_var", chapterId);
                } else if (category.equals(TYPE_BOOK)) {
                    TrackUtil.trackEventWithParams("fenxiang_click",
                            "fenxiang_rukou_var", entrance,
                            "fenxiang_qudao_var", chan,
                            "xiaoshuo_id_var", "novelId-" + novelId,
                            "xiaoshuo_type_var", novelType);
                }
            }
        }
    }

    /**
     * Creates a new WeChat API instance on each check and asks it whether the app is installed.
     */
    private boolean isWeixinInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
        return api.isWXAppInstalled();
    }

    /**
     * An unknown shareMode resolves title and URL but shares nothing.
     */
    private void performShare(SHARE_MEDIA shareMedia) {
        if (hostContext == null) {
            return;
        }
        if (hostContext instanceof Activity) {
            shareAction = new ShareAction((Activity) hostContext);
        }
        title = TextUtils.isEmpty(shareTitle) ? "示例漫画" : shareTitle;
        targetUrl = TextUtils.isEmpty(shareUrl) ? "http://www.comics.example" : shareUrl;
        switch (shareMode) {
            case MODE_PLAIN:
                shareToPlatform(shareMedia, null);
                break;
            case MODE_PLATFORM:
                shareForPlatform(shareMedia);
                break;
            case MODE_THUMBNAIL:
                shareWithBuiltImage(shareMedia);
                break;
            default:
                break;
        }
    }

    private void shareWithBuiltImage(SHARE_MEDIA shareMedia) {
        UMImage shareImage = buildShareImage();
        shareToPlatform(shareMedia, shareImage);
    }

    /**
     * QQ and both WeChat targets get a web card with the shortened title and no description. QZone
     * adds the shortened description, Weibo sends only the title as text, and any other platform
     * sends the fixed text. Any image is then also attached as separate media, after the card.
     */
    private void shareForPlatform(SHARE_MEDIA shareMedia) {
        UMImage image = buildShareImage();
        if (shareMedia == SHARE_MEDIA.QQ
                || shareMedia == SHARE_MEDIA.WEIXIN
                || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareAction.withMedia(buildWebMedia(targetUrl, buildTitle(), "", image));
        } else if (shareMedia == SHARE_MEDIA.QZONE) {
            String tAurl = targetUrl;
            UMWeb web = buildWebMedia(tAurl, buildTitle(), buildDescription(), image);
            shareAction.withMedia(web);
        } else if (shareMedia == SHARE_MEDIA.SINA) {
            shareAction.withText(title);
        } else {
            shareAction.withText("示例漫画");
        }

        if (image != null) {
            shareAction.withMedia(image);
        }

        shareAction
                .setCallback(shareListener)
                .setPlatform(shareMedia)
                .share();
    }

    /**
     * Weibo gets one combined text line. QQ and QZone get the shortened title and description.
     * WeChat Moments uses the description as both title and description when present, and the
     * title otherwise. Plain WeChat gets the full title and description untrimmed.
     */
    private void shareToPlatform(SHARE_MEDIA shareMedia, UMImage builtImage) {
        if (shareMedia == SHARE_MEDIA.SINA) {
            shareAction.withText(buildWeiboText());
        } else if (shareMedia == SHARE_MEDIA.QZONE
                || shareMedia == SHARE_MEDIA.QQ) {
            shareAction.withMedia(buildWebMedia(targetUrl, buildTitle(), buildDescription(), builtImage));
        } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (!TextUtils.isEmpty(description)) {
                shareAction.withMedia(buildWebMedia(targetUrl, description, description, builtImage));
            } else {
                shareAction.withMedia(buildWebMedia(targetUrl, title, title, builtImage));
            }
        } else {
            shareAction.withMedia(buildWebMedia(targetUrl, title, description, builtImage));
        }
        shareAction
                .setPlatform(shareMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * The sources are tried in order: thumbnail, then imageUrl, then imagePath, then null. A
     * thumbnail also gets a small thumb 70 dp wide that keeps its aspect ratio. At density 3, for
     * example, a 400x600 bitmap gives a ratio of 1.5, a width of 210 px and a thumb 315 px high.
     */
    private UMImage buildShareImage() {
        if (thumbnail != null) {
            UMImage image = new UMImage(hostContext, thumbnail);
            int shareSize = DensityUtils.dipToPx(AppConfig.getContext(), 70.0F);
            float xishu = (float) thumbnail.getHeight() / thumbnail.getWidth();
            int newHeight = (int) (shareSize * xishu);
            Bitmap bitmap = scaleBitmap(thumbnail, shareSize, newHeight);
            UMImage thumb = new UMImage(hostContext, bitmap);
            image.setThumb(thumb);
            return image;
        } else if (!TextUtils.isEmpty(imageUrl)) {
            return new UMImage(hostContext, imageUrl);
        } else if (!TextUtils.isEmpty(imagePath)) {
            return new UMImage(hostContext, imagePath);
        }
        return null;
    }

    /**
     * Text of 140 characters or more is cut to its first 136 characters plus "...". A
     * 150-character line therefore becomes 139 characters.
     */
    private String buildWeiboText() {
        String text = title + " " + targetUrl + " " + description;
        if (text.length() >= 140) {
            return text.substring(0, 136) + "...";
        }
        return text;
    }

    /**
     * An empty description becomes the fixed default. Up to 30 characters are kept as they are.
     * Longer text keeps 26 characters plus "...", so a 45-character description becomes 29
     * characters.
     */
    private String buildDescription() {
        if (TextUtils.isEmpty(description)) {
            return "示例漫画";
        }
        final int LENGTH = 30;
        if (description.length() <= LENGTH) {
            return description;
        }
        return description.substring(0, LENGTH - 4) + "...";
    }

    /**
     * An empty title returns "", which buildWebMedia then replaces with the default. Titles over
     * 20 characters keep 16 characters plus "...", 19 in total.
     */
    private String buildTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        final int LENGTH = 20;
        if (title.length() <= LENGTH) {
            return title;
        }
        return title.substring(0, LENGTH - 4) + "...";
    }

    /**
     * All three outcomes hide the loading dialog and show a toast. Success calls onShareSuccess
     * and reportShare, error calls parseJsonMap with the failure string, and cancel calls
     * collectComic.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (!silent) {
                ((BaseActivity) hostContext).showDialog2("", "正在分享......");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ((BaseActivity) hostContext).hideLoading();

            ((BaseActivity) hostContext).showToast2("分享成功");

            if (callback != null) {
                callback.onShareSuccess("分享成功");
            }

            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ((BaseActivity) hostContext).hideLoading();

            String message = hostContext.getResources().getString(R.string.share_failure);
            ((BaseActivity) hostContext).showToast2(message);
            if (callback != null) {
                callback.parseJsonMap(message);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ((BaseActivity) hostContext).hideLoading();

            ((BaseActivity) hostContext).showToast2("分享取消");
            if (callback != null) {
                callback.collectComic("分享取消");
            }
        }
    };

    /**
     * Replaces the whole listener, so the toasts, the ShareCallback calls and reportShare no
     * longer run unless the new listener does them. It must be set before a share, because the
     * builders read the field when they call setCallback.
     */
    public void setShareListener(UMShareListener listener) {
        shareListener = listener;
    }

    /**
     * Skips the report when the login key is blank, when there is no current user, or when
     * targetUrl is empty. The URL bytes are sent as single-line Base64 under "data", and both load
     * callbacks ignore the response.
     */
    private void reportShare() {
        if (CommonUtil.isBlank(UserManager.getLoginKey())
                || UserManager.getCurrentUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String data = Base64.encodeToString(targetUrl.getBytes(), Base64.NO_WRAP);
        params.put("data", data);
        String url = ApiUrls.getShareReportUrl(getContext());

        ResponseLoaderFactory.createLoader(getContext(),
                url, Object.class)
                .load(new ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                }, this, null, params);
    }

    /**
     * An empty title becomes the fixed default. The thumb and the description are set only when
     * they are given, so QQ and WeChat cards from shareForPlatform, which pass "", carry no
     * description.
     */
    private UMWeb buildWebMedia(String tAurl,
                                String tle, String desc, UMImage image) {
        UMWeb web = new UMWeb(tAurl);
        tle = TextUtils.isEmpty(tle) ? "示例漫画" : tle;
        web.setTitle(tle);
        if (image != null) {
            web.setThumb(image);
        }
        if (!TextUtils.isEmpty(desc)) {
            web.setDescription(desc);
        }
        return web;
    }

    /**
     * 分享结果回调
     */
    public interface ShareCallback {

        /**
         * 分享成功
         */
        public void onShareSuccess(String response);

        /**
         * 分享失败
         */
        public void parseJsonMap(String response);

        /**
         * 分享取消
         */
        public void collectComic(String response);
    }

    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void hideLoading() {
        ((BaseActivity) hostContext).hideLoading();
    }

    /**
     * 图片缩放
     */
    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        if (origin == null) {
            return null;
        }
        if (origin.isRecycled()) {
            return null;
        }
        if (newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
        return newBM;
    }
}
