/*
 * Shows a weekly list of WeekItemData rows in two layouts chosen by each item's UI type: a comic
 * card (type 1) and a non-comic card (type 2). Both use one cover height derived in the
 * constructor from the screen width, so covers of either kind are the same size. Comic cards get
 * coloured tag chips built at bind time and open the reader when the cover is tapped. Non-comic
 * cards show an optional kind label tinted with a six-digit colour from the item, or with the
 * app's primary colour.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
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
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.TodayKind;
import com.u17.loader.entitys.TodayTag;
import com.u17.loader.entitys.WeekItemData;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

import app.viewholder.ComicItemHolder;
import app.viewholder.ComicAdItemHolder;
import app.viewholder.BaseComicHolder;
import com.u17.loader.imageloader.ResizedImageRequest;

import java.text.SimpleDateFormat;
import java.util.List;

public class WeekAdapter extends HeaderFooterAdapter {

    private LayoutInflater inflater;
    /**
     * Both this field and hairline are read at field initialisation from the AppConfig context,
     * before the constructor body runs. The constructor then uses them.
     */
    private int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
    private int hairline = DensityUtils.dip2px(AppConfig.getContext(), 1);
    private int halfHairline;
    private int iconSize;
    private int contentWidth;
    private int coverHeight;
    /**
     * Fallback tint for kind labels whose border colour is missing or not six characters long.
     */
    private final int defaultKindColor;
    private SimpleDateFormat dateFormat;

    public WeekAdapter(Context context) {
        super(context);

        iconSize = DensityUtils.dip2px(context, 36);
        // Content width is the screen width minus 16dp. For example, 1080px at density 3 gives
        // 1080 - 48 = 1032.
        contentWidth = screenWidth - hairline * 16;
        // Height follows 405 per 688 of width. For example, 1032/688*405 = 607.5, truncated to
        // 607.
        coverHeight = (int)(contentWidth  / 688f * 405f) ;
        inflater = LayoutInflater.from(context);
        // Half of one dp, truncated. Density 3 gives 1px, and density 1 gives 0.
        halfHairline = (int)(DensityUtils.dip2px(AppConfig.getContext(), 1) / 2f);
        defaultKindColor = ContextCompat.getColor(AppConfig.getContext(), R.color.colorPrimary);
        dateFormat = new SimpleDateFormat("yyyyMMdd");

    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseComicHolder)holder,position);
    }

    @Override
    public int getDataViewType(int position) {
        final WeekItemData item = (WeekItemData) getItem(position);
        if(item != null){
            return item.getUiType();
        }
        return 0;

    }

    /**
     * Only types 1 and 2 build a holder.
     */
    public BaseComicHolder createHolder(ViewGroup parent , int viewType){
        BaseComicHolder baseComicHolder = null;
        switch (viewType){
            case 1:
                View inflate = inflater.inflate(com.u17.comic.phone.R.layout.layout_item_today_week_comic, parent, false);
                baseComicHolder = new ComicItemHolder(inflate);
                break;
            case 2:
                View inflate2 = inflater.inflate(com.u17.comic.phone.R.layout.layout_item_today_week_noncomic, parent, false);
                baseComicHolder = new ComicAdItemHolder(inflate2);
                break;
        }
        return baseComicHolder;
    }

    public void bindHolder(BaseComicHolder baseComicHolder , final int position){
        final WeekItemData item = (WeekItemData) getItem(position);
        if(item == null){
            return;
        }
        // Branches on the view type reported for the position, which has to match the holder built
        // in createHolder for the casts to hold.
        switch (getItemViewType(position)) {
            case 1:
                bindComic(item, (ComicItemHolder) baseComicHolder);
                break;
            case 2:
                bindNonComic(item,(ComicAdItemHolder)baseComicHolder);
                break;
            default:
                break;
        }
    }

    /**
     * An empty or null list only hides the container. A non-empty list clears the old chips and
     * builds new ones, so recycled holders never mix tags.
     */
    private void fillTags(List<TodayTag> tagList, LinearLayout container) {
        if (CommonUtil.isEmptyList(tagList)) {
            container.setVisibility(View.GONE);
        } else {
            if (container.getChildCount() != 0) {
                container.removeAllViews();
            }
            int padding = DensityUtils.dip2px(AppConfig.getContext(), 4);
            final int size = tagList.size();
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(context);
                textView.setText(tagList.get(i).getTagStr());
                textView.setIncludeFontPadding(false);
                textView.setTextColor(context.getResources().getColor(com.u17.downloader.R.color.white));
                textView.setPadding(padding, 0, padding, 0);
                textView.setGravity(Gravity.CENTER_VERTICAL);

                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setCornerRadius(DensityUtils.dip2px(AppConfig.getContext(), 8));
                // The tag colour is expected as hex digits without '#'. Color.parseColor throws on
                // anything it cannot parse.
                myGrad.setColor(Color.parseColor("#" + tagList.get(i).getTagColor()));//设置颜色

                textView.setBackgroundDrawable(myGrad);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTag(i);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Every chip except the last gets a right margin equal to the 4dp padding. For
                // example, three chips have two gaps.
                if (i != (size - 1)) {
                    params.rightMargin = padding;
                }
                textView.setLayoutParams(params);

                container.addView(textView);
            }
            container.setVisibility(View.VISIBLE);
        }
    }


    private void bindComic(final WeekItemData item , ComicItemHolder comicItemHolder){

        // The height is fixed before loading, so every comic cover is coverHeight tall.
        comicItemHolder.cover.getLayoutParams().height = coverHeight;
        ResizedImageRequest builder1 = new ResizedImageRequest(item.getCover(),coverHeight, AppConfig.coverImageConfig);
        AbstractDraweeController builder2 = comicItemHolder.cover.getControllerBuilder()
                .setImageRequest(builder1)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        comicItemHolder.cover.setController(builder2);

        comicItemHolder.title.setText(item.getTitle());
        comicItemHolder.description.setText(item.getDescription());

        comicItemHolder.author.setText(item.getAuthor());

        // 标签
        fillTags(item.getTagList(), comicItemHolder.tagContainer);

        //更新图标
        ComicTagUtils.loadCover(comicItemHolder.updateIcon, item.getUpdateTypeIcon(), iconSize);

        // Opens the reader only when both the comic id and the chapter id are positive, reading
        // them from the item at click time.
        comicItemHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int comicId = item.getComicId();
                int chapterId = item.getChapterId();
                if(comicId > 0 && chapterId > 0){
                    ComicReadActivity.launch(context, comicId, chapterId, 0);
                }

            }
        });

    }

    /**
     * Same cover sizing as bindComic, but on cover2. This card has no click handling.
     */
    private void bindNonComic(WeekItemData item , ComicAdItemHolder holder){
        holder.cover2.getLayoutParams().height = coverHeight;
        ResizedImageRequest builder1 = new ResizedImageRequest(item.getCover(),coverHeight, AppConfig.coverImageConfig);
        AbstractDraweeController builder2 = holder.cover2.getControllerBuilder()
                .setImageRequest(builder1)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover2.setController(builder2);

        holder.subTitle.setText(item.getTitle());

        TodayKind todayKind = item.getTodayKind();
        if(todayKind != null){
            final String kindStr = todayKind.getKindStr();
            final String kindBorderColor = todayKind.getKindBorderColor();
            if(!TextUtils.isEmpty(kindStr)){
                holder.kind.setVisibility(View.VISIBLE);
                holder.kind.setText(kindStr);

                // The cast requires the kind view's background to be a GradientDrawable. It is
                // mutated directly on each bind.
                GradientDrawable gradientDrawable = (GradientDrawable) holder.kind.getBackground();
                // Only a six-character value is used, becoming "#RRGGBB". For example, "FF0000"
                // gives a border and text of 0xFFFF0000 and a fill of 0x19FF0000, which is the
                // same hue at alpha 0x19.
                if(kindBorderColor != null && kindBorderColor.length() == 6){
                    int borderColor = Color.parseColor("#" + kindBorderColor);
                    gradientDrawable.setColor(0x19000000 | (borderColor & 0x00ffffff));
                    gradientDrawable.setStroke(halfHairline,borderColor);
                    holder.kind.setTextColor(borderColor);
                }else{
                    // Same tinting rule, applied to the primary colour.
                    gradientDrawable.setColor(0x19000000 | (defaultKindColor  & 0x00ffffff));
                    gradientDrawable.setStroke(halfHairline,defaultKindColor);
                    holder.kind.setTextColor(defaultKindColor);
                }
            }else{
                // Hidden both when the kind text is empty and when there is no kind at all, so
                // recycled holders do not keep an old label.
                holder.kind.setVisibility(View.GONE);
            }
        }else{
            holder.kind.setVisibility(View.GONE);
        }

    }

}
