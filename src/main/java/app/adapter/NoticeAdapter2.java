/*
 * Shows user notifications as rows with sender, time, description and an optional cover image.
 * onBindItem fills the text fields and, only for messages that carry extension data, hands the
 * cover URL to loadCover. loadCover hides the image when the URL is empty and otherwise makes it
 * visible and loads it. All rows report the same view type.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.UserMessageExtBase;
import com.u17.loader.entitys.UserMessageItem;

import app.viewholder.MessageHolder;
import com.u17.loader.imageloader.ImageRequest;

/*
    用户消息通知adapter
 */
public class NoticeAdapter2 extends HeaderFooterAdapter<UserMessageItem, MessageHolder> {

    private int viewType;

    public NoticeAdapter2(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    @Override
    public MessageHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindItem(MessageHolder holder, int position) {
        // A null holder or a null item leaves the row untouched, so it keeps whatever an earlier
        // bind put there.
        if (holder == null)
            return;
        UserMessageItem userMessageItem = getItem(position);
        if (userMessageItem == null)
            return;
        holder.sender.setText(userMessageItem.getSenderName());
        holder.time.setText(userMessageItem.getTime());

        int uiType = userMessageItem.getUiType();
        int actionType = userMessageItem.getActionType();
        UserMessageExtBase messageExtBase = userMessageItem.getUserMessageExtBase();

        // Description and cover are set only when both types are positive and extension data
        // exists. Otherwise the description is cleared and the image is hidden.
        if (uiType > 0 && actionType > 0 && messageExtBase != null) {
            holder.text.setText(messageExtBase.getDescription());
            loadCover(holder, uiType, messageExtBase.getCover());
        } else {
            holder.text.setText("");
            holder.image.setVisibility(View.GONE);
        }

    }

    /**
     * Rows are recycled, so visibility is set on both branches: a holder hidden by an earlier
     * empty cover must be made visible again before loading.
     */
    private void loadCover(MessageHolder holder, int uiType, String imageUrl) {

        if (TextUtils.isEmpty(imageUrl))
            holder.image.setVisibility(View.GONE);
        else {
            holder.image.setVisibility(View.VISIBLE);

            // The requested size is the image view's current height at bind time, read from the
            // view rather than from a dimension resource.
            ImageRequest request = new ImageRequest(imageUrl, holder.image.getHeight(), AppConfig.IMAGE_TYPE_COVER);

            AbstractDraweeController controller = holder.image.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();

            holder.image.setController(controller);
        }

    }

    @Override
    public int getDataViewType(int position) {
        // Every data row shares view type 1, so a single layout serves all of them.
        return 1;
    }
}
