/*
 * Adapts community list items into three kinds of rows: section titles, post rows and empty-state
 * rows. Each item's own stored view type decides its kind. HeaderFooterAdapter supplies the data
 * positions. getDataViewType reads the type from the item, onCreateItem inflates the matching
 * layout and holder, and onBindItem fills that holder from the same item. setShowEmpty appends a
 * placeholder item of the empty type and stores a flag that decides, at bind time, whether the
 * placeholder's views are shown.
 */
package community;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ItemClickCallback;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.community.CommunityListResultItem;

public class CommunityListAdapter extends HeaderFooterAdapter<CommunityListResultItem, RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_TITLE = 1;

    private LayoutInflater inflater;

    private ItemClickCallback listener;

    public static final int TYPE_EMPTY = 2;

    private boolean showEmpty;

    @Override
    public int getDataViewType(int dataPosition) {
        // A null item falls back to the post row type.
        CommunityListResultItem item = getItem(dataPosition);
        if(item == null){
            return TYPE_ITEM;
        }
        return item.getViewType();
    }

    public CommunityListAdapter(Context context, ItemClickCallback callback) {
        super(context);
        inflater = LayoutInflater.from(context);
        listener = callback;
    }

    /**
     * Each call appends one more placeholder item, so two calls add two empty rows, and the stored
     * flag applies to all of them when they bind.
     */
    public void setShowEmpty(boolean showEmpty){
        this.showEmpty = showEmpty;
        // The placeholder carries only its view type; onBindItem reads nothing else from it.
        CommunityListResultItem communityListResultItem = new CommunityListResultItem();
        communityListResultItem.setViewType(TYPE_EMPTY);
        appendItem(communityListResultItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                View titleView = inflater.inflate(R.layout.item_communitu_homepage_title, parent, false);
                SectionTitleViewHolder titleViewHolder = new SectionTitleViewHolder(titleView);
                // Every holder created here has its item view tagged false.
                titleViewHolder.itemView.setTag(false);
                return titleViewHolder;
            case TYPE_ITEM:
                View contentView = inflater.inflate(R.layout.item_community_homepage_item, parent, false);
                CommunityItemViewHolder holder = new CommunityItemViewHolder(contentView, listener);
                holder.itemView.setTag(false);
                return holder;
            case TYPE_EMPTY:
                View emptyView = inflater.inflate(R.layout.item_community_homepage_empty, parent, false);
                EmptyViewHolder emptyViewHolder = new EmptyViewHolder(emptyView, listener);
                emptyViewHolder.itemView.setTag(false);
                return emptyViewHolder;
        }
        // An unrecognised view type yields no holder.
        return null;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int dataPosition) {
        CommunityListResultItem item = getItem(dataPosition);
        if(item == null){
            return;
        }
        int type = getItemViewType(dataPosition);
        switch (type) {
            case TYPE_TITLE:
                // The instanceof checks keep a holder of the wrong class from being cast; such a
                // row is simply left unbound.
                if (viewHolder instanceof SectionTitleViewHolder) {
                    SectionTitleViewHolder titleViewHolder = (SectionTitleViewHolder) viewHolder;
                    titleViewHolder.titleView.setText(item.getContent());
                }
                break;
            case TYPE_ITEM:
                if (viewHolder instanceof CommunityItemViewHolder) {
                    CommunityItemViewHolder holder = (CommunityItemViewHolder) viewHolder;
                    holder.bind(item, dataPosition, context);
                }
                break;
            case TYPE_EMPTY:
                if(viewHolder instanceof EmptyViewHolder){
                    EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
                    // showEmpty is read at bind time, so a changed flag takes effect the next time
                    // the row is bound.
                    emptyViewHolder.setVisible(showEmpty);
                }
                break;
        }
    }

}
