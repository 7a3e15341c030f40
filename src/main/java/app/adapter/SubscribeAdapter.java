/*
 * Lists the user's subscribed comics and light novels with cover, title, status, chapter counts
 * and an auto-buy toggle. onBindItem chooses comic or novel fields by worksType and takes the
 * toggle's text and colors from the matching auto-buy flag. It formats the switch time with
 * formatTime. Taps on the toggle go to the listener set through setOnSubscribeClickListener,
 * together with the row's position and holder, while taps on the cover open the comic or novel
 * detail screen directly. The adapter never changes an item's flags itself.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.commonui.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.SubscribeItem;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ImageRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SubscribeAdapter extends HeaderFooterAdapter<SubscribeItem, SubscribeAdapter.SubscribeViewHolder> {

    /**
     * Cover request size in pixels, read once from a dimension resource in the constructor.
     */
    private int coverHeight = -1;
    private Context context;
    private OnSubscribeClickListener listener;

    public SubscribeAdapter(Context context) {
        super(context);
        this.context = context;
        coverHeight = context.getResources().getDimensionPixelOffset(R.dimen.rank_comic_cover_default_height);
    }

    @Override
    public SubscribeViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // Inflates with the base adapter's context.
        View view = LayoutInflater.from(super.context).inflate(com.u17.comic.phone.R.layout.item_subscribe, parent, false);
        return new SubscribeViewHolder(view);
    }

    @Override
    public void onBindItem(final SubscribeViewHolder holder, final int position) {
        final SubscribeItem item = getItem(position);
        if (item == null) {
            return;
        }

        // An empty or null helper URL falls back to comicCover, since TextUtils.isEmpty covers
        // both cases.
        String coverX = DensityUtils.getCoverUrl(item);
        if (TextUtils.isEmpty(coverX)){
            coverX = item.comicCover;
        }
        ImageRequest request = new ImageRequest(coverX, coverHeight, AppConfig.IMAGE_TYPE_COVER);

        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);

        int worksType = item.worksType;
        //1漫画2轻小说
        if (worksType == 1) {
            holder.worksTypeText.setText("漫画");
        }else if (worksType == 2){
            holder.worksTypeText.setText("轻小说");
        }else {
            // Any type other than comic or novel hides the whole badge container, not just its
            // text.
            holder.worksTypeView.setVisibility(View.GONE);
        }

        holder.comicName.setText(item.comicName);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String not_subscribe;
        String showText;

        // Comics read buyChapterNum and parse the chapter count from the comicChapters string,
        // while any other type reads the novel fields. For a comic with buyChapterNum 3 and
        // comicChapters "120", the labels show 3 bought out of 120.
        int buyC = item.worksType == 1 ? item.buyChapterNum : item.buyNovelChapterNum;
        // For comics, a missing or non-numeric comicChapters is shown as 0.
        int passC = item.worksType == 1 ? CommonUtil.parseIntOrDefault(item.comicChapters, 0) : item.passChapterNum;
        holder.chapters.setText("已购买:" + buyC + "章");
        holder.totalChapter.setText("共" + passC + "章");

        // Status 0 and status 1 each get their own label, and every other value, such as 2 or -1,
        // falls into the third label.
        not_subscribe = item.status == 0 ? "连载中" : item.status == 1 ? "完结" : "暂停更新";
        holder.comicState.setText("(" + not_subscribe + ")");

        // Auto-buy counts as on when a comic has isAutoBuy 1 or a novel has isSubscribe 1. The
        // button then offers to turn it off, using the close background and green text, and the
        // time line reports when it was turned on.
        if ((worksType == 1 && item.isAutoBuy == 1) || (worksType == 2 && item.isSubscribe == 1)){
            showText = "关闭自动购买";
            holder.option.setBackgroundResource(com.u17.comic.phone.R.drawable.bg_subscribe_close);
            holder.option.setTextColor(context.getResources().getColor(com.u17.downloader.R.color.text_color_1DDD8F));
            holder.option.setText(showText);
            // timeDescription is in seconds. Casting to long before multiplying by 1000 keeps a
            // value like 1,600,000,000 from overflowing int.
            holder.time.setText(formatTime((long)item.timeDescription * 1000) + " 开启自动购买");
        }else {
            showText = "打开自动购买";
            holder.option.setBackgroundResource(com.u17.comic.phone.R.drawable.bg_subscribe_open);
            holder.option.setTextColor(Color.WHITE);
            holder.option.setText(showText);
            holder.time.setText(formatTime((long)item.timeDescription * 1000) + " 关闭自动购买");
        }

        // The handler only forwards the tap, so with no listener set, taps on the toggle do
        // nothing.
        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubscribeClick(position, holder);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the time line's space, so the row height stays the
        // same.
        if (item.not_subscribe == 1) {
            holder.time.setVisibility(View.INVISIBLE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
        }

        // 点击图片进入详情页
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids arrive as strings. Unparseable ones become 0 and, like any non-positive id,
                // open nothing.
                int comicId = CommonUtil.parseIntOrDefault(item.comicId,0);
                int novelId = CommonUtil.parseIntOrDefault(item.novelId,0);
                if (item.worksType == 1 && comicId > 0) {
                    // Needs an Activity context, because the cast throws otherwise.
                    NewComicDetailActivity.startDetail((Activity) context,comicId);
                }else if (item.worksType == 2 && novelId > 0) {
                    BookDetailActivity.start((Activity) context,novelId);
                }
            }
        });
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up every child view once per holder, so binding only has to set values.
     */
    public class SubscribeViewHolder extends RecyclerView.ViewHolder {

        public U17DraweeView cover;
        public TextView comicName;
        public TextView comicState;
        public TextView totalChapter;
        public TextView option;
        public TextView time;
        public TextView chapters;

        public View worksTypeView;
        public TextView worksTypeText;
        public SubscribeViewHolder(View itemView) {
            super(itemView);
            cover = (U17DraweeView) itemView.findViewById(com.u17.comic.phone.R.id.id_subscribe_cover);
            comicName = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.id_subscribe_comic_name);
            comicState = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.id_subscribe_comic_state);
            totalChapter = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.id_subscribe_total_chapter);
            option = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.id_subscribe_option);
            time = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.id_subscribe_time);
            chapters = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.id_subscribe_chapters);

            worksTypeView = itemView.findViewById(com.u17.comic.phone.R.id.item_subscribe_works_type);
            // The badge text is looked up inside the badge container, so the id is searched only
            // in that subtree.
            worksTypeText = (TextView) worksTypeView.findViewById(com.u17.comic.phone.R.id.tv_bookshelf_works_type);

        }
    }
    @Override
    public int getDataViewType(int position) {
        return 1;
    }

    /**
     * Receives the tapped row's position and its holder, so the caller can reach that row's views.
     */
    public interface OnSubscribeClickListener{
        void onSubscribeClick(int position, SubscribeViewHolder holder);
    }

    /**
     * Formats epoch milliseconds as year-month-day in the default time zone, using a new formatter
     * on each call. If formatting throws, a single space is returned instead.
     */
    public static String formatTime(Long time) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        String timeStr = " ";
        try {
            timeStr = formatter.format(date);
        } catch (Exception e) {
        }
        return timeStr;
    }
}
