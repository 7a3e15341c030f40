/*
 * A top-bar button that shows either an icon or a text label; each setter hides the other view
 * with GONE. Taps on the inner container are forwarded to the listener stored by
 * setOnClickListener, which is also registered on the outer layout itself.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class TopBarButton extends LinearLayout {

    private ImageView icon = null;
    private TextView text = null;
    private ViewGroup container = null;
    /**
     * The container's handler reads this field at click time, so a listener set after construction
     * still gets container taps.
     */
    OnClickListener clickListener = null;

    public TopBarButton(Context context) {
        super(context);
        initViews();
    }

    public TopBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBarButton);
        int count = a.getIndexCount();
        // The loop breaks at the first recognized attribute, so only one of index 0 (icon) or
        // index 1 (text) is applied, whichever the TypedArray lists first.
        for (int i = 0; i < count; ++i) {
            int attrId = a.getIndex(i);
            if (attrId == 0) {
                int iconId = a.getResourceId(0, 0);
                if (iconId != 0) {
                    setImageResource(iconId);
                }
                break;
            }

            if (attrId == 1) {
                int textId = a.getResourceId(1, 0);
                String btnText = null;
                // A resource id of 0 means the text was given as a literal string, so it is read
                // with getString instead of being looked up.
                if (textId == 0) {
                    btnText = a.getString(1);
                } else {
                    btnText = getContext().getResources().getString(textId);
                }
                setButtonText(btnText);
                break;
            }
        }
        a.recycle();
    }



    private void initViews() {
        LayoutInflater inflate = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(2130903164, this);

        this.container = (ViewGroup) findViewById(R.id.btn_container);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The listener receives the container view here, not this button.
                    clickListener.onClick(v);
                }
            }
        });
        this.icon = (ImageView) findViewById(R.id.btn_icon);
        this.text = (TextView) findViewById(R.id.btn_text);
        this.setClickable(true);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
        // Registering on super as well means taps on the outer layout reach the same listener with
        // this button as the view.
        super.setOnClickListener(listener);
    }

    public void setButtonText(int resId) {
        Resources res = getContext().getResources();
        String btnText = res.getString(resId);
        setButtonText(btnText);
    }

    public void setButtonText(String btnText) {
        // GONE rather than INVISIBLE, so the hidden icon takes no space next to the text.
        icon.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        text.setText(btnText);
    }

    public void setImageResource(int resId) {
        text.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(resId);
    }

}
