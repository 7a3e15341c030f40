/*
 * Keeps a single community post draft under one preference key and decides how to open the post
 * editor when a draft exists. showDraftDialog loads the stored draft. When there is one, it shows
 * a bottom dialog that offers either to continue with the draft or to discard it, with labels that
 * depend on whether the caller passed content. Without a draft it opens the editor directly.
 * Further helpers build time-salted keys, load a thumbnail from a local file or the image disk
 * cache, and decode large local images downsampled to about screen size.
 */
package app.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.u17.comic.phone.community.communityrelease.CommunityEditActivity;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.entitys.community.ContentList;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.loader.imageloader.ImageDecodeUtils;
import app.dialog.CommunityReleaseDialog;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;
import com.u17.utils.CacheDirUtil;

public class CommunityDraftHelper {

    /**
     * 保存草稿
     */
    public static void saveDraft(CommunityUpload upload) {
        // Saving replaces any earlier draft, because all drafts share this one key.
        PreferenceStore.putObject("save_community_release", upload);
    }

    /**
     * 获取草稿
     */
    public static CommunityUpload getDraft() {
        return PreferenceStore.getObject("save_community_release", CommunityUpload.class);
    }

    /**
     * 清空草稿
     */
    public static void clearDraft() {
        PreferenceStore.remove("save_community_release");
        // Clearing also deletes the release folder under the app's files directory, so files kept
        // for the draft are removed along with its preference entry.
        FileUtils2.deleteRecursively(AppConfig.getInstance().getFilesDirPath() + AppConfig.COMMUNITY_RELEASE_DIR);
    }

    public static CommunityReleaseDialog createDialog(FragmentActivity activity) {
        return new CommunityReleaseDialog(activity);

    }

    public static void showDialog(final FragmentActivity activity) {
        showDraftDialog(activity, null);
    }

    public static void showDraftDialog(final FragmentActivity activity, final CommunityUpload upload) {
        final CommunityUpload uploadDraft = getDraft();
        if (uploadDraft != null) {
            final CommunityReleaseDialog dialog = CommunityDraftHelper.createDialog(activity);
            dialog.show();
            // The dialog's text views are looked up in its onCreate, which runs during show().
            // Labels and listeners are therefore set only after show(), and only if the dialog is
            // actually showing.
            if (dialog.isShowing()) {
                if (upload == null) {
                    dialog.getBackText().setText("直接发布新内容");
                    dialog.getSaveBackText().setText("使用草稿继续进行编辑");
                } else {
                    dialog.getBackText().setText("编辑当前内容");
                    dialog.getSaveBackText().setText("发布草稿内容");
                    TextView errorText = dialog.getTitleErrorText();
                    errorText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) errorText, View.VISIBLE);
                    errorText.setText("草稿只保存一份哟~\n若继续编辑，草稿内容可能会被覆盖");
                    CharSequence text = errorText.getText();
                    // The fixed 16 matches the length of the second line of the message above. If
                    // that text is edited, this offset has to change with it.
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // 第二行（最后16个字符）变灰缩小
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                            text.length() - 16, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The second line is drawn at 70% of the normal text size.
                    style.setSpan(new RelativeSizeSpan(0.7f),
                            text.length() - 16, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    errorText.setText(style);
                }
                dialog.getSaveBackText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // 继续发布草稿
                        dialog.dismiss();
                        // Continuing with the draft leaves it stored, so it is still there if the
                        // editor is closed without saving.
                        CommunityEditActivity.start(activity, uploadDraft);
                    }
                });
                dialog.getBackText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // 直接发布或者草稿编辑
                        dialog.dismiss();
                        // This choice deletes the draft and its files before opening the editor
                        // with the caller's content, or with none.
                        clearDraft();
                        if (upload != null) {
                            CommunityEditActivity.start(activity, upload);
                        } else {
                            CommunityEditActivity.start(activity, null);
                        }
                    }
                });
            }
        } else {
            if (upload != null) {
                CommunityEditActivity.start(activity, upload);
            } else {
                CommunityEditActivity.start(activity, null);
            }
        }
    }


    /**
     * 生成唯一Key
     */
    public static String hashKey(String base) {
        // Adding the current time in milliseconds makes repeated calls with the same base give
        // different keys, unless two calls fall in the same millisecond.
        String cacheKey = CacheDirUtil.hash(base + System.currentTimeMillis());
        int offset = cacheKey.length() / 2;
        // Only the second half of the hash is kept. For a 32-character hash, offset 16 keeps the
        // last 16 characters.
        return cacheKey.substring(offset);
    }

    /**
     * 获取缩略图
     */
    public static Bitmap loadThumbnail(ContentList contentList, Context context) {
        String imagePath = contentList.getImage_path(); // 本地文件地址
        String downloadPath = contentList.getContent();   // 图片的url地址

        Bitmap bitmap = null;
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(downloadPath))
            return null;
        // A local file takes priority over the URL. The URL path reads only the disk cache and
        // never downloads, so a cache miss returns null.
        if (!TextUtils.isEmpty(imagePath)) {
            bitmap = decodeSampledBitmap(imagePath, context);

        } else {
            ImageFetcher fetcher = ImagePipelineFactory.getInstance().getImageFetcher();
            ImageDecoder decoder = ImagePipelineFactory.getInstance().getImageDecoder();
            //从缓存中取
            ImageRequest imageRequest = new ImageRequest(downloadPath, -1, AppConfig.IMAGE_REQUEST_TAG);
            Drawable drawable = ImageDecodeUtils.createDrawable2(fetcher.getImageCache().loadFromDisk(imageRequest, decoder, null));
            if (drawable != null) bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }

    /**
     * 将大图缩小
     */
    public static Bitmap decodeSampledBitmap(String pathName, Context context) {
        int reqWidth, reqHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions and allocates no pixels. The two req
        // fields hold the source width and height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        reqHeight = options.outHeight;
        reqWidth = options.outWidth;
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int screenHeight = DensityUtils.getScreenHeight(context);
        int widthRatio = reqWidth / DensityUtils.getScreenWidth(context);
        int heightRatio = reqHeight / screenHeight;
        int inSampleSize;
        // Integer division, with the larger ratio winning. For a 3000x4000 image on a 1080x1920
        // screen, both ratios are 2, so the sample size is 2. For 1000x1500, both are 0, which
        // gives 1, a full-size decode. The decoder may round sizes that are not a power of two
        // down.
        if (heightRatio >= widthRatio && heightRatio > 1) {
            inSampleSize = heightRatio;
        } else if (widthRatio >= heightRatio && widthRatio > 1) {
            inSampleSize = widthRatio;
        } else {
            inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }
}
