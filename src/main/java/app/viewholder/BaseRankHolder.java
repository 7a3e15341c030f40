/*
 * Base view holder for rank list rows. It keeps the hosting context and an image request tag,
 * loads cover images through a sized request, and attaches a row click handler that routes by the
 * item's action type. Subclasses call loadImage and bindItemClick from their bind methods, so a
 * click always reads the item passed at bind time.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.RankDividedItem;
import com.u17.loader.entitys.RankDividedItem_bar;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.SizedImageRequest;

public class BaseRankHolder extends RecyclerView.ViewHolder {

    /**
     * Tag handed to every SizedImageRequest this holder builds; it is protected and non-final, so
     * subclasses can change it before loading.
     */
    protected String tag = AppConfig.DEFAULT_TAG;
    protected Context context;


    public BaseRankHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    protected void loadImage(String url, U17DraweeView simpleDraweeView, int imageSize) {
        // A null or empty url returns before any controller is set, so a recycled row keeps the
        // image it showed before.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        SizedImageRequest imageRequest = new SizedImageRequest(url, imageSize, tag);

        // Tap-to-retry is off, and animated images start playing as soon as they load.
        DraweeController controller = simpleDraweeView.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        simpleDraweeView.setController(controller);
    }

    protected void bindItemClick(final RankDividedItem normalItem, final int coverSize) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int dividedActionType = normalItem.getDividedActionType();
                // 无网络时，除类型 1、3 外都提示无网络
                if(!DensityUtils.isNetworkConnected(context) && dividedActionType != 1 && dividedActionType != 3){
                    NoNetworkDialog noNetworkDialog = new NoNetworkDialog(context);
                    noNetworkDialog.show();
                    return;
                }
                switch (dividedActionType) {
                    case 2:
                        String refTypeName = "";
                        int refTypeId = 0;
                        String refTypeTitle = "";
                        // Only bar items carry the list arguments; a type-2 tap on any other item
                        // type does nothing.
                        if (normalItem instanceof RankDividedItem_bar) {
                            refTypeName = ((RankDividedItem_bar) normalItem).getArgName();
                            refTypeId = ((RankDividedItem_bar) normalItem).getArgValue();
                            refTypeTitle = ((RankDividedItem_bar) normalItem).getItemTitle();
                            ComicListActivity.startComicList(context,  2, refTypeName, refTypeId, refTypeTitle,"",true);
                        }

                        break;

                }
            }
        });
    }

}
