/*
 * Resolves the image source string for each kind of reader page. When the image is stored on the
 * device it returns a local file URI; otherwise it returns a remote URL chosen by the app's
 * quality setting. getImageUrl dispatches on the page helper's item type and hands ordinary pages
 * to getGeneralImageUrl, and getChildImageUrl serves sub-images the same way. Every lookup uses
 * the download handler and storage type given at construction. An empty result means no usable
 * source, and both image methods then record an error on the image helper.
 */
package com.u17.phone.read.core;

import android.content.Context;
import android.text.TextUtils;

import com.u17.configs.U17AppCfg;
import com.u17.downloader.File.DownloadEntityHandler;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChildChapterImageInfo;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.phone.read.core.render.AbsPageHelper;
import com.u17.phone.read.core.render.AdsPageHelper;
import com.u17.phone.read.core.render.ChildImageHelper;
import com.u17.phone.read.core.render.GeneralPageHelper;
import com.u17.phone.read.core.render.LockedPageHelper;
import com.u17.phone.read.core.render.SingleImageHelper;
import com.umeng.analytics.MobclickAgent;

import java.net.URI;

public class ImageUrlGetter {

    private DownloadEntityHandler downloadHandler;
    private Context context;
    /**
     * Storage type passed to each download-handler lookup; 0 also selects the internal-card
     * wording of the read-failure message, and any other value selects the external-card wording.
     */
    private int storageType;

    public ImageUrlGetter(DownloadEntityHandler handler, Context context, int storageType) {
        downloadHandler = handler;
        this.context = context;
        this.storageType = storageType;
    }

    /**
     * 获取图片数据源
     */
    public String getImageUrl(AbsPageHelper pageHelper, SingleImageHelper imageHelper, ComicStaticAuthor comicAuthor) {
        // Starts empty, so null helpers, unhandled page types and unhandled helper ids all yield
        // an empty string.
        String key = "";
        if (pageHelper != null && imageHelper != null) {
            switch (pageHelper.getItemType()) {
                case 0://普通章节页
                    key = getGeneralImageUrl((GeneralPageHelper) pageHelper, imageHelper);
                    break;
                case 5://VIP章节蒙版和活动结束章节
                    LockedPageHelper lockPageHelper = (LockedPageHelper) pageHelper;
                    SealPictureEntity sealPictureEntity = lockPageHelper.getData();
                    if (sealPictureEntity == null) {
                        key = "";//防止有的为空。
                    } else {
                        // Helper id 1 draws from the seal picture entity and id 0 from the author
                        // avatar; any other id leaves the key empty.
                        if (imageHelper.getHelperId() == 1) {
                            //查找图片是否已下载
                            if (lockPageHelper.getPageNumber() == 2 && sealPictureEntity.getState() == 0) {
                                URI uri = downloadHandler.getImageUri("" + lockPageHelper.getChapterId(), "" + sealPictureEntity.getImage_id(), storageType, 300);
                                key = uri == null ? "" : uri.toString();
                            } else {
                                if (sealPictureEntity.getState() == 0) {
                                    //活动未结束的情况
                                    key = sealPictureEntity.getBlur_image_url();
                                } else {
                                    //活动已结束
                                    key = sealPictureEntity.getPreview_image_url();
                                }
                            }
                        } else if (imageHelper.getHelperId() == 0) {
                            //版权方蒙版
                            String avatar = comicAuthor == null ? "" : comicAuthor.getAvatar();
                            if (!TextUtils.isEmpty(avatar)) {
                                // Page number 2 resolves the avatar to a stored file URI; other
                                // page numbers use the avatar string directly.
                                if (lockPageHelper.getPageNumber() == 2) {
                                    URI uri = downloadHandler.getSealPictureUri(avatar);
                                    if (uri == null) {
                                        key = "";
                                    } else {
                                        key = uri.toString();
                                    }
                                } else {
                                    key = avatar;
                                }
                            } else {
                                key = "";
                            }
                        }

                    }
                    break;
                case 4://广告页
                    AdsPageHelper adsPageHelper = (AdsPageHelper) pageHelper;
                    ChapterAdEntity chapterAdEntity = adsPageHelper.getData();
                    if (chapterAdEntity == null) {
                        key = "";
                    } else {
                        key = chapterAdEntity.getImageUrl();
                    }
                    break;
                default:
                    key = "";
                    break;
            }
        }
        return key;
    }

    /**
     * 获取子图的切换资源地址
     */
    public String getChildImageUrl(ChildChapterImageInfo imageInfo, ChildImageHelper imageHelper, int currentQuality,
                                   int parentSaveState, int chapterId, int versionFlag) {
        String mKey = "";
        String errorMsg = "资源地址无效";
        // Both quality variants must be present; if the info is missing or either variant is
        // empty, nothing is resolved, and an error event is sent only when reporting is enabled.
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.getImg05()) || TextUtils.isEmpty(imageInfo.getImg50())) {
            if (U17AppCfg.enableErrorReport) {
                MobclickAgent.reportError(context, "child image error," + "comicId:" + versionFlag + "," + "chapterId:" + chapterId + "," + "parentSaveCode" + parentSaveState + "," + "version:" + currentQuality);
            }
        } else {
            // Save state 2 looks up the selected URL in local storage under the chapter id. A null
            // URI leaves the key as the selected URL itself, so the storage-specific message
            // matters only if that URL is also empty.
            if (parentSaveState == 2) {
                mKey = imageInfo.getSelectedUrl();
                URI imageUrl = downloadHandler.getImageUri("" + chapterId, mKey, storageType, currentQuality);
                if (imageUrl != null) {
                    mKey = imageUrl.toString();
                } else {
                    errorMsg = storageType == 0 ? "读取sd卡数据失败" : "读取外置sd卡失败";
                }
            } else {
                // Otherwise the global quality setting chooses the remote variant: 0 selects img50
                // and any other value selects img05, so a setting of 1 returns getImg05().
                int execParamType = U17AppCfg.getInstance().getImageQuality();
                if (execParamType == 0) {
                    mKey = imageInfo.getImg50();
                } else {
                    mKey = imageInfo.getImg05();
                }
            }
        }
        // An empty key, caused by missing data or an empty selected URL, is flagged on the helper
        // with code 800018 and the last chosen message.
        if (TextUtils.isEmpty(mKey)) {
            imageHelper.setErrorCode(800018);
            imageHelper.setErrorMessage(errorMsg);
        }
        return mKey;
    }

    /**
     * 获取章节图片地址
     */
    public String getGeneralImageUrl(GeneralPageHelper chapterHelper, SingleImageHelper imageHelper) {
        String mKey = "";
        String errorMsg = "资源地址无效";
        int chapterId = chapterHelper.getChapterId();
        ChapterImageInfo chapterImageInfo = chapterHelper.getData();
        if (chapterImageInfo != null) {
            chapterImageInfo.getChildChapterImages();
        }
        // These are the same checks as for sub-images, but the report uses the page helper's comic
        // id and display mode.
        if (chapterImageInfo == null || TextUtils.isEmpty(chapterImageInfo.getImage05()) || TextUtils.isEmpty(chapterImageInfo.getImage50())) {
            if (U17AppCfg.enableErrorReport) {
                MobclickAgent.reportError(context, "image error," + "comicId:" + chapterHelper.getComicId() + "," + "chapterId:" + chapterId + "," + "parentSaveCode" + imageHelper.getSaveState() + "," + "version:" + chapterHelper.getDisplayMode());
            }
        } else {
            // For saved images, the display mode is passed as the quality argument of the local
            // lookup; as with sub-images, a null URI leaves the selected download URL as the key.
            if (imageHelper.getSaveState() == 2) {
                mKey = chapterImageInfo.getSelectedDownloadUrl();
                URI imageUrl = downloadHandler.getImageUri("" + chapterId, mKey, storageType, chapterHelper.getDisplayMode());
                if (imageUrl != null) {
                    mKey = imageUrl.toString();
                } else {
                    errorMsg = storageType == 0 ? "读取sd卡数据失败" : "读取外置sd卡失败";
                }
            } else {
                int execParamType = U17AppCfg.getInstance().getImageQuality();
                if (execParamType == 0) {
                    mKey = chapterImageInfo.getImage50();
                } else {
                    mKey = chapterImageInfo.getImage05();
                }
            }
        }
        // Unlike the sub-image path, this failure is stored through setStateCode and setKey, so
        // the message ends up in the helper's key field.
        if (TextUtils.isEmpty(mKey)) {
            imageHelper.setStateCode(800009);
            imageHelper.setKey(errorMsg);
        }
        return mKey;
    }

}
