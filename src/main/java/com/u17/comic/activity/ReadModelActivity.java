/*
 * Lets the reader choose horizontal or vertical reading. The choice lives in Config. Each option's
 * click listener writes the choice, then calls updateSelection, which reads Config back and marks
 * exactly one option as selected. onCreate calls updateSelection once, so the screen opens showing
 * the stored choice.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.ui.TopBar;

public class ReadModelActivity extends BaseActivity {
	private static final String TAG = ReadModelActivity.class.getSimpleName(); 
	
	private ViewGroup horizontalOption = null;
	private ViewGroup verticalOption = null;
	private TopBar topBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_read_model);
		
		horizontalOption = (ViewGroup) this.findViewById(R.id.horizontal_option);
		verticalOption = (ViewGroup) this.findViewById(R.id.vertiacl_option);
		
		topBar = (TopBar) this.findViewById(R.id.top_bar);
		topBar.setClickListner(new ReadModelTopBarListener(this));
		
		horizontalOption.setOnClickListener(new ReadModelHorizontalClickListener(this));
		verticalOption.setOnClickListener(new ReadModelVerticalClickListener(this));
		
		this.updateSelection();
	}
	
	final void updateSelection(){
		// Both branches set both options, so exactly one is selected at any time.
		if(Config.getInstance().isReadHorizatal(this)){
			horizontalOption.setSelected(true);
			verticalOption.setSelected(false);
		}
		else{
			verticalOption.setSelected(true);
			horizontalOption.setSelected(false);
		}
	}

	/**
	 * 标题栏：左键返回
	 */
	static class ReadModelTopBarListener implements TopBar.OnTopBarClickListener {
		private final ReadModelActivity activity;

		ReadModelTopBarListener(ReadModelActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClickLeftButton() {
			activity.finish();
		}

		@Override
		public void onClickRightButton() {
		}
	}

	/**
	 * 选择横向阅读
	 */
	static class ReadModelHorizontalClickListener implements View.OnClickListener {
		private final ReadModelActivity activity;

		ReadModelHorizontalClickListener(ReadModelActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Saved before updateSelection, which reads the choice back from Config.
			Config.getInstance().setReadHorizatal(true);
			activity.updateSelection();
		}
	}

	/**
	 * 选择竖向阅读
	 */
	static class ReadModelVerticalClickListener implements View.OnClickListener {
		private final ReadModelActivity activity;

		ReadModelVerticalClickListener(ReadModelActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Same order as the horizontal listener: store false, then refresh the selection from
			// Config.
			Config.getInstance().setReadHorizatal(false);
			activity.updateSelection();
		}
	}
}
