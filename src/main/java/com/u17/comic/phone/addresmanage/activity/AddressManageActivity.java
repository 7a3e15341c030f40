/*
 * Hosts either the address list or the address editor fragment in a single container, chosen by an
 * int extra on the starting Intent. Both static starters ask for the list page. startForResult
 * also attaches a bundle with isWithOut set to true, and initPage passes that bundle unchanged to
 * the fragment as its arguments.
 */
package com.u17.comic.phone.addresmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.u17.comic.phone.R;
import com.u17.comic.phone.addresmanage.fragment.AddressEditorFragment;
import com.u17.comic.phone.addresmanage.fragment.AddressListFragment;
import com.u17.commonui.BaseActivity;

/**
 * 收货地址管理
 */
public class AddressManageActivity extends BaseActivity {

    /**
     * Values for KEY_START_TO_PAGE_TYPE; initPage treats any value other than PAGE_TYPE_LIST as
     * the editor.
     */
    public static final int PAGE_TYPE_LIST = 0;
    public static final int PAGE_TYPE_EDITOR = 1;

    /**
     * Keys shared with the fragments, which read KEY_IS_WITHOUT and KEY_SKIP_H5_URL from the
     * bundle stored under KEY_EDITOR_BUNDLE_DATA.
     */
    public static final String KEY_START_TO_PAGE_TYPE = "startToPageType";
    public static final String KEY_EDITOR_BUNDLE_DATA = "editor_address_bundle_data";
    public static final String KEY_IS_WITHOUT = "isWithOut";
    public static final String KEY_SKIP_H5_URL = "skipH5Url";

    /**
     * 控制需要显示的页面
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBar(getResources().getColor(R.color.white), false,
                getResources().getColor(R.color.black));
        setContentView(R.layout.activity_address_manag);

        initPage();
    }

    /**
     * 初始化页面显示信息
     */
    private void initPage(){

        Bundle bundle = null;
        if (null != getIntent()){
            // Defaults to -1 when the extra is absent, and then no fragment is shown. If
            // getIntent() returned null, pageType would keep its field default of 0, which is
            // PAGE_TYPE_LIST.
            pageType = getIntent().getIntExtra(KEY_START_TO_PAGE_TYPE, -1);
            // Null when the caller attached no bundle, as with start(), so the fragment then gets
            // null arguments.
            bundle = getIntent().getBundleExtra(KEY_EDITOR_BUNDLE_DATA);
        }

        if (pageType != -1){
            // Any non-list value picks the editor. For example, 1 opens AddressEditorFragment, and
            // so would an unexpected value such as 7.
            showFragment(this, R.id.fragment_address_manage, pageType == PAGE_TYPE_LIST ? AddressListFragment.class.getName() : AddressEditorFragment.class.getName(), bundle);
        }
    }

    /**
     * 启动地址管理页面
     *
     */
    public static void start(Context mContext){
        Intent intent = new Intent(mContext, AddressManageActivity.class);
        intent.putExtra(KEY_START_TO_PAGE_TYPE, PAGE_TYPE_LIST);
        mContext.startActivity(intent);
    }

    /**
     * Fragment 启动选择地址页面
     *
     */
    public static void startForResult(Fragment fragment, int requestCode){
        if (null != fragment){
            // Started from the fragment itself, so the result comes back to that fragment's
            // onActivityResult with the same requestCode.
            Intent intent = new Intent(fragment.getActivity(), AddressManageActivity.class);
            intent.putExtra(KEY_START_TO_PAGE_TYPE, PAGE_TYPE_LIST);
            Bundle bundles = new Bundle();
            // Marks selection mode; AddressListFragment reads this flag in onCreate so that a
            // tapped row is returned to the caller.
            bundles.putBoolean(KEY_IS_WITHOUT, true);
            intent.putExtra(KEY_EDITOR_BUNDLE_DATA, bundles);

            fragment.startActivityForResult(intent, requestCode);
        }
    }

}
