/*
 * Turns a list of ComicTypeOfGeneralItem entries into RecyclerView rows on top of
 * HeaderFooterAdapter. getDataViewType marks ad entries as TYPE_AD and gives every other entry
 * defaultViewType, and both onCreateItem and onBindItem key off that type, so ad rows are neither
 * inflated nor bound. bindItem fills a row from its item: the cover image, title, tag chips built
 * by bindTags, author, description, update icon and the read button. A click on the read button
 * either passes the comic id to the ComicItemListener or opens the novel reader directly. The
 * fragment's filter callbacks only store the chosen tag and sort for callers to read back.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.bookreader.reader.BookReaderActivity;
import com.u17.comic.phone.fragments.U17ToolBarRecyclerFragment;
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.R;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.utils.DensityUtils;
import app.viewholder.ComicUpdateViewHolder;
import com.u17.loader.imageloader.CoverImageRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import u17.basesplitcore.WebViewHelper;

import java.util.List;

public class ComicTypeAdapter extends HeaderFooterAdapter<ComicTypeOfGeneralItem, RecyclerView.ViewHolder>
        implements U17ToolBarRecyclerFragment.FilterListener {
    /**
     * View-type codes. getDataViewType returns TYPE_AD for ad items and defaultViewType for the
     * rest, which is TYPE_COMIC unless a constructor or setter changes it.
     */
    public static final int TYPE_COMIC = 1;
    public static final int TYPE_NOVEL = 2;
    public static final int TYPE_AD = 3;

    private Context context2;
    private ComicItemListener clickListener;

    private String title = "";
    private boolean showRank = false;
    private View headerView;
    private String filterKey = "";
    private int coverWidth = -1;
    private String source;
    private int sortType;
    private boolean showWatchLabel;
    private boolean preferNovel;
    private int defaultViewType = TYPE_COMIC;
    private int titleMaxWidth;
    private int coverIconSize;
    private WebViewHelper webViewHelper;

    /**
     * Sets the shared fields through the three-argument constructor first, then the title, rank
     * flag and view type that only this form takes.
     */
    public ComicTypeAdapter(Context context, String title, boolean showRank, int defaultViewType, String source, int coverWidth) {
        this(context, source, coverWidth);
        this.title = title;
        this.showRank = showRank;
        this.defaultViewType = defaultViewType;
    }

    public ComicTypeAdapter(Context context, String source, int coverWidth) {
        super(context);
        context2 = context;
        this.coverWidth = coverWidth;
        this.source = source;
        // Widest the title may grow: the screen width minus the default cover width minus 90dp,
        // computed once. For example, a 1080px screen, a 270px cover and a density of 3 give 1080
        // - 270 - 270 = 540px.
        titleMaxWidth = DensityUtils.getScreenWidth(context2) - context2.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_width)
                - DensityUtils.dip2px(context2, 90.0F);
        // Pixel size passed to ComicTagUtils.loadCover for the update icon; 30dp is 90px at a
        // density of 3.
        coverIconSize = DensityUtils.dip2px(context2, 30.0F);
    }

    @Override
    public int getDataViewType(int position) {
        ComicTypeOfGeneralItem item = getItem(position);
        // A missing item is not treated as an ad, so it falls back to defaultViewType.
        return item != null && item.isAd() ? TYPE_AD : defaultViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int position) {
        // The second argument is the view type. Ads get no holder (HeaderFooterAdapter puts an
        // empty one in its place and does not bind it). Every other type gets a
        // ComicUpdateViewHolder.
        ComicUpdateViewHolder holder = null;
        if (position != TYPE_AD) {
            View view = LayoutInflater.from(context2)
                    .inflate(com.u17.comic.phone.R.layout.item_comictype_general_and_ranking, parent, false);
            holder = new ComicUpdateViewHolder(view, 1);
        }
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Ad rows were created without a ComicUpdateViewHolder, so they return before the cast.
        if (getDataViewType(position) == TYPE_AD) return;
        ComicUpdateViewHolder h = (ComicUpdateViewHolder) holder;
        final ComicTypeOfGeneralItem item = getItem(position);
        if (item == null) {
            return;
        }
        bindItem(h, item);
    }

    private void bindItem(ComicUpdateViewHolder holder, final ComicTypeOfGeneralItem item) {
        // Prefers the URL that DensityUtils derives from the item and falls back to the item's raw
        // cover when that comes back empty.
        String coverUrl = DensityUtils.getCoverUrl(item);
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = item.getCover();
        }
        CoverImageRequest request = new CoverImageRequest(coverUrl, coverWidth, source);
        // A new controller is built on every bind from the view's own builder, so a recycled row
        // swaps in the new item's cover. Tap-to-retry is off and animated covers play on their
        // own.
        final AbstractDraweeController controller =
                ((ImageLoaderDraweeControllerBuilder) holder.cover.getControllerBuilder()
                        .setImageRequest(request))
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();
        holder.cover.setController(controller);
        holder.name.setMaxWidth(titleMaxWidth);
        holder.name.setText(item.getName());
        bindTags(item.getTags(), holder.tagLayout);
        holder.author.setText(item.getAuthor());
        holder.description.setText(item.getDescription());
        ComicTagUtils.loadCover(holder.updateCover, item.getUpdateTypeIcon(), coverIconSize);

        // The label is chosen at bind time, so setShowWatchLabel only affects rows bound
        // afterwards; only the read branch attaches a click handler.
        if (showWatchLabel) {
            holder.readText.setText("观看");
        } else {
            holder.readText.setText("阅读");
            holder.readText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    final int comicId = item.getComicId();
                    final int novelId = item.getNovelId();
                    // The ids and preferNovel are read at click time. A positive comic id goes to
                    // the listener unless preferNovel is set; otherwise any non-zero novel id
                    // opens the reader. For comicId 5 and novelId 9 this calls onComicClick(5), or
                    // opens novel 9 once preferNovel is true; with both ids 0 nothing happens.
                    if (comicId > 0 && !preferNovel) {
                        if (clickListener != null) {
                            clickListener.onComicClick(comicId);
                        }
                    } else {
                        if (novelId != 0) {
                            openNovel(novelId, 3);
                        }
                    }
                }
            });
        }
    }

    private void openNovel(int dataId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("novel_id", dataId);
        BookReaderActivity.launch(context2, bundle);
    }

    /**
     * A null or empty list hides the whole tag row. Otherwise the chips are rebuilt and the row is
     * made visible again, since a recycled holder may have been hidden for an earlier item.
     */
    private void bindTags(List<String> tags, FlowTagLayout flowTagLayout) {
        if (CommonUtil.isEmptyList(tags)) {
            flowTagLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(flowTagLayout, View.GONE);
        } else {
            // A recycled row still holds the previous item's chips; without this step the new tags
            // would be appended after them.
            if (flowTagLayout.getChildCount() != 0) {
                flowTagLayout.removeAllViews();
            }
            int padding = DensityUtils.dip2px(AppConfig.getContext(), 4.0F);
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                TextView tagTextView = new TextView(context);
                tagTextView.setText(tags.get(i));
                tagTextView.setTextColor(context.getResources().getColor(com.u17.comic.phone.R.color.color_999999));
                tagTextView.setPadding(padding, 0, padding, 0);
                tagTextView.setBackgroundResource(com.u17.comic.phone.R.drawable.shape_comic_common_list_tag_bg);
                tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tagTextView.setTag(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Chips sit 8dp apart (twice the 4dp padding) with no margin after the last one;
                // three tags give right margins of 8dp, 8dp and 0.
                if (i != size - 1) {
                    lp.rightMargin = padding * 2;
                }
                lp.topMargin = padding;
                tagTextView.setGravity(Gravity.CENTER_VERTICAL);
                tagTextView.setLayoutParams(lp);
                flowTagLayout.addView(tagTextView);
            }
            flowTagLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(flowTagLayout, View.VISIBLE);
        }
    }

    @Override
    public void onTagChanged(String tag) {
        // Filter callbacks only record the value; nothing here rebinds or refilters rows, and
        // getSortType hands the sort back to callers.
        filterKey = tag;
    }

    public int getSortType() {
        return sortType;
    }

    @Override
    public void onArgConChanged(int sort) {
        sortType = sort;
    }

    public void setClickListener(ComicItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDefaultViewType(int type) {
        defaultViewType = type;
    }

    /**
     * Unlike the watch label, preferNovel is read inside the click handler, so a change applies to
     * rows already on screen.
     */
    public void setPreferNovel(boolean prefer) {
        preferNovel = prefer;
    }

    public void setShowWatchLabel(boolean show) {
        showWatchLabel = show;
    }

    /**
     * Only stores the view, which getHeaderView returns.
     */
    public void setHeaderView2(View view) {
        headerView = view;


    }

    public View getHeaderView() {
        return headerView;
    }

    public interface ComicItemListener {
        void onComicClick(int comicId);
    }
}
