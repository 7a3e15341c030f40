/*
 * Fills the title and text block of a community post row and forwards clicks on it to the item
 * callback. Posts of view type 3 hide the block, and type 5 takes its text from the first entry of
 * its content list. A post whose business and share flags are both positive gets an icon before
 * its title.
 */
package app.community.holder2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ItemClickCallback;

import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityRequests;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.community.CommunityListResultItem;

public class ContentHolder implements ItemBinder<CommunityListResultItem> {
    public TextView contentView;//内容
    public TextView titleView; //标题
    public ItemClickCallback listener;
    public LinearLayout contentInfoLayout;
    public View contentInfo;
    private Context context;
    private boolean expanded;

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ContentHolder(View itemView, ItemClickCallback listener){
        contentView = (TextView) itemView.findViewById(com.u17.commonui.R.id.tv_content);
        titleView = (TextView) itemView.findViewById(com.u17.utils.R.id.tv_title);
        contentInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_content_info);
        contentInfo = itemView.findViewById(R.id.item_content_info);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        this.listener = listener;
        context = itemView.getContext();
    }

    @Override
    public void bind(CommunityListResultItem data, int position) {
        if(data==null){
            return;
        }

        // Returns before the tag and click listener are set, so a hidden block keeps whatever
        // listener an earlier bind gave it.
        if (data.getViewType() == 3) {
            contentInfo.setVisibility(View.GONE);
            return;
        }

        contentInfo.setVisibility(View.VISIBLE);

        contentView.setTag(data);
        int communityFuture = data.getCc_business();
        int communityIsRelay = data.getCc_share();

        // E.g. business 1 and share 0 gives a plain title, while both at 1 puts the icon in front.
        boolean isForwardOpen = communityFuture > 0 && communityIsRelay > 0;

        /*设置标题*/
        if (isForwardOpen) {
            titleView.setText(CommunityRequests.buildIconText(context, R.mipmap.icon_communitytitle_cc,17,data.getTitle()));
        } else {
            titleView.setText(data.getTitle());
        }

        /*设置内容*/
        String content = null;
        if (data.getViewType() == 5) {
            if(data.getContent_list()!=null && data.getContent_list().size()>0){
                content = data.getContent_list().get(0).getContent();
            }
        }else{
            content = data.getContent();
        }

        // A null list, an empty list or empty text hides the text view instead of showing a blank
        // line. Otherwise the text is shown with emoticons parsed.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(EmoticonBitmapCache.parseEmoticons(content));
        }

        // A new listener on each bind captures this position and item, replacing the previous one
        // on a reused row.
        contentInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                listener.onItemClick(v,position,data);
            }
        });
    }
}
