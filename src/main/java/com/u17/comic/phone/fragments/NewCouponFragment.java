/*
 * Shows the user's coupons as a two-tab pager of CouponListFragment pages, one for limited
 * vouchers and one for read vouchers, under a title bar with back, redeem-code, usage-history and
 * points-mall actions. Arguments read in onCreate supply the per-tab counts, plus the mall URL and
 * tip text that the click handlers use later. The base pager calls getPageDefinitions and
 * createFragment to build the pages and setupViewPager to build the tabs. After that, each tab's
 * custom view is a TextView whose color and weight follow selectedTab. Dialog results come back
 * through onRestoreState, which swaps the redeem dialog for a result dialog or closes that result
 * dialog.
 */
package com.u17.comic.phone.fragments;

import app.callback.StateRestoreListener;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.commonui.dialog.SingleButtonNormalDialog;
import com.u17.commonui.dialog.VoucherExchangeDialog;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.VoucherExchangeEntity;
import com.u17.loader.entitys.VoucherTotalData;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.RefreshUserData;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 优惠券
 */
public class NewCouponFragment extends BaseMdPagerFragment implements StateRestoreListener {
    private TextView tv_title;

    private TextView tv_top_right;

    private TextView tv_use_coupon_to_have;

    private TextView tv_use_coupon_history;

    private ImageView iv_back;

    /**
     * Result dialog shown after a successful redemption; it is created on the first success and
     * reused with new text afterwards.
     */
    private SingleButtonNormalDialog exchangeDialog;

    /**
     * Redeem-code input dialog, created lazily on the first click of the top-right action and
     * reused on later clicks.
     */
    private VoucherExchangeDialog voucherExchangeDialog;
    /**
     * Points-mall page URL from the arguments; when it is empty, the mall click shows a toast
     * instead.
     */
    private String exchangeUrl;
    /**
     * Source of the counts shown in the tab titles; when it is null, both counts are 0.
     */
    private VoucherTotalData voucherData;
    /**
     * Overwritten by each createFragment call, so it holds the type of the last page built.
     */
    private String voucherType;
    /**
     * Index of the highlighted tab; it starts at 0, so the first tab is styled as selected when
     * the tabs are built.
     */
    private int selectedTab = 0;
    /**
     * Toast text for the mall click when no URL is set; when it is empty, a fixed message is used
     * instead.
     */
    private String tipMessage;
    /**
     * Cached root, so createCustomRoot inflates the layout only once.
     */
    private ViewGroup mRoot;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them voucherData, exchangeUrl and tipMessage stay null,
        // which gives zero counts and the default toast.
        if (getArguments() != null) {
            voucherData = getArguments().getParcelable("data");
            exchangeUrl = getArguments().getString(WalletFragment.KEY_INTEGRAL_URL);
            tipMessage = getArguments().getString(WalletFragment.KEY_INTEGRAL_INFO);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two colors are the same unselected and selected colors that createTabView and
        // refreshTabStyles apply to the custom tab views.
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#353535"));
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_top_right = (TextView) view.findViewById(R.id.tv_top_right);
        tv_use_coupon_history = (TextView) view.findViewById(R.id.tv_use_coupon_history);
        tv_use_coupon_to_have = (TextView) view.findViewById(R.id.tv_use_coupon_to_have);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_title.setText("优惠券");
        tv_top_right.setText("兑换码");
        // Back is handed to the host activity unless the host is already finishing.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MineSecondActivity) getActivity()).onBackPressed();
                }
            }
        });
        tv_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The dialog gets this fragment as its listener, so its results arrive in
                // onRestoreState; addContentView runs before every show, not only the first.
                if (voucherExchangeDialog == null) {
                    voucherExchangeDialog = new VoucherExchangeDialog(getActivity(), "使用兑换码", "请输入兑换码");
                    voucherExchangeDialog.setListener(NewCouponFragment.this);
                }
                voucherExchangeDialog.addContentView();
                voucherExchangeDialog.show();
            }
        });
        tv_use_coupon_history.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the usage history inside the same host, passing voucherTag useVoucher and
                // a title to CouponDetailsFragment; nothing happens when the host is not a
                // MineSecondActivity.
                if (getActivity() != null && getActivity() instanceof MineSecondActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putString("voucherTag", "useVoucher");
                    bundle.putString("title", "优惠券使用记录");
                    ((MineSecondActivity) getActivity()).showFragment(CouponDetailsFragment.class.getName(), true, bundle);

                }
            }
        });
        tv_use_coupon_to_have.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A non-empty URL opens the mall in a web page with a toolbar; otherwise a toast
                // shows tipMessage, or a fixed notice when tipMessage is empty too.
                if (!TextUtils.isEmpty(exchangeUrl)) {
                    U17HtmlActivity.startWithToolbar(getActivity(), exchangeUrl, "积分商城");
                } else {
                    if (TextUtils.isEmpty(tipMessage)) {
                        showToast("积分商城即将上线，敬请期待~");
                    } else {
                        showToast(tipMessage);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //签到成功
        if (requestCode == 0x0a && resultCode == Activity.RESULT_OK){
            TrackUtil.trackEvent("app_qiandao");
            // client_sign is set to 1 only when a user is logged in; with no user the tracking
            // event is still sent.
            if (UserManager.getCurrentUser() != null){
                UserManager.getCurrentUser().setClient_sign(1);
            }
        }
    }

    @Override
    public void onRestoreState(Bundle data) {
        // Every non-null result first resets ComicPreLoadManager and posts RefreshUserData, even
        // when the fragment is no longer attached; only the dialog handling below is skipped in
        // that case.
        if (data != null) {
            ComicPreLoadManager.getInstance().reset();
            EventBus.getDefault().post(new RefreshUserData());
            String key = data.getString("key");
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            // A redemption result with an entity closes the input dialog and shows the returned
            // message in the result dialog, reusing it through updateTexts after the first time; a
            // missing entity leaves both dialogs as they are.
            if ("dialog_exchange_voucher_activate".equals(key)) {
                VoucherExchangeEntity entity = data.getParcelable("entity");
                if (entity != null) {
                    voucherExchangeDialog.dismiss();
                    if (exchangeDialog == null) {
                        exchangeDialog = new SingleButtonNormalDialog(getActivity(), "恭喜您", entity.getMsg(), "好哒");
                        exchangeDialog.setListener(this);
                    } else {
                        exchangeDialog.updateTexts(entity.getMsg(), "好哒");
                    }
                    exchangeDialog.show();
                }
            }
            // The result dialog's own key closes it; a null dialog means none has been shown yet.
            if (SingleButtonNormalDialog.normalDialogKey.equals(key)) {
                if (exchangeDialog != null) {
                    exchangeDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected ViewGroup createCustomRoot() {
        // Inflating only when mRoot is null makes every later call return the same root view.
        if (mRoot == null) {
            mRoot = (ViewGroup) View.inflate(getActivity(), R.layout
                    .fragment_new_coupon, null);
        }
        return mRoot;
    }


    @Override
    protected void setupViewPager() {
        // Custom tab views can only be built after the base class has created the tabs.
        super.setupViewPager();
        setupTabViews();
    }

    /**
     * Sets up the custom tab views
     */
    private void setupTabViews() {
        // Tabs whose custom view is already a TextView are skipped, so a repeated setup keeps the
        // existing views and their styles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && !(tab.getCustomView() instanceof TextView)) {
                View tabView = createTabView(tab, i);
                tab.setCustomView(tabView);
            }
        }
    }

    /**
     * create view for 'TabData'
     *
     * @param tab tab
     * @return textView
     */
    private View createTabView(TabLayout.Tab tab, int position) {
        // The inner TextView, not the inflated layout, is returned and becomes the tab's custom
        // view; setupTabViews, updateTabCount and refreshTabStyles all depend on the custom view
        // being a TextView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_textview, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(tab.getText());
        textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int color;
        int typeFaceStyle;
        // The initial style comes from selectedTab; later changes go through refreshTabStyles.
        if (position != selectedTab) {
            color = Color.parseColor("#999999");
            typeFaceStyle = Typeface.NORMAL;
        } else {
            color = Color.parseColor("#353535");
            typeFaceStyle = Typeface.BOLD;
        }
        textView.setTextColor(color);
        textView.setTextSize(17);
        // The plain title is replaced by the counted title; for example, position 1 with
        // read_voucher_num 12 gives the read-voucher title followed by two spaces and (12).
        textView.setText(formatTabTitle(tab.getText(), getVoucherCount(position)));
        textView.setTypeface(Typeface.defaultFromStyle(typeFaceStyle));
        textView.setText(styleTabText(textView.getText()));
        return textView;
    }

    /**
     * Requires text of at least three characters, because the first three characters are treated
     * as the title and get 17sp while the count suffix gets 12sp. For example, a three-character
     * title plus "  (12)" is 9 characters long, so it gets spans 0 to 3 and 3 to 9.
     */
    private SpannableString styleTabText(CharSequence text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 17)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 12)), 3, text.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    /**
     * Counts above 999 are capped in the label: 1200 gives "  (999+)", while 999 gives "  (999)".
     */
    private String formatTabTitle(CharSequence title, int i) {
        if (i > 999) {
            return title + "  (999+)";
        }
        return title + "  (" + i + ")";
    }

    /**
     * get voucher count info from entity
     *
     * @param position current tab position
     * @return voucher count
     */
    private int getVoucherCount(int position) {
        // Position 0 maps to the limited-voucher count and every other position to the
        // read-voucher count, matching the type chosen in createFragment; with no data the count
        // is 0.
        int count = 0;
        if (voucherData != null) {
            if (position == 0) {
                count = voucherData.limited_voucher_num;
            } else {
                count = voucherData.read_voucher_num;
            }
        }
        return count;
    }


    @Override
    protected BaseMdPagerFragment.TabInfo[] getPageDefinitions() {
        // Order matters: createFragment and getVoucherCount treat index 0 as the limited-voucher
        // page and index 1 as the read-voucher page.
        return new BaseMdPagerFragment.TabInfo[]{
                new BaseMdPagerFragment.TabInfo("借阅卷", CouponListFragment.class),
                new BaseMdPagerFragment.TabInfo("阅读券", CouponListFragment.class)
        };
    }

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment;
        if (position == 0) {
            voucherType = "limited_voucher";
        } else {
            voucherType = "read_voucher";
        }
        // Both tabs use the same page class; only voucherType differs between them.
        fragment = CouponListFragment.newInstance(0, voucherType);
        onFragmentCreated(fragment);
        return fragment;
    }

    @Override
    protected void onTabChanged(int position) {
        // selectedTab is stored before restyling because refreshTabStyles and, later,
        // updateTabCount read it.
        selectedTab = position;
        refreshTabStyles();
    }

    /**
     * params[0] is the new count for the currently selected tab. The title is rewritten only when
     * that count differs from the one in voucherData, which is never updated here, so the
     * comparison is always against the count from the arguments. The new text is a plain string
     * and carries no size spans from styleTabText.
     */
    public void updateTabCount(int[] params) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
        View view = tab.getCustomView();
        if (view instanceof TextView) {
            int count = getVoucherCount(selectedTab);
            if (count != params[0]) {
                ((TextView) view).setText(formatTabTitle(tabLayout.getTabAt(selectedTab).getText(), params[0]));
            }
        }
    }

    private void refreshTabStyles() {
        // Every tab is restyled, not just the old and new ones: the selected tab gets the #353535
        // color in bold, and all others get #999999 in normal weight.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i != selectedTab) {
                ((TextView) tabLayout.getTabAt(i).getCustomView()).setTextColor(Color.parseColor("#999999"));
                ((TextView) tabLayout.getTabAt(i).getCustomView()).setTypeface(Typeface.defaultFromStyle(Typeface
                        .NORMAL));
            } else {
                ((TextView) tabLayout.getTabAt(selectedTab).getCustomView()).setTextColor(Color.parseColor("#353535"));
                ((TextView) tabLayout.getTabAt(selectedTab)
                        .getCustomView()).setTypeface(Typeface.defaultFromStyle
                        (Typeface.BOLD));
            }
        }
    }

    @Override
    public boolean hasCustomRoot() {
        return false;
    }
}
