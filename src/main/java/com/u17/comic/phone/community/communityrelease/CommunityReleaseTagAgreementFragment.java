/*
 * Builds its view in code: a WebView showing the agreement URL fills the space above a row of two
 * buttons. Pressing either button hides the fragment and then reports the choice through
 * AgreementListener. Because the same instance is shown again, the listener field is replaced on
 * each setAgreementListener.
 */
package com.u17.comic.phone.community.communityrelease;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 原创标签协议：显示协议网页（参数 html_url），用户选择同意或不同意后隐藏自己并通知调用方。
 * 同一个实例会被再次 show，监听每次重新设置。
 */
public class CommunityReleaseTagAgreementFragment extends Fragment {

    public static final String KEY_HTML_URL = "html_url";

    /**
     * May be null; the fragment still hides itself when a button is pressed.
     */
    private AgreementListener agreementListener;

    public void setAgreementListener(AgreementListener agreementListener) {
        this.agreementListener = agreementListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // A clickable root consumes touches, so taps do not fall through to the views underneath.
        root.setClickable(true);

        WebView webView = new WebView(getContext());
        // Height 0 with weight 1 makes the WebView take all the height left after the button row.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        String url = getArguments() == null ? null : getArguments().getString(KEY_HTML_URL);
        // A missing or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        // "Disagree" is on the left and "agree" on the right, each half the width.
        buttons.addView(createButton("不同意", false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(createButton("同意", true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private Button createButton(String text, final boolean agreed) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult(agreed);
            }
        });
        return button;
    }

    private void onResult(boolean agreed) {
        // When detached there is no fragment manager; the hide is skipped, but the listener is
        // still called.
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(this);
            // commitAllowingStateLoss does not throw after the state has been saved, but in that
            // case the hidden state may not survive a restore.
            transaction.commitAllowingStateLoss();
        }
        if (agreementListener != null) {
            agreementListener.onAgreed(agreed);
        }
    }

    public interface AgreementListener {
        /**
         * @param agreed 是否同意协议
         */
        void onAgreed(boolean agreed);
    }
}
