/*
 * Builds a full community post row from four part binders, each of which finds its own views in
 * the same item view. Binding forwards the item and its position to all four in a fixed order:
 * user info, content, images, then reply bar.
 */
package app.community.holder2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.callback.ItemClickCallback;

import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.models.UserEntity;

public class CommunityItemHolder extends CommunityHolder {
    private UserInfoHolder userInfo;
    private ContentHolder contentPart;
    private ImageListHolder imagePart;
    private ReplyBarHolder bottomPart;

    public CommunityItemHolder(@NonNull View itemView, Context context, UserEntity user, ItemClickCallback listener) {
        super(itemView);

        // Only the user part gets the context and user. The image part gets no listener and opens
        // the detail screen itself.
        userInfo = new UserInfoHolder(itemView,context,user,listener);
        contentPart = new ContentHolder(itemView,listener);
        imagePart = new ImageListHolder(itemView);
        bottomPart = new ReplyBarHolder(itemView,listener);

    }

    @Override
    public void bind(CommunityListResultItem data, int position) {
        userInfo.bind(data,position);
        contentPart.bind(data, position);
        imagePart.bind(data,position);
        bottomPart.bind(data,position);
    }
}
