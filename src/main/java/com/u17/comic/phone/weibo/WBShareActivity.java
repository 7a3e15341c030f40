/*
 * Hosts the share callback screen from WBShareCallBackActivity, and closes itself if the parent's
 * onCreate throws any exception.
 */
package com.u17.comic.phone.weibo;

import android.os.Bundle;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e){
            this.finish();
        }
    }

}
