/*
 * Shows four choice cells for a VIP payment amount: three text options, and a fourth cell whose
 * layout in input mode holds an edit field for a custom amount. Two XML attributes select the
 * display type (preset or input) and whether clicks highlight a selection. In select mode, a click
 * marks one cell and clears the others. Picking one of the first three also disables the edit
 * field and lets the fourth cell's layout intercept touches, while clicking that cell in input
 * mode reverses this. Each click is handled internally first and then passed to an optional
 * external listener.
 */
package com.u17.phone.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

/**
 * VIP充值账单
 */
public class VipBillView extends LinearLayout implements View.OnClickListener,View.OnFocusChangeListener {
    /**
     * Used for inflation and dp conversion, and cast to Activity in onFocusChange, so in input
     * mode the view must be created with an Activity context.
     */
    private Context context;


    //总共4个item
    private TextView option1Text;
    private TextView option2Text;
    private TextView option3Text;
    private TextView option4Text;

    //最后一个item下的layout布局
    private VipBillLinearLayout billLayout;
    //有输入框时输入输入框
    private EditText inputEdit;

    /**
     * Set through setTextToItems; entries 0 to 2 fill the first three cells, and entry 3 is used
     * only in preset mode.
     */
    private CharSequence[] itemTexts;

    //界面是否可以被选择
    private int selectable;
    private static final int MODE_NONE = 0;
    private static final int MODE_SELECT = 1;

    //显示类型
    private int displayType;
    /**
     * TYPE_PRESET不显示输入框，TYPE_INPUT显示输入框
     */
    private static final int TYPE_PRESET = 0;
    private static final int TYPE_INPUT = 1;

    /**
     * Receives the clicked cell after the selection and input state have been updated.
     */
    private View.OnClickListener itemClickListener;

    public VipBillView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;

        // Attributes are read first because bindListeners and refreshItemTexts both depend on
        // displayType.
        readAttributes(context,attrs);
        initViews();
        bindListeners();

        refreshItemTexts();
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VipBillView);
        // Index 1 holds the display type and index 0 the selection mode; they default to preset
        // and no selection.
        this.displayType = typedArray.getInt(1,TYPE_PRESET);
        this.selectable = typedArray.getInt(0,MODE_NONE);
        typedArray.recycle();
    }

    private void initViews(){
        // Inflates the cells directly into this LinearLayout, so findViewById below searches them.
        View.inflate(context,R.layout.ui_vip_bill_view,this);

        option1Text = (TextView)findViewById(R.id.ui_vip_bill_view_tv1);
        option2Text = (TextView)findViewById(R.id.ui_vip_bill_view_tv2);
        option3Text = (TextView)findViewById(R.id.ui_vip_bill_view_tv3);
        option4Text = (TextView)findViewById(R.id.ui_vip_bill_view_tv4);
        billLayout = (VipBillLinearLayout)findViewById(R.id.ui_vip_bill_view_bill_layout);
        inputEdit = (EditText)findViewById(R.id.ui_vip_bill_view_et_input);


        // A 1 dp inset keeps the background border visible around the cells.
        int padding = ContextUtil.dip2px(context,1.0F);
        setPadding(padding,padding,padding,padding);
        setBackgroundResource(R.drawable.bg_dialog_bt_normal_change);
    }

    public void setOnItemClickListener(View.OnClickListener listener){
        this.itemClickListener = listener;
    }

    private void bindListeners(){
        // The fourth cell reacts through billLayout's listener; option4Text gets no listener of
        // its own.
        option1Text.setOnClickListener(this);
        option2Text.setOnClickListener(this);
        option3Text.setOnClickListener(this);
        billLayout.setOnClickListener(this);

        // The focus listener is attached only in input mode, and only at construction.
        if ( displayType == TYPE_INPUT ){
            inputEdit.setOnFocusChangeListener(this);
        }
    }

    /**
     * These texts are not stored in itemTexts, so a later refreshItemTexts with a non-null array,
     * or input mode's fixed label, overwrites them.
     */
    public void setItemTexts(String text1, String text2, String text3, String text4){
        option1Text.setText(text1);
        option2Text.setText(text2);
        option3Text.setText(text3);
        option4Text.setText(text4);
    }

    public void refreshItemTexts(){
        // An array shorter than 3 leaves the first three cells unchanged; for example, two entries
        // apply none of them.
        if ( itemTexts != null && itemTexts.length >= 3 ){
            option1Text.setText(itemTexts[0]);
            option2Text.setText(itemTexts[1]);
            option3Text.setText(itemTexts[2]);
        }

        if ( displayType == TYPE_INPUT ){
            // In input mode, the fourth cell shows a fixed currency-unit label next to the visible
            // edit field.
            option4Text.setText("元");
            inputEdit.setVisibility(View.VISIBLE);
        }else if ( displayType == TYPE_PRESET ){
            inputEdit.setVisibility(View.GONE);
            // In preset mode, the fourth text needs at least 4 entries; otherwise it keeps its
            // current text.
            if ( itemTexts != null && itemTexts.length >= 4 ){
                option4Text.setText(itemTexts[3]);
            }
        }
    }

    public void setBillDisplayType(int displayType){
        // Only stores the value; refreshItemTexts must be called to apply the visibility, and
        // listeners are not rebound.
        this.displayType = displayType;
    }

    public void setEditTextTextChangeListener(TextView.OnEditorActionListener listener){
        if ( this.displayType == TYPE_INPUT){
            // Ignored unless the view is in input mode.
            inputEdit.setOnEditorActionListener(listener);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus){
        if ( !hasFocus ){
            // Losing focus closes the soft keyboard through the Activity context.
            ContextUtil.closeInputWindow((Activity) this.context);
        }
    }

    @Override
    public void onClick(View view){

        switch ( view.getId() ){
            case R.id.ui_vip_bill_view_tv1:
                // Each of the first three cells selects itself in select mode, empties the custom
                // amount, and then notifies the listener.
                if ( selectable == MODE_SELECT ){
                    selectItem(1,0,0,0);
                }
                clearInput();
                if ( itemClickListener != null ){
                    itemClickListener.onClick(view);
                }
                break;
            case R.id.ui_vip_bill_view_tv2:
                if ( selectable == MODE_SELECT ){
                    selectItem(0,1,0,0);
                }
                clearInput();
                if ( itemClickListener != null ){
                    itemClickListener.onClick(view);
                }
                break;
            case R.id.ui_vip_bill_view_tv3:
                if ( selectable == MODE_SELECT ){
                    selectItem(0,0,1,0);
                }
                clearInput();
                if ( itemClickListener != null ){
                    itemClickListener.onClick(view);
                }
                break;
            case R.id.ui_vip_bill_view_bill_layout:
                // Input is not cleared here, because this cell owns the edit field.
                if ( selectable == MODE_SELECT ){
                    selectItem(0,0,0,1);
                }
                if ( displayType == TYPE_INPUT ){
                    // Stops billLayout from intercepting touches and enables the field, so later
                    // taps reach the edit field.
                    billLayout.setInterceptTouch(false);
                    inputEdit.setEnabled(true);
                }
                if ( itemClickListener != null ){
                    itemClickListener.onClick(view);
                }
                break;
        }
    }

    /**
     * The flags are checked in order and the first one equal to 1 wins; all zeros change nothing.
     */
    private void selectItem(int op1, int op2, int op3, int op4){
        if ( op1 == 1 ){
            option1Text.setSelected(true);
            option2Text.setSelected(false);
            option3Text.setSelected(false);
            billLayout.setSelected(false);

            // Disables the field and has billLayout intercept touches, so a tap on the field
            // reaches billLayout's onClick.
            inputEdit.setEnabled(false);
            billLayout.setInterceptTouch(true);

        }else if ( op2 == 1 ){
            option1Text.setSelected(false);
            option2Text.setSelected(true);
            option3Text.setSelected(false);
            billLayout.setSelected(false);

            inputEdit.setEnabled(false);
            billLayout.setInterceptTouch(true);

        }else if ( op3 == 1 ){
            option1Text.setSelected(false);
            option2Text.setSelected(false);
            option3Text.setSelected(true);
            billLayout.setSelected(false);

            inputEdit.setEnabled(false);
            billLayout.setInterceptTouch(true);

        }else if ( op4 == 1 ){
            option1Text.setSelected(false);
            option2Text.setSelected(false);
            option3Text.setSelected(false);
            // The fourth cell is highlighted only in preset mode; in input mode it just clears the
            // other three.
            if ( displayType == TYPE_PRESET ){
                billLayout.setSelected(true);
            }
        }

    }

    /**
     * 几个显示text的item可以用动态的字符串传进去
     */
    public void setTextToItems(CharSequence[] texts){
        this.itemTexts = texts;
        refreshItemTexts();
    }

    public void addInputTextWatcher(TextWatcher watcher){
        if ( displayType == TYPE_INPUT ){
            inputEdit.addTextChangedListener(watcher);
        }
    }

    /**
     * Positions 0 to 3 map to the cells; other values, or a mode other than select, are ignored.
     * Position 3 does not enable the edit field.
     */
    public void setInitSelectedItem(int position){
        if ( selectable == MODE_SELECT ){
            if ( position == 0 ){
                selectItem(1,0,0,0);
            }
            if ( position == 1 ){
                selectItem(0,1,0,0);
            }
            if ( position == 2 ){
                selectItem(0,0,1,0);
            }
            if ( position == 3 ){
                selectItem(0,0,0,1);
            }
        }
    }

    public void clearInput(){
        // Only input mode has a field to clear, and clearing it notifies any TextWatchers added
        // through addInputTextWatcher.
        if ( displayType == TYPE_INPUT ){
            inputEdit.setText("");
        }
    }
}
