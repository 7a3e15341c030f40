/*
 * Adapts community list results inside a HeaderFooterAdapter. Every data row inflates the same
 * layout and gets a CommunityItemHolder built with the context, user and click callback passed to
 * the constructor. View types come from each item's getItemType, or from the position when the
 * item is null. Binding casts the item to CommunityListResultItem and passes it to the holder's
 * bind.
 */
package app.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ItemClickCallback;
import app.community.holder.CommunityItemHolder;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.models.UserEntity;

public class CommunityListAdapter extends HeaderFooterAdapter {

    private LayoutInflater inflater;
    private UserEntity user;
    private ItemClickCallback listener;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {

        bindHolder((CommunityItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {

        return createHolder(parent,viewType);
    }

    public CommunityListAdapter(Context context, UserEntity user, ItemClickCallback listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.user = user;
        this.listener = listener;
    }

    /**
     * A null item's type is its own position, so it never shares a type with other null rows.
     * Every type still inflates the same layout in createHolder.
     */
    @Override
    public int getDataViewType(int position) {

        if (getItem(position) != null) {
            return ((CommunityListResultItem) getItem(position)).getItemType();
        }
        return position;
    }

    /**
     * viewType is ignored here; every type inflates item_community_list_info.
     */
    public CommunityItemHolder createHolder(ViewGroup parent, int viewType) {

        View convertView = inflater.inflate(R.layout.item_community_list_info, parent, false);
        return new CommunityItemHolder(convertView, context, user, listener);
    }


    /**
     * The holder cast in onBindItem holds because onCreateItem only ever creates holders through
     * this class's createHolder.
     */
    public void bindHolder(CommunityItemHolder holder, int position) {

        holder.bind((CommunityListResultItem) getItem(position), position);
    }
}
