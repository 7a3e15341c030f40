/*
 * Binds an ad module that shows a background cover, a title and a subtitle over a horizontal strip
 * of ads. Bind fixes the cell and strip heights from sizes computed once from the screen width,
 * and fills the header from the module info. It builds the nested adapter on the first bind only,
 * then hands that adapter the ad list.
 */
package app.ui.divided;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.CommonModuleInfo;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_INADNest;
import com.u17.utils.DensityUtils;

import divided.adapters.DividedAdNestAdapter;

import java.util.List;

public class InadNestHolder extends CommonDividedHolder{

    public U17DraweeView bgCoverView;
    public TextView titleView;
    public TextView subtitleView;
    public RecyclerView recyclerView;
    private DividedAdNestAdapter nestAdapter;

    public InadNestHolder(@NonNull View itemView) {
        super(itemView);
        bgCoverView = (U17DraweeView) itemView.findViewById(R.id.common_divided_bg_cover);
        titleView = (TextView) itemView.findViewById(R.id.common_divided_inadnest_title);
        subtitleView = (TextView) itemView.findViewById(R.id.common_divided_inadnest_subtitle);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.common_divided_inadnest_recyclerView);
    }

    // 高度/宽度 比值
    public static final float coverAspectRatio = 1.4196892f;
    private static int contentWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
    private static int itemSpacing = DensityUtils.dpToPx(AppConfig.getContext(), 6f);
    /**
     * Three covers share the screen width after ten spacings and 12dp: at 1080px and 18px per 6dp,
     * (1080 - 180 - 36) / 3 = 288px wide, and 288 * 1.4196892 = 408px high.
     */
    private static int itemWidth = (int) ((contentWidth - 10 * itemSpacing - DensityUtils.dpToPx(AppConfig.getContext(), 12f)) / 3f);
    private static int itemHeight = (int) (itemWidth * coverAspectRatio);
    private static int recyclerHeight = itemHeight + DensityUtils.dpToPx(AppConfig.getContext(), 30f);
    /**
     * The cell adds 8dp, 8dp and 80dp to the strip: 408 + 90 = 498, then 498 + 24 + 24 + 240 =
     * 786px.
     */
    private static int totalHeight = recyclerHeight + DensityUtils.dpToPx(AppConfig.getContext(), 8f) + DensityUtils.dpToPx(AppConfig.getContext(), 8f)
            + DensityUtils.dpToPx(AppConfig.getContext(), 80f);
    private static int edgeSpacing = (int) (itemSpacing / 2f);
    private static int halfSpacing = (int) (itemSpacing / 2f);
    private static int titleGap = DensityUtils.dpToPx(AppConfig.getContext(), 8f);
    private static int coverGap = DensityUtils.dpToPx(AppConfig.getContext(), 8f);
    private static int innerTopMargin = DensityUtils.dpToPx(AppConfig.getContext(), 15f);
    @Override
    public void bind(CommonDividedItem item) {
        if (!(item instanceof CommonDividedItem_INADNest)) return;

        final CommonDividedItem_INADNest inadNest = (CommonDividedItem_INADNest) item;
        List<AD> inadNestList = inadNest.getAdList();
        // An empty or absent ad list returns before any layout change, so the holder keeps its
        // previous sizes and contents.
        if (CommonUtil.isEmptyList(inadNestList)) return;

        CommonModuleInfo moduleInfo = inadNest.getCommonModuleInfo();

        GridLayoutManager.LayoutParams lP = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        lP.height = totalHeight;
        // Side margins are a double spacing; the top margin is 8dp plus 15dp, which is 69px at
        // density 3.
        lP.setMargins(2 * itemSpacing, coverGap + innerTopMargin, 2 * itemSpacing, titleGap);

        ViewGroup.LayoutParams vgLP = recyclerView.getLayoutParams();
        vgLP.height = recyclerHeight;

        if (moduleInfo != null) {
            titleView.setText(moduleInfo.getTitle());
            subtitleView.setText(moduleInfo.getSubTitle());
            String coverUrl = moduleInfo.getBgCover();
            if (!TextUtils.isEmpty(coverUrl)){
                // The background is sized to the screen width less both side margins, 1044px in
                // the example.
                loadCover(coverUrl, bgCoverView, contentWidth - 2 * itemSpacing);
            }
        }

        // The layout manager, the header and footer views from inflateSide, and the spacing values
        // are set up once; later binds only replace the items.
        if (nestAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            View adView1 = inflateSide(context, recyclerView);
            View adView2 = inflateSide(context, recyclerView);

            nestAdapter = new DividedAdNestAdapter(context);
            nestAdapter.setHeaderView(adView1);
            nestAdapter.setFooterView(adView2);
            nestAdapter.setSpacing(itemWidth, itemHeight, halfSpacing, coverGap, edgeSpacing, titleGap);

            recyclerView.setAdapter(nestAdapter);

        }

        nestAdapter.setItems(inadNestList);
    }

}
