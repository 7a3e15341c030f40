/*
 * Turns one CommunityDetailEntity into a flat list of typed rows and binds each row through a
 * holder chosen by that type. setDetailEntity stores the entity, builds the rows and replaces the
 * adapter's items. Every bind reads that stored entity, so onBindItem skips all rows until
 * setDetailEntity has run. The constructor's mode decides where image rows get their size and url
 * and whether a comment section is added, and addComment later grows that section in place. The
 * listener and the image loader are handed to holders when the holders are created.
 */
package community;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ValueCallback2;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.community.common.CommunityImageGalleryActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityCommentItemDetailData;
import com.u17.loader.entitys.community.CommunityDetailCommentItem;
import com.u17.loader.entitys.community.CommunityDetailData;
import com.u17.loader.entitys.community.CommunityDetailEntity;
import com.u17.loader.entitys.community.CommunityDetailImageEntity;
import com.u17.loader.entitys.community.CommunityImageDetailData;
import com.u17.loader.entitys.community.CommunityTextDetailData;
import com.u17.loader.entitys.community.ContentList;
import com.u17.loader.imageloader.ImageLoadTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of detail rows. Each row's content type is also its view type: 1 title, 2 text, 3
 * image, 4 tag, 5 cc, 6 comic info, 7 comment header, 8 comment, 9 empty-comment placeholder.
 * onCreateItem and onBindItem must handle the same numbers.
 */
public class CommunityDetailAdapter extends HeaderFooterAdapter<CommunityDetailData, RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Scratch list that is cleared and refilled on each image tap, then passed to the gallery.
     */
    private ArrayList<CommunityDetailImageEntity> imageEntities;
    private CommunityDetailEntity detailEntity;
    /**
     * Reused buffer for content rows; buildContentItems clears and refills it on every call.
     */
    private List<CommunityDetailData> detailList;
    private ImageLoadTracker imageLoader;
    /**
     * MODE_PREVIEW adds the comment section and looks up image entities by key. MODE_DETAIL builds
     * image entities from each piece's own size and path and adds no comments. Any other value
     * looks up images by key and adds no comments.
     */
    private int mode;
    public static final int MODE_PREVIEW = 0;
    public static final int MODE_DETAIL = 1;
    /**
     * Becomes true once an entity with both cc values non-zero has been set, and is passed to the
     * gallery on image taps.
     */
    private boolean hasCcEntry = false;

    /**
     * Left null by the two-argument constructor. CcViewHolder and CommentHolder check it for null
     * before calling it.
     */
    private ValueCallback2 listener;
    public CommunityDetailAdapter(Context context, int mode) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    public CommunityDetailAdapter(Context context, int mode, ValueCallback2 listener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * For an entity with two text pieces, one image, both cc values set, no comicInfo and no
     * comments, preview mode gives the row types 1, 2, 2, 3, 4, 5, 7, 9.
     */
    public void setDetailEntity(CommunityDetailEntity detailEntity) {
        // Stored before the rows are built because buildContentItems, findImageEntity and
        // buildCommentItems read it.
        this.detailEntity = detailEntity;
        List<CommunityDetailData> data = new ArrayList<>();
        CommunityDetailData title = new CommunityDetailData();
        // title
        title.setContentType(1);
        data.add(title);
        // content
        List<CommunityDetailData> contentList = buildContentItems(detailEntity.contentList);
        if (!CommonUtil.isEmptyList(contentList)) {
            // addAll copies the rows, so clearing the reused detailList on a later call does not
            // change these items.
            data.addAll(contentList);
        }
        // tag
        CommunityDetailData tag = new CommunityDetailData();
        tag.setContentType(4);
        data.add(tag);
        // cc
        if (detailEntity.ccBusiness != 0 && detailEntity.ccShare != 0) {
            this.hasCcEntry = true;
            CommunityDetailData cc = new CommunityDetailData();
            cc.setContentType(5);
            data.add(cc);
        }
        //comicInfo
        if (detailEntity.comicInfo != null) {
            CommunityDetailData comicInfo = new CommunityDetailData();
            comicInfo.setContentType(6);
            data.add(comicInfo);
        }
        // comment
        if (mode == MODE_PREVIEW) {
            CommunityDetailData header = new CommunityDetailData();
            header.setContentType(7);
            data.add(header);
            List<CommunityDetailData> commentList = buildCommentItems();
            // With no comments a type-9 row follows the header, so the header is never the last
            // row in preview mode.
            if (CommonUtil.isEmptyList(commentList)) { // 空白页，没有评论
                CommunityDetailData item = new CommunityDetailData();
                item.setContentType(9);
                data.add(item);
            } else {
                data.addAll(commentList);
            }
        }
        setItems(data);
    }

    /**
     * Must be called before any comment row is created. Each CommentHolder receives the loader in
     * onCreateItem, so a later call does not reach holders that already exist.
     */
    public void setImageLoader(ImageLoadTracker imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Inserts a newly posted comment directly below the comment header and raises the header's
     * comment count by one. It does nothing for a null item, an empty list, or when there is no
     * header row, which is always the case outside preview mode.
     */
    public void addComment(CommunityDetailCommentItem item) {
        if (item == null || CommonUtil.isEmptyList(getItems())) {
            return;
        }
        int commentHeader = findPositionByType(7);
        if (commentHeader == -1) {
            return;
        }

        if (detailEntity != null) {
            if (detailEntity.comment != null) {
                detailEntity.comment.setCommentCount(detailEntity.comment.getCommentCount() + 1);
                // Refreshes the header row so that it rebinds with the new count.
                onItemChanged(commentHeader);
            }
        }
        CommunityCommentItemDetailData newData = new CommunityCommentItemDetailData(item);
        // 最新一条评论放在 commentHeader 的下一个位置
        if (commentHeader + 1 < getItems().size()) {
            getItems().add(commentHeader + 1, newData);
            onItemInserted(commentHeader + 1);
            // The search runs after the insert, so positions have already shifted. With the header
            // at 6 and the empty-comment row at 7, the new comment goes to 7 and the empty-comment
            // row is found and removed at 8. Once comments exist there is no such row, and -1
            // skips the removal.
            int blank = findPositionByType(9);
            if (blank != -1) {
                removeItemAt(blank);
            }
        }
    }

    // 找到第一个满足条件的position, 并返回
    public int findPositionByType(int type) {
        // Linear scan over the data rows. It returns -1 both when the list is empty and when no
        // row has the type.
        List<CommunityDetailData> list = getItems();
        if (!CommonUtil.isEmptyList(list)) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                if (list.get(i).getContentType() == type) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Returns null for a list that CommonUtil.isEmptyList reports as empty; otherwise it returns
     * the shared detailList, refilled in content order. Type 0 becomes a text row unless its
     * content is empty, type 1 always becomes an image row, and any other type is skipped.
     */
    private List<CommunityDetailData> buildContentItems(List<ContentList> contentList) {
        if (CommonUtil.isEmptyList(contentList)) {
            return null;
        }
        if (detailList == null) {
            detailList = new ArrayList<>();
        } else {
            detailList.clear();
        }
        // Counts image rows in content order, starting at 0, and the gallery opens at this index.
        // It advances even when no entity is found, so three images where the middle one is not
        // found still get indexes 0, 1 and 2.
        int index = 0;
        for (ContentList content : contentList) {
            int contentType = content.getType();
            switch (contentType) {
                case 0: { // text
                    CommunityTextDetailData data = new CommunityTextDetailData(content.getContent());
                    if (!TextUtils.isEmpty(content.getContent())) {
                        detailList.add(data);
                    }
                    break;
                }
                case 1: { // image
                    CommunityDetailImageEntity image = null;
                    if (mode != MODE_DETAIL) {
                        // Outside detail mode the entity comes from the post's imageList, matched
                        // on key against the piece's content string.
                        image = findImageEntity(content.getContent());
                    } else {
                        // In detail mode an entity is built only when both height and width are
                        // non-zero. image_path is used as the url, with content as the fallback
                        // when image_path is empty. Otherwise the row keeps a null entity.
                        if (content.getHigh() != 0 && content.getWidth() != 0) {
                            image = new CommunityDetailImageEntity();
                            image.high = content.getHigh();
                            image.width = content.getWidth();
                            if (TextUtils.isEmpty(content.getImage_path())) {
                                image.url = content.getContent();
                            } else {
                                image.url = content.getImage_path();
                            }
                        }
                    }
                    // 根据 content 的类型来找到我们需要的图片
                    CommunityImageDetailData data = new CommunityImageDetailData(image, index++);
                    detailList.add(data);
                    break;
                }
            }
        }
        return detailList;
    }

    private CommunityDetailImageEntity findImageEntity(String image) {
        // Returns the first imageList entry whose key equals the given string. It returns null for
        // an empty string, an empty imageList or no match.
        if (TextUtils.isEmpty(image) || CommonUtil.isEmptyList(detailEntity.imageList)) {
            return null;
        }
        for (CommunityDetailImageEntity entity : detailEntity.imageList) {
            if (image.equals(entity.key)) {
                return entity;
            }
        }
        return null;
    }

    private List<CommunityDetailData> buildCommentItems() {
        List<CommunityDetailData> list = null;
        // With no comment block or an empty list this returns null, which setDetailEntity turns
        // into the empty-comment row. Otherwise it builds one comment row per entry, in list
        // order.
        if (detailEntity.comment == null || CommonUtil.isEmptyList(detailEntity.comment.getList())) {
            return list;
        }
        list = new ArrayList();
        int size = detailEntity.comment.getList().size();
        for (int i = 0; i < size; i++) {
            CommunityCommentItemDetailData cc = new CommunityCommentItemDetailData(detailEntity.comment.getList().get(i));
            list.add(cc);
        }
        return list;
    }

    @Override
    public int getDataViewType(int position) {
        CommunityDetailData data = getItem(position);
        // The row's content type doubles as its view type, and a missing item gives 0.
        return data != null ? data.getContentType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // Each case here pairs with the same case in onBindItem. listener and imageLoader are read
        // at this moment, so holders keep whatever values those fields held when the holders were
        // created.
        RecyclerView.ViewHolder holder = null;
        View inflate;
        switch (viewType) {
            case 1:
                inflate = inflater.inflate(R.layout.item_community_detail_title, parent, false);
                holder = new DetailTitleViewHolder(inflate, mode);
                break;
            case 2:
                inflate = inflater.inflate(R.layout.item_detail_text, parent, false);
                holder = new TextDetailViewHolder(inflate);
                break;
            case 3:
                inflate = inflater.inflate(R.layout.item_detail_image, parent, false);
                holder = new ImageDetailViewHolder(context, inflate);
                break;
            case 4:
                inflate = inflater.inflate(R.layout.item_detail_tag, parent, false);
                holder = new TagViewHolder(inflate);
                break;
            case 5:
                inflate = inflater.inflate(R.layout.item_detail_cc, parent, false);
                holder = new CcViewHolder(inflate, listener);
                break;
            case 6:
                inflate = inflater.inflate(R.layout.item_community_comic_detail, parent, false);
                holder = new ComicInfoHolder(inflate);
                break;
            case 7:
                inflate = inflater.inflate(R.layout.item_community_comment_title, parent, false);
                holder = new CommentSortViewHolder(inflate, context, listener);
                break;
            case 8:
                inflate = inflater.inflate(R.layout.item_community_comment, parent, false);
                holder = new CommentHolder(context, inflate, imageLoader, listener);
                break;
            case 9:
                inflate = inflater.inflate(R.layout.item_community_empty_comment, parent, false);
                holder = new BlankViewHolder(inflate);
                break;
        }
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        CommunityDetailData item = getItem(position);
        // No row is bound before setDetailEntity has run. The empty-comment row (type 9) has no
        // case here and never binds.
        if (item == null || detailEntity == null) {
            return;
        }
        int contentType = item.getContentType();
        switch (contentType) {
            case 1:
                bindTitle(item, holder);
                break;
            case 2:
                bindText(item, holder);
                break;
            case 3:
                bindImage(item, holder);
                break;
            case 4:
                bindTag(item, holder);
                break;
            case 5:
                bindCc(item, holder);
                break;
            case 6:
                bindComicInfo(item, holder);
                break;
            case 7: // comment title
                bindCommentTitle(item, holder);
                break;
            case 8:
                bindCommentItem(item, holder, position);
                break;
        }
    }

    private void bindCommentItem(CommunityDetailData item, RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof CommentHolder)) {
            return;
        }
        CommentHolder viewHolder = (CommentHolder) holder;
        // The cast relies on type-8 rows being CommunityCommentItemDetailData, which is how
        // buildCommentItems and addComment create them.
        CommunityCommentItemDetailData data = (CommunityCommentItemDetailData) item;
        viewHolder.bind(data.entity, position);
    }

    private void bindCommentTitle(CommunityDetailData item, RecyclerView.ViewHolder holder) {
        if (!(holder instanceof CommentSortViewHolder)) {
            return;
        }

        CommentSortViewHolder viewHolder = (CommentSortViewHolder) holder;
        // The header binds from the whole entity, which addComment updates before it refreshes
        // this row.
        viewHolder.bind(detailEntity);
    }

    private void bindComicInfo(CommunityDetailData item, RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ComicInfoHolder)) {
            return;
        }
        final ComicInfoHolder viewHolder = (ComicInfoHolder) holder;
        viewHolder.bind(detailEntity, context);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转的漫画详情页面
                if (detailEntity != null) {
                    // The comic id is read from detailEntity at tap time, not at bind time. The
                    // cast requires the adapter's context to be an Activity.
                    NewComicDetailActivity.startDetail(((Activity) context), detailEntity.comicId);
                }
            }
        });
    }

    private void bindCc(CommunityDetailData item, RecyclerView.ViewHolder holder) {
        if (!(holder instanceof CcViewHolder)) {
            return;
        }
        CcViewHolder ccHolder = (CcViewHolder) holder;
        // The cc icon is resolved from the stored entity, not from the row data.
        ccHolder.bind(detailEntity, context);
    }

    private void bindTag(CommunityDetailData item, RecyclerView.ViewHolder holder) {
        if (!(holder instanceof TagViewHolder)) {
            return;
        }
        TagViewHolder tagHolder = (TagViewHolder) holder;
        tagHolder.bind(detailEntity, context);
    }

    private void bindImage(CommunityDetailData item, RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ImageDetailViewHolder)) {
            return;
        }
        final ImageDetailViewHolder viewHolder = (ImageDetailViewHolder) holder;
        final CommunityImageDetailData data = (CommunityImageDetailData) item;

        // Set on every bind so the tap uses this row's data. The gallery list is rebuilt on each
        // tap from the current entity.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到图片浏览页面
                if (data.entity != null && hasImages() && hasContent()) {
                    // A tap does nothing if the row has no image entity or the post has no
                    // imageList or contentList.
                    if (imageEntities == null) {
                        imageEntities = new ArrayList();
                    } else {
                        imageEntities.clear();
                    }
                    ContentList content;
                    int type;
                    for (int i = 0; i < detailEntity.contentList.size(); i++) {
                        content = detailEntity.contentList.get(i);
                        type = content.getType();
                        // Only image pieces with non-empty content are considered, and only those
                        // whose key is found in imageList are added. The gallery list can
                        // therefore be shorter than the number of image rows.
                        if (type == 1 && !TextUtils.isEmpty(content.getContent())) {
                            CommunityDetailImageEntity imageEntity = findImageEntity(content.getContent());
                            if (imageEntity != null) {
                                imageEntities.add(imageEntity);
                            }
                        }
                    }
                    // 跳转到社区大图
                    CommunityImageGalleryActivity.start(context, imageEntities, data.index, hasCcEntry);
                }
            }
        });

        // The row's view is bound after its listener has been set.
        viewHolder.bind(data);
    }

    private boolean hasImages() {
        return detailEntity != null && !CommonUtil.isEmptyList(detailEntity.imageList);
    }

    private boolean hasContent() {
        return detailEntity != null && !CommonUtil.isEmptyList(detailEntity.contentList);
    }

    private boolean hasComment() {
        return detailEntity != null && detailEntity.comment != null;
    }

    private void bindText(CommunityDetailData item, RecyclerView.ViewHolder holder) {
        // Cast without a type check; only type-2 holders reach this point, because view type
        // equals content type.
        TextDetailViewHolder textHolder = (TextDetailViewHolder) holder;
        textHolder.bind((CommunityTextDetailData) item);
    }

    private void bindTitle(CommunityDetailData item, RecyclerView.ViewHolder holder) {
        // Cast without a type check; the title holder is created for type 1 only and binds from
        // the whole entity.
        DetailTitleViewHolder titleHolder = (DetailTitleViewHolder) holder;
        titleHolder.bind(detailEntity);
    }
}
