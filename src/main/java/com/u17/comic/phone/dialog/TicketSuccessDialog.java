/*
 * Celebrates a ticket being obtained. A done button closes the dialog while a light image spins
 * continuously. The animation starts as soon as onCreate binds the views.
 */
package com.u17.comic.phone.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;

public class TicketSuccessDialog extends BaseDialog{

    private TextView doneButton;
    private ImageView lightImage;

    public TicketSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
    }

    private void inflateLayout(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_get_ticket_success,null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        bindViews(view);
    }

    private void bindViews(View view){
        doneButton = (TextView) view.findViewById(R.id.tv_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissDialog();
            }
        });

        lightImage = (ImageView) view.findViewById(R.id.iv_light);
        // The light makes one full turn every 7 seconds at constant speed, restarts from 0 each
        // cycle and repeats without end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(lightImage,"rotation",new float[]{0.0f,360f});

        animator.setDuration(7000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
}
