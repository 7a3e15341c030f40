/*
 * Lays out the daily comic feed in a RecyclerView from DayItemData rows, picking one of three row
 * layouts from each item's type: a large cover card (types 1 and 3), a card of up to three comics
 * with a collect button (type 2), and a date heading (type 100). The constructor computes all
 * sizes once from the screen width, and every bind reuses them. getDataViewType feeds
 * createHolder, and bindHolder reads the item's type again, so its cast matches the holder class
 * that createHolder built. Taps open the comic detail screen or pass the card's comics to the
 * FavoriteCallback given at construction.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.DayComicItem;
import com.u17.loader.entitys.DayItemData;
import com.u17.loader.entitys.SimpleFavoriteComicItem;
import com.u17.utils.DensityUtils;

import app.viewholder.TodayBaseHolder;
import app.viewholder.TodayComicsHolder;
import app.viewholder.TodayCoverHolder;
import app.viewholder.TodayTitleHolder;
import com.u17.loader.imageloader.ResizedImageRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TodayAdapter extends HeaderFooterAdapter {

    private LayoutInflater inflater ;
    /**
     * Screen width in pixels. Every bind compares it against 800 to decide whether to apply the
     * tighter narrow-screen margins and paddings.
     */
    private final int screenWidth;
    /**
     * Card width in pixels, computed from the screen width in the constructor. Only coverHeight is
     * derived from it.
     */
    private int itemWidth;
    private int coverHeight;
    /**
     * Request width for the thumbnails in type-2 cards, fixed at 87dp.
     */
    private int thumbWidth;
    private float cornerRadius;
    /**
     * One dp in pixels, used as a unit: margins and paddings are small multiples of it.
     */
    private int smallGap;
    /**
     * May be null. The collect click checks it before building any data.
     */
    private FavoriteCallback favoriteCallback;
    /**
     * Receives a list built fresh on each collect click, holding every comic of the tapped card.
     */
    public interface FavoriteCallback{
        void onFavorite(List<SimpleFavoriteComicItem> currentData);
    }

    /**
     * Sizes come from the AppConfig context, not from the passed-in context. The inflater uses the
     * context stored by the superclass, and the read buttons later cast that context to Activity.
     */
    public TodayAdapter(Context context,int itemWidth,int crumbWidth,FavoriteCallback favoriteCallback) {
        super(context);
        inflater = LayoutInflater.from(this.context);
        this.favoriteCallback = favoriteCallback;

        screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        // Screens up to 800px wide keep 16dp on each side, wider ones keep 24dp. For example,
        // 720px at density 2 gives 720 - 32*2 = 656.
        if(screenWidth <= 800){
            this.itemWidth = screenWidth - DensityUtils.dip2px(AppConfig.getContext(),16) * 2 ;
        }else{
            this.itemWidth = screenWidth - DensityUtils.dip2px(AppConfig.getContext(),24) * 2 ;
        }

        // Cover height scales with card width at 383 per 312. For example, 656 gives 656/312*383 =
        // 805.28, truncated to 805, and 936 gives exactly 1149.
        coverHeight = (int) ((this.itemWidth/312f) * 383f);
        thumbWidth = DensityUtils.dip2px(AppConfig.getContext(),87);
        cornerRadius = DensityUtils.dip2px(AppConfig.getContext(),2);
        smallGap = DensityUtils.dip2px(AppConfig.getContext(),1);

        this.context.getResources().getDisplayMetrics();

    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TodayBaseHolder) holder ,position);
    }

    @Override
    public int getDataViewType(int position) {
        DayItemData item = (DayItemData) getItem(position);
        if(item != null){
           // The item's own type drives both holder creation and binding. A null item maps to 0,
           // which createHolder gives an empty title row.
           return item.getType();
        }
        return 0;
    }


    /**
     * Types 1 and 3 share the cover layout. Each branch inflates without attaching, because the
     * RecyclerView attaches the view itself.
     */
    public TodayBaseHolder createHolder(ViewGroup parent , int viewType){

        TodayBaseHolder holder = null;
        switch (viewType){
            case 1:
            case 3:

                View inflate1 = inflater.inflate(R.layout.layout_today_item_cover, parent, false);
                holder = new TodayCoverHolder(inflate1);

                break;
            case 2:
                View inflate2 = inflater.inflate(R.layout.layout_today_item_comics, parent, false);
                holder = new TodayComicsHolder(inflate2);

                break;

            case 100:
                View inflate3 = inflater.inflate(R.layout.layout_today_item_title, parent, false);
                holder = new TodayTitleHolder(inflate3);


                break;

            default:
                // Unknown types get an empty title row so the list never receives a null holder.
                View inflateDefault = inflater.inflate(R.layout.layout_today_item_title, parent, false);
                holder = new TodayTitleHolder(inflateDefault);
        }




        return holder;
    }


    /**
     * A null item returns early and leaves the holder showing whatever it was last bound to.
     */
    public void bindHolder(TodayBaseHolder viewHolder , int position){
        final DayItemData item = (DayItemData)getItem(position);
        if(item == null){
            return;
        }
        int  viewType = item.getType();
        switch (viewType) {
            case 1:
            case 3: {


                // Margins change only on narrow screens, and wider screens keep the layout's own
                // margins. With smallGap 2px, Lollipop and later get 16/8px and older versions get
                // 14/6px.
                if (screenWidth <= 800) {
                    TodayCoverHolder viewHolder1 = (TodayCoverHolder) viewHolder;
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder1.cardView.getLayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        layoutParams.setMargins(smallGap * 8, smallGap * 4, smallGap * 8, smallGap * 4);
                    } else {
                        layoutParams.setMargins(smallGap * 7, smallGap * 3, smallGap * 7, smallGap * 3);
                    }

                }
                TodayCoverHolder viewHolder2 = (TodayCoverHolder)viewHolder;
                // The height is fixed before loading, so the card keeps coverHeight regardless of
                // the image. The request uses the same height.
                viewHolder2.cover.getLayoutParams().height = coverHeight;

                // Uses DensityUtils.getItemCover first and falls back to the item's own cover when
                // that is empty.
                String cover = DensityUtils.getItemCover(item);
                if(TextUtils.isEmpty(cover)){
                    cover = item.getCover();
                }

                String resizeString2 = cover;
                ResizedImageRequest builder2 = new ResizedImageRequest(resizeString2,coverHeight, AppConfig.coverImageConfig);
                AbstractDraweeController draweeController2 = viewHolder2.cover.getControllerBuilder()
                        .setImageRequest(builder2)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();
                viewHolder2.cover.setController(draweeController2);

                // The id is captured as final for the listener. Non-positive ids do nothing on
                // click.
                final int comicId = item.getComicId();
                if(item.isComicCanRead()){
                    viewHolder2.read.setVisibility(View.VISIBLE);
                    viewHolder2.read.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(comicId > 0){
                                NewComicDetailActivity.startDetail((Activity) context,comicId);
                            }
                        }
                    });
                }else{
                    // Recycled holders may still have the button visible from an earlier bind, so
                    // hiding it is needed.
                    viewHolder2.read.setVisibility(View.GONE);
                }

                break;
            }
            case 2: {
                // 多图栏
                if (screenWidth <= 800) {
                    TodayComicsHolder viewHolder1 = (TodayComicsHolder) viewHolder;
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder1.cardView.getLayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        layoutParams.setMargins(smallGap * 8, smallGap * 4, smallGap * 8, smallGap * 4);
                    } else {
                        layoutParams.setMargins(smallGap * 7, smallGap * 3, smallGap * 7, smallGap * 3);
                    }
                }

                TodayComicsHolder viewHolder2 = (TodayComicsHolder) viewHolder;
                // A blank shortDescription hides the description view instead of leaving a blank
                // line.
                viewHolder2.title.setText(item.getComicListTitle());
                String shortDescription = item.getShortDescription();
                if(TextUtils.isEmpty(shortDescription)){
                    viewHolder2.description.setVisibility(View.GONE);
                }else{
                    viewHolder2.description.setVisibility(View.VISIBLE);
                    viewHolder2.description.setText(shortDescription);
                }
                // Cached cells still belong to the container from the last bind. Removing them
                // first lets addView below take them again, since a view that already has a parent
                // cannot be added.
                viewHolder2.container.removeAllViews();
                final List<DayComicItem> comics = item.getDayComicItemList();
                if(!CommonUtil.isEmptyList(comics)){
                    // At most three comics are shown. With five comics, size is 3. The collect
                    // click below still uses all five.
                    int size = Math.min(comics.size(), 3);
                    // Cells are re-inflated only when the count changes. For example, binding 3
                    // and then 2 rebuilds the cells, while 3 and then 3 reuses them.
                    if(viewHolder2.cells.size() != size){
                        viewHolder2.cells.clear();
                        for (int i = 0; i < size; i++) {
                            final RelativeLayout cell = (RelativeLayout) inflater.inflate(R.layout.layout_today_item_comic, viewHolder2.container, false);
                            viewHolder2.cells.add(cell);
                        }
                    }

                    for(int i = 0 ; i  < size ; i ++){
                        DayComicItem comicItem = comics.get(i);
                        RelativeLayout cell = viewHolder2.getCells().get(i);

                        // On narrow screens each cell gets 8/6-unit padding and an 8-unit left
                        // margin on its text block.
                        if (screenWidth <= 800) {
                            cell.setPadding(smallGap * 8, 0, smallGap * 8, smallGap * 6);
                            View view1 = (cell).findViewById(R.id.today_item_comic_text_container);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view1.getLayoutParams();
                            layoutParams.leftMargin = smallGap * 8;
                        }

                        U17DraweeView viewById1 = (U17DraweeView) cell.findViewById(R.id.today_item_comic_cover);
                        TextView viewById2 = (TextView) cell.findViewById(R.id.today_item_comic_title);
                        viewById2.setText(comicItem.getName());
                        String[] tags = comicItem.getTags();

                        // Each tag is followed by a space, so {"A","B"} gives "A B ". Null or
                        // empty tags give an empty string.
                        StringBuilder builder = new StringBuilder();

                        if(tags != null && tags.length > 0){
                            for(String tag : tags){

                                builder.append(tag).append(" ");
                            }
                        }
                        TextView viewById3 = (TextView) cell.findViewById(R.id.today_item_comic_tags);
                        viewById3.setText(builder.toString());

                        // Each bind sets a new rounding on the thumbnail, so recycled cells all
                        // share the same corner radius.
                        RoundingParams roundingParams = new RoundingParams();
                        roundingParams.setCornersRadius(cornerRadius);
                        viewById1.getHierarchy().setRoundingParams(roundingParams);

                        // Thumbnails are requested at thumbWidth, not at the cell's actual size.
                        ResizedImageRequest builder1 = new ResizedImageRequest(comicItem.getCover(),thumbWidth, AppConfig.coverImageConfig);
                        AbstractDraweeController builder2 = viewById1.getControllerBuilder()
                                .setImageRequest(builder1)
                                .setTapToRetryEnabled(false)
                                .setAutoPlayAnimations(true)
                                .build();
                        viewById1.setController(builder2);

                        final int comicId = comicItem.getComicId();
                        View _view = cell.findViewById(R.id.today_item_comic_read);
                        _view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(comicId > 0){
                                    NewComicDetailActivity.startDetail((Activity) context,comicId);
                                }
                            }
                        });

                        viewHolder2.container.addView(cell);
                    }
                }

                // Set even when the list is empty. With no comics, the callback receives an empty
                // list, and a null list or callback means the click does nothing.
                viewHolder2.collectContainer.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        if(favoriteCallback != null && comics != null){
                            final List<SimpleFavoriteComicItem> currentData = new ArrayList<>();
                            int size = comics.size();
                            for (int i = 0; i < size; i++) {
                                DayComicItem comicItem = comics.get(i);
                                // Copies only id, cover, name and chapter count into each
                                // favourite entry.
                                SimpleFavoriteComicItem item =  new SimpleFavoriteComicItem();
                                item.setComicId(comicItem.getComicId());
                                item.setCover(comicItem.getCover());
                                item.setName(comicItem.getName());
                                item.setChapterCount(comicItem.getChapterCount());
                                currentData.add(item);
                            }
                            favoriteCallback.onFavorite(currentData);
                        }
                    }
                });

                break;
            }
            case 100:

                // The first heading shows date plus weekday and the fixed "今日" label. Later
                // headings split the date and the weekday across the two lines.
                if(item.isFirstTitle()){
                    SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
                    // The seconds string gets "000" appended to become milliseconds, so
                    // "1500000000" becomes 1500000000000. If parsing fails, the value is 0 and the
                    // epoch date is formatted.
                    String format = format2.format(CommonUtil.parseLongOrDefault(item.getTimeStamp() + "000", 0));

                    TodayTitleHolder viewHolder4 = (TodayTitleHolder)viewHolder;
                    viewHolder4.firstTitle.setText(format + " " + item.getWeekDay());
                    viewHolder4.secondTitle.setText("今日");
                }else{
                    SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
                    String format = format2.format(CommonUtil.parseLongOrDefault(item.getTimeStamp() + "000", 0));

                    TodayTitleHolder viewHolder3 = (TodayTitleHolder)viewHolder;
                    viewHolder3.firstTitle.setText(format);
                    viewHolder3.secondTitle.setText(item.getWeekDay());
                }

                break;
            default:

                break;
        }


    }
}
