/*
 * Lets the user cast monthly tickets for one comic whose id comes in the comic_id extra. onCreate
 * starts loadTicketInfo, which shows the progress bar and asks AccountApi for ticket data through
 * TicketInfoCallback. The ticket counters, the loading flag and the views are package-visible, and
 * the callback and the three ticket button listeners are built with this activity. submitTicket
 * checks the balance, the monthly limit and the message length before sending minCount tickets
 * through TicketSubmitCallback.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.ui.widget.RefreshableProgressBar;

public class ConsumeTicketActivity extends BaseActivity implements View.OnClickListener {

    public static final String RESULT_TOTAL_TICKET = "result_total_ticket";
    public static final String RESULT_MONTH_TICKET = "result_month_ticket";

    private RefreshableProgressBar progressBar;
    private RelativeLayout containerLayout;
    TextView totalTicketText;
    TextView rankNumText;
    TextView getNumText;
    TextView comicNameText;
    Button ticketButton1;
    Button ticketButton2;
    Button ticketButton3;
    private LinearLayout instructionLayout;
    private EditText contentEdit;
    private LinearLayout selectCountLayout;
    private TextView confirmText;

    /**
     * Number of tickets to send, starting at 1; submitTicket compares it with the balance and the
     * monthly limit.
     */
    int minCount = 1;
    int monthLimit = 0;
    int ticketBalance = 0;
    /**
     * While set, onClick ignores every tap except back and retry.
     */
    boolean loading;
    private int comicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra; the screen then shows an error and sends no request.
        comicId = intent.getIntExtra("comic_id", -1);
        if(comicId==-1){
            showError("param error comic_Id is -1");
            return;
        }
        loadTicketInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action bar is set up again on every resume, with a right-hand item that opens the
        // ticket instructions.
        initActionBar();
        setActionBar("返回", "月票投递", "说明", this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consume_ticket;
    }

    @Override
    protected void initViews() {

        // The progress bar sits on top of the content in the frame; showLoading and showError swap
        // it with containerLayout.
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.activity_consume_ticket_frame_layout);
        progressBar = new RefreshableProgressBar(this);
        frameLayout.addView(progressBar);

        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        totalTicketText = (TextView) findViewById(R.id.id_ticket_top);
        comicNameText = (TextView) findViewById(R.id.id_ticket_comic_name);
        rankNumText = (TextView) findViewById(R.id.id_ticket_rank_num);
        getNumText = (TextView) findViewById(R.id.id_ticket_get_num);
        ticketButton1 = (Button) findViewById(R.id.id_ticket_1);
        ticketButton2 = (Button) findViewById(R.id.id_ticket_2);
        ticketButton3 = (Button) findViewById(R.id.id_ticket_3);
        instructionLayout = (LinearLayout) findViewById(R.id.ll_instruction);
        contentEdit = (EditText) findViewById(R.id.id_say_2_author_content);
        confirmText = (TextView) findViewById(R.id.id_ticket_confirm);
        selectCountLayout = (LinearLayout) findViewById(R.id.id_select_ticket_count);
        // This view shares the instructions action with the right action-bar item and the
        // instruction layout.
        findViewById(R.id.ticket_get).setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        progressBar.setOnClickListener(this);
        // Each button gets a listener holding its own count of 1, 2 or 3.
        ticketButton1.setOnClickListener(createTicketClickListener(ticketButton1, 1));
        ticketButton2.setOnClickListener(createTicketClickListener(ticketButton2, 2));
        ticketButton3.setOnClickListener(createTicketClickListener(ticketButton3, 3));
        instructionLayout.setOnClickListener(this);
        confirmText.setOnClickListener(this);

    }


    private void loadTicketInfo() {
        // Marks a request in progress, so other taps are ignored until loading is cleared.
        loading = true;
        showLoading();
        AccountApi.getTicketInfo(new TicketInfoCallback(this),
                this,comicId,
                false,true);
    }


    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();
        containerLayout.setVisibility(View.INVISIBLE);
    }

    final void hideLoading() {
        progressBar.setVisibility(View.GONE);
        containerLayout.setVisibility(View.VISIBLE);
    }

    final void showError(String text) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showRefresh(text);

        containerLayout.setVisibility(View.INVISIBLE);
    }


    private View.OnClickListener createTicketClickListener(final Button view, final int count) {
        return new TicketButtonClickListener(this,view,count);
    }

    @Override
    public void onClick(View v) {
        // Back and retry are handled first so they work even while loading; all other taps wait
        // for loading to clear.
        if (v.getId() == R.id.id_action_bar_back_tv) {
            // The first back tap only closes the soft keyboard if it was open.
            if (!ContextUtil.closeInputWindow(this)) {
                onBackPressed();
            }
        } else if (v.getId() == R.id.id_progress_layout) {
            loadTicketInfo();
        } else if (!loading) {
            switch (v.getId()) {
                case R.id.id_action_bar_right_tv3:
                case R.id.ll_instruction:
                case R.id.ticket_get:
                    AppUtil.showTicketIllustrate(this, U17Comic.getCurrentUser());
                    break;
                case R.id.id_ticket_confirm:
                    submitTicket();
                    break;
            }
        }

    }

    /**
     * 投递月票
     */
    private void submitTicket() {
        //验证数量
        if (ticketBalance == 0) {
            // With no tickets at all, VIP users and other users get different alert dialogs.
            if (U17Comic.getCurrentUser().isVip()) {
                AppUtil.vipNoTicketAlertDialog(this);
            } else {
                AppUtil.noTicketAlertDialog(this);
            }
            return;
        } else if (ticketBalance < minCount) {
            // Example: a balance of 2 with minCount 3 stops here and reports the balance of 2.
            AppUtil.ticketNotEnough(this, ticketBalance);
            return;
        } else if (monthLimit < minCount) {
            // Example: a balance of 5 and minCount 3 but a monthLimit of 2 stops here and reports
            // the limit of 2.
            AppUtil.ticketLimittAlertDialog(this, monthLimit);
            return;
        }

        String authorInfo = contentEdit.getText().toString();
        // The message to the author is capped at 500 characters; longer text shows a toast and
        // nothing is sent.
        if (authorInfo.length() > 500) {
            showToast("评论内容不能超过500字");
            return;
        }

        showProgressDialog("投递月票", "正在投递月票，请等待...");
        // Sends minCount tickets and the message; the outcome arrives through
        // TicketSubmitCallback.
        AccountApi.sendMonthTicket(new TicketSubmitCallback(this),
                this,comicId,minCount,authorInfo, true);
    }

}
