/*
 * Shows the current Wi-Fi SSID, starts the recommendation SDK with placeholder app ID, channel,
 * sdid and phone number, and wires three buttons to their listener classes. It also shows the
 * SDK's update count, which is read again each time the activity resumes.
 */
package com.quararex.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.recommend.api.RecommendAPI;

public class TestActivity extends Activity {
	
	/**
	 * Returns an empty string when the Wi-Fi service or its connection info is unavailable.
	 * Otherwise it returns getSSID as the platform reports it, which may be wrapped in double
	 * quotes.
	 */
	public String getWifiSsid(){
		String ret="";
		
		WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE); 
		if(wifiMgr == null)
			return ret;
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo(); 
		if(wifiInfo == null)
			return ret;
		ret = wifiInfo.getSSID();
		return ret;
		
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		
		TextView view = (TextView) findViewById(R.id.wifiBSSID);
		if (view != null) {
			view.setText("当前WIFI网络：" + getWifiSsid());
		}
        
       // init receives the activity while startService receives the application context, but both
       // take the same app ID and channel, so change them together.
       RecommendAPI.init(this, "YOUR_TEST_RECOMMEND_APP_ID", "9999");//初始化sdk(App ID, 分销渠道)
       RecommendAPI.setSdid("1000000");//设置sdid
       RecommendAPI.setPhoneNum("10000000000");   //设置电话号码
       RecommendAPI.startService(getApplicationContext(), "YOUR_TEST_RECOMMEND_APP_ID", "9999");//启动推荐服务
     
       Button btnUpdates = (Button) findViewById(R.id.btnUpdates);
       btnUpdates.setOnClickListener(new FirstButtonClickListener(this));

       Button btnRecommd = (Button) findViewById(R.id.btnRecommd);
       btnRecommd.setOnClickListener(new SecondButtonClickListener(this));
       
       Button btnOther = (Button) findViewById(R.id.btnOther);
       btnOther.setOnClickListener(new ThirdButtonClickListener(this));
       
   		TextView tvUpdateCount = (TextView) findViewById(R.id.tvUpdateCount);
		if (tvUpdateCount != null) {
			tvUpdateCount.setText("可更新数目：" + RecommendAPI.getUpdateCount(this));
		}

    }

	@Override
	protected void onResume() {
		super.onResume();
		
		// onCreate already set this label, but reading the count again on each resume shows any
		// change made while another screen was in front.
		TextView tvUpdateCount = (TextView) findViewById(R.id.tvUpdateCount);
		if (tvUpdateCount != null) {
			tvUpdateCount.setText("可更新数目：" + RecommendAPI.getUpdateCount(this));
		}

	}

    
}
