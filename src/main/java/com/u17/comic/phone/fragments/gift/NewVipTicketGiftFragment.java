/*
 * Shows the monthly-ticket voting panel of a gift dialog, lets the user pick an amount, and sends
 * it through a GiftPresenter that reports back through the GiftFragmentListener callbacks. The
 * GiftDialogData passed in the fragment arguments decides which layout is shown, which amounts are
 * enabled and pre-selected, and which hint appears. Each option click sets selectedTicketNum,
 * which the donate button sends. After a gift is sent or a PayEvent arrives, the counts are
 * refreshed and updateTicketState rebuilds the options. onCreate must run before onViewCreated,
 * because it reads the layout flag.
 */
package com.u17.comic.phone.fragments.gift;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.dialog.GiftMessageDialog;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GiftResultData;
import com.u17.loader.entitys.TicketItem;
import com.u17.loader.entitys.giftDialog.GiftDialogData;
import com.u17.loader.entitys.giftDialog.GiftTicketData;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.utils.event.PayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every ticket option, the more-tickets link and the donate button;
 * canVote and selectedTicketNum together decide what a donate click does.
 */
public class NewVipTicketGiftFragment extends BaseFragment implements
		View.OnClickListener, GiftFragmentListener {

	public static final String TAG = "testVipTicket";

	private EditText giftMessageInput;

	private RadioButton ticket1Button;
	private RadioButton ticket2Button;
	private RadioButton ticket3Button;
	private RadioButton ticket10Button;
	private RadioButton ticketAllButton;

	private TextView donateButton;
	private BasePayActivity payActivity;
	private GiftPresenter presenter;
	private UserEntity user;
	private GiftMessageDialog messageDialog;

	/**
	 * Kept so that showTipDialog can skip creating a second dialog while one is still showing.
	 */
	private FreezeUserInfoDialog tipDialog;
	/**
	 * The ticket counts are overwritten in place after each gift, and the whole object is replaced
	 * after a payment reload.
	 */
	private GiftDialogData dialogData;
	private TextView ticketNumberText;
	private int comicId;
	private RadioGroup monthlyTicketGroup;
	private RadioGroup monthlyTicketConfigGroup;
	private TextView moreTicketText;
	/**
	 * Set only in onClick, so it stays 0 until an option has been clicked, either by the user or
	 * by clickButton.
	 */
	private int selectedTicketNum;

	/**
	 * 为 true 时显示带 10 张和全部选项的月票布局
	 */
	private boolean useConfigLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payActivity = (BasePayActivity) getActivity();
		// Registered here so that paySuccess receives PayEvent; onDestroy removes the
		// registration.
		EventBus.getDefault().register(this);
		if (getArguments() != null) {
			dialogData = getArguments().getParcelable(
					"gift_dialog_data");
		}
		if (dialogData != null) {
			comicId = Integer.valueOf(dialogData.comicId);
			if (dialogData.ticket != null) {
				// Must be known before onViewCreated, because initViews uses it to choose between
				// the two radio groups.
				useConfigLayout = dialogData.ticket.votedPageType;
			}
		}
		presenter = new GiftPresenter(this);
		presenter.setActivity(payActivity);
	}

	public GiftPresenter getPresenter() {
		return presenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_new_vip_ticket_gift, container,
				false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Must precede updateTicketState, whose clickButton calls reach onClick only once a
		// listener is bound.
		initListeners();
		updateTicketState();
	}

	/**
	 * Starts from a clean state each time: it re-enables every button and clears both groups, then
	 * disables and pre-selects options by voteNum, and finally sets the hint and the bold ticket
	 * count.
	 */
	private void updateTicketState() {
		if (dialogData == null) {
			return;
		}
		GiftTicketData giftTicketData = dialogData.ticket;
		if (giftTicketData == null) {
			return;
		}
		user = UserManager.getCurrentUser();
		enableAllTickets();
		// Reset so that an earlier zero-vote state does not linger; only the voteNum 0 branch sets
		// it again.
		canVote = false;
		// update ui
		if (monthlyTicketGroup.getVisibility() == View.VISIBLE) {
			monthlyTicketGroup.clearCheck();
		}
		if (monthlyTicketConfigGroup.getVisibility() == View.VISIBLE) {
			monthlyTicketConfigGroup.clearCheck();
		}

		switch (giftTicketData.voteNum) {
			// Every option is disabled and donate posts a GiftVoteEvent, except for a non-VIP user
			// under voteMaxNum: that user sees the VIP prompt, and with canVote false a donate
			// click calls sendGift.
			case 0: {
				setButtonEnabled(ticket1Button, false);
				setButtonEnabled(ticket2Button, false);
				setButtonEnabled(ticket3Button, false);
				setButtonEnabled(ticket10Button, false);
				setButtonEnabled(ticketAllButton, false);
				canVote = true;
				if (giftTicketData.votedTicketNum < giftTicketData.voteMaxNum) {
					if (user != null && user.isUserBelongVip()) {
						donateButton.setText("去打赏");
					} else {
						canVote = false;
						donateButton.setText("月票不足，开通VIP得月票");
					}
				} else if (giftTicketData.votedTicketNum >= giftTicketData.voteMaxNum) {
					if (giftTicketData.userTicket > 0) {
						donateButton.setText("已达本月上限，去打赏");
					} else {
						donateButton.setText("去打赏");
					}
				}
				break;
			}
			case 1: {
				setButtonChecked(ticket1Button, true);
				clickButton(ticket1Button);
				setButtonEnabled(ticket2Button, false);
				setButtonEnabled(ticket3Button, false);
				setButtonEnabled(ticket10Button, false);
				setButtonEnabled(ticketAllButton, false);
				break;
			}
			// Options above the amount are disabled; for example, voteNum 2 checks option 2, keeps
			// 1 and all enabled, and disables 3 and 10.
			case 2:
				setButtonChecked(ticket2Button, true);
				clickButton(ticket2Button);
				setButtonEnabled(ticket3Button, false);
				setButtonEnabled(ticket10Button, false);
				break;
			case 3:
				setButtonChecked(ticket3Button, true);
				clickButton(ticket3Button);
				setButtonEnabled(ticket10Button, false);
				break;
			case 10:
				setButtonChecked(ticket10Button, true);
				clickButton(ticket10Button);
				break;
			default:
				// From 4 to 9, option 3 is pre-selected and 10 is disabled; above 10, option 1 is
				// pre-selected. Negative values match no branch and leave nothing checked.
				if (giftTicketData.voteNum > 3 && giftTicketData.voteNum < 10) {
					setButtonChecked(ticket3Button, true);
					setButtonEnabled(ticketAllButton, true);
					clickButton(ticket3Button);
					setButtonEnabled(ticket10Button, false);
				} else if (giftTicketData.voteNum > 10) {
					setButtonChecked(ticket1Button, true);
					clickButton(ticket1Button);
					setButtonEnabled(ticketAllButton, true);
				}
				break;
		}
		// Runs after clickButton, so the hint follows voteNum rather than the pre-selected amount:
		// voteNum 7 pre-selects 3 (hint index 1) but ends on index 2.
		updateHint(giftTicketData.voteNum);

		String ticketStr = "我的月票：" + giftTicketData.userTicket;
		// Start 5 is the prefix length, so only the number is styled; userTicket 12 gives a
		// 7-character string with the span on characters 5 to 7.
		ticketNumberText.setText(buildTicketText(ticketStr, 5, ticketStr.length()));
	}

	/**
	 * Returns null when end passes the string length, which leaves the TextView empty.
	 */
	private SpannableString buildTicketText(String str, int start, int end) {
		if (end > str.length()) {
			return null;
		}

		SpannableString ss = new SpannableString(str);
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
				.getColor(R.color.color_353535));
		ss.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		StyleSpan ts = new StyleSpan(Typeface.BOLD);
		ss.setSpan(ts, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

	private void enableAllTickets() {
		setButtonEnabled(ticket1Button, true);
		setButtonEnabled(ticket2Button, true);
		setButtonEnabled(ticket3Button, true);
		setButtonEnabled(ticket10Button, true);
		setButtonEnabled(ticketAllButton, true);
	}

	/**
	 * The null checks matter, because in the default layout ticket10Button and ticketAllButton are
	 * never looked up.
	 */
	private void setButtonEnabled(RadioButton btn, boolean enabled) {
		if (btn != null) {
			btn.setEnabled(enabled);
		}
	}

	private void setButtonChecked(RadioButton btn, boolean checked) {
		if (btn != null) {
			btn.setChecked(checked);
		}
	}

	/**
	 * callOnClick runs the bound listener, so a pre-selection updates selectedTicketNum, the
	 * donate text and the hint just as a tap would.
	 */
	private void clickButton(RadioButton btn) {
		if (btn != null) {
			btn.callOnClick();
		}
	}

	private void bindButton(RadioButton btn) {
		if (btn != null) {
			btn.setOnClickListener(this);
		}
	}


	private void initListeners() {
		bindButton(ticket1Button);
		bindButton(ticket2Button);
		bindButton(ticket3Button);
		bindButton(ticket10Button);
		bindButton(ticketAllButton);
		moreTicketText.setOnClickListener(this);
		donateButton.setOnClickListener(this);
		// Opens a dialog instead of taking direct input; the submitted text is stored as the
		// field's hint, and the donate click falls back to that hint when the field is empty.
		giftMessageInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				messageDialog = new GiftMessageDialog(getActivity());
				if (TextUtils.isEmpty(giftMessageInput.getText().toString())) {
					messageDialog.setMessage(giftMessageInput.getHint().toString(), 0);
				} else {
					messageDialog.setMessage(giftMessageInput.getText().toString(), 1);
				}
				messageDialog.setListener(new GiftMessageDialog.OnSubmitListener() {
					@Override
					public void onSubmit(EditText editText) {
						if (editText != null) {
							if (!TextUtils.isEmpty(editText.getText())) {
								giftMessageInput.setHint(editText.getText());
							} else {
								giftMessageInput.setHint(editText.getHint());
							}
						}
					}
				});
				messageDialog.show();
			}
		});
	}

	private void initViews(View root) {
		moreTicketText = (TextView) root.findViewById(R.id.tv_gift_more_ticket);
		ticketNumberText = (TextView) root.findViewById(R.id.tv_ticket_number);
		monthlyTicketGroup = (RadioGroup) root.findViewById(R.id.id_gift_monthly_ticket_layout);
		monthlyTicketConfigGroup = (RadioGroup) root.findViewById(R.id.id_gift_monthly_ticket_layout_config);

		// Always looked up in monthlyTicketGroup, so in the config layout this button belongs to
		// the hidden group.
		ticket2Button = (RadioButton) monthlyTicketGroup
				.findViewById(R.id.id_monthly_ticket_2);

		// Only one group is visible; the 10 and all buttons exist only in the config group.
		if (!useConfigLayout) {
			monthlyTicketGroup.setVisibility(View.VISIBLE);
			monthlyTicketConfigGroup.setVisibility(View.GONE);
			ticket1Button = (RadioButton) monthlyTicketGroup
					.findViewById(R.id.id_monthly_ticket_1);
			ticket3Button = (RadioButton) monthlyTicketGroup
					.findViewById(R.id.id_monthly_ticket_3);

		} else {
			monthlyTicketConfigGroup.setVisibility(View.VISIBLE);
			monthlyTicketGroup.setVisibility(View.GONE);
			ticket1Button = (RadioButton) monthlyTicketConfigGroup
					.findViewById(R.id.id_monthly_ticket_1);
			ticket3Button = (RadioButton) monthlyTicketConfigGroup
					.findViewById(R.id.id_monthly_ticket_3);
			ticket10Button = (RadioButton) monthlyTicketConfigGroup
					.findViewById(R.id.id_monthly_ticket_10);
			ticketAllButton = (RadioButton) monthlyTicketConfigGroup
					.findViewById(R.id.id_monthly_ticket_all);
		}

		giftMessageInput = (EditText) root.findViewById(R.id.ev_send_gift_msg);
		donateButton = (TextView) root.findViewById(R.id.id_monthly_ticket_donate_ok);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_gift_more_ticket: {
				EventBus.getDefault().post(new GiftVoteEvent(1));
				break;
			}
			case R.id.id_monthly_ticket_1: {
				selectedTicketNum = 1;
				ticket1Button.setChecked(true);
				updateDonateButtonText("月票不足，开通VIP得月票", "投月票");
				updateHint(selectedTicketNum);
				break;
			}
			case R.id.id_monthly_ticket_2: {
				selectedTicketNum = 2;
				ticket2Button.setChecked(true);
				updateDonateButtonText("月票不足，开通VIP得月票", "投月票");
				updateHint(selectedTicketNum);
				break;
			}
			case R.id.id_monthly_ticket_3: {
				selectedTicketNum = 3;
				ticket3Button.setChecked(true);
				updateDonateButtonText("月票不足，开通VIP得月票", "投月票");
				updateHint(selectedTicketNum);
				break;
			}
			case R.id.id_monthly_ticket_10: {
				selectedTicketNum = 10;
				ticket10Button.setChecked(true);
				updateDonateButtonText("月票不足，开通VIP得月票", "投月票");
				updateHint(selectedTicketNum);
				break;
			}
			case R.id.id_monthly_ticket_all: {
				// Sends the whole voteNum; for example, 25 tickets when voteNum is 25.
				selectedTicketNum = dialogData.ticket.voteNum;
				ticketAllButton.setChecked(true);
				updateDonateButtonText("月票不足，开通VIP得月票", "投月票");
				updateHint(selectedTicketNum);
				break;
			}
			case R.id.id_monthly_ticket_donate_ok: {
				// True only after a zero-vote state, so donate posts GiftVoteEvent(1) instead of
				// sending.
				if (canVote) {
					EventBus.getDefault().post(new GiftVoteEvent(1));
				} else {
					String msg = giftMessageInput.getText().toString();
					// The hint may come from updateHint or from the message dialog.
					if (TextUtils.isEmpty(msg)) {
						msg = giftMessageInput.getHint().toString();
					}
					getPresenter().sendGift(comicId, 1, -1, selectedTicketNum, msg, 0);
				}
				break;
			}
		}
	}


	private boolean canVote;

	/**
	 * Picks one of six descriptions: below 3 gives index 0, exactly 3 gives 1, up to 10 gives 2,
	 * up to 50 gives 3, up to 100 gives 4, and above 100 gives 5. Lists with fewer than six
	 * entries are ignored, so get stays in range.
	 */
	private void updateHint(int selectedVoteNum) {
		if (dialogData == null) {
			return;
		}
		if (CommonUtil.isEmptyList(dialogData.ticketDescList)) {
			return;
		}
		if (dialogData.ticketDescList.size() < 6) {
			return;
		}
		if (selectedVoteNum < 3) {
			giftMessageInput.setHint(dialogData.ticketDescList.get(0));

		} else if (selectedVoteNum == 3) {
			giftMessageInput.setHint(dialogData.ticketDescList.get(1));

		} else if (selectedVoteNum <= 10) {
			giftMessageInput.setHint(dialogData.ticketDescList.get(2));

		} else if (selectedVoteNum <= 50) {
			giftMessageInput.setHint(dialogData.ticketDescList.get(3));

		} else if (selectedVoteNum <= 100) {
			giftMessageInput.setHint(dialogData.ticketDescList.get(4));

		} else if (selectedVoteNum > 100) {
			giftMessageInput.setHint(dialogData.ticketDescList.get(5));

		}
	}

	/**
	 * VIP users always get the enough text. Others get it only when their ticket count covers
	 * selectedTicketNum: 2 tickets with 3 selected gives the not-enough text. A missing user
	 * always gets the not-enough text.
	 */
	private void updateDonateButtonText(String ticket_not_enough, String ticket_enough) {
		String text;
		if (!isVipUser()) {
			if (user != null) {
				if (user.getTicket() < selectedTicketNum) {
					text = ticket_not_enough;
				} else {
					text = ticket_enough;
				}
			} else {
				text = ticket_not_enough;
			}
		} else {
			text = ticket_enough;
		}
		donateButton.setText(text);

	}

	/**
	 * Reads the current user on each call rather than the cached user field; VIP here means group
	 * value 1 with a vip status other than 4.
	 */
	private boolean isVipUser() {
		return UserManager.getCurrentUser() != null ?
				(UserManager.getCurrentUser().getGroupUser() == 1
						&& UserManager.getCurrentUser().getVipStatus() != 4)
				: false;
	}

	@Override
	public void openVipPage(int openVipComicId) {
		// These callbacks may arrive after the fragment has left its activity.
		if(!isAdded()) {
			return;
		}
		if (payActivity.isProgressDialogShowing()) {
			payActivity.hideLoading();
		}
		Bundle bundle = new Bundle();
		// Differs from openRechargePage only in ui_tag: 3 here and 0 there.
		bundle.putInt("ui_tag", 3);
		bundle.putInt("open_vip_comic_id_tag", comicId);
		bundle.putString("from", fromPage);
		BasePayActivity.startPayWithBundle(payActivity, bundle);
	}

	@Override
	public void openRechargePage() {
		if(!isAdded()) {
			return;
		}
		if (payActivity.isProgressDialogShowing()) {
			payActivity.hideLoading();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("ui_tag", 0);
		bundle.putInt("open_vip_comic_id_tag", comicId);
		bundle.putString("from", fromPage);
		BasePayActivity.startPayWithBundle(payActivity, bundle);
	}

	@Override
	public void onGiftSent(GiftResultData result) {
		int userId = UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getUserId() : 0;
		// Runs before the isAdded check, so tracking happens even after detachment.
		TrackUtil.trackEventWithParams("app_touyuepiao", new Object[] {
				"manhua_id_var", String.valueOf(comicId),
				"manhua_type_var", dialogData.comicName,
				"yuepiao_amount_var", String.valueOf(result.addTicketNum),
				"yaoqibi_amount_var", 0,
				"RMB_var", 0,
				"userId_var", String.valueOf(userId)});
		if(!isAdded()) {
			return;
		}

		if (payActivity.isProgressDialogShowing()) {
			payActivity.hideLoading();
		}
		TicketItem ticket = null;
		if (dialogData != null && dialogData.ticketList != null && dialogData.ticketList.size() > 0) {
			ticket = dialogData.ticketList.get(0);
		}
		// The server's added count wins when it is positive; otherwise the selected amount is
		// shown.
		int ticketNum = selectedTicketNum;
		if (result != null && result.addTicketNum > 0) {
			ticketNum = result.addTicketNum;
		}
		if (ticket != null) {
			payActivity.showPayInfoDialog(ticket.getTicketImg(),
					ticket.getTicketTitle(),
					ticket.getTicketDescription(),
					ticketNum, comicId,
					result.currentDesc,result.currentRank,result.addTicketNum);
		}

		// Must precede updateTicketState, which reads these counts from dialogData.ticket.
		applyTicketResult(result);
		updateTicketState();
	}

	private void applyTicketResult(GiftResultData result) {
		if (dialogData == null || result == null) {
			return;
		}
		if (dialogData.ticket != null) {
			dialogData.ticket.voteNum = result.voteNum;
			dialogData.ticket.userTicket = result.userTicket;
			dialogData.ticket.votedTicketNum = result.votedTicketNum;
		}
	}

	@Override
	public void onPayFailed(int status, String msg) {
		if(!isAdded()) { return; }
		if (payActivity.isProgressDialogShowing()) {
			payActivity.hideLoading();
		}
		// For status -2, VIP users get a GiftVoteEvent and others the recharge page, and nothing
		// happens when no user is cached; any other status shows msg or a default toast.
		if (status == -2) {
			if (user != null) {
				if (user.isUserBelongVip()) {
					EventBus.getDefault().post(new GiftVoteEvent(1));
				} else {
					openRechargePage();
				}
			}
		} else {
			showToast(TextUtils.isEmpty(msg) ? "打赏失败！" : msg);
		}
	}

	@Override
	public void checkFrozenDay() {
		// On success the day count is shown, on error -1 is shown, and a null response shows
		// nothing.
		String url = ApiUrls.getFrozenDayUrl(payActivity);
		ResponseLoaderFactory.createLoader(payActivity, url,
				FrozenDayData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {

			@Override
			public void onSuccess(FrozenDayData responseData) {
				if (responseData == null) {
					return;
				}
				showTipDialog(responseData.getDay());
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				showTipDialog(-1);
			}

		}, this);
	}

	/**
	 * Does nothing while the activity is finishing or a dialog is showing; a day of 0 or below
	 * uses the variant without a day count.
	 */
	private void showTipDialog(int day) {
		if (payActivity.isFinishing()) {
			return;
		}
		if (tipDialog != null && tipDialog.isShowing()) {
			return;
		}
		if (day <= 0) {
			tipDialog = new FreezeUserInfoDialog(payActivity);
		} else {
			tipDialog = new FreezeUserInfoDialog(payActivity, day);
		}
		tipDialog.show();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void paySuccess(PayEvent event) {
		if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
			return;
		}
		reloadGiftDialog();
	}

	/**
	 * The new data is adopted only when dialogData was already set, and its userTicket is replaced
	 * by the current user's ticket count before the options are rebuilt.
	 */
	private void reloadGiftDialog() {
		String url = ApiUrls.getGiftDialogUrl(getContext(), comicId);
		ResponseLoaderFactory.createLoader(getContext(), url,
				GiftDialogData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<GiftDialogData>() {
			@Override
			public void onSuccess(GiftDialogData data) {
				if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
					return;
				}
				if (data == null) { return; }
				if (dialogData != null) {
					dialogData = data;
					int id = UserManager.getCurrentUser().getTicket();
					dialogData.ticket.userTicket = id;
				}
				updateTicketState();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
					return;
				}
			}
		}, getContext());
	}


	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


}
