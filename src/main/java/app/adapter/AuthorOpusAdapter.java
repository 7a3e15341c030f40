/*
 * Binds a list of comics into rows with a cover image and a title, and a tap on either opens that
 * comic's detail screen. onBindItem loads the cover through an image request sized by the width
 * given to the constructor. Each click goes through openComicDetail, which looks the item up again
 * by the bound position, starts the detail activity and records a tracking event that carries the
 * search content passed in at construction.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.utils.DensityUtils;

import app.viewholder.OpusComicViewHolder;
import com.u17.loader.imageloader.ImageRequest;

public class AuthorOpusAdapter extends HeaderFooterAdapter<ComicTypeOfGeneralItem.ComicListBean, OpusComicViewHolder> {

    private Context context;
    private int coverWidth = -1;
    private String keyword;
    private String searchContent;
    public AuthorOpusAdapter(Context context,int coverWidth,String keyword,String searchContent) {
        super(context);
        this.context = context;
        this.coverWidth = coverWidth;
        this.keyword = keyword;
        this.searchContent = searchContent;
    }

    @Override
    public OpusComicViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_author_opus, parent, false);
        return new OpusComicViewHolder(view);
    }

    @Override
    public void onBindItem(OpusComicViewHolder holder, final int position) {
        final ComicTypeOfGeneralItem.ComicListBean item = getItem(position);
        if (item == null) {
            return;
        }

        // Prefer the helper's cover URL. TextUtils.isEmpty treats both null and "" as missing, and
        // in that case the item's own cover field is used.
        String coverX = DensityUtils.getCoverUrl(item);
        if (TextUtils.isEmpty(coverX)){
            coverX = item.getCoverX();
        }
        // The constructor's keyword is passed straight through as the request's third argument.
        ImageRequest request = new ImageRequest(coverX, coverWidth, keyword);
        AbstractDraweeController controller = holder.coverImage.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.coverImage.setController(controller);
        holder.nameText.setText(item.getNameX());
        // The title and the cover run the same action, so tapping either one does the same thing.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComicDetail(position);
            }
        });
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComicDetail(position);
            }
        });
    }

    private void openComicDetail(int position){
        ComicTypeOfGeneralItem.ComicListBean item = getItems().get(position);
        if (item == null) {
            return;
        }
        int comicId = item.getComic_id();
        String comic_type = item.getNameX();
        // An id of 0 is treated as no comic, so nothing opens and no event is tracked.
        if (comicId != 0) {
            // The context is cast to Activity here, so the adapter must be built with an Activity
            // context or the tap throws ClassCastException.
            NewComicDetailActivity.startDetail((Activity) context,comicId);
            // The item's name is sent under the type key, alongside the id as a string and the
            // search content.
            TrackUtil.trackEventWithParams("search_jieguo_click",
                    new Object[]{"manhua_id_var", String.valueOf(comicId), "manhua_type_var", comic_type,
                            "search_neirong_var", searchContent});
        }
    }

    @Override
    public int getDataViewType(int position) {
        // Each data row reports its own position as its view type; for example, row 3 gets type 3.
        return position;
    }
}
