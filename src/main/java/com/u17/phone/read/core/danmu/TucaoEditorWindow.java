/*
 * A full-screen popup for writing or showing a tucao comment, drawn by a DraggableViewLayout whose
 * shell view this class inflates on request. The constructor chosen sets the mode before
 * initWindow runs, because the layout receives the mode when it is created. In entity mode the
 * shell is placed so the comment text sits centred over the entity's stored x and ends at its y.
 * Clicks on submit or cancel report the button id and the text's on-screen anchor to the listener,
 * then always dismiss the window.
 */
package com.u17.phone.read.core.danmu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.u17.loader.entitys.TucaoEntity;
import com.u17.read.core.R;

public class TucaoEditorWindow extends PopupWindow {


    /**
     * Receives the clicked button's id and a two-element location: the element text's left edge
     * and its bottom edge, both summed up to the root view.
     */
    public interface OnTucaoListener {
        void onActionClick(int id, int[] location);
    }

    private static final String TAG = "TucaoEditorWindow";
    /**
     * Shift to the left that centres the text inside a wider shell. It starts at 0 and keeps its
     * last value when the text is not narrower than the shell.
     */
    private int horizontalOffset = 0;

    private Context context;

    private TucaoEntity tucao;
    private String content;
    private DraggableViewLayout contentLayout;
    private TextView submitView;
    private TextView elementText;
    private TextView cancelView;
    private OnTucaoListener listener;
    private int mode;

    /**
     * Leaves mode at its default 0 and content null, so buildShell takes the non-entity branch and
     * sets null text.
     */
    public TucaoEditorWindow(Context context) {
        this.context = context;
        initWindow();
    }

    public TucaoEditorWindow(Context context, TucaoEntity tucao) {
        this.context = context;
        this.tucao = tucao;
        this.mode = 100001;
        initWindow();
    }

    public TucaoEditorWindow(Context context, String content) {
        this.context = context;
        this.content = content;
        this.mode = 100000;
        initWindow();
    }

    /**
     * Adds the view's left offset to every ancestor's offset, stopping at the child of the root
     * view. For example, a view at left 10 in a parent at left 30 that hangs off the root gives
     * 40. Each parent is cast to View, so the chain must be made of views up to the root.
     */
    private int computeLeft(View view) {
        return view.getParent() == view.getRootView() ? view.getLeft() : view.getLeft() + computeLeft((View) view.getParent());
    }

    /**
     * Same climb as computeLeft, using top offsets.
     */
    private int computeTop(View view) {
        return view.getParent() == view.getRootView() ? view.getTop() : view.getTop() + computeTop((View) view.getParent());
    }

    public void setOnTucaoListener(OnTucaoListener listener) {
        this.listener = listener;
    }

    /**
     * Created by a field initializer, so it already exists when the constructors call initWindow
     * and bindShellListener hands it to the buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Anchor under the comment text: its left edge, and its top plus its measured
                // height.
                int[] submitLocation = {computeLeft(elementText), computeTop(elementText) + elementText.getMeasuredHeight()};
                listener.onActionClick(v.getId(), submitLocation);
            }
            // Dismisses even with no listener set, so both buttons always close the window.
            TucaoEditorWindow.this.dismiss();
        }
    };


    private void initWindow() {
        contentLayout = new DraggableViewLayout(context, mode);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentLayout);
        // A translucent colour fills the full-screen window behind the shell.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e0666666")));
        // A focusable popup with adjust-resize lets the soft keyboard appear and shrink the window
        // instead of covering the shell.
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        setOutsideTouchable(true);
        bindShellListener();
    }

    private void bindShellListener() {
        // The layout calls buildShell to get the shell view. This also assigns the three TextView
        // fields that the click handler reads later.
        contentLayout.setOnBuildShellListener(new DraggableViewLayout.OnBuildShellListener() {
            @Override
            public View buildShell() {
                View view = LayoutInflater.from(context).inflate(R.layout.tucao_add_new_shell, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                elementText = (TextView) view.findViewById(R.id.id_build_tucao_element);
                submitView = (TextView) view.findViewById(R.id.id_build_tucao_submit);
                cancelView = (TextView) view.findViewById(R.id.id_build_tucao_cancel);
                submitView.setOnClickListener(clickListener);
                cancelView.setOnClickListener(clickListener);
                // Only entity mode needs a fixed position, so it is the only mode that measures
                // the shell. Other modes leave both margins at their defaults.
                if (mode == 100001) {
                    elementText.setText(tucao.getContent());
                    // Measuring with spec 0 (unspecified) gives natural sizes before layout, so
                    // the width and height are known while the margins are set.
                    view.measure(0, 0);
                    int textWidth = elementText.getMeasuredWidth(), viewWidth = view.getMeasuredWidth();
                    if (textWidth < viewWidth) {
                        // With a shell 300 wide and text 100 wide, the offset is 100. The left
                        // margin then becomes x − 100, which puts the text's centre at x.
                        horizontalOffset = (viewWidth - textWidth) / 2;
                    }
                    params.leftMargin = (int) tucao.getX() - horizontalOffset;
                    // Lifting the shell by the text height puts the bottom of the text at the
                    // entity's y.
                    params.topMargin = (int) tucao.getY() - elementText.getMeasuredHeight();
                } else {
                    elementText.setText(content);
                }
                view.setLayoutParams(params);
                return view;
            }
        });
    }

}
