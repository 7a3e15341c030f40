/*
 * Hosts the fragment returned by FeedbackAPI in a single container, and offers startFeedback to
 * open it.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;

public class AliFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // On recreation the fragment manager restores the fragment added earlier, so adding it
        // again would create a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = FeedbackAPI.getFeedbackFragment();
        // The fragment goes into the id_fragment_content container of the activity_user_info
        // layout.
        fragmentTransaction.add(R.id.id_fragment_content, fragment);
        fragmentTransaction.commit();
    }

    public static void startFeedback(Context context){
        Intent intent = new Intent(context, AliFeedbackActivity.class);
        context.startActivity(intent);
    }
}
