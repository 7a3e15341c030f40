/*
 * Lists subscribed comics, each row showing a cover, a name, bought and total chapter counts, a
 * status label, an auto-buy toggle button and a formatted time. Each bind reads a SubscribeItem,
 * loads its cover at a dimension-based height, and builds the status and auto-buy texts from
 * integer codes. Taps on the toggle are forwarded, with position and holder, to
 * OnHandSubscribeListener. Taps on the cover open the comic detail screen when the comic id
 * converts to a positive number.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import android.app.Activity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.SubscribeItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SubscribeAdapter extends HFRecyclerViewAdapter {
    /**
     * Holds -1 only until the constructor reads the dimension. It is the image request
     * height.
     */
    private int coverHeight = -1;

    /**
     * Kept separately because the cover click casts it to Activity. The adapter must be built with
     * an Activity for that tap to work.
     */
    private Context adapterContext;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SubscribeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SubscribeAdapter(Context context) {
        super(context);
        this.adapterContext = context;
        this.coverHeight = context.getResources().getDimensionPixelOffset(R.dimen.rank_comic_cover_default_height);
    }

    @Override
    public int getItemType(int position) {
        // All rows use item type 1.
        return 1;
    }

    public SubscribeViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_subscribe, parent, false);
        return new SubscribeViewHolder(itemView);
    }

    public void bindViewHolder(final SubscribeViewHolder subscribeViewHolder, final int position) {
        final SubscribeItem rankingItem = (SubscribeItem) getItem(position);
        if (rankingItem != null) {
            // The invokeNameMethod result is used when it is non-empty; otherwise the item's
            // comicCover field is used.
            String coverUrl = ContextUtil.invokeNameMethod(rankingItem);
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = rankingItem.comicCover;
            }
            // List covers use the static cache path.
            ImageRequest imageRequest = new ImageRequest(coverUrl, coverHeight, "/u17phone/cache/static");
            ImageLoaderDraweeControllerBuilder draweeControllerBuilder = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true);

            AbstractDraweeController draweeController = draweeControllerBuilder.build();
            subscribeViewHolder.coverView.setController(draweeController);
            subscribeViewHolder.nameView.setText(rankingItem.comicName);

            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            // Both counts are shown as raw field values inside fixed prefix and suffix text.
            subscribeViewHolder.chaptersView.setText("已购买:" + rankingItem.buyChapterNum + "章");
            subscribeViewHolder.totalChaptersView.setText("共" + rankingItem.comicChapters + "章");

            String status = "";
            // Status codes 0 and 1 have their own labels. Every other value, including negatives,
            // gets the paused label.
            if (rankingItem.status == 0) {
                status = "连载中";
            } else if (rankingItem.status == 1) {
                status = "完结";
            } else {
                status = "暂停更新";
            }
            subscribeViewHolder.stateView.setText("(" + status + ")");

            // An isAutoBuy of 1 shows the close-style button and the time with the enabled suffix.
            // Any other value shows the open-style button and the disabled suffix.
            if (rankingItem.isAutoBuy == 1) {
                subscribeViewHolder.optionView.setBackgroundResource(R.drawable.bg_subscribe_close);
                subscribeViewHolder.optionView.setText("关闭自动购买");
                // timeDescription is in seconds. Multiplying by 1000L does the product in long
                // arithmetic, so 3,000,000 seconds gives 3,000,000,000 ms without passing the int
                // maximum of 2,147,483,647.
                String time = formatDate(rankingItem.timeDescription * 1000L) + " 开启自动购买";

                subscribeViewHolder.timeView.setText(time);
            } else {
                subscribeViewHolder.optionView.setBackgroundResource(R.drawable.bg_subscribe_open);
                subscribeViewHolder.optionView.setText("打开自动购买");
                String time = formatDate(rankingItem.timeDescription * 1000L) + " 关闭自动购买";

                subscribeViewHolder.timeView.setText(time);
            }

            subscribeViewHolder.optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHandListener != null) {
                        // Passes the bind-time position and holder. The listener field is read at
                        // click time, so a listener set after binding still receives taps.
                        onHandListener.onHandSubscribe(position, subscribeViewHolder);
                    }
                }
            });

            subscribeViewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comic id that DataTypeUtils.toInt cannot convert falls back to 0. Only ids
                    // above 0 open the detail screen, with the source new_subscribe.
                    int comicId = DataTypeUtils.toInt(rankingItem.comicId, 0);
                    if (comicId > 0) {
                        NewComicDetailActivity.startDetailWithSource((Activity) adapterContext, comicId, "new_subscribe", null);

                    }
                }
            });
        }
    }

    /**
     * Non-static inner holder that only looks up the seven views; bindViewHolder fills them.
     */
    public class SubscribeViewHolder extends RecyclerView.ViewHolder {

        public U17DraweeView coverView;

        public TextView nameView;

        public TextView stateView;

        public TextView chaptersView;

        public TextView totalChaptersView;

        public TextView optionView;

        public TextView timeView;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            coverView = (U17DraweeView) itemView.findViewById(R.id.id_subscribe_cover);
            nameView = (TextView) itemView.findViewById(R.id.id_subscribe_comic_name);
            stateView = (TextView) itemView.findViewById(R.id.id_subscribe_comic_state);
            totalChaptersView = (TextView) itemView.findViewById(R.id.id_subscribe_total_chapter);
            optionView = (TextView) itemView.findViewById(R.id.id_subscribe_option);
            timeView = (TextView) itemView.findViewById(R.id.id_subscribe_time);
            chaptersView = (TextView) itemView.findViewById(R.id.id_subscribe_chapters);
        }
    }

    public interface OnHandSubscribeListener {

        public void onHandSubscribe(int position, SubscribeViewHolder holder);
    }

    private OnHandSubscribeListener onHandListener;

    public void setOnHandSubscribeListener(OnHandSubscribeListener listener) {
        this.onHandListener = listener;
    }

    /**
     * Formats a millisecond timestamp as year-month-day using the default time zone and locale.
     * Returns a single space if formatting throws.
     */
    public static String formatDate(Long sendTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(sendTime);
        try {
            return format.format(date);
        } catch (Exception e) {
            //Do nothing
        }
        return " ";
    }
}
