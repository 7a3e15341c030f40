package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.viewholders.UserMessageViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.UserMessageExtBase;
import com.u17.loader.entitys.UserMessageItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

/**
 * Lists user messages with an unread dot, sender, time, description and an optional cover sized by
 * the message's uiType.
 */
public class UserMessageAdapter extends HFRecyclerViewAdapter {

    private int smallCoverWidth;
    private int smallCoverHeight;

    private int largeCoverWidth;
    private int largeCoverHeight;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((UserMessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public UserMessageAdapter(Context context) {
        super(context);

        // Cover sizes are converted from dp once. Small is portrait, 80x101 dp; large is
        // landscape, 165x78 dp.
        smallCoverWidth = ContextUtil.dipToPx(context, 80.0f);
        smallCoverHeight = ContextUtil.dipToPx(context, 101.0f);

        largeCoverWidth = ContextUtil.dipToPx(context, 165.0f);
        largeCoverHeight = ContextUtil.dipToPx(context, 78.0f);

    }

    /**
     * Every position reports type 1, so all rows share one holder layout.
     */
    @Override
    public int getItemType(int position) {
        return 1;
    }

    public UserMessageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.layout_user_message_item, parent, false);
        UserMessageViewHolder viewHolder = new UserMessageViewHolder(v);
        return viewHolder;
    }

    public void bindItem(final UserMessageViewHolder holder, final int position) {

        if (holder != null) {
            // A null holder or item skips binding entirely.
            UserMessageItem userMessageItem = (UserMessageItem) getItem(position);

            if (userMessageItem != null) {

                // INVISIBLE rather than GONE keeps the dot's space, so the rest of the row does
                // not shift between read and unread.
                if (userMessageItem.isHasRead()) {
                    holder.redDot.setVisibility(View.INVISIBLE);
                } else {
                    holder.redDot.setVisibility(View.VISIBLE);
                }

                holder.senderView.setText(userMessageItem.getSenderName());
                holder.timeView.setText(userMessageItem.getTime());

                int uiType = userMessageItem.getUiType();

                int actionType = userMessageItem.getActionType();

                UserMessageExtBase userMessageExtBase = userMessageItem.getUserMessageExtBase();

                // Description and cover are set only when both types are positive and the
                // extension is present. Otherwise those views keep the values from the row's
                // previous bind.
                if (uiType > 0 && actionType > 0 && userMessageExtBase != null) {

                    holder.textView.setText(userMessageExtBase.getDescription());

                    bindCover(holder, uiType, userMessageExtBase.getCover());


                }

            }

        }
    }



    /**
     * An empty or null URL hides the cover for every uiType. A uiType outside 1 to 3 leaves the
     * cover's visibility, size and image unchanged.
     */
    private void bindCover(UserMessageViewHolder holder, int uiType, String coverUrl) {

        if (TextUtils.isEmpty(coverUrl)) {
            holder.imageView.setVisibility(View.GONE);
        } else {


            // uiType: 1 = no cover, 2 = small cover, 3 = large cover
            switch (uiType) {

                case 3:


                    holder.imageView.setVisibility(View.VISIBLE);
                    // The view's size is written into its existing layout params before the
                    // controller is set. The request below uses this same pixel width.
                    holder.imageView.getLayoutParams().width = largeCoverWidth;
                    holder.imageView.getLayoutParams().height = largeCoverHeight;

                    ImageRequest largeImageRequest = new ImageRequest(coverUrl, largeCoverWidth, "/u17phone/cache/static");
                    // Tap-to-retry is off and animated covers play on their own.
                    AbstractDraweeController controller =
                            U17App.getInstance().getU17DraweeController().setImageRequest(largeImageRequest)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)

                            .build();
                    holder.imageView. setController(controller);

                    break;


                case 1:

                    holder.imageView.setVisibility(View.GONE);
                    break;


                case 2:

                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.getLayoutParams().width = smallCoverWidth;
                    holder.imageView.getLayoutParams().height = smallCoverHeight;


                    ImageRequest smallImageRequest = new ImageRequest(coverUrl, smallCoverWidth, "/u17phone/cache/static");
                    AbstractDraweeController smallController =
                            U17App.getInstance().getU17DraweeController().setImageRequest(smallImageRequest)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)

                            .build();
                    holder.imageView. setController(smallController);


                    break;

            }
        }
    }


}
