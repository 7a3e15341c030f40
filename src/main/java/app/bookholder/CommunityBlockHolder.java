/*
 * Fills a detail page's community block from a BookInfoData: the title with a "#" prefix, the post
 * count, and a vertical list of posts. The posts are drawn by a CommunityListAdapter built with
 * the current user and the given click callback. The public adapter field is replaced on every
 * bind that has posts, so outside code should read it after bindCommunity rather than keep an
 * older reference.
 */
package app.bookholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.community.CommunityListResultItem;

import java.util.List;

import app.callback.ItemClickCallback;
import app.community.adapter.CommunityListAdapter;

/**
 * 小说详情页社区模块view，与漫画详情页的 CommunityTitleHolder 同一布局；
 * 标题栏的点击由适配器设置（titleLayout）。
 */
public class CommunityBlockHolder extends RecyclerView.ViewHolder {
    /**
     * Public so the owning adapter can attach the title bar click.
     */
    public RelativeLayout titleLayout;
    private TextView titleView;
    private TextView numberView;
    private RecyclerView listView;
    /**
     * Null until the first bind that has posts.
     */
    public CommunityListAdapter adapter;

    public CommunityBlockHolder(@NonNull View itemView) {
        super(itemView);
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_community_title);
        titleView = (TextView) itemView.findViewById(R.id.tv_comic_detail_community_titile);
        numberView = (TextView) itemView.findViewById(R.id.tv_comic_detail_community_number);
        listView = (RecyclerView) itemView.findViewById(R.id.rv_community);
    }

    /**
     * 没有社区数据时隐藏列表；每次绑定都换一个新的适配器
     */
    public void bindCommunity(BookInfoData bookInfoData, Context context, ItemClickCallback callback) {
        // With no data, the holder keeps whatever it showed last.
        if (bookInfoData == null) {
            return;
        }
        // An empty name leaves the previous title text in place.
        if (!TextUtils.isEmpty(bookInfoData.name)) {
            titleView.setText("#" + bookInfoData.name);
        }
        // When the community part is missing, items is null and count is 0, so the header reads
        // "共0条" and the list is hidden below.
        List<CommunityListResultItem> items = bookInfoData.community == null ? null : bookInfoData.community.communityList;
        int count = bookInfoData.community == null ? 0 : bookInfoData.community.communityCount;
        numberView.setText("共" + count + "条");

        if (CommonUtil.isEmptyList(items)) {
            listView.setVisibility(View.GONE);
            // Reports the same visibility change to the GrowingIO agent. Each setVisibility call
            // here is paired this way.
            VdsAgent.onSetViewVisibility(listView, View.GONE);
            return;
        }
        // Shows the list again when an earlier bind with no posts hid it.
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
        }
        // Nested scrolling is turned off so that the enclosing page, not this inner list, handles
        // the scroll.
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setNestedScrollingEnabled(false);
        // The current user is read at bind time, so a later login or logout shows up only on the
        // next bind.
        adapter = new CommunityListAdapter(context, UserManager.getCurrentUser(), callback);
        listView.setAdapter(adapter);
        adapter.setItems(items);
    }
}
