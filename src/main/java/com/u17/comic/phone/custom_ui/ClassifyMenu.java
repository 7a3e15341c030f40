/*
 * A drop-down filter panel with a recycler of tag groups, reset and confirm buttons, and a hide
 * button. The panel starts GONE, and setMenuData supplies the groups. show opens the panel only
 * when that list is non-empty, growing the menu area's height from 0 to menuHeight over 200 ms.
 * hide shrinks it back and sets the panel to GONE when the animation ends. Taps on tags are
 * recorded through the adapter's child-click callback, and confirm passes the recorded selection
 * to the OnConfirmListener before hiding.
 */
package com.u17.comic.phone.custom_ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ClassifyEditGridMenuListItem;
import com.u17.utils.DensityUtils;

import java.util.List;

public class ClassifyMenu extends RelativeLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ClassifyMenuGroupAdapter tagAdapter;

    private TextView resetButton;
    private TextView confirmButton;
    private View contentView;
    private ImageView hideButton;
    private View menuListView;

    private OnConfirmListener tagListener;

    /**
     * Holds the group index from the last tap at child position 0. secondarySelection holds the
     * child position of the last tap in any group.
     */
    private int primarySelection;
    private int secondarySelection;

    /**
     * -1 means unset; show applies a custom recycler height and the button margins only when this
     * value is positive.
     */
    private int recyclerHeight = -1;

    /**
     * Field initialisers run after the RelativeLayout constructor, so getContext() is already
     * available here. 360dp is the default open height, and setMenuHeight can replace it.
     */
    private int menuHeight = DensityUtils.dp2px(getContext(), 360f);
    private int bottomMargin = DensityUtils.dp2px(getContext(), 20f);
    private int topMargin = DensityUtils.dp2px(getContext(), 40f);
    private int sideMargin = DensityUtils.dp2px(getContext(), 45f);

    private Context context;

    /**
     * Entries are keyed by child position, so a later tap at the same child position in another
     * group replaces the earlier entry.
     */
    private SparseArray<ClassifyEditGridMenuItem> selectedItems;

    private List<ClassifyEditGridMenuListItem> menuItems;

    public ClassifyMenu(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ClassifyMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ClassifyMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setRecyViewHeight(int recyclerHeight) {
        this.recyclerHeight = recyclerHeight;
    }

    public void setMenuHeight(int menuHeight) {
        this.menuHeight = menuHeight;
    }

    public void setGetClassifyTagListener(OnConfirmListener tagListener) {
        this.tagListener = tagListener;
    }

    private void init() {
        selectedItems = new SparseArray<>();
        // The layout is inflated with attachToRoot false and then added by hand, so the panel is a
        // single child that can be shown or hidden as a whole.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_classify_menu, this, false);
        bindViews(contentView);
        addView(contentView);
        contentView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(contentView, GONE);
        contentView.setOnClickListener(this);
    }

    private void bindViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_all_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // menuItems is still null when init runs; the list reaches the adapter later through
        // setMenuData.
        tagAdapter = new ClassifyMenuGroupAdapter(menuItems, context);
        recyclerView.setAdapter(tagAdapter);
        recyclerView.setHasFixedSize(true);
        tagAdapter.setOnChildClickListener(new ClassifyMenuGroupAdapter.GroupItemClickListener() {
            @Override
            public void onChildItemClick(int itemPosition, int childPosition, ClassifyEditGridMenuItem item) {
                if (childPosition == 0) {
                    ClassifyMenu.this.primarySelection = itemPosition;
                }
                ClassifyMenu.this.secondarySelection = childPosition;
                ClassifyMenu.this.selectedItems.put(childPosition, item);

            }
        });


        resetButton = (TextView) contentView.findViewById(R.id.tv_reset);
        resetButton.setOnClickListener(this);

        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        menuListView = contentView.findViewById(R.id.view_menu);
        hideButton = (ImageView) contentView.findViewById(R.id.iv_hide_menu);
        hideButton.setOnClickListener(this);
    }

    private void setMenuAnim(final boolean isShow) {
        ValueAnimator valueAnimator;
        if (isShow) {
            // The animation changes the menu area's layout height rather than translating it, so
            // the menu is laid out again on each frame.
            valueAnimator = ValueAnimator.ofInt(0, this.menuHeight);
        } else {
            valueAnimator = ValueAnimator.ofInt(this.menuHeight, 0);
        }
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animValue = (int) valueAnimator.getAnimatedValue();
                menuListView.getLayoutParams().height = animValue;
                menuListView.requestLayout();
            }
        });
        valueAnimator.start();
        // The listener is attached right after start but still receives the end callback, because
        // the animation advances on later frames.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the closing animation hides the panel, and only while it is still visible,
                // so calling hide on a hidden panel just runs the animation with no other effect.
                if (!isShow && contentView.getVisibility() == VISIBLE) {
                    contentView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(contentView, GONE);
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }


    public void setMenuData(List<ClassifyEditGridMenuListItem> data) {
        menuItems = data;
        if (tagAdapter != null) {
            tagAdapter.clearSelection();
            tagAdapter.setMenuList(data);
        }
    }

    public void show() {
        // The call is ignored while the panel is already visible or has no data, so repeated show
        // calls don't restart the opening animation.
        if (menuItems != null && menuItems.size() > 0 && contentView.getVisibility() == GONE) {
            contentView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(contentView, VISIBLE);
            if (recyclerHeight > 0) {
                recyclerView.getLayoutParams().height = recyclerHeight;
                ((LayoutParams) resetButton.getLayoutParams()).setMargins(sideMargin, topMargin, 0, bottomMargin);
                ((LayoutParams) confirmButton.getLayoutParams()).setMargins(0, topMargin, sideMargin, bottomMargin);
            }
            setMenuAnim(true);
        }
    }

    public void hide() {
        setMenuAnim(false);
    }


    public void setMenuSelectPosition(int primaryPosition, int secondaryPosition) {
        if (tagAdapter != null) {
            tagAdapter.clearSelection();
            tagAdapter.setSelectedPosition(primaryPosition, secondaryPosition);
        }
    }

    /**
     * Selects the given group at child position 0.
     */
    public void setMenuSelectPosition(int primaryPosition) {
        setMenuSelectPosition(primaryPosition, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        if (viewId == R.id.iv_hide_menu) {
            hide();
        } else if (viewId == R.id.tv_confirm) {
            if (tagListener != null) {
                tagListener.onConfirm(primarySelection, secondarySelection, selectedItems);
            }
            hide();
        } else if (viewId == R.id.tv_reset) {
            if (tagAdapter != null) {
                tagAdapter.clearSelection();
            }
            selectedItems.clear();
        } else if (viewId == R.id.view_parent) {
            hide();
        }
    }

    public interface OnConfirmListener {
        void onConfirm(int first, int second, SparseArray<ClassifyEditGridMenuItem> selectedItems);
    }
}
