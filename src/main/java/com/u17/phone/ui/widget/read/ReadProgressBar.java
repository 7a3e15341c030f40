/*
 * Builds a loading and error indicator by inflating one layout into this RelativeLayout and adding
 * methods that switch the visibility of its parts: a loading area, a percent label, two info
 * lines, a progress bar and a refresh button. The loading, progress-info and three error methods
 * each set their own mix of these parts, so the most recent call decides what shows. A tap on the
 * refresh button switches back to loading and then passes the click to the listener given through
 * setOnClickListener.
 */
package com.u17.phone.ui.widget.read;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

public class ReadProgressBar extends RelativeLayout {

	private View loadingView;

	private ProgressBar progressBar;

	private TextView progressInfo2;
	private TextView loadingText;
	private TextView progressInfo;

	private int textColor = 0xff000000;

	private ImageView freshButton;

	public ReadProgressBar(Context context) {
		super(context);
		initView();
	}

	public ReadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// getIndexCount and getIndex visit only the attributes that actually have values, so an
		// attribute that is not set leaves textColor at its default.
		TypedArray a = getContext().obtainStyledAttributes
				(attrs, R.styleable.ReadProgressBar);

		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
				case 0:
					// A color given as a resource reference is resolved through the resources. A
					// literal color has no resource id, gives -1 here, and is read directly, with
					// opaque black as the fallback.
					int resIdColor = a.getResourceId(attr, -1);
					if (resIdColor == -1) {
						textColor = a.getColor(attr, 0xff000000);
					} else {
						textColor = getContext().getResources().getColor(resIdColor);
					}
					break;
			}
		}

		// TypedArray instances are pooled, so recycle must come after the last read and before the
		// array is dropped.
		a.recycle();

		initView();
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener is stored instead of passed to super, so taps on the widget body do
		// nothing. It runs only from the refresh button, after showLoading.
		clickListener = listener;
	}

	private void initView() {
		// Inflating with a null parent drops the root's layout attributes, so addView below gives
		// the root the default RelativeLayout params.
		View view = ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.ui_read_progress, null);
		loadingView = view.findViewById(R.id.loading);
		loadingText = (TextView) view.findViewById(R.id.text_loading);
		progressInfo = (TextView) view.findViewById(R.id.progress_info);
		progressInfo2 = (TextView) view.findViewById(R.id.progress_info2);
		progressBar = (ProgressBar) view.findViewById(R.id.pgbar);

		// The percent text starts white whatever the XML attribute says; setPercentTextColor is
		// the way to change it.
		loadingText.setTextColor(0xffffffff);

		freshButton = (ImageView) view.findViewById(R.id.fresh_button);
		// The listener keeps a reference to this widget so it can reach showLoading and
		// clickListener.
		freshButton.setOnClickListener(new FreshClickListener(this));

		addView(view);

	}

	/**
	 * The percent label and the progress bar stay as they were.
	 */
	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		freshButton.setVisibility(View.GONE);
		progressInfo.setVisibility(View.GONE);
		progressInfo2.setVisibility(View.GONE);
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	public void hideFreshButton(){
		freshButton.setVisibility(View.GONE);
	}

	public void setPercentTextColor(int color) {
		loadingText.setTextColor(color);
	}

	public void setPercent(int percent) {
		loadingText.setVisibility(View.VISIBLE);
		// For example, 42 shows "42%". The value is not clamped, so 150 shows "150%".
		loadingText.setText(percent + "%");
	}

	/**
	 * This does not touch progressInfo2, so a second line shown earlier stays visible.
	 */
	public void setProgressInfo(String info) {
		freshButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		progressInfo.setVisibility(View.VISIBLE);
		progressInfo.setText(info);
	}

	public void hideLoadingText() {
		loadingText.setVisibility(View.GONE);
	}

	public void hideProgressInfo() {
		progressInfo.setVisibility(View.GONE);
		progressInfo2.setVisibility(View.GONE);
	}

	public void setProgressLoadError(String info) {
		loadingView.setVisibility(View.GONE);
		freshButton.setVisibility(View.VISIBLE);
		progressInfo.setVisibility(View.VISIBLE);
		// A null info still shows the line, but keeps its earlier text.
		if (info != null) {
			progressInfo.setText(info);
		}
	}

	public void setProgressLoadErrorWithOutFresh(String info) {
		loadingView.setVisibility(View.GONE);
		freshButton.setVisibility(View.GONE);
		progressInfo.setVisibility(View.VISIBLE);
		if (info != null) {
			progressInfo.setText(info);
		}
	}

	/**
	 * Empty strings, like null, keep the earlier text here. The two error methods above check only
	 * for null.
	 */
	public void setProgressLoadErrorWithInfo(String info, String info2) {
		loadingView.setVisibility(View.GONE);
		freshButton.setVisibility(View.VISIBLE);
		progressInfo.setVisibility(View.VISIBLE);
		progressInfo2.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(info)) {
			progressInfo.setText(info);
		}
		if (!TextUtils.isEmpty(info2)) {
			progressInfo2.setText(info2);
		}
	}

	/**
	 * Package-private so the static nested listener can read it. It is null until
	 * setOnClickListener is called, and then the refresh button only switches to loading.
	 */
	OnClickListener clickListener;


	/** 点击刷新：显示加载中，交给外部设置的clickListener重新加载 */
	private static class FreshClickListener implements OnClickListener {
		private final ReadProgressBar progressBar;

		FreshClickListener(ReadProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onClick(View v) {
			// The view switches to loading before the callback runs, so a reload started by the
			// listener begins from the loading state.
			progressBar.showLoading();
			if (progressBar.clickListener != null) {
				progressBar.clickListener.onClick(v);
			}
		}
	}
}
