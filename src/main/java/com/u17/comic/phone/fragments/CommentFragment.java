/*
 * Runs a four-tab comment screen for one work. Every tab uses LatestCommentFragment and differs
 * only by the argCon value added to a copy of this fragment's arguments. setupViewPager wires up
 * the toolbar, parentLayout and a floating button. The button's icon and action follow
 * tabPosition, which onTabChanged keeps current. onViewCreated may add a delayed NEW badge beside
 * the vote tab and a full-screen guide overlay, both inside parentLayout. Opening the vote tab
 * removes the badge and records that in AppConfig, and a successful result for request code 0
 * reloads the vote tab's list.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.VoteActivity;
import com.u17.comic.phone.custom_ui.CommentGuideView;
import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.commonui.emojiInput.U17CommentInputFragment;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.utils.DensityUtils;

public class CommentFragment extends BaseMdPagerFragment {

    /**
     * These values are read from the fragment arguments in onCreate. Absent keys leave the
     * defaults: 0, null or false.
     */
    private long threadId;
    private long objectId;
    private String comicName;
    private String authorName;
    private boolean isOrder;
    private int authorUserId;
    private boolean isUnavailable;

    private TextView newNoticeView;
    private Toolbar toolbar;
    /**
     * Index of the selected tab, 0 to 3 in the order of getPageDefinitions. It starts at 0, so
     * setupViewPager opens the first tab, and it drives both the button icon and the click action.
     */
    private int tabPosition;
    private ImageView floatingButton;
    private RelativeLayout parentLayout;
    private AlertDialog dialog;

    private U17CommentInputFragment commentInputFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default. The same Bundle is later copied for
        // each tab and handed to the comment input, so these keys are shared with those pages.
        Bundle arguments = getArguments();
        if (null != arguments) {
            threadId = arguments.getLong("threadId");
            objectId = arguments.getLong("objectId");
            comicName = arguments.getString("comicName");
            isOrder = arguments.getBoolean("isOrder", false);
            authorUserId = arguments.getInt("author_user_id", 0);
            isUnavailable = arguments.getBoolean("isUnavailable", false);
            authorName = arguments.getString("author_name");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The badge appears only while the vote-tab NEW flag is unset. The 500 ms delay lets the
        // tab strip lay out so the tab's on-screen rectangle is known. The runnable checks the
        // activity and tabLayout again because the fragment may be gone by then.
        if (!AppConfig.getInstance().isCommentVoteNewTag()) {
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing() || tabLayout == null) {
                        return;
                    }
                    // Index 3 is the vote tab. A badge is added for each TextView child of its
                    // view, placed from that child's global visible rectangle.
                    TabLayout.Tab tabAt = tabLayout.getTabAt(3);
                    if (tabAt != null && null != tabAt.view) {
                        ViewGroup tabView = tabAt.view;
                        int childCount = tabView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = tabView.getChildAt(i);
                            if (childAt != null && childAt instanceof TextView) {
                                Rect rect= new Rect();
                                childAt.getGlobalVisibleRect(rect);
                                showNewBadge(rect);
                            }
                        }
                    }
                }
            }, 500);
        }

        // The overlay appears if either the comment guide flag or the vote guide flag is unset. It
        // fills parentLayout, which setupViewPager must already have assigned, and it removes
        // itself on the first click.
        if (!AppConfig.getInstance().isCommentNewGuide() || !AppConfig.getInstance().isCommentVoteGuide()) {
            Rect mRect = new Rect();
            final CommentGuideView guideView = new CommentGuideView(getActivity(), mRect);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            guideView.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                guideView.setElevation(5);
            }
            guideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {
                @Override
                public void onGuideClick() {
                    parentLayout.removeView(guideView);
                }
            });
            parentLayout.addView(guideView);
        }
    }
    /**
     * Places a NEW label at the tab text's top-right corner, using global screen coordinates as
     * margins. The left edge sits at the text's right edge, and the top is raised by twice the 2dp
     * padding; at density 3 the padding is 6 px, so the label starts 12 px above the text. Only
     * the latest label is kept in newNoticeView for later removal.
     */
    private void showNewBadge(Rect rect) {
        int padding = DensityUtils.dp2px(getActivity(),2);
        newNoticeView = new TextView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = rect.right;
        params.topMargin = rect.top - 2 * padding;
        newNoticeView.setLayoutParams(params);
        newNoticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        newNoticeView.setTextColor(Color.WHITE);
        newNoticeView.setPadding(padding, 0, padding, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newNoticeView.setElevation(4);
        }
        newNoticeView.setBackgroundResource(R.drawable.bg_comment_notice);
        newNoticeView.setText("NEW");
        parentLayout.addView(newNoticeView);
    }


    @Override
    protected void setupViewPager() {
        super.setupViewPager();
        toolbar =  getToolbar();
        hostActivity.initToolbarTitle(toolbar, "全部评论");
        float elevation = getResources().getDimension(R.dimen.card_view_normal_elevation);
        ViewCompat.setElevation(toolbar, elevation);
        ViewCompat.setElevation(tabLayout, elevation);
        viewPager.setCurrentItem(tabPosition);

        // parentLayout and floatingButton are looked up here, so updateFabIcon, the badge and the
        // guide depend on this method having run.
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_comment_parent);
        floatingButton = (ImageView) rootView.findViewById(R.id.iv_floating_button);
        updateFabIcon();
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action needs a signed-in user; without one only the login screen opens.
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }

                switch (tabPosition) {
                    case 0:
                    case 1:
                        // On the comment tabs, an input fragment that is still attached is reused:
                        // it gets fresh arguments and is shown again. Otherwise a new one is
                        // created in the comment container. Both paths set it to append the new
                        // comment item.
                        if (commentInputFragment != null && commentInputFragment.isAdded()) {
                            commentInputFragment.updateArguments(getArguments());
                            commentInputFragment.setAppendCommentItem(true);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.show(commentInputFragment);
                            transaction.commitAllowingStateLoss();
                        } else {
                            commentInputFragment = (U17CommentInputFragment) showFragment(getActivity(), R.id.fragment_container_comment, U17CommentInputFragment.class.getName(), getArguments(), false, true);
                            commentInputFragment.setAppendCommentItem(true);
                        }
                        break;
                    case 2:
                        openPayPage();
                        break;
                    case 3:
                        VoteActivity.start(CommentFragment.this, objectId);
                        break;
                }
            }
        });
    }

    /**
     * Checks login (request code 4100) and the network first. The comic id is narrowed from long
     * to int, and ui_tag 11 and fromPage travel in the bundle.
     */
    private void openPayPage() {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this, 4100);
            return;
        }
        if (!DensityUtils.isNetworkAvailable(AppConfig.getContext())) {
            showToast("三次元网络连接异常，请求主人连线~");
            return;
        }
        Bundle bundle = new Bundle();;
        bundle.putInt("comic_id", (int) objectId);
        bundle.putString("comic_name", comicName);
        bundle.putString("comic_author_name", authorName);
        bundle.putString("from", fromPage);
        bundle.putInt("ui_tag", 11);

        BasePayActivity.startPayFragmentWithBundle(CommentFragment.this, bundle);
    }


    /**
     * Finds the toolbar once and pads its top by the status bar height. The background is reset on
     * every call.
     */
    private Toolbar getToolbar() {
        if (toolbar == null) {
            int barHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            toolbar.setPadding(0, barHeight, 0, 0);
        }
        toolbar.setBackgroundResource(R.color.toolbarColor);
        return toolbar;
    }

    @Override
    protected void onTabChanged(int position) {
        this.tabPosition = position;
        updateFabIcon();

        // Opening the vote tab removes the badge and marks the flag that onViewCreated checks, so
        // the badge is not added on later visits.
        if (newNoticeView != null && position == 3) {
            parentLayout.removeView(newNoticeView);
            AppConfig.getInstance().markCommentVoteNewTag();
            newNoticeView = null;
        }
    }

    /**
     * Shows the button with the comment icon on 0, gift on 2 and vote on 3, and hides it on tab 1.
     * Any other position leaves it visible with its previous icon.
     */
    private void updateFabIcon() {
        floatingButton.setVisibility(View.VISIBLE);
        switch (tabPosition) {
            case 0:
                floatingButton.setImageResource(R.mipmap.fab_comment);
                break;
            case 1:
                floatingButton.setVisibility(View.GONE);
                break;
            case 2:
                floatingButton.setImageResource(R.mipmap.fab_gift);
                break;
            case 3:
                floatingButton.setImageResource(R.mipmap.fab_vote);
                break;
        }
    }

    @Override
    protected TabInfo[] getPageDefinitions() {
        // This order fixes the indices used elsewhere: 0 latest, 1 highlights, 2 tips, 3 votes.
        // The argCon values 1 to 4 are the only difference between the pages.
        return new TabInfo[] {
                new TabInfo("最新", LatestCommentFragment.class, makeTabArgs(getArguments(), 1)),
                new TabInfo("精华", LatestCommentFragment.class, makeTabArgs(getArguments(), 2)),
                new TabInfo("打赏", LatestCommentFragment.class, makeTabArgs(getArguments(), 3)),
                new TabInfo("投票", LatestCommentFragment.class, makeTabArgs(getArguments(), 4)),
        };
    }

    private Bundle makeTabArgs(Bundle src, int comment) {
        // Copying gives each tab its own Bundle, so adding argCon leaves the shared arguments
        // unchanged.
        Bundle args = new Bundle(src);
        args.putInt("argCon", comment);
        return args;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_comment;
    }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 reloads the vote tab, and only if its page
        // exists, is attached and has a refresh layout.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            LatestCommentFragment fragmentAt = (LatestCommentFragment) getFragmentAt(3);
            if (getActivity() != null && !getActivity().isFinishing() && fragmentAt != null && fragmentAt.isAdded() && fragmentAt.refreshLayout != null) {
                fragmentAt.refreshLayout.autoRefresh();
            }
        }
    }
}
