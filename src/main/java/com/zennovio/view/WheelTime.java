/*
 * Drives five wheel views (year, month, day, hour, minute) found inside one given view to pick a
 * date and time. Wheel indexes map to values by offset: year index plus startYear, month index
 * plus 1, day index plus 1, hour and minute as is. setDateTime must run before setCyclic or
 * getTimeString, because it is where the wheels are looked up and filled. The year and month
 * listeners rebuild the day wheel to fit the month length and leap years, then pull an
 * out-of-range day back to the month's last day. The picker type hides unused columns and picks
 * the text size.
 */
package com.zennovio.view;

import android.content.Context;
import android.view.View;

import com.zennovio.TimePickerView;
import com.zennovio.adapter.NumericWheelAdapter;
import com.zennovio.lib.WheelView;
import com.zennovio.listener.OnItemSelectedListener;
import com.u17.commonui.R;

import java.util.Arrays;
import java.util.List;

public class WheelTime {
	
	private View view;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private TimePickerView.Type type;

	/**
	 * Default year range; startYear and endYear feed the year adapter only when setDateTime next
	 * runs.
	 */
	public static final int START_YEAR = 1990, END_YEAR = 2100;

	private int startYear = START_YEAR;
	private int endYear = END_YEAR;
	
	public WheelTime(View view){
		super();
		this.view = view;
		type = TimePickerView.Type.ALL;
		// setView only stores the view; no wheel is looked up until setDateTime.
		setView(view);
	}
	
	public WheelTime(View view,TimePickerView.Type type){
		super();
		this.view = view;
		this.type = type;
		setView(view);
	}
	
	
	public void setDate(int year, int month, int day){
		// month is 0-based as in setDateTime; hour and minute start at 0.
		setDateTime(year, month, day, 0, 0);
	}
	/**
	 * 设置时间和日期
	 */
	public void setDateTime(int year, int month, int day, int hour, int minute){
		
		// Months are kept as strings and matched against String.valueOf(month + 1); February is in
		// neither list and takes the leap-year branch.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		
		Context context = view.getContext();

		yearWheel = (WheelView) view.findViewById(R.id.year);
		yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
		yearWheel.setLabel(context.getString(R.string.pickerview_year));// 添加文字
		// The index is the offset from startYear: 2024 with startYear 1990 gives index 34.
		yearWheel.setCurrentItem(year - startYear);// 初始化时显示的数据

		monthWheel = (WheelView) view.findViewById(R.id.month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setLabel(context.getString(R.string.pickerview_month));
		// month is expected 0-based, since index 0 shows 1 (January).
		monthWheel.setCurrentItem(month);

		// Day range example: month 1 (February) in 2024 gives 2024 % 4 == 0 and 2024 % 100 != 0,
		// so 29 days; 1900 gives 28 and 2000 gives 29.
		dayWheel = (WheelView) view.findViewById(R.id.day);

		//判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
			else
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
		}
		dayWheel.setLabel(context.getString(R.string.pickerview_day));
		// day is 1-based, so it is shifted to a 0-based index.
		dayWheel.setCurrentItem(day - 1);

		hourWheel = (WheelView)view.findViewById(R.id.hour);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		hourWheel.setLabel(context.getString(R.string.pickerview_hours));// 添加文字
		hourWheel.setCurrentItem(hour);

		minuteWheel = (WheelView)view.findViewById(R.id.min);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
		minuteWheel.setLabel(context.getString(R.string.pickerview_minutes));// 添加文字
		minuteWheel.setCurrentItem(minute);

		// 添加"年"监听
		OnItemSelectedListener yearListener = new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int index) {
				// Uses the month wheel's current index. Example: February 29, 2024 selected (day
				// index 28), year moved to 2023, so maxDay is 28 and index 28 > 27 moves the day
				// to index 27 (the 28th).
				int maxDay = 31;
				int year_num = index + startYear;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					maxDay = 30;
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						maxDay = 29;
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
						maxDay = 28;
					}
				}
				// 当前选中的"日"超出本月天数时,改为本月最后一天
				if (dayWheel.getCurrentItem() > maxDay - 1) {
					dayWheel.setCurrentItem(maxDay - 1);
				}
			}
		};
		// 添加"月"监听
		OnItemSelectedListener monthListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Reads the year from the year wheel. Example: March 31 (day index 30) changed to
				// April gives maxDay 30, so index 30 > 29 moves the day to index 29 (April 30).
				int maxDay = 31;
				int month_num = index + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					maxDay = 30;
				} else {
					if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel.getCurrentItem() + startYear) % 100 != 0)
							|| (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						maxDay = 29;
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
						maxDay = 28;
					}
				}
				// 当前选中的"日"超出本月天数时,改为本月最后一天
				if (dayWheel.getCurrentItem() > maxDay - 1) {
					dayWheel.setCurrentItem(maxDay - 1);
				}
			}
		};
		// Only year and month changes adjust the day wheel; the day, hour and minute wheels get no
		// listener here.
		yearWheel.setOnItemSelectedListener(yearListener);
		monthWheel.setOnItemSelectedListener(monthListener);
		// 根据显示类型指定选择器字体的大小,并隐藏不需要的列
		int textSize = 6;
		switch (type) {
		case ALL:
			textSize = 18;
			break;
		case YEAR_MONTH_DAY:
			textSize = 24;
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			break;
		case HOURS_MINS:
			textSize = 24;
			yearWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
			break;
		case MONTH_DAY_HOUR_MIN:
			textSize = 18;
			yearWheel.setVisibility(View.GONE);
			break;
		case YEAR_MONTH:
			textSize = 24;
			dayWheel.setVisibility(View.GONE);
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Hidden wheels keep their index, so getTimeString still reads all five.
		dayWheel.setTextSize(textSize);
		monthWheel.setTextSize(textSize);
		yearWheel.setTextSize(textSize);
		hourWheel.setTextSize(textSize);
		minuteWheel.setTextSize(textSize);
	}
	/**
	 * 设置是否循环滚动
	 */
	public void setCyclic(boolean cyclic){
		// The wheel fields are assigned only in setDateTime, so it has to run first.
		yearWheel.setCyclic(cyclic);
		monthWheel.setCyclic(cyclic);
		dayWheel.setCyclic(cyclic);
		hourWheel.setCyclic(cyclic);
		minuteWheel.setCyclic(cyclic);
	}
	
	public String getTimeString(){
		// No zero padding: year index 34, month index 1, day index 28, hour 9, minute 5 with
		// startYear 1990 give "2024-2-29 9:5".
		StringBuffer timeStringBuffer = new StringBuffer();
		timeStringBuffer.append((yearWheel.getCurrentItem() + startYear)).
		append("-").
		append((monthWheel.getCurrentItem() + 1)).
		append("-").
		append((dayWheel.getCurrentItem() + 1)).
		append(" ").
		append(hourWheel.getCurrentItem()).
		append(":").
		append(minuteWheel.getCurrentItem());
		return timeStringBuffer.toString();
	}
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getStartYear() {
		return startYear;
	}

	public void setStartYear(int startYear) {
		// Changing startYear after setDateTime shifts the year that getTimeString reports: index
		// 34 reads as 2034 once startYear is 2000.
		this.startYear = startYear;
	}

	public int getEndYear() {
		return endYear;
	}

	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}
}
