/*
 * Shows the final screen after a successful unregistration. The complete text, the toolbar back
 * button and the back key all take the same exit: open the main activity on tab index 3, then
 * finish the host activity. The back key reaches this fragment only through onBackKey, which the
 * host activity calls.
 */
package com.u17.comic.phone.unregistion.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.commonui.BaseFragment;

public class UnregistionCompleteFragment extends BaseFragment {
    private View toolbarView;
    private ImageView backButton;
    private TextView completeText;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unregistion_complete, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        toolbarView = view.findViewById(R.id.view_toolbar);
        backButton = (ImageView)toolbarView.findViewById(R.id.iv_toolbar_back);
        completeText = (TextView)view.findViewById(R.id.tv_unregistion_complete);
        bindListeners();
    }

    private void bindListeners() {
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Navigation happens only while the activity is alive and the fragment is
                // attached, because getContext and finish would act on a stale host otherwise.
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    goToMain();
                    getActivity().finish();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    goToMain();
                    getActivity().finish();
                }
            }
        });
    }

    private void goToMain() {
        // Only the index 3 is passed to startWithTab, and each caller finishes the host activity
        // right after this call.
        MainActivity.startWithTab(getContext(), 3);
    }

    public void onBackKey(int keyCode, KeyEvent event) {
        // Only a key-down of the back key triggers the exit; the activity consumes every back
        // event anyway, so other actions do nothing.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                goToMain();
                getActivity().finish();
            }
        }
    }
}
