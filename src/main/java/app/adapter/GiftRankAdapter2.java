/*
 * Renders a supporter ranking for gifts or monthly tickets from GiftRankData rows. Each row's own
 * type field picks one of four layouts: an ordinary ranked row, a top block with up to three
 * leaders, an end row with a message, or an empty-state row. getDataViewType reads that field,
 * onCreateItem inflates the matching holder, and onBindItem sends the row to the bind method for
 * its type. giftType sets the unit text for totals, and the user read at construction is used to
 * tint that user's own row. Level badges are found by resource name built from each row's grade.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.GiftRankData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.U17ImageRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

import java.util.List;

public class GiftRankAdapter2 extends HeaderFooterAdapter<GiftRankData, RecyclerView.ViewHolder> {

    /**
     * Is 0 unless the two-argument constructor sets it. Value 1 shows totals as fan value, and
     * anything else shows them as monthly tickets.
     */
    private int giftType;

    /**
     * Same context passed to the superclass, kept here for inflation, colors and resource lookups.
     */
    private Context context9;
    /**
     * Avatar decode size in pixels, from 38 dp.
     */
    private int avatarSize;
    /**
     * Top margin, from 106 dp, for the empty-state row when it sits directly under the top block.
     */
    private int topPadding;
    /**
     * Top margin, from 29 dp, for the empty-state row in every other case.
     */
    private int emptyTopMargin;

    /**
     * Read once in the constructor, so rows are compared against whoever was logged in when the
     * adapter was created.
     */
    private UserEntity currentUser;

    public GiftRankAdapter2(Context context) {
        super(context);
        this.context9 = context;
        this.avatarSize = DensityUtils.dip2px(context9, 38f);
        this.currentUser = UserManager.getCurrentUser();
        topPadding = DensityUtils.dip2px(context9, 106);
        emptyTopMargin = DensityUtils.dip2px(context9, 29);
    }

    /**
     * Chains to the one-argument constructor first so sizes and the user are set before giftType.
     */
    public GiftRankAdapter2(Context context, int giftType) {
        this(context);
        this.giftType = giftType;
    }

    /**
     * View type values that each GiftRankData.type must match; onCreateItem inflates a layout only
     * for these four.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_TOP = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_EMPTY = 3;

    @Override
    public int getDataViewType(int position) {
        // The view type comes from the data itself, so the list's order of top, item, end and
        // empty rows decides the layouts.
        return this.getItems().get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View itemView1 = LayoutInflater.from(context9).inflate(R.layout.item_gift_rank, parent, false);
            return new RankItemViewHolder(itemView1);
        } else if (viewType == TYPE_TOP) {
            View itemView2 = LayoutInflater.from(context9).inflate(R.layout.item_gift_rank_top, parent, false);
            return new TopRankViewHolder(itemView2);
        } else if (viewType == TYPE_END) {
            View itemView3 = LayoutInflater.from(context9).inflate(R.layout.item_gift_rank_end, parent, false);
            return new EndRankViewHolder(itemView3);
        } else if (viewType == TYPE_EMPTY) {
            View itemView4 = LayoutInflater.from(context9).inflate(R.layout.item_gift_rank_empty, parent, false);
            return new EmptyRankViewHolder(itemView4);
        }
        return null;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // The type is read again here, and each instanceof guard skips binding when the holder is
        // not the kind that type expects.
        int dataViewType = getDataViewType(position);
        GiftRankData itemData = this.getItems().get(position);
        switch (dataViewType) {
            case TYPE_ITEM:
                if (holder instanceof RankItemViewHolder) {
                    bindItemHolder((RankItemViewHolder) holder, itemData);
                }
                break;
            case TYPE_TOP:
                if (holder instanceof TopRankViewHolder) {
                    bindTopHolder((TopRankViewHolder) holder, itemData);
                }
                break;
            case TYPE_END:
                if (holder instanceof EndRankViewHolder) {
                    bindEndHolder((EndRankViewHolder) holder, itemData);
                }
                break;
            case TYPE_EMPTY:
                if (holder instanceof EmptyRankViewHolder) {
                    bindEmptyHolder((EmptyRankViewHolder) holder);
                }
                break;
        }
    }

    /**
     * When the list holds exactly two entries and the first is the top block, the empty row sits
     * just under that block and gets the larger margin. A list of [top, empty] gives topPadding,
     * while a lone [empty] or a longer list gives emptyTopMargin. items.get(0) is safe because
     * this row is itself in the list.
     */
    private void bindEmptyHolder(EmptyRankViewHolder emptyHolder) {
        List<GiftRankData> items = getItems();
        GiftRankData itemTop = items.get(0);
        // The cast needs parent_view to be the row's root view, whose params RecyclerView
        // supplies.
        RecyclerView.LayoutParams layoutParamsP = (RecyclerView.LayoutParams) emptyHolder.parentView.getLayoutParams();
        if (items.size() == 2 && itemTop != null && itemTop.isTop) {
            layoutParamsP.topMargin = topPadding;
        } else {
            layoutParamsP.topMargin = emptyTopMargin;
        }
    }

    /**
     * Shows the row's title as the end message. When isNeedBottomMargin is set, 106 dp of top
     * padding is added above it.
     */
    private void bindEndHolder(EndRankViewHolder endHolder, GiftRankData rankData) {
        if (rankData != null) {
            endHolder.endText.setText(rankData.title);
            if (rankData.isNeedBottomMargin)
                endHolder.parentView.setPadding(0, DensityUtils.dip2px(context9, 106), 0, 0);
        }
    }

    /**
     * Runs only for a row flagged isTop and fills the leader slots by list index: index 0 goes to
     * slot 1, index 1 to slot 2 and index 2 to slot 3. Entries past the third are ignored, and
     * slots without an entry are not touched.
     */
    private void bindTopHolder(TopRankViewHolder topHolder, GiftRankData rankData) {
        if (rankData != null && rankData.isTop) {
            List<GiftRankData> topGiftRankData = rankData.topGiftRankData;
            if (!CommonUtil.isEmptyList(topGiftRankData)) {
                for (int i = 0; i < topGiftRankData.size(); i++) {
                    if (i == 0) {
                        GiftRankData temData = topGiftRankData.get(i);
                        topHolder.ticketCount1.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(topHolder.ticketCount1, View.VISIBLE);
                        // Same unit rule as ordinary rows, so the top block and the list below it
                        // read alike.
                        if(giftType == 1){
                            topHolder.ticketCount1.setText(temData.total + "粉丝值");
                        }else{
                            topHolder.ticketCount1.setText(temData.total + "张月票");
                        }
                        topHolder.giftLevelLayout1.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(topHolder.giftLevelLayout1, View.VISIBLE);
                        topHolder.level1.setText(temData.title);
                        //设置打赏用户头像
                        U17ImageRequest imageRequest = new U17ImageRequest(temData.face, avatarSize, AppConfig.IMAGE_TYPE_AVATAR);
                        AbstractDraweeController controller =
                                ((ImageLoaderDraweeControllerBuilder) topHolder.avatar1.getControllerBuilder().setImageRequest(imageRequest))
                                        .setTapToRetryEnabled(false)
                                .setAutoPlayAnimations(true).build();
                        imageRequest.setAvatarMode(true);
                        topHolder.avatar1.setController(controller);

                        topHolder.nickname1.setText(temData.nickname);
                        topHolder.nickname1.setTextColor(context9.getResources().getColor(com.u17.read.core.R.color.color_353535));
                        // Badge resource name is the prefix plus the grade; grade 5, for example,
                        // looks up icon_comment_lv5 in mipmap. getIdentifier returns 0 when no
                        // resource has that name.
                        String int_avatar_back = "icon_comment_lv" + temData.grade;
                        int resourceId = context9.getResources().getIdentifier(int_avatar_back, "mipmap", context9.getPackageName());
                        topHolder.giftLevelIcon1.setImageResource(resourceId);
                    } else if (i == 1) {
                        // Second leader, filled the same way as the first, except that its avatar
                        // request uses the default image type.
                        GiftRankData temData = topGiftRankData.get(i);
                        topHolder.ticketCount2.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(topHolder.ticketCount2, View.VISIBLE);
                        if(giftType == 1){
                            topHolder.ticketCount2.setText(temData.total + "粉丝值");
                        }else{
                            topHolder.ticketCount2.setText(temData.total + "张月票");
                        }
                        topHolder.giftLevelLayout2.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(topHolder.giftLevelLayout2, View.VISIBLE);
                        topHolder.level2.setText(temData.title);
                        //设置打赏用户头像
                        U17ImageRequest imageRequest = new U17ImageRequest(temData.face, avatarSize, AppConfig.IMAGE_TYPE_DEFAULT);
                        AbstractDraweeController controller =
                                ((ImageLoaderDraweeControllerBuilder) topHolder.avatar1.getControllerBuilder().setImageRequest(imageRequest))
                                        .setTapToRetryEnabled(false)
                                .setAutoPlayAnimations(true).build();
                        imageRequest.setAvatarMode(true);
                        topHolder.avatar2.setController(controller);

                        topHolder.nickname2.setText(temData.nickname);
                        topHolder.nickname2.setTextColor(context9.getResources().getColor(com.u17.read.core.R.color.color_353535));
                        String int_avatar_back = "icon_comment_lv" + temData.grade;
                        int resourceId = context9.getResources().getIdentifier(int_avatar_back, "mipmap", context9.getPackageName());
                        topHolder.giftLevelIcon2.setImageResource(resourceId);
                    } else if (i == 2) {
                        // Third leader, filled the same way as the second.
                        GiftRankData temData = topGiftRankData.get(i);
                        topHolder.ticketCount3.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(topHolder.ticketCount3, View.VISIBLE);
                        if(giftType == 1){
                            topHolder.ticketCount3.setText(temData.total + "粉丝值");
                        }else{
                            topHolder.ticketCount3.setText(temData.total + "张月票");
                        }
                        topHolder.giftLevelLayout3.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(topHolder.giftLevelLayout3, View.VISIBLE);
                        topHolder.level3.setText(temData.title);
                        //设置打赏用户头像
                        U17ImageRequest imageRequest = new U17ImageRequest(temData.face, avatarSize, AppConfig.IMAGE_TYPE_DEFAULT);
                        AbstractDraweeController controller =
                                ((ImageLoaderDraweeControllerBuilder) topHolder.avatar1.getControllerBuilder().setImageRequest(imageRequest))
                                        .setTapToRetryEnabled(false)
                                .setAutoPlayAnimations(true).build();
                        imageRequest.setAvatarMode(true);
                        topHolder.avatar3.setController(controller);

                        topHolder.nickname3.setText(temData.nickname);
                        topHolder.nickname3.setTextColor(context9.getResources().getColor(com.u17.read.core.R.color.color_353535));
                        String int_avatar_back = "icon_comment_lv" + temData.grade;
                        int resourceId = context9.getResources().getIdentifier(int_avatar_back, "mipmap", context9.getPackageName());
                        topHolder.giftLevelIcon3.setImageResource(resourceId);
                    }
                }
            }
        }
    }

    private void bindItemHolder(RankItemViewHolder itemHolder, GiftRankData data) {

        // Background is set only when a user was logged in at construction. That user's own row,
        // matched by comparing the user id as a string with user_id, gets a tinted color, and
        // every other row is reset to white.
        if (currentUser != null) {
            if (String.valueOf(currentUser.getUserId()).equals(data.user_id)) {//如果是用户自己
                // Color.parseColor reads this string as #AARRGGBB, so the tint is translucent over
                // what lies beneath.
                itemHolder.itemView.setBackgroundColor(Color.parseColor("#0F1DDD8F"));
            } else {
                assert context9 != null;
                itemHolder.itemView.setBackgroundColor(ContextCompat.getColor(context9, com.u17.downloader.R.color.white));
            }
        }
        itemHolder.rank.setText(data.rank);
        itemHolder.nickname.setText(data.nickname);
        // The nickname color follows the server's is_self flag, separately from the user-id check
        // above, so the two highlights can disagree.
        if (data.is_self == 1) {//如果是用户自己
            itemHolder.nickname.setTextColor(ContextCompat.getColor(context9, com.u17.commonui.R.color.color_FF655D));
        } else {
            itemHolder.nickname.setTextColor(ContextCompat.getColor(context9, com.u17.read.core.R.color.color_353535));
        }
        itemHolder.level.setText(data.title);

        // Same unit rule as the top block.
        if(giftType == 1){
            itemHolder.giveGiftNum.setText(data.total + "粉丝值");
        }else{
            itemHolder.giveGiftNum.setText(data.total + "张月票");
        }


        //设置打赏用户头像
        U17ImageRequest imageRequest = new U17ImageRequest(data.face, avatarSize, AppConfig.IMAGE_TYPE_AVATAR);
        AbstractDraweeController controller =
                ((ImageLoaderDraweeControllerBuilder) itemHolder.avatar.getControllerBuilder().setImageRequest(imageRequest))
                        .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();
        imageRequest.setAvatarMode(true);
        itemHolder.avatar.setController(controller);

        //设置背景排名
        itemHolder.rankLayout.setBackgroundResource(0);
        itemHolder.rank.setTextColor(ContextCompat.getColor(context9, com.u17.commonui.R.color.text_color_353535));
        itemHolder.rank.setTextSize(17);

        //设置勋章等级
        String int_avatar_back = "icon_comment_lv" + data.grade;
        int resourceId = context9.getResources().getIdentifier(int_avatar_back, "mipmap", context9.getPackageName());
        itemHolder.giftLevelIcon.setImageResource(resourceId);

    }

    /**
     * Views of one ordinary ranking row, looked up once per inflated row.
     */
    public class RankItemViewHolder extends RecyclerView.ViewHolder {

        public TextView rank;
        public TextView level;
        public TextView nickname;
        public TextView giveGiftNum;
        public RelativeLayout rankLayout;
        public U17DraweeView avatar;
        public ImageView giftLevelIcon;
        public RelativeLayout showGiveGiftLayout;
        public TextView hasMoreText;

        public RankItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.tv_ranking);
            level = (TextView) itemView.findViewById(R.id.tv_user_level);
            nickname = (TextView) itemView.findViewById(R.id.tv_user_name);
            giveGiftNum = (TextView) itemView.findViewById(R.id.tv_give_gift_num);
            rankLayout = (RelativeLayout) itemView.findViewById(R.id.rl_ranking);
            avatar = (U17DraweeView) itemView.findViewById(R.id.iv_user_photo);
            giftLevelIcon = (ImageView) itemView.findViewById(R.id.iv_gift_level);
            showGiveGiftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_show_give_gift);
            hasMoreText = (TextView) itemView.findViewById(R.id.tv_gift_has_more);
        }
    }

    /**
     * Three parallel sets of views, with suffixes 1 to 3 for the three leader slots filled by
     * bindTopHolder.
     */
    public class TopRankViewHolder extends RecyclerView.ViewHolder {

        private U17DraweeView avatar1;
        private U17DraweeView avatar2;
        private U17DraweeView avatar3;

        private TextView nickname1;
        private TextView nickname2;
        private TextView nickname3;

        private TextView level1;
        private TextView level2;
        private TextView level3;

        private TextView ticketCount1;
        private TextView ticketCount2;
        private TextView ticketCount3;

        private RelativeLayout giftLevelLayout1;
        private RelativeLayout giftLevelLayout2;
        private RelativeLayout giftLevelLayout3;

        private ImageView giftLevelIcon1;
        private ImageView giftLevelIcon2;
        private ImageView giftLevelIcon3;

        public TopRankViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar1 = (U17DraweeView) itemView.findViewById(R.id.iv_user_photo1);
            avatar2 = (U17DraweeView) itemView.findViewById(R.id.iv_user_photo2);
            avatar3 = (U17DraweeView) itemView.findViewById(R.id.iv_user_photo3);

            nickname1 = (TextView) itemView.findViewById(R.id.tv_user_name1);
            nickname2 = (TextView) itemView.findViewById(R.id.tv_user_name2);
            nickname3 = (TextView) itemView.findViewById(R.id.tv_user_name3);

            level1 = (TextView) itemView.findViewById(R.id.tv_user_level1);
            level2 = (TextView) itemView.findViewById(R.id.tv_user_level2);
            level3 = (TextView) itemView.findViewById(R.id.tv_user_level3);

            ticketCount1 = (TextView) itemView.findViewById(R.id.tv_ticket_number1);
            ticketCount2 = (TextView) itemView.findViewById(R.id.tv_ticket_number2);
            ticketCount3 = (TextView) itemView.findViewById(R.id.tv_ticket_number3);

            giftLevelLayout1 = (RelativeLayout) itemView.findViewById(R.id.rl_gift_level1);
            giftLevelLayout2 = (RelativeLayout) itemView.findViewById(R.id.rl_gift_level2);
            giftLevelLayout3 = (RelativeLayout) itemView.findViewById(R.id.rl_gift_level3);

            giftLevelIcon1 = (ImageView) itemView.findViewById(R.id.iv_gift_level1);
            giftLevelIcon2 = (ImageView) itemView.findViewById(R.id.iv_gift_level2);
            giftLevelIcon3 = (ImageView) itemView.findViewById(R.id.iv_gift_level3);
        }
    }

    /**
     * End-message row; parentView takes the optional extra top padding.
     */
    public class EndRankViewHolder extends RecyclerView.ViewHolder {

        public TextView endText;
        private View parentView;

        public EndRankViewHolder(@NonNull View itemView) {
            super(itemView);
            endText = (TextView) itemView.findViewById(R.id.tv_gift_rank_end);
            parentView = itemView.findViewById(R.id.parent_view);
        }
    }

    /**
     * Empty-state row, whose root parentView takes a top margin that depends on whether the top
     * block is directly above it.
     */
    public class EmptyRankViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentView;

        public EmptyRankViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = (RelativeLayout) itemView.findViewById(R.id.parent_view);
        }
    }
}
