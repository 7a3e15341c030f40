package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.UserMessageExtBase;
import com.u17.loader.entitys.UserMessageItem;

import app.viewholder.MessageRedHolder;
import com.u17.loader.imageloader.ResizedImageRequest;

/**
 * Adapter for the user message list, with one row layout for every message.
 */
public class UserMessageAdapter2 extends HeaderFooterAdapter<UserMessageItem,RecyclerView.ViewHolder> {

    private Context mContext;

    public UserMessageAdapter2(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_user_message_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new MessageRedHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        if(holder == null){
            return ;
        }
        final UserMessageItem item = getItem(position);
        if(item == null){
            return;
        }

        final MessageRedHolder viewHolder = (MessageRedHolder)holder;
        // A message id of 0 hides the whole row.
        if (item.getMessageId() == 0) {
            viewHolder.userMessageItem.setVisibility(View.GONE);
        } else {
            viewHolder.userMessageItem.setVisibility(View.VISIBLE);
            // The unread dot shows only when a user is logged in. INVISIBLE keeps its space, so
            // the text does not shift.
            if (!item.isHasRead()) {
                if (UserManager.getCurrentUser() != null) {
                    viewHolder.redDot.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.redDot.setVisibility(View.INVISIBLE);
                }

            } else {
                viewHolder.redDot.setVisibility(View.INVISIBLE);
            }
            // 消息图标
            viewHolder.icon.setBackgroundResource(0);
            // The background is cleared first so a recycled row keeps no old icon. Only types 2
            // and 3 have icons.
            if (item.getMsgType() == 2) {
                viewHolder.icon.setBackgroundResource(R.mipmap.icon_msg_activity);
            } else if (item.getMsgType() == 3) {
                viewHolder.icon.setBackgroundResource(R.mipmap.icon_msg_notice);
            }

            // 发送人
            viewHolder.sender.setText(item.getSenderName());
            // 时间
            viewHolder.time.setText(item.getTime());

            // 内容
            int uiType = item.getUiType();
            int actionType = item.getActionType();
            UserMessageExtBase userMessageExtBase = item.getUserMessageExtBase();
            // Description and cover are set only when both types are positive and extension data
            // exists.
            if(uiType > 0 && actionType > 0 && userMessageExtBase != null){
                viewHolder.text.setText(userMessageExtBase.getDescription());
                // 封面图
                bindCover(viewHolder, uiType, userMessageExtBase.getCover());
            }

        }

    }

    private void bindCover(MessageRedHolder holder ,int uiType, String coverUrl) {
        // An empty or null cover URL hides the image.
        if (TextUtils.isEmpty(coverUrl)) {

            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            // The request size is the image view's current height.
            final ResizedImageRequest builder = new ResizedImageRequest(coverUrl,holder.image.getHeight(), AppConfig.messageImageConfig);
            final AbstractDraweeController draweeController = holder.image.getControllerBuilder()
                    .setImageRequest(builder)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true).build();
            holder.image.setController(draweeController);

        }

    }



    @Override
    public int getDataViewType(int position) {
        return 1;
    }

    public void refresh() {
        // Rebinds only adapter position 0.
        notifyItemChanged(0);
    }


}
