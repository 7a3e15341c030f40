/*
 * Builds a clickable bottom-bar button by inflating an icon, a badge and a label into this
 * LinearLayout. XML attributes set the initial icon, label and badge count, and the setters change
 * them later. init() must run first because every other method writes to the views it looks up.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.ULog;

/**
 * 底部导航条按钮
 * 
 */
public class BottomBarButton extends LinearLayout {

	private static final String TAG = BottomBarButton.class.getSimpleName();
	private boolean debugEnabled;
	private ImageView iconView = null;
	private ViewGroup badgeContainer = null;
	private TextView  badgeText = null;
	private TextView labelView = null;
	
	public BottomBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.BottomBarButton);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			// Attribute indices of the styleable: 2 is the badge count, applied only when 0 or
			// more, since the default -1 means unset; 1 is the icon resource; 0 is the label, read
			// as a string resource if it is one and as literal text otherwise.
			if (attr == 2) {
				int notifyNum = a.getInteger(2, -1);
				
				if (notifyNum >= 0) {
					setNotifyNum(notifyNum);
				}
			}else if (attr == 1) {
				int imageId = a.getResourceId(1, 0);
				
				if (imageId != 0) {
					iconView.setImageResource(imageId);
				}
			} else if (attr == 0) {
				int stringId = a.getResourceId(0, 0);
				String label = null;

				if (stringId != 0) {
					label = context.getResources().getString(stringId);
				} else {
					label = a.getString(0);
				}

				if (label != null) {
					labelView.setText(label);
				}
			}
		}
		// Recycling returns the TypedArray for reuse, so it must not be read after this.
		a.recycle();
	}

	public BottomBarButton(Context context) {
		super(context);
		init();
	}

	public void setNotifyNum(int num) {
		// 0 hides the badge; any other value shows it, with counts above 99 shown as "N" (e.g. 150
		// shows "N", 42 shows "42").
		if (num == 0) {
			badgeContainer.setVisibility(View.GONE);
		} else {
			String notifyNum = String.valueOf(num);
			if(debugEnabled){
				ULog.record(TAG + "setNotifyNum", "当前正在下载的任务数量:" + notifyNum);
			}
			if (num > 99) {
				notifyNum = "N";
			}
			badgeContainer.setVisibility(View.VISIBLE);
			badgeText.setText(notifyNum);
		}

	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bottom_bar_button, this);

		iconView = (ImageView) findViewById(R.id.bottom_bar_button_icon);
		badgeContainer = (ViewGroup) findViewById(R.id.bottom_bar_button_badge);
		labelView = (TextView) findViewById(R.id.bottom_bar_button_label);
		badgeText = (TextView) findViewById(R.id.bottom_bar_badge_text);
		setClickable(true);
	}

	public void setButtonTag(String tag) {
		labelView.setText(tag);
	}

	public void setButtonImage(int resId) {
		iconView.setImageResource(resId);
	}
}
