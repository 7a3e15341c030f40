/*
 * Shows the signed-in user's monthly ticket total and a ticket list, switching one progress widget
 * between a loading state, a retry message and hidden. onCreate sets up the layout and then starts
 * a load. With no current user the load shows a not-logged-in message; otherwise it asks
 * AccountApi for tickets through a TicketLoadCallback built with this activity. TicketLoadCallback
 * is not imported, so it sits in this package and can reach setupAdapter, showContent,
 * showMessage, ticketItems and loadInFlight, none of which are private. Tapping the progress
 * widget starts a new load only when neither loadInFlight nor progressShown is set.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.model.TicketListItem;
import com.u17.phone.ui.adapter.TicketListAdapter;
import com.u17.phone.ui.widget.RefreshableProgressBar;

import java.util.List;

public class TicketListActiviy extends BaseActivity implements View.OnClickListener {

    private LinearLayout mainLayout;
    private ListView listView;
    private RefreshableProgressBar progressBar;
    private TicketListAdapter ticketAdapter;
    private TextView totalText;
    List<TicketListItem> ticketItems;
    boolean loadInFlight;
    /**
     * True only between showLoading and the next showContent or showMessage, so a tap on the
     * spinner during a load is ignored.
     */
    private boolean progressShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout setup comes first because loadTickets changes view visibility right away.
        initLayout();
        loadTickets();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The adapter over ticketItems is built only on the first call; later calls reattach the same
     * adapter instead of building a new one.
     */
    final void setupAdapter() {
        if (ticketAdapter == null) {
            ticketAdapter = new TicketListAdapter(this, ticketItems);
        }
        listView.setAdapter(ticketAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_list;
    }

    @Override
    protected void initViews() {
        totalText = (TextView) findViewById(R.id.id_activity_ticket_total);
        listView = (ListView) findViewById(R.id.id_activity_ticket_listview);
        mainLayout = (LinearLayout) findViewById(R.id.id_activity_ticket_main_layout);
        progressBar = (RefreshableProgressBar) findViewById(R.id.id_progress_layout);
        // The content starts invisible and the progress widget visible before any load begins.
        hideContent();
    }

    @Override
    protected void bindListeners() {
        progressBar.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the action bar is set again each time the screen returns.
        setActionBar("返回", "月票投递", "下载", this, this);
    }

    private void hideContent() {
        mainLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();
        mainLayout.setVisibility(View.INVISIBLE);
        progressShown = true;
    }

    final void showContent() {
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // Reads the count from the current user, which loadTickets checks is non-null before it
        // requests tickets.
        totalText.setText(U17Comic.getCurrentUser().getTicket() + "  张月票");
        progressShown = false;
    }

    final void showMessage(String message) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showRefresh(message);
        mainLayout.setVisibility(View.INVISIBLE);
        // Clearing progressShown lets a tap on the message start a new load.
        progressShown = false;
    }

    private void loadTickets() {
        // The loading state is set first; for a missing user, showMessage then replaces it at
        // once.
        showLoading();
        if (U17Comic.getCurrentUser() == null) {
            showMessage("未登录");
        } else {
            AccountApi.getTickets(new TicketLoadCallback(this), this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_progress_layout:
                // After showMessage, progressShown is false, so a tap retries unless loadInFlight
                // is set.
                if (!loadInFlight && !progressShown) {
                    loadTickets();
                }
                break;
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
        }
    }
}
