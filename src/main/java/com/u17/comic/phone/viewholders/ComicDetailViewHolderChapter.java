/*
 * Drives the chapter section of the comic detail screen: a sort toggle, a two-column chapter grid
 * whose adapter limit is set to 10, a more button and a last-read label. bind() must run before
 * the chapter setters and refresh(), because bind() creates the adapter they use. The shared state
 * is the descending flag: the click handler flips it, updateSortButton turns it into the button's
 * label and icon, and the adapter is told the order and redrawn. Chapter taps go to the fragment,
 * and the more button reloads the app's current comic detail only when it matches this comic's id.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.ComicDetailFragment;
import com.u17.commonui.ComicDetailChapterListNewAdapter;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.phone.read.core.model.ComicDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ComicDetailViewHolderChapter extends RecyclerView.ViewHolder {
    private TextView moreButton;
    private List<ComicStaticChapter> staticChapters;
    private List<ComicRealtimeChapter> realtimeChapters;
    private ComicDetailChapterListNewAdapter adapter;
    /**
     * False by default, so the button first shows the "正序" label until a click flips it.
     */
    private boolean descending;
    private Context context;
    private ComicDetailFragment fragment;
    /**
     * Compared in reloadDetail with the app's current comic detail, so a detail for a different
     * comic is not reloaded.
     */
    private int comicId;

    public TextView lastReadInfo;

    public TextView sortButton;

    public RecyclerView chapterList;

    /**
     * Forwards to setStaticChaptersOrdered with onBind set to true. It throws NullPointerException
     * if bind() has not yet created the adapter.
     */
    public void setStaticChapters(List<ComicStaticChapter> staticChapters) {
        setStaticChaptersOrdered(staticChapters, true);
    }

    /**
     * Keeps the list and passes it, with the caller's onBind flag, to adapter.replaceItems.
     */
    public void setStaticChaptersOrdered(List<ComicStaticChapter> staticChapters, boolean onBind) {
        this.staticChapters = staticChapters;
        adapter.replaceItems(staticChapters, onBind);
    }

    public ComicDetailChapterListNewAdapter getAdapter() {
        return adapter;
    }

    /**
     * Realtime chapters reach the adapter separately from static ones, and the sort button is
     * enabled again here.
     */
    public void setRealtimeChapters(List<ComicRealtimeChapter> realtimeChapters) {
        this.realtimeChapters = realtimeChapters;
        adapter.setChapters(realtimeChapters);
        sortButton.setEnabled(true);
    }

    /**
     * Reapplies the label and icon for the current order, then redraws every adapter item.
     */
    public void refresh() {
        updateSortButton(sortButton);
        adapter.refreshAll();
    }

    /**
     * Sets the sort click handler, creates a new adapter and a grid layout manager, and attaches
     * both to chapterList. Calling it again replaces the adapter, so chapters given to the old
     * adapter are not shown.
     */
    public void bind() {
        updateSortButton(sortButton);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the switch. For example, "倒序" means descending is
                // true; a click sets it to false and the label becomes "正序". Any other label text
                // changes no order and only refreshes.
                if (sortButton.getText().equals("倒序")) {
                    setAscendingOrder();
                    adapter.setAscending(false);
                } else if (sortButton.getText().equals("正序")) {
                    setDescendingOrder();
                    adapter.setAscending(true);
                }
                if (adapter != null) {
                    adapter.refreshAll();
                }
                // Both order setters disable the button, and it is enabled again here once the
                // adapter has redrawn, all within the same click.
                sortButton.setEnabled(true);
                MobclickAgent.onEvent(context, "comicdetail_chapter_order_change_click_V3");
            }
        });
        // The listener above is set before the adapter exists, and clicks are handled only after
        // bind() returns.
        GridLayoutManager layoutParams = new GridLayoutManager(context, 2);
        adapter = new ComicDetailChapterListNewAdapter(context);
        adapter.setLimit(10);
        chapterList.setLayoutManager(layoutParams);
        chapterList.setAdapter(adapter);
        // Chapter taps are forwarded to the fragment. normalClose is unboxed, so a null Boolean
        // from the adapter would throw NullPointerException.
        adapter.setOnChapterClickListener(new ComicDetailChapterListNewAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter, Boolean normalClose) {
                fragment.onChapterSelected(staticChapter, realtimeChapter, normalClose.booleanValue());
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadDetail();
            }
        });
    }

    /**
     * Acts only when the app has a current comic detail with this holder's comicId; otherwise the
     * tap does nothing. The results of getStaticData and getRealtimeData, if any, are not used.
     */
    private void reloadDetail() {
        ComicDetail comicCombine = U17App.getInstance().getDetailManager().getComicDetail();
        if (comicCombine != null && comicId == comicCombine.getComicId()) {
            comicCombine.getStaticData();
            comicCombine.getRealtimeData();
        }
    }

    /**
     * Sets the ascending state and relabels the button. The button stays disabled until the click
     * handler or setRealtimeChapters enables it.
     */
    private void setAscendingOrder() {
        sortButton.setEnabled(false);
        descending = false;
        updateSortButton(sortButton);
    }

    private void setDescendingOrder() {
        sortButton.setEnabled(false);
        descending = true;
        updateSortButton(sortButton);
    }

    /**
     * Picks the label and icon from descending. setBounds is required because setCompoundDrawables
     * draws nothing for a drawable with empty bounds. The first argument places the icon at the
     * left of the text, not the top.
     */
    public void updateSortButton(TextView button) {
        if (descending) {
            button.setText("倒序");
            Drawable drawableTop = context.getResources().getDrawable(R.mipmap.icon_comic_detail_chapters_order_down);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            button.setCompoundDrawables(drawableTop, null, null, null);
        } else {
            button.setText("正序");
            Drawable drawableTop = context.getResources().getDrawable(R.mipmap.icon_comic_detail_chapters_order_up);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            button.setCompoundDrawables(drawableTop, null, null, null);
        }
    }

    /**
     * Only stores the arguments and looks up views; the adapter does not exist until bind() runs.
     */
    public ComicDetailViewHolderChapter(View itemView, Context context, ComicDetailFragment fragment, int comicId) {
        super(itemView);
        this.context = context;
        this.fragment = fragment;
        this.comicId = comicId;
        sortButton = (TextView) itemView.findViewById(R.id.id_comic_detail_chapter_sort);
        chapterList = (RecyclerView) itemView.findViewById(R.id.id_comic_detail_chapter_list);
        moreButton = (TextView) itemView.findViewById(R.id.id_comic_detail_chapter_more);
        lastReadInfo = (TextView) itemView.findViewById(R.id.id_comic_detail_last_read_info);
    }
}
