/*
 * Shows a scrolling list of skin images, one row per string in the list given to the constructor.
 * Each string is loaded as an image at the screen width through a Fresco drawee controller. Taps
 * on a row go to an optional listener, along with the row's position. The caller builds the
 * adapter with the list and may set the listener. The RecyclerView then calls getItemCount,
 * onCreateViewHolder and onBindViewHolder. A null list shows as an empty list.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

import java.util.List;

import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.loader.imageloader.SizedImageRequest;

public class SkinDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> skinNames;
    /**
     * Optional listener; while it is null, row taps do nothing. It can be set or replaced after
     * binding, because the click handler reads this field when the tap happens.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public SkinDetailAdapter(Context context, List<String> skinNames) {
        this.context = context;
        this.skinNames = skinNames;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public CoverViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_skin_detail_cover, viewGroup, false);
        return new CoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CoverViewHolder holder = (CoverViewHolder) viewHolder;
        // Asks for the image at the device's screen width in pixels, with the app's shared request
        // config.
        SizedImageRequest imageRequest = new SizedImageRequest(skinNames.get(position), DensityUtils.getScreenWidth(context), AppConfig.IMAGE_REQUEST_CONFIG);
        // Builds a new controller on each bind from the view's own builder. Tap-to-retry is off,
        // and animated images start playing once loaded.
        AbstractDraweeController controller =
                        ((ImageLoaderDraweeControllerBuilder)
                                holder.cover.getControllerBuilder()
                                        .setImageRequest(imageRequest))
                                .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);
        // Each bind replaces the listener on the recycled item view, so the position reported is
        // the one from this view's latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null){
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return skinNames == null ? 0 : skinNames.size();
    }

    /**
     * Looks up the image view once when the row is created, so binding does not search the layout
     * again.
     */
    public class CoverViewHolder extends RecyclerView.ViewHolder {
        public U17DraweeView cover;

        public CoverViewHolder(View itemView) {
            super(itemView);
            cover = (U17DraweeView) itemView.findViewById(R.id.iv_skin_icon);
        }
    }
}
