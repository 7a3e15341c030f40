/*
 * Displays a pushed message whose title and HTML content arrive as the umsg_title and umsg_content
 * intent extras. onCreate scans the extras for those two keys and renders the content. onResume
 * puts the title in the action bar, falling back to a default title when it is missing or empty.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

import java.util.Set;


public class PushUserActivity extends BaseActivity implements View.OnClickListener {
    private static final String TITLE_KEY = "umsg_title";
    private static final String CONTENT_KEY = "umsg_content";
    private TextView contentView;
    private String title, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView, used at the end of onCreate, must already be bound by initViews when
        // super.onCreate returns.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Set<String> mKeyNames = bundle.keySet();
            for (String s : mKeyNames) {
                // Every key is compared in turn, so extras other than the two known keys are
                // ignored.
                if (ContextUtil.isStringEquals(s, TITLE_KEY)) {
                    title = bundle.getString(s);
                } else if (ContextUtil.isStringEquals(s, CONTENT_KEY)) {
                    content = bundle.getString(s);
                }
            }
        }
        // content stays null when its extra is absent; it then shows as empty text.
        contentView.setText(Html.fromHtml(content == null ? "" : content));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        // TextUtils.isEmpty treats both a null title and an empty title as missing.
        setActionBar("返回", TextUtils.isEmpty(title) ? "妖气娘发来新消息" : title, null, this, this);
        setToolbarShadow(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_user;
    }

    @Override
    protected void initViews() {
        contentView = (TextView) findViewById(R.id.id_tv_content);
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
