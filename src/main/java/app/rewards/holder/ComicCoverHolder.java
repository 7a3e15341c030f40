/*
 * Renders a comic or novel cover card whose size comes from the screen width, with an optional
 * live countdown for a timed event. When a ReadingTimer is passed in, the constructor builds a
 * single tick listener and shows the countdown view. Each bind then registers that listener with
 * the timer together with the bound comic, and the timer's ticks drive onTick. A click opens the
 * comic or novel detail page, depending on which id is set.
 */
package app.rewards.holder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.divided.CommonDividedHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.ReadingTimer;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comic;
import com.u17.utils.DensityUtils;

/**
 * 封面+文字，带倒计时
 */
public class ComicCoverHolder extends CommonDividedHolder {
    private final static float COVER_RATIO = 0.61333334F;
    private final int width;
    private final int height;

    private int paddingLarge;
    private int paddingSmall;
    private int iconSize;

    public final U17DraweeView cover;
    public final TextView title;
    public final TextView subTitle;
    public final U17DraweeView updateIcon;

    public final TextView countdownView;
    public final ImageView tagIcon;
    private ReadingTimer callback;
    private ReadingTimer.TimerListener countdownListener;

    public ComicCoverHolder(@NonNull View itemView, ReadingTimer callback) {
        super(itemView);
        this.context = itemView.getContext();
        this.callback = callback;
        // Multiplying before dividing keeps integer precision. A 1080 px wide screen gives 1080 *
        // 225 / 360 = 675, and a height of (int)(675 * COVER_RATIO) = 414. Both values stay fixed
        // for the holder's life.
        width = DensityUtils.getScreenWidth(itemView.getContext()) * 225 / 360;
        height = (int) (width * COVER_RATIO);
        paddingLarge = DensityUtils.dpToPx(context, 36.0F);
        paddingSmall = DensityUtils.dpToPx(context, 10.0F);
        iconSize = DensityUtils.dpToPx(AppConfig.getContext(), 28.0F);

        cover = (U17DraweeView) itemView.findViewById(R.id.common_divided_coverandtext_cover);
        title = (TextView) itemView.findViewById(R.id.common_divided_coverandtext_title);
        subTitle = (TextView) itemView.findViewById(R.id.common_divided_coverandtext_subtitle);
        updateIcon = (U17DraweeView) itemView.findViewById(com.u17.commonui.R.id.iv_update);
        countdownView = (TextView) itemView.findViewById(R.id.tv_msg_at_cover_bottom);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag_horizontal);
        // The subtitle is hidden once here and nothing in this class shows it again. VdsAgent is
        // told about the visibility change alongside it.
        subTitle.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) subTitle, View.GONE);
        // Without a timer no listener exists, and the countdown view keeps the visibility the
        // layout gives it.
        if (callback != null) {
            countdownListener = new ReadingTimer.TimerListener() {
                @Override
                public void onTick(long startTimestamp, long currentDuration, CommonDividedItem_Comic item) {
                    long actualStartTime = item.getStartTime();
                    long actualEndTime = item.getEndTime();
                    // The current time is the timer's start plus the elapsed duration. For
                    // example, start 1000 and duration 500 give 1500, which is then compared with
                    // the item's own start and end times.
                    long currentTimestamp = startTimestamp + currentDuration;
                    // Before the event starts, the banner takes the full cover height, drops its
                    // padding and shows a prefix line followed by the remaining time in a larger
                    // 20sp span.
                    if (currentTimestamp < actualStartTime) {
                        countdownView.setBackgroundResource(R.drawable.bg_vip_cover_bottom_not_start);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) countdownView.getLayoutParams();
                        lp.height = height;
                        countdownView.setPadding(0, 0, 0, 0);
                        String timeTxt = DensityUtils.formatCountdown(currentTimestamp, actualStartTime);
                        SpannableString spannableString = new SpannableString(timeTxt);
                        AbsoluteSizeSpan span = new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(com.u17.read.core.R.dimen.textview_20sp));
                        spannableString.setSpan(span, 0, timeTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        countdownView.setText("离活动开始\n");
                        countdownView.append(spannableString);
                    } else if (currentTimestamp >= actualStartTime && currentTimestamp < actualEndTime) {
                        countdownView.setBackgroundResource(R.drawable.bg_vip_cover_bottom);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) countdownView.getLayoutParams();
                        lp.height = paddingLarge;
                        countdownView.setPadding(0,paddingSmall,0,0);
                        String timeTxt = "距离活动结束：" + DensityUtils.formatCountdown(currentTimestamp, actualEndTime);
                        countdownView.setText(timeTxt);
                    } else {
                        // After the end only the text changes; the background, height and padding
                        // stay as the last branch set them.
                        countdownView.setText("已结束");
                    }
                }
            };
            countdownView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) countdownView, View.VISIBLE);
        }
        // set size according to screen width
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        // Assumes the cover sits in a RelativeLayout and the item view already carries
        // RecyclerView layout params; otherwise these casts fail.
        lp.width = width;
        lp.height = height;
        ((RecyclerView.LayoutParams) itemView.getLayoutParams()).width = width;
    }

    @Override
    public void bind(CommonDividedItem item) {
        // Any item that is not a CommonDividedItem_Comic throws ClassCastException here.
        CommonDividedItem_Comic comic = (CommonDividedItem_Comic) item;
        loadCover(comic.getCover(), cover, height);
        title.setText(comic.getTitle());
        ComicTagUtils.loadCover(updateIcon, comic.getUpdateTypeIcon(), iconSize);
        if (callback != null) {
            // The listener is registered on every bind, so the timer ticks it with the newly bound
            // comic.
            callback.register(countdownListener, comic);
        }
        final int comicId = comic.getComicId();
        final int novelId = comic.getNovelId();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Exactly one positive id picks the target. Comic id 5 with novel id 0 opens the
                // comic detail; when both ids or neither are positive, nothing happens. The item
                // view's context must be an Activity for the cast.
                if (comicId > 0 && novelId <= 0) {
                    NewComicDetailActivity.startDetail((Activity) itemView.getContext(), comicId);
                } else if (novelId > 0 && comicId <= 0) {
                    BookDetailActivity.start((Activity) itemView.getContext(), novelId);
                }
            }
        });
    }
}
