/*
 * Binds a list of fans or followed users with one row layout for every item. Each row shows an
 * avatar, a name, a certification icon, a subtitle, a VIP badge and a follow-state button.
 * onCreateItem and onBindItem hand off to createItemHolder and bindFanItem, and getDataViewType
 * always returns 0. Taps on the follow button, the info area and the avatar all reach the same
 * ItemClickCallback with the row position and item, so the callback tells them apart by the view
 * it receives.
 */
package app.community.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.community.FansAndFollowItem;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import app.callback.ItemClickCallback;
import com.u17.loader.imageloader.ImageRequest;
import app.community.holder2.UserInfoHolder2;

public class FansFollowAdapter extends HeaderFooterAdapter {

    private Context mContext;
    /**
     * Avatar size in pixels, converted from 46 dp in the constructor and passed to each avatar
     * image request.
     */
    private int avatarSize;
    private ItemClickCallback listener;

    @Override
    public void onBindItem(final RecyclerView.ViewHolder holder, final int position) {
        bindFanItem((UserInfoHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public FansFollowAdapter(Context context, ItemClickCallback listener) {
        super(context);
        this.mContext = context;
        this.listener = listener;
        avatarSize = DensityUtils.dpToPx(context, 46);

    }

    public UserInfoHolder2 createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_fans_follow, parent, false);
        return new UserInfoHolder2(itemView);
    }

    /**
     * 页面绑定 及点击响应
     */
    public void bindFanItem(final UserInfoHolder2 holder, final int position) {
        // A null item leaves the recycled row exactly as it was.
        final FansAndFollowItem item = (FansAndFollowItem) getItem(position);
        if (item == null) return;

        // The avatar request uses the avatar config with avatar style turned on, and the
        // controller is built with tap-to-retry off.
        final ImageRequest imageRequest = new ImageRequest(item.getFace(), avatarSize, AppConfig.IMAGE_AVATAR);
        imageRequest.setAvatarStyle(true);
        AbstractDraweeController draweeController = holder.portraitView
                .getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.portraitView.setController(draweeController);
        holder.nameText.setText(item.getNickname());

        // Certified users show their certification text in place of a signature. An empty
        // description shows the signature or the default text.
        if (item.getAuthType() > 0) {
            if (holder.certificationIcon.getVisibility() != View.VISIBLE)
                holder.certificationIcon.setVisibility(View.VISIBLE);
        } else {
            if (holder.certificationIcon.getVisibility() != View.GONE)
                holder.certificationIcon.setVisibility(View.GONE);
        }
        // As an example, authType 1 with an empty description and the signature "hi" shows "hi",
        // while authType 0 skips the description even when one is present.
        String authDesc = item.getAuthDesc();
        if (item.getAuthType() > 0 && !TextUtils.isEmpty(authDesc))
            holder.dateText.setText(authDesc);
        else if (!TextUtils.isEmpty(item.getSignatures()))
            holder.dateText.setText(item.getSignatures());
        else
            holder.dateText.setText("这个人很懒，没有任何签名");

        // VIP rows pick their badge by resource name: level 3, for example, looks up mipmap
        // icon_v3. getIdentifier returns 0 when no such resource exists.
        if (item.getGroup_user() == 1) {
            holder.vipIconView.setVisibility(View.VISIBLE);
            int level = item.getVip_level();
            String vLevelResString = "icon_v" + level;
            int drawableId = mContext.getResources().getIdentifier(vLevelResString, "mipmap", mContext.getPackageName());
            AnimationHelper.showAnimatedImage( holder.vipIconView,drawableId);
        } else {
            holder.vipIconView.setVisibility(View.GONE);
        }

        // 0 未关注，1 已关注，2 互关
        holder.attentionText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.attentionText, View.VISIBLE);

        // isCurrentUser stays true unless a logged-in user exists and has the row's user id. The
        // follow button is therefore hidden on the viewer's own row, and with nobody logged in
        // every row keeps it.
        boolean isCurrentUser = true;
        UserEntity currentUserInfo = UserManager.getCurrentUser();
        if (currentUserInfo != null && currentUserInfo.getUserId() == item.getUser_id()) {
            isCurrentUser = false;
        }

        // Status 0 selects the button and offers to follow, while 1 and 2 show the followed and
        // mutual states unselected, the mutual one with an icon before its text. Any other status
        // also hides the button.
        if (item.getStatus() == 0 && isCurrentUser) {
            holder.attentionText.setSelected(true);
            holder.attentionText.setText("+关注");
        } else if (item.getStatus() == 1 && isCurrentUser) {
            holder.attentionText.setSelected(false);
            holder.attentionText.setText("已关注");
        } else if (item.getStatus() == 2 && isCurrentUser) {
            holder.attentionText.setSelected(false);
            holder.attentionText.setText(createIconSpan(mContext, R.mipmap.icon_community_mutually, "互关"));
        } else {
            holder.attentionText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.attentionText, View.GONE);
        }

        // position and item are captured at bind time, so a click reports the values from this
        // row's most recent bind.
        holder.attentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null)
                    listener.onItemClick(v, position, item);
            }
        });
        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null)
                    listener.onItemClick(v, position, item);
            }
        });

        holder.portraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null)
                    listener.onItemClick(v, position, item);
            }
        });
    }

    /**
     * 生成拼接图片的文字串
     */
    private SpannableString createIconSpan(Context context, int resourceId, String name) {
        // The leading space is the character the image span covers, so the icon appears just
        // before the name.
        SpannableString spanableInfo = new SpannableString(" " + name); //要让图片替代指定的文字就要用ImageSpan
        Drawable drawable = context.getResources().getDrawable(resourceId);
        // The icon is drawn 7 dp wide and 8 dp tall.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(context, 7), DensityUtils.dpToPx(context, 8));
        spanableInfo.setSpan(new com.u17.comic.phone.community.ui.ResizableImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Every row uses type 0, so onCreateItem does not use the viewType it is given.
     */
    @Override
    public int getDataViewType(int position) {
        return 0;
    }

}
