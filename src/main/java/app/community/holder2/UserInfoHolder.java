/*
 * Fills the author header of a community post row: avatar, name, vip icon, certification icon, a
 * subtitle line and a follow button. Each bind first clears the visible text and avatar. It then
 * loads the author fields either from the item itself (view type 3) or from its nested user
 * object. The subtitle comes from the signature, the post time or the certification text. The
 * avatar, vip icon and follow button depend on those fields, and taps on the header or the follow
 * button go to the item callback.
 */
package app.community.holder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ItemClickCallback;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.entitys.community.CommunityUserData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.loader.imageloader.ImageLoadRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

public class UserInfoHolder implements ItemBinder<CommunityListResultItem>{

    public U17DraweeView portrait;
    public TextView nameView;

    public U17DraweeView vipIcon;
    public TextView dateView;
    public TextView attentionView;

    private ImageView authIcon;
    public View userInfoView;

    /**
     * These fields are reset on every bind; a value the new item does not supply stays at its
     * default.
     */
    private String nickname = "";
    private String signature = "";
    private String face = "";
    private String authDesc = "";
    private int authType;
    private int vipLevel;
    private int groupUser;
    private int userId;

    /**
     * Avatar size in pixels (46dp), used as the decode width for the portrait request.
     */
    public int avatarSize;

    public ItemClickCallback listener;
    public View itemView;
    public Context context;

    /**
     * Only its id is read, compared with the author's id to decide whether the follow button
     * shows. Null counts as a different user.
     */
    public UserEntity user;


    public UserInfoHolder(View itemView, Context context, UserEntity user, ItemClickCallback listener){

        portrait = (U17DraweeView)itemView.findViewById(R.id.iv_portrait);
        nameView = (TextView)itemView.findViewById(R.id.tv_name);
        vipIcon = (U17DraweeView)itemView.findViewById(R.id.iv_vip_icon);
        dateView = (TextView)itemView.findViewById(R.id.tv_date);
        attentionView = (TextView)itemView.findViewById(R.id.tv_attention);
        userInfoView = itemView.findViewById(R.id.item_user_info);
        authIcon = (ImageView)itemView.findViewById(R.id.iv_author_cerification);

        this.itemView = itemView;
        this.context = context;
        this.listener = listener;
        this.user = user;

        avatarSize = DensityUtils.dpToPx(itemView.getContext(), 46);
    }

    @Override
    public void bind(CommunityListResultItem data,int position) {

        if(data ==null)
            return;

        //初始化
        nameView.setText("");
        dateView.setText("");
        portrait.setController(null);

        int viewType = data.getViewType();
        // Type 3 reads the author fields from the item's top level. A missing signature is
        // replaced by a fixed fallback text.
        if (viewType == 3) {
            nickname = data.getNickname();
            face = data.getFace();
            vipLevel = data.getVip_level();
            groupUser = data.getGroup_user();
            userId = data.getUser_id();

            authType = data.getAuthType();
            authDesc = data.getAuthDesc();

            if (!TextUtils.isEmpty(data.getSignatures())) {
                signature = data.getSignatures();
            } else {
                signature = "这个人很懒，没有任何签名";
            }
        } else {
            // Other types reset every field first, so a null user leaves empty text and zero ids.
            // A user with an empty nickname keeps the name blank.
            nickname = "";
            face = "";
            vipLevel = 0;
            groupUser = 0;
            userId = 0;
            authType = 0;
            authDesc = "";
            signature = "";
            if (data.getUser() != null) {
                CommunityUserData u = data.getUser();
                if (!TextUtils.isEmpty(u.nickname))
                    nickname = u.nickname;

                vipLevel = u.vipLevel;
                groupUser = u.groupUser;
                face = u.face;
                userId = u.userId;

                authType = u.authType;
                authDesc = u.authDesc;

            }

            // Keeps the text before the first space, except for the fixed literal compared here,
            // which is shown whole. An empty value leaves the signature empty.
            if (!TextUtils.isEmpty(data.getCreate_time_str())) {
                if (data.getCreate_time_str().equals("很久以前"))
                    signature = data.getCreate_time_str();
                else
                    signature = data.getCreate_time_str().split(" ")[0];
            }
        }

        nameView.setText(nickname);
        // Certified authors get the icon. The subtitle shows authDesc unless it is empty or the
        // view type is 2, in which case it shows the signature. E.g. authType 1 with authDesc set
        // shows authDesc in type 1 and the signature in type 2.
        if(authType>0){
            if(authIcon.getVisibility()!=View.VISIBLE)
                authIcon.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(authDesc) && viewType != 2){
                dateView.setText(authDesc);
            }else{
                dateView.setText(signature);
            }
        }else{
            if(authIcon.getVisibility()!=View.GONE)
                authIcon.setVisibility(View.GONE);
            dateView.setText(signature);
        }

        // The follow button shows only when the item is not followed and the author differs from
        // the user or user is null. Otherwise it is hidden.
        if (data.getIs_follow() == 0) {
            //没有关注
            if (user==null||user.getUserId()!=userId) {
                //当前用户自己不显示关注按钮
                if (attentionView.getVisibility() != View.VISIBLE) {
                    attentionView.setVisibility(View.VISIBLE);
                }
                attentionView.setSelected(true);
                attentionView.setText("+关注");
            } else {
                attentionView.setVisibility(View.GONE);
            }
        } else {
            attentionView.setVisibility(View.GONE);
        }

        //vipicon
        if(groupUser==1){
            vipIcon.setVisibility(View.VISIBLE);
            int resId = context.getResources().getIdentifier("icon_v"+vipLevel,"mipmap", context.getPackageName());
            AnimationHelper.showAnimatedImage(vipIcon,resId);
        }else{
            vipIcon.setVisibility(View.GONE);
        }

        //头像
        if(!TextUtils.isEmpty(face)){
            // Requests a circular image decoded at avatarSize into the avatar cache.
            ImageLoadRequest imageRequest = new ImageLoadRequest(face, avatarSize, AppConfig.USER_AVATAR_CACHE);
            imageRequest.setRoundAsCircle(true);
            AbstractDraweeController dController = ((ImageLoaderDraweeControllerBuilder) portrait
                    .getControllerBuilder().setImageRequest(imageRequest))
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            portrait.setController(dController);
        }

        // Both listeners capture this bind's position and item and pass the tapped view, so the
        // callback tells the header from the follow button by view.
        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(v,position,data);
                }
            }
        });

        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(v,position,data);
                }
            }
        });
    }
}
