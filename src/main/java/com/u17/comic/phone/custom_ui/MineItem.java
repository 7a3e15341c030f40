/*
 * A settings-style row. The attribute constructor reads the title, message, icon resource and icon
 * sizes from the MineItem styleable, inflates item_mine_normal, looks up its child views and fills
 * them in, in that order, and then adds the inflated tree as its only child. Each setter stores
 * its value in a field and passes it to the matching child view when that view exists. The
 * one-argument constructor inflates nothing, so every child view stays null there and each setter
 * only records its value.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class MineItem extends RelativeLayout {
    /**
     * bindData runs only from the constructor, and nothing in the constructor sets msgColor,
     * subIconResId or subIconDrawable, so during that call they are still zero or null.
     */
    private String titleText, msgText;
    private int msgColor, iconResId, subIconResId, iconSize, subIconSize;
    private ImageView iconView, subIconView;
    private View rootView, pointView;
    private TextView titleView, msgView, pointTextView;
    private Drawable subIconDrawable;

    public MineItem(Context context) {
        super(context);
    }

    public MineItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read by position: 0 title, 1 icon, 2 icon size, 3 sub-icon size, 4 message. A
        // missing resource or size falls back to 0, and a missing string to null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MineItem, defStyleAttr, 0);
        this.iconResId = array.getResourceId(1, 0);
        this.iconSize = array.getDimensionPixelSize(2, 0);
        this.subIconSize = array.getDimensionPixelSize(3, 0);
        this.titleText = array.getString(0);
        this.msgText = array.getString(4);
        // Recycled once every value has been copied out, because a TypedArray must not be read
        // after recycle.
        array.recycle();
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied,
        // and addView below gives it RelativeLayout's default wrap-content params.
        this.rootView = View.inflate(context, R.layout.item_mine_normal, null);
        findViews();
        bindData();
        this.addView(rootView);
    }


    private void bindData() {
        this.titleView.setText(titleText);
        this.msgView.setText(msgText);
        if (msgColor != 0) {
            this.msgView.setText(msgColor);
        }
        // Zero means no icon was given, so the image from the layout is left in place.
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
        if (subIconResId != 0) {
            subIconView.setImageResource(subIconResId);
        }
        // Checked after the resource id, so when both are set the drawable replaces the resource
        // image.
        if (subIconDrawable != null) {
            subIconView.setImageDrawable(subIconDrawable);
        }
    }

    private void findViews() {
        this.titleView = (TextView) rootView.findViewById(R.id.tv_mine_item_title);
        this.msgView = (TextView) rootView.findViewById(R.id.tv_mine_item_msg);
        this.iconView = (ImageView) rootView.findViewById(R.id.iv_mine_item_icon);
        this.subIconView = (ImageView) rootView.findViewById(R.id.iv_mine_item_subIcon);
        this.pointView = rootView.findViewById(R.id.v_mine_item_point);
        this.pointTextView = (TextView) rootView.findViewById(R.id.tv_mine_item_point_with_text);
    }


    /**
     * The text is updated even when visible is false, and GONE rather than INVISIBLE also frees
     * the badge's space in the layout.
     */
    public void setPointText(boolean visible, String text){
        if(pointTextView != null){
            pointTextView.setText(text);
            pointTextView.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    public void setPointVisibility(boolean isVisibility){
        if(pointView!=null){
            pointView.setVisibility(isVisibility?View.VISIBLE:View.GONE);
        }
    }

    public void setMsg(String msg) {
        this.msgText = msg;
        if (msgView != null) {
            this.msgView.setText(msgText);
        }
    }


    public void setMsgColor(int msgColor) {
        this.msgColor = msgColor;
        if (msgView != null) {
            this.msgView.setTextColor(msgColor);
        }
    }


    /**
     * Both sub-icon setters force the view visible, which undoes an earlier
     * setSubIconVisibility(false).
     */
    public void setSubIcon(int subIcon) {
        this.subIconResId = subIcon;
        if (subIconView != null) {
            subIconView.setVisibility(VISIBLE);
            this.subIconView.setImageResource(subIconResId);
        }
    }

    public void setSubIcon(BitmapDrawable drawable) {
        this.subIconDrawable = drawable;
        if (subIconView != null) {
            subIconView.setVisibility(VISIBLE);
            this.subIconView.setImageDrawable(drawable);
        }
    }

    /**
     * Hides the view without clearing its image, so passing true again shows the last sub-icon
     * that was set.
     */
    public void setSubIconVisibility(boolean isShowSubIcon) {
        if (subIconView != null) {
            subIconView.setVisibility(isShowSubIcon ? VISIBLE : GONE);
        }
    }


    public void setIconResource(int iconResId) {
        this.iconResId = iconResId;
        if (iconView != null) {
            this.iconView.setImageResource(iconResId);
        }
    }
    /**
     * Returns null on an instance built with the one-argument constructor.
     */
    public ImageView getIvSubIcon() {
        return subIconView;
    }
}
