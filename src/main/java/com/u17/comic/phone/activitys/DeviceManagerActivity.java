/*
 * Hosts one device-management fragment at a time inside the toolbar layout. startPage passes a
 * page number, and on a fresh create onCreate maps it to a fragment. Fragments can switch pages
 * through showFragment(String). onAddFragment, given a transaction and the new fragment's tag,
 * removes all other fragments in that transaction.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.device.DeviceListFragment;
import com.u17.comic.phone.fragments.device.DeviceNoticeFragment;
import com.u17.comic.phone.fragments.device.DeviceVerifyFragment;
import com.u17.commonui.ToolbarActivity;

import java.util.List;

/**
 * 登录设备管理，页面由 startPage 的 page 决定：
 * 2 本机是主设备，显示设备列表；3 本机不是主设备，显示提示（可重新设置主设备）；4 尚未设置主设备，短信验证。
 */
public class DeviceManagerActivity extends ToolbarActivity {

    public static final String EXTRA_PAGE = "page";

    public static final int PAGE_DEVICE_LIST = 2;
    public static final int PAGE_NOTICE = 3;
    public static final int PAGE_VERIFY = 4;

    public static void startPage(Activity activity, int page) {
        Intent intent = new Intent(activity, DeviceManagerActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the early return, so a restored activity still has the
        // container its restored fragment needs.
        addLayoutToContent(R.layout.activity_only_fragment);
        if (savedInstanceState != null) {
            return;
        }
        // A missing page or an unknown value such as 1 or 5 shows the device list; 3 shows the
        // notice and 4 shows verification.
        int page = getIntent().getIntExtra(EXTRA_PAGE, PAGE_DEVICE_LIST);
        String fragmentName;
        if (page == PAGE_NOTICE) {
            fragmentName = DeviceNoticeFragment.class.getName();
        } else if (page == PAGE_VERIFY) {
            fragmentName = DeviceVerifyFragment.class.getName();
        } else {
            fragmentName = DeviceListFragment.class.getName();
        }
        showFragment(this, R.id.fl_fragment_parent, fragmentName);
    }

    @Override
    public String getToolbarTitle() {
        return "登录设备管理";
    }

    /**
     * 换到另一页，替换当前页面
     */
    public void showFragment(String fragmentName) {
        // Uses the same container as onCreate, so the onAddFragment cleanup applies to these
        // switches too.
        showFragment(this, R.id.fl_fragment_parent, fragmentName);
    }

    @Override
    protected void onAddFragment(FragmentTransaction transaction, String fragmentTag) {
        // 同一时间只显示一页
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // Null entries are skipped, and the fragment whose tag matches the one being added is
            // kept.
            if (fragment != null && !fragmentTag.equals(fragment.getTag())) {
                transaction.remove(fragment);
            }
        }
    }
}
