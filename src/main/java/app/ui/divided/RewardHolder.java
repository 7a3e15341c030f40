/*
 * Binds a reward item's entries to a vertically auto-polling list, set up on the first non-empty
 * bind.
 */
package app.ui.divided;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.autoScroll.AutoPollLayoutManager;
import com.u17.commonui.recyclerView.autoScroll.AutoPollRecyclerView;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.SimpleRewardItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Reward;

import divided.adapters.DividedRewardAdapter;

import java.util.List;

public class RewardHolder extends CommonDividedHolder{

    private DividedRewardAdapter rewardAdapter;
    public AutoPollRecyclerView rewardList;

    public RewardHolder(@NonNull View itemView) {
        super(itemView);
        rewardList = (AutoPollRecyclerView) itemView.findViewById(R.id.auto_recyclerview);
    }

    @Override
    public void bind(final CommonDividedItem item) {
        if (!(item instanceof CommonDividedItem_Reward)) return;

        final List<SimpleRewardItem> list = ((CommonDividedItem_Reward) item).getSimpleRewardItemList();
        if (CommonUtil.isEmptyList(list)) return;

        // 加载一次
        if (rewardAdapter == null) {
            AutoPollLayoutManager layoutManager = new AutoPollLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rewardList.setLayoutManager(layoutManager);
            rewardAdapter = new DividedRewardAdapter(context, item);
            rewardAdapter.setItems(list);
            rewardList.setAdapter(rewardAdapter);
        }
    }
}
