/*
 * Lets the user choose how many monthly tickets to cast, from one to three, shown as three
 * CheckableView tiles. The arguments built by newInstance give the label style (plain or priced)
 * and voteNum, the number of tickets available. onCreate derives the starting selection from
 * voteNum. onCreateView finds, labels and styles the tiles; after that, each tap updates
 * selectedVote, restyles the tiles and tells the host activity if it implements
 * CheckableViewChangeListener. Callers read the choice through getSelectedVote and getTicketPrice.
 * setVoteNum restyles the tiles, so it needs the views to exist.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.other.CheckableViewChangeListener;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.CheckableView;

/**
 * 月票item界面
 */
public class MonthlyTicketContentFragment extends BaseFragment {

    /**
     * Label styles used by initData: FLAG_PLAIN shows counts only, and FLAG_PRICED adds a price to
     * each tile.
     */
    public static final int FLAG_PLAIN = 1;
    public static final int FLAG_PRICED = 2;

    private CheckableView ticketView1;
    private CheckableView ticketView2;
    private CheckableView ticketView3;
    private int flag;
    private int voteNum;
    /**
     * 0 means nothing is selected; otherwise it holds the tile number, 1 to 3, which
     * getTicketPrice turns into a price.
     */
    private int selectedVote;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        flag = arguments.getInt("flag", FLAG_PLAIN);
        voteNum = arguments.getInt("voteNum", 0);
        // If any ticket is available the first tile is preselected; if none is, nothing is
        // selected.
        if (voteNum == 0) selectedVote = 0;
        else selectedVote = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied.
        View view = View.inflate(getActivity(), R.layout.fragment_monthly_ticket_content, null);
        findViews(view);
        initData();
        bindClickListeners();
        return view;
    }

    public int getSelectedVote() {
        return selectedVote;
    }

    public int getVoteNum() {
        return voteNum;
    }

    /**
     * Resets the selection and restyles the tiles, so it must be called only after onCreateView
     * has found them.
     */
    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
        refreshVoteState();
    }

    public int getTicketPrice() {
        // Prices match the labels shown with FLAG_PRICED. For example, selectedVote 2 gives 1200;
        // 0 or any other value gives 0.
        if (selectedVote == 1) {
            return 666;
        } else if (selectedVote == 2) {
            return 1200;
        } else if (selectedVote == 3) {
            return 1666;
        } else {
            return 0;
        }
    }

    private void bindClickListeners() {
        ticketView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当月票不是最终状态的时候
                if (ticketView1.getState() != 3) {
                    // The tile number becomes the selection before the tiles are restyled and the
                    // activity is told, so the listener receives the new value.
                    selectedVote = 1;
                    selectTicket(selectedVote);
                    if (getActivity() instanceof CheckableViewChangeListener) {
                        ((CheckableViewChangeListener) getActivity()).onViewChanged(selectedVote);
                    }
                }
            }
        });
        ticketView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticketView2.getState() != 3) {
                    selectedVote = 2;
                    selectTicket(selectedVote);
                    if (getActivity() instanceof CheckableViewChangeListener) {
                        ((CheckableViewChangeListener) getActivity()).onViewChanged(selectedVote);
                    }
                }
            }
        });
        ticketView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticketView3.getState() != 3) {
                    selectedVote = 3;
                    selectTicket(selectedVote);
                    if (getActivity() instanceof CheckableViewChangeListener) {
                        ((CheckableViewChangeListener) getActivity()).onViewChanged(selectedVote);
                    }
                }
            }
        });
    }

    private void initData() {
        // Any flag other than the two constants leaves the tile labels as the layout defines them.
        if (flag == FLAG_PRICED) {
            ticketView1.setData("1张", "/666");
            ticketView2.setData("2张", "/1200");
            ticketView3.setData("3张", "/1666");
        } else if (flag == FLAG_PLAIN) {
            ticketView1.setData("1张", null);
            ticketView2.setData("2张", null);
            ticketView3.setData("3张", null);
        }
        applyVoteState();
        selectTicket(1);
    }

    private void refreshVoteState() {
        // Same rule as in onCreate: whenever any ticket is available, the selection restarts at
        // tile 1.
        if (voteNum == 0) selectedVote = 0;
        else selectedVote = 1;
        applyVoteState();
        selectTicket(1);
    }

    /**
     * Puts tiles beyond the available count into state 3, the state in which the click handlers
     * ignore taps. For example, voteNum 1 leaves tile 1 in state 1 and tiles 2 and 3 in state 3.
     * Values outside 0 to 3 change no tile.
     */
    private void applyVoteState() {
        switch (voteNum) {
            case 0:
                ticketView1.setState(3);
                ticketView2.setState(3);
                ticketView3.setState(3);
                break;
            case 1:
                ticketView1.setState(1);
                ticketView2.setState(3);
                ticketView3.setState(3);
                break;
            case 2:
                ticketView1.setState(1);
                ticketView2.setState(2);
                ticketView3.setState(3);
                break;
            case 3:
                ticketView1.setState(1);
                ticketView2.setState(2);
                ticketView3.setState(2);
                break;
        }
    }

    /**
     * The chosen tile goes to state 1 and the other two to state 2. Values outside 1 to 3 change
     * nothing.
     */
    private void selectTicket(int selectedTicket){
        switch (selectedTicket) {
            case 1:
                ticketView1.setState(1);
                ticketView2.setState(2);
                ticketView3.setState(2);
                break;
            case 2:
                ticketView1.setState(2);
                ticketView2.setState(1);
                ticketView3.setState(2);
                break;
            case 3:
                ticketView1.setState(2);
                ticketView2.setState(2);
                ticketView3.setState(1);
                break;
        }
    }

    private void findViews(View view) {
        ticketView1 = (CheckableView) view.findViewById(R.id.cv_monthly_ticket_content1);
        ticketView2 = (CheckableView) view.findViewById(R.id.cv_monthly_ticket_content2);
        ticketView3 = (CheckableView) view.findViewById(R.id.cv_monthly_ticket_content3);
    }

    /**
     * 创建模版实例
     *
     * @param flag     模版标识
     * @param voteNum 可投的月票数（0-3）
     */
    public static MonthlyTicketContentFragment newInstance(int flag, int voteNum) {
        // voteNum is expected to be 0 to 3, the cases that applyVoteState handles.
        MonthlyTicketContentFragment monthlyTicketContentFragment = new MonthlyTicketContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("voteNum", voteNum);
        bundle.putInt("flag", flag);
        monthlyTicketContentFragment.setArguments(bundle);
        return monthlyTicketContentFragment;
    }
}
