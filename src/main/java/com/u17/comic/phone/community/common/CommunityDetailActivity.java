/*
 * Shows the community detail fragment in a single container under a transparent status bar, using
 * the launching intent's extras as the fragment's arguments. startDetail builds that intent from
 * the caller's bundle, and onDataReceived asks the attached fragment to refresh on the UI thread.
 */
package com.u17.comic.phone.community.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.phone.R;
import com.u17.comic.phone.community.communitydetail.CommunityDetailFragment;
import com.u17.commonui.BaseActivity;

public class CommunityDetailActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBar(getResources().getColor(R.color.transparent),false,getResources().getColor(R.color.colorPrimary));

        setContentView(R.layout.activity_community_detail);

        // The activity finishes only when there is no intent; otherwise the extras are passed
        // through even when they are empty.
        if (getIntent()!=null) {
            Bundle bundle = getIntent().getExtras();
            showFragment(this,R.id.fragment_container_community,CommunityDetailFragment.class.getName(),bundle,false);
        } else{
            finish();
        }
    }

    public static void startDetail(Context context, Bundle args){
        Intent intent = new Intent(context, CommunityDetailActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    public void onDataReceived(Object obj) {
        // The fragment is looked up by its class name as the tag; the payload is ignored and
        // refreshSafely runs only while the fragment is attached.
        final CommunityDetailFragment fragment = (CommunityDetailFragment) getSupportFragmentManager().findFragmentByTag(CommunityDetailFragment.class.getName());
        if(fragment!=null && fragment.isAdded()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.refreshSafely();
                }
            });
        }
    }
}
