/*
 * Base for loaders that turn a Chapter and its optional ChapterInfo into a WrappedChapterDetail.
 * buildDetail first picks a read code and message from the image count, the charge type, the login
 * state and whether loading failed. A local read failure then overrides that choice, and last a
 * separate code is chosen for sealed images. Subclasses must set comicId before calling
 * buildDetail, because it is copied into the result and is otherwise 0. The download, zip and
 * comic database helpers are fetched once from the Downloader when the loader is created.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17UserCfg;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.ComicInfoDbHelper;
import com.u17.downloader.db.DownloadTaskDbHelper;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.model.Chapter;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.phone.read.core.model.WrappedChapterDetail;

/**
 * 加载章节详情的抽象类,负责构建章节详情数据
 */
public abstract class BaseChapterDetailLoader<T> extends BaseReadBeanLoader<T> {

    protected ZipTaskDbHelper zipTaskDb;
    protected DownloadTaskDbHelper downloadTaskDb;
    protected ComicInfoDbHelper comicInfoDb;

    protected int comicId;

    BaseChapterDetailLoader(Context context, Handler handler) {
        super(context, handler);
        initDbHelpers();
    }

    private void initDbHelpers() {
        this.downloadTaskDb = Downloader.getInstance().getDownloadTaskDbHelper();
        this.zipTaskDb = Downloader.getInstance().getZipTaskDbHelper();
        this.comicInfoDb = Downloader.getInstance().getComicInfoDbHelper();
    }


    /**
     * 漫画有锁定章节且当前章节不免费时，清除该章节实时数据上的已浏览标志
     */
    protected void clearViewedFlag(ComicDetail comicDetail, Chapter chapter) {
        // Only charged chapters of a comic that has locked chapters lose the flag. Free chapters
        // and comics without locked chapters keep it.
        if (comicDetail.isChapterLocked() && !chapter.isFree()) {
            ComicRealtimeChapter realtimeChapter = chapter.getRealtimeChapter();
            if (realtimeChapter != null && realtimeChapter.getIsView() == 1) {
                realtimeChapter.setIsView(0);
            }
        }
    }

    /**
     * 构建 WrappedChapterDetail 对象
     *
     * @param chapterInfo    章节其他数据信息
     * @param chapter        章节对象
     * @param loadDataFailed 是否从前面加载数据中，出现过错误
     * @param localFailed    从本地读取章节数据是否出错
     * @return WrappedChapterDetail
     */
    @NonNull
    protected WrappedChapterDetail buildDetail(ChapterInfo chapterInfo, Chapter chapter, boolean loadDataFailed, boolean localFailed) {
        int readCode;
        String readMsg = "";
        int chapterId = chapter.getChapterId();

        UserEntity loginUser = U17UserCfg.getCurrentUser();
        int ifCharge = chapter.getType();
        int imageTotal = chapter.getImageTotal();
        if (!DataTypeUtils.isEmpty(chapterInfo)) {
            chapterInfo.getChapterImageInfoList();
        }
        // Checked before the charge type, so an empty chapter gets 800020 whatever its price. The
        // image total is raised to 1 so the result still carries one page.
        if (imageTotal <= 0) {
            readCode = 800020;
            readMsg = "本章无内容";
            imageTotal = 1;
        } else if (ifCharge == 0) {
            if (chapterInfo != null && !DataTypeUtils.isEmpty(chapterInfo.getZipHighWebpAddress())) {
                readCode = 800021;
            } else if (loadDataFailed) {
                readCode = 800006;
                readMsg = "章节加载异常，请求刷新";
            } else {
                readCode = 800007;
                readMsg = "章节加载中";
            }

        } else if (loginUser == null && ifCharge == 3) {
            readCode = 800002;
            readMsg = "当前章节是VIP漫画，请先登录";
        } else if (loginUser == null && ifCharge == 2) {
            readCode = 800003;
            readMsg = "当前章节需要付费，请先登录";
        } else if (loginUser != null && ifCharge == 3) {
            readCode = 800004;
            readMsg = "当前章节是VIP漫画，请先成为VIP会员";
        } else if (loginUser != null && ifCharge == 2) {
            readCode = 800005;
            readMsg = "前方付费章节出没，请求主人软妹币支援~";
        } else {
            readCode = 800021;
        }

        // A local read failure overrides every earlier result. A zip address still makes the
        // chapter readable with an empty message; without one it reports a storage error under
        // 800006.
        if (localFailed) {
            if (chapterInfo != null && !DataTypeUtils.isEmpty(chapterInfo.getZipHighWebpAddress())) {
                readMsg = "";
                readCode = 800021;

            } else {
                readCode = 800006;
                readMsg = "下载读取失败，请检查你的sd卡或者重新下载";
            }
        }

        WrappedChapterDetail wrappedChapterDetail = new WrappedChapterDetail(chapterInfo, false, readCode,
                readMsg, chapterId, this.comicId, imageTotal, chapter.hasLockedImage());
        wrappedChapterDetail.setFirstOne(chapter.isFirst());
        wrappedChapterDetail.setLastOne(chapter.isLast());
        // The downloaded flag takes the localFailed value, not whether the chapter is stored.
        wrappedChapterDetail.setDownloaded(localFailed);

        wrappedChapterDetail.setLockedImageCount(chapter.getLockedImageCount());
        // Sealed images present → 800021. Otherwise, while the read code is neither error 800006
        // nor readable 800021 the images count as loading; with either of those codes they count
        // as failed.
        if (chapter.hasLockedImage()) {
            if (chapterInfo != null && !DataTypeUtils.isEmpty(chapterInfo.getSealPictureEntitys())) {
                wrappedChapterDetail.setLockedLoadCode(800021);
                wrappedChapterDetail.setLockedLoadMsg("");
            } else if (wrappedChapterDetail.getReadLoadCode() != 800006 && wrappedChapterDetail.getReadLoadCode() != 800021) {
                wrappedChapterDetail.setLockedLoadCode(8000024);
                wrappedChapterDetail.setLockedLoadMsg("封印图加载中");
            } else {
                wrappedChapterDetail.setLockedLoadCode(8000025);
                wrappedChapterDetail.setLockedLoadMsg("封印图加载错误");
            }
        }

        return wrappedChapterDetail;
    }

}
