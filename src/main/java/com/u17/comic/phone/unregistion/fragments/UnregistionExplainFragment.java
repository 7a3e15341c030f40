/*
 * Shows three explanation hints before unregistering. The hints come from the KEY_EXPLAIN_HINT
 * list in the arguments, or from string resources when that list is too short. The toolbar back
 * button ends the whole activity, and the next text swaps in the verify fragment with the same
 * arguments bundle.
 */
package com.u17.comic.phone.unregistion.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.unregistion.activity.UnregistionProcessActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.CommonUtil;

import java.util.ArrayList;

public class UnregistionExplainFragment extends BaseFragment {
    private View topBar;
    private ImageView backButton;
    private TextView backHint;
    private TextView titleText;
    private TextView firstHint;
    private TextView secondHint;
    private TextView thirdHint;
    private TextView nextText;
    /**
     * Kept so the verify fragment receives the same bundle, including the account type.
     */
    private Bundle arguments;
    private Resources resources;
    /**
     * Stays null when there are no arguments or the key is missing; initViews then falls back to
     * resources.
     */
    private ArrayList<String> hints;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            arguments = getArguments();
            hints = arguments.getStringArrayList(UnregistionProcessActivity.KEY_EXPLAIN_HINT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_unregistion_explain, container, false);
        initViews(v);
        bindListeners();
        return v;
    }

    private void initViews(View view) {
        topBar = view.findViewById(R.id.view_topbar);
        backButton = (ImageView)topBar.findViewById(R.id.iv_toolbar_back);
        backHint = (TextView)topBar.findViewById(R.id.tv_toolbar_back_hint);
        titleText = (TextView)topBar.findViewById(R.id.tv_toolbar_title);
        firstHint = (TextView)view.findViewById(R.id.tv_first_hint_text);
        secondHint = (TextView)view.findViewById(R.id.tv_second_hint_text);
        thirdHint = (TextView)view.findViewById(R.id.tv_third_hint_text);
        nextText = (TextView)view.findViewById(R.id.tv_explain_next);
        // Taken before the hint check because the fallback branch reads string resources.
        resources = getActivity().getResources();
        // The visibility change is also reported to VdsAgent, so the tracking layer sees the same
        // state as the view.
        if (backHint.getVisibility() != View.VISIBLE) {
            backHint.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(backHint, View.VISIBLE);
        }
        backHint.setText("账户与安全");
        titleText.setText("注销说明");
        // Custom hints are used only when the list has at least three entries. For example, a list
        // of two entries, or a null list, leads to all three resource strings. Entries after the
        // third are ignored.
        if (!CommonUtil.isEmptyList(hints) && hints.size() >= 3) {
            firstHint.setText(hints.get(0));
            secondHint.setText(hints.get(1));
            thirdHint.setText(hints.get(2));
        } else {
            firstHint.setText(resources.getString(R.string.unregistion_explain_hint2));
            secondHint.setText(resources.getString(R.string.unregistion_explain_hint3));
            thirdHint.setText(resources.getString(R.string.unregistion_explain_hint4));
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Because this is the first screen the activity shows, finishing it leaves the
                // unregistration flow entirely.
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    getActivity().finish();
                }
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The same arguments bundle is forwarded with true as the last flag, unlike the
                // false used for the first and last screens. The verify screen returns here with
                // popBackStack.
                showFragment(getContext(), R.id.fragment_unregistion_container,
                        UnregistionVerifyFragment.class.getName(),
                        arguments,
                        true);
            }
        });
    }
}
