/*
 * Shows a notice whose title, button label and service link depend on an integer type passed in
 * the fragment arguments. The type is read once the activity is created. Types -3, -11 and -22
 * show a contact-service message and hide the service link, while type 2 shows that mail was sent
 * to the given email and keeps the link. The button closes the hosting activity only for type 2.
 */
package com.u17.phone.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 *         提示信息fragment
 */
public class FindPwdNoticeFragment extends BaseFragment implements View.OnClickListener {
    TextView tvTitle;
    Button btnNotice;
    TextView tvService;
    private int mType;
    /**
     * Argument keys that callers use to pass the notice type and, for type 2, the email address.
     */
    public static final String EXTRA_NOTICE_TYPE = "extra_notice_type";
    public static final String EXTRA_NOTICE_EMAIL = "extra_notice_email";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_password_notice;
    }

    @Override
    protected void findViewById() {
        View view = getView();
        tvTitle = (TextView) view.findViewById(R.id.id_notice_title);
        btnNotice = (Button) view.findViewById(R.id.id_notice_btn);
        tvService = (TextView) view.findViewById(R.id.id_notice_service);
    }

    @Override
    protected void setUpListener() {
        tvService.setOnClickListener(this);
        btnNotice.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the layout keeps its default text and mType stays 0, so the button
        // does nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing type key reads as 0, which falls to the default case.
            mType = bundle.getInt(EXTRA_NOTICE_TYPE);
            switch (mType) {
                case -3://没有手机和邮箱
                    tvTitle.setText(getString(R.string.no_relations));
                    btnNotice.setText(getString(R.string.connect_service));
                    tvService.setVisibility(View.GONE);
                    break;
                case -11://绑定手机超过使用次数
                    tvTitle.setText(getString(R.string.phone_out_count));
                    btnNotice.setText(getString(R.string.connect_service));
                    tvService.setVisibility(View.GONE);
                    break;
                case -22://绑定邮箱超过使用次数
                    tvTitle.setText(getString(R.string.email_out_count));
                    btnNotice.setText(getString(R.string.connect_service));
                    tvService.setVisibility(View.GONE);
                    break;
                case 2: //绑定邮箱
                    String email = bundle.getString(EXTRA_NOTICE_EMAIL);
                    // The email is wrapped in a FONT color tag, put into the string resource and
                    // rendered by Html.fromHtml; a missing email key is null, which String.format
                    // prints as the text null.
                    String result = String.format(getString(R.string.email_have_send), "<FONT color = " + "#648901" + " >" + email + "</FONT>");
                    tvTitle.setText(Html.fromHtml(result));
                    btnNotice.setText(getString(R.string.know_that));
                    tvService.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_notice_btn:
                // For any other type the button has no action in this fragment.
                if (mType == 2) {
                    getBaseActivity().finish();
                }
                break;
            default:
                break;
        }
    }
}
