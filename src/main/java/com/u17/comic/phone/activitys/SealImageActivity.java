/*
 * Hosts the seal-image comic fragment in a single container and records where the screen was
 * opened from. Callers use start or startFrom. onCreate copies the "from" extra into pageTag, so a
 * launch through start leaves pageTag null.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.SealImageComicFragment;
import com.u17.commonui.BaseActivity;

public class SealImageActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_image);

        if (getIntent() != null) {
            pageTag = getIntent().getStringExtra("from");
        }

        showFragment(this, R.id.fragment_container_seal_image, SealImageComicFragment.class.getName());
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, SealImageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Writes the same "from" key that onCreate reads. start omits it.
     */
    public static void startFrom(Context context, String from) {
        Intent intent = new Intent(context, SealImageActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
