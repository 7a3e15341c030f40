/*
 * Binds a list of gift entries into one kind of row, inflated from item_gift_detail, showing each
 * gift's image, name and total.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.GiftDetailEntity;
import com.u17.loader.imageloader.ImageRequest;

public class GiftDetailAdapter extends BaseRecyclerAdapter<GiftDetailEntity,GiftDetailAdapter.GiftDetailHolder> {

    public GiftDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_gift_detail,parent,false);
        return this.new GiftDetailHolder(itemView);
    }

    @Override
    public void onBindItem(GiftDetailHolder holder, int position) {
        // The row position is used directly as an index into getItems.
        GiftDetailEntity giftDetailEntity = getItems().get(position);

        // Passes -1 where the other adapters pass a pixel size for the image request.
        ImageRequest request = new ImageRequest(giftDetailEntity.gift_image, -1,AppConfig.IMAGE_PLACEHOLDER_URL);

        AbstractDraweeController controller = holder.cover.getControllerBuilder().setImageRequest(request)
                .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        holder.cover.setController(controller);
        holder.numberText.setText(giftDetailEntity.total);
        holder.nameText.setText(giftDetailEntity.gift_name);
    }

    /**
     * Looks up the three views once per inflated row, so every later bind reuses them.
     */
    class GiftDetailHolder extends RecyclerView.ViewHolder{

        private U17DraweeView cover;
        private TextView nameText;
        private TextView numberText;

        public GiftDetailHolder(@NonNull View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.iv_gift_cover);
            nameText = itemView.findViewById(R.id.tv_gift_name);
            numberText = itemView.findViewById(R.id.tv_gift_number);
        }
    }
}
