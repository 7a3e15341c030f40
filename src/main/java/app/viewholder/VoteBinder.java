/*
 * Shows a comment's poll: an option list in a nested RecyclerView, the vote count, end time, a
 * status notice and a submit button. bindItem fills the header and pushes the options into
 * VoteOptionAdapter. In mode 1, VoteOptionHolder lets the user toggle options while canVote is
 * set, up to totalOptions selections. The submit handler joins the selected option ids with commas
 * and reports them through the callback. mode, canVote, totalOptions and the two shared layout
 * params belong to the binder and are read by the inner adapter and holder.
 */
package app.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ValueCallback2;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.CommentVoteEntity;
import com.u17.loader.entitys.CommentVoteOptionEntity;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;

public class VoteBinder implements IndexedCallback<ICommentItemEntity> {

    public RecyclerView voteList;

    public TextView countText;

    public TextView statusText;

    public TextView noticeText;

    private Button voteButton;

    private RelativeLayout voteParent;

    private VoteOptionAdapter optionAdapter;

    /**
     * Recomputed on each bind; option taps and the submit button work only while it is true.
     */
    private boolean canVote;

    /**
     * View type fixed at construction: 0 limits the list to three options and passes list taps on
     * to the row, and 1 enables option selection.
     */
    private int mode;

    private int topPadding;

    private int leftPadding;

    /**
     * Entity id of the bound comment, or 0 when it has no poll.
     */
    private long voteId;

    /**
     * Selection limit checked by option taps, taken from the poll's option total; 0 when there is
     * no poll.
     */
    private int totalOptions;

    /**
     * Shared by every option row while counts are shown: the name sits left of the count text,
     * centred vertically and indented by leftPadding.
     */
    private RelativeLayout.LayoutParams listParams;

    /**
     * Shared by option rows before results are shown: the name is centred in the row.
     */
    private RelativeLayout.LayoutParams buttonParams;

    public VoteBinder(final View itemView, int viewType, final ValueCallback2 callback) {
        this.mode = viewType;
        topPadding = DensityUtils.dpToPx(itemView.getContext(), 8.0F);
        leftPadding = DensityUtils.dpToPx(itemView.getContext(), 15.0F);
        voteList = itemView.findViewById(R.id.recyclerView_vote);
        voteParent = itemView.findViewById(R.id.rl_vote_parent);
        countText = itemView.findViewById(R.id.tv_count);
        statusText = itemView.findViewById(R.id.tv_status);
        noticeText = itemView.findViewById(R.id.tv_notice);
        voteButton = itemView.findViewById(R.id.btn_vote);

        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        voteList.setLayoutManager(layoutManager);
        voteList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every option except the first gets topPadding above it, so the 8dp gaps fall
                // only between rows.
                boolean notFirstItem = parent.getChildAdapterPosition(view) != 0;
                if (notFirstItem) {
                    outRect.set(0, topPadding, 0, 0);
                }
            }
        });

        optionAdapter = new VoteOptionAdapter(itemView.getContext());
        voteList.setAdapter(optionAdapter);
        if (viewType == 0) {
            // In mode 0 the list would take taps meant for the row, so lifting the finger fires
            // the row's click. Returning false still lets the list handle the event.
            voteList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        itemView.performClick();
                    }
                    return false;
                }
            });
        }

        listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        listParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_count);
        listParams.leftMargin = leftPadding;

        buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        voteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no logged-in user, the login screen opens and nothing is sent.
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(v.getContext());
                    return;
                }
                if (null != callback) {
                    // Reads the adapter's list directly, so the selections toggled in
                    // VoteOptionHolder are what gets submitted.
                    ArrayList<CommentVoteOptionEntity> options = optionAdapter.options;
                    if (!CommonUtil.isEmptyList(options)) {
                        StringBuilder builder = new StringBuilder();
                        for (CommentVoteOptionEntity option : options) {
                            if (option.isSelected()) {
                                // A comma goes before every id except the first: selected ids 4
                                // and 7 give "4,7".
                                if (builder.length() != 0) {
                                    builder.append(",");
                                }
                                builder.append(option.getOption_id());
                            }
                        }
                        // If no option is selected, an empty string is still sent; an empty option
                        // list sends nothing.
                        callback.onValueChanged(voteButton.getId(), builder.toString());
                    }
                }
            }
        });
    }

    @Override
    public void bindItem(ICommentItemEntity itemEntity, int adapterIndex) {
        CommentVoteEntity vote = itemEntity.getVoteEntity();

        // Resetting voteId and totalOptions stops a recycled holder from keeping the previous
        // poll's limit.
        if (vote == null) {
            voteParent.setVisibility(View.GONE);
            voteId = 0;
            totalOptions = 0;
        } else {
            voteId = itemEntity.getId();
            totalOptions = vote.getOptionTotal();
            voteParent.setVisibility(View.VISIBLE);
            // Status 1 switches to the total-votes label, hides the notice and makes the adapter
            // show per-option counts.
            if (vote.getStatus() ==  1) {
                countText.setText("总票数" + vote.getVoteTotal() + "票");
            } else {
                countText.setText("已投" + vote.getVoteTotal() + "票");
            }

            statusText.setText(vote.getEnd_time_str());

            // The shorter notice is used once the poll's vote option string is non-empty.
            noticeText.setText(TextUtils.isEmpty(vote.getVote_option_str()) ? "正在进行中，点击参与投票" : "正在进行中");

            noticeText.setVisibility(vote.getStatus() == 1 ? View.GONE : View.VISIBLE);

            // Voting needs an entity of view type 1, status 0 and no earlier vote by the user; any
            // other status, or a recorded vote, turns it off.
            canVote = itemEntity.getViewType() == 1 && vote.getStatus() == 0 && !vote.getIs_vote();

            voteButton.setVisibility(canVote ? View.VISIBLE : View.GONE);

            // The vote total is also the progress bar maximum. Results show when the status is 1
            // or the user has already voted.
            optionAdapter.setOptions(vote.getOptionList(), vote.getVoteTotal(), vote.getStatus() == 1, vote.getIs_vote());
        }
    }

    /**
     * An inner class, so it can read mode and the binder's shared layout params.
     */
    class VoteOptionAdapter extends RecyclerView.Adapter{

        private ArrayList<CommentVoteOptionEntity> options = new ArrayList<>();

        private int maxVotes;

        private boolean showStats;

        private boolean showResult;

        private Context context;

        public VoteOptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder(((VoteOptionHolder) holder), position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Mode 0 shows at most three options: five options show three, and two show two.
            if (mode == 0) {
                return  Math.min(options.size(), 3);
            }
            return options.size();
        }

        @NonNull
        public VoteOptionHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout params on the item layout's root are not
            // applied.
            return new VoteOptionHolder(View.inflate(context, R.layout.item_comment_vote, null));
        }

        public void bindHolder(@NonNull VoteOptionHolder holder, int position) {
            CommentVoteOptionEntity option = options.get(position);
            if (null != option) {
                // With stats shown, each bar fills the option's total out of maxVotes. For
                // example, 30 of 120 votes draws a quarter bar labelled "30人".
                if (showStats || showResult) {
                    holder.optionName.setLayoutParams(listParams);
                    holder.optionCount.setText(option.getTotal() + "人");
                    holder.optionProgress.setMax(maxVotes);
                    holder.optionProgress.setProgress(option.getTotal());
                } else {
                    // Before results, the name is centred, the count cleared and the bar emptied,
                    // but the maximum is still set.
                    holder.optionName.setLayoutParams(buttonParams);
                    holder.optionCount.setText("");
                    holder.optionProgress.setMax(maxVotes);
                    holder.optionProgress.setProgress(0);
                }
                // The selected state is copied onto the bar, name and count so their state-based
                // styling stays in step.
                holder.optionProgress.setSelected(option.isSelected());
                holder.optionName.setSelected(option.isSelected());
                holder.optionCount.setSelected(option.isSelected());
                holder.optionName.setText(option.getName());
            }
        }

        public void setOptions(ArrayList<CommentVoteOptionEntity> options, int maxVotes, boolean showOverStats, boolean showResult) {
            this.showStats = showOverStats;
            this.showResult = showResult;
            this.maxVotes = maxVotes;
            // A null list becomes an empty one, so getItemCount and the submit handler never get
            // null.
            this.options = options == null ? new ArrayList<CommentVoteOptionEntity>() : options;
            notifyDataSetChanged();
        }
    }

    class VoteOptionHolder extends RecyclerView.ViewHolder {

        public TextView optionName;

        public TextView optionCount;

        public ProgressBar optionProgress;

        public VoteOptionHolder(@NonNull View itemView) {
            super(itemView);
            this.optionName = itemView.findViewById(R.id.tv_name);
            this.optionCount = itemView.findViewById(R.id.tv_count);
            this.optionProgress = itemView.findViewById(R.id.progressBar);
            // Makes every option bar 40dp tall, overriding the inflated layout.
            this.optionProgress.getLayoutParams().height = DensityUtils.dpToPx(itemView.getContext(), 40.0F);
            // Only mode 1 rows get the toggle listener; mode 0 rows only display.
            if (VoteBinder.this.mode == 1) {
                // Creating a holder also sets the submit button from canVote, using the value left
                // by the last bind.
                voteButton.setVisibility(canVote ? View.VISIBLE : View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // canVote is read at tap time, so it follows the most recent bind.
                        if (!canVote) return;
                        // The position is read at tap time, so it matches the row's current place
                        // in the list.
                        int position = VoteOptionHolder.this.getAdapterPosition();
                        ArrayList<CommentVoteOptionEntity> options = optionAdapter.options;
                        if (!CommonUtil.isEmptyList(options)) {
                            if (options.size() > position) {
                                CommentVoteOptionEntity current = optionAdapter.options.get(position);
                                // An option that is already selected calls setSelect with no limit
                                // check. An unselected option is refused once totalOptions options
                                // are selected; with a limit of 2 and two picked, a third tap does
                                // nothing.
                                if (current.isSelected()) {
                                    current.setSelect();
                                } else {
                                    int selected = countSelected(options);
                                    if (selected >= totalOptions) return;
                                    current.setSelect();
                                }
                            }
                        }
                        // Only the tapped row is redrawn to show its new selected state.
                        optionAdapter.notifyItemChanged(position);
                    }
                });
            }
        }

        /**
         * Counts the selected options and stops early at totalOptions, since a count at the limit
         * already blocks a new pick.
         */
        private int countSelected(ArrayList<CommentVoteOptionEntity> options) {
            int selected = 0;
            for (CommentVoteOptionEntity option : options) {
               if (option.isSelected()) {
                   selected++;
                   if (selected == totalOptions) {
                       break;
                   }
               }
            }
            return selected;
        }
    }

}
