/*
 * Shows the monthly-ticket instructions and offers a link to payment. The view setup installs the
 * layout's toolbar as the activity's action bar, but without a navigation icon. Its own btRight
 * view is the way back instead. Both the VIP button and btRight report to one onClick: the first
 * starts PayActivity, the second pops the fragment manager's back stack to return to the screen
 * that opened it.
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
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.BaseFragment;

/**
 * 描述：月票说明界面.
 */
public class MonthlyTicketInInstructionsFragment extends BaseFragment
        implements View.OnClickListener{
    private View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monthly_ticket_instructions, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        initToolbar();
        findView(R.id.id_monthly_ticket_become_vip).setOnClickListener(this);
    }


    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_monthly_ticket_become_vip:
                PayActivity.startPay(getContext());
                break;
            // The toolbar's navigation icon is removed in initToolbar, so this button is the
            // in-screen way back; popping the back stack returns to the fragment below.
            case R.id.btRight:
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Up display is enabled, but the navigation icon is set to null, so no arrow is drawn. This
     * toolbar uses tvTitle and btRight, not the title and subtitle ids the other ticket screens
     * use.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar mSupportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != mSupportActionBar) {
            mSupportActionBar.setDisplayShowTitleEnabled(false);
            mSupportActionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(null);
        }
        TextView title = (TextView) toolbar.findViewById(R.id.tvTitle);
        title.setText("月票说明");
        View right = toolbar.findViewById(R.id.btRight);
        right.setOnClickListener(this);
    }
}
