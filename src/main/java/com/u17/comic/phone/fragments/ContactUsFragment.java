/*
 * Shows the contact-us page. It inflates the layout and makes its toolbar the host activity's
 * action bar, with an up arrow, the fixed title 联系我们 and the right-hand button hidden.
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
import com.u17.commonui.BaseFragment;

/**
 * 联系我们
 *
 */
public class ContactUsFragment extends BaseFragment {

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because setupToolbar finds the toolbar in it, so it must be assigned
        // before that call.
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        setupToolbar();

        return rootView;
    }

    /**
     * Casts the host to AppCompatActivity, so it works only inside one. The navigation icon is set
     * only when an action bar is available.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(bar != null){
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.selector_toolbar_navigation);
        }

        ((TextView)toolbar.findViewById(R.id.tvTitle)).setText("联系我们");
        toolbar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }
}
