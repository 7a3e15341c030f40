/*
 * Static helpers for comic list cells: one maps an update-type code to a badge image, the other
 * loads a cover through a Drawee controller or hides the view when there is no cover.
 */
package com.u17.commonui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;

import com.u17.loader.imageloader.ImageRequest;

public class ComicTagUtils {

    public static void setUpdateTag(ImageView updateTagView, ImageView vipTagView, int type){
        // Zero or negative codes hide both badges; vipTagView may be null in either branch.
        if(type <= 0){
            updateTagView.setVisibility(View.GONE);
            if(vipTagView != null){
                vipTagView.setVisibility(View.GONE);
            }
            return;
        }
        // Every positive code starts with the update badge shown and the VIP badge hidden, so only
        // code 8 can show the VIP badge.
        if(vipTagView != null){
            vipTagView.setVisibility(View.GONE);
        }
        updateTagView.setVisibility(View.VISIBLE);
        switch (type){
            case 1:
                updateTagView.setImageResource(R.mipmap.icon_comic_update_baogeng);
                break;
            case 2:
                updateTagView.setImageResource(R.mipmap.icon_comic_update_liangeng);
                break;
            case 3:
                updateTagView.setImageResource(R.mipmap.icon_comic_update_jiageng);
                break;
            case 4:
                updateTagView.setImageResource(R.mipmap.icon_comic_update_vip_free);
                break;
            case 5:
                updateTagView.setImageResource(R.mipmap.icon_comic_update_whole_free);
                break;
            case 6:
                updateTagView.setImageResource(R.mipmap.icon_comic_update_discount_time_limit);
                break;
            case 7://vip折扣
                updateTagView.setImageResource(R.mipmap.icon_comic_update_vip_discount);
                break;
            case 8:
                // Code 8 swaps to the VIP badge only when a VIP view exists. Without one, and for
                // codes above 8, the update view stays visible with its previous image.
                if(vipTagView != null){
                    vipTagView.setVisibility(View.VISIBLE);
                    updateTagView.setVisibility(View.GONE);
                    vipTagView.setImageResource(R.mipmap.icon_cover_vip_first);
                }
                break;
        }
    }

    public static void loadCover(U17DraweeView coverView, String cover, int mode){
        // An empty or null URL hides the view instead of loading.
        if(TextUtils.isEmpty(cover)){
            coverView.setVisibility(View.GONE);
            return;
        }
        coverView.setVisibility(View.VISIBLE);
        ImageRequest imageRequest = new ImageRequest(cover, mode, AppConfig.liveAttentionTime);
        // Tap-to-retry is off and animated images play on their own.
        DraweeController controller = coverView.getControllerBuilder().setImageRequest(imageRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        coverView.setController(controller);
    }
}
