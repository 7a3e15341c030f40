/*
 * Fills the poster header of a community row: avatar, nickname, VIP badge, author badge, a date or
 * author description, and a follow button. bind resets the cached author fields, copies them from
 * the item's user, then decides each view from those fields. The avatar load and both click
 * listeners are rebuilt on every bind. The logged-in user from the constructor only serves to hide
 * the follow button on the viewer's own posts.
 */
package app.community.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.entitys.community.CommunityUserData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import app.callback.ItemClickCallback;
import app.community.holder2.ItemBinder;
import com.u17.loader.imageloader.ResizeImageRequest;

public class UserInfoHolder implements ItemBinder<CommunityListResultItem> {

    public UserEntity user;
    public int avatarSize;
    public U17DraweeView portraitView;
    public TextView nameView;
    public U17DraweeView vipIconView;
    public TextView dateView;
    public TextView attentionView;
    private ImageView authIconView;
    public View userInfoView;
    public ItemClickCallback clickListener;
    public View itemView;
    public Context context;
    /**
     * Author values copied during bind; userId stays 0 when the item has no user, and the follow
     * check compares it with the logged-in user's id.
     */
    private String nickname = "";
    private int vipLevel;
    private int groupUser;
    private String createTimeText = "";
    private String face = "";
    private int userId;

    public UserInfoHolder(View view, Context context, UserEntity user, ItemClickCallback listener) {
        portraitView = (U17DraweeView) view.findViewById(R.id.iv_portrait);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        vipIconView = (U17DraweeView) view.findViewById(R.id.iv_vip_icon);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        attentionView = (TextView) view.findViewById(R.id.tv_attention);
        userInfoView = view.findViewById(R.id.item_user_info);
        authIconView = (ImageView) view.findViewById(R.id.iv_author_cerification);
        itemView = view;
        this.context = context;
        this.clickListener = listener;
        this.user = user;
        // Avatar request size, 46dp in pixels.
        avatarSize = DensityUtils.dip2px(view.getContext(), 46f);
    }

    @Override
    public void bind(final CommunityListResultItem item, final int position) {
        if (item == null) {
            return;
        }

        // Clears text, the avatar and the author fields first, so a reused row shows no stale
        // values while loading or when the item lacks a user, face or time.
        nameView.setText("");
        dateView.setText("");
        portraitView.setController(null);
        nickname = "";
        face = "";
        vipLevel = 0;
        groupUser = 0;
        userId = 0;
        createTimeText = "";

        if (item.getUser() != null) {
            // An empty or null nickname becomes an empty string.
            nickname = TextUtils.isEmpty(item.getUser().nickname) ? "" : item.getUser().nickname;
            vipLevel = item.getUser().vipLevel;
            groupUser = item.getUser().groupUser;
            face = item.getUser().face;
            userId = item.getUser().userId;
        }

        // The 很久以前 text is shown whole; any other time text is cut at its first space, so "day
        // time" shows only "day".
        if (!TextUtils.isEmpty(item.getCreate_time_str())) {
            if (item.getCreate_time_str().equals("很久以前")) {
                createTimeText = item.getCreate_time_str();
            } else {
                createTimeText = item.getCreate_time_str().split(" ")[0];
            }
        }

        nameView.setText(nickname);
        // Without a user the author icon keeps its visibility from the previous bind and the date
        // line stays cleared.
        if (item.getUser() != null) {
            CommunityUserData userEntity = item.getUser();
            int authType = userEntity.authType;
            String authDesc = userEntity.authDesc;
            // A positive authType shows the badge and puts the author description in place of the
            // date; an empty description leaves the line blank.
            if (authType > 0) {
                if (authIconView.getVisibility() != View.VISIBLE) {
                    authIconView.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(authDesc)) {
                    dateView.setText(authDesc);
                }
            } else {
                if (authIconView.getVisibility() != View.GONE) {
                    authIconView.setVisibility(View.GONE);
                }
                dateView.setText(createTimeText);
            }
        }

        //自己发布的内容不显示关注
        if (item.getIs_follow() == 0) {
            // Shows for unfollowed posts whose poster differs from the logged-in user. With nobody
            // logged in it shows for every unfollowed post, and a post without a user compares
            // against userId 0.
            if (user == null
                    || user.getUserId() != userId) {
                if (attentionView.getVisibility() != View.VISIBLE) {
                    attentionView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(attentionView, View.VISIBLE);
                }
                // Each time the button shows, it is set selected and given the +关注 text again.
                attentionView.setSelected(true);
                attentionView.setText("+关注");

            } else {
                attentionView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(attentionView, View.GONE);
            }
        } else {
            attentionView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(attentionView, View.GONE);
        }

        if (groupUser == 1) {
            vipIconView.setVisibility(View.VISIBLE);
            // Looks up a mipmap named icon_v plus the level, so level 3 gives icon_v3;
            // getIdentifier returns 0 when no such resource exists.
            int defType = context.getResources().getIdentifier("icon_v" + vipLevel, "mipmap", context.getPackageName());
            AnimationHelper.showAnimatedImage(vipIconView, defType);

        } else {
            vipIconView.setVisibility(View.GONE);
        }

        // An empty face leaves the controller cleared at the top of bind, so no old avatar shows.
        if (!TextUtils.isEmpty(face)) {
            ResizeImageRequest builder = new ResizeImageRequest(
                    face,
                    avatarSize,
                    AppConfig.PORTRAIT_IMAGE_CONFIG
            );
            builder.setCircle(true);
            AbstractDraweeController controller = portraitView.getControllerBuilder()
                    .setImageRequest(builder)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            portraitView.setController(controller);
        }

        // Both listeners pass the tapped view, position and item to the same callback, which tells
        // the user area from the follow button by the view. They are re-created on each bind, so
        // they hold the current item.
        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onItemClick(v, position, item);
                }
            }
        });

        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onItemClick(v, position, item);
                }
            }
        });
    }
}
