/*
 * Builds a dialog from a list of U17Map entries, where each entry's key picks a part (title,
 * content, left or right button, background) and its value is a "k1=v1&k2=v2" parameter string.
 * onCreate makes the window untitled, transparent and dimmed, then creates the vertical root
 * layout. populateViews then parses every entry with parseParams, builds a TextView per part and
 * stacks them as title, content, then buttons. A button click sends a Bundle of its link
 * parameters to the context when the context implements StateRestoreListener, then dismisses the
 * dialog. setData swaps the entries and rebuilds the children, and show2 and dismissIfShowing cast
 * the context to BaseActivity, so the context has to be one.
 */
package com.u17.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.drawee.DraweeBackGroundLinearLayout;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.U17Map;
import com.u17.utils.DensityUtils;

import app.callback.StateRestoreListener;
import com.u17.loader.imageloader.SizedImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容从服务器获取的自定义Dialog
 * 目前仅可以实现：标题+内容+两个按钮，或者为标题+内容+一个按钮
 *
 */
public class CustomContentDialog extends Dialog {

    /**
     * titleKey through backgroundKey are the entry keys populateViews recognises. The other keys
     * name parameters inside an entry's value string, and several are copied as-is into the click
     * Bundle, where titleKey is reused as a parameter name.
     */
    public static final String titleKey = "title";
    public static final String contentKey = "content";
    public static final String leftButtonKey = "left_button";
    public static final String rightButtonKey = "right_button";
    public static final String backgroundKey = "background";
    public static final String textKey = "text";
    public static final String colorKey = "color";
    public static final String imageUrlKey = "image_url";
    public static final String backgroundColorKey = "background_color";
    public static final String linkTypeKey = "link_type";
    public static final String comicIdKey = "comic_id";
    public static final String urlKey = "url";
    public static final String hasToolbarShareKey = "has_toolBar_share";
    public static final String shareContentKey = "share_content";
    public static final String shareUrlKey = "share_url";
    public static final String shareTitleKey = "share_title";
    public static final String shareCoverKey = "share_cover";
    public static final String tagKey = "tag";

    /**
     * Used to build views, convert dp to pixels and deliver the click callback, and cast to
     * BaseActivity by show2 and dismissIfShowing.
     */
    private Context context;

    //Dialog中要显示的view元素
    private List<U17Map> items;

    //当前Dialog根节点view
    private DraweeBackGroundLinearLayout rootLayout;

    //用于加载背景图，可以为空
    private AbstractDraweeControllerBuilder imageControllerBuilder;

    //背景左右的margin
    private int horizontalMargin;

    //背景上下的margin
    private int verticalMargin;

    /**
     * Filled in by onCreate and passed as the target size of the background image request.
     */
    private int screenWidth;

    /**
     * A null list becomes an empty one so populateViews can loop without a check; 25dp and 17dp
     * are converted to pixels once here.
     */
    public CustomContentDialog(Context context, List<U17Map> items, AbstractDraweeControllerBuilder imageControllerBuilder){
        super(context);
        this.context = context;
        this.imageControllerBuilder = imageControllerBuilder;
        if (items == null)
            this.items = new ArrayList<>();
        else
            this.items = items;
        horizontalMargin = DensityUtils.dpToPx(this.context, 25);
        verticalMargin = DensityUtils.dpToPx(this.context, 17);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, and the transparent
        // window background keeps the window from painting outside the root layout's rounded
        // corners.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        super.onCreate(savedInstanceState);

        //创建视图
        View root = createRootLayout();
        //填充视图中的内容
        populateViews();

        // By this point populateViews has already attached all children to the root, so the
        // content goes in complete.
        setContentView(root);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置窗口宽高
        window.setGravity(Gravity.CENTER);
        // The 80% is taken of the shorter side; for example, on a 1080x1920 screen the width
        // becomes (int)(0.8 * 1080) = 864 px.
        this.screenWidth = DensityUtils.getScreenWidth(getContext());
        int height = DensityUtils.getScreenHeight(getContext());
        wl.width = (int) (0.8 * (this.screenWidth > height ? height : this.screenWidth));
    }

    /**
     * 创建Dialog的根节点view，设置好layoutParams和背景等属性
     * @return Dialog的根节点view，其上可以添加子view
     */
    private View createRootLayout(){
        rootLayout = new DraweeBackGroundLinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);

        // This white stays when a background image is used, because populateViews then skips its
        // rounded drawable; otherwise that drawable replaces it.
        rootLayout.setBackgroundColor(Color.WHITE);
        //这里先默认设置为从上到下
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        return rootLayout;
    }

    /**
     * 填充内容子view
     */
    private void populateViews() {
        // Each part keeps only the last entry with its key, and entries with any other key are
        // ignored.
        View leftButton = null;
        View rightButton = null;
        View titleView = null;
        View contentView = null;
        // Starts as white, so with no background entry the root still gets a white rounded
        // background.
        String backgroundColor = "#ffffff";

        //遍历元素列表
        for (U17Map u17Map : items) {
            String key = u17Map.getKey();
            // An empty or unparsable value gives an empty map, and each create method returns null
            // for an empty map, so such an entry removes any view an earlier entry of the same key
            // had built.
            Map<String, String> params = parseParams(u17Map.getVal());

            if (titleKey.equals(key)){
                //创建title文本的view
                titleView = createTitleView(params);
            } else if (contentKey.equals(key)){
                //创建正文文本的view
                contentView = createContentView(params);
            } else if (leftButtonKey.equals(key)){
                //创建左边按钮
                leftButton = createButton(params);
            } else if (rightButtonKey.equals(key)){
                //创建右边按钮
                rightButton = createButton(params);
            } else if (backgroundKey.equals(key)){
                //背景图
                String imageUrl = params.get(imageUrlKey);
                // A colour is accepted only if it starts with "#", so "red" or an empty value
                // falls back to "#ffffff".
                if (TextUtils.isEmpty(imageUrl)){
                    //当背景图的url为空时，从color参数获取背景色，默认用白色填充
                    String backColor = params.get(colorKey);
                    if (!TextUtils.isEmpty(backColor) && backColor.startsWith("#")){
                        backgroundColor = backColor;
                    } else {
                        backgroundColor = "#ffffff";
                    }
                } else {
                    //Fresco下载图片铺背景
                    if (imageControllerBuilder != null){
                        // The Drawee controller loads the image into the root layout itself;
                        // without a builder no image is loaded at all.
                        SizedImageRequest request = new SizedImageRequest(imageUrl, screenWidth, AppConfig.imageLoadOptions);
                        AbstractDraweeController controller = imageControllerBuilder.setImageRequest(request)
                                .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                        rootLayout.setController(controller);
                    }
                    // An empty colour string tells the code below not to set the rounded drawable,
                    // leaving the plain white set in createRootLayout.
                    backgroundColor = "";
                }
            }
        }

        //当背景色不为空时，创建一个RoundedCornersDrawable作为背景
        if (!TextUtils.isEmpty(backgroundColor)){
            // The rounded background uses a 10dp corner radius.
            Drawable backGround = createRoundedBackground(backgroundColor, 10);
            rootLayout.setBackgroundDrawable(backGround);
        }

        //当左右两个按钮均不为空时，包一层layout，将按钮水平放置
        LinearLayout.LayoutParams params;
        // With both buttons present, each gets width 0 and weight 1 so they split the row equally.
        // Each also gets a 10dp inner margin, giving a 20dp gap, while the row carries the 25dp
        // side and 17dp vertical margins.
        if (leftButton != null && rightButton != null){
            LinearLayout horizontalLayout = new LinearLayout(context);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = horizontalMargin;
            params.rightMargin = horizontalMargin;
            params.topMargin = verticalMargin;
            params.bottomMargin = verticalMargin;
            horizontalLayout.setLayoutParams(params);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The cast holds because createButton gives every button LinearLayout.LayoutParams.
            params = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            params.width = 0;
            params.weight = 1;
            params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            params.width = 0;
            params.weight = 1;

            params = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            params.rightMargin = DensityUtils.dpToPx(context, 10);
            params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            params.leftMargin = DensityUtils.dpToPx(context, 10);

            horizontalLayout.addView(leftButton);
            horizontalLayout.addView(rightButton);
            rootLayout.addView(horizontalLayout);
        } else if (leftButton != null){
            // A lone button keeps its MATCH_PARENT width and takes the outer margins directly,
            // since no row wraps it.
            params = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            params.rightMargin = horizontalMargin;
            params.leftMargin = horizontalMargin;
            params.bottomMargin = verticalMargin;
            params.topMargin = verticalMargin;
            rootLayout.addView(leftButton);
        } else if (rightButton != null){
            params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            params.rightMargin = horizontalMargin;
            params.leftMargin = horizontalMargin;
            params.bottomMargin = verticalMargin;
            params.topMargin = verticalMargin;
            rootLayout.addView(rightButton);
        }

        // The buttons were appended first, so inserting the title at index 0 makes the order
        // title, content, buttons whatever order the entries came in.
        if (titleView != null){
            rootLayout.addView(titleView, 0);
        }

        if (contentView != null){
            //正文放在标题之后，没有标题时放在最前
            rootLayout.addView(contentView, titleView != null ? 1 : 0);
        }

    }

    /**
     * 创建带圆角的背景图
     * @param colorStr 背景颜色
     * @param radiusDp 圆角半径
     * @return 背景图drawable
     */
    private Drawable createRoundedBackground(String colorStr, int radiusDp) {
        // A colour that parseColor rejects falls back to white.
        RoundedCornersDrawable drawable = new RoundedCornersDrawable(new ColorDrawable(parseColor(colorStr, Color.WHITE)));
        drawable.setType(RoundedCornersDrawable.Type.CLIPPING);
        drawable.setRadius(DensityUtils.dpToPx(context,radiusDp));
        return drawable;
    }

    /**
     * Color.parseColor takes #RRGGBB or #AARRGGBB; any other form gives defaultColor.
     */
    static int parseColor(String colorStr, int defaultColor) {
        // Callers pass only strings starting with "#" or a literal default; a malformed one such
        // as "#12" throws IllegalArgumentException and yields defaultColor.
        try {
            return Color.parseColor(colorStr);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * 创建按钮view
     * @param params 参数列表
     * @return 按钮
     */
    private View createButton(final Map<String, String> params){
        // A null result tells populateViews that this button is absent.
        if (params == null || params.size() == 0)
            return null;

        TextView button = new TextView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(
               LinearLayout.LayoutParams.MATCH_PARENT , DensityUtils.dpToPx(context, 40)));
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);

        String buttonText = params.get(CustomContentDialog.textKey);
        // A missing text shows "内容", and the button is 40dp high with 16sp centred text.
        button.setText(!TextUtils.isEmpty(buttonText) ? buttonText : "内容");

        String buttonColor = params.get(CustomContentDialog.colorKey);
        // A text colour not starting with "#" becomes black, and the background colour falls back
        // to white with a 4dp corner.
        button.setTextColor(parseColor(
                !TextUtils.isEmpty(buttonColor) && buttonColor.startsWith("#") ? buttonColor : "#000000", Color.BLACK));

        String backGroundColor = params.get(CustomContentDialog.backgroundColorKey);
        Drawable backGround = createRoundedBackground(
                !TextUtils.isEmpty(backGroundColor) && backGroundColor.startsWith("#") ? backGroundColor : "#ffffff", 4);
        button.setBackgroundDrawable(backGround);

        // linkType and params are captured by the listener, so each button carries its own
        // parameters.
        final String linkType = params.get(CustomContentDialog.linkTypeKey);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // When the context is not a StateRestoreListener, the click only dismisses the
                // dialog.
                if (context instanceof StateRestoreListener) {
                    //点击跳转本质上使用StateRestoreListener接口把参数回传给外部
                    Bundle bundle = new Bundle();
                    bundle.putString(linkTypeKey, linkType);
                    // Type "1" adds comic_id and type "7" adds the URL, title and share fields
                    // from this button's own parameters. Types "2" to "6" and any other value send
                    // only link_type.
                    if ("1".equals(linkType)) {
                        bundle.putString(comicIdKey, params.get(comicIdKey));
                    } else if ("2".equals(linkType)) {

                    } else if ("3".equals(linkType)) {

                    } else if ("4".equals(linkType)) {

                    } else if ("5".equals(linkType)) {

                    } else if ("6".equals(linkType)) {

                    } else if ("7".equals(linkType)) {
                        bundle.putString(urlKey, params.get(urlKey));
                        bundle.putString(titleKey, params.get(titleKey));
                        bundle.putString(hasToolbarShareKey, params.get(hasToolbarShareKey));
                        bundle.putString(shareContentKey, params.get(shareContentKey));
                        bundle.putString(shareUrlKey, params.get(shareUrlKey));
                        bundle.putString(shareTitleKey, params.get(shareTitleKey));
                        bundle.putString(shareCoverKey, params.get(shareCoverKey));
                    }
                    ((StateRestoreListener) context).onRestoreState(bundle);
                }
                // Dismissal comes after the callback on every click, whatever the link type.
                CustomContentDialog.this.dismissIfShowing();
            }
        });

        return button;
    }

    /**
     * 创建Dialog内容部分的view
     * @param params 参数列表
     * @return 正文view
     */
    private View createContentView(Map<String, String> params){
        // The content text is 14sp and centred, with a 17dp top margin and 25dp side margins; the
        // bottom spacing comes from the buttons' top margin.
        if (params == null || params.size() == 0)
            return null;

        TextView content = new TextView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The defaults are "内容" for missing text and black for a colour not starting with "#".
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = verticalMargin;
        params1.leftMargin = horizontalMargin;
        params1.rightMargin = horizontalMargin;
        content.setLayoutParams(params1);
        content.setTextSize(14);
        content.setGravity(Gravity.CENTER);

        String contentText = params.get(CustomContentDialog.textKey);
        content.setText(!TextUtils.isEmpty(contentText) ? contentText : "内容");

        String textColor = params.get(CustomContentDialog.colorKey);
        content.setTextColor(parseColor(
                !TextUtils.isEmpty(textColor) && textColor.startsWith("#") ? textColor : "#000000", Color.BLACK));

        return content;
    }

    /**
     * 创建Dialog标题部分的view
     * @param params 参数列表
     * @return 标题view
     */
    private View createTitleView(Map<String, String> params) {
        // The title has only a top margin, 16sp text, and the defaults "标题" and black.
        if (params == null || params.size() == 0)
            return null;

        TextView title = new TextView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = verticalMargin;
        title.setLayoutParams(params1);
        title.setTextSize(16);

        String titleText = params.get(CustomContentDialog.textKey);
        title.setText(!TextUtils.isEmpty(titleText) ? titleText : "标题");

        String textColor = params.get(CustomContentDialog.colorKey);
        title.setTextColor(parseColor(
                !TextUtils.isEmpty(textColor) && textColor.startsWith("#") ? textColor : "#000000", Color.BLACK));

        return title;
    }

    /**
     * Returns a new map every time; an empty or null input gives an empty map rather than null.
     */
    private Map<String, String> parseParams(String param) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(param)){
            return params;
        }

        // 数据格式为 key1=value1&key2=value2
        String[] args = param.split("&");
        for (String arg : args) {
            // Splitting on the first "=" only lets values contain "=". For example, "a=1&b=x=y&c"
            // gives {a=1, b=x=y}; "c" is dropped, values are not decoded, and a repeated key keeps
            // its last value.
            String[] keyValue = arg.split("=", 2);
            if (keyValue.length == 2) {
                params.put(keyValue[0], keyValue[1]);
            }
        }
        return params;
    }

    /**
     * Nothing happens when the activity is finishing or the dialog is already up, and
     * VdsAgent.showDialog is told only after show().
     */
    public void show2() {
        if (((BaseActivity)this.context).isFinishing() || isShowing()) {
            return;
        }
        show();
        VdsAgent.showDialog((Dialog) this);
    }

    /**
     * Skips dismiss when the activity is finishing or the dialog is not showing.
     */
    public void dismissIfShowing() {
        if (((BaseActivity)this.context).isFinishing() || !isShowing()) {
            return;
        }
        this.dismiss();
    }

    /**
     * 更新此dialog弹窗的数据
     * @param data 由u17Map数据构成的列表
     */
    public void setData(List<U17Map> data){
        // A null or empty list is ignored and the current content stays.
        if (data == null || data.size() == 0)
            return;
        items = data;

        // Old children are removed first so repopulating does not stack a second copy. If setData
        // runs before onCreate, the layout built here is replaced when onCreate builds its own and
        // populates again.
        if (rootLayout != null)
            rootLayout.removeAllViews();
        else
            createRootLayout();

        populateViews();
    }

}
