/*
 * Shows one of the user's votes with a nested list of its options. The holder owns a
 * VoteOptionAdapter and reports both option taps and status taps to one ValueCallback2, as the
 * clicked view id plus this holder's adapter position. An option tap goes from VoteOptionHolder to
 * the adapter's callback and then to the holder's callback, where the outer position replaces the
 * option position. bindOptions has to be called on each bind, or the previous vote's options stay
 * shown.
 */
package app.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.CommentVoteOptionEntity;
import com.u17.loader.entitys.MyVoteItem;
import com.u17.utils.DensityUtils;

import app.callback.ValueCallback2;

import java.util.ArrayList;

/**
 * Description: 我的投票 holder
 */
public class VoteHolder extends RecyclerView.ViewHolder {

    public ImageView selectIcon;
    public TextView title;
    public TextView amount;
    public TextView status;
    public RecyclerView voteList;

    /**
     * Pixel gaps for the option list: 10 dp between options and 15 dp at the outer edges,
     * converted once per holder.
     */
    private int smallSpacing;
    private int largeSpacing;

    private VoteOptionAdapter optionAdapter;

    /**
     * listener may be null, and every use of it in this holder checks for null first.
     */
    public VoteHolder(View itemView, final ValueCallback2 listener) {
        super(itemView);
        smallSpacing = DensityUtils.dip2px(itemView.getContext(), 10);
        largeSpacing = DensityUtils.dip2px(itemView.getContext(), 15);

        selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        title = (TextView) itemView.findViewById(com.u17.utils.R.id.tv_title);
        amount = (TextView) itemView.findViewById(R.id.tv_amount);
        status = (TextView) itemView.findViewById(R.id.tv_status);

        voteList = (RecyclerView) itemView.findViewById(R.id.rv_my_vote);
        voteList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Each option gets 10 dp above and below it. The option at position 0 gets 15 dp on top
        // instead. The child whose adapter position equals the number of attached children minus
        // one gets 15 dp at the bottom. With a single option, the position-0 branch applies first,
        // so it gets 15 dp on top and 10 dp below.
        voteList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childPosition = parent.getChildAdapterPosition(view);
                if (childPosition == 0) {
                    outRect.set(0, largeSpacing, 0, smallSpacing);
                } else if (childPosition == parent.getChildCount() - 1) {
                    outRect.set(0, smallSpacing, 0, largeSpacing);
                } else {
                    outRect.set(0, smallSpacing, 0, smallSpacing);
                }
            }
        });
        // This callback drops the option position it receives and forwards this vote's position
        // instead. The listener therefore learns which vote was tapped, and which view by id, but
        // not which option.
        optionAdapter = new VoteOptionAdapter(itemView.getContext(), new ValueCallback2() {
            @Override
            public void onValueChanged(int id, Object value) {
                if (listener != null) {
                    listener.onValueChanged(id, getAdapterPosition());
                }
            }
        });
        voteList.setAdapter(optionAdapter);

        // Before a tap, the status view's tag must hold this row's MyVoteItem, because the click
        // casts the tag and calls setOpen on it. A null tag throws a NullPointerException.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ((MyVoteItem) status.getTag()).setOpen();
                // The item is already marked open when the listener runs.
                if (listener != null) {
                    listener.onValueChanged(v.getId(), getAdapterPosition());
                }
            }
        });
    }

    /**
     * Replaces the nested adapter's options and selected ids, then redraws every option. optionIds
     * is matched as a comma-separated id list.
     */
    public void bindOptions(ArrayList<CommentVoteOptionEntity> options, String optionIds) {
        optionAdapter.setOptions(options, optionIds);
    }

    /**
     * Option row that reports a click to the callback it was given, sending the view id and its
     * position in the option list. As a non-static inner class, it can only be created through a
     * VoteHolder instance.
     */
    class VoteOptionHolder extends RecyclerView.ViewHolder {

        public View indexView;
        public TextView nameView;
        public TextView countView;

        public VoteOptionHolder(@NonNull View itemView, final ValueCallback2 listener) {
            super(itemView);
            // The listener is set on the whole row, so v.getId() is the row root's id, not a
            // child's id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onValueChanged(v.getId(), getAdapterPosition());
                    }
                }
            });
            indexView = itemView.findViewById(R.id.v_index);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * Nested adapter with a single view type. It keeps the option list and the selected-id string,
     * and rebuilds every row when setOptions is called.
     */
    class VoteOptionAdapter extends RecyclerView.Adapter {

        private ArrayList<CommentVoteOptionEntity> options = new ArrayList<>();
        private ValueCallback2 listener;
        private String selectedIds;
        private Context context;

        public VoteOptionAdapter(Context context, ValueCallback2 listener) {
            this.listener = listener;
            this.context = context;
        }

        public void setOptions(ArrayList<CommentVoteOptionEntity> options, String selectedIds) {
            // A null list becomes empty, so getItemCount and bindOption never read null. A
            // non-null list is stored as given, not copied.
            this.options = options == null ? new ArrayList<>() : options;
            this.selectedIds = selectedIds;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createOptionHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindOption((VoteOptionHolder) holder, position);
        }

        @NonNull
        public VoteOptionHolder createOptionHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with a null parent, so the row root's layout params from the XML are not
            // applied and the RecyclerView supplies default ones.
            return new VoteOptionHolder(View.inflate(context, R.layout.item_my_vote_child, null), listener);
        }

        public void bindOption(@NonNull VoteOptionHolder holder, int position) {
            CommentVoteOptionEntity entity = options.get(position);
            // Selected when the option id is one of the comma-separated entries in selectedIds, e.g. "3,7" selects
            // option 7; null or empty selects nothing.
            boolean selected = !TextUtils.isEmpty(selectedIds) && ("," + selectedIds.replace(" ", "") + ",").contains("," + String.valueOf(entity.getOption_id()) + ",");
            holder.indexView.setSelected(selected);
            holder.nameView.setSelected(selected);
            holder.nameView.setText(entity.getName());
            // The count text is the total with a fixed suffix appended, e.g. a total of 12 shows
            // as 12 followed by that suffix.
            holder.countView.setText(entity.getTotal() + "票");
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }
}
