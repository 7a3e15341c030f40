/*
 * Shows a screen for buying coins, where the user picks a preset amount from a server-loaded grid
 * or types an amount in yuan, then starts payment through the hosting PayActivity. The
 * recharge-list and ad requests run in parallel, and the loading layout shows content only once
 * both flags say they have finished. Three things can change `amount`: the grid callback, the text
 * watcher on the amount field and the plus and minus buttons. Each `setAmount` call rewrites the
 * field and so re-runs the watcher, which resets `amount` and `itemSelected`. The pay click then
 * builds a PayRequest from `amount`, `payType` and `itemSelected`.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.pay.PayRequest;
import com.u17.comic.phone.adapters.RechargeAdapter;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.models.UserEntity;
import com.u17.utils.ContextUtil;
import com.u17.utils.GoToHelper;
import com.u17.utils.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as both the click listener for every control bound in bindListeners and the grid's
 * item-select listener, so the `amount`, `payType` and `itemSelected` fields are shared by all
 * these entry points.
 */
public class RechargeFragment extends BasePayFragment implements View.OnClickListener, RechargeAdapter.OnItemSelectListener {
    private View rootView;
    private CheckBox aliPayCheck;
    private CheckBox wxPayCheck;
    /**
     * Starts as "wechat", so initViews checks that box first. The pay click only accepts a
     * non-empty value.
     */
    private String payType = "wechat";   //支付方式
    /**
     * Price in yuan. The coin count shown and sent is always this value times 100, so 10 gives
     * 1000 coins.
     */
    private int amount = 10;   //充值金额
    private RelativeLayout aliPayLayout;
    private RelativeLayout wxPayLayout;
    private RelativeLayout phonePayLayout;
    private TextView payOkButton;
    private TextView coinWayHint;
    private EditText amountEdit;
    private ImageView minusButton;
    private ImageView plusButton;
    private TextView coinNumText;
    private TextView userNameText;
    private TextView accountBalanceText;
    private UserEntity user;
    /**
     * Argument key that holds the starting amount. A missing key makes getInt return 0.
     */
    public static final String COIN_COST_TAG = "coin_cost_tag";
    private NewU17LoadingLayout loadingLayout;
    private RecyclerView rechargeList;
    private TextView listTitle;
    private View listDivider;
    private U17DraweeView adView;
    private RelativeLayout qqPayLayout;
    private CheckBox qqPayCheck;
    private RechargeAdapter adapter;
    /**
     * Both flags must be true before the loading layout switches to content. A failed recharge
     * load leaves its flag false, so the error view stays up.
     */
    private boolean rechargeLoaded = false;
    private boolean adLoaded = false;
    /**
     * True when `amount` came from a grid item rather than typing or the buttons. It is passed to
     * PayRequest and picks which analytics event fires.
     */
    private boolean itemSelected = false;

    public static final int MODE_COIN = 1;
    public static final int MODE_VIP = 2;

    /**
     * Reads the starting amount and the "from" value from the arguments before onCreateView runs,
     * because initViews relies on `amount` and `user`.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            amount = bundle.getInt(COIN_COST_TAG);
            fromPage = bundle.getString("from");
        }
        user = U17UserCfg.getUser();
    }

    /**
     * Listeners are bound only after initViews has looked up every view they attach to.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coin_recharge, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    /**
     * Looks up the views, shows the current account and balance, and then starts both network
     * loads.
     */
    private void initViews() {
        initToolbar();
        loadingLayout = (NewU17LoadingLayout) findViewById(R.id.loading_layout);
        adView = (U17DraweeView) findViewById(R.id.pay_recharge_ad);
        rechargeList = (RecyclerView) findViewById(R.id.pay_recharge_list);
        listTitle = (TextView) findViewById(R.id.pay_recharge_list_title);
        listDivider = findViewById(R.id.pay_recharge_list_divider);


        aliPayCheck = (CheckBox) findViewById(R.id.id_vip_ali_pay);
        wxPayCheck = (CheckBox) findViewById(R.id.id_vip_wx_pay);
        qqPayCheck = (CheckBox) findViewById(R.id.id_vip_qq_pay);
        wxPayLayout = (RelativeLayout) findViewById(R.id.id_open_vip_wx_layout);
        aliPayLayout = (RelativeLayout) findViewById(R.id.id_open_vip_ali_layout);
        qqPayLayout = (RelativeLayout) findViewById(R.id.id_open_vip_qq_layout);
        phonePayLayout = (RelativeLayout) findViewById(R.id.id_open_vip_phone_layout);
        amountEdit = (EditText) findViewById(R.id.open_vip_recharge_amount_num);
        minusButton = (ImageView) findViewById(R.id.open_vip_recharge_amount_num_minus);
        plusButton = (ImageView) findViewById(R.id.open_vip_recharge_amount_num_plus);
        userNameText = (TextView) findViewById(R.id.pay_recharge_user_name);
        accountBalanceText = (TextView) findViewById(R.id.pay_recharge_account_balance);
        coinNumText = (TextView) findViewById(R.id.open_vip_recharge_coin_num);
        //取消支付宝自动选择的方案
        findViewById(R.id.id_vip_ali_pay_auto_switch).setVisibility(View.GONE);
        findViewById(R.id.id_vip_coin_pay_line).setVisibility(View.VISIBLE);
        findViewById(R.id.id_vip_ali_pay_line).setVisibility(View.GONE);
        coinWayHint = (TextView) findViewById(R.id.recharge_coin_way_hint);
        payOkButton = (TextView) findViewById(R.id.open_vip_pay_ok);

        // Syncs the checkboxes with the default `payType` before the user touches anything.
        selectPayType(payType);
        phonePayLayout.setVisibility(View.GONE);
        userNameText.setText(buildUserText("当前账号：" + user.getNickname()));
        accountBalanceText.setText(buildBalanceText());
        // Retry re-runs both loads, not only the one that failed.
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        loadData();
    }

    /**
     * Starts both requests again, and each one resets its own ready flag.
     */
    private void loadData() {
        // Cancels pending requests in the shared queue whose tag is the hosting activity, so
        // responses from an earlier round don't land alongside the new ones.
        VolleySingleton.getInstance(U17AppCfg.getContext()).getRequestQueue().cancelAll(getActivity());
        loadRechargeList();
        loadAd();
    }

    /**
     * Shows the loading view, fetches the preset list and decides between grid mode and manual
     * mode.
     */
    private void loadRechargeList() {
        rechargeLoaded = false;
        loadingLayout.showLoading();
        String url = U17NetCfg.getRechargeListUrl(getActivity());
        GsonVolleyLoaderFactory.createListLoader(getActivity(), url, RechargeItem.class).load(new GsonVolleyLoaderForList.GsonListLoaderCallback<RechargeItem>() {
            @Override
            public void onSuccess(List<RechargeItem> origin) {
                // Drops the response if the fragment is no longer attached to a live activity,
                // since it is about to touch views.
                if (getPayActivity() == null || getPayActivity().isFinishing() || isDetached()) {
                    return;
                }
                // In grid mode the field is cleared to 0 and the pay button shows the chosen
                // item's price. In manual mode, the else branch, the grid is hidden and `amount`
                // is used directly.
                if (!DataTypeUtils.isEmpty(origin)) {
                    rechargeList.setVisibility(View.VISIBLE);
                    listTitle.setVisibility(View.VISIBLE);
                    listDivider.setVisibility(View.VISIBLE);
                    adapter = new RechargeAdapter(getActivity(), origin);
                    adapter.setOnItemSelectListener(RechargeFragment.this);
                    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                    rechargeList.setLayoutManager(layoutManager);
                    rechargeList.setAdapter(adapter);
                    RechargeItem firstItem = origin.get(0);
                    boolean tag = false;
                    int selectedPos = 0;
                    // Finds the first item the server marks as selected. For items [a,
                    // b(selected), c], selectedPos ends at 1 and firstItem is b. With none marked,
                    // firstItem stays item 0 and selectedPos runs to the list size, so the ternary
                    // below falls back to 0.
                    for (RechargeItem item : origin) {
                        if (item.isSelected()) {
                            tag = true;
                            firstItem = item;
                            break;
                        }
                        selectedPos++;
                    }
                    coinWayHint.setVisibility(View.VISIBLE);
                    adapter.setSelectedPosition(tag ? selectedPos : 0);
                    // Must come before the next lines. Writing "0" fires the text watcher, which
                    // sets `amount` to 0 and `itemSelected` to false, so the real price and flag
                    // are assigned afterwards. Because the watcher sees 0, it leaves the grid
                    // selection in place.
                    setAmount(0);
                    amount = firstItem.getPrice();
                    String price = "立即支付：" + firstItem.getPrice() + " 元";
                    payOkButton.setText(price);
                    itemSelected = true;
                } else {
                    rechargeList.setVisibility(View.GONE);
                    listTitle.setVisibility(View.GONE);
                    listDivider.setVisibility(View.GONE);
                    coinWayHint.setVisibility(View.GONE);
                    // A missing or zero starting argument falls back to 10 here.
                    if (amount <= 0) {
                        amount = 10;
                    }
                    setAmount(amount);
                    String price = "立即支付：" + amount + " 元";
                    payOkButton.setText(price);
                }
                // Counts as done only on success, after the views reflect the result.
                rechargeLoaded = true;
                hideLoadingIfReady();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getPayActivity() == null || getPayActivity().isFinishing() || isDetached()) {
                    return;
                }
                // Keeps the flag false so hideLoadingIfReady cannot replace the error view with
                // content.
                rechargeLoaded = false;
                loadingLayout.showErrorByCode(errorCode);

            }
        }, getActivity());
    }

    /**
     * Loads the banner shown above the form. Any result, even an error or an empty list, marks
     * this half as finished so the page does not wait on it.
     */
    private void loadAd() {
        adLoaded = false;
        String url = U17NetCfg.getAdUrl(getActivity(), 2);
        GsonVolleyLoaderFactory.createListLoader(getActivity(), url, AD.class).load(new GsonVolleyLoaderForList.GsonListLoaderCallback<AD>() {
            @Override
            public void onSuccess(List<AD> originData) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (!DataTypeUtils.isEmpty(originData)) {
                    adView.setVisibility(View.VISIBLE);
                    final AD ad = originData.get(0);
                    // Only the first ad in the list is shown.
                    ImageRequest imageRequest = new ImageRequest(ad.getCover(), -1, "/u17phone/cache/lrucache");
                    AbstractDraweeController controller =
                            U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest)
                                    .setTapToRetryEnabled(false)
                                    .setAutoPlayAnimations(true)
                                    .build();
                    adView.setController(controller);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String cover = ad.getCover();
                            List<U17Map> maps = ad.getMapList();
                            // Tapping navigates only when the ad carries key/value pairs.
                            // Duplicate keys keep the last value, because HashMap.put overwrites.
                            if (!DataTypeUtils.isEmpty(maps)) {
                                HashMap<String, String> paramMap = new HashMap<>();
                                int size = maps.size();
                                for (int i = 0; i < size; i++) {
                                    U17Map map = maps.get(i);
                                    paramMap.put(map.getKey(), map.getVal());
                                }
                                // Only link types 5 and 2 also receive the cover URL among the
                                // navigation parameters.
                                if (ad.getLinkType() == 5 || ad.getLinkType() == 2) {
                                    paramMap.put("cover", cover);
                                }
                                GoToHelper.navigate(getActivity(), ad.getLinkType(), paramMap);
                            }
                        }
                    });
                } else {
                    adView.setVisibility(View.GONE);
                }
                adLoaded = true;
                hideLoadingIfReady();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // A failed ad counts as loaded, so it hides the banner without blocking the page.
                adLoaded = true;
                adView.setVisibility(View.GONE);
                hideLoadingIfReady();
            }
        }, getActivity());
    }

    /**
     * Both callbacks call this, and whichever finishes second shows the content.
     */
    private void hideLoadingIfReady() {
        if (rechargeLoaded && adLoaded && loadingLayout != null)
            loadingLayout.showContent();
    }

    /**
     * Colours the first three characters, the label and colon, in one colour and the rest, the
     * spaces and coin count, in another.
     */
    private SpannableString buildBalanceText() {
        String text = "剩余:  " + user.getCoin();
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_555555)), 0, 3, 0);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_888888)), 3, text.length(), 0);
        return ss;
    }

    /**
     * Writes the amount into the field, puts the cursor at the end and shows amount × 100 coins,
     * so 25 shows "2500". Setting the text fires the watcher, which recomputes `amount` and clears
     * `itemSelected`.
     */
    private void setAmount(int amount) {
        String am = "" + amount;
        amountEdit.setText(am);
        amountEdit.setSelection(am.length());
        SpannableString numSS = buildCoinText("" + (amount * 100) + " 妖气币");
        coinNumText.setText(numSS);
    }

    /**
     * Installs the toolbar as the activity's action bar, with a back arrow and a fixed title. It
     * does nothing if the host is not a PayActivity.
     */
    private void initToolbar() {
        PayActivity activity = getPayActivity();
        if (activity != null) {
            Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
            activity.setSupportActionBar(mToolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                mToolbar.setNavigationIcon(R.mipmap.icon_back);
            }
            //设置标题
            TextView mTitle = (TextView) mToolbar.findViewById(R.id.tvTitle);
            mTitle.setText("充值妖气币");
            mToolbar.findViewById(R.id.btRight).setVisibility(View.GONE);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayActivity activity = getPayActivity();
                    // With at most one back-stack entry this fragment is the only page left, so
                    // the activity is closed. Otherwise just this fragment is popped by its class
                    // name.
                    if (getFragmentManager().getBackStackEntryCount() <= 1) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    } else {
                        if (activity != null && !activity.isFinishing()) {
                            activity.popFragment(RechargeFragment.class.getName());
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks the box whose string matches. A string other than the three known ones leaves all of
     * them unchecked but is still stored.
     */
    private void selectPayType(String type) {
        this.payType = type;
        aliPayCheck.setChecked(type.equals("alipay"));
        wxPayCheck.setChecked(type.equals("wechat"));
        qqPayCheck.setChecked(type.equals("qqpay"));
    }

    /**
     * Looks up views under the inflated root, so it must not be called before onCreateView has set
     * rootView.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Wires the pay-method rows, the pay button, the plus and minus buttons and the amount field
     * to onClick, and adds the watcher that parses typed input.
     */
    private void bindListeners() {
        aliPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        qqPayLayout.setOnClickListener(this);
        payOkButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        amountEdit.setOnClickListener(this);
        // Every text change, including those made by setAmount, passes through afterTextChanged
        // and sets `amount`, the pay-button text and the coin text.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input means an amount of 0.
                String tmp = editable.toString().trim();
                if (TextUtils.isEmpty(tmp)) {
                    amount = 0;
                } else {
                    // The first pattern accepts only digits. The second spots a leading zero,
                    // which is stripped below.
                    Pattern pattern = Pattern.compile("^\\d+$");
                    Matcher matcher = pattern.matcher(tmp);
                    Pattern patternZero = Pattern.compile("^0+\\d*$");
                    Matcher matcherZero = patternZero.matcher(tmp);
                    if (matcher.find()) {
                        // Digit strings too long for an int, such as "99999999999", throw here and
                        // end up as 0 with a message.
                        try {
                            amount = Integer.parseInt(tmp);
                        } catch (NumberFormatException e) {
                            showToast("输入金额异常");
                            amount = 0;
                        }
                        // Clamps to 9999. Calling setText again re-enters this watcher, which then
                        // parses "9999" and stops because it is no longer above the limit.
                        if (amount > 9999) {
                            amountEdit.setText("9999");
                            amount = 9999;
                            showToast("充值金额不能大于9999");
                            amountEdit.setSelection(("" + amount).length());
                        } else {
                            // Normalises leading zeros: "007" becomes 7 and is rewritten as "7",
                            // and "00" becomes "0". The re-entered call stops because the new text
                            // is a single "0" or has no leading zero.
                            if (matcherZero.find() && tmp.length() > 1) {
                                amountEdit.setText("" + amount);
                                amountEdit.setSelection(("" + amount).length());
                            }
                        }
                    } else {
                        // Non-digit input such as "1a" sets the amount to 0 and shows a message.
                        amount = 0;
                        showToast("请输入正确的充值数量");
                    }
                }
                // A non-zero typed amount clears the grid highlight. A zero keeps it, yet
                // `itemSelected` below is cleared in both cases.
                if (amount != 0) {
                    if (adapter != null) {
                        adapter.setSelectedPosition(-1);
                    }
                }
                itemSelected = false;
                payOkButton.setText("立即支付：" + amount + " 元");
                coinNumText.setText(buildCoinText((amount * 100) + " 妖气币"));
            }
        });
    }

    /**
     * Colours every character except the last in the first colour and the final character in the
     * second.
     */
    private SpannableString buildPriceText(String src) {
        SpannableString ss = new SpannableString(src);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_FF6000)), 0, ss.length() - 1, 0);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_555555)), ss.length() - 1, ss.length(), 0);
        return ss;
    }

    /**
     * Colours everything except the last three characters, the coin unit, in the first colour. The
     * space before the unit falls in the first span.
     */
    private SpannableString buildCoinText(String src) {
        SpannableString ss = new SpannableString(src);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_FF6000)), 0, ss.length() - 3, 0);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_888888)), ss.length() - 3, ss.length(), 0);
        return ss;
    }

    /**
     * The first five characters are the account label and colon. The rest, the nickname, gets the
     * second colour.
     */
    private SpannableString buildUserText(String src) {
        SpannableString ss = new SpannableString(src);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_555555)), 0, 5, 0);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_888888)), 5, ss.length(), 0);
        return ss;
    }

    /**
     * Pay-method rows switch `payType` and log an analytics event. The plus and minus buttons and
     * a tap on the field drop the grid highlight, since the amount is now being chosen by hand.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_open_vip_wx_layout:
                selectPayType("wechat");
                MobclickAgent.onEvent(getContext(), "v3_fillmoney_wx_click");
                break;
            case R.id.id_open_vip_ali_layout:
                selectPayType("alipay");
                MobclickAgent.onEvent(getContext(), "v3_fillmoney_zfb_click");
                break;
            case R.id.id_open_vip_qq_layout:
                selectPayType("qqpay");
                MobclickAgent.onEvent(getContext(), "v3_fillmoney_qq_click");
                break;
            case R.id.open_vip_pay_ok:
                // Checks run in order: a logged-in user, a pay type, network access, a PayActivity
                // host and then a positive amount.
                if (U17UserCfg.getUser() == null) {
                    showToast("请您登录后再来");
                } else if (TextUtils.isEmpty(payType))
                    showToast("请选择支付方式");
                else if (!ContextUtil.isNetworkConnected(getActivity())) {
                    NoNetworkDialog dialog = new NoNetworkDialog(getActivity());
                    dialog.show();
                } else {
                    PayActivity activity = getPayActivity();
                    if (activity != null) {
                        if (amount <= 0) {
                            showToast("请输入正确的充值数量");
                            return;
                        }
                        // Sends amount × 100 as the coin count and `amount` as the price, so a
                        // 30-yuan choice requests 3000 coins.
                        activity.payWithOrder(new PayRequest("coin", amount * 100, amount, payType, false, itemSelected, 0, ""));
                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("payType", payType);
                        MobclickAgent.onEvent(getContext(), "my_fillmoney_recharge_type_click_V3", paramMap);
                        HashMap<String, String> paramMap1 = new HashMap<>();
                        paramMap1.put("Amount", "" + amount);
                        MobclickAgent.onEvent(getContext(), "my_fillmoney_recharge_count_click_V3", paramMap1);
                        // The analytics event tells grid purchases apart from typed or adjusted
                        // amounts.
                        if (itemSelected) {
                            MobclickAgent.onEvent(getContext(), "v3_fillmoney_appoint_click");
                        } else {
                            MobclickAgent.onEvent(getContext(), "v3_fillmoney_other_click");
                        }
                    }
                }
                break;
            // Does nothing when the field is empty. Otherwise it lowers the amount by one but
            // never below 1.
            case R.id.open_vip_recharge_amount_num_minus:
                if (adapter != null) {
                    adapter.setSelectedPosition(-1);
                }
                String s = amountEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    // Starting from 1, or from 0 after invalid input, shows the minimum message
                    // instead of decrementing.
                    if (amount > 1) {
                        amount--;
                        setAmount(amount);
                        payOkButton.setText("立即支付：" + amount + " 元");
                    } else {
                        showToast("充值金额不能小于1");
                    }
                }
                break;
            // Adds 10 and clamps at 9999, so 9995 becomes 9999 with a message.
            case R.id.open_vip_recharge_amount_num_plus:
                if (adapter != null) {
                    adapter.setSelectedPosition(-1);
                }
                // Builds on the current `amount`, which is 0 after empty or invalid input, so the
                // next value is 10.
                amount = amount + 10;
                if (amount > 9999) {
                    amount = 9999;
                    showToast("充值金额不能大于9999");
                }
                setAmount(amount);
                payOkButton.setText("立即支付：" + amount + " 元");
                break;
            // Tapping the field to type clears the grid highlight at once.
            case R.id.open_vip_recharge_amount_num:
                if (adapter != null) {
                    adapter.setSelectedPosition(-1);
                }
                break;
        }

    }

    /**
     * Called by the adapter when a grid cell is chosen, and it follows the same order as the
     * initial grid load.
     */
    @Override
    public void onItemSelected(int pos, RechargeItem item) {
        // Writing 0 first lets the watcher run its reset. The price and `itemSelected = true` are
        // then set afterwards so the watcher cannot overwrite them.
        setAmount(0);
        amount = item.getPrice();
        String price = "立即支付：" + item.getPrice() + " 元";
        payOkButton.setText(price);
        // Closes the keyboard in case the user had been typing before picking a preset.
        hideKeyboard(getActivity(), amountEdit);
        itemSelected = true;
    }

    /**
     * Looks up the input-method service by its string name, which equals
     * Context.INPUT_METHOD_SERVICE. A null service or view is skipped, and any exception while
     * hiding is ignored.
     */
    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService("input_method");
        if (imm != null && view != null) {
            try {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }
}
