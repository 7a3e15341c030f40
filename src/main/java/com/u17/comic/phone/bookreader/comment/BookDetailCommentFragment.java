/*
 * Hosts a book's comment list in a pager with one page, a BookLatestCommentFragment built from
 * this fragment's own arguments plus an "argCon" value of 1, and hides the tab strip.
 * setupViewPager styles the toolbar, selects the page matching commentType and wires the floating
 * button. The button sends signed-out users to login; otherwise it shows a comment input fragment
 * in R.id.fragment_container_comment. commentType is shared by the pager callback, the visibility
 * helper and the click handler, and only onTabChanged changes it.
 */
package com.u17.comic.phone.bookreader.comment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.fragments.BaseMdPagerFragment;
import com.u17.commonui.emojiInput.U17CommentInputFragment;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;

/**
 * 详情页评论
 */

public class BookDetailCommentFragment extends BaseMdPagerFragment {

    /**
     * Index of the selected pager page. It starts at 0, picks the initial page, and in the click
     * handler decides whether the input opens, which happens only for 0 or 1.
     */
    private int commentType;

    private ImageView floatingButton;
    private TextView noticeView;
    private U17CommentInputFragment inputFragment;
    private Toolbar toolbar;


    @Override
    protected void setupViewPager() {
        super.setupViewPager();
        toolbar = initToolbar();
        hostActivity.initToolbarTitle(toolbar, "全部评论");
        float elevation = getResources().getDimension(R.dimen.card_view_normal_elevation);

        ViewCompat.setElevation(toolbar, elevation);
        ViewCompat.setElevation(tabLayout, elevation);
        // With a single page there is nothing to switch between, so the tab strip is hidden and
        // VdsAgent is told of the change right after.
        tabLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tabLayout, View.GONE);
        // commentType is still 0 here, so this selects the first and only page.
        viewPager.setCurrentItem(commentType);

        floatingButton = (ImageView) rootView.findViewById(R.id.iv_floating_button);
        noticeView = (TextView) rootView.findViewById(R.id.tv_notice);
        // This must follow the two lookups above, because the helper uses floatingButton without a
        // null check.
        updateFabVisibility();
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(getActivity());
                } else switch (commentType) {
                    case 0:
                    case 1:

                        // Reuse path: the input fragment is still attached from an earlier tap, so
                        // it gets the current arguments and is shown again rather than added a
                        // second time.
                        if (inputFragment != null && inputFragment.isAdded()) {
                            // fragment 之前已经添加过 , 直接更新参数并恢复
                            inputFragment.updateArguments(getArguments());
                            inputFragment.setAppendCommentItem(true);
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.show(inputFragment);
                            VdsAgent.onFragmentShow(fragmentTransaction, inputFragment, fragmentTransaction);
                            // commitAllowingStateLoss lets the show go through even after the
                            // activity state was saved, though the change is then not kept on
                            // restore.
                            fragmentTransaction.commitAllowingStateLoss();
                        } else {
                            // 第一次使用 , 重新生成关联
                            inputFragment = (U17CommentInputFragment) showFragment(getActivity(),
                                    R.id.fragment_container_comment,
                                    U17CommentInputFragment.class.getName(),
                                    getArguments(),
                                    false,
                                    true);
                            // Both paths set this flag once they hold the fragment, so a new input
                            // and a reused one behave the same.
                            inputFragment.setAppendCommentItem(true);
                        }
                        break;
                }
            }
        });
    }

    private Toolbar initToolbar() {
        if (toolbar == null) {
            // Top padding equal to the status bar height keeps the toolbar content clear of the
            // status bar. It is applied only on the first call, because the view is cached in
            // toolbar afterwards.
            int height = com.u17.utils.DensityUtils.getStatusBarHeight(AppConfig.getContext());
            Toolbar tab = (Toolbar) rootView.findViewById(R.id.toolbar);
            tab.setPadding(0, height, 0, 0);
            toolbar = tab;
        }
        // The background is reapplied on every call, whether the toolbar was cached or not.
        toolbar.setBackgroundResource(R.color.toolbarColor);
        return toolbar;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void onTabChanged(int position) {
        this.commentType = position;
        updateFabVisibility();
    }

    private void updateFabVisibility() {
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);

            VdsAgent.onSetViewVisibility(noticeView, View.GONE);
        }

        floatingButton.setVisibility(View.VISIBLE);
        // Only page 0 sets the comment icon; on any other page the button keeps whatever image it
        // already had.
        if (this.commentType == 0) {
            floatingButton.setImageResource(R.mipmap.fab_comment);
        }
    }

    @Override
    protected TabInfo[] getPageDefinitions() {
        return new TabInfo[]{
                new TabInfo("最新", BookLatestCommentFragment.class, buildPageArgs(getArguments(), 1)),
        };
    }

    private Bundle buildPageArgs(Bundle bundle, int commentType) {
        // Copies the caller's bundle so that adding argCon leaves this fragment's own arguments
        // unchanged.
        Bundle pageArgs = new Bundle(bundle);
        pageArgs.putInt("argCon", commentType);
        return pageArgs;
    }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }
}
