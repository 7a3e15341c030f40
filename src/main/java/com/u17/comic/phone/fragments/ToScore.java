package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;

public class ToScore extends BaseFragment {

    private View rootView;

    private TextView scoreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_us_toscore, container, false);
        return rootView;
    }

    /**
     * The toolbar and button are wired here because rootView exists only after onCreateView has
     * run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();

        scoreButton = (TextView) rootView.findViewById(R.id.about_us_toscore);

        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.mipmap.icon_back);
        }
        TextView title = (TextView) toolbar.findViewById(R.id.tvTitle);
        title.setText("软件评分");
        toolbar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }

    /**
     * Any exception from building or starting the intent, such as ActivityNotFoundException when
     * nothing handles the market scheme, leads to the toast instead.
     */
    private void openMarket() {
        try {
            String pkgName = getActivity().getPackageName();
            if (pkgName != null) {
                Uri uri = Uri.parse("market://details?id=" + pkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK starts the store in its own task rather than stacking it on this
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            showToast("没有找到打分的应用市场，请先安装。");
        }
    }
}
