/*
 * Binds special-topic cards in a RecyclerView, each with a title, subtitle, cover image and
 * optional tag image. The cover height is computed once from the screen width and applied to each
 * row's layout params, and the cover is requested at full screen width with the special image tag.
 * The class also implements U17ToolBarRecyclerFragment.FilterListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.U17ToolBarRecyclerFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.ComicTypeOfSpecialItem;
import com.u17.utils.DensityUtils;

import app.viewholder.ComicTypeFourViewHolder;
import com.u17.loader.imageloader.CoverImageRequest;

/**
 * 漫画分类专题列表适配
 */
public class ComicTypeSpecialAdapter extends HeaderFooterAdapter<ComicTypeOfSpecialItem, ComicTypeFourViewHolder> implements U17ToolBarRecyclerFragment.FilterListener {
    private Context mContext;
    private int screenWidth = -1;
    /**
     * Pixel height for every cover, computed once by calcCoverHeight in the constructor.
     */
    private int coverHeight;

    public ComicTypeSpecialAdapter(Context context) {
        super(context);
        this.mContext = context;
        screenWidth = DensityUtils.getScreenWidth(context);
        coverHeight = calcCoverHeight();
    }

    @Override
    public ComicTypeFourViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comictype_special, parent, false);
        return new ComicTypeFourViewHolder(view, mContext);
    }

    @Override
    public int getDataViewType(int position) {
        return 1;
    }

    @Override
    public void onBindItem(ComicTypeFourViewHolder holder, int position) {
        ComicTypeOfSpecialItem specialItem = getItem(position);
        if (specialItem == null) {
            return;
        }
        holder.title.setText(specialItem.getTitle());
        holder.subTitle.setText(specialItem.getSubTitle());

        ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
        // The cover's existing layout params are edited in place, so every row gets the same
        // 720:464 cover shape.
        params.height = coverHeight;
        //进行图片url拼接。
        String url = DensityUtils.getImageUrl(specialItem);
        if (TextUtils.isEmpty(url)) {
            url = specialItem.getCover();
        }
        // Tap-to-retry is off and animated covers start playing on their own once loaded.
        CoverImageRequest imageRequest = new CoverImageRequest(url, screenWidth, AppConfig.SPECIAL_IMAGE_TAG);
        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);
        // 构建内容
        int tag = specialItem.getTag();
        // Tags 1 to 3 show the tag image; any other value makes it INVISIBLE, which unlike GONE
        // keeps its space in the layout.
        if (tag >= 1 && tag <= 3) {
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            holder.tag.setVisibility(View.INVISIBLE);
        }
        // Each of the three tag values picks its own image; for other values the image is not
        // replaced, but the view is already hidden above.
        if (tag == 1) {
            holder.tag.setImageResource(R.mipmap.boutique_special_tag_comic);
        } else if (tag == 2) {
            holder.tag.setImageResource(R.mipmap.boutique_special_tag_activity);
        } else if (tag == 3) {
            holder.tag.setImageResource(R.mipmap.boutique_special_tag_space);
        }

    }

    private int calcCoverHeight() {
        // Screen width minus 14dp per side, scaled by 464/720: on a 1080 px screen where 14dp is
        // 42 px, 996 * 464 / 720 ≈ 641.9, truncated to 641.
        int t = DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(context, 14) * 2;
        float f = t * 464f;
        int height = (int) (f / 720);
        return height;
    }


    @Override
    public void onTagChanged(String tag) {

    }

    @Override
    public void onArgConChanged(int argCon) {

    }
}
