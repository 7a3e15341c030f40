/*
 * Builds the About screen: a toolbar with a back arrow and fixed title, the app version name shown
 * after a label string, and a tappable row that asks the host MineSecondActivity to show the
 * ToScore fragment. Views are bound with Butter Knife in onCreateView and unbound in
 * onDestroyView.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.U17AppCfg;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {
    private static final boolean ENABLE_LOG = false;
    /**
     * Set only when the host is a MineSecondActivity; onClick relies on it to switch fragments.
     */
    private MineSecondActivity activity;
    private View rootView;
    @Bind(R.id.tvVersion)
    public TextView tvVersion;
    private LinearLayout markLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof MineSecondActivity) {
            activity = (MineSecondActivity) getActivity();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_us,container,false);
        // Must run before initViews, which writes to the bound tvVersion field.
        ButterKnife.bind(this,rootView);
        initViews();
        setListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews(){
        initToolbar();
        markLayout = (LinearLayout) rootView.findViewById(R.id.id_mark);
        tvVersion.setText(getString(R.string.tv_version_name) + U17AppCfg.getVersionName(getContext()));
    }

    public void setListeners(){
        markLayout.setOnClickListener(this);
    }

    /**
     * Casts the host to AppCompatActivity so the layout's toolbar becomes its action bar; the
     * navigation icon is set only when an action bar is returned.
     */
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.mipmap.icon_back);
        }
        TextView textView = (TextView) toolbar.findViewById(R.id.tvTitle);
        textView.setText("联系我们");
        toolbar.findViewById(R.id.btRight).setVisibility(View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears tvVersion through the generated binder, so it must not be used after the view is
        // destroyed.
        ButterKnife.unbind(this);
    }

    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_mark:
                // Opens the ToScore fragment by its class name through the host activity, passing
                // true and no arguments.
                activity.showFragment(ToScore.class.getName(), true, null);
                break;
        }
    }

}
