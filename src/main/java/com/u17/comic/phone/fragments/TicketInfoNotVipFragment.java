/*
 * Shows a screen with the current user's monthly ticket count and a button that opens the pay
 * screen. When the host is a MineSecondActivity, that activity switches the status bar style on in
 * onCreate and sets up the toolbar title and back icon. onDestroyView switches the style off
 * again, so the two calls bracket the fragment's view lifetime. With any other host, those host
 * calls are skipped and only the layout, count and button work. The ticket count is read once,
 * when the view is created.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.custom_ui.CompatibilityScrollView;
import com.u17.commonui.BaseFragment;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;

public class TicketInfoNotVipFragment extends BaseFragment {

    private TextView ticketNumberView;
    private Toolbar toolbar;
    private CompatibilityScrollView scrollView;
    private View openVipView;

    private MineSecondActivity mineActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mineActivity stays null under any other host, and every later host call checks for that
        // null.
        if (getActivity() instanceof MineSecondActivity) {
            mineActivity = (MineSecondActivity) getActivity();
            mineActivity.applyStatusBarStyle(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket_info_not_vip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = (CompatibilityScrollView) view.findViewById(R.id.sv_parent);
        ticketNumberView = (TextView) view.findViewById(R.id.tv_ticket_number);
        UserEntity currentUser = UserManager.getCurrentUser();
        if (currentUser != null) {
            // With no logged-in user the ticket text keeps whatever the layout defines.
            ticketNumberView.setText(String.valueOf(currentUser.getTicket()));
        }
        toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        if (mineActivity != null) {
            mineActivity.initToolbar(toolbar, "我的月票", R.mipmap.icon_back);
        }
        // This runs after initToolbar, so the transparent background replaces any background set
        // there.
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        openVipView = view.findViewById(R.id.v_open_vip);
        openVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO tracking agent before the click is handled.
                VdsAgent.onClick(this, v);
                Bundle bundle = new Bundle();
                bundle.putInt("ui_tag", 0);
                // The pay screen receives a bundle whose only entry is ui_tag set to 0.
                BasePayActivity.startPayWithBundle(getActivity(), bundle);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mineActivity != null) {
            // This undoes the applyStatusBarStyle(true) call from onCreate, so the next screen in
            // the host gets the normal style back.
            mineActivity.applyStatusBarStyle(false);
        }
    }
}
