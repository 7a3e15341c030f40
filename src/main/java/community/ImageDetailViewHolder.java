/*
 * Loads one image of a post detail into a drawee view. The view is sized from the image's stored
 * width and height so that it fits the content width. Images at least three whole screens tall are
 * requested as long images loaded in slices. Paths that start with a slash are turned into file
 * URIs before the request is built.
 */
package community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.image.common.ImageCallback;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.community.CommunityImageDetailData;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ComicImageRequest;

public class ImageDetailViewHolder extends RecyclerView.ViewHolder {

    private U17DraweeView imageView;
    private Context context;
    private int contentWidth;

    private int screenHeight;

    public ImageDetailViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        // The content width is the screen width less 19dp on each side.
        contentWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 19) * 2;
        screenHeight = DensityUtils.getScreenHeight(context);
        imageView = itemView.findViewById(R.id.iv_detail_image);
        itemView.setTag(false);
    }

    public void bind(CommunityImageDetailData item) {
        if(item == null || item.entity == null){
            return;
        }
        // An empty URL leaves the view, its size and its current controller untouched.
        if (!TextUtils.isEmpty(item.entity.url)) {
            int width = item.entity.width;
            int high = item.entity.high;
            // Wider images are scaled down to the content width and keep their aspect ratio; for
            // example, width 2000, height 3000 and a content width of 1000 give a 1000 by 1500
            // view. Narrower images keep their own size.
            if (width >= contentWidth) {
                imageView.getLayoutParams().width = contentWidth;
                imageView.getLayoutParams().height = (int) ((contentWidth / (float) width) * high);
            } else {
                imageView.getLayoutParams().width = width;
                imageView.getLayoutParams().height = high;
            }
            // Integer division counts whole screens of height; for example, a 5000px view on a
            // 1920px screen gives 2, which is not above 2, so that image is not sliced.
            int ratio = imageView.getLayoutParams().height / screenHeight;
            ComicImageRequest imageRequest;
            String url = item.entity.url;
            // paths starting with "/" are local files
            if (url.substring(0, 1).equals("/")) {
                imageRequest = new ComicImageRequest("file://" + url, DensityUtils.getScreenWidth(context), AppConfig.DEFAULT_IMAGE_CONFIG);
            } else {
                imageRequest = new ComicImageRequest(url, DensityUtils.getScreenWidth(context), AppConfig.DEFAULT_IMAGE_CONFIG);
            }
            // images taller than two screens are loaded in slices
            if(ratio > 2){
                imageRequest.setLongImage(true);
                // The slice count equals the whole-screen ratio, for example 3 for a view between
                // three and four screens tall.
                imageRequest.setSliceCount(ratio);
                imageRequest.setImageCallback((ImageCallback) null);
            }
            AbstractDraweeController draweeController = imageView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true).build();
            imageView.setController(draweeController);
        }
    }
}
