/*
 * Fragment that shows a list of emojis in a grid and posts a tapped item as an EmojiItemWrapper on
 * the default EventBus. setSpanCount must set 1 or more before onCreateView, or the grid gets no
 * layout manager or adapter. setEmojis must supply a list before the adapter is asked for its item
 * count, since getItemCount reads the list with no null check. An item decoration adds outer
 * margins based on row and column position.
 */
package com.u17.commonui.emojiInput;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class U17EmojiFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;

    private List<EmojiItem> emojis;
    private EmojiAdapter adapter;

    private int spanCount;
    private int sideSpacing;
    private int topSpacing;
    private int verticalSpacing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Spacings are converted from 15, 10 and 6 dp to pixels once, when the fragment is
        // created.
        topSpacing = DensityUtils.dpToPx(getActivity(), 15);
        sideSpacing = DensityUtils.dpToPx(getActivity(), 10);
        verticalSpacing = DensityUtils.dpToPx(getActivity(), 6);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so each onCreateView builds a new view tree.
        rootView = View.inflate(getActivity(), R.layout.fragment_emoji, null);
        setupRecyclerView(rootView);
        return rootView;
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // With no span count the adapter field stays null, so setEmojis has nothing to notify.
        if (spanCount < 1) {
            return;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // First-row cells get 15 dp above, later rows 6 dp; the first two rows get 6 dp
                // below and later rows 12 dp; outer columns add 10 dp on their outer side. With
                // spanCount 5, position 7 is second row, middle column (0, 6, 0, 6), and position
                // 10 is third row, first column (10, 6, 0, 12).
                int position = parent.getChildAdapterPosition(view);
                if (isFirstRow(position)) {
                    if (isFirstColumn(position)) {
                        outRect.set(sideSpacing, topSpacing, 0, verticalSpacing);
                    } else if (isLastColumn(position)) {
                        outRect.set(0, topSpacing, sideSpacing, verticalSpacing);
                    } else {
                        outRect.set(0, topSpacing, 0, verticalSpacing);
                    }
                } else if (isSecondRow(position)) {
                    if (isFirstColumn(position)) {
                        outRect.set(sideSpacing, verticalSpacing, 0, verticalSpacing);
                    } else if (isLastColumn(position)) {
                        outRect.set(0, verticalSpacing, sideSpacing, verticalSpacing);
                    } else {
                        outRect.set(0, verticalSpacing, 0, verticalSpacing);
                    }
                } else {
                    if (isFirstColumn(position)) {
                        outRect.set(sideSpacing, verticalSpacing, 0, verticalSpacing * 2);
                    } else if (isLastColumn(position)) {
                        outRect.set(0, verticalSpacing, sideSpacing, verticalSpacing * 2);
                    } else {
                        outRect.set(0, verticalSpacing, 0, verticalSpacing * 2);
                    }
                }
            }
        });
        adapter = new EmojiAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    private boolean isFirstColumn(int position) {
        // Columns are taken modulo a fixed 5 whatever spanCount is, e.g. position 9 gives 4 and
        // counts as the last column.
        return (position % 5) == 0;
    }

    private boolean isLastColumn(int position) {
        return (position % 5) == 4;
    }

    private boolean isSecondRow(int position) {
        // True for every position below two rows; it only picks out the second row because the
        // first-row check runs first.
        return position < (spanCount * 2);
    }

    private boolean isFirstRow(int position) {
        return position < spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setEmojis(List<EmojiItem> emojis) {
        this.emojis = emojis;
        // Before the view exists nothing is notified; the adapter reads the field when it binds.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static U17EmojiFragment newInstance() {
        // Carries no arguments; span count and emojis come only from the setters.
        U17EmojiFragment pagerTabFragment = new U17EmojiFragment();
        return pagerTabFragment;
    }

    class EmojiAdapter extends RecyclerView.Adapter {

        private Context context;

        EmojiAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createEmojiViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindEmojiViewHolder((EmojiViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        @NonNull
        public EmojiViewHolder createEmojiViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = View.inflate(context, R.layout.item_emoji, null);
            return new EmojiViewHolder(view);
        }

        public void bindEmojiViewHolder(@NonNull EmojiViewHolder emojiViewHolder, int i) {
            int resourceId = emojis.get(i).getResourceId();
            // A positive resource id shows the image; otherwise the image is hidden. The centering
            // rule is reset both ways because view holders are recycled.
            if (resourceId > 0) {
                emojiViewHolder.emojiImage.setVisibility(View.VISIBLE);
                emojiViewHolder.emojiImage.setImageResource(emojis.get(i).getResourceId());
                ((RelativeLayout.LayoutParams) emojiViewHolder.emojiImage.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            } else {
                ((RelativeLayout.LayoutParams) emojiViewHolder.emojiImage.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                emojiViewHolder.emojiImage.setVisibility(View.GONE);
            }
            emojiViewHolder.emojiName.setText(emojis.get(i).getText());
        }
    }

    class EmojiViewHolder extends RecyclerView.ViewHolder {

		U17DraweeView emojiImage;
        TextView emojiName;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            this.emojiImage = itemView.findViewById(R.id.iv_emoji);
            emojiName = itemView.findViewById(R.id.tv_emoji);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this,view);
                    // Reads the holder's current adapter position, so a recycled holder posts the
                    // emoji it is bound to now.
                    EventBus.getDefault().post(new EmojiItemWrapper(emojis.get(getAdapterPosition())));
                }
            });
        }
    }
}
