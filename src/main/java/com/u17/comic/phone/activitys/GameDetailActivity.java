/*
 * Hosts GameDetailFragment for one game, identified by an integer app id passed in the launching
 * intent. onCreate copies that id into the fragment's arguments and swaps the fragment into its
 * container. Download callbacks then ask the fragment to redraw its download state, but only while
 * it is resumed. start launches the screen only from an Activity context.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.GameDetailFragment;
import com.u17.commonui.BaseActivity;

/**
 * 功能描述：游戏详情
 */
public class GameDetailActivity extends BaseActivity {

    public static final String EXTRA_APP_ID = "extra_int_appid";

    private int appId = -1;
    private GameDetailFragment fragment;
    private FragmentManager fragmentManager;
    private Bundle fragmentArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        // Defaults to -1 when the extra is absent; the value is handed to the fragment unchanged.
        appId = getIntent().getIntExtra(EXTRA_APP_ID, -1);
        fragmentArgs = new Bundle();
        fragmentArgs.putInt(EXTRA_APP_ID, appId);
        initFragment();
    }
    public void onDownloadStateChanged(String url) {
        refreshFragment();
    }

    public void onDownloadCompleted(String url) {
        refreshFragment();
    }
    private void refreshFragment() {
        // Calls arriving while the fragment is not resumed are dropped, not queued.
        if (fragment != null && fragment.isResumed()){
            fragment.refreshDownloadState();
        }
    }
    /**
     * Replaces whatever sits in the container under the tag "gamedetail"; commitAllowingStateLoss
     * lets the commit go through even after state was saved, at the cost of the transaction
     * possibly not surviving a restore.
     */
    private void initFragment() {
        fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new GameDetailFragment();
        }
        fragment.setArguments(fragmentArgs);
        transaction.replace(R.id.fragment_container_game,fragment,"gamedetail");
        transaction.commitAllowingStateLoss();
    }
    public static void start(Context context, int appId) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        // A non-Activity context only shows a toast and does not launch the screen.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "请使用getActivity", Toast.LENGTH_SHORT).show();
        }
    }

    private static final int[] iconResIds = new int[]{R.mipmap.icon_game_detail_down,
            R.mipmap.icon_game_detail_open,
            R.mipmap.icon_game_detail_down_pause,
            R.mipmap.icon_game_detail_install};
}
