/*
 * Shows the multi-image selection layout. startForResult casts the given context to
 * WriteCommentActivity, so only that activity can launch this screen. The result returns to its
 * onActivityResult under requestCode.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;

public class MultiImageSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_select);
    }

    public static void startForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, MultiImageSelectActivity.class);

        ((WriteCommentActivity)context).startActivityForResult(intent,requestCode);
    }
}
