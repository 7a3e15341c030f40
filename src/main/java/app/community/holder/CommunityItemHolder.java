/*
 * Builds one full community row from four sub-binders that each find their own views inside the
 * same row view. bind passes the same item and position to them in turn: poster info, content,
 * images, then the footer info.
 */
package app.community.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.models.UserEntity;
import app.callback.ItemClickCallback;
import app.community.holder2.CommunityHolder;

public class CommunityItemHolder extends CommunityHolder {
    private UserInfoHolder userHolder;
    private CommunityContentHolder actionHolder;
    private CommunityImageHolder imageHolder;
    private CommunityInfoHolder footerHolder;

    /**
     * Only the image binder works without the user or the click callback.
     */
    public CommunityItemHolder(@NonNull View view,  Context context, UserEntity userEntity, ItemClickCallback itemClickCallback) {
        super(view);

        userHolder = new UserInfoHolder(view, context, userEntity,itemClickCallback);
        actionHolder = new CommunityContentHolder(view,itemClickCallback);
        imageHolder = new CommunityImageHolder(view);
        footerHolder = new CommunityInfoHolder(view,itemClickCallback);
    }

    @Override
    public void bind(CommunityListResultItem item, int position) {
        userHolder.bind(item, position);
        actionHolder.bind(item, position);
        imageHolder.bind(item, position);
        footerHolder.bind(item, position);
    }
}
