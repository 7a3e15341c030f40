/*
 * Calls AppUtil.getFormatDayHourTime with durations in seconds, from three days (259200 = 3 ×
 * 86400) down to under a minute, and writes the formatted results to the log when debugging is on.
 */
package com.u17.comic.test;

import android.test.AndroidTestCase;

import com.u17.comic.util.AppUtil;
import com.u17.core.ULog;

public class TestTimeStr extends AndroidTestCase {
	private static String TAG = TestTimeStr.class.getSimpleName();
	private boolean debugEnabled = ULog.isDebugTestTimeStr;
	
	public void testTime(){
		String result = AppUtil.getFormatDayHourTime(259200L);//3天
		String result1 = AppUtil.getFormatDayHourTime(86000L);//不到1天
		String result2 = AppUtil.getFormatDayHourTime(8800L);//大于2小时
		String result3 = AppUtil.getFormatDayHourTime(7200L);//2小时
		String result4 = AppUtil.getFormatDayHourTime(3600L);//1小时
		String result5 = AppUtil.getFormatDayHourTime(2400L);//不到1小时
		String result6 = AppUtil.getFormatDayHourTime(50L);//不到1分
		// There are no assertions, so the test passes unless a call throws.
		if(debugEnabled){
			ULog.record(TAG +"--testTime()" , result + "--" + result1 + "--" + result2 + "--" + result3 + "--" + result4 + "--" + result5 + "--" + result6 +"--");
		}
	}

}
