/*
 * Binds the bottom bar of a community list item: the like icon, formatted reply and praise counts,
 * a flow of tags, and click handlers. Each bind builds a new CommunityTagAdapter, attaches it to
 * the FlowTagLayout, and fills it only when the item has tags. Tapping a tag starts
 * CommunityActivity with target 9 and the Tag parcelled under "tagData". Taps on the bar, the
 * reply area or the like area all go to the same ItemClickCallback, which can tell them apart only
 * by the view passed in.
 */
package app.community.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TagListAdapter;
import app.community.holder2.ItemBinder;
import app.callback.ItemClickCallback;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.commonui.flowtags.FlowTagClickListener;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.entitys.community.Tag;

public class CommunityInfoHolder implements ItemBinder<CommunityListResultItem> {

    public TextView commentCountView,likeCountView;
    public ImageView commentIcon,likeIcon;
    private RelativeLayout likeLayout,replyLayout;
    private FlowTagLayout tagLayout;
    public View bottomInfoView;

    private Context context;
    private ItemClickCallback listener;

    /**
     * Replaced on each bind; the tag click listener reads this field when tapped, so it uses the
     * adapter from the latest bind.
     */
    private CommunityTagAdapter tagAdapter;

    public CommunityInfoHolder(View itemView, ItemClickCallback listener) {

        commentCountView = itemView.findViewById(R.id.tv_comment_count);
        likeCountView = itemView.findViewById(R.id.tv_like_count);
        commentIcon = itemView.findViewById(R.id.iv_comment);
        likeIcon = itemView.findViewById(R.id.iv_like);
        likeLayout = itemView.findViewById(R.id.rl_like);
        replyLayout = itemView.findViewById(R.id.rl_reply);
        tagLayout = itemView.findViewById(R.id.planet_label_flowTagLayout);
        bottomInfoView = itemView.findViewById(R.id.item_bottom_info);

        this.listener = listener;
        this.context = itemView.getContext();
    }

    @Override
    public void bind(final CommunityListResultItem item, final int position) {


        if (item == null) {
            return;
        }

        if (bottomInfoView.getVisibility() != View.VISIBLE) {
            bottomInfoView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomInfoView, View.VISIBLE);
        }

        // The icon is set in both branches, so a recycled row never keeps the like state of an
        // earlier item.
        if (item.isLike()) {
            likeIcon.setImageResource(R.mipmap.icon_community_comment_like);
        }else {
            likeIcon.setImageResource(R.mipmap.icon_community_comment_unlike);
        }

        commentCountView.setText(CommonUtil.formatCount(item.getReply_total()));
        likeCountView.setText(CommonUtil.formatCount(item.getPraise_total()));


        // A fresh adapter means tags from a recycled row never carry over; an item with a null or
        // empty tag list leaves it empty.
        tagAdapter = new CommunityTagAdapter(context);

        tagLayout.setAdapter(tagAdapter);

        if (null != item.getTag_list() && item.getTag_list().size() > 0) {
            tagAdapter.setItems(item.getTag_list());
        }

        // Inside onTagClick, position is the tag's index in the flow layout and hides the row
        // position captured by bind.
        tagLayout.setOnTagClickListener(new FlowTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // The checks skip the tap when the adapter, its list or the tapped entry is null.
                if (tagAdapter != null && tagAdapter.getItems() != null && tagAdapter.getItems().get(position) != null) {
                    Tag tag = tagAdapter.getItems().get(position);
                    Bundle args = new Bundle();
                    args.putParcelable("tagData", tag);
                    CommunityActivity.startWithTarget(context, 9, args);
                }
            }
        });


        // The three handlers below have the same body, so the callback receives the same position
        // and item and differs only in v.
        bottomInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v,position,item);
                }
            }
        });
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v,position,item);
                }
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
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


    /**
     * Renders each tag as "#name#" with text in the tag's colour and a faint background tint of
     * the same colour.
     */
    private class CommunityTagAdapter extends TagListAdapter<Tag> {

        private Context context;

        public CommunityTagAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_community_list_tag;
        }

        @Override
        public int getTextViewId() {
            return R.id.tv_tag;
        }

        /**
         * Inflates a new view on every call without reusing convertView, and returns null when
         * getItems() is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View resultView = null;
            if (getItems() != null) {
                LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                resultView = inflater2.inflate(R.layout.item_community_list_tag, parent, false);

                TextView resultText = resultView.findViewById(R.id.tv_tag);

                resultText.setText("#" + getItems().get(position).getTag_name() + "#");

                // mutate() gives this view its own drawable state, so the alpha and colour changes
                // do not reach other views that share the background resource.
                GradientDrawable drawable = (GradientDrawable) resultText.getBackground().mutate();
                // "#" is prefixed before parsing, so getColor() must give a hex form that
                // Color.parseColor accepts, such as RRGGBB; any other form makes parseColor throw
                // IllegalArgumentException.
                int result_color = Color.parseColor("#" + getItems().get(position).getColor());
                // An alpha of 20 out of 255 makes the background a faint tint of the colour the
                // text uses at full strength.
                drawable.setAlpha(20);
                drawable.setColor(result_color);
                resultText.setTextColor(result_color);
            }
            return resultView;
        }
    }
}
