/*
 * A tab-style button whose icon and title child views come from the inflated XML. select and
 * deselect set both children's selected state, swap the title between two color resources and
 * record the state that isItemSelected returns. setIcon, setTitle, select and deselect need
 * onFinishInflate to have run first, since the child fields are null until then.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class BottomButton extends LinearLayout {

	private ImageView icon;
	
	private TextView title;
	
	boolean selected=false;
	
	public BottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIcon(int resId){
		icon.setImageResource(resId);
	}
	
	public void select(int position){
		Resources resources=getResources();
		icon.setSelected(true);
		title.setSelected(true);
		title.setTextColor(resources.getColor(R.color.u17_648901));
		selected=true;
	}
	
	public void deselect(){
		Resources resources=getResources();
		icon.setSelected(false);
		title.setSelected(false);
		title.setTextColor(resources.getColor(R.color.u17_666666));
		selected=false;
	}
	
	public boolean isItemSelected(){
		return selected;
	}

	public void setTitle(String titleString){
		title.setText(titleString);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain children with these IDs, otherwise findViewById returns
		// null and later calls fail.
		icon=(ImageView) findViewById(R.id.iv_bottom_button);
		title=(TextView)findViewById(R.id.tv_bottom_button);
	}
}
