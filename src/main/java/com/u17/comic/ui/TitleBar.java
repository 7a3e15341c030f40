/*
 * A three-tab top bar. init inflates the layout, finds three TitleBarButtons and an indicator
 * image, wires the clicks, selects tab 0, and makes the indicator one third of the screen width.
 * The XML constructor then sets each tab's title and icons and requires both icons for each tab. A
 * click on an unselected tab calls goToPage, which slides the indicator between tab offsets and
 * calls selectPage to update the selected state and the current and previous indices. The outside
 * listener is called after that.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.u17.comic.Config;
import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import android.view.View;

/**
* 顶部导航栏
* 
*/

public class TitleBar extends FrameLayout {

	private TitleBarButton firstButton = null;
	private TitleBarButton secondButton = null;
	private TitleBarButton thirdButton = null;
	private ImageView indicator = null;

	TitleBar.TitleBarClickListener clickListener = null;
	private int curSelectNum = 0;
	private int oldSelectNum = 0;

	/**
	 * Example: a screen 1080 px wide gives 360 px; tab offsets are 0, 360 and 720.
	 */
	private int tabWidth = 0;

	private TitleBar.TitleBarClick buttonClick = new TitleBar.TitleBarClick(TitleBar.this);

	public TitleBar(Context context) {
		super(context);
		init();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must run before the attributes are applied, because the three buttons come from the
		// inflated layout.
		init();

		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		final int N = t.getIndexCount();
		
		int firstSel = 0;
		int firstUns = 0;
		int secondSel = 0;
		int secondUns = 0;
		int thirdSel = 0;
		int thirdUns = 0;
		
		String fTitle = null;
		String sTitle = null;
		String tTitle = null;
		
		for (int i = 0; i < N; i++) {
			int attr = t.getIndex(i);
			// Styleable positions: 0, 1, 2 are the first tab's title, unselected icon and selected
			// icon; 3 to 5 and 6 to 8 are the same for the second and third tabs.
			if (attr == 2) {
				firstSel = t.getResourceId(attr, 0);

			} else if (attr == 1) {
				firstUns = t.getResourceId(attr, 0);

			} else if (attr == 0) {
				fTitle = ContextUtil.getStringFromAttrs(context, t, attr);
				
			} else if (attr == 5) {
				secondSel = t.getResourceId(attr, 0);
				
			} else if (attr == 4) {
				secondUns = t.getResourceId(attr, 0);

			} else if (attr == 3) {
				sTitle = ContextUtil.getStringFromAttrs(context, t, attr);
			} else if (attr == 8) {
				thirdSel = t.getResourceId(attr, 0);
				
			} else if (attr == 7) {
				thirdUns = t.getResourceId(attr, 0);
				
			} else if (attr == 6) {
				tTitle = ContextUtil.getStringFromAttrs(context, t, attr);
			}
		}
		
		if (fTitle != null) {
			firstButton.setText(fTitle);
		} 
		// Both icon ids are required; a missing one throws before anything is drawn.
		if (firstSel == 0 || firstUns == 0) {
			throw new IllegalArgumentException("use title bar in xml must set fitst_ic_s and first_ic_u");
		}
		firstButton.setImageResource(firstSel, firstUns);
		
		if (sTitle != null) {
			secondButton.setText(sTitle);
		}
		
		if (secondSel == 0 || secondUns == 0) {
			throw new IllegalArgumentException("use title bar in xml must set second_ic_s and second_ic_u");
		}
		secondButton.setImageResource(secondSel, secondUns);
		
		if (tTitle != null) {
			thirdButton.setText(tTitle);
		}
		if (thirdSel == 0 || thirdUns == 0) {
			throw new IllegalArgumentException("use title bar in xml must set second_ic_s and second_ic_u");
		}
		thirdButton.setImageResource(thirdSel, thirdUns);
		
		t.recycle();

		// The tab was selected in init while its icon ids were still 0, and setImageResource then
		// showed the normal icon, so selecting again shows the selected icon.
		firstButton.setSelected(true);
	}

	public int getCurSelectNum() {
		return this.curSelectNum;
	}

	public int getOldSelectNum() {
		return this.oldSelectNum;
	}

	/**
	 * 切换barititem该执行的动画
	 */
	public void goToPage(int toIndex) {

		// toIndex must be 0, 1 or 2 and differ from the current tab, so that one of the cases
		// below creates the animation.
		if (toIndex == curSelectNum) {
			return;
		}

		
		Animation anim = null;
		switch (toIndex) {
		case 0:
			if (curSelectNum == 1) {
				// Offsets are relative to the indicator's laid-out place under tab 0. Example:
				// going from tab 2 to tab 0 with tabWidth 360 moves from 720 to 0.
				anim = new TranslateAnimation(tabWidth, 0, 0, 0);
				
			} else if (curSelectNum == 2) {
				anim = new TranslateAnimation(2 * tabWidth, 0, 0, 0);
				
			}
			break;

		case 1:
			if (curSelectNum == 0) {
				anim = new TranslateAnimation(0, tabWidth, 0, 0);
			
			} else if (curSelectNum == 2) {
				anim = new TranslateAnimation(2 * tabWidth, tabWidth, 0, 0);
				
			}
			break;

		case 2:
			if (curSelectNum == 0) {
				anim = new TranslateAnimation(0, 2 * tabWidth, 0, 0);
				
			} else if (curSelectNum == 1) {
				anim = new TranslateAnimation(tabWidth, 2 * tabWidth, 0, 0);
				
			}
			break;
		}
		
		// Fill-after keeps the indicator at its end offset once the 300 ms slide is done.
		anim.setFillAfter(true);
		anim.setDuration(300);
		indicator.startAnimation(anim);
		
		// The index is updated after the animation is built, because the cases above read the old
		// curSelectNum.
		selectPage(toIndex);
	}

	private void init() {
		

		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.ui_title_bar, this);
		firstButton = (TitleBarButton) findViewById(R.id.itemLeft);
		secondButton = (TitleBarButton) findViewById(R.id.itemCenter);
		thirdButton = (TitleBarButton) findViewById(R.id.itemRight);
		indicator = (ImageView) findViewById(R.id.indicator);
		
		firstButton.setOnClickListener(buttonClick);
		secondButton.setOnClickListener(buttonClick);
		thirdButton.setOnClickListener(buttonClick);

		selectPage(0);
		
		// Taken from the screen width rather than this view's width, so the bar is expected to
		// span the screen.
		int width = Config.getInstance().getScreenWidth(getContext()) / 3;
		tabWidth = width;
		indicator.getLayoutParams().width = width;
	}

	private void selectPage(int index) {

		// Clearing all three first leaves exactly one tab selected for an index from 0 to 2.
		firstButton.setSelected(false);
		secondButton.setSelected(false);
		thirdButton.setSelected(false);

		
		// The previous tab is kept for getOldSelectNum before the current one is overwritten.
		oldSelectNum = curSelectNum;
		curSelectNum = index;
		if (index == 0) {
			firstButton.setSelected(true);

		} else if (index == 1) {
			secondButton.setSelected(true);

		} else if (index == 2) {
			thirdButton.setSelected(true);
		}
	}

	public void setTitleBarClickListener(TitleBar.TitleBarClickListener l) {
		this.clickListener = l;
	}

    public static class TitleBarClick implements View.OnClickListener {

    	final TitleBar titleBar;

    	public TitleBarClick(TitleBar bar) {
    		this.titleBar = bar;
    	}

    	@Override
    	public void onClick(View v) {
    		// Clicking the tab that is already selected does nothing: no animation and no
    		// callback.
    		if (v.isSelected()) {
    			return;
    		} 

    		int index = -1;
    		if (v.getId() == R.id.itemLeft) {
    			index = 0;

    		} else if (v.getId() == R.id.itemCenter) {
    			index = 1;

    		} else if (v.getId() == R.id.itemRight) {
    			index = 2;
    		}

    		// The page changes before the outside listener runs, so getCurSelectNum already
    		// returns the new tab inside the callback.
    		titleBar.goToPage(index);

    		if (titleBar.clickListener != null) {
    			titleBar.clickListener.onClick(index, v);
    		}
    	}
    }

    public interface TitleBarClickListener {

    	/**
    	* from为点击的item编号，v为该item
    	* 这里处理的是设置selected之后需要跟随其他组件的change
    	*/
    	void onClick(int from, View v);
    }
}
