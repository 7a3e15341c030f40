/*
 * Shows UserMessageFragment inside the fragment container of the activity_seal_image layout; start
 * opens the screen with a plain intent from the given context.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.UserMessageFragment;
import com.u17.commonui.BaseActivity;

public class UserMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_image);
        showFragment(this, R.id.fragment_container_seal_image, UserMessageFragment.class.getName());
    }

    public static void start(Context context){
        Intent intent = new Intent(context,UserMessageActivity.class);
        context.startActivity(intent);
    }
}
