/*
 * Base for reader tasks that load a chapter: on construction it takes the image zip, chapter and
 * comic task managers from DownloadController, and it gives subclasses two helpers.
 * clearViewedFlag resets the viewed mark on a paid chapter of a locally locked comic.
 * buildLoadResult turns the chapter's local state, the fetched detail and three flags into a
 * WrappedChapterDetail carrying a numeric load code and a user-facing message. Codes are chosen in
 * a fixed order, and the continue, downloaded and locked-image checks run after the main choice
 * and can override it.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.read.core.R;

import download.ChapterTaskDao;
import download.ComicTaskDao;
import download.ZipTaskDao;

/**
 * 章节加载
 */
public abstract class ChapterLoadTask<T> extends ReadBeanTask<T> {
    /**
     * Copied into every result built by buildLoadResult; this class never assigns it, so it stays
     * 0 unless a subclass sets it.
     */
    protected int pageType;
    protected ZipTaskDao imageDownloader;
    protected ChapterTaskDao chapterDownloader;
    protected ComicTaskDao downloader;

    ChapterLoadTask(final Context context, final Handler handler) {
        super(context, handler);
        initDownloaders();
    }

    private void initDownloaders() {
        this.imageDownloader = DownloadController.getInstance().getZipTaskManager();
        this.chapterDownloader = DownloadController.getInstance().getChapterTaskManager();
        this.downloader = DownloadController.getInstance().getComicInfoManager();
    }

    /**
     * 漫画免费阅读后结束当前阅读时，清空了isView字段的标记
     */
    protected void clearViewedFlag(ComicReadModel readModel, ChapterItem local) {
        // Nothing is cleared unless the comic is locked locally and this chapter is not free; a
        // free chapter keeps isView at 1.
        if (!readModel.isLockedLocal() || local.isFree()) {
            return;
        }
        ComicRealtimeChapter realChapter = local.getRealtimeChapter();
        // A missing realtime chapter is left alone, as is one whose isView is not 1.
        boolean b = realChapter != null && realChapter.getIsView() == 1;
        if (b) {
            realChapter.setIsView(0);
        }
    }

    /**
     * 组装加载结果。主要是message提示
     *
     * @param localType
     */
    @NonNull
    protected WrappedChapterDetail buildLoadResult(final int localType, ChapterInfo detail, ChapterItem comicLocal, final boolean isRead, final boolean downloaded, final boolean hasContinue) {
        String message = "";
        final int chapterId = comicLocal.getChapterId();
        final UserEntity user = UserManager.getCurrentUser();
        final int displayType = comicLocal.getDisplayType();
        int imageTotal = comicLocal.getImageTotal();
        // 800003 survives only for the offline case localType 3 and for a chapter with no images;
        // every other branch below replaces it.
        int readLoadCode = 800003;
        // Only the first matching branch applies, so localType is checked before image count, and
        // image count before display type.
        if (localType == 4 && !comicLocal.isVipReadable()) {
            readLoadCode = 800034;
            message = this.context.getString(R.string.toast_offline_comic2);
        } else if (localType == 3) {
            message = this.context.getString(R.string.toast_offline_comic);
        } else if (imageTotal <= 0) {
            message = this.context.getString(R.string.text_no_content);
            // imageTotal is raised to 1 so the result carries one page instead of zero, alongside
            // the no-content message.
            imageTotal = 1;
        } else if (displayType == 0) {
            if (detail != null && !CommonUtil.isEmptyList(detail.getChapterImageInfoList())) {
                message = "";
                readLoadCode = 800027;
            } else {
                if (isRead) {
                    message = this.context.getString(R.string.text_load_error);
                    readLoadCode = 800002;
                } else {
                    readLoadCode = 800001;
                    message = this.context.getString(R.string.text_chapter_loading);
                }
            }
        } else if (user == null && displayType == 3) {
            readLoadCode = 800010;
            message = this.context.getString(R.string.text_vip_need_login);
        } else if (user == null && displayType == 2) {
            readLoadCode = 800013;
            message = this.context.getString(R.string.text_subscript_need_login);
        } else if (user != null && displayType == 3) {
            readLoadCode = 800012;
            message = this.context.getString(R.string.text_vip_need_vip);
        } else if (user != null && displayType == 2) {
            readLoadCode = 800014;
            message = this.context.getString(R.string.text_subscript_need_recharge);
        } else {
            // Any other display type with images counts as readable, keeping the empty message.
            readLoadCode = 800027;
        }
        // Overrides every earlier choice when a continue option exists and the chapter still needs
        // payment.
        if (hasContinue) {
            if (comicLocal.needsPayment()) {
                readLoadCode = 800011;
                message = this.context.getString(R.string.text_continue_read);
            }
        }
        // A downloaded chapter overrides everything above. A non-blank zip address gives 800027
        // with no message; otherwise it gives 800002 with the download-error text. For example, a
        // type 2 chapter for a signed-out user first gets 800013, but ends as 800027 if it is
        // downloaded with a zip address.
        if (downloaded) {
            if (detail != null && !CommonUtil.isBlank(detail.getZipHighWebpAddress())) {
                message = "";
                readLoadCode = 800027;
            } else {
                message = this.context.getString(R.string.text_download_error);
                readLoadCode = 800002;
            }
        }
        // The second argument is always false here, and the possibly adjusted imageTotal is
        // passed, not the raw count.
        final WrappedChapterDetail ret = new WrappedChapterDetail(detail, false, readLoadCode, message, chapterId, this.pageType, imageTotal, comicLocal.hasLockedImage());
        ret.setFirstOne(comicLocal.isFirstOne());
        ret.setLastOne(comicLocal.isLastOne());
        ret.setDownloaded(downloaded);
        ret.setLockedImageCount(comicLocal.getLockedImageCount());
        // The locked-image code is set separately. It is 800027 when seal pictures are present.
        // Otherwise it is 800031 with an error message if getReadLoadCode reports 800002 or
        // 800027, and 800030 with a loading message for any other code.
        if (comicLocal.hasLockedImage()) {
            if (detail != null && !CommonUtil.isEmptyList(detail.getSealPictureEntitys())) {
                ret.setLockedLoadCode(800027);
                ret.setLockedLoadMsg("");
            } else {
                if (ret.getReadLoadCode() == 800002 || ret.getReadLoadCode() == 800027) {
                    ret.setLockedLoadCode(800031);
                    ret.setLockedLoadMsg(this.context.getString(R.string.text_seal_picture_load_error));
                } else {
                    ret.setLockedLoadCode(800030);
                    ret.setLockedLoadMsg(this.context.getString(R.string.text_seal_picture_loading));
                }
            }
        }
        return ret;
    }
}
