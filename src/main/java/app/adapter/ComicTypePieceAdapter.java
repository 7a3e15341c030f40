/*
 * Binds full-width piece cards in a RecyclerView, each with a cover image, description and grade.
 * The cover height is computed once in the constructor from the screen width and reused on every
 * bind, and all rows share one view type and layout.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.ComicTypeOfPieceItem;
import com.u17.utils.DensityUtils;

import app.viewholder.ComicTypeOneViewHolder;
import com.u17.loader.imageloader.CoverImageRequest;

/**
 * 漫画分类碎片列表适配
 */
public class ComicTypePieceAdapter extends HeaderFooterAdapter<ComicTypeOfPieceItem, ComicTypeOneViewHolder> {
    private Context mContext;
    private int screenWidth = -1;
    /**
     * Pixel height for every cover, computed once by calcCoverHeight in the constructor.
     */
    private int coverHeight;

    public ComicTypePieceAdapter(Context context) {
        super(context);
        this.mContext = context;
        screenWidth = DensityUtils.getScreenWidth(context);
        coverHeight = calcCoverHeight();
    }

    @Override
    public ComicTypeOneViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comictype_pieces, parent, false);
        return new ComicTypeOneViewHolder(view);
    }

    @Override
    public int getDataViewType(int position) {
        return 1;
    }

    @Override
    public void onBindItem(ComicTypeOneViewHolder holder, int position) {
        ComicTypeOfPieceItem pieceItem = getItem(position);
        if (pieceItem == null) {
            return;
        }
        ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
        // The cover's existing layout params are edited in place, so every row gets the same
        // 1080:711 cover shape.
        params.height = coverHeight;
        //进行图片url拼接。
        String url = DensityUtils.getImageUrl(pieceItem);
        if (TextUtils.isEmpty(url)) {
            url = pieceItem.getCover();
        }
        // The image is requested at full screen width with the piece image tag as the third
        // argument.
        CoverImageRequest imageRequest = new CoverImageRequest(url, screenWidth, AppConfig.PIECE_IMAGE_TAG);
        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);

        holder.description.setText(pieceItem.getDescription());
        // 构建内容
        holder.grade.setText(pieceItem.getGrade());
    }

    public int calcCoverHeight() {
        // Width is the screen minus 14dp on each side, scaled by 711/1080: on a 1080 px screen
        // where 14dp is 42 px, t = 996 and the height is 996 / 1080 * 711 ≈ 655.7, truncated to
        // 655.
        int t = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(AppConfig.getContext(), 14) * 2;
        double d = t;
        return (int) (d / 1080 * 711);
    }

}
