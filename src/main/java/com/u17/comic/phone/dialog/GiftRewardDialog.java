/*
 * A full-screen dialog fragment for giving gifts to one comic. It loads the dialog data for
 * comicId, then fills in the cover, a shortened title and a three-page pager with matching tabs.
 * onCreate reads the arguments and registers with EventBus. onViewCreated binds the views and
 * listeners and starts the load. A successful load binds the data and picks the start page, while
 * a failed one shows an error state that retries when tapped. Selecting a page resizes the pager
 * and changes the title, a GiftVoteEvent switches the page, and tapping the background dismisses
 * the dialog. onDestroy unregisters from EventBus.
 */
package com.u17.comic.phone.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.CustomPageStateLayout;
import com.u17.comic.phone.custom_ui.NoScrollViewPager;
import com.u17.comic.phone.fragments.gift.GiftVoteEvent;
import com.u17.comic.phone.fragments.gift.NewCoinTicketGiftFragment;
import com.u17.comic.phone.fragments.gift.NewOtherGiftFragment;
import com.u17.comic.phone.fragments.gift.NewVipTicketGiftFragment;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.giftDialog.GiftDialogData;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import com.u17.loader.imageloader.ResizeImageRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftRewardDialog extends DialogFragment implements
        TabLayout.OnTabSelectedListener,
        View.OnClickListener {

    public static final String TAG = "testGiftDialog";

    private TextView titleView;

    private U17DraweeView coverView;

    private TabLayout tabLayout;

    private NoScrollViewPager viewPager;

    private LinearLayout contentLayout;

    private CustomPageStateLayout pageStateLayout;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Argument keys read in onCreate. Missing arguments leave comicId at 0 and the requested page
     * at 0.
     */
    public static final String ARG_COMIC_ID = "comic_id";

    public static final String ARG_SELECT_PAGE = "select_page";

    private int comicId;

    /**
     * Requested start page. onSuccess treats it as a preference that the loaded data can override.
     */
    private int selectedPage = 0;

    private GiftDialogData data;

    /**
     * Pixel heights computed in onCreate from 348, 400 and 296 dp: content height before the first
     * page change, the pager on page 2, and the pager on the other pages.
     */
    private int contentHeight;

    private int tallHeight;

    private int normalHeight;

    private ImageView helpView;
    private View parentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_gift_reward);
        setCancelable(true);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        contentHeight = DensityUtils.dip2px(getContext(), 348f);
        normalHeight = DensityUtils.dip2px(getContext(), 296f);
        tallHeight = DensityUtils.dip2px(getContext(), 400f);
        if (getArguments() != null) {
            comicId = getArguments().getInt(ARG_COMIC_ID);
            selectedPage = getArguments().getInt(ARG_SELECT_PAGE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog's dismiss listener is replaced here, so the fragment's own onDismiss is
        // called first to keep the DialogFragment's dismissal handling, and then the caller's
        // listener runs.
        if (dismissListener != null) {
            final DialogInterface.OnDismissListener listener = dismissListener;
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GiftRewardDialog.this.onDismiss(dialog);
                    listener.onDismiss(dialog);
                }
            });
        }

        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets the layout draw its own backdrop, and the dim
            // flag darkens what lies behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            DisplayMetrics metrics = new DisplayMetrics();
            if (getActivity() != null) {
                WindowManager wm = getActivity().getWindowManager();
                if (wm != null) {
                    wm.getDefaultDisplay().getMetrics(metrics);
                    WindowManager.LayoutParams lp = window.getAttributes();

                    // The window fills the screen in both directions, so parentView covers the
                    // whole area and catches taps outside the content.
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;

                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                    window.setAttributes(lp);

                }
            }
        }
    }

    /**
     * Takes effect only if it is set before onStart runs.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before content is added, which is why it happens
        // here before the layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_gift_reward, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before listeners and before the load, because both the listeners and the
        // load callbacks use these fields.
        bindViews(view);
        bindListeners();
        loadGiftData();
    }

    /**
     * The pager has 3 pages, so page 3 or higher is ignored.
     */
    public void setCurrentPage(int page) {
        if (page < 3) {
            viewPager.setCurrentItem(page);
        }
    }

    private void loadGiftData() {
        pageStateLayout.showLoading();

        String url = ApiUrls.getGiftDialogUrl(getContext(), comicId);

        GsonVolleyLoaderForObject<GiftDialogData> loader =
                ResponseLoaderFactory.createLoader(getContext(), url, GiftDialogData.class);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<GiftDialogData>() {
            @Override
            public void onSuccess(GiftDialogData resultEntry) {

                // The callback can arrive after the fragment has left its activity. In that case
                // the views are not touched.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }

                if (resultEntry == null) {
                    pageStateLayout.showEmpty();
                    return;
                }

                data = resultEntry;
                // bindData installs the pager adapter, so it must run before the start page is
                // set.
                bindData();

                pageStateLayout.showContent();

                // Examples: requesting page 0 when ticket.voteNum is 0 opens page 1, and
                // requesting page 1 when coinTicket.userCoin is 0 opens page 0. Requesting page 2,
                // or having a null section for the requested page, keeps the requested page.
                if (selectedPage == 0) {
                    if (data.ticket != null) {
                        if (data.ticket.voteNum == 0) {
                            setCurrentPage(1);
                        } else {
                            setCurrentPage(0);
                        }
                    } else {
                        setCurrentPage(selectedPage);
                    }
                } else if (selectedPage == 1) {
                    if (data.coinTicket != null) {
                        if (data.coinTicket.userCoin == 0) {
                            setCurrentPage(0);
                        } else {
                            setCurrentPage(1);
                        }
                    } else {
                        setCurrentPage(selectedPage);
                    }
                }else{
                    setCurrentPage(selectedPage);
                }

            }

            @Override
            public void onError(int errorCode, String message) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }

                // The state layout's error listener, set in bindListeners, retries the load.
                pageStateLayout.showError(errorCode);
            }
        }, getContext());
    }

    private void bindListeners() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Switches the content back to wrap_content, so that the pager height chosen below
                // decides the layout instead of the fixed contentHeight set in bindData.
                contentLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();

                if (position == 2) {
                    params.height = tallHeight;
                } else {
                    params.height = normalHeight;
                }

                // Pages exist only after bindData has run, so data is set here. A name longer than
                // 5 chars is cut to its first 5 chars plus "...", so a 7-char name shows 5 chars
                // and the ellipsis.
                String comicName = data.comicName;

                if (data.comicName.length() > 5) {
                    comicName = data.comicName.substring(0, 5) + "...";
                }

                // Pages 0 and 1 share one title form, and page 2 uses the other.
                switch (position) {
                    case 0:
                    case 1:
                        titleView.setText("为《" + comicName + "》送月票");
                        break;
                    case 2:
                        titleView.setText("为《" + comicName + "》送礼物");
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadGiftData();
            }
        });

        // The help icon, the background and the state layout all go through onClick.
        helpView.setOnClickListener(this);
        parentView.setOnClickListener(this);
        pageStateLayout.setOnClickListener(this);
    }

    private void bindData() {

        // The cover is requested only when a URL is present, passing a size of 121dp in pixels.
        if (!TextUtils.isEmpty(data.cover)) {
            ResizeImageRequest request = new ResizeImageRequest(data.cover, DensityUtils.dip2px(getContext(), 121f), AppConfig.COVER_IMAGE_OPTION);
            AbstractDraweeController controller = coverView.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            coverView.setController(controller);
        }

        String comicName = data.comicName;

        if (data.comicName.length() > 5) {
            comicName = data.comicName.substring(0, 5) + "...";
        }

        // This runs before onSuccess picks the start page, so the title follows the page shown
        // now, and onPageSelected updates it after any change.
        int currentPage = viewPager.getCurrentItem();

        if (currentPage == 2) {
            titleView.setText("为《" + comicName + "》送礼物");
        } else {
            titleView.setText("为《" + comicName + "》送月票");
        }


        // A new adapter is made on each successful load. It uses the child fragment manager, so
        // the pages belong to this dialog.
        GiftPagerAdapter adapter = new GiftPagerAdapter(getChildFragmentManager(), data);
        viewPager.setAdapter(adapter);


        // Builds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        // Holds the content at 348dp until the first page change switches it to wrap_content.
        contentLayout.getLayoutParams().height = contentHeight;

    }


    private void bindViews(View view) {

        pageStateLayout = view.findViewById(R.id.page_state_layout);

        // The state layout is given a fixed height of 520dp in pixels.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 520f)
        );

        pageStateLayout.setLayoutParams(params);

        pageStateLayout.setLayoutHeight(520);
        contentLayout = view.findViewById(R.id.ll_gift_reward);
        titleView = view.findViewById(R.id.tv_gift_reward_title);
        coverView = view.findViewById(R.id.iv_comic_cover);
        tabLayout = view.findViewById(R.id.tl_gift_reward);
        viewPager = view.findViewById(R.id.fvp_gift_reward);
        helpView = view.findViewById(R.id.iv_gift_help);
        parentView = view.findViewById(R.id.parent_view);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The help icon opens GiftHelpDialog, and a tap on the background or the state layout
        // closes this dialog.
        int id = v.getId();
        if (id == R.id.iv_gift_help) {
            new GiftHelpDialog(getActivity()).show();
        } else if (id == R.id.page_state_layout || id == R.id.parent_view) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            dismiss();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Runs on the main thread, and the event's type is a page index. Example: type 2 with 3 pages
     * selects page 2, while type 3, or any type before the adapter exists, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePage(GiftVoteEvent voteEvent) {

        if (getActivity() == null || getActivity().isFinishing() || voteEvent == null) {
            return;
        }

        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > voteEvent.type) {
            viewPager.setCurrentItem(voteEvent.type);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * All three pages get the same Bundle, which holds the loaded data under "gift_dialog_data".
     * The list order fixes which fragment sits at each page index.
     */
    public class GiftPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments;

        GiftDialogData data;

        GiftPagerAdapter(FragmentManager manager, GiftDialogData data) {
            super(manager);
            this.data = data;
            fragments = new ArrayList<>();

            Bundle bundle = new Bundle();
            bundle.putParcelable("gift_dialog_data", data);

            NewVipTicketGiftFragment voteGiftFragment = new NewVipTicketGiftFragment();
            voteGiftFragment.setArguments(bundle);

            NewCoinTicketGiftFragment rewardFragment = new NewCoinTicketGiftFragment();
            rewardFragment.setArguments(bundle);

            NewOtherGiftFragment otherGiftFragment = new NewOtherGiftFragment();
            otherGiftFragment.setArguments(bundle);

            fragments.add(voteGiftFragment);
            fragments.add(rewardFragment);
            fragments.add(otherGiftFragment);

            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 3, which matches the three fragments added in the constructor and the bound
            // in setCurrentPage.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns a tab title for pages 0 to 2 and null for any other position.
            if (position == 0) {
                return "月票";
            }


            if (position == 1) {
                return "打赏";
            }

            if (position == 2) {
                return "礼物";
            }

            return null;
        }
    }
}
