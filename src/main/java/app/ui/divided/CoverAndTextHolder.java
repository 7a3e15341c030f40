/*
 * Binds a comic or novel entry to a grid cell with a cover above a title, subtitle and update
 * icon. The bind step sizes the cover and the cell, and sets the grid margins, from the item's
 * divided UI type and position. These sizes are computed once from the screen width. It then loads
 * the texts and images and installs a click handler that opens a detail screen and reports the
 * click.
 */
package app.ui.divided;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comic;
import com.u17.utils.DensityUtils;

public class CoverAndTextHolder extends CommonDividedHolder {

    public U17DraweeView coverView;
    public TextView titleView;
    public TextView subtitleView;
    public U17DraweeView updateIconView;
    public ImageView tagView;

    private boolean hasCover;

    public CoverAndTextHolder(@NonNull View itemView) {
        super(itemView);

        coverView = (U17DraweeView) itemView.findViewById(R.id.common_divided_coverandtext_cover);
        titleView = (TextView) itemView.findViewById(R.id.common_divided_coverandtext_title);
        subtitleView = (TextView) itemView.findViewById(R.id.common_divided_coverandtext_subtitle);
        updateIconView = (U17DraweeView) itemView.findViewById(com.u17.commonui.R.id.iv_update);
        tagView = (ImageView) itemView.findViewById(R.id.iv_tag_horizontal);
    }

    // 高度/宽度 比例
    private static final float comicCoverRatio = 1.324074f;
    private static final float smallCoverRatio = 0.5939394f;
    /**
     * These static sizes are computed once, when the class is first initialised, from the
     * application context; later changes in screen width are not picked up.
     */
    private static int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
    private static int itemSpacing = DensityUtils.dpToPx(AppConfig.getContext(), 6f);

    /**
     * Three cells share the width left after five spacings: at 1080px and 18px per 6dp, (1080 -
     * 90) / 3 = 330px wide and 330 * 1.324074 = 436px high after truncation.
     */
    private static int comicWidth = (int) ((screenWidth - 5 * itemSpacing) / 3f);
    private static int comicHeight = (int) (comicWidth * comicCoverRatio);
    /**
     * Takes the width left after one standard cover and four spacings, 1080 - 72 - 330 = 678px,
     * with the standard cover height.
     */
    private static int lastColumnWidth = screenWidth - 4 * itemSpacing - comicWidth;
    private static int lastColumnHeight = comicHeight;
    private static int verticalMargin = DensityUtils.dpToPx(AppConfig.getContext(), 8f);
    private static int itemBottomMargin = 0;
    private static int textAreaHeight = DensityUtils.dpToPx(AppConfig.getContext(), 50f);

    /**
     * Two cells share the width left after four spacings: (1080 - 72) / 2 = 504px wide and 504 *
     * 0.5939394 = 299px high.
     */
    private static int smallWidth = (int) ((screenWidth - 4 * itemSpacing) / 2f);
    private static int smallHeight = (int) (smallWidth * smallCoverRatio);

    private static int updateIconSize = DensityUtils.dpToPx(AppConfig.getContext(), 28f);
    @Override
    public void bind(final CommonDividedItem item) {
        if (!(item instanceof CommonDividedItem_Comic)) return;

        // Margins are written straight into these recycled layout params, so any branch below that
        // sets no margin keeps the previous item's margins.
        final GridLayoutManager.LayoutParams lP = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        RelativeLayout.LayoutParams coverViewLP = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        final int coverWidth;
        final int coverHeight;

        final int position = item.getPosition();
        int dividedUIType = item.getDividedUIType();
        if (dividedUIType == 2){
            // 三列布局
            coverWidth = comicWidth;
            coverHeight = comicHeight;
            // 所属UI类型为4时按偏移后的位置计算列
            switch (item.getBelongUiType() == 4 ? (position == 1 ? 2 : (position - 2) % 3) : position % 3){
                case 0:
                    lP.setMargins(2 * itemSpacing, verticalMargin, 0, itemBottomMargin);
                    break;
                case 1:
                    lP.setMargins(itemSpacing, verticalMargin, itemSpacing, itemBottomMargin);
                    break;
                case 2:
                    lP.setMargins(0, verticalMargin, 2 * itemSpacing, itemBottomMargin);
                    break;
                default:break;
            }
        }else if (dividedUIType == 4){
            // 两列布局
            coverWidth = smallWidth;
            coverHeight = smallHeight;
            // Even positions get a double left spacing; odd positions get half a spacing on the
            // left (9px at 18px spacing). Neither gets a right margin.
            int columnIndex = (position % 2);
            int mixColumnMargin = (int) (itemSpacing / 2f);
            switch (columnIndex){
                case 0:
                    lP.setMargins( 2 * itemSpacing, verticalMargin, 0, itemBottomMargin);
                    break;
                case 1:
                    lP.setMargins(mixColumnMargin, verticalMargin, 0, itemBottomMargin);
                    break;
            }
        }else if (dividedUIType == 3){
            coverWidth = lastColumnWidth;
            coverHeight = lastColumnHeight;
            lP.setMargins(2 * itemSpacing, verticalMargin, 0, itemBottomMargin);
        }else {
            // Other types collapse the cover to zero, so the cell is only as tall as the text
            // strip, and the margins stay as they were.
            coverWidth = 0;
            coverHeight = 0;
        }
        coverViewLP.width = coverWidth;
        coverViewLP.height = coverHeight;
        lP.height = textAreaHeight + coverHeight;

        final CommonDividedItem_Comic itemComic = (CommonDividedItem_Comic) item;
        loadCover(itemComic.getCover(), coverView, Math.max(coverWidth, coverHeight));
        titleView.setText(itemComic.getTitle());
        subtitleView.setText(itemComic.getSubTitle());
        ComicTagUtils.loadCover(updateIconView, itemComic.getUpdateTypeIcon(), updateIconSize);
        itemComic.getComicId();
        itemComic.getNovelId();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int comicId = ((CommonDividedItem_Comic)item).getComicId();
                int novelId = ((CommonDividedItem_Comic)item).getNovelId();
                // Book detail opens only for a positive novel id with a zero comic id; every other
                // case, including both ids zero, opens comic detail. The context must be an
                // Activity for these casts.
                if (novelId > 0 && comicId == 0){
                    BookDetailActivity.start(((Activity) context), novelId);
                }else {
                    NewComicDetailActivity.startDetail(((Activity) context), comicId);
                }
                item.clickEvent(item.getModluleTitle(), position, ((CommonDividedItem_Comic)item).getTitle(), item.getComeFrom());
            }
        });
    }
}
