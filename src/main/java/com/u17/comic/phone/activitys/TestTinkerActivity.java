/*
 * Presents three test buttons from activity_test_tinker: one opens TestTinker2Activity, one starts
 * TestTinkerService, and one calls Bugly's test crash. Each click handler reports the click to
 * VdsAgent before acting.
 */
package com.u17.comic.phone.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.u17.comic.phone.R;
import com.u17.comic.phone.TestTinkerService;
import com.u17.commonui.BaseActivity;

public class TestTinkerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_tinker);

		findViewById(R.id.test_tinker_button).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(TestTinkerActivity.this,TestTinker2Activity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.test_tinker_button2).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(TestTinkerActivity.this,TestTinkerService.class);
				startService(intent);
			}
		});

		findViewById(R.id.test_tinker_button3).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Only an Exception thrown by the test crash is caught and shown as a toast; any
				// other Throwable passes through uncaught.
				try{
					CrashReport.testJavaCrash();
				}catch (Exception e){
					Toast toast = Toast.makeText(TestTinkerActivity.this, "异常已经被捕获", 1000);
					toast.show();
					// The toast is shown first, and VdsAgent is told only when its class check for
					// Toast passes.
					if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
						VdsAgent.showToast(toast);
					}
				}
			}
		});
	}
}
