/*
 * Lists community posts with one item layout for every row. Each row's binding is split across
 * four helper holders built on that row's view, and on every bind each helper gets the post and
 * its position. The context, the user read at construction and the current listener are passed to
 * those helpers when a row is created, so setListener must be called before rows exist for them to
 * receive it.
 */
package adapters.content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ItemClickCallback;
import app.community.holder2.ContentHolder;
import app.community.holder2.ImageListHolder;
import app.community.holder2.ReplyBarHolder;
import app.community.holder2.UserInfoHolder;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.models.UserEntity;

public class CommunityListAdapter extends BaseRecyclerAdapter<CommunityListResultItem, CommunityListAdapter.CommunityViewHolder> {

    private Context adapterContext;
    private LayoutInflater inflater;
    /**
     * Read only once in the constructor, so rows created after a login or logout still get this
     * value.
     */
    private UserEntity currentUser;
    private ItemClickCallback listener;


    public void setListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    /**
     * Every view type gets the same holder and layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createCommunityHolder(parent, viewType);
    }

    public CommunityViewHolder createCommunityHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_community_list_info, parent, false);
        return new CommunityViewHolder(view);
    }

    public CommunityListAdapter(Context context) {
        super(context);
        adapterContext = context;
        inflater = LayoutInflater.from(context);
        currentUser = UserManager.getCurrentUser();
    }

    /**
     * Skips null items; all four helpers then bind the same item and position.
     */
    @Override
    public void onBindItem(CommunityViewHolder viewHolder, int position) {
        CommunityListResultItem item = getItem(position);
        if (item == null) {
            return;
        }

        viewHolder.infoBinder.bind(item, position);
        viewHolder.likeBinder.bind(item, position);
        viewHolder.userBinder.bind(item, position);
        viewHolder.replyBinder.bind(item, position);

    }

    public class CommunityViewHolder extends RecyclerView.ViewHolder {

        private final ReplyBarHolder replyBinder;
        private final UserInfoHolder infoBinder;
        private final ImageListHolder userBinder;
        private final ContentHolder likeBinder;

        public CommunityViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each row keeps its own four binders, built on this row's view.
            infoBinder = new UserInfoHolder(itemView, adapterContext, currentUser, listener);
            likeBinder = new ContentHolder(itemView, listener);
            userBinder = new ImageListHolder(itemView);
            replyBinder = new ReplyBarHolder(itemView, listener);
        }

    }


}
