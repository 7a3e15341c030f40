/*
 * Shows one subscribed comic's purchase summary and chapter list, and lets a signed-in user switch
 * its auto-subscription on or off. The comic arrives as a parcelable extra in onCreate. onResume
 * sets the title, button text and summary from it, and starts a chapter load only while the list
 * is empty. Loads and toggles go through AccountApi with callback objects bound to this activity.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.model.ComicListItem;
import com.u17.phone.model.SubscribeChapter;
import com.u17.phone.ui.adapter.SubscribeChapterAdapter;
import com.u17.phone.ui.widget.RefreshableProgressBar;

import java.util.ArrayList;

public class SubscribeDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String SUBSCRIBE_DETAIL_KEY = "SUB_DETAIL";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_detail;
    }

    /**
     * Null when the launching intent lacks the extra; onResume and onClick check it before using
     * its id.
     */
    ComicListItem comicItem;

    private ListView chapterListView;
    Button subscribeButton;
    private TextView totalText;
    RelativeLayout maskLayout;
    RefreshableProgressBar progressBar;
    ArrayList<SubscribeChapter> chapters = new ArrayList<SubscribeChapter>();
    SubscribeChapterAdapter chapterAdapter;
    /**
     * While this is true, loadChapters sends no further request.
     */
    boolean isLoading;

    @Override
    protected void initViews() {

        chapterListView = (ListView) findViewById(R.id.id_subscribe_detail_list);
        // The adapter is created only once and reused if the views are set up again.
        if(chapterAdapter==null){
            chapterAdapter = new SubscribeChapterAdapter(this);
        }
        chapterListView.setAdapter(chapterAdapter);
        subscribeButton = (Button) findViewById(R.id.btnSubscribe);

        totalText = (TextView) findViewById(R.id.id_sub_detail_total);

        progressBar = (RefreshableProgressBar) findViewById(R.id.id_progress_sub_layout);
        // The progress bar and mask start visible, covering the list until chapters load; tapping
        // the bar starts another load.
        progressBar.setVisibility(View.VISIBLE);
        maskLayout = (RelativeLayout) findViewById(R.id.id_sub_progressbar_mask);
        maskLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindListeners() {
        subscribeButton.setOnClickListener(this);
        progressBar.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comicItem = getIntent().getParcelableExtra(SUBSCRIBE_DETAIL_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearTitleBar();
        if(comicItem!=null){
            String title = TextUtils.isEmpty(comicItem.getName())? "订阅详情" :comicItem.getName();
            String operaText = comicItem.getIsAutoBuy() == 1 ? "关闭自动订阅" : "开启自动订阅";
            setActionBar("返回", title, null, this, this);
            subscribeButton.setText(operaText);
            showPurchaseSummary();

            // Chapters are fetched only when the list is empty, so coming back to the screen does
            // not fetch them again.
            if(DataTypeUtils.isEmpty(chapters)){
                loadChapters();
            }
        }else{
            setActionBar("返回", "订阅详情", null, this, this);
            subscribeButton.setText("开启自动订阅");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubscribe:
                if(U17Comic.getCurrentUser()!=null){
                    if (comicItem!=null){
                        // An isAutoBuy of 1 means the subscription is on, so action 1 turns it
                        // off; any other value sends 2 to turn it on. Nothing happens when there
                        // is no current user.
                        int action = comicItem.getIsAutoBuy() == 1 ? 1 : 2;
                        toggleSubscription(comicItem.getComicId(), action, v);
                    }

                }
                break;
            case R.id.id_progress_sub_layout:
                if(comicItem!=null){
                    loadChapters();
                }
                break;
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
        }
    }

    private void toggleSubscription(int bookId,int action,View button){
        showProgressDialog("请稍等",action == 1 ? "正在关闭订阅漫画" : "正在开启订阅漫画");
        AccountApi.toggleSubscribe(new SubscriptionToggleCallback(this,action,button),this,bookId,action);
    }

    private void showPurchaseSummary(){
        if(comicItem != null){
            // %s accepts any value type. For example, a total of 20, 5 bought and a cost of 150
            // give those three numbers wrapped in red font tags, which Html.fromHtml renders.
            String summary = String.format("共<font color=\"red\">%s</font>章    已购买<font color=\"red\">%s</font>章   共消费<font color=\"red\">%s</font>妖气币",
                    comicItem.getCharpterTotal(),comicItem.getBuyCharternum(),comicItem.getCostnum());
            totalText.setText(Html.fromHtml(summary));
        }
    }

    private void loadChapters(){
        if(!isLoading){
            isLoading = true;
            AccountApi.fetchSubscribeDetail(new SubscribeDetailLoadCallback(this),this,false,true,comicItem.getComicId());
        }
    }
}
