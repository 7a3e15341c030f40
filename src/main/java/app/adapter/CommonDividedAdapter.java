/*
 * Builds a sectioned feed in which each item's divided UI type picks one of several section
 * holders. onCreateItem maps the type to a layout and holder class, then gives the holder the
 * context and, if one has been requested, a shared RecycledViewPool for its inner lists.
 * onBindItem hands the item to the holder's bind method. getRecycledViewPool must be called before
 * rows are created if sections are to share one pool.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.divided.CommonDividedHolder;
import app.ui.divided.CoverAndTextHolder;
import app.ui.divided.DividedAdHolder;
import app.ui.divided.DividedAnimHolder;
import app.ui.divided.DividedBarHolder;
import app.ui.divided.DividedCommentHolder;
import app.ui.divided.DividedNarrowOrWideHolder;
import app.ui.divided.InadNestHolder;
import app.ui.divided.ReaderTopAdHolder;
import app.ui.divided.RecyclerComicHolder;
import app.ui.divided.RewardHolder;
import com.u17.comic.phone.R;
import com.u17.comic.phone.ReadingTimer;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

public class CommonDividedAdapter extends HeaderFooterAdapter<CommonDividedItem, CommonDividedHolder> {

    public static final int TYPE_BAR = 101;
    public static final int TYPE_COVER_TEXT = 102;
    public static final int TYPE_AD = 103;
    public static final int TYPE_RECYCLER = 104;
    public static final int TYPE_REWARD=105;
    private LayoutInflater inflater;
    private ReadingTimer listener;
    /**
     * Stays null until getRecycledViewPool is first called.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;//各区块共享的缓存池

    public void setListener(ReadingTimer listener) {
        this.listener = listener;
    }

    public CommonDividedAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getDataViewType(int position) {
        CommonDividedItem dividedItem = getItem(position);
        // A null item reports type 0, which matches no case in onCreateItem, so no holder is built
        // for it.
        return dividedItem!=null?dividedItem.getDividedUIType():0;
    }

    @Override
    public CommonDividedHolder onCreateItem(ViewGroup parent, int viewType) {
        CommonDividedHolder holder = null;
        // The cases are the raw UI type numbers that items report. Several numbers share a holder
        // class; for example 2, 3 and 4 all produce a CoverAndTextHolder.
        switch (viewType) {
            case 1:
                View barView = inflater.inflate(R.layout.layout_common_divided_bar, parent, false);
                holder = new DividedBarHolder(barView);
                break;
            case 2:
            case 3:
            case 4:
                View coverTextView = inflater.inflate(R.layout.layout_common_divided_coverandtext, parent, false);
                holder = new CoverAndTextHolder(coverTextView);
                break;
            case 5:
            case 6:
                View adView = inflater.inflate(R.layout.layout_common_divided_ad, parent, false);
                holder = new DividedAdHolder(adView);
                break;
            case 7:
            case 8:
                View recycler = inflater.inflate(R.layout.layout_common_divided_only_recyclerview, parent, false);
                holder = new DividedNarrowOrWideHolder(recycler);
                break;
            case 9:
                View inadnestView = inflater.inflate(R.layout.layout_common_divided_1nadnest, parent, false);
                holder = new InadNestHolder(inadnestView);
                break;
            case 10:
                // Reuses the plain recycler layout of cases 7 and 8; only the holder class decides
                // how the section is filled.
                View anim = inflater.inflate(R.layout.layout_common_divided_only_recyclerview, parent, false);
                holder = new DividedAnimHolder(anim);
                break;
            case 11:{
                View smartComment = inflater.inflate(R.layout.layout_common_divided_only_recyclerview, parent, false);
                holder = new DividedCommentHolder(smartComment);
                break;
            }
            case 12:{
                View reward = inflater.inflate(R.layout.layout_common_divided_reward, parent, false);
                holder = new RewardHolder(reward);
                break;
            }
            case 13:
            case 14:{
                View horizontal = inflater.inflate(R.layout.layout_common_divided_only_recyclerview, parent, false);
                // This is the only holder given the ReadingTimer, and it receives whatever value
                // setListener last stored before creation.
                holder = new RecyclerComicHolder(horizontal,listener);
                break;
            }
            case 15:{
                // This layout comes from the common UI module's resources, not from the app's own
                // R.
                View reader = inflater.inflate(com.u17.commonui.R.layout.layout_ad_viewgroup, parent, false);
                holder = new ReaderTopAdHolder(reader);
                break;
            }
        }
        // The holder is null for any type without a case, so setup is skipped and null is
        // returned.
        if (null != holder) {
            holder.setContext(context);
            // Holders built before getRecycledViewPool was first called never receive the pool.
            if (null!=recycledViewPool){
                holder.setViewPool(recycledViewPool);
            }
        }
        return holder;
    }

    @Override
    public void onBindItem(CommonDividedHolder holder, int position) {
        CommonDividedItem dividedItem = getItem(position);
        // Null items are skipped, so the holder keeps whatever its previous bind showed.
        if (null == dividedItem) {
            return;
        }
        holder.bind(dividedItem);
    }

    /**
     * Creates the pool on first use and returns the same instance afterwards, so every holder
     * created later shares it.
     */
    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        if (null==recycledViewPool){
            recycledViewPool=new RecyclerView.RecycledViewPool();
        }
        return recycledViewPool;
    }
}
