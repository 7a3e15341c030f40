/*
 * Loads a comic's plain chapter list and, when a user is logged in, a second chapter list carrying
 * images, both through Gson/Volley list loaders that request gzip. The first response to arrive is
 * stored in chapterInfos without notifying the listener. The second is merged into it by chapter
 * id, and only then does the listener get the chapters plus the cells flattened from them by
 * buildCellInfos. With no user logged in, only the plain list is requested, and it is delivered as
 * soon as it arrives.
 */
package com.u17.loader.model.reader;

import android.content.Context;
import android.text.TextUtils;

import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.LoaderCfg;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载漫画的多个章节中的所有图片.
 */
public class ChapterImagesLoader implements IReaderCellInfoLoader {
    private static final boolean DEBUG = false;
    private static final String TAG = "CptImgLoader";

    private long comicId;
    private Context context;
    /**
     * Stays null until the first response arrives. Each callback checks it to tell whether it is
     * handling the first response or the second.
     */
    private List<ChapterInfo> chapterInfos; // 章节列表里的图片和普通章节列表里的图片需要合并到一起

    public ChapterImagesLoader(Context context, long comicId) {
        this.context = context;
        this.comicId = comicId;
    }

    @Override
    public void load(final IOnReaderCellLoadCompleteListener listener) {
        // The chapter request is issued in every case. The images request runs only for a
        // logged-in user, and the two callbacks then race to fill chapterInfos.
        loadChapterInfos(listener);

        // 用户未登录时不加载章节图片
        if(U17UserCfg.getCurrentUser() != null)
            loadChapterImages(listener);
    }

    /**
     * Chapter type that turns a cell with no image URL into a placeholder. It is compared as a
     * string against the int type.
     */
    private static final String PLACEHOLDER_TYPE = "3";
    /**
     * Cells follow the list order, with positions numbered from 1 inside each chapter. The first
     * image with an empty getLocation() is still added, and the rest of that chapter is skipped:
     * locations "a", "", "b" give two cells, at positions 1 and 2.
     */
    static List<ReaderCellImageBase> buildCellInfos(final List<ChapterInfo> infos) {
        final List<ReaderCellImageBase> image4cells = new ArrayList<>();
        for (ChapterInfo chapter : infos) {
            int position = 1;
            for (ChapterImageInfo image : chapter.getChapterImageInfoList()) {
                image4cells.add(new SimpleReaderCellInfo(position++, chapter.getChapterId(), image, chapter));
                if (!TextUtils.isEmpty(image.getLocation())) continue;
                break;
            }
        }
        return image4cells;
    }

    @Override
    public long getComicId() {
        return comicId;
    }
    static class SimpleReaderCellInfo extends ReaderCellImageBase{
        private int width = 0;
        private int height = 0;
        private String imageUrl = null;
        private int position = 0;
        private int imageCount;
        private int tucaoCount;
        private int imageId;
        private int chapterId;
        private int type;

        SimpleReaderCellInfo(int position, int chapterId, ChapterImageInfo image, ChapterInfo chapterInfo){
            String imageUrl;

            // Downloaded chapters use image50 whatever the quality setting is. Other chapters go
            // through pickImageUrl.
            if(chapterInfo.isDownloaded()){
                imageUrl = image.getImage50();
            } else {
                imageUrl = pickImageUrl(image);

            }
            this.width = image.getWidth();
            this.height = image.getHeight();
            this.imageUrl = imageUrl;
            this.position = position;
            this.tucaoCount = image.getTotalTucao();
            this.imageId = image.getImageId();
            this.chapterId = chapterId;
            // This is the size of the chapter's full image list, which can exceed the number of
            // cells buildCellInfos created for the chapter.
            this.imageCount = chapterInfo.getChapterImageInfoList().size();
            type = chapterInfo.getType();
        }

        private String pickImageUrl(ChapterImageInfo image) {
            String imageUrl;
            LoaderCfg.ImageQuality quality = LoaderCfg.getImageQuality();

            // High, Normal and any other quality use image50. Only Fluency selects image05.
            switch (quality){
                case High:
                case Normal:
                    imageUrl = image.getImage50();
                    break;
                case Fluency:
                    imageUrl = image.getImage05();
                    break;
                default:
                    imageUrl = image.getImage50();
            }

            // 没有webp图片时, 不管哪种模式都加载image50
            if(!image.hasWebp()){
                imageUrl = image.getImage50();
            }


            return imageUrl;
        }

        @Override
        public CellType getCellType() {
            if(TextUtils.isEmpty(imageUrl)){ // 没有图片
                // The type becomes its decimal string before the comparison. Type 3 gives "3" and
                // so ChapterPlaceHolder; any other type without a URL gives CellType.type.
                if(TextUtils.equals(""+type, PLACEHOLDER_TYPE))
                    return CellType.ChapterPlaceHolder;
                else
                    return CellType.type;
            }

            return CellType.Image;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public int getImageCount() {
            return imageCount;
        }

        @Override
        public int getTucaoCount() {
            return tucaoCount;
        }

        @Override
        public void setTucaoCount(int tucaoCount) {
            this.tucaoCount = tucaoCount;
        }

        @Override
        public int getImageId() {
            return imageId;
        }

        @Override
        public int getChapterId() {
            return chapterId;
        }
    }
    /**
     * A null list is reported as an error. A first non-null list is stored, and is delivered right
     * away only when no user is logged in. A list that arrives second is merged and then
     * delivered.
     */
    private void loadChapterInfos(final IOnReaderCellLoadCompleteListener listener) {
        String url = U17NetCfg.getChapterInfoUrl(context, comicId);

        Map<String, String> headers =  new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        GsonVolleyLoaderFactory.createListLoader(context, url, ChapterInfo.class)
                .load(new GsonVolleyLoaderForList.GsonListLoaderCallback<ChapterInfo>() {
            @Override
            public void onSuccess(List<ChapterInfo> datas) {
                if(datas != null){
                    if(chapterInfos == null){
                        chapterInfos = datas;
                        if(U17UserCfg.getCurrentUser() == null){ // 未登录时不会再加载章节图片, 直接回调
                            listener.onChaptersLoaded(chapterInfos, buildCellInfos(chapterInfos));
                        }
                    } else {
                        mergeChapterInfos(datas);
                        listener.onChaptersLoaded(chapterInfos, buildCellInfos(chapterInfos));
                    }
                } else {
                    listener.onError("normal chapter info list is null");
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                // The status code is dropped; only the message reaches the listener.
                listener.onError(message);
            }
        }, this, headers);
    }

    /**
     * Merges by chapter id in place. If chapterInfos is shorter, the two lists swap contents,
     * while chapterInfos keeps its list object. Each entry of the longer list then takes the image
     * list of its same-id entry in the shorter argument list, and each matched entry is removed
     * from that argument.
     */
    private void mergeChapterInfos(List<ChapterInfo> chapters){
        if(chapters == null){
            return;
        }
        // 把chapters的chapterImageInfoList合并到chapterInfos中
        if (null != chapterInfos ) {
            // 选出一个列表短的 放进长的里面
            List<ChapterInfo> temp = new ArrayList<>();
            if (chapterInfos.size() < chapters.size()) {
                temp.addAll(chapterInfos);
                chapterInfos.clear();
                chapterInfos.addAll(chapters);
                chapters.clear();
                chapters.addAll(temp);
            }

            // The loop stops as soon as the shorter list runs out. With 5 entries here and 2 in
            // chapters, it ends once both ids are matched. Unmatched entries keep their own image
            // list.
            for (int i = chapterInfos.size() - 1; i >= 0; i--) {
                ChapterInfo target = chapterInfos.get(i);
                for (int j = chapters.size() - 1; j >= 0; j--) {
                    ChapterInfo current = chapters.get(j);
                    if(current.getChapterId() == target.getChapterId()){
                        target.setChapterImageInfoList(current.getChapterImageInfoList());
                        chapters.remove(j);
                        break;
                    }
                }
                if(chapters.size() <= 0){
                    return;
                }

            }
        } else {
            // Reached only when nothing is stored yet; the argument list is adopted as it is.
            chapterInfos = chapters;
        }

    }
    /**
     * Arriving first, the images list is stored without notifying anyone. Arriving second, it is
     * merged and then delivered.
     */
    private void loadChapterImages(final IOnReaderCellLoadCompleteListener listener) {
        String url = U17NetCfg.getChapterImagesUrl(context, comicId);
        Map<String, String> headers =  new HashMap<>();
        headers.put("Accept-Encoding", "gzip");

        GsonVolleyLoaderFactory.createListLoader(context, url, ChapterInfo.class)
                .load(new GsonVolleyLoaderForList.GsonListLoaderCallback<ChapterInfo>() {
            @Override
            public void onSuccess(List<ChapterInfo> datas) {
                if(datas != null){
                    if(chapterInfos == null){
                        chapterInfos = datas;
                    } else {// 把chapters的chapterImageInfoList合并到chapterInfos中
                        mergeChapterInfos(datas);
                        listener.onChaptersLoaded(chapterInfos, buildCellInfos(chapterInfos));
                    }
                } else { // 服务器没有返回数据, 直接显示已有的章节信息
                    if(chapterInfos != null){
                        listener.onChaptersLoaded(chapterInfos, buildCellInfos(chapterInfos));
                    }
                    else{ // 还没有章节数据
                        // The empty list records that this response has come. A later chapter list
                        // then takes the merge branch and is delivered, and merging into an empty
                        // list keeps that chapter list's entries.
                        chapterInfos = new ArrayList<>();
                    }
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                listener.onError(message);
            }
        }, this, headers);
    }
}
