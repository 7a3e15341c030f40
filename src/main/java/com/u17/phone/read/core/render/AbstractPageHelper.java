/*
 * Stores a page's own position and size beside the state of the base page helper. The constructor
 * copies the error text, error level, position and item type into inherited fields, and keeps x,
 * y, width and height here behind getters and setters. Both paddings are zero.
 */
package com.u17.phone.read.core.render;

public abstract class AbstractPageHelper<T> extends AbsPageHelper<T>{
	
	protected int width2;
	protected int height2;
	protected int x;
	protected int y;
	
	/**
	 * errorLevel becomes stateCode and errorTip becomes errorMessage. width and height go only
	 * into width2 and height2, so the inherited width and height are not set here.
	 */
	public AbstractPageHelper(ListImageView view,int x,int y,String errorTip,int width,int height,int errorLevel,int position,int itemType) {
		
		super(view);
		this.y=y;
		this.x=x;
		this.errorMessage=errorTip;
		this.width2=width;
		this.position=position;
		this.itemType=itemType;
		this.height2=height;
		this.stateCode=errorLevel;
	}
	
	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	public int getWidth2() {
		return width2;
	}

	public int getHeight2() {
		return height2;
	}

	public int getLeftPadding() {
		return 0;
	}

	public int getTopPadding() {
		return 0;
	}
	
	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setExtraHeight(int extraHeight) {
	}

}
