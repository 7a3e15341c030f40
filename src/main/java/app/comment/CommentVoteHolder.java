/*
 * Shows a vote attached to a book comment as a list of options with progress bars. With voteType 0
 * the list is a preview: it holds at most three options, and lifting a finger on it also clicks
 * the whole item view. With voteType 1 users toggle options up to maxSelectable and submit them
 * with the vote button. The inner adapter and option holders read the outer holder's fields
 * (voteType, voteEnabled, maxSelectable, the shared layout params and the button), so their values
 * at holder creation or bind time decide how options behave. Submitting sends logged-out users to
 * login; otherwise it gives the ValueCallback2 the selected option ids joined by commas under the
 * button's id.
 */
package app.comment;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.CommentVoteOptionEntity;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.utils.DensityUtils;

import app.callback.ValueCallback2;

import java.util.ArrayList;

/**
 * 书评投票样式
 */
public class CommentVoteHolder implements IndexedCallback<BookCommentListEntity> {

    public RecyclerView optionList;

    private RelativeLayout voteParent;
    private VoteOptionAdapter optionAdapter;
    private Button voteButton;

    public TextView countView;
    public TextView statusView;
    public TextView noticeView;

    private int voteType; //0：最多显示 3 项，触摸交给外层；1：可点选投票
    private long voteTime;
    private boolean voteEnabled; //投票是否可用 true 可用 false 不可用
    private int maxSelectable; //最多可选数

    /**
     * Gap above each option row except the first, in pixels from 8dp.
     */
    private int itemSpacing;
    private int titleLeftMargin;

    /**
     * Shared by every option row's name view: listParams puts the name at the left beside the
     * count when totals are shown, and buttonParams centers it otherwise.
     */
    private RelativeLayout.LayoutParams listParams;
    private RelativeLayout.LayoutParams buttonParams;

    public CommentVoteHolder(final View contentView, int voteType, final ValueCallback2 listener){

        this.voteType = voteType;
        itemSpacing = DensityUtils.dp2px(contentView.getContext(), 8.0F);
        titleLeftMargin = DensityUtils.dp2px(contentView.getContext(), 15.0F) ;

        optionList = (RecyclerView) contentView.findViewById(R.id.recyclerView_vote);
        voteParent = (RelativeLayout) contentView.findViewById(R.id.rl_vote_parent);
        countView = (TextView) contentView.findViewById(R.id.tv_count);
        statusView = (TextView) contentView.findViewById(R.id.tv_status);
        noticeView = (TextView) contentView.findViewById(R.id.tv_notice);
        voteButton = (Button) contentView.findViewById(R.id.btn_vote);

        LinearLayoutManager layoutManager = new LinearLayoutManager(contentView.getContext());
        optionList.setLayoutManager(layoutManager);
        // Only rows after the first get a top offset, so spacing appears between options but not
        // above the list.
        optionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos != 0) {
                    outRect.set(0, itemSpacing, 0, 0);
                }
            }
        });

        optionAdapter = new VoteOptionAdapter(contentView.getContext());
        optionList.setAdapter(optionAdapter);

        if (voteType == 0) {
            // Returning false leaves the event to the list, while ACTION_UP also clicks
            // contentView, so tapping a preview triggers the item's own click.
            optionList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        contentView.performClick();
                    }
                    return false;
                }
            });
        }

        listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        listParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_count);
        listParams.leftMargin = titleLeftMargin;

        buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check comes first, so a logged-out user is sent to login and nothing
                // reaches the listener.
                if (UserManager.getCurrentUser() == null){
                    LoginActivity.startLogin(v.getContext());
                    return;
                }
                if (listener == null) {
                    return;
                }
                ArrayList<CommentVoteOptionEntity> options = optionAdapter.options;
                if (CommonUtil.isEmptyList(options)) {
                    return;
                }
                // Ids are joined in list order; for example, with options 5, 7 and 9 and only 5
                // and 9 selected, the listener gets "5,9". With none selected it gets an empty
                // string.
                StringBuilder builder = new StringBuilder();
                for (CommentVoteOptionEntity option : options) {
                    if (!option.isSelected()) {
                        continue;
                    }
                    if (builder.length() != 0) {
                        builder.append(",");
                    }
                    builder.append(option.getOption_id());
                }
                listener.onValueChanged(voteButton.getId(),builder.toString());
            }
        });
    }

    @Override
    public void bindItem(BookCommentListEntity item, int pos) {
        // Binding hides the vote area and resets the limit to 0, which blocks any new selection in
        // voteType 1 until maxSelectable is raised.
        voteParent.setVisibility(View.GONE);
        voteTime = 0;
        maxSelectable = 0;
    }

    class VoteOptionAdapter extends RecyclerView.Adapter {

        private ArrayList<CommentVoteOptionEntity> options = new ArrayList<>();
        private boolean showCounts;
        private boolean showResult;
        private int maxValue;
        private Context context;

        public VoteOptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            VoteOptionHolder holder = createHolder(parent,viewType);
            return holder;
        }

        @NonNull
        public VoteOptionHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return new VoteOptionHolder(View.inflate(context, R.layout.item_comment_vote, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((VoteOptionHolder) holder, position);
        }

        public void bindItem(@NonNull VoteOptionHolder holder, int position) {
            // A null entry leaves the recycled row showing its previous content.
            CommentVoteOptionEntity vote = options.get(position);
            if (vote == null) {
                return;
            }

            // When counts or results are shown, the bar fills to the option's total out of
            // maxValue; for example, 30 of 120 gives a quarter bar and "30人". Otherwise the bar is
            // empty and the name is centered.
            if (showCounts || showResult) {
                holder.nameView.setLayoutParams(listParams);
                holder.countView.setText(vote.getTotal() + "人");
                holder.progressBar.setMax(maxValue);
                holder.progressBar.setProgress(vote.getTotal());
            } else {
                holder.nameView.setLayoutParams(buttonParams);
                holder.countView.setText("");
                holder.progressBar.setMax(maxValue);
                holder.progressBar.setProgress(0);
            }
            // The selected state goes to the bar, name and count together, so their state-based
            // drawables highlight a chosen option as one.
            holder.progressBar.setSelected(vote.isSelected());
            holder.nameView.setSelected(vote.isSelected());
            holder.countView.setSelected(vote.isSelected());

            holder.nameView.setText(vote.getName());

        }

        @Override
        public int getItemCount() {
            // Preview mode caps the list at three rows, whatever the number of options.
            if (voteType == 0) {
                return Math.min(options.size(), 3);
            }
            return options.size();
        }

        /**
         * A null list becomes empty. The given list is stored as is, so selection toggles change
         * the caller's entities and the vote button reads those same objects.
         */
        public void setData(ArrayList<CommentVoteOptionEntity> options, int maxValue, boolean showCounts, boolean showResult) {
            this.showCounts = showCounts;
            this.showResult = showResult;
            this.maxValue = maxValue;
            this.options = options == null ? new ArrayList<CommentVoteOptionEntity>() : options;
            notifyDataSetChanged();
        }
    }

    class VoteOptionHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView countView;
        public ProgressBar progressBar;

        public VoteOptionHolder(@NonNull View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            countView = (TextView) view.findViewById(R.id.tv_count);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Each option bar is forced to 40dp tall, whatever height the inflated layout gives
            // it.
            progressBar.getLayoutParams().height = DensityUtils.dp2px(view.getContext(), 40.0F);
            // In selectable mode, each new option holder sets the button's visibility from
            // voteEnabled at that moment and adds the tap-to-toggle handler.
            if (voteType == 1) {
                voteButton.setVisibility(voteEnabled ? View.VISIBLE : View.GONE);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!voteEnabled) {
                            return;
                        }

                        int pos = getAdapterPosition();
                        ArrayList<CommentVoteOptionEntity> options = optionAdapter.options;


                        if (!CommonUtil.isEmptyList(options) && options.size() > pos) {
                            CommentVoteOptionEntity optionEntity = optionAdapter.options.get(pos);
                            // Deselecting is always allowed; a new selection goes through only
                            // while fewer than maxSelectable are chosen. For example, with a limit
                            // of 2 and two already chosen, a third tap does nothing.
                            if (optionEntity.isSelected()) {
                                optionEntity.setSelect();
                            } else {
                                int selectedCount = countSelected(options);
                                if (selectedCount >= maxSelectable) {
                                    return;
                                }
                                optionEntity.setSelect();
                            }
                        }
                        // Only the tapped row is redrawn to show its new selected state.
                        optionAdapter.notifyItemChanged(pos);
                    }
                });
            }
        }

        /**
         * Counting stops once maxSelectable is reached, since the caller only compares the count
         * against that limit.
         */
        private int countSelected(ArrayList<CommentVoteOptionEntity> options) {
            int n = 0;
            for (CommentVoteOptionEntity option : options) {
                if (!option.isSelected()) {
                    continue;
                }
                n++;
                if (n == maxSelectable) {
                    break;
                }
            }
            return n;
        }
    }
}
