/*
 * Builds the ranking list for one tab of the gift page. onCreate reads the GiftPreData and the
 * page type from the arguments, onViewCreated finds the RecyclerView, and refreshList turns the
 * ticket or gift ranking into adapter items. When data is present, the items start with one header
 * entry (isTop) holding up to three top entries and end with one footer entry (type 2) carrying an
 * end-of-list string. Any ranking entries beyond the first three sit between the header and the
 * footer.
 */
package com.u17.comic.phone.fragments.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.GiftRankAdapter2;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.loader.entitys.GiftPreData;
import com.u17.loader.entitys.GiftRankData;

import java.util.ArrayList;
import java.util.List;

/**
 * 月票、礼物排行列表页
 */
public class GiftItemFragment extends BaseFragment {
    /**
     * Values of pageType: TYPE_TICKET selects ten_user_ticket_list and any other value selects
     * ten_user_gift_list.
     */
    public static final int TYPE_TICKET = 0;
    public static final int TYPE_GIFT = 1;
    /**
     * Argument key read in onCreate for pageType; the GiftPreData is read under the literal key
     * "gift_pre_data".
     */
    public static final String PAGE_TYPE_KEY = "page_type";


    private RecyclerView rankRecyclerView;

    private GiftRankAdapter2 adapter;
    private GiftPreData preData;
    /**
     * Stays 0, which is TYPE_TICKET, when the arguments are missing or lack the key, because
     * Bundle.getInt returns 0 in that case.
     */
    private int pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            preData = args.getParcelable("gift_pre_data");
            pageType = args.getInt(PAGE_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before refreshList, which uses rankRecyclerView.
        initViews(view);

        refreshList();
    }

    /**
     * 刷新礼物榜列表
     */
    private void refreshList() {
        // Without preData no adapter is attached at all, so the list stays empty.
        if (preData == null) {
            return;
        }
        adapter = new GiftRankAdapter2(getActivity(),pageType);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rankRecyclerView.setAdapter(adapter);

        List<GiftRankData> rankData;
        if (pageType == TYPE_TICKET) {
            rankData = preData.ten_user_ticket_list;
        } else {
            rankData = preData.ten_user_gift_list;
        }
        // A null list is treated like an empty one, so it falls into the header-and-footer-only
        // branch.
        if (rankData == null) {
            rankData = new ArrayList<>();
        }
        List<GiftRankData> items = new ArrayList<>();

        if (rankData.size() == 0) {
            //一条数据都没有的情况，只显示头部和结尾提示
            GiftRankData topData = new GiftRankData();
            topData.isTop = true;
            // Type 3 marks a header with no topGiftRankData, unlike the type 1 headers in the
            // other two branches.
            topData.type = 3;

            GiftRankData last = new GiftRankData();
            last.type = 2;
            last.title = getString(R.string.gift_rank_end_text2);

            items.add(topData);
            items.add(last);
        } else if(rankData.size()<=3){
            //不超过3条数据的情况，全部放在头部显示
            GiftRankData topData = new GiftRankData();
            topData.isTop = true;
            topData.type = 1;
            // The whole list of one to three entries goes into the header, so no separate rows are
            // added between header and footer.
            topData.topGiftRankData = rankData;

            GiftRankData last = new GiftRankData();
            last.type = 2;
            last.title = getString(R.string.gift_rank_end_text1);
            last.isNeedBottomMargin = true;//最后一条添加底部间距
            items.add(topData);
            items.add(last);

        }else{
            //这里是3条数据以上
            GiftRankData topData = new GiftRankData();
            topData.isTop = true;
            topData.type = 1;
            // Copies the first three entries for the header. With 5 entries, items ends up as
            // header, entry 4, entry 5, footer, which is four items in all.
            List<GiftRankData> tempTopRankData = new ArrayList<>();
            tempTopRankData.add(rankData.get(0));
            tempTopRankData.add(rankData.get(1));
            tempTopRankData.add(rankData.get(2));
            topData.topGiftRankData = tempTopRankData;//前3条数据

            //添加全部榜单数据
            items.addAll(rankData);

            //移除前3条数据，它们已在头部显示
            items.remove(0);
            items.remove(0);
            items.remove(0);

            //添加头部
            items.add(0,topData);

            GiftRankData last = new GiftRankData();
            last.type = 2;
            last.title = getString(R.string.gift_rank_end_text1);
            items.add(last);
        }
        adapter.setItems(items);
    }

    private void initViews(View view) {
        rankRecyclerView = (RecyclerView) view.findViewById(R.id.rv_rank);
    }


}
