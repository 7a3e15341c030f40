/*
 * Lets a logged-in user give one to three monthly tickets to a comic, with an optional comment. As
 * soon as the view is created, it loads the user's vote counts for the comic from the arguments'
 * comic id. It fills three count fields and enables only the ticket buttons the remaining count
 * allows. The confirm button reads the checked button and posts the vote with the comment. On
 * success it saves the new ticket total to the stored user, refreshes the counts, and broadcasts
 * comment and ticket events on EventBus. After the user acknowledges the dialog, it closes the
 * activity. Both network callbacks write into views bound in initViews, so initViews must run
 * before loadVoteInfo.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.u17.loader.entitys.VoteTicketData;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.models.UserEntity;
import com.u17.utils.ContextUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MonthlyTicketFragment extends BaseFragment implements View.OnClickListener {
    private TicketActivity ticketActivity;
    /**
     * Stored user read once in onCreate; its ticket count is overwritten and saved after a
     * successful vote.
     */
    private UserEntity user;
    private int comicId;
    private String comicAuthorUrlTag;
    private View rootView;
    private U17DraweeView authorHeader;
    private EditText commentInput;
    private TextView donateCount;
    private TextView donateRemainder;
    private TextView monthlyTicketTotal;
    private RadioGroup ticketCountGroup;
    private RadioButton ticketThreeButton;
    private RadioButton ticketTwoButton;
    private RadioButton ticketOneButton;
    private TextView moreButton;
    private MaterialTextView donateOkButton;
    private NewU17LoadingLayout loadingLayout;

    /**
     * Author avatar size in pixels, from 60dp, passed to the image request in initViews.
     */
    private int thumbnailSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticketActivity = (TicketActivity) getActivity();
        user = U17UserCfg.getUser();
        // Both values come from the fragment arguments, so the fragment must be created with a
        // Bundle holding "comic_id" and "comic_author_url_tag". The same Bundle is forwarded
        // unchanged to the "more" screen.
        comicId = getArguments().getInt("comic_id");
        comicAuthorUrlTag = getArguments().getString("comic_author_url_tag");
        thumbnailSize = ContextUtil.dp2px(getActivity(), 60.0F);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monthly_ticket_fragment, container, false);
        initViews();
        // The request starts as soon as the views exist; the count fields stay as inflated until
        // onSuccess fills them.
        loadVoteInfo();
        return rootView;
    }

    private void initViews() {
        initToolbar();
        loadingLayout = (NewU17LoadingLayout) findView(R.id.id_monthly_ticket_loading_layout);
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                // Retrying shows the spinner again and repeats the same info request.
                loadingLayout.showLoading();
                loadVoteInfo();
            }
        });
        authorHeader = (U17DraweeView) findView(R.id.id_donate_author_header);
        commentInput = (EditText) findView(R.id.id_monthly_ticket_donate_comment);
        donateCount = (TextView) findView(R.id.id_donate_count);
        donateRemainder = (TextView) findView(R.id.id_donate_remainder);
        monthlyTicketTotal = (TextView) findView(R.id.id_monthly_ticket_total);
        ticketCountGroup = (RadioGroup) findView(R.id.id_donate_monthly_ticket_count);
        ticketThreeButton = (RadioButton) findView(R.id.id_monthly_ticket_3);
        ticketTwoButton = (RadioButton) findView(R.id.id_monthly_ticket_2);
        ticketOneButton = (RadioButton) findView(R.id.id_monthly_ticket_1);
        moreButton = (TextView) findView(R.id.id_monthly_ticket_more);
        donateOkButton = (MaterialTextView) findView(R.id.id_monthly_ticket_donate_ok);

        ImageRequest authorHeaderImageRequest = new ImageRequest(comicAuthorUrlTag, thumbnailSize, "/u17phone/cache/photo");
        AbstractDraweeController authorHeaderDraweeController =
                U17App.getInstance().getU17DraweeController()
                        .setImageRequest(authorHeaderImageRequest)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();
        authorHeader.setController(authorHeaderDraweeController);
        donateOkButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // When the comment text overflows its box, the parent is told not to take the touch, so a
        // drag scrolls the text instead of the page; the block is lifted on ACTION_UP. Returning
        // false lets the EditText still handle the event itself.
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isScrollable((EditText) v)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    // Whether the text of the comment box is taller than its visible area and can scroll
    private boolean isScrollable(EditText editText) {
        if (editText != null) {
            int offset = editText.getScrollY();
            int scrollY = editText.getLayout().getHeight() -
                    (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
            return scrollY != 0 && (offset > 0 || offset < scrollY - 1);
        }
        return false;
    }

    /**
     * Fetches the vote info for comicId. On success it fills the log count, remaining count and
     * ticket total and sets the buttons from the remaining count. Any error closes the whole
     * activity.
     */
    private void loadVoteInfo() {
        GsonVolleyLoaderFactory.createObjectLoader(ticketActivity, U17NetCfg.getVoteTicketInfoUrl(ticketActivity, comicId), VoteTicketData.class)
                .load(new GsonVolleyLoaderForObject.GsonLoaderCallback<VoteTicketData>() {

                    @Override
                    public void onSuccess(VoteTicketData voteTicketData) {
                        loadingLayout.showContent();
                        donateCount.setText(voteTicketData.voteLogNum + "");
                        donateRemainder.setText(voteTicketData.voteNum + "");
                        monthlyTicketTotal.setText(voteTicketData.ticketNum + "");
                        updateTicketButtons(voteTicketData.voteNum);
                    }

                    @Override
                    public void onError(int i, String s) {
                        ticketActivity.finish();
                    }
                }, ticketActivity);
    }

    /**
     * Disables the buttons for counts above voteNum and checks the one-ticket button. For example,
     * with 2 left, only the three button is disabled. At 0, all are disabled and the check is
     * cleared, so getSelectedTicketCount returns 0 and donate refuses. Values outside 0 to 3 match
     * no case and leave the buttons as they were.
     */
    private void updateTicketButtons(int voteNum) {
        switch (voteNum) {
            case 0: {
                ticketThreeButton.setEnabled(false);
                ticketTwoButton.setEnabled(false);
                ticketOneButton.setEnabled(false);
                ticketCountGroup.clearCheck();
                break;
            }
            case 1: {
                ticketThreeButton.setEnabled(false);
                ticketTwoButton.setEnabled(false);
                ticketOneButton.setChecked(true);
                break;
            }
            case 2: {
                ticketThreeButton.setEnabled(false);
                ticketOneButton.setChecked(true);
                break;
            }
            case 3: {
                ticketOneButton.setChecked(true);
                break;
            }
        }
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_monthly_ticket_more:
                ticketActivity.showFragment(MonthlyTicketMoreFragment.class.getName(), true, getArguments());
                break;
            case R.id.id_monthly_ticket_donate_ok:
                // The count comes from whichever radio button is checked at click time, not from
                // the last loaded remaining count.
                donate(comicId, getSelectedTicketCount(), commentInput.getText().toString());
                break;
            case R.id.toolbar_subTitle:
                ticketActivity.showFragment(MonthlyTicketInInstructionsFragment.class.getName(), true, null);
                break;
        }
    }

    /**
     * Maps the checked radio id to 1, 2 or 3. With nothing checked, the group reports no id, so no
     * case matches and 0 is returned.
     */
    private int getSelectedTicketCount() {
        int ticketCount = 0;
        switch (ticketCountGroup.getCheckedRadioButtonId()) {
            case R.id.id_monthly_ticket_1: {
                ticketCount = 1;
                break;
            }
            case R.id.id_monthly_ticket_2: {
                ticketCount = 2;
                break;
            }
            case R.id.id_monthly_ticket_3: {
                ticketCount = 3;
                break;
            }
        }
        return ticketCount;
    }

    private void donate(final int comicId, int ticketCount, String comment) {
        // A count of 0 stops here with a toast; no dialog is shown and no request is sent.
        if (ticketCount == 0) {
            showToast("您已经无法投月票了");
            return;
        }
        // A null or empty comment becomes "", so the posted "comment" parameter is always present.
        if (TextUtils.isEmpty(comment)) {
            comment = "";
        }
        // One dialog object serves the whole call: it is shown now, switched to state 1 on success
        // or state 2 on error, and dismissed from its OK button.
        final LoadingDialog loadingDialog = new LoadingDialog(ticketActivity, "", "服务器请求失败，请稍候刷新");
        loadingDialog.show();
        GsonVolleyLoaderForObject loaderForObject =
                GsonVolleyLoaderFactory.createObjectLoader(ticketActivity, U17NetCfg.getVoteTicketUrl(ticketActivity, comicId, ticketCount), VoteTicketData.class);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("comment", comment);

        loaderForObject.loadWithParams(new GsonVolleyLoaderForObject.GsonLoaderCallback<VoteTicketData>() {
            @Override
            public void onSuccess(VoteTicketData voteTicketData) {
                // The response can arrive after the fragment is detached; returning early avoids
                // touching views or the activity that are gone.
                if (!isAdded()) {
                    return;
                }
                // The server's ticket total replaces the stored user's value and is saved, so
                // other screens reading U17UserCfg see the new total.
                user.setTicket(voteTicketData.ticketNum);
                U17UserCfg.saveUser(user);

                donateCount.setText(voteTicketData.voteLogNum + "");
                donateRemainder.setText(voteTicketData.voteNum + "");
                monthlyTicketTotal.setText(voteTicketData.ticketNum + "");
                updateTicketButtons(voteTicketData.voteNum);
                commentInput.setText("");
                loadingDialog.showState(1);
                // The message shows month_ticket, the comic's ticket count this month as returned
                // by the server.
                loadingDialog.setMessage(String.format("投月票成功，当月获得月票%s张", voteTicketData.month_ticket));
                loadingDialog.setOkClickListener(new LoadingDialog.OnOKClickListener() {
                    @Override
                    public void onOk() {
                        loadingDialog.dismiss();
                        // The activity is finished 200 ms after the dialog is dismissed rather
                        // than in the same call.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().finish();
                            }
                        }, 200);
                    }
                });
                // Subscribers receive the new comment item and the parsed monthly ticket count for
                // this comic; month_ticket is a string, hence ContextUtil.parseInt.
                EventBus.getDefault().post(new NewCommentEvent(voteTicketData.commentItemRD, comicId));
                EventBus.getDefault().post(new NewTicketEvent(ContextUtil.parseInt(voteTicketData.month_ticket), comicId));
            }

            @Override
            public void onError(int i, String s) {
                if (!isAdded()) {
                    return;
                }
                // On failure only the dialog state changes; the fragment stays open, and the
                // checked count and comment are kept for another try.
                loadingDialog.showState(2);
            }
        }, ticketActivity, null, params);
    }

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
        title.setText("打赏月票");
        TextView right = (TextView) toolbar.findViewById(R.id.toolbar_subTitle);
        // The subtitle is emptied and given no listener here, so the toolbar_subTitle case in
        // onClick is never reached from this screen.
        right.setText("");
    }
}
