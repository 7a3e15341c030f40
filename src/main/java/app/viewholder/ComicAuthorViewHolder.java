/*
 * Binds the author block of a comic detail page: the author's name, an avatar loaded at a fixed
 * pixel size, and an announcement row shown only when the comic has announcement text. The
 * constructor attaches one caller-supplied click listener to both the author row and the
 * announcement row, so that listener must tell them apart by view id. bind reads everything
 * through data.getComicStatic(). It returns without touching any view when the data, its static
 * part or the author is null, so the row keeps whatever it showed before.
 */
package app.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17.loader.imageloader.SizedImageRequest;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.utils.DensityUtils;

public class ComicAuthorViewHolder extends RecyclerView.ViewHolder {

    private U17DraweeView authorPhoto;
    private TextView authorName;
    private TextView messageDetail;
    private View messageLayout;
    private View authorLayout;

    public ComicAuthorViewHolder(@NonNull View itemView, View.OnClickListener onClickListener) {
        super(itemView);

        authorPhoto = (U17DraweeView) itemView.findViewById(R.id.iv_author_photo);
        authorName = (TextView) itemView.findViewById(R.id.tv_author_name);
        messageDetail = (TextView) itemView.findViewById(R.id.tv_message_detail);
        messageLayout = itemView.findViewById(R.id.rl_message_detail);
        messageLayout.setOnClickListener(onClickListener);

        authorLayout = itemView.findViewById(R.id.rl_author);
        authorLayout.setOnClickListener(onClickListener);

    }

    /**
     * Zero means the value has not been computed yet. It is converted from 42 dp on the first bind
     * and reused afterwards as the size passed to SizedImageRequest, which has resizing turned on.
     */
    private int avatarSize;
    public void bind(ComicStaticReturnData data, Context context) {
        if (data == null
                || data.getComicStatic() == null
                || data.getComicStatic().getComicStaticAuthor() == null) {
            return;
        }
        if (avatarSize == 0) avatarSize = DensityUtils.dip2px(context, 42.0F);
        String name = data.getComicStatic().getComicStaticAuthor().getName();
        authorName.setText(name);
        String avatar = data.getComicStatic().getComicStaticAuthor().getAvatar();
        SizedImageRequest imageRequest = new SizedImageRequest(avatar, avatarSize, AppConfig.IMAGE_REQUEST_TAG);
        imageRequest.setResizeEnabled(true);
        authorPhoto.setController(authorPhoto.getControllerBuilder().setImageRequest(imageRequest)
                .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build());
        // The row is hidden without an announcement and shown again when one is present.
        if (TextUtils.isEmpty(data.getComicStatic().getAffiche())) {
            messageLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(messageLayout, View.GONE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(messageLayout, View.VISIBLE);
            messageDetail.setText(data.getComicStatic().getAffiche());
        }
    }

}
