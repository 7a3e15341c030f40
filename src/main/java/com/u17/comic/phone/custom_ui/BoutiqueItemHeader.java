/*
 * Builds a section header row in code, with a left icon and a title text plus a right-side element
 * picked by header type. TYPE_MORE adds a "查看更多" text with an arrow, TYPE_FREE adds a fixed image,
 * and any other type adds nothing. The type comes from the constructor argument or from the first
 * BoutiqueItemHeader styleable attribute, and it defaults to TYPE_MORE. bind later loads the icon,
 * fills the texts and makes the whole row clickable.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.adapters.BoutiqueItemClickListener;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.BoutiqueComicListItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.DateUtils;

/**
 * 首页精品栏目Item头
 */
public class BoutiqueItemHeader extends RelativeLayout{

    /** 类型 有点查看更多类型, 有点免费类型 **/
    public static final int TYPE_MORE = 1;
    public static final int TYPE_FREE = 2;
    public static final int TYPE_OTHER = 3;
    /**
     * Default used by the plain constructor and when the XML attribute is absent.
     */
    private int headerType = TYPE_MORE;

    public U17DraweeView leftImage;
    public TextView titleView;
    public TextView moreView;
    public U17DraweeView freeImage;
    /**
     * Passed as the size of the icon's ImageRequest in bind, so setViewHeight has to be called
     * before bind to take effect.
     */
    public int viewHeight;

    public BoutiqueItemHeader(Context context) {
        super(context);
        init(context,null);
    }

    /**
     * The field is set before init because init reads it when it calls setHeaderType.
     */
    public BoutiqueItemHeader(Context context,int headerType) {
        super(context);
        this.headerType = headerType;
        init(context,null);
    }

    public BoutiqueItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BoutiqueItemHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public void init(Context context,AttributeSet attrs){
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BoutiqueItemHeader);
            // Index 0 is the first attribute of the styleable, and in the XML constructors this is
            // the only way to pick a type.
            headerType = array.getInteger(0, TYPE_MORE);
            array.recycle();
        }
        viewHeight = context.getResources().getDimensionPixelOffset(R.dimen.boutique_item_header_height_dp);
        // 加载左边的图片
        leftImage = new U17DraweeView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        imageParams.width = getResources().getDimensionPixelOffset(R.dimen.boutique_item_type1_head_img_width);
        imageParams.height = getResources().getDimensionPixelOffset(R.dimen.boutique_item_type1_head_img_height);
        imageParams.addRule(CENTER_VERTICAL);
        leftImage.setLayoutParams(imageParams);
        // titleView's RIGHT_OF rule refers to this id, so the title is placed beside the icon only
        // while the two ids match.
        leftImage.setId(R.id.main_boutique_item_title_left);
        addView(leftImage);
        // 加载中间文字
        titleView = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_VERTICAL);
        textParams.rightMargin = DateUtils.dip2px(context,6);
        textParams.addRule(RelativeLayout.RIGHT_OF,R.id.main_boutique_item_title_left);
        titleView.setLayoutParams(textParams);
        titleView.setText("栏目标题");
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(R.dimen.common_text_16sp));
        titleView.setTextColor(getResources().getColor(R.color.text_color_555555));
        titleView.setId(R.id.main_boutique_item_title);
        addView(titleView);
        // Every constructor goes through init, so the right-side element is always added once,
        // during construction.
        setHeaderType(headerType);
    }


    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Each call adds a new view without removing one from an earlier call, and the type is not
     * stored back into headerType.
     */
    public void setHeaderType(int headerType) {
        Context context = getContext();
        if (headerType == TYPE_MORE) {
            moreView = new TextView(context);
            // The text fills the whole row, and its right-and-centre gravity is what pushes "查看更多"
            // to the right edge.
            RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_more_boutique);
            // setCompoundDrawables draws a drawable only when it has bounds, so they are set here
            // from its minimum size.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            moreView.setLayoutParams(moreParams);
            moreView.setCompoundDrawables(null,null,drawable,null);
            moreView.setCompoundDrawablePadding(DateUtils.dip2px(context,5));
            int marginRight = DateUtils.dip2px(context,11);
            moreView.setPadding(marginRight,0,marginRight,0);
            moreView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            moreView.setText("查看更多");
            // setTextSize(float) takes sp, so the pixel dimension is converted back to sp, unlike
            // the title, which uses pixel units directly.
            moreView.setTextSize(DateUtils.px2sp(context,getResources().getDimensionPixelOffset(R.dimen.common_text_12sp)));
            moreView.setTextColor(getResources().getColor(R.color.text_color_888888));
            moreView.setId(R.id.main_boutique_item_more);
            addView(moreView);
        }else if(headerType == TYPE_FREE){
            freeImage = new U17DraweeView(context);
            freeImage.getHierarchy().setPlaceholderImage(R.mipmap.pic_today_free);
            RelativeLayout.LayoutParams freeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            freeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            freeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            freeImage.setImageResource(R.mipmap.pic_today_free);
            freeImage.setLayoutParams(freeParams);
            freeImage.setPadding(0,0,DateUtils.dip2px(context,11),0);
            addView(freeImage);
        }
    }

    /** 设置数据 */
    public void bind(final BoutiqueComicListItem item,final BoutiqueItemClickListener listener){
        // A null item changes nothing, including any click listener set by an earlier bind.
        if(item == null) return;
        String titleImage = item.getNewTitleIconUrl();
        String titleImageText = item.getItemTitle();
        String moreText = item.getDescription();
        ImageRequest imageRequest = new ImageRequest(titleImage,viewHeight, AppConfig.IMAGE_REQUEST_TAG);
        AbstractDraweeController controller = leftImage.getControllerBuilder()
                .setImageRequest(imageRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        leftImage.setController(controller);
        if(titleView != null){
            titleView.setText(titleImageText);
        }
        // moreView exists only for TYPE_MORE, so the description is shown only in that case.
        if(moreView != null){
            moreView.setText(moreText);
        }
        // The whole header is clickable, and with a null listener a click does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onComicListItemClick(item);
                }
            }
        });
    }
}
