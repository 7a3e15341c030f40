/*
 * Holds an image tile's two views, the image view and the background layout behind it. Both are
 * looked up once in the constructor so binding can reuse them without searching again.
 */
package app.community.holder2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public U17DraweeView imageView;
    public RelativeLayout imageBackgroundLayout;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.iv_image);
        imageBackgroundLayout = itemView.findViewById(R.id.rl_imageBackground);
    }
}
