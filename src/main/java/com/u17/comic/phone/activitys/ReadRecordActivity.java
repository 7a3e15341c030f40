/*
 * Hosts ReadRecordFragment inside the record_container of activity_record; the layout is set first
 * so that the container exists when showFragment runs.
 */
package com.u17.comic.phone.activitys;

import android.os.Bundle;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.ReadRecordFragment;
import com.u17.commonui.BaseActivity;

public class ReadRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        showFragment(this,R.id.record_container, ReadRecordFragment.class.getName());
	}

}
