/*
 * Builds the scrolling sections of a novel's detail page from one BookInfoData. setBookInfo turns
 * the book into an ordered list of typed content items: introduction, HTML cover block, chapter
 * bar, ad and comments. getDataViewType maps each item's getType() to a view type, and
 * onCreateItem and onBindItem switch on that type to choose a holder and a bind method. Taps on
 * bound views come back to this adapter's onClick, which routes them by view id to the Listener,
 * the hosting BookDetailActivity, UrlRouter or the ad removal. bookInfo must be set before any row
 * is bound, because the ad, comment and HTML-link handlers read it directly.
 */
package adapters.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.community.common.CommunityDetailActivity;
import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.comic.phone.other.ReadRecordStore;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.ExpressAdHolder;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommentItem;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommentListItem;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommunityItem;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailContentItem;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailContentItem_ad;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailContentItem_chapterBar;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailContentItem_commentContent;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailContentItem_communityContent;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailContentItem_html;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailContentItem_introduce;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;
import com.u17.loader.entitys.comic.BookDetailHtml;
import com.u17.loader.entitys.comic.BookDetailHtmlExtItem;
import com.u17.loader.entitys.comic.BookDetailHtmls;
import com.u17.loader.entitys.community.CommunityDynamicLikeEvent;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import app.bookdetail.ChapterViewHolder;
import app.bookdetail.CommentViewHolder;
import app.bookholder.CommunityBlockHolder;
import app.session.CommentActionHelper;
import com.u17.loader.imageloader.ResizeImageRequest;
import app.viewholder.ExpandableTextHolder;
import app.viewholder.HtmlViewHolder;

import app.callback.ItemClickCallback;
import app.callback.ValueCallback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the click listener for the chapter bar, HTML cover, ad container, ad
 * close button and community title, so each bind method only registers this adapter and onClick
 * tells the views apart by id.
 */
public class BookDetailAdapter extends HeaderFooterAdapter<BookDetailContentItem, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Only view types 0, 1 and 2 are named; the chapter bar (3), ad (4), comment (5) and community
     * (6) types appear as bare numbers in the switches, so a new type must be added to both
     * onCreateItem and onBindItem.
     */
    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_INTRODUCE = 1;

    public static final int TYPE_HTML = 2;

    /**
     * Handed to CommentViewHolder.bindComment on each comment bind; it stays null unless
     * setImageLoader is called first.
     */
    private ImageLoadTracker imageLoader;

    private boolean showHeader = false;

    private int headerHeight;

    private int selectedIndex;


    /**
     * Views of the single top-ad layout. They are inflated on the first ad bind and then moved
     * into whichever ad container is being bound.
     */
    private U17DraweeView topAdCover;
    private View topAdView;
    private ImageView adCloseView;
    private TextView adTitleView;
    private TextView adDescView;
    private RelativeLayout topAdContainer;
    /**
     * AD from the most recent ad bind; a tap on the ad container routes it through
     * UrlRouter.routeAd.
     */
    private AD adData;

    /**
     * Adapter position from the most recent ad bind; the close button removes the item at this
     * position.
     */
    private int adPosition;


    /**
     * Ad container paddings in pixels, converted once in the constructor from 20dp top, 35dp
     * bottom and 12dp sides.
     */
    private int adTopPadding;
    private int adBottomPadding;
    private int adSidePadding;

    private CommentActionHelper praiseStore;
    /**
     * Replaced with a new store on every like tap in the comment row.
     */
    private ReadRecordStore praiseRequest;

    /**
     * Created only when a user is logged in at construction time; otherwise community like taps
     * change nothing.
     */
    private CommunityLikeHelper likeHelper;


    private RecyclerView recyclerView;
    private int coverHeight;
    private float coverRatio = 0.29411763F;

    private int itemHeight;
    private int contentWidth;
    private int maxHeight;


    private BookInfoData bookInfo;

    private BookChapterInfoData chapterInfo;

    private BookDetailCommentItem commentItem;

    private BookDetailCommunityItem communityItem;


    private LayoutInflater inflater;

    private boolean expanded = true;

    /**
     * Fixed at construction; setBookInfo adds the comment row only when this is true.
     */
    private boolean showComments = true;

    /**
     * onClick calls onChapterClicked on it without a null check, so it must be non-null when the
     * chapter bar can be tapped.
     */
    private Listener listener;

    public BookDetailAdapter(Context context, RecyclerView recyclerView, Listener listener, boolean showComments) {
        super(context);
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.showComments = showComments;

        adBottomPadding = DensityUtils.dip2px(context, 35);
        adTopPadding = DensityUtils.dip2px(context, 20);
        adSidePadding = DensityUtils.dip2px(context, 12);

        praiseStore = new CommentActionHelper();

        inflater = LayoutInflater.from(context);

        int screenWidth = DensityUtils.getScreenWidth(context);

        // Example: on a 1080px-wide screen where 15dp gives 45px, contentWidth = 1080 - 90 = 990.
        contentWidth = screenWidth - DensityUtils.dip2px(AppConfig.getContext(), 15) * 2;

        // With contentWidth 990, coverHeight = (int) (990 * 0.29411763) = 291.
        coverHeight = (int) (contentWidth * coverRatio);

        // The HTML row height adds the 15dp margin on both sides back on top of the cover: 291 +
        // 90 = 381 in the example.
        itemHeight = coverHeight + DensityUtils.dip2px(AppConfig.getContext(), 15) * 2;

        // Example: 204dp gives 612px at that density, so maxHeight = 1080 - 612 = 468.
        maxHeight = screenWidth - DensityUtils.dip2px(AppConfig.getContext(), 204);

        // The user is read once here; a login after construction does not create likeHelper.
        UserEntity user = UserManager.getCurrentUser();
        if (user != null) {
            likeHelper = new CommunityLikeHelper(user.getUserId());
        }

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setImageLoader(ImageLoadTracker imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Rebuilds the entire item list in a fixed order, and each section is skipped when its create
     * method returns null. A null argument leaves both bookInfo and the current list untouched.
     * Example: a book with a description, no HTML and no ad, and showComments true, gives three
     * rows: introduction, chapter bar and comments.
     */
    public void setBookInfo(BookInfoData bookInfo) {
        if (bookInfo == null) {
            return;
        }

        this.bookInfo = bookInfo;
        // This sets the field; the local variable named commentItem declared further down shadows
        // it for the rest of the method.
        commentItem = bookInfo.comment;
        List<BookDetailContentItem> items = new ArrayList<>();

        String description = bookInfo.description;
        if (!TextUtils.isEmpty(description)) {
            BookDetailContentItem_introduce item = new BookDetailContentItem_introduce(description);
            items.add(item);
        }

        // html富文本

        BookDetailContentItem_html htmlItem = createHtmlItem(bookInfo);
        if (htmlItem != null) {
            items.add(htmlItem);
        }

        // 章节
        BookDetailContentItem_chapterBar chapterBarItem = createChapterBarItem(bookInfo);
        if (chapterBarItem != null) {
            items.add(chapterBarItem);
        }

        // 广告
        BookDetailContentItem_ad adItem = createAdItem(bookInfo);
        if (adItem != null) {
            items.add(adItem);
        }

        // 评论
        BookDetailContentItem_commentContent commentItem = createCommentItem();
        // A comment row is added whenever showComments is set, even when bookInfo.comment is null. The chapter bar is
        // always present once bookInfo is non-null.
        if (showComments && commentItem != null) {
            items.add(commentItem);
        }

        setItems(items);
    }

    /**
     * Returns a row when either the SDK native ad or the server AD is present. The item only
     * carries the native ad, and bindAdItem reads both sources again from bookInfo.
     */
    private BookDetailContentItem_ad createAdItem(BookInfoData data) {
        if (data == null) {
            return null;
        }

        NativeUnifiedADData _adData = data.nativeAdData;
        AD ad = data.ad;

        if (_adData == null && ad == null) {
            return null;
        }

        BookDetailContentItem_ad adItem = new BookDetailContentItem_ad(_adData);
        return adItem;
    }

    /**
     * Returns null when the book has no html object or its html list is empty, so no empty HTML
     * row is shown.
     */
    private BookDetailContentItem_html createHtmlItem(BookInfoData data) {
        if (data == null) {
            return null;
        }

        BookDetailHtml html = data.html;
        if (html == null || CommonUtil.isEmptyList(html.getHtmls())) {
            return null;
        }

        BookDetailContentItem_html htmlItem = new BookDetailContentItem_html();
        htmlItem.setBookDetailHtml(html);
        return htmlItem;
    }

    private BookDetailContentItem_communityContent createCommunityItem() {
        return new BookDetailContentItem_communityContent();
    }

    private BookDetailContentItem_commentContent createCommentItem() {
        BookDetailContentItem_commentContent commentItem = new BookDetailContentItem_commentContent();
        return commentItem;
    }

    /**
     * Copies a like state received from elsewhere onto every comment with the same novel id and
     * comment id, then refreshes the first type-5 row once per match. It does nothing while no
     * book or no comment block is loaded.
     */
    public void updateLikeState(long novelId, String commentId, boolean isLike, int total_praise) {
        if (bookInfo == null || bookInfo.comment == null) {
            return;
        }
        BookDetailCommentItem bookDetailCommentItem = bookInfo.comment;

        for (BookDetailCommentListItem bookDetailCommentListItem : bookDetailCommentItem.commentList) {
            if (bookDetailCommentListItem.novel_id == novelId && bookDetailCommentListItem.comment_id.equals(commentId)) {
                bookDetailCommentListItem.isLike = isLike;
                bookDetailCommentListItem.total_praise = total_praise;
                int pos = findPositionOfType(5);
                onItemChanged(pos);
            }
        }
    }

    /**
     * Scans the data list linearly and returns the first index whose item has the given type. It
     * returns -1 when nothing matches or the list is null or empty. Example: item types [1, 3, 5]
     * and type 5 give 2.
     */
    public int findPositionOfType(int type) {
        List<BookDetailContentItem> items = getItems();
        if (!CommonUtil.isEmptyList(items)) {
            int size = items.size();
            for (int index = 0; index < size; index++) {
                if (items.get(index).getType() == type) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Always returns an item for a non-null book. The count is the catalogue size and the name is
     * the last catalogue entry's name; an empty or null catalogue gives count 0 and a null name.
     */
    private BookDetailContentItem_chapterBar createChapterBarItem(BookInfoData bookData) {
        if (bookData == null) {
            return null;
        }

        int bookState = bookData.seriesStatus;

        List<BookChapterInfoData> catalogues = bookData.catalogues;

        int chapterCount = 0;
        String chapterName = null;

        if (!CommonUtil.isEmptyList(catalogues)) {
            chapterCount = catalogues.size();

            BookChapterInfoData chapterInfoData = catalogues.get(chapterCount - 1);

            chapterName = chapterInfoData.name;
        }

        // The second constructor argument is passed as a literal 0 here.
        BookDetailContentItem_chapterBar chapterBarItem = new BookDetailContentItem_chapterBar(bookState, 0, chapterCount, chapterName);

        return chapterBarItem;
    }

    /**
     * Uses TYPE_DEFAULT when getItem gives null for the position.
     */
    @Override
    public int getDataViewType(int position) {
        BookDetailContentItem item = getItem(position);
        return item != null ? item.getType() : TYPE_DEFAULT;
    }


    /**
     * Inflates one layout per view type. Types 5 and 6 share the comment layout but get different
     * holders, and only CommentViewHolder receives this adapter. A type without a case returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup group, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {

            case 1: {
                itemView = inflater.inflate(com.u17.comic.phone.R.layout.layout_book_detail_introduce, group, false);
                viewHolder = new ExpandableTextHolder(itemView);
            }
            break;
            case 2: {
                itemView = inflater.inflate(com.u17.comic.phone.R.layout.layout_comic_detai_html, group, false);
                viewHolder = new HtmlViewHolder(itemView);
            }
            break;
            case 3: {
                itemView = inflater.inflate(com.u17.comic.phone.R.layout.layout_book_detail_chapter_item, group, false);
                viewHolder = new ChapterViewHolder(itemView);
            }
            break;

            case 4: {
                itemView = inflater.inflate(com.u17.commonui.R.layout.layout_ad_viewgroup, group, false);
                viewHolder = new ExpressAdHolder(itemView);
            }
            break;

            case 5: {
                itemView = inflater.inflate(com.u17.comic.phone.R.layout.layout_comic_detail_comment, group, false);
                viewHolder = new CommentViewHolder(itemView, this);
            }
            break;

            case 6: {
                itemView = inflater.inflate(com.u17.comic.phone.R.layout.layout_comic_detail_comment, group, false);
                viewHolder = new CommunityBlockHolder(itemView);
            }
            break;
        }
        return viewHolder;
    }


    /**
     * Looks the item up again and dispatches on its type, skipping null items. The ad bind gets
     * the position instead of the item because it reads bookInfo and caches that position for the
     * close button.
     */
    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        BookDetailContentItem contentItem = getItem(position);

        if (contentItem == null) {
            return;
        }

        int viewType = getDataViewType(position);

        switch (viewType) {

            case 1: {
                bindIntroduceItem(contentItem, viewHolder);
            }
            break;
            case 2: {
                bindHtmlItem(contentItem, viewHolder);
            }
            break;
            case 3: {
                bindChapterBarItem(contentItem, viewHolder);
            }
            break;

            case 4: {
                bindAdItem(position, viewHolder);
            }
            break;

            case 5: {
                bindCommentItem(contentItem, viewHolder);
            }
            break;
        }

    }

    /**
     * Fills the shared top-ad view from the SDK native ad when one exists, otherwise from the
     * server AD, and then moves that view into this holder's container.
     */
    private void bindAdItem(int position, RecyclerView.ViewHolder viewHolder) {
        ExpressAdHolder adHolder = (ExpressAdHolder) viewHolder;
        NativeAdContainer adContainer = adHolder.adContainer;
        adContainer.setPadding(adSidePadding, adTopPadding, adSidePadding, adBottomPadding);

        NativeUnifiedADData _adData = bookInfo.nativeAdData;

        AD ad = bookInfo.ad;

        // Both values are kept for onClick: the close button removes this position, and a
        // container tap routes adData.
        adPosition = position;
        adData = ad;

        // The views are inflated once and reused by every later ad bind, so only one ad view
        // exists at a time.
        if (topAdView == null) {
            topAdView = View.inflate(context, com.u17.commonui.R.layout.layout_comic_reader_top_ad, null);
            topAdContainer = (RelativeLayout) topAdView.findViewById(com.u17.commonui.R.id.rl_comic_reader_top_ad);
            topAdCover = (U17DraweeView) topAdView.findViewById(com.u17.commonui.R.id.ad_bg_cover);
            adTitleView = (TextView) topAdView.findViewById(com.u17.utils.R.id.tv_ad_title);
            adDescView = (TextView) topAdView.findViewById(com.u17.utils.R.id.tv_ad_description);
            adCloseView = (ImageView) topAdView.findViewById(com.u17.commonui.R.id.iv_ad_close);

        }

        // The close listener is set on every bind, including the path where no ad data is present.
        adCloseView.setOnClickListener(this);

        // With no ad source, the view is attached with whatever content it already holds.
        if (_adData == null && ad == null) {
            attachView(adContainer, topAdView);
            return;
        }

        // The cast requires the container background to be a GradientDrawable; its fill is
        // recolored on each bind.
        GradientDrawable gradientDrawable = (GradientDrawable) topAdContainer.getBackground();
        gradientDrawable.setColor(Color.parseColor("#f1f1f1"));

        String obtainCover;
        String obtainTitle;
        String obtainDesc;

        // When both sources exist, the native ad takes precedence over the server AD.
        if (_adData != null) {
            obtainCover = _adData.getImgUrl();
            obtainTitle = _adData.getTitle();
            obtainDesc = _adData.getDesc();
        } else {
            obtainCover = ad.getCover();
            obtainTitle = ad.getTitle();
            obtainDesc = ad.getContent();
        }

        adTitleView.setText(obtainTitle);
        adDescView.setText(obtainDesc);

        // The cover request is sized to 100dp, which is 300px where 1dp is 3px.
        ResizeImageRequest imageRequest = new ResizeImageRequest(obtainCover, DensityUtils.dip2px(context, 100), AppConfig.AD_COVER_OPTION);

        AbstractDraweeController controller = topAdCover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)                                 // 不可以点击重新加载
                .setAutoPlayAnimations(true)                                 // 自动播放gif动画
                .build();

        topAdCover.setController(controller);

        // For a native ad, bindAdToView hands clicks on the title, description and cover to the
        // SDK, and the event callbacks below do nothing. For a server AD, the container click goes
        // to onClick, which routes adData.
        if (_adData != null) {
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitleView);
            clickableViews.add(adDescView);
            clickableViews.add(topAdCover);

            _adData.bindAdToView(context, adContainer, null, clickableViews);
            _adData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {


                }

                @Override
                public void onADClicked() {


                }

                @Override
                public void onADError(AdError adError) {
                }

                @Override
                public void onADStatusChanged() {

                }
            });

            attachView(adContainer, topAdView);
        } else {
            adContainer.setOnClickListener(this);

            attachView(adContainer, topAdView);
        }

    }

    /**
     * Clears the container first. The shared view is then removed from its previous parent,
     * because addView throws IllegalStateException for a view that already has one.
     */
    private void attachView(ViewGroup adContainer, View topAdView) {
        adContainer.removeAllViews();

        if (topAdView != null) {
            if (topAdView.getParent() != null) {
                ((ViewGroup) topAdView.getParent()).removeView(topAdView);
            }

            adContainer.addView(topAdView);
        }
    }

    /**
     * Fixes the row height to itemHeight, hides the mask and loads a cover. The loop overwrites
     * cover for each entry, so the last non-null entry's cover is used, while openHtmlLink reads
     * the first entry.
     */
    private void bindHtmlItem(BookDetailContentItem contentItem, RecyclerView.ViewHolder viewHolder) {
        BookDetailContentItem_html htmlItem = (BookDetailContentItem_html) contentItem;

        HtmlViewHolder htmlViewHolder = (HtmlViewHolder) viewHolder;

        htmlViewHolder.itemView.getLayoutParams().height = itemHeight;

        View mask = htmlViewHolder.mask;
        mask.setVisibility(View.GONE);
        // Passes the same visibility change on to VdsAgent alongside the direct setVisibility
        // call.
        VdsAgent.onSetViewVisibility(mask, View.GONE);

        BookDetailHtml bookDetailHtml = htmlItem.getBookDetailHtml();
        if (bookDetailHtml == null) {
            return;
        }

        String cover = null;

        List<BookDetailHtmls> detailHtmlsList = bookDetailHtml.getHtmls();

        for (BookDetailHtmls detailHtmls : detailHtmlsList) {
            if (detailHtmls != null) {
                cover = detailHtmls.cover;
            }
        }

        if (!TextUtils.isEmpty(cover)) {

            // The image is requested at contentWidth, 990px in the constructor example.
            ResizeImageRequest imageRequest = new ResizeImageRequest(cover, contentWidth, AppConfig.HTML_COVER_OPTION);

            AbstractDraweeController controller = htmlViewHolder.coverImage.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)                                 // 不可以点击重新加载
                    .setAutoPlayAnimations(true)                                 // 自动播放gif动画
                    .build();

            htmlViewHolder.coverImage.setController(controller);
        }

        htmlViewHolder.coverImage.setOnClickListener(this);
    }


    private void bindIntroduceItem(BookDetailContentItem contentItem, RecyclerView.ViewHolder viewHolder) {
        BookDetailContentItem_introduce introduceItem = (BookDetailContentItem_introduce) contentItem;

        ExpandableTextHolder introduceViewHolder = (ExpandableTextHolder) viewHolder;

        introduceViewHolder.expandableTextView.setText(introduceItem.getIntroduce());
    }

    /**
     * Chooses the text by bookState. State 0 shows the latest chapter name, states 1 and 2 show
     * the chapter count, and any other state leaves an empty string. Example: state 1 with 120
     * catalogue entries shows the finished text with 120.
     */
    private void bindChapterBarItem(BookDetailContentItem contentItem, RecyclerView.ViewHolder viewHolder) {
        BookDetailContentItem_chapterBar chapterBarItem = (BookDetailContentItem_chapterBar) contentItem;

        ChapterViewHolder chapterViewHolder = (ChapterViewHolder) viewHolder;

        int bookState = chapterBarItem.getBookState();
        int chapterCount = chapterBarItem.getChapterCount();
        String chapterName = chapterBarItem.getChapterName();

        String content = "";
        switch (bookState) {
            case 0:
                // 连载中
                content = "更新至 " + chapterName;
                break;
            case 1:
                // 已完结
                content = "已完结共" + chapterCount + "章";
                break;
            case 2:
                // 已停更
                content = "已停更共" + chapterCount + "章";
                break;
        }

        chapterViewHolder.updateChapterText.setText(content);
        // A tap reaches onClick through the chapter layout id and is forwarded to
        // listener.onChapterClicked.
        chapterViewHolder.chapterItemLayout.setOnClickListener(this);
    }

    /**
     * Binds the community block and routes its item clicks by view id. The bottom and content
     * areas open the post, the user area opens the user page, and the reply area opens the post
     * with the comment-type flag set. The like area requires a login.
     */
    private void bindCommunityItem(BookDetailContentItem contentItem, RecyclerView.ViewHolder viewHolder) {
        CommunityBlockHolder communityViewHolder = (CommunityBlockHolder) viewHolder;

        communityViewHolder.bindCommunity(bookInfo, context, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                if (!(data instanceof CommunityListResultItem)) {
                    return;
                }
                CommunityListResultItem item = (CommunityListResultItem) data;

                int viewId = view.getId();

                switch (viewId) {

                    case com.u17.comic.phone.R.id.item_bottom_info: {
                        openCommunityDetail(item.getCommunity_id());
                    }
                    break;

                    case com.u17.comic.phone.R.id.item_content_info: {
                        openCommunityDetail(item.getCommunity_id());
                    }
                    break;

                    case com.u17.comic.phone.R.id.item_user_info: {
                        openUserCenter(item.getUser_id());
                    }
                    break;

                    case com.u17.comic.phone.R.id.rl_like: {
                        if (UserManager.getCurrentUser() == null) {
                            LoginActivity.startLogin(context);
                            return;
                        }

                        if (likeHelper != null) {

                            boolean isLiked;

                            // likeCommunity receives the count already incremented by one. The
                            // icon and animation change whatever it returns, but the count text
                            // and the CommunityDynamicLikeEvent only follow a true result.
                            // Example: 41 praises shows the formatted 42.
                            isLiked = likeHelper.likeCommunity(context, item.getCommunity_id(), item.getPraise_total() + 1);

                            ImageView likeImage = (ImageView) view.findViewById(com.u17.comic.phone.R.id.iv_like);
                            likeImage.setImageResource(com.u17.comic.phone.R.mipmap.icon_community_comment_like);
                            TextView likeCount = (TextView) view.findViewById(com.u17.comic.phone.R.id.tv_like_count);
                            playLikeAnimation(likeImage);

                            if (isLiked) {
                                likeCount.setText(CommonUtil.formatCount(item.getPraise_total() + 1));
                                EventBus.getDefault().post(new CommunityDynamicLikeEvent(item.getCommunity_id()));
                            }
                        }
                    }
                    break;

                    case com.u17.comic.phone.R.id.rl_reply: {
                        openCommentDetail(item.getCommunity_id());
                    }
                    break;
                }
            }
        });

        // A tap on the title reaches onClick with the title layout's id.
        communityViewHolder.titleLayout.setOnClickListener(this);

    }

    /**
     * The holder reports each tap as a view id plus its data. Reply opens the comment sheet with
     * the input shown, like toggles the praise, the user area opens the user page, and any other
     * tap on a comment opens the sheet without input.
     */
    private void bindCommentItem(BookDetailContentItem contentItem, RecyclerView.ViewHolder viewHolder) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;

        //  评论
        commentViewHolder.bindComment(bookInfo, context, imageLoader, new ValueCallback2() {
            @Override
            public void onValueChanged(int trg, Object data) {
                if (trg == com.u17.comic.phone.R.id.rl_reply) {
                    openCommentSheet(data, true);
                    return;
                }

                if (trg == com.u17.comic.phone.R.id.rl_like) {

                    BookDetailCommentListItem item = (BookDetailCommentListItem) data;
                    if (item == null) {
                        return;
                    }

                    UserEntity user = UserManager.getCurrentUser();

                    // Falls back to 0 when logged out; this value keys the record entries below.
                    final long userId;

                    if (user != null) {
                        userId = user.getUserId();
                    } else {
                        userId = 0;
                    }

                    boolean isLike = item.isLike;

                    String id;
                    if (UserManager.getCurrentUser() == null) {
                        id = "";
                    } else {
                        id = String.valueOf(UserManager.getCurrentUser().getUserId());
                    }

                    // A new store is built on each tap, keyed by the current user's id, the book's
                    // novelId and ReadRecordStore.getDirectoryPath(2).
                    praiseRequest = new ReadRecordStore(id, String.valueOf(bookInfo.novelId), ReadRecordStore.getDirectoryPath(2));

                    // isLike is the state before the tap; the branch and praiseComment both use
                    // that earlier value.
                    if (isLike) {
                        praiseRequest.appendRecord(String.valueOf(userId), String.valueOf(item.novel_id), item.comment_id, item.total_praise);
                    } else {
                        praiseRequest.removeRecord(String.valueOf(userId), String.valueOf(item.novel_id), item.comment_id);
                    }
                    praiseStore.praiseComment(isLike, item.comment_id);


                    // 刷新一下数据
                    if (bookInfo.comment == null) {
                        return;
                    }
                    for (BookDetailCommentListItem bookDetailCommentListItem : bookInfo.comment.commentList) {
                        if (bookDetailCommentListItem.comment_id.equals(item.comment_id)) {
                            bookDetailCommentListItem.isLike = !isLike;
                            if (!isLike) {
                                bookDetailCommentListItem.total_praise++;
                            } else {
                                bookDetailCommentListItem.total_praise--;
                            }
                            break;
                        }
                    }

                } else if (data instanceof BookDetailCommentListItem) {
                    if (trg == com.u17.comic.phone.R.id.rl_userInfo) {
                        BookDetailCommentListItem item = (BookDetailCommentListItem) data;
                        openUserCenter(item.user_id);

                    } else {
                        openCommentSheet(data, false);
                    }
                }


            }
        });
    }


    /**
     * Ignores a null view. Otherwise it loads the scale animation each call and runs it with a
     * linear interpolator.
     */
    private void playLikeAnimation(View likeBtn) {
        if (likeBtn != null) {
            Animation like_anim = AnimationUtils.loadAnimation(likeBtn.getContext(), com.u17.comic.phone.R.anim.scale_animation_like);
            LinearInterpolator interpolator = new LinearInterpolator();
            like_anim.setInterpolator(interpolator);
            likeBtn.startAnimation(like_anim);
        }
    }


    /**
     * Same as openCommunityDetail, with is_need_show_comment_type also set to true.
     */
    private void openCommentDetail(String community_id) {
        Bundle bundle = new Bundle();
        bundle.putString("community_id", community_id);
        bundle.putBoolean("is_need_show_comment_type", true);
        CommunityDetailActivity.startDetail(context, bundle);
    }

    private void openCommunityDetail(String community_id) {
        Bundle bundle = new Bundle();
        bundle.putString("community_id", community_id);

        CommunityDetailActivity.startDetail(context, bundle);
    }

    /**
     * The int id is stored as a long under user_id, and CommunityActivity is started with target
     * 1.
     */
    private void openUserCenter(int user_id) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", user_id);
        CommunityActivity.startWithTarget(context, 1, bundle);
    }


    /**
     * Ignores data that is not a comment item. The novel id goes in as objectId, and
     * isShowInputFragment is only put when true, so it is absent otherwise.
     */
    private void openCommentSheet(Object data, boolean isShowInputFragment) {
        if (!(data instanceof BookDetailCommentListItem)) {
            return;
        }
        BookDetailCommentListItem item = (BookDetailCommentListItem) data;
        String comment_id = item.comment_id;

        Bundle bundle = new Bundle();
        bundle.putLong("objectId", item.novel_id);
        bundle.putString("commentId", comment_id);
        if (isShowInputFragment) {
            bundle.putBoolean("isShowInputFragment", true);
        }
        ComicDetailSkipActivity.launch(context, 8, bundle);
    }

    /**
     * Does nothing unless the adapter's context is a BookDetailActivity.
     */
    private void openBookDetail() {
        if (context instanceof BookDetailActivity) {
            ((BookDetailActivity) context).openComicDetail();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Each click is reported to VdsAgent before it is dispatched by id.
        VdsAgent.onClick(this, v);

        int id = v.getId();

        switch (id) {

            case com.u17.comic.phone.R.id.rl_book_detail_chapter_item: {
                listener.onChapterClicked();
            }
            break;
            case com.u17.comic.phone.R.id.rl_comment_title: {
                openBookDetail();
            }
            break;
            case com.u17.comic.phone.R.id.html_bg_cover: {
                openHtmlLink();
            }
            break;

            case com.u17.read.core.R.id.express_ad_container: {
                if (!CommonUtil.isNull(adData)) {
                    UrlRouter.routeAd(context, adData);
                }
            }
            break;

            // Removes the cached ad position, then marks every row from there to the end as
            // changed so the rows that shifted up are rebound. Example: 5 rows with the ad at 3
            // leave 4 rows, and length = 4 - 3 = 1.
            case com.u17.commonui.R.id.iv_ad_close: {

                removeItemAt(adPosition);

                List<BookDetailContentItem> items = getItems();

                int length = items.size() - adPosition;

                onItemRangeChanged(adPosition, length);

            }
            break;

        }
    }

    /**
     * Builds the router parameters from the first HTML entry's ext key/value pairs. A repeated key
     * keeps its last value, and openType is put last from linkType, so it wins over any ext entry
     * with that key. With no ext entries, params stays null and only the link type is passed.
     */
    private void openHtmlLink() {
        BookDetailHtml bookDetailHtml = bookInfo.html;

        if (bookDetailHtml == null) {
            return;
        }

        Map<String, String> params = null;

        List<BookDetailHtmls> htmlsList = bookDetailHtml.getHtmls();
        if (htmlsList != null && htmlsList.size() > 0) {
            BookDetailHtmls bookDetailHtmls = htmlsList.get(0);
            List<BookDetailHtmlExtItem> exts = bookDetailHtmls.ext;
            if (!CommonUtil.isEmptyList(exts)) {
                params = new HashMap<>();
                for (int i = 0; i < exts.size(); i++) {
                    BookDetailHtmlExtItem item = exts.get(i);
                    params.put(item.key, item.val);
                }
                params.put("openType", String.valueOf(bookDetailHtmls.linkType));
            }
            UrlRouter.openWithType(context, bookDetailHtmls.linkType, params);
        }
    }

    /**
     * Callbacks to the hosting screen; within this adapter only onChapterClicked is ever invoked.
     */
    public interface Listener {

        void onChapterRange(int from, int to);

        void onCommunityTap(String communityId);

        void onChapterClicked();

        int getChapterCount();
    }

}
