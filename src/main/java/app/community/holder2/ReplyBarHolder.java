/*
 * Fills the bottom bar of a community post row: like icon, reply and like counts, a flow of
 * colored tags, and click handling. The tag adapter is rebuilt on each bind and kept in a field
 * that the tag click handler reads when tapped. The bar itself, the reply area and the like area
 * all forward taps to the same item callback with the tapped view. Posts of view type 3 hide the
 * bar.
 */
package app.community.holder2;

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
import app.callback.ItemClickCallback;

import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.commonui.flowtags.FlowTagClickListener;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.entitys.community.Tag;

/**
 * 底部tag , 点赞、评论区域
 */
public class ReplyBarHolder implements ItemBinder<CommunityListResultItem> {
    public TextView commentCount;//评论数量
    public TextView likeCount;//点赞数量

    public ImageView commentIcon;
    public ImageView likeIcon;
    public View bottomInfo;
    private RelativeLayout likeLayout;
    private RelativeLayout replyLayout;
    private Context context;
    private FlowTagLayout tagLayout;
    /**
     * Replaced on every bind. The tag click handler reads this field at tap time instead of
     * capturing it.
     */
    private TagAdapter adapter;

    private ItemClickCallback listener;

    public ReplyBarHolder(View itemView, ItemClickCallback listener){
        commentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
        likeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
        commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment);
        likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
        likeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_like);
        replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
        tagLayout = (FlowTagLayout)itemView.findViewById(R.id.planet_label_flowTagLayout);
        bottomInfo = itemView.findViewById(R.id.item_bottom_info);

        this.listener = listener;
        context = itemView.getContext();
    }

    @Override
    public void bind(CommunityListResultItem data, int position) {
        if(data == null){
            return;
        }

        // Returns before any listener is set, so a hidden bar keeps the listeners from an earlier
        // bind.
        if (data.getViewType() == 3) {
            bottomInfo.setVisibility(View.GONE);
            return;
        }

        bottomInfo.setVisibility(View.VISIBLE);

        /*图标*/
        if (data.isLike()) {
            likeIcon.setImageResource(R.mipmap.icon_community_comment_like);
        } else {
            likeIcon.setImageResource(R.mipmap.icon_community_comment_unlike);
        }

        /*数量*/
        commentCount.setText(CommonUtil.formatCount(data.getReply_total()));
        likeCount.setText(CommonUtil.formatCount(data.getPraise_total()));

        /*tag*/
        adapter = new TagAdapter(context);
        // A fresh adapter on each bind clears the previous post's tags. With a null or empty tag
        // list, setItems is skipped and the flow stays empty.
        tagLayout.setAdapter(adapter);
        if(data.getTag_list()!=null && data.getTag_list().size() > 0){
            adapter.setItems(data.getTag_list());
        }

        // Here position is the tag's index, shadowing the row position. A tapped tag is passed as
        // a parcelable to CommunityActivity with target 9.
        tagLayout.setOnTagClickListener(new FlowTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                if(adapter!=null && adapter.getItems()!=null) {
                    if (adapter.getItems().get(position) != null) {
                        Tag tag = adapter.getItems().get(position);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("tagData", tag);
                        CommunityActivity.startWithTarget(context,9,bundle);
                    }
                }
            }
        });

        // The bar, reply area and like area all call the same item callback, so the callback tells
        // them apart by the view passed in.
        bottomInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onItemClick(v,position,data);
            }
        });
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onItemClick(v,position,data);
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onItemClick(v,position,data);
            }
        });
    }

    /**
     * Renders each tag as "#name#" in the tag's color over a faint background of the same color.
     */
    private class TagAdapter extends TagListAdapter<Tag> {
        private Context context;

        public TagAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call, ignoring convertView. With a null item list it
            // returns null.
            View view = null;
            if(getItems()!=null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_community_list_tag, parent,false);
                TextView tv = (TextView) view.findViewById(R.id.tv_tag);
                tv.setText("#"+getItems().get(position).getTag_name()+"#");
                // mutate gives this view its own drawable, so changing alpha and color does not
                // alter other tags sharing the same background resource.
                GradientDrawable bg = (GradientDrawable) tv.getBackground().mutate();
                // The color field is stored without "#", so e.g. "ff6600" becomes "#ff6600".
                // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                String color = "#"+getItems().get(position).getColor();
                int tagColor = Color.parseColor(color);
                // Alpha 20 out of 255 applies to the background only, while the text uses the full
                // color.
                bg.setAlpha(20);
                bg.setColor(tagColor);
                tv.setTextColor(tagColor);
            }
            return view;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_community_list_tag;
        }

        @Override
        public int getTextViewId() {
            return R.id.tv_tag;
        }
    }
}
