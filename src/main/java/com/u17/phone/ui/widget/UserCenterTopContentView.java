/*
 * Keeps RelativeLayout's measuring but replaces its layout pass by placing seven children, found
 * by id after inflation, at hand-computed positions. A title row sits at topOffset, and a cover
 * image's bottom edge reaches halfway into the button group below the title. The nickname row and
 * level row, each followed by its icon, share the band between the cover's top and the title's
 * bottom to the right of the cover. The button group fills the area below the title and to the
 * right of the cover. Insets and offsets come from the cardviewlayout styleable and are fixed at
 * construction.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class UserCenterTopContentView extends RelativeLayout{

    private Context context;
    private LayoutInflater inflater;

    private RelativeLayout titleLayout;
    private ImageView coverImage;
    private TextView nicknameText;
    private TextView levelText;
    /**
     * Pixels from the top of this view to the title row; every vertical position below the title
     * is derived from it.
     */
    protected int topOffset;
    protected int bottomOffset;
    private ImageView nicknameIcon;
    private ImageView levelIcon;
    private LinearLayout buttonGroup;


    /**
     * Left inset applied to the title and the cover; it is read once, from styleable index 0, with
     * default 0.
     */
    private final int leftPadding;
    private final int rightPadding;

    public UserCenterTopContentView(Context context){
        // With a null attribute set, every styled dimension falls back to its default of 0.
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every one of these ids must be present in the inflated children, because onLayout
        // dereferences each field without a check.
        buttonGroup = (LinearLayout)findViewById(R.id.id_ll_top_group_buttons);
        titleLayout = (RelativeLayout) findViewById(R.id.id_mine_rl_title);
        coverImage = (ImageView) findViewById(R.id.id_user_iv_cover);
        nicknameText = (TextView) findViewById(R.id.id_user_tv_nickname);
        levelText = (TextView) findViewById(R.id.id_user_tv_level);
        nicknameIcon = (ImageView) findViewById(R.id.id_user_iv_nickname);
        levelIcon = (ImageView) findViewById(R.id.id_user_iv_level);
    }

    public UserCenterTopContentView(Context context, AttributeSet attrs){
        super(context, attrs);

        this.inflater = LayoutInflater.from(context);

        // Indices follow the styleable order: 0 left padding, 1 right padding, 2 top offset, 3
        // bottom offset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.cardviewlayout);
        leftPadding = typedArray.getDimensionPixelSize(0, 0);
        rightPadding = typedArray.getDimensionPixelSize(1, 0);
        topOffset = typedArray.getDimensionPixelSize(2, 0);
        bottomOffset = typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){

        // The l, t, r and b arguments are ignored; positions are computed from this view's own
        // size.
        int height = getHeight();
        int width = getWidth();

        //layout title
        int titleHeight = titleLayout.getMeasuredHeight();
        // The title keeps the view's full width but is shifted right by leftPadding.
        titleLayout.layout(
                leftPadding,
                topOffset,
                width + leftPadding,
                topOffset + titleHeight);


        //layout rl_group
        RelativeLayout.LayoutParams coverLayoutParams = (LayoutParams) coverImage.getLayoutParams();
        int coverImageLeft = leftPadding + coverLayoutParams.leftMargin;
        int coverImageRight = coverImageLeft + coverImage.getMeasuredWidth();
        // The cover's bottom is the title's bottom plus half the button group's height; for
        // example, topOffset 0, title 100 and buttons 80 give a bottom of 140, so a 120 px cover
        // starts at 20.
        int coverImageBottom = topOffset + titleHeight + buttonGroup.getMeasuredHeight() / 2;
        int coverImageTop = coverImageBottom - coverImage.getMeasuredHeight();



        coverImage.layout(
                coverImageLeft,
                coverImageTop,
                coverImageRight,
                coverImageBottom);

        int nicknameTop = coverImageTop;
        // The nickname takes the band from the cover's top to the midpoint with the title's
        // bottom; in that example it is 20 to 60, and the level row is 60 to 100.
        int nicknameBottom = (topOffset + titleHeight + coverImageTop) / 2;
        int nicknameLeft = coverImageRight;
        int nicknameRight = nicknameLeft + nicknameText.getMeasuredWidth();

        nicknameText.layout(
                nicknameLeft,
                nicknameTop,
                nicknameRight,
                nicknameBottom);

        // The icon follows the nickname text directly and is top-aligned with it at its own
        // measured size.
        int nicknameIconLeft = nicknameRight;
        int nicknameIconTop = nicknameTop;
        int nicknameIconRight = nicknameIconLeft + nicknameIcon.getMeasuredWidth();
        int nicknameIconBottom = nicknameIconTop + nicknameIcon.getMeasuredHeight();

        nicknameIcon.layout(
                nicknameIconLeft,
                nicknameIconTop,
                nicknameIconRight,
                nicknameIconBottom);

        // The level text fills from that midpoint down to the title's bottom.
        int levelTextBottom = topOffset + titleHeight;
        int levelTextTop = nicknameBottom;
        int levelTextLeft = coverImageRight;
        int levelTextRight = levelTextLeft + levelText.getMeasuredWidth();

        levelText.layout(
                levelTextLeft,
                levelTextTop,
                levelTextRight,
                levelTextBottom);

        int levelIconLeft = levelTextRight;
        // The level icon is top-aligned with the level text rather than centred.
        int levelIconTop = nicknameBottom;
        int levelIconRight = levelIconLeft + levelIcon.getMeasuredWidth();
        int levelIconBottom = levelIconTop + levelIcon.getMeasuredHeight();

        levelIcon.layout(
                levelIconLeft,
                levelIconTop,
                levelIconRight,
                levelIconBottom);

        //layout button group
        RelativeLayout.LayoutParams buttonGroupParams = (LayoutParams) buttonGroup.getLayoutParams();
        int buttonGroupRight = width;
        // Buttons start just below the title and to the right of the cover plus their left margin.
        // They stretch to this view's own width and height.
        int buttonGroupTop = topOffset + titleHeight;
        int buttonGroupLeft = buttonGroupParams.leftMargin + coverImageRight;
        int buttonGroupBottom = height;

        buttonGroup.layout(buttonGroupLeft, buttonGroupTop,buttonGroupRight,buttonGroupBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // All measured sizes used in onLayout come from RelativeLayout's own measure pass.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

}
