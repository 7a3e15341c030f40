/*
 * Binds the title and body text of a community list item into views looked up from the given item
 * view. A title gets an icon prepended through buildIconText when both cc_business and cc_share
 * are positive; otherwise it is set as plain text. Empty content hides the body view; otherwise
 * emoticons are parsed into it. A tap on the info area reports the view, position and item to the
 * ItemClickCallback.
 */
package app.community.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.community.holder2.ItemBinder;
import app.callback.ItemClickCallback;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.community.common.CommunityRequests;
import com.u17.commonui.R;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.community.CommunityListResultItem;

public class CommunityContentHolder implements ItemBinder<CommunityListResultItem> {

    private Context context;
    public ItemClickCallback listener;

    public TextView contentView, titleView;
    public LinearLayout contentLayout;
    public View infoLayout;

    private boolean showContent;

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public CommunityContentHolder(View itemView, ItemClickCallback listener) {


        contentView = itemView.findViewById(R.id.tv_content);
        titleView = itemView.findViewById(com.u17.utils.R.id.tv_title);
        contentLayout = itemView.findViewById(com.u17.comic.phone.R.id.ll_content_info);
        infoLayout = itemView.findViewById(com.u17.comic.phone.R.id.item_content_info);

        // Both text views truncate with a trailing ellipsis. This is set once per holder, not on
        // each bind.
        contentView.setEllipsize(TextUtils.TruncateAt.END);

        titleView.setEllipsize(TextUtils.TruncateAt.END);


        this.listener = listener;
        this.context = itemView.getContext();
    }


    @Override
    public void bind(final CommunityListResultItem item, final int position) {

        if (item == null) {
            return;
        }

        // The visibility setter and its tracking call run only when the info area is not already
        // visible.
        if (infoLayout.getVisibility() != View.VISIBLE) {
            infoLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(infoLayout, View.VISIBLE);
        }

        // Stores the bound item as the content view's tag, replacing whatever a previous bind
        // stored.
        contentView.setTag(item);

        if (item.getCc_business() > 0 && item.getCc_share() > 0) {
            titleView.setText(CommunityRequests.buildIconText(context,com.u17.comic.phone.R.mipmap.icon_communitytitle_cc,17,item.getTitle()));
        }else{
            titleView.setText(item.getTitle());
        }

        String content = item.getContent();
        // TextUtils.isEmpty treats both null and "" as empty, so either hides the content view.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(contentView, View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(contentView, View.VISIBLE);
            contentView.setText(EmoticonBitmapCache.parseEmoticons(content));
        }


        // A new listener is set on every bind, so the captured position and item always belong to
        // the row currently shown.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v,position,item);
                }
            }
        });
    }

}
