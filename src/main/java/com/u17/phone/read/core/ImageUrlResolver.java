/*
 * Picks the address a reader page or image tile should load: a local URI from the ComicCache, or
 * one of two remote URL variants. resolvePageImageUrl branches on the page's item type, casts the
 * page to the matching helper class and reads that helper's data; type 0 is handed to
 * resolveImageUrl. resolveImageUrl and resolveChildImageUrl decide in the same order: an
 * incomplete URL pair gives "", a saved or cached layout asks the cache for a URI, and otherwise
 * the app read mode, then the thumbnail flag, choose a variant. When their result is empty they
 * mark the page or tile as failed and attach an error text. The context and sourceType given to
 * the constructor serve every call, for message strings and cache lookups.
 */
package com.u17.phone.read.core;

import android.content.Context;
import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.RecommendItemsInReadView;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChildChapterImageInfo;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.render.AbsPageHelper;
import com.u17.phone.read.core.render.AdPageHelper;
import com.u17.phone.read.core.render.GeneralPageHelper;
import com.u17.phone.read.core.render.GeneralPageHelper2;
import com.u17.phone.read.core.render.ImageTile;
import com.u17.phone.read.core.render.RecommendPageHelper;
import com.u17.phone.read.core.render.SealPictureItem;
import com.u17.phone.read.core.render.SingleImageHelper;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

import app.cache.ComicCache;

import java.net.URI;
import java.util.List;

public class ImageUrlResolver {

    private ComicCache cacheResolver;

    private Context context;

    /**
     * Passed to every cache lookup; on a cache miss, 0 selects the sdcard-data message and any
     * other value selects the sdcard message.
     */
    private int sourceType;

    public ImageUrlResolver(ComicCache cacheResolver, Context context, int sourceType){
        this.cacheResolver = cacheResolver;
        this.context = context;
        this.sourceType = sourceType;
    }

    /**
     * Returns "" when page or single is null or no branch sets an address. Each case casts the
     * page to the helper class for its type, so a page whose item type does not match its class
     * throws ClassCastException. Model is read without a null check in the seal-picture avatar
     * branch and in type 6.
     */
    public String resolvePageImageUrl(AbsPageHelper page, SingleImageHelper single,  ComicReadModel model){
        if(page == null || single == null){
            return "";
        }

        String imageUrl = "";
        int type = page.getItemType();

        switch (type){

            case 0:
                imageUrl = resolveImageUrl((GeneralPageHelper) page, single);
                break;

            case 7:
                RecommendPageHelper recommendHelper = (RecommendPageHelper) page;
                RecommendItemsInReadView data = recommendHelper.getData();
                List<ReadRecommendItem> recommendItems = (data == null) ? null : data.getRecommendItems();
                // The single's page index picks the recommend item: with 3 items, indexes 0 to 2
                // resolve and index 3 or -1 leaves "".
                if(!CommonUtil.isEmptyList(recommendItems)){
                    int imagePosition = single.getPageIndex();
                    int size = recommendItems.size();
                    if(imagePosition >= 0 && imagePosition < size){
                        ReadRecommendItem item = recommendItems.get(imagePosition);
                        // The DensityUtils value is preferred, and the cover is used only when
                        // that value is empty.
                        imageUrl = DensityUtils.getRecommendText(item);
                        if(TextUtils.isEmpty(imageUrl)){
                            imageUrl = item.getCover();
                        }
                    }
                }
                break;

            case 4:
                AdPageHelper adHelper = (AdPageHelper) page;
                ChapterAdEntity imageInfo = adHelper.getData();
                imageUrl = (imageInfo == null) ? "" : imageInfo.getImageUrl();
                break;

            case 5:
                SealPictureItem sealPictureItem = (SealPictureItem) page;
                SealPictureEntity data2 = sealPictureItem.getData();
                if(data2 == null){
                    break;
                }
                // Image id 1 loads the seal picture itself, image id 0 loads the comic author's
                // avatar, and any other id leaves "".
                if(single.getImageId() == 1){

                    // A page in state 2 whose entity is in state 0 is served from the cache, keyed
                    // by the item's x and the entity image id; a null URI leaves "". Any other
                    // entity state falls to the preview URL, even when the page state is 2.
                    if(sealPictureItem.getPageState() == 2
                            && data2.getState() == 0){
                        int seal_id = sealPictureItem.getX();
                        URI sealImageUri = cacheResolver.getImageUri(seal_id + "", data2.getImage_id() + "", sourceType, 300);
                        if(sealImageUri != null){
                            imageUrl = sealImageUri.toString();
                        }
                    }else if(data2.getState() == 0){
                        imageUrl = data2.getBlur_image_url();
                    }else {
                        imageUrl = data2.getPreview_image_url();
                    }

                }else if(single.getImageId() == 0){
                    ComicStaticAuthor comicAuthor = model.getComicAuthor();
                    String avatarUrl = (comicAuthor == null) ? "" : comicAuthor.getAvatar();
                    if(TextUtils.isEmpty(avatarUrl)){
                        break;
                    }
                    // In page state 2 only the cached avatar copy is used; if the cache returns
                    // null the result stays "" although the remote avatar address is known.
                    if(sealPictureItem.getPageState() == 2){
                        URI sealPicCacheUri = cacheResolver.getSealPictureUri(avatarUrl);
                        if(sealPicCacheUri != null){
                            imageUrl = sealPicCacheUri.toString();
                        }
                    }else {
                        imageUrl = avatarUrl;
                    }

                }
                break;

            case 6:
                // The helper's x is looked up as a chapter id in the model, and that chapter's
                // cover becomes the address.
                int chapterId = ((GeneralPageHelper2) page).getX();
                ChapterItem chapterItem = model.getChapterById(chapterId);
                imageUrl = (chapterItem == null) ? "" : chapterItem.getCoverUrl();
                break;

            default:
                break;

        }

        return imageUrl;
    }

    /**
     * Follows the same order as resolveImageUrl, but for a child image. Layout type 2 takes the
     * cache branch, keyed by pageMode and the selected URL, with imageId as the last argument.
     * Otherwise read mode 0 gives img50 and read mode 1 gives img05; any other mode uses img50
     * when useThumbnailSource is set and img05 when it is not. For example, read mode 2 with the
     * flag set returns img50. The tile is touched only when the result is empty.
     */
    public String resolveChildImageUrl(ChildChapterImageInfo childInfo, ImageTile tile, int imageId, int layoutType, int pageMode, int index) {
        String imageUrl = "";
        String errorMessage = context.getString(R.string.text_error_resources_uri);
        // Both variants must be non-empty even when the cache branch, which uses the selected URL
        // instead, would run.
        if (childInfo == null || TextUtils.isEmpty(childInfo.getImg05()) || TextUtils.isEmpty(childInfo.getImg50())) {
            imageUrl = "";

        }
        else if(layoutType == 2){
            imageUrl = childInfo.getSelectedUrl();
            URI uri = cacheResolver.getImageUri(pageMode + "", imageUrl,
                    sourceType, imageId);
            if (uri != null) {
                imageUrl = uri.toString();
            } else {
                // A cache miss swaps the generic resource message for one chosen by sourceType, so
                // the tile shows why the local copy failed.
                errorMessage = (sourceType == 0) ? context
                        .getString(R.string.text_error_load_sdcard_data_failed)
                        : context
                        .getString(R.string.text_error_load_sdcard_failed);
            }
        }
        else if (AppConfig.getInstance().getReadMode() == 0) {
            imageUrl = childInfo.getImg50();
        }
        else if (AppConfig.getInstance().getReadMode() == 1) {
            imageUrl = childInfo.getImg05();
        }
        else if(AppConfig.useThumbnailSource){
            imageUrl = childInfo.getImg50();
        }
        else {
            imageUrl = childInfo.getImg05();
        }

        if (TextUtils.isEmpty(imageUrl)) {
            tile.setStatus(800025);// 标记加载失败
            tile.setMessage(errorMessage);// 设置错误提示文字
        }

        return imageUrl;
    }

    /**
     * Resolves a regular comic page. The page's x serves as the chapter key for the cache, and
     * save state 2 selects the cache branch with the page's layout mode as the last argument.
     * Without that, the read mode and the thumbnail flag choose between image50 and image05, as in
     * resolveChildImageUrl.
     */
    public String resolveImageUrl(GeneralPageHelper page, SingleImageHelper single){
        int chapterId = page.getX();
        String imageUrl = "";
        ChapterImageInfo info = page.getData();
        if (info != null) {
            info.getChildChapterImages();
        }
        String errorMessage = context.getString(R.string.text_error_resources_uri);
        if (info == null || TextUtils.isEmpty(info.getImage05())
                || TextUtils.isEmpty(info.getImage50())) {
            imageUrl = "";

        }else if(single.getSaveState() == 2){
            imageUrl = info.getSelectedDownloadUrl();
            URI uri = cacheResolver.getImageUri(chapterId + "", imageUrl,
                    sourceType, page.getLayoutMode());
            if (uri != null) {
                imageUrl = uri.toString();
            } else {
                errorMessage = (sourceType == 0) ? context
                        .getString(R.string.text_error_load_sdcard_data_failed)
                        : context
                        .getString(R.string.text_error_load_sdcard_failed);
            }
        }
        else if (AppConfig.getInstance().getReadMode() == 0) {
            imageUrl = info.getImage50();
        }
        else if (AppConfig.getInstance().getReadMode() == 1) {
            imageUrl = info.getImage05();
        }
        else if(AppConfig.useThumbnailSource){
            imageUrl = info.getImage50();
        }
        else {
            imageUrl = info.getImage05();
        }
        // An empty result stores a failure code on the single and puts the error text in its image
        // key, where the renderer reads it.
        if (TextUtils.isEmpty(imageUrl)) {
            single.setStateCode(800020);// 标记加载失败
            single.setImageKey(errorMessage);// 设置错误提示文字
        }
        return imageUrl;
    }
}
