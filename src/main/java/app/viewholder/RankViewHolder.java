/*
 * Shows a comic's monthly ticket rank and up to three avatars from its ticket rank list, plus a
 * hint when there is no rank to show. bindTicket is the entry point: it records the avatar size in
 * pixels, then either hides the rank slots or hands the ticket list to showRanks, which chooses
 * how many slots to show and calls loadAvatar for each. loadAvatar reads avatarSize, so it depends
 * on bindTicket having set it first. Clicks on the whole row and on the gift icon go to the
 * listener given to the constructor.
 */
package app.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.comic.GiveTicketDetail;
import com.u17.loader.entitys.comic.TicketRank;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ImageRequest;

import java.util.List;

public class RankViewHolder extends RecyclerView.ViewHolder{

    /**
     * Clickable root of the row; it shares the constructor's listener with giftIcon.
     */
    private View parentView;

    private U17DraweeView icon1;
    private ImageView rank1Image;
    private U17DraweeView icon2;
    private ImageView rank2Image;
    private U17DraweeView icon3;
    private ImageView rank3Image;
    private TextView monthRank;
    private TextView rankHint;
    private ImageView giftIcon;

    private UserEntity user;
    /**
     * Avatar request size in pixels, converted from 23dp on every bind and read by loadAvatar.
     */
    private int avatarSize;
    private Context context;


    public RankViewHolder(@NonNull View itemView, View.OnClickListener listener) {
        super(itemView);
        parentView = itemView.findViewById(R.id.parent_view);
        parentView.setOnClickListener(listener);
        icon1 = (U17DraweeView) itemView.findViewById(R.id.iv_user_icon1);
        rank1Image = (ImageView)itemView.findViewById(R.id.iv_rank1);
        icon2 = (U17DraweeView) itemView.findViewById(R.id.iv_user_icon2);
        rank2Image = (ImageView)itemView.findViewById(R.id.iv_rank2);
        icon3 = (U17DraweeView) itemView.findViewById(R.id.iv_user_icon3);
        rank3Image = (ImageView)itemView.findViewById(R.id.iv_rank3);
        monthRank = (TextView)itemView.findViewById(R.id.tv_month_rank);
        rankHint = (TextView)itemView.findViewById(R.id.tv_comic_rank_hint);
        giftIcon = (ImageView)itemView.findViewById(R.id.iv_comic_detail_gift);
        giftIcon.setOnClickListener(listener);
    }

    public void bindTicket(GiveTicketDetail item, Context context) {
        // A null item returns before any view is touched, so the row keeps what an earlier bind
        // set.
        if (item==null){
            return;
        }
        user = UserManager.getCurrentUser();
        this.context = context;
        avatarSize= DensityUtils.dpToPx(context, 23);
        // With a null comicTicket no view changes either; a non-null comicTicket needs a non-null
        // rank, because equals is called on it.
        if (item.comicTicket!=null){
            // A rank of "--" shows the hint and hides all six rank views, while monthRank keeps
            // its earlier text.
            if (item.comicTicket.rank.equals("--")){
                rankHint.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rankHint, View.VISIBLE);
                hideRankViews();
            }else {
                monthRank.setText(item.comicTicket.rank);
                rankHint.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rankHint, View.GONE);
                // rankHint is hidden before showRanks, which makes it visible again only for an
                // empty list.
                showRanks(item.ticketRank);
            }
        }
    }

    private void hideRankViews() {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        rank1Image.setVisibility(View.GONE);
        rank2Image.setVisibility(View.GONE);
        rank3Image.setVisibility(View.GONE);
    }

    private void showRanks(List<TicketRank> ticketRankList) {
        // Slots fill from the third one backwards: one entry goes to icon3 with the rank1 badge,
        // two go to icon2 and icon3 with rank1 and rank2, and three use all slots in order with
        // badges rank1 to rank3. A list longer than three matches no branch, and the views stay as
        // they were.
        if (CommonUtil.isEmptyList(ticketRankList)) {
            hideRankViews();
            rankHint.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rankHint, View.VISIBLE);
        } else if (ticketRankList.size() == 1) {
            icon1.setVisibility(View.GONE);
            icon2.setVisibility(View.GONE);
            rank1Image.setVisibility(View.GONE);
            rank2Image.setVisibility(View.GONE);
            rank3Image.setVisibility(View.VISIBLE);
            icon3.setVisibility(View.VISIBLE);
            rank3Image.setImageResource(R.mipmap.icon_comic_detail_rank1);
            loadAvatar(ticketRankList.get(0).face, icon3);
        } else if (ticketRankList.size() == 2) {
            icon1.setVisibility(View.GONE);
            rank1Image.setVisibility(View.GONE);
            icon2.setVisibility(View.VISIBLE);
            rank2Image.setVisibility(View.VISIBLE);
            rank3Image.setVisibility(View.VISIBLE);
            icon3.setVisibility(View.VISIBLE);
            rank2Image.setImageResource(R.mipmap.icon_comic_detail_rank1);
            rank3Image.setImageResource(R.mipmap.icon_comic_detail_rank2);
            loadAvatar(ticketRankList.get(0).face, icon2);
            loadAvatar(ticketRankList.get(1).face, icon3);
        } else if (ticketRankList.size() == 3) {
            icon1.setVisibility(View.VISIBLE);
            rank1Image.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.VISIBLE);
            rank2Image.setVisibility(View.VISIBLE);
            rank3Image.setVisibility(View.VISIBLE);
            icon3.setVisibility(View.VISIBLE);
            rank1Image.setImageResource(R.mipmap.icon_comic_detail_rank1);
            rank2Image.setImageResource(R.mipmap.icon_comic_detail_rank2);
            rank3Image.setImageResource(R.mipmap.icon_comic_detail_rank3);
            loadAvatar(ticketRankList.get(0).face, icon1);
            loadAvatar(ticketRankList.get(1).face, icon2);
            loadAvatar(ticketRankList.get(2).face, icon3);
        }
    }

    private void loadAvatar(String face, U17DraweeView avatar) {
        // An empty face or a null target skips the load, so that view keeps its previous image.
        if (!TextUtils.isEmpty(face) && avatar != null) {
            ImageRequest avatar128 = new ImageRequest(face, avatarSize, AppConfig.imageConfig);
            // the controller builder is taken from icon1, the built controller is set on the target view
            AbstractDraweeController draweeController = icon1.getControllerBuilder().setImageRequest(avatar128)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            avatar128.setEnabled(true);
            // The controller is built with tap-to-retry off and animations playing automatically;
            // setting it here replaces any earlier controller, so a recycled view shows the new
            // avatar.
            avatar.setController(draweeController);
        }
    }
}
