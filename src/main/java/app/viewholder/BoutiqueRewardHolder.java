/*
 * Binds the reward-hint cell, whose root view is a LooperTicketHintView, by handing it the item's
 * list of hints.
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.u17.comic.phone.custom_ui.LooperTicketHintView;
import com.u17.loader.entitys.BoutiqueDividedItem_reward_hint;
import com.u17.loader.entitys.RewardHintItem;

import java.util.List;

public class BoutiqueRewardHolder extends BoutiqueDividedHolder {

    public LooperTicketHintView ticketHintView;

    public BoutiqueRewardHolder(View itemView, Context context) {
        super(itemView, context);
        this.ticketHintView = (LooperTicketHintView) itemView;
        // The context must be an Activity; any other context throws ClassCastException when the
        // holder is built.
        ticketHintView.setActivity((Activity) context);
    }

    public void bindRewardHint(BoutiqueDividedItem_reward_hint item) {
        List<RewardHintItem> hintItemList = item.getRewardHintItemList();
        ticketHintView.setTicketHintItemList(hintItemList);
    }
}
