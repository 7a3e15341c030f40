/*
 * Turns the comic's static data, its realtime chapter data and the guess-like list into one flat
 * list of typed rows, then renders each row by its type. Each update method stores its part and
 * calls rebuildItems, which builds the whole list again from scratch. Nothing appears until
 * updateStatic or updateStaticAndRealtime supplies static data; realtime data on its own still
 * yields an empty list. chapterBarType and ascending are read both when rows are built and when
 * the chapter bar is bound. Most taps go through the single onClick, which calls DetailListener,
 * the hosting NewComicDetailActivity or an activity launcher.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ItemClickCallback;
import app.callback.ValueCallback2;
import app.community.holder.CommunityTitleHolder;
import app.viewholder.ChapterCatalogViewHolder;
import app.viewholder.ChapterViewHolder;
import app.viewholder.ComicAuthorViewHolder;
import app.viewholder.ComicCommentViewHolder;
import app.viewholder.ExpandViewHolder;
import app.viewholder.GuessAgainViewHolder;
import app.viewholder.HintListViewHolder;
import app.viewholder.PeripheryViewHolder;
import app.viewholder.ReportViewHolder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.SelectChapterActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.community.common.CommunityDetailActivity;
import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ComicDetailCommentItem;
import com.u17.loader.entitys.ComicDetailContentItem;
import com.u17.loader.entitys.ComicDetailContentItemAuthorContent;
import com.u17.loader.entitys.ComicDetailContentItemCommentContent;
import com.u17.loader.entitys.ComicDetailContentItemDynamic;
import com.u17.loader.entitys.ComicDetailContentItemPeripheryContent;
import com.u17.loader.entitys.ComicDetailContentItem_chapterBar;
import com.u17.loader.entitys.ComicDetailContentItem_chapterExpand;
import com.u17.loader.entitys.ComicDetailContentItem_chapterItem;
import com.u17.loader.entitys.ComicDetailContentItem_guessLikeBar;
import com.u17.loader.entitys.ComicDetailContentItem_guessLikeContent;
import com.u17.loader.entitys.ComicDetailContentItem_hint;
import com.u17.loader.entitys.ComicDetailContentItem_report;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.comic.ComicDetailHintRD;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.community.CommunityDynamicLikeEvent;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.loader.imageloader.SizedImageRequest;
import com.u17.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 漫画详情页列表适配器.
 * <p>
 * 详情页(showAll为true)依次显示: 提示条, 目录栏, 部分章节, 展开目录, 评论, 相关动态, 作者, 周边, 猜你喜欢, 举报.
 * 展开的目录(showAll为false)只显示全部章节. 行的类型就是ComicDetailContentItem的type.
 * <p>
 * chapterBarType: 1 正序, 2 倒序, 其他值不显示排序按钮. ascending为true时章节从上次阅读的章节开始显示
 * (目录面板的withLastRead参数), 点排序按钮后从头显示.
 */
public class ComicDetailAdapter extends HeaderFooterAdapter<ComicDetailContentItem, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Handed in by the bar's buttons through setSortAndRefresh; BAR_TYPE_DESC also makes
     * sortedChapters reverse the list.
     */
    public static final int BAR_TYPE_ASC = 1;
    public static final int BAR_TYPE_DESC = 2;

    /**
     * 详情页上最多显示的章节数, 其余的在展开的目录里.
     */
    private static final int DETAIL_CHAPTER_COUNT = 6;

    /**
     * Used only for scrolling; when it is null, scrollToItem does nothing.
     */
    private final RecyclerView recyclerView;
    private final DetailListener listener;
    /**
     * True for the detail page and false for the expanded catalog. It decides which rows
     * rebuildItems adds and whether chapters are cut to a window of DETAIL_CHAPTER_COUNT.
     */
    private final boolean showAll;
    private final LayoutInflater inflater;

    /**
     * Set after construction and handed to the comment holder on bind; it stays null until
     * setImageLoader is called.
     */
    private ImageLoadTracker imageLoader;
    /**
     * Needed for community likes; while it is null, a like tap from a logged-in user does nothing.
     */
    private CommunityLikeHelper communityAction;

    /**
     * The three data sources are kept so that rebuildItems can regenerate every row whenever any
     * one of them changes.
     */
    private ComicStaticReturnData staticData;
    private ComicRealtimeReturnData realtimeData;
    private List<ReadRecommendItem> guessLikeList;

    /**
     * A value of 0 means not resolved yet. resolveBarType replaces it only while it is 0 or below,
     * so a sort the user picked survives later static updates.
     */
    private int chapterBarType = 0;
    /**
     * Starts true, so on the detail page the first build opens the chapter window at the last read
     * chapter; the sort buttons set it to false.
     */
    private boolean ascending = true;

    /**
     * 80dp in pixels, used as the request size for chapter covers.
     */
    private int coverSize;
    /**
     * Formats chapter dates; it is created once and reused on every chapter bind.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public ComicDetailAdapter(Context context, RecyclerView recyclerView, DetailListener listener, boolean showAll) {
        super(context);
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.showAll = showAll;
        this.inflater = LayoutInflater.from(context);
        coverSize = DensityUtils.dip2px(context, 80);
    }

    public void setImageLoader(ImageLoadTracker imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setCommunityAction(CommunityLikeHelper communityAction) {
        this.communityAction = communityAction;
    }

    public void addFooterView(View footerView) {
        setFooterView(footerView);
    }

    public int getChapterBarType() {
        return chapterBarType;
    }

    public void setChapterBarType(int chapterBarType) {
        this.chapterBarType = chapterBarType;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * sortType大于0时原样返回. 否则: 不足两章不排序(0), 连载中且没有阅读记录的倒序(最新的在前), 其余正序.
     */
    public static int resolveChapterBarType(int sortType, ComicStaticReturnData data, int currentChapterId) {
        // Example: sortType 0, four chapters, a getSeriesStatus of "0" and a currentChapterId of 0
        // give BAR_TYPE_DESC. The same comic with chapter 12 read gives BAR_TYPE_ASC, and a comic
        // with one chapter gives 0.
        if (sortType > 0) {
            return sortType;
        }
        if (data == null) {
            return 0;
        }
        List<ComicStaticChapter> chapters = data.getComicStaticChapterList();
        if (CommonUtil.isEmptyList(chapters) || chapters.size() < 2) {
            return 0;
        }
        ComicStatic comicStatic = data.getComicStatic();
        // A missing or unparsable status becomes -1, which never equals 0, so the result falls
        // through to ascending.
        int seriesStatus = comicStatic == null ? -1 : CommonUtil.parseIntOrDefault(comicStatic.getSeriesStatus(), -1);
        if (seriesStatus == 0 && currentChapterId <= 0) {
            return BAR_TYPE_DESC;
        }
        return BAR_TYPE_ASC;
    }

    public void updateStatic(ComicStaticReturnData staticData) {
        this.staticData = staticData;
        // Resolved after staticData is stored and before the rebuild, because resolution reads the
        // chapters, and sortedChapters and the chapter bar row both read chapterBarType.
        resolveBarType();
        rebuildItems();
    }

    public void updateRealtime(ComicRealtimeReturnData realtimeData) {
        this.realtimeData = realtimeData;
        // Rebuilds every row even though only realtime fields changed, because each chapter row
        // holds the realtime chapter chosen during the build.
        rebuildItems();
    }

    /**
     * 展开的目录用: 一次放入两份数据, ascending时滚到上次阅读的章节.
     */
    public void updateStaticAndRealtime(ComicStaticReturnData staticData, ComicRealtimeReturnData realtimeData) {
        this.staticData = staticData;
        this.realtimeData = realtimeData;
        resolveBarType();
        rebuildItems();
        // Runs after rebuildItems so that the search covers the new rows; when ascending is false,
        // no scroll is requested.
        if (ascending) {
            int index = indexOfCurrentChapter();
            if (index >= 0) {
                scrollToItem(index);
            }
        }
    }

    /**
     * A null or empty list leaves out both guess-like rows on the rebuild.
     */
    public void updateGuessLike(List<ReadRecommendItem> guessLikeList) {
        this.guessLikeList = guessLikeList;
        rebuildItems();
    }

    /**
     * 评论点赞后同步评论区里同一条评论的点赞状态和点赞数.
     */
    public void updateCommentLike(long commentId, long comicId, boolean isLike, int likeCount) {
        // Returns without change when no comment data is loaded or the comment list is empty.
        if (staticData == null || staticData.getComment() == null || CommonUtil.isEmptyList(staticData.getComment().commentList)) {
            return;
        }
        for (ComicDetailCommentItem item : staticData.getComment().commentList) {
            // Both ids must match. The entity is changed in place inside staticData, and only the
            // first match is updated before the method returns.
            if (item != null && item.comment_id == commentId && item.comic_id == comicId) {
                item.isLike = isLike;
                item.praise_total = likeCount;
                // Rebinds the comment row, which reads the changed entity back from staticData.
                notifyTypeChanged(ComicDetailContentItem.TYPE_COMMENT_DETAIL);
                return;
            }
        }
    }

    public void refreshDynamicItem() {
        // Rebinds only the dynamic rows, for when dynamic data arrives after the list was built.
        notifyTypeChanged(ComicDetailContentItem.TYPE_RELEVANT_DYNAMIC);
    }

    public void refreshChapterBar() {
        notifyTypeChanged(ComicDetailContentItem.TYPE_CHAPTER_BAR);
    }

    /**
     * 章节的排序, 阅读状态或显示的范围变了, 重新生成各行.
     */
    public void refreshChapterItems() {
        rebuildItems();
    }

    /**
     * 点排序按钮: 换排序方式并从头显示.
     */
    public void setSortAndRefresh(boolean ascending, int chapterBarType) {
        // Both fields are set before the rebuild, which reads them. The bar's buttons pass
        // ascending as false, so the detail page's window starts at the first chapter.
        this.ascending = ascending;
        this.chapterBarType = chapterBarType;
        rebuildItems();
        // Only the expanded catalog scrolls, back to adapter position 0; the detail page requests
        // no scroll.
        if (!showAll && getDataCount() > 0) {
            scrollToItem(0);
        }
    }

    /**
     * 上次阅读的章节所在行的adapter position, 不在列表里时为-1.
     */
    public int indexOfCurrentChapter() {
        // Compares against the listener's id, so the result follows whatever the host reports as
        // the last read chapter.
        int chapterId = listener.getCurrentChapterId();
        if (chapterId <= 0) {
            return -1;
        }
        List<ComicDetailContentItem> items = getItems();
        // Searches the built rows, so a chapter outside the detail page's window is not found and
        // gives -1.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ComicDetailContentItem item = items.get(i);
            if (item instanceof ComicDetailContentItem_chapterItem) {
                ComicStaticChapter chapter = ((ComicDetailContentItem_chapterItem) item).getComicStaticChapter();
                if (chapter != null && chapter.getChapterId() == chapterId) {
                    // Converts the data index into an adapter position so that it can go straight
                    // to scrollToItem.
                    return toAdapterPosition(i);
                }
            }
        }
        return -1;
    }

    public void scrollToItem(int index) {
        // Negative indexes, such as -1 from indexOfCurrentChapter, are ignored.
        if (recyclerView == null || index < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A LinearLayoutManager, GridLayoutManager included, puts the row at the top with offset
        // 0; any other manager only scrolls the row into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
        } else {
            recyclerView.scrollToPosition(index);
        }
    }

    private void resolveBarType() {
        // A positive value is left untouched, so the computed default applies only until a type is
        // known.
        if (chapterBarType <= 0) {
            chapterBarType = resolveChapterBarType(chapterBarType, staticData, listener.getCurrentChapterId());
        }
    }

    private void notifyTypeChanged(int type) {
        // Each row of the given type is reported by passing its data index i to onItemChanged.
        List<ComicDetailContentItem> items = getItems();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getType() == type) {
                onItemChanged(i);
            }
        }
    }

    /**
     * 按排序方式排好的章节, 倒序时是一份反转的拷贝.
     */
    private List<ComicStaticChapter> sortedChapters() {
        // Must only run after staticData is set; rebuildItems checks that before calling it.
        List<ComicStaticChapter> chapters = staticData.getComicStaticChapterList();
        if (CommonUtil.isEmptyList(chapters)) {
            return new ArrayList<>();
        }
        // Copying first keeps the reversal from reordering the list held in staticData.
        List<ComicStaticChapter> sorted = new ArrayList<>(chapters);
        if (chapterBarType == BAR_TYPE_DESC) {
            Collections.reverse(sorted);
        }
        return sorted;
    }

    private void rebuildItems() {
        // A fresh list on every call: rows are never inserted or removed one by one, and each
        // rebuild replaces them all.
        List<ComicDetailContentItem> items = new ArrayList<>();
        // Without static data every row is dropped, even when realtime or guess-like data is
        // present.
        if (staticData == null) {
            setItems(items);
            return;
        }
        ComicStatic comicStatic = staticData.getComicStatic();
        List<ComicStaticChapter> chapters = sortedChapters();
        // total counts every chapter, null entries included.
        int total = chapters.size();

        if (showAll) {
            // The hint row appears only when the realtime data carries a hint; the hint is wrapped
            // in a one-element list because the row holds a list.
            ComicDetailHintRD hint = null;
            ComicRealtime realtime = realtimeData != null ? realtimeData.getComic() : null;
            if (realtime != null) {
                hint = realtime.getComicDetailHintRD();
            }
            if (hint != null) {
                ComicDetailContentItem_hint hintItem = new ComicDetailContentItem_hint();
                ArrayList<ComicDetailHintRD> hints = new ArrayList<>();
                hints.add(hint);
                hintItem.setComicDetailHintRD(hints);
                items.add(hintItem);
            }
            // A value of -1 matches no case in bindChapterBar, so both of its texts stay empty.
            int seriesStatus = comicStatic == null ? -1 : CommonUtil.parseIntOrDefault(comicStatic.getSeriesStatus(), -1);
            // The chapter bar stores the count of all chapters, not just those in the window.
            items.add(new ComicDetailContentItem_chapterBar(seriesStatus, chapterBarType, total));
        }

        int start = 0;
        // The expanded catalog shows every chapter, from 0 up to total.
        int end = total;
        if (showAll) {
            if (ascending) {
                int current = indexOfChapter(chapters, listener.getCurrentChapterId());
                if (current > 0) {
                    // Example with 20 chapters: a last read chapter at index 17 gives start =
                    // min(17, 14) = 14 and rows 14 to 19; index 3 gives rows 3 to 8; index 0, or
                    // no match, keeps start at 0. With 4 chapters start stays 0, because total - 6
                    // clamps to 0.
                    start = Math.min(current, Math.max(0, total - DETAIL_CHAPTER_COUNT));
                }
            }
            end = Math.min(total, start + DETAIL_CHAPTER_COUNT);
        }
        for (int i = start; i < end; i++) {
            ComicStaticChapter chapter = chapters.get(i);
            ComicDetailContentItem_chapterItem chapterItem = new ComicDetailContentItem_chapterItem();
            chapterItem.setComicStaticChapter(chapter);
            // The realtime chapter is looked up by id, so it still matches when the static list is
            // reversed.
            if (realtimeData != null && chapter != null) {
                chapterItem.setComicRealtimeChapter(realtimeData.getRealTimeChapter(chapter.getChapterId()));
            }
            items.add(chapterItem);
        }

        if (showAll) {
            // The expand row appears only when the window hides at least one chapter, so with 6 or
            // fewer chapters it is left out.
            if (end - start < total) {
                items.add(new ComicDetailContentItem_chapterExpand());
            }
            if (staticData.getComment() != null) {
                items.add(new ComicDetailContentItemCommentContent());
            }
            if (comicStatic != null) {
                // 没有动态时只显示标题和发布入口, 动态到了由refreshDynamicItem刷新
                items.add(new ComicDetailContentItemDynamic());
            }
            // The author row needs both the static comic and its author.
            if (comicStatic != null && comicStatic.getComicStaticAuthor() != null) {
                items.add(new ComicDetailContentItemAuthorContent());
            }
            // The periphery row needs at least one html entry. A non-empty guess-like list adds
            // its bar and its grid together.
            if (!CommonUtil.isEmptyList(staticData.getHtmls())) {
                items.add(new ComicDetailContentItemPeripheryContent(staticData.getHtmls()));
            }
            if (!CommonUtil.isEmptyList(guessLikeList)) {
                items.add(new ComicDetailContentItem_guessLikeBar());
                items.add(new ComicDetailContentItem_guessLikeContent(guessLikeList));
            }
            // On the detail page the report row always comes last and carries the current comic
            // id.
            items.add(new ComicDetailContentItem_report(listener.getCurrentComicId()));
        }
        setItems(items);
    }

    private static int indexOfChapter(List<ComicStaticChapter> chapters, int chapterId) {
        // An id of 0 or below means there is no reading record, so -1 is returned without
        // scanning.
        if (chapterId <= 0) {
            return -1;
        }
        int size = chapters.size();
        // Returns the first match; null entries are skipped.
        for (int i = 0; i < size; i++) {
            ComicStaticChapter chapter = chapters.get(i);
            if (chapter != null && chapter.getChapterId() == chapterId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        ComicDetailContentItem item = getItem(dataPosition);
        return item != null ? item.getType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case ComicDetailContentItem.TYPE_HINT:
                itemView = inflater.inflate(R.layout.item_comic_detail_hint_list, parent, false);
                // The hint holder is given the listener directly.
                return new HintListViewHolder(itemView, listener);
            case ComicDetailContentItem.TYPE_CHAPTER_BAR: {
                itemView = inflater.inflate(R.layout.item_comic_detail_chapter_bar, parent, false);
                // The bar's four buttons share this adapter as their listener, and onClick tells
                // them apart by view id.
                ChapterCatalogViewHolder holder = new ChapterCatalogViewHolder(itemView);
                holder.ascText.setOnClickListener(this);
                holder.descText.setOnClickListener(this);
                holder.downloadIcon.setOnClickListener(this);
                holder.openCatalogText.setOnClickListener(this);
                return holder;
            }
            case ComicDetailContentItem.TYPE_CHAPTER_ITEM: {
                itemView = inflater.inflate(R.layout.comic_detail_chapter_item, parent, false);
                // The row itself is the click target; onClick recognises it by the
                // ComicStaticChapter that bindChapter stores as its tag.
                itemView.setOnClickListener(this);
                return new ChapterViewHolder(itemView);
            }
            case ComicDetailContentItem.TYPE_CHAPTER_EXPAND: {
                itemView = inflater.inflate(R.layout.item_comic_detail_chapter_expand, parent, false);
                itemView.setOnClickListener(this);
                return new ExpandViewHolder(itemView);
            }
            case ComicDetailContentItem.TYPE_COMMENT_DETAIL:
                itemView = inflater.inflate(R.layout.item_comic_detail_comment_block, parent, false);
                // The comment, dynamic, author and periphery holders are each given this adapter.
                // The ids rl_comment_title, rl_community_title, rl_community_release and rl_author
                // are handled in onClick.
                return new ComicCommentViewHolder(itemView, this);
            case ComicDetailContentItem.TYPE_RELEVANT_DYNAMIC:
                itemView = inflater.inflate(R.layout.item_comic_detail_community, parent, false);
                // The holder receives whichever user is logged in at the moment it is created.
                return new CommunityTitleHolder(itemView, UserManager.getCurrentUser(), this);
            case ComicDetailContentItem.TYPE_AUTHOR_DETAIL:
                itemView = inflater.inflate(R.layout.item_comic_detail_author, parent, false);
                return new ComicAuthorViewHolder(itemView, this);
            case ComicDetailContentItem.TYPE_PERIPHERY_DETAIL:
                itemView = inflater.inflate(R.layout.item_comic_detail_periphery, parent, false);
                return new PeripheryViewHolder(itemView, this);
            case ComicDetailContentItem.TYPE_GUESS_LIKE_BAR: {
                itemView = inflater.inflate(R.layout.item_comic_detail_guess_bar, parent, false);
                GuessAgainViewHolder holder = new GuessAgainViewHolder(itemView);
                holder.guessAgainText.setOnClickListener(this);
                return holder;
            }
            case ComicDetailContentItem.TYPE_GUESS_LIKE_CONTENT:
                return createGuessLikeHolder();
            case ComicDetailContentItem.TYPE_REPORT: {
                itemView = inflater.inflate(R.layout.item_comic_detail_report, parent, false);
                ReportViewHolder holder = new ReportViewHolder(itemView);
                holder.report.setOnClickListener(this);
                return holder;
            }
            default:
                // A type not listed here gets no holder.
                return null;
        }
    }

    /**
     * 猜你喜欢: 三列封面, 点封面打开那部漫画.
     */
    private RecyclerView.ViewHolder createGuessLikeHolder() {
        // The guess-like row is a nested three-column grid built in code. Its adapter is kept in
        // the holder so that each bind only swaps the items.
        RecyclerView guessList = new RecyclerView(context);
        guessList.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        guessList.setLayoutManager(new GridLayoutManager(context, 3));
        // Nested scrolling is turned off so the inner grid does not scroll separately inside the
        // outer list.
        guessList.setNestedScrollingEnabled(false);
        final ReadRecommendAdapter guessAdapter = new ReadRecommendAdapter(context);
        guessAdapter.setStyle(ReadRecommendAdapter.STYLE_TRIPLE);
        guessAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ReadRecommendItem item = guessAdapter.getItem(position);
                if (item != null) {
                    // A missing or unparsable comic id is passed on as 0.
                    listener.openComic(CommonUtil.parseIntOrDefault(item.getComicId(), 0));
                }
            }
        });
        guessList.setAdapter(guessAdapter);
        return new GuessLikeHolder(guessList, guessAdapter);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int dataPosition) {
        ComicDetailContentItem item = getItem(dataPosition);
        if (item == null || holder == null) {
            return;
        }
        switch (item.getType()) {
            case ComicDetailContentItem.TYPE_HINT:
                ((HintListViewHolder) holder).bindHints(((ComicDetailContentItem_hint) item).getComicDetailHintRD());
                break;
            case ComicDetailContentItem.TYPE_CHAPTER_BAR:
                bindChapterBar((ChapterCatalogViewHolder) holder, (ComicDetailContentItem_chapterBar) item);
                break;
            case ComicDetailContentItem.TYPE_CHAPTER_ITEM:
                bindChapter((ChapterViewHolder) holder, (ComicDetailContentItem_chapterItem) item);
                break;
            case ComicDetailContentItem.TYPE_CHAPTER_EXPAND: {
                ExpandViewHolder expandHolder = (ExpandViewHolder) holder;
                expandHolder.expandText.setText("展开目录");
                expandHolder.expandIcon.setImageResource(R.mipmap.icon_comic_detail_chapter_fold);
                // 收起目录用的图标转过来就是展开
                expandHolder.expandIcon.setRotation(180);
                break;
            }
            case ComicDetailContentItem.TYPE_COMMENT_DETAIL:
                ((ComicCommentViewHolder) holder).bind(staticData, context, imageLoader, new ValueCallback2() {
                    @Override
                    public void onValueChanged(int position, Object value) {
                        if (value instanceof ComicDetailCommentItem) {
                            openCommentDetail((ComicDetailCommentItem) value);
                        }
                    }
                });
                break;
            case ComicDetailContentItem.TYPE_RELEVANT_DYNAMIC:
                ((CommunityTitleHolder) holder).bind(staticData, context, new ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int position, Object data) {
                        if (data instanceof CommunityListResultItem) {
                            onCommunityClick(view, (CommunityListResultItem) data);
                        }
                    }
                });
                break;
            case ComicDetailContentItem.TYPE_AUTHOR_DETAIL:
                ((ComicAuthorViewHolder) holder).bind(staticData, context);
                break;
            case ComicDetailContentItem.TYPE_PERIPHERY_DETAIL:
                ((PeripheryViewHolder) holder).bindPeriphery(staticData, context, new ValueCallback2() {
                    @Override
                    public void onValueChanged(int viewId, Object value) {
                        if (value instanceof AD) {
                            listener.openAd((AD) value);
                        }
                    }
                });
                break;
            case ComicDetailContentItem.TYPE_GUESS_LIKE_BAR:
                ((GuessAgainViewHolder) holder).guessAgainText.setText("换一换");
                break;
            case ComicDetailContentItem.TYPE_GUESS_LIKE_CONTENT:
                ((GuessLikeHolder) holder).guessAdapter.setItems(((ComicDetailContentItem_guessLikeContent) item).getGuessLikeComics());
                break;
            case ComicDetailContentItem.TYPE_REPORT:
                ((ReportViewHolder) holder).report.setText("举报");
                break;
            default:
                break;
        }
    }

    private void bindChapterBar(ChapterCatalogViewHolder holder, ComicDetailContentItem_chapterBar bar) {
        // Both texts start empty, so an unknown state clears old text on a recycled row.
        String status = "";
        String num = "";
        int count = bar.getChapterCount();
        // Example: state 0 with 120 chapters shows 连载中 and （更新至120话）. States 1 and 2 use the 共
        // form, and any other state leaves both texts empty.
        switch (bar.getComicState()) {
            case 0:
                status = "连载中";
                num = "（更新至" + count + "话）";
                break;
            case 1:
                status = "已完结";
                num = "（共" + count + "话）";
                break;
            case 2:
                status = "已停更";
                num = "（共" + count + "话）";
                break;
            default:
                break;
        }
        holder.statusText.setText(status);
        holder.chapterText.setText(num);
        // 排序按钮跟着当前的chapterBarType, 不是生成这一行时的值
        int visibility = chapterBarType == BAR_TYPE_ASC || chapterBarType == BAR_TYPE_DESC ? View.VISIBLE : View.GONE;
        holder.ascText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(holder.ascText, visibility);
        holder.descText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(holder.descText, visibility);
        // Only one of the two buttons is marked selected, matching the current sort.
        holder.ascText.setSelected(chapterBarType == BAR_TYPE_ASC);
        holder.descText.setSelected(chapterBarType == BAR_TYPE_DESC);
    }

    private void bindChapter(ChapterViewHolder holder, ComicDetailContentItem_chapterItem item) {
        ComicStaticChapter chapter = item.getComicStaticChapter();
        if (chapter == null) {
            return;
        }
        ComicRealtimeChapter realChapter = item.getComicRealtimeChapter();
        // onClick reads this tag to open the chapter.
        holder.itemView.setTag(chapter);

        // The number is looked up by chapter id rather than taken from the row position, so
        // neither the window start nor reversal changes it. An index of -1 shows no number.
        int index = staticData != null ? staticData.getChapterIndexByChapterId(chapter.getChapterId()) : -1;
        holder.numberText.setText(index >= 0 ? "第" + (index + 1) + "话" : "");
        holder.nameText.setText(chapter.getName());
        // Falls back to passTime when publishTime is 0 or below; the seconds are then multiplied
        // by 1000, so 86400 becomes 86400000 ms.
        long time = chapter.getPublishTime() > 0 ? chapter.getPublishTime() : chapter.getPassTime();
        // 服务端给的是秒
        holder.timeText.setText(time > 0 ? dateFormat.format(new Date(time * 1000)) : "");

        String cover = chapter.getSmallPlaceCover();
        // Without a cover URL no controller is set, so a recycled row keeps its previous image.
        if (!TextUtils.isEmpty(cover)) {
            SizedImageRequest request = new SizedImageRequest(cover, coverSize, AppConfig.IMAGE_REQUEST_TAG);
            holder.coverImage.setController(holder.coverImage.getControllerBuilder().setImageRequest(request)
                    .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build());
        }

        setVisible(holder.newText, chapter.getIsNew() == 1);
        // Compared with the listener's id at bind time, so after the reading record changes, the
        // marker only updates on a rebind.
        boolean lastRead = chapter.getChapterId() == listener.getCurrentChapterId();
        setVisible(holder.lastReadIcon, lastRead);
        // The chapter counts as downloaded if either the static chapter or its realtime entry says
        // so.
        boolean downloaded = chapter.isDownLoaded() || (realChapter != null && realChapter.isDownloaded());
        setVisible(holder.offlineIcon, downloaded);
        setVisible(holder.downloadText, downloaded);
        if (downloaded) {
            // Texts are set only when the views are shown; a hidden view keeps older text that is
            // not visible.
            holder.downloadText.setText("已下载");
        }
        setVisible(holder.readLendText, realChapter != null && realChapter.isTemporaryFree());
        if (realChapter != null && realChapter.isTemporaryFree()) {
            holder.readLendText.setText("限免");
        }

        // 付费和VIP章节: 没买(或不能看)的显示锁
        String tag = "";
        boolean locked = false;
        // Paid chapters are locked unless realtime data shows a getBuyed of 1 or 5, and VIP
        // chapters unless getIsView is 1. Without realtime data, both kinds stay locked.
        if (chapter.isSubscribeChapter()) {
            tag = "付费";
            locked = realChapter == null || !(realChapter.getBuyed() == 1 || realChapter.getBuyed() == 5);
        } else if (chapter.isVipChapter()) {
            tag = "VIP";
            locked = realChapter == null || realChapter.getIsView() != 1;
        }
        // A temporarily free chapter is never shown locked, although its paid or VIP tag stays.
        // Example: a paid chapter with getBuyed 0 and isTemporaryFree true shows the 付费 tag, shows
        // 限免 and has no lock.
        if (locked && realChapter != null && realChapter.isTemporaryFree()) {
            locked = false;
        }
        holder.tagText.setText(tag);
        setVisible(holder.tagText, !TextUtils.isEmpty(tag));
        setVisible(holder.lockInfoText, locked);
        if (locked) {
            holder.lockInfoText.setText("未解锁");
        }
        // The cover mask follows the lock, so it is shown exactly when the lock text is.
        setVisible(holder.coverMask, locked);

        boolean read = realChapter != null && realChapter.isRead();
        holder.nameText.setSelected(lastRead);
        // The read state goes to the row's activated state and last-read to the name's selected
        // state; how each looks is left to the layout.
        holder.itemView.setActivated(read);
    }

    /**
     * Pairs each change with VdsAgent.onSetViewVisibility. False means GONE rather than INVISIBLE,
     * so hidden views take up no space.
     */
    private static void setVisible(View view, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(view, visibility);
    }

    /**
     * Views with any id other than these five are ignored.
     */
    private void onCommunityClick(View view, CommunityListResultItem item) {
        int viewId = view.getId();
        // The dynamic's body and bottom info open its detail page; the reply area opens the same
        // page with is_need_show_comment_type set.
        if (viewId == R.id.item_bottom_info || viewId == R.id.item_content_info) {
            Bundle bundle = new Bundle();
            bundle.putString("community_id", item.getCommunity_id());
            CommunityDetailActivity.startDetail(context, bundle);
        } else if (viewId == R.id.rl_reply) {
            Bundle bundle = new Bundle();
            bundle.putString("community_id", item.getCommunity_id());
            bundle.putBoolean("is_need_show_comment_type", true);
            CommunityDetailActivity.startDetail(context, bundle);
        } else if (viewId == R.id.item_user_info) {
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", item.getUser_id());
            // Opens the community page for that user, passing 1 as the target.
            CommunityActivity.startWithTarget(context, 1, bundle);
        } else if (viewId == R.id.rl_like) {
            // 点赞要先登录
            if (UserManager.getCurrentUser() == null) {
                // Opens login and stops there; the like is not retried after login.
                LoginActivity.startLogin(context);
                return;
            }
            if (communityAction == null) {
                return;
            }
            // The requested count is the item's praise_total plus 1. The item itself is not
            // changed here, so a rebind shows the old count.
            boolean liked = communityAction.likeCommunity(context, item.getCommunity_id(), item.getPraise_total() + 1);
            ImageView likeImage = (ImageView) view.findViewById(R.id.iv_like);
            // The icon and its animation run whether or not likeCommunity returns true; only the
            // count text and the CommunityDynamicLikeEvent depend on the result.
            likeImage.setImageResource(R.mipmap.icon_community_comment_like);
            Animation likeAnim = AnimationUtils.loadAnimation(context, R.anim.scale_animation_like);
            likeAnim.setInterpolator(new LinearInterpolator());
            likeImage.startAnimation(likeAnim);
            if (liked) {
                TextView likeCount = (TextView) view.findViewById(R.id.tv_like_count);
                likeCount.setText(CommonUtil.formatCount(item.getPraise_total() + 1));
                // The event carries the community id so that listeners elsewhere can match the
                // same dynamic.
                EventBus.getDefault().post(new CommunityDynamicLikeEvent(item.getCommunity_id()));
            }
        }
    }

    private void openCommentList() {
        // Without a ComicStatic no page opens.
        ComicStatic comicStatic = staticData != null ? staticData.getComicStatic() : null;
        if (comicStatic == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // threadId is parsed as an int, with 0 for missing or unparsable text, and then stored as
        // a long.
        bundle.putLong("threadId", CommonUtil.parseIntOrDefault(comicStatic.getThreadId(), 0));
        bundle.putLong("objectId", comicStatic.getComicId());
        bundle.putString("comicName", comicStatic.getName());
        ComicStaticAuthor author = comicStatic.getComicStaticAuthor();
        if (author != null) {
            // The author keys are added only when an author is present.
            bundle.putInt("author_user_id", CommonUtil.parseIntOrDefault(author.getId(), 0));
            bundle.putString("author_name", author.getName());
        }
        ComicDetailSkipActivity.launch(context, ComicDetailSkipActivity.TYPE_COMMENT, bundle);
    }

    private void openCommentDetail(ComicDetailCommentItem item) {
        Bundle bundle = new Bundle();
        // Only the comment's own ids are passed; the comic name and author are not.
        bundle.putLong("threadId", item.thread_id);
        bundle.putLong("objectId", item.comic_id);
        bundle.putLong("commentId", item.comment_id);
        ComicDetailSkipActivity.launch(context, ComicDetailSkipActivity.TYPE_COMMENT_DETAILS, bundle);
    }

    private void openChapterSelect() {
        ComicStatic comicStatic = staticData != null ? staticData.getComicStatic() : null;
        // Does nothing until static data with a ComicStatic has arrived.
        if (comicStatic == null) {
            return;
        }
        SelectChapterActivity.startChapterSelectNamed(context, listener.getCurrentComicId(), comicStatic.getName(), listener.getCurrentChapterId());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reported to VdsAgent on every click, before any routing.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_asc) {
            // The sort buttons also set ascending to false, so the chapters start again from the
            // first one in the new order.
            setSortAndRefresh(false, BAR_TYPE_ASC);
        } else if (id == R.id.tv_desc) {
            setSortAndRefresh(false, BAR_TYPE_DESC);
        } else if (id == R.id.iv_download) {
            openChapterSelect();
        } else if (id == R.id.tv_open_catalog || id == R.id.fl_comic_detail_chapter_expand) {
            // Hands the current sort to the host so that the expanded catalog opens in the same
            // order.
            listener.expandChapters(chapterBarType, ascending);
        } else if (id == R.id.rl_comment_title) {
            openCommentList();
        } else if (id == R.id.rl_community_title) {
            // These three actions work only when the context is a NewComicDetailActivity;
            // otherwise the tap is ignored.
            if (context instanceof NewComicDetailActivity) {
                ((NewComicDetailActivity) context).openMoreCommunity();
            }
        } else if (id == R.id.rl_community_release) {
            if (context instanceof NewComicDetailActivity) {
                ((NewComicDetailActivity) context).postCommunity();
            }
        } else if (id == R.id.rl_author) {
            if (context instanceof NewComicDetailActivity) {
                ((NewComicDetailActivity) context).openAuthorWorks();
            }
        } else if (id == R.id.tv_guess_again) {
            // Only asks the host; the list changes once updateGuessLike is called.
            listener.refreshGuessLike();
        } else if (id == R.id.tv_report) {
            listener.openReport();
        } else if (v.getTag() instanceof ComicStaticChapter) {
            listener.openChapter(listener.getCurrentComicId(), ((ComicStaticChapter) v.getTag()).getChapterId());
        }
    }

    /**
     * Keeps the nested adapter so binding can set items without looking it up from the view.
     */
    private static class GuessLikeHolder extends RecyclerView.ViewHolder {

        final ReadRecommendAdapter guessAdapter;

        GuessLikeHolder(View itemView, ReadRecommendAdapter guessAdapter) {
            super(itemView);
            this.guessAdapter = guessAdapter;
        }
    }

    /**
     * 详情页和展开的目录回调宿主的方法.
     */
    public interface DetailListener {

        /**
         * Read when the report row is built, when a chapter is opened and when the chapter select
         * page is opened.
         */
        int getCurrentComicId();

        /**
         * 上次阅读的章节id, 没有时小于等于0.
         */
        int getCurrentChapterId();

        void openDescription();

        void openSubscribe();

        void openComic(int comicId);

        void openAd(AD ad);

        void openComments();

        void openUrl(String url);

        void openUrlWithType(String url, int type);

        void openReport();

        void refreshGuessLike();

        void openChapter(int comicId, int chapterId);

        /**
         * 打开展开的目录, 带上当前的排序方式和ascending.
         */
        void expandChapters(int chapterBarType, boolean ascending);

        void collapseChapters(int chapterBarType, boolean ascending);
    }
}
