/*
 * Shows a dialog-styled screen for one comic with two tabs: voting with monthly tickets and
 * rewarding tickets bought with coins. onCreate reads the comic id and loads vote info. The first
 * successful load creates the vote fragment and the fragment manager, and it also lets a
 * background tap close the screen. Opening the buy tab loads reward info once, adds the buy
 * fragment and hides the vote fragment. The vote button acts on isVoteMode: a vote goes straight
 * to the server, while a reward passes through PayConfirmDialog and rewardTicket, which may detour
 * through PayActivity first. A successful vote or reward posts NewCommentEvent and NewTicketEvent
 * on EventBus and refreshes the ticket image through onViewChanged.
 */
package com.u17.comic.phone.activitys;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.dialog.PayConfirmDialog;
import com.u17.comic.phone.fragments.MonthlyTicketContentFragment;
import com.u17.comic.phone.models.NewCommentEvent;
import com.u17.comic.phone.models.NewTicketEvent;
import com.u17.comic.phone.other.CheckableViewChangeListener;
import com.u17.comic.phone.other.OnSimpleClickListener;
import com.u17.commonui.BaseActivity;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.RewardTicketData;
import com.u17.loader.entitys.RewardTicketResultData;
import com.u17.loader.entitys.VoteTicketData;
import com.u17.models.UserEntity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements CheckableViewChangeListener so onViewChanged can receive a selected tier, and
 * OnSimpleClickListener so onSimpleClick can trigger a reward.
 */
public class TicketActivityDialogMode extends BaseActivity implements CheckableViewChangeListener, OnSimpleClickListener {
    /**
     * start copies the caller's bundle into the intent, so callers use these keys in that bundle;
     * onCreate reads only the comic id and the author url tag.
     */
    public static final String COMIC_ID_EXTRA = "comic_id";
    public static final String COMIC_NAME_EXTRA = "comic_name";
    public static final String COMIC_AUTHOR_NAME_EXTRA = "comic_author_name";
    public static final String COMIC_AUTHOR_URL_TAG_EXTRA = "comic_author_url_tag";

    private static final boolean DEBUG_FLAG = false;

    /**
     * Stays null until initVoteFragment runs on the first successful vote-info load; showBuyTab
     * and the vote-tab handler check it, so fragment switching does nothing before that data
     * arrives.
     */
    private FragmentManager fragmentManager;

    /**
     * Created on the first buy-mode press of the vote button and reused after that; onDestroy
     * releases it and sets it back to null.
     */
    private PayConfirmDialog payConfirmDialog;

    private UserEntity userEntity;
    private int comicId;
    private String authorUrlTag;

    /**
     * True while the vote tab is active; it decides what the vote button does and which tab click
     * has any effect.
     */
    private boolean isVoteMode = true;

    /**
     * Shared by every method that changes fragments; each one begins its own transaction here and
     * commits it before returning.
     */
    private FragmentTransaction fragmentTransaction;


    private View backgroundView;

    private Button voteButton;

    private ImageView ticketImage;

    private TextView voteTab;
    private TextView buyTab;

    private TextView balanceText;

    private TextView loadingText;

    private LinearLayout bottomLayout;

    private MonthlyTicketContentFragment voteFragment;


    private MonthlyTicketContentFragment buyFragment;

    /**
     * voteTicketText and coinText cache the last balance lines so tab switches can restore the
     * text without a reload.
     */
    private String voteTicketText;

    private String coinText;

    /**
     * Set only by the first successful vote-info load; until then a tap on the background does not
     * close the screen.
     */
    boolean isDataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_dialog_mode);

        userEntity = U17UserCfg.getUser();

        comicId = getIntent().getIntExtra(COMIC_ID_EXTRA, 0);
        authorUrlTag = getIntent().getStringExtra(COMIC_AUTHOR_URL_TAG_EXTRA);

        findViews();
        bindClickListeners();

        loadVoteData();

    }

    /**
     * Fetches vote info for comicId with the loading text shown. On success it builds the vote
     * fragment from voteNum, caches and shows the ticket balance, and on failure it toasts and
     * finishes, so the screen never stays open without vote data.
     */
    private void loadVoteData() {
        loadingText.setVisibility(View.VISIBLE);
        GsonVolleyLoaderForObject loaderForBeanObject = GsonVolleyLoaderFactory.createObjectLoader(this, U17NetCfg.getVoteTicketInfoUrl(this, comicId), VoteTicketData.class);
        loaderForBeanObject.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<VoteTicketData>() {
            @Override
            public void onSuccess(VoteTicketData voteTicketFResponse) {
                isDataLoaded = true;

                loadingText.setVisibility(View.INVISIBLE);

                // Must run before any tab switch can work, because it creates the fragment
                // manager.
                initVoteFragment(voteTicketFResponse.voteNum);

                voteTicketText = "我的月票" + voteTicketFResponse.ticketNum + "张";
                balanceText.setText(voteTicketText);

                // For example, voteNum 3 switches to the one-ticket image; voteNum 0 leaves the
                // layout's default image.
                if (voteTicketFResponse.voteNum != 0) {
                    ticketImage.setImageResource(R.mipmap.pic_monthly_ticket_one);
                }
            }

            @Override
            public void onError(int i, String s) {
                showToast("服务器请求失败，请稍候再试");
                finish();
            }
        }, this);
    }


    /**
     * Runs on the first switch to the buy tab and again after PayActivity reports success. The
     * coin text comes from the locally saved user, not from the response, and only the response's
     * votenum reaches showBuyTab.
     */
    private void loadRewardData() {

        loadingText.setVisibility(View.VISIBLE);

        GsonVolleyLoaderForObject loaderForBeanObject = GsonVolleyLoaderFactory.createObjectLoader(this, U17NetCfg.getRewardTicketInfoUrl(this, comicId), RewardTicketData.class);
        loaderForBeanObject.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RewardTicketData>() {
            @Override
            public void onSuccess(RewardTicketData rewardTicketF4Response) {

                loadingText.setVisibility(View.INVISIBLE);

                coinText = "我的妖气币：" + U17UserCfg.getUser().getCoin();
                balanceText.setText(coinText);
                showBuyTab(rewardTicketF4Response.votenum);

            }

            @Override
            public void onError(int i, String s) {
                // Only toasts: isVoteMode is already false, so the buy tab stays selected without
                // a buy fragment.
                showToast("加载失败");
            }
        }, this);
    }

    private void bindClickListeners() {

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores background taps until vote data has loaded.
                if (isDataLoaded) {
                    finish();
                }

            }
        });

        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isVoteMode) {

                    // voteFragment is null until vote info loads, so an early press does nothing.
                    if (voteFragment != null) {
                        voteTicket(comicId, voteFragment.getSelectedVote());
                    }


                } else if (buyFragment != null) {
                    // A vote count of zero in the buy fragment stops the flow with a toast, and no
                    // dialog opens.
                    if (buyFragment.getVoteNum() == 0) {
                        showToast("您已经无法打赏月票了");
                    } else {
                        // Hides the sheet's own views while the confirm dialog is up; the dismiss
                        // listener below shows them again.
                        bottomLayout.setVisibility(View.GONE);
                        ticketImage.setVisibility(View.GONE);
                        backgroundView.setVisibility(View.GONE);

                        // The dismiss listener is attached only once, because the dialog object is
                        // reused.
                        if (payConfirmDialog == null) {
                            payConfirmDialog = new PayConfirmDialog(TicketActivityDialogMode.this, buyFragment.getTicketPrice());
                            payConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    bottomLayout.setVisibility(View.VISIBLE);
                                    ticketImage.setVisibility(View.VISIBLE);
                                    backgroundView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // Sets the price on every press, because the selected tier can change
                        // between presses while the same dialog is reused.
                        payConfirmDialog.setTicketPrice(buyFragment.getTicketPrice());
                        payConfirmDialog.show();
                    }
                }

            }
        });

        buyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVoteMode) {
                    isVoteMode = false;

                    // The first switch loads reward data, and showBuyTab adds the fragment from
                    // the loader's callback. Later switches reuse the fragment and its vote count
                    // without a reload.
                    if (buyFragment == null) {
                        loadRewardData();
                    } else {
                        showBuyTab(buyFragment.getVoteNum());
                        onViewChanged(buyFragment.getSelectedVote());
                    }

                    // On the first switch the load is still running, so its success handler sets
                    // this text again.
                    balanceText.setText(coinText);
                }
            }
        });

        voteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isVoteMode) {
                    isVoteMode = true;
                    // Before vote data has loaded, only the mode flag flips here.
                    if (fragmentManager != null) {
                        fragmentTransaction = fragmentManager.beginTransaction();
                        if (buyFragment != null) {
                            fragmentTransaction.hide(buyFragment);
                        }
                        fragmentTransaction.show(voteFragment);
                        // commitAllowingStateLoss means the commit does not throw if the activity
                        // state has already been saved.
                        fragmentTransaction.commitAllowingStateLoss();

                        // The same colour swap as in showBuyTab, with the two tabs' roles
                        // reversed.
                        buyTab.setBackgroundColor(getResources().getColor(R.color.bg_gray_eeeeee));
                        voteTab.setBackgroundColor(getResources().getColor(R.color.white));
                        voteTab.setTextColor(getResources().getColor(R.color.text_color_8FDF50));
                        buyTab.setTextColor(getResources().getColor(R.color.text_color_555555));

                        balanceText.setText( voteTicketText);
                        onViewChanged(voteFragment.getSelectedVote());
                    }
                }

            }
        });

    }

    /**
     * Rewards tier type for the comic. Tier 0 only toasts. When the tier's cost exceeds the saved
     * coin balance, PayActivity opens for a result; otherwise the reward request goes to the
     * server. For example, tier 2 costs 1200, so a user with 1000 coins goes to PayActivity and
     * one with 1500 coins sends the request.
     */
    private void rewardTicket(int comicId, int type) {

        if (type == 0) {
            showToast("您已经无法打赏月票了");
        } else if (getRewardCost(type) > U17UserCfg.getUser().getCoin()) {
            // not enough coins: open the pay screen first
            Bundle ticketPayBundle = new Bundle();
            ticketPayBundle.putInt("ui_tag", 4);
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtras(ticketPayBundle);
            startActivityForResult(intent, PayActivity.REQUEST_CODE_PAY);
        } else {
            GsonVolleyLoaderForObject loaderForBeanObject = GsonVolleyLoaderFactory.createObjectLoader(this,
                    U17NetCfg.getRewardTicketUrl(this, comicId, type, ""), RewardTicketResultData.class);
            loaderForBeanObject.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RewardTicketResultData>() {
                @Override
                public void onSuccess(RewardTicketResultData rewardTicketResultData_F4) {

                    // Dismissing the dialog also runs its listener, which restores the hidden
                    // views.
                    payConfirmDialog.dismiss();

                    // Saving the returned user is what makes the coin text below reflect the
                    // spend.
                    U17UserCfg.saveUser(rewardTicketResultData_F4.getUser());

                    showToast(String.format("打赏月票成功，当月获得月票%d张", rewardTicketResultData_F4.totalTicket));

                    // Stores the new vote count so the next button press and later tab switches
                    // see it.
                    buyFragment.setVoteNum(rewardTicketResultData_F4.getVotenum());

                    coinText = "我的妖气币：" + U17UserCfg.getUser().getCoin();
                    balanceText.setText(coinText);

                    EventBus.getDefault().post(new NewCommentEvent(rewardTicketResultData_F4.commentItemRD, comicId));
                    EventBus.getDefault().post(new NewTicketEvent(rewardTicketResultData_F4.getTotalTicket(), comicId));

                    // Redraws the ticket image for whatever tier is still selected.
                    onViewChanged(buyFragment.getSelectedVote());
                }

                @Override
                public void onError(int i, String s) {
                    showToast("服务器请求失败，请稍候刷新");
                }
            }, this);
        }


    }

    /**
     * Maps tiers 1, 2 and 3 to 666, 1200 and 1688 coins; any other value costs 0, so it always
     * passes the balance check in rewardTicket.
     */
    private int getRewardCost(int voteTag) {

        int price = 0;

        switch (voteTag) {
            case 1:
                price = 666;
                break;
            case 2:
                price = 1200;
                break;
            case 3:
                price = 1688;
                break;
        }

        return price;
    }

    /**
     * Makes the buy tab visible. The isFinishing check guards against a loader callback that
     * arrives after the screen has started closing. When voteNum is nonzero the image shows tier
     * 1; when it is 0, onViewChanged(0) makes the image transparent.
     */
    private void showBuyTab(int voteNum) {

        if (fragmentManager != null && !isFinishing()) {

            if (voteNum != 0) {
                onViewChanged(1);
            } else {
                onViewChanged(0);
            }

            fragmentTransaction = fragmentManager.beginTransaction();
            if (buyFragment == null) {
                // voteNum reaches the fragment only when it is created here; later calls just show
                // the existing fragment.
                buyFragment = MonthlyTicketContentFragment.newInstance(2, voteNum);
                fragmentTransaction.add(R.id.fl_monthly_ticket_content, buyFragment);
            } else {
                fragmentTransaction.show(buyFragment);
            }
            // Assumes voteFragment exists, which holds once fragmentManager is non-null, since
            // both are set in initVoteFragment.
            fragmentTransaction.hide(voteFragment);
            fragmentTransaction.commitAllowingStateLoss();

            buyTab.setBackgroundColor(getResources().getColor(R.color.white));
            voteTab.setBackgroundColor(getResources().getColor(R.color.bg_gray_eeeeee));
            buyTab.setTextColor(getResources().getColor(R.color.text_color_8FDF50));
            voteTab.setTextColor(getResources().getColor(R.color.text_color_555555));

        }
    }

    /**
     * Sends a vote for tier type; tier 0 only toasts. On success it writes the returned ticket
     * count into the saved user, updates the vote fragment and balance text, posts the comment and
     * ticket events, and redraws the image.
     */
    private void voteTicket(final int comicId, int type) {
        if (type == 0) {
            showToast("您已经无法投月票了");
        } else {

            GsonVolleyLoaderForObject loaderForBeanObject = GsonVolleyLoaderFactory.createObjectLoader(this,
                    U17NetCfg.getVoteTicketUrl(this, comicId, type), VoteTicketData.class);
            HashMap<String, String> header = new HashMap<String, String>();

            loaderForBeanObject.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<VoteTicketData>() {
                @Override
                public void onSuccess(VoteTicketData voteTicketFResponse) {
                    // Re-reads the saved user before changing it, so only the ticket count changes
                    // when it is saved again.
                    userEntity = U17UserCfg.getUser();
                    userEntity.setTicket(voteTicketFResponse.ticketNum);
                    U17UserCfg.saveUser(userEntity);


                    voteFragment.setVoteNum(voteTicketFResponse.voteNum);

                    voteTicketText = "我的月票" + voteTicketFResponse.ticketNum + "张";
                    balanceText.setText(voteTicketText);

                    showToast(String.format("投月票成功，当月获得月票%s张", voteTicketFResponse.totalTicket));

                    EventBus.getDefault().post(new NewCommentEvent(voteTicketFResponse.commentItemRD, comicId));

                    EventBus.getDefault().post(new NewTicketEvent(voteTicketFResponse.totalTicket, comicId));

                    onViewChanged(voteFragment.getSelectedVote());

                }

                @Override
                public void onError(int i, String s) {
                    showToast("服务器请求失败，请稍候刷新");
                }
            }, this, null, header);
        }
    }

    /**
     * Mode 1 marks the vote fragment; showBuyTab creates the buy fragment with mode 2. This is
     * where fragmentManager is first obtained.
     */
    private void initVoteFragment(int voteNum) {
        voteFragment = MonthlyTicketContentFragment.newInstance(1, voteNum);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_monthly_ticket_content, voteFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void findViews() {
        backgroundView = findViewById(R.id.view_monthly_ticket_bg);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_monthly_ticket_bottom);
        voteButton = (Button) findViewById(R.id.btn_monthly_ticket_vote);
        ticketImage = (ImageView) findViewById(R.id.iv_monthly_ticket_image);
        voteTab = (TextView) findViewById(R.id.tv_monthly_ticket_vote);
        buyTab = (TextView) findViewById(R.id.tv_monthly_ticket_buy);
        balanceText = (TextView) findViewById(R.id.tv_monthly_ticket_balance);
        loadingText = (TextView) findViewById(R.id.tv_monthly_ticket_loading);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fragment的显示
     */
    public void showFragment(String name, Boolean isToBackStack, Bundle args) {
        // Uses name both as the fragment class and as its tag. A missing fragment is instantiated
        // and added, a hidden one gets the new args and is shown, and a fragment that is already
        // visible is left as it is. It needs fragmentManager, so it only works after vote data has
        // loaded.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, name);
            if (args != null) {
                fragment.setArguments(args);
            }
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.id_fragment_content, fragment, name);
            if (isToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commitAllowingStateLoss();
        } else if (fragment.isHidden()) {
            if (args != null) {
                fragment.setArguments(args);
            }
            final FragmentTransaction ft = fragmentManager.beginTransaction().show(fragment);
            if (isToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commitAllowingStateLoss();
        }
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TicketActivityDialogMode.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * TargetApi is there because View.setAlpha exists only from Honeycomb on.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onViewChanged(int type) {

        // Tiers 1 to 3 show the matching image fully opaque. Any other value, including 0, sets
        // alpha to 0, which hides the image but keeps its space in the layout.
        switch (type) {
            case 1:
                ticketImage.setAlpha(1.0f);
                ticketImage.setImageResource(R.mipmap.pic_monthly_ticket_one);
                break;
            case 2:
                ticketImage.setAlpha(1.0f);
                ticketImage.setImageResource(R.mipmap.pic_monthly_ticket_two);
                break;
            case 3:
                ticketImage.setAlpha(1.0f);
                ticketImage.setImageResource(R.mipmap.pic_monthly_ticket_three);
                break;
            default:
                ticketImage.setAlpha(0.0f);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets the dialog free its own resources; the reference is cleared so it cannot be used
        // after destroy.
        if (payConfirmDialog != null) {
            payConfirmDialog.release();
            payConfirmDialog = null;
        }
    }

    @Override
    public void onSimpleClick() {
        // Rewards with the tier currently selected in the buy fragment.
        rewardTicket(comicId, buyFragment.getSelectedVote());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful payment closes the dialog and reloads reward data, which refreshes the
        // coin text and the image. Any other result leaves the dialog open for another try.
        if (requestCode == PayActivity.REQUEST_CODE_PAY && resultCode == PayActivity.RESULT_SUCCESS) {
            payConfirmDialog.dismiss();
            loadRewardData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
