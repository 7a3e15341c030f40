/*
 * Lists a user's messages, either likes or comments and replies depending on the flag fixed at
 * construction. Each row shows the sender's name in bold, an action phrase, the time with its
 * source, the content and the avatar. If a message has no extension data, only the name and time
 * are shown. Otherwise the extension is read as UserMessageExtType11 to pick the action wording,
 * the VIP ring and crown, the author badge, the source label and the avatar image request.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.loader.imageloader.SizedImageRequest;
import app.viewholder.CommentViewHolder3;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.UserMessageExtBase;
import com.u17.loader.entitys.UserMessageExtType11;
import com.u17.loader.entitys.UserMessageItem;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

public class UserMessageAdapter extends HeaderFooterAdapter<UserMessageItem, CommentViewHolder3> {
    /**
     * The constructor context, passed to each holder. The base class keeps its own copy as
     * context.
     */
    private Context context7;
    /**
     * Fixed for the adapter's lifetime. It selects between the "赞了我" wording and the comment or
     * reply wording on every row.
     */
    private boolean liked;//是否是喜欢,是:true,否:false
    private int nameColor;
    private int avatarSize;

    public UserMessageAdapter(Context context7,boolean liked) {
        super(context7);
        this.context7 = context7;
        this.liked = liked;
        // The avatar size is converted to pixels once and reused as the target size of each image
        // request.
        avatarSize= DensityUtils.dip2px(context,40f);
        nameColor=context7.getResources().getColor(R.color.color_353535);
    }

    @Override
    public CommentViewHolder3 onCreateItem(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item layout's own layout parameters are not applied to
        // the parent.
        return new CommentViewHolder3(View.inflate(context, com.u17.comic.phone.R.layout.item_comment, null),liked,context7);
    }

    @Override
    public int getDataViewType(int position) {
        // Every message row uses the same view type.
        return 1;
    }

    @Override
    public void onBindItem(CommentViewHolder3 holder, int position) {
        UserMessageItem item = getItem(position);
        if (null != item) {
            String userName =item.getSenderName()  ;
            // Both spans cover the whole name. The action phrase is appended afterwards, so it
            // keeps the default style.
            Spannable wordToSpan = new SpannableString(userName);
            wordToSpan.setSpan(new ForegroundColorSpan(nameColor), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleText.setText(wordToSpan);
            UserMessageExtBase userMessageExtBase = item.getUserMessageExtBase();
            // Without an ext, the name and date are shown and the other views are cleared so a
            // recycled holder does not keep what an earlier bind set.
            if (userMessageExtBase == null) {
                holder.dateText.setText(item.getTime());
                holder.contentText.setText("");
                holder.photoView.setController(null);
                holder.photoBackground.setBackgroundResource(com.u17.comic.phone.R.drawable.bg_gift_user_photo);
                holder.vipCrownIcon.setVisibility(View.GONE);
                holder.selfFlagIcon.setVisibility(View.GONE);
                return;
            }
            // Any extension that is not UserMessageExtType11 fails this cast with a
            // ClassCastException.
            UserMessageExtType11 type11 = (UserMessageExtType11) userMessageExtBase;
            if (liked) {//喜欢
                holder.titleText.append(" 赞了我");
            }else{//评论
                // Comment type 2 is shown as a reply. Any other type is shown as a comment.
                if (type11.getCommentType() == 2){//回复
                    holder.titleText.append("回复了你");
                }else {
                    holder.titleText.append("评论了你");
                }
            }
            // A group user value of "1" gives the avatar the ring background and shows the crown.
            // Everything else gets the plain background.
            if ("1".equals(type11.getGroupUser())) { //vip 用户
                holder.photoBackground.setBackgroundResource(com.u17.comic.phone.R.drawable.shape_comment_cover_ring);
                holder.vipCrownIcon.setVisibility(View.VISIBLE);
            } else {
                holder.photoBackground.setBackgroundResource(com.u17.comic.phone.R.drawable.bg_gift_user_photo);
                holder.vipCrownIcon.setVisibility(View.GONE);
            }
            int AuthorUserId = type11.getAuthorUserId();
            int UserId = type11.getUserId();
            // The badge appears only when the author id is positive and equals the sender's id, so
            // two zero ids never count as a match.
            if (AuthorUserId > 0 && AuthorUserId == UserId){//作者本人
                holder.selfFlagIcon.setVisibility(View.VISIBLE);
            }else{
                holder.selfFlagIcon.setVisibility(View.GONE);
            }

            holder.dateText.setText(item.getTime());

            String title = "" ;
            // The message type picks the label and its brackets, e.g. "community" gives "来自社区
            // #name#" and "comic" gives "来自漫画 《name》". Unknown types get the generic "来自 《name》".
            if("community".equals(type11.getMessageType())){//社区
                title = "来自社区 #" + type11.getName() + "#";
                holder.dateText.append("   "+title);
            }else if("comic".equals(type11.getMessageType())){//漫画
                title = "来自漫画 《" + type11.getName()+"》";
                holder.dateText.append("   "+title);
            } else if ("novel".equals(type11.getMessageType())) { //轻小说
                title = "来自轻小说 《" + type11.getName()+"》";
                holder.dateText.append("   "+title);
            }else{
                title = "来自 《" + type11.getName()+"》";
                holder.dateText.append("   "+title);
            }

            // The extension supplies the content already styled as a spannable.
            holder.contentText.setText(type11.getSpannableString());

            //头像
            SizedImageRequest imageRequest=new SizedImageRequest(type11.getFace(),avatarSize,AppConfig.IMAGE_REQUEST_TAG);
            // Tap-to-retry is off and animated avatars play on their own.
            AbstractDraweeController draweeController= ((ImageLoaderDraweeControllerBuilder)
                    holder.photoView.getControllerBuilder().setImageRequest(imageRequest))
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true).build();
            holder.photoView.setController(draweeController);
        }

    }
}
