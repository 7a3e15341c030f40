/*
 * Shows the monthly-ticket screen to a visitor who has no saved user and offers two actions. When
 * the view is created, the layout is inflated and the toolbar is set up; then the become-VIP
 * button and the toolbar subtitle both report to the single onClick. The host activity is cast to
 * TicketActivity in onCreate, so this fragment only works inside that activity. Opening the
 * instructions screen goes through that activity's showFragment.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.activitys.TicketActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.U17UserCfg;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：未登录状态显示的界面.
 */
public class GuestMonthlyTicketFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity kept from onCreate; used to start login and to swap in the instructions
     * fragment.
     */
    private TicketActivity ticketActivity;
    private View rootView;
    private TextView becomeVipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticketActivity = (TicketActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monthly_ticket_guest, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        initToolbar();
        becomeVipView = (TextView) findView(R.id.id_monthly_ticket_become_vip);
        becomeVipView.setOnClickListener(this);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * The user is checked again at click time, so someone who logged in after this screen opened
     * goes straight to payment instead of login.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_monthly_ticket_become_vip:
                if (U17UserCfg.getUser() == null) {
                    LoginActivity.startLogin(ticketActivity);
                } else {
                    PayActivity.startPay(getContext());
                    // Records an analytics click event; only on the logged-in path.
                    MobclickAgent.onEvent(getContext(), "v3_comicdetails_ticketvip_click");
                }
                break;
            case R.id.toolbar_subTitle:
                ticketActivity.showFragment(MonthlyTicketInInstructionsFragment.class.getName(), true, null);
                break;
        }
    }

    /**
     * Installs the layout's toolbar as the activity's action bar with the built-in title hidden,
     * so the custom title view shows instead. The subtitle is wired to onClick, where it opens the
     * instructions screen.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar mSupportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != mSupportActionBar) {
            mSupportActionBar.setDisplayShowTitleEnabled(false);
            mSupportActionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.mipmap.icon_back);
        }
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("投月票");
        TextView right = (TextView) toolbar.findViewById(R.id.toolbar_subTitle);
        right.setText("说明");
        right.setOnClickListener(this);
    }
}
