/*
 * Confirms a password reset and, after a short countdown, ends the host activity with RESULT_OK;
 * the go-login button does the same at once. onCreateView inflates the layout, wires the button
 * and starts a CountDownTimer that rewrites the label on each tick, and onDestroyView cancels the
 * timer so onFinish does not run after the view is gone.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;

public class ResetPwdSuccessFragment extends BaseFragment {
    public static final int COUNT_DOWN_SECONDS = 3;
    private TextView countDownView;
    private Button goLoginButton;

    private CountDownTimer countDownTimer;
    private int remainingSeconds = COUNT_DOWN_SECONDS;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_find_pwd_complete, null);

        countDownView = (TextView) view.findViewById(R.id.tv_change_pwd_success_count_down);
        goLoginButton = (Button) view.findViewById(R.id.btn_change_pwd_success_go_login);
        goLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // 立即前往登录页面
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
        startCountDown();
        return view;
    }

    private void startCountDown() {
        // The timer is built once and reused if startCountDown runs again.
        if (countDownTimer == null) {
            // Runs for 3000 ms with 1000 ms ticks. The label counts ticks by pre-decrementing
            // remainingSeconds from 3 instead of reading millisUntilFinished, so the tick at start
            // shows 2s and the next one shows 1s.
            countDownTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countDownView != null && !ResetPwdSuccessFragment.this.isDetached()) {
                        countDownView.setText(--remainingSeconds + "s" + getString(R.string.text_count_down_auto_jump));
                    }
                }

                @Override
                public void onFinish() {
                    // Finishes only while the host is still alive, because the timer can outlive
                    // the screen.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
