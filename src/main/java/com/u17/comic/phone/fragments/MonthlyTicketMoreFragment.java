/*
 * Lets the user spend monthly tickets on one comic. onCreate reads the comic id and author-avatar
 * tag from the arguments, onCreateView inflates the layout, and initViews wires the views, loads
 * the avatar and fetches how many tickets are already given and how many remain. That count drives
 * which ticket radio buttons stay enabled. The confirm button passes the checked count to donate,
 * which either opens PayActivity when coins fall short (reloading on its result) or submits the
 * donation, refreshes the view, posts EventBus events and closes the activity once the user
 * confirms.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.activitys.TicketActivity;
import com.u17.comic.phone.dialog.LoadingDialog;
import com.u17.comic.phone.models.NewCommentEvent;
import com.u17.comic.phone.models.NewTicketEvent;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.MaterialTextView;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.RewardTicketData;
import com.u17.loader.entitys.RewardTicketResultData;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 月票
 */
public class MonthlyTicketMoreFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, used as the context for network loads and for switching to the instructions
     * fragment.
     */
    private TicketActivity ticketActivity;
    private int comicId;
    private String comicAuthorUrlTag;
    private View rootView;
    private U17DraweeView authorHeader;
    private RadioGroup ticketCountGroup;
    private RadioButton ticketOneRadio;
    private RadioButton ticketTwoRadio;
    private RadioButton ticketThreeRadio;
    private EditText commentEdit;
    private MaterialTextView donateOkButton;
    private TextView rewardTitle;
    private NewU17LoadingLayout loadingLayout;
    /**
     * Count returned when no radio button is checked; at 0 it makes donate show the "cannot
     * donate" toast.
     */
    private int defaultTicketCount = 0;
    /**
     * Avatar edge length in pixels, derived from 60 dp in onCreate.
     */
    private int avatarSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a TicketActivity, and the arguments bundle must be set
        // before onCreate runs.
        ticketActivity = (TicketActivity) getActivity();
        comicId = getArguments().getInt("comic_id");
        comicAuthorUrlTag = getArguments().getString("comic_author_url_tag");
        avatarSize = ContextUtil.dpToPx(getActivity(), 60.0F);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monthly_ticket_more, container, false);
        // rootView must be assigned first because initViews and findView look views up through it.
        initViews();
        return rootView;
    }

    private void initViews() {
        initToolbar();
        loadingLayout = (NewU17LoadingLayout) findView(R.id.id_monthly_ticket_loading_layout);
        // On a load error the layout's retry action re-runs the same reward query.
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                loadRewardData();
            }
        });
        rewardTitle = (TextView) findView(R.id.id_reward_ticket_title);
        authorHeader = (U17DraweeView) findView(R.id.id_donate_author_header);
        commentEdit = (EditText) findView(R.id.id_monthly_ticket_donate_comment);
        ticketThreeRadio = (RadioButton) findView(R.id.id_monthly_ticket_3);
        ticketTwoRadio = (RadioButton) findView(R.id.id_monthly_ticket_2);
        ticketOneRadio = (RadioButton) findView(R.id.id_monthly_ticket_1);
        ticketCountGroup = (RadioGroup) findView(R.id.id_donate_monthly_ticket_count);
        donateOkButton = (MaterialTextView) findView(R.id.id_monthly_ticket_donate_ok);

        // The author tag is used directly as the image source, requested at avatarSize and cached
        // under the given path.
        ImageRequest imageRequest = new ImageRequest(comicAuthorUrlTag, avatarSize, "/u17phone/cache/photo");
        AbstractDraweeController controller = U17App.getInstance().getU17DraweeController()
                .setImageRequest(imageRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        authorHeader.setController(controller);
        donateOkButton.setOnClickListener(this);
        // When the comment box has scrollable text, the parent is told not to intercept touches so
        // the box scrolls itself; on ACTION_UP interception is allowed again.
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canEditTextScroll((EditText) v)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's own handling, so typing and
                // cursor placement still work.
                return false;
            }
        });
        loadRewardData();
    }

    /**
     * Compares laid-out text height with the visible area. Example: layout 300 px, view 120 px,
     * padding 20 px gives an extent of 100 and a difference of 200, so at scrollY 0 it returns
     * true since 0 < 199. When the text is shorter than the box the difference is negative, and at
     * scrollY 0 it returns false.
     */
    private boolean canEditTextScroll(EditText tv) {
        if (tv == null) {
            return false;
        }
        int scrollY = tv.getScrollY();
        int scrollRange = tv.getLayout().getHeight();
        int scrollExtent = tv.getHeight() - tv.getCompoundPaddingTop() - tv.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Shows the loading state, then fills the title and updates the radio buttons from the
     * server's given (rewardnum) and remaining (votenum) counts.
     */
    private void loadRewardData() {
        loadingLayout.showLoading();
        GsonVolleyLoaderFactory.create(ticketActivity, U17NetCfg.getRewardTicketUrl(ticketActivity, comicId),
                RewardTicketData.class).load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RewardTicketData>() {
            @Override
            public void onSuccess(RewardTicketData data) {
                loadingLayout.showContent();
                rewardTitle.setText(String.format("当前作品打赏过%d张月票,还可以再打赏%d张,周六日打赏月票双倍", data.rewardnum, data.votenum));
                updateTicketButtons(data.votenum);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                loadingLayout.showErrorByCode(errCode);
            }
        }, ticketActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the request code matches the PayActivity launch in donate and that
        // screen returns result 291, so the refreshed coin state is reflected.
        if (requestCode == 4097 && resultCode == 291) {
            loadRewardData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Flow: zero tickets shows a toast; a price above the user's coins opens PayActivity;
     * otherwise the donation is submitted with the comment text.
     */
    private void donate(int comicId, int nums) {
        if (nums == 0) {
            showToast("您已经无法打赏月票了");
        } else if (getTicketPrice() > U17UserCfg.getUser().getCoin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 2);
            // Shortfall passed to the pay screen in hundreds, plus one. Example: price 1200 and
            // 350 coins gives 850 / 100 = 8, plus 1 = 9.
            bundle.putInt("coin_cost_tag", ((getTicketPrice() - U17UserCfg.getUser().getCoin()) / 100) + 1);
            Intent intent = new Intent(getActivity(), PayActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4097);
        } else {
            final LoadingDialog dialog = new LoadingDialog(ticketActivity, "", "服务器请求失败，请稍候刷新");
            dialog.show();
            String content = "";
            // Sends an empty comment when the box or its text is missing.
            if (commentEdit != null && commentEdit.getText() != null) {
                content = commentEdit.getText().toString();
            }
            GsonVolleyLoaderFactory.create(ticketActivity, U17NetCfg.getRewardTicketSubmitUrl(ticketActivity, comicId, nums, content),
                    RewardTicketResultData.class).load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RewardTicketResultData>() {
                @Override
                public void onSuccess(RewardTicketResultData data) {
                    // The returned user replaces the stored one, so later coin checks in donate
                    // use the post-donation balance.
                    U17UserCfg.setUser(data.getUser());
                    // This title omits the weekend note shown after the initial load.
                    rewardTitle.setText(String.format("当前作品打赏过%d张月票，还可以再打赏%d张", data.getRewardnum(), data.getVotenum()));
                    updateTicketButtons(data.getVotenum());
                    commentEdit.setText("");
                    dialog.showState(1);
                    dialog.setMessage(String.format("打赏月票成功，当月获得月票%d张", data.getMonthTicket()));
                    dialog.setOkClickListener(new LoadingDialog.OnOKClickListener() {
                        @Override
                        public void onOk() {
                            dialog.dismiss();
                            // The activity finishes 200 ms after the dialog is dismissed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().finish();
                                }
                            }, 200);
                        }
                    });
                    // Other screens listening on EventBus receive the new comment item and the
                    // month's ticket total for this comic.
                    EventBus.getDefault().post(new NewCommentEvent(data.commentItemRD, comicId));
                    EventBus.getDefault().post(new NewTicketEvent(data.getMonthTicket(), comicId));
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    dialog.showState(2);
                }
            }, ticketActivity);
        }
    }

    /**
     * Price of the checked option; with nothing checked it returns 0, which never exceeds the coin
     * balance.
     */
    private int getTicketPrice() {
        int price = 0;
        switch (ticketCountGroup.getCheckedRadioButtonId()) {
            case R.id.id_monthly_ticket_1:
                price = 666;
                break;
            case R.id.id_monthly_ticket_2:
                price = 1200;
                break;
            case R.id.id_monthly_ticket_3:
                price = 1666;
                break;
        }
        return price;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_monthly_ticket_donate_ok:
                // The count comes from the checked radio button, falling back to
                // defaultTicketCount.
                donate(comicId, getSelectedTicketCount());
                break;
            // Opens the instructions fragment through the host activity.
            case R.id.toolbar_subTitle:
                ticketActivity.showFragment(MonthlyTicketInInstructionsFragment.class.getName(), true, null);
                break;
        }
    }

    private int getSelectedTicketCount() {
        int number = 0;
        switch (ticketCountGroup.getCheckedRadioButtonId()) {
            case R.id.id_monthly_ticket_1:
                number = 1;
                break;
            case R.id.id_monthly_ticket_2:
                number = 2;
                break;
            case R.id.id_monthly_ticket_3:
                number = 3;
                break;
            default:
                number = defaultTicketCount;
        }
        return number;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.mipmap.icon_back);
        }
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("打赏月票");
        TextView subTitle = (TextView) toolbar.findViewById(R.id.toolbar_subTitle);
        subTitle.setText("");
    }

    /**
     * Disables options above the remaining count and preselects one ticket when any remain. At 0
     * all are disabled and the check is cleared, so donate receives 0. A count of 3 changes no
     * enabled state, and any value above 3 leaves the buttons untouched.
     */
    private void updateTicketButtons(int votenum) {
        switch (votenum) {
            case 0:
                ticketThreeRadio.setEnabled(false);
                ticketTwoRadio.setEnabled(false);
                ticketOneRadio.setEnabled(false);
                ticketCountGroup.clearCheck();
                break;
            case 1:
                ticketThreeRadio.setEnabled(false);
                ticketTwoRadio.setEnabled(false);
                ticketOneRadio.setChecked(true);
                break;
            case 2:
                ticketThreeRadio.setEnabled(false);
                ticketOneRadio.setChecked(true);
                break;
            case 3:
                ticketOneRadio.setChecked(true);
                break;
        }
    }
}
