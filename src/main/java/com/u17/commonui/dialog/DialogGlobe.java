/*
 * Builds a centered dialog at runtime from a list of key/value items. Each item's key picks a part
 * (title, content, left button, right button or background), and its value is an
 * ampersand-separated string of settings. onCreate creates an empty vertical LinearLayout and
 * populateViews fills it; setItems later clears and refills that same container. A button click
 * packs the item's link settings into a Bundle for the hosting context when it implements
 * CustomCallback, then dismisses the dialog. A background with an image URL is fetched on an
 * AsyncTask, and dismissIfNeeded cancels that task.
 */
package com.u17.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.callback.CustomCallback;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.utils.ContextUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 由配置项组合而成的对话框
 * 支持以下5种：
 * 背景，左按钮，右按钮，标题，内容
 */
public class DialogGlobe extends Dialog {

    /**
     * Item keys matched in populateViews; each one selects which part of the dialog the item
     * builds.
     */
    public static final String TITLE_KEY = "title";
    public static final String CONTENT_KEY = "content";
    public static final String LEFT_BUTTON_KEY = "left_button";//左按钮
    public static final String RIGHT_BUTTON_KEY = "right_button";//右按钮
    public static final String BACKGROUND_KEY = "background";//背景

    /**
     * Setting names read from an item's parsed value; the view builders look them up with the same
     * literal strings.
     */
    public static final String TEXT_KEY = "text";
    public static final String COLOR_KEY = "color";
    public static final String IMAGE_URL_KEY = "image_url";
    public static final String BACKGROUND_COLOR_KEY = "background_color";

    /**
     * 链接类型：1 时附带 comic_id，7 时附带 url、标题与分享参数
     */
    public static final String LINK_TYPE_KEY = "link_type";

    /**
     * Extra setting copied into the click Bundle only for link type 1.
     */
    public static final String COMIC_ID_KEY = "comic_id";

    /**
     * Settings copied into the click Bundle for link type 7; TITLE_KEY is reused there for the
     * link's title.
     */
    public static final String URL_KEY = "url";
    public static final String HAS_TOOLBAR_SHARE_KEY = "has_toolBar_share";
    public static final String SHARE_CONTENT_KEY = "share_content";
    public static final String SHARE_URL_KEY = "share_url";
    public static final String SHARE_TITLE_KEY = "share_title";
    public static final String SHARE_COVER_KEY = "share_cover";
    public static final String TAG_KEY = "tag";


    /**
     * Vertical root layout, created in createContainer and reused by setItems, which clears it
     * before refilling.
     */
    private LinearLayout container;

    private Context context;
    /**
     * Never null: the constructor replaces a null list with an empty one, and setItems ignores
     * null or empty lists.
     */
    private List<U17Map> items;
    /**
     * Pending image fetch for the last background item that had a URL; cancelled and cleared by
     * dismissIfNeeded.
     */
    private BackgroundDownloadTask backgroundTask;

    /**
     * Pixel margins computed once from 25dp and 17dp and shared by the title, content and button
     * layouts.
     */
    private int horizontalMargin;
    private int verticalMargin;

    public DialogGlobe(Context context, List<U17Map> items) {
        super(context);
        this.context = context;
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }

        horizontalMargin = ContextUtil.dipToPx(this.context, 25);
        verticalMargin = ContextUtil.dipToPx(this.context, 17);

    }


    /**
     * The no-title feature is requested before any content is set, as Android requires; the
     * transparent window background lets the container's rounded corners show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        super.onCreate(savedInstanceState);


        // The container is filled before it becomes the content view, so the first layout already
        // holds every part.
        View containerView = createContainer();
        populateViews();

        setContentView(containerView);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        // The requested width is 80% of the shorter screen side, so a 1080x1920 screen gives
        // (int)(1080*0.8) = 864 pixels in either orientation.
        int width = ContextUtil.getScreenWidth(getContext());
        int height = ContextUtil.getScreenHeight(getContext());
        params.width = (int) ((width > height ? height : width) * 0.8);
    }


    private View createContainer() {
        container = new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(LinearLayout.VERTICAL);

        return container;
    }

    /**
     * Walks the items once and keeps the last view built for each part, so a duplicate key
     * replaces the earlier one. A part whose settings are empty yields null and is left out.
     * Buttons are added first; title and content are then inserted by index at the top, giving the
     * order title, content, buttons.
     */
    private void populateViews() {
        View left = null;
        View right = null;
        View content = null;
        View title = null;
        // Starts as white, so a dialog with no background item still gets a rounded white card.
        String colorBg = "#ffffff";
        for (U17Map item : items) {
            String key = item.getKey();
            Map<String, String> params = parseParams(item.getVal());
            if (TITLE_KEY.equals(key)) {
                title = createTitleView(params);
            } else if (CONTENT_KEY.equals(key)) {
                content = createContentView(params);
            } else if (LEFT_BUTTON_KEY.equals(key)) {
                left = createButton(params);
            } else if (RIGHT_BUTTON_KEY.equals(key)) {
                right = createButton(params);
            } else if (BACKGROUND_KEY.equals(key)) {
                //加载背景
                String url = params.get(IMAGE_URL_KEY);
                // Empty means the image path was taken: no rounded color is applied, and the
                // container keeps the plain white from createContainer until the download
                // finishes.
                colorBg = "";
                if (TextUtils.isEmpty(url)) {
                    // A color that is missing or lacks a leading # falls back to white, so
                    // "ff0000" becomes "#ffffff".
                    colorBg = params.get(COLOR_KEY);
                    if (TextUtils.isEmpty(colorBg) || !colorBg.startsWith("#"))
                        colorBg = "#ffffff";
                } else {
                    // The fetch starts at once; its bitmap replaces the container background on
                    // the main thread in onPostExecute.
                    backgroundTask = new BackgroundDownloadTask();
                    backgroundTask.execute(url);
                }
            }
        }

        // Corner radius is 10dp, converted to pixels inside createRoundedBackground.
        if (!TextUtils.isEmpty(colorBg)) {
            Drawable background = createRoundedBackground(colorBg, 10);
            container.setBackgroundDrawable(background);
        }

        // With both buttons, they share one horizontal row. Width 0 with weight 1 splits the row
        // evenly, and the 10dp inner margins leave a 20dp gap between them. The casts hold because
        // createButton always gives its TextView LinearLayout.LayoutParams.
        if (left != null && right != null) {
            LinearLayout buttonContainer = new LinearLayout(context);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.leftMargin = horizontalMargin;
            buttonLayoutParams.rightMargin = horizontalMargin;
            buttonLayoutParams.topMargin = verticalMargin;
            buttonLayoutParams.bottomMargin = verticalMargin;
            buttonContainer.setLayoutParams(buttonLayoutParams);
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

            ((LinearLayout.LayoutParams) left.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) left.getLayoutParams()).weight = 1;

            ((LinearLayout.LayoutParams) right.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) right.getLayoutParams()).weight = 1;

            ((LinearLayout.LayoutParams) left.getLayoutParams()).rightMargin = ContextUtil.dipToPx(context, 10);
            ((LinearLayout.LayoutParams) right.getLayoutParams()).leftMargin = ContextUtil.dipToPx(context, 10);

            buttonContainer.addView(left);
            buttonContainer.addView(right);
            container.addView(buttonContainer);

        } else if (left != null) {

            ((LinearLayout.LayoutParams) left.getLayoutParams()).rightMargin = horizontalMargin;
            ((LinearLayout.LayoutParams) left.getLayoutParams()).leftMargin = horizontalMargin;
            ((LinearLayout.LayoutParams) left.getLayoutParams()).bottomMargin = verticalMargin;
            ((LinearLayout.LayoutParams) left.getLayoutParams()).topMargin = verticalMargin;

            // A lone left button goes straight into the container at full width, with the same
            // outer margins the two-button row uses.
            container.addView(left);

        } else if (right != null) {

            ((LinearLayout.LayoutParams) right.getLayoutParams()).rightMargin = horizontalMargin;
            ((LinearLayout.LayoutParams) right.getLayoutParams()).leftMargin = horizontalMargin;
            ((LinearLayout.LayoutParams) right.getLayoutParams()).bottomMargin = verticalMargin;
            ((LinearLayout.LayoutParams) right.getLayoutParams()).topMargin = verticalMargin;

            // Same placement as the lone left button.
            container.addView(right);
        }

        // Index 0 places the title above the buttons already added.
        if (title != null) {
            container.addView(title, 0);
        }

        // Content goes right after the title (or first when there is no title), above the buttons.
        if (content != null) {
            container.addView(content, title != null ? 1 : 0);
        }

    }

    /**
     * Wraps a solid color in a Fresco RoundedCornersDrawable with clipping corners. The radius
     * argument is in dp and is converted to pixels here. White is the fallback passed to
     * CustomContentDialog.parseColor.
     */
    private Drawable createRoundedBackground(String colorLeft, int px) {
        RoundedCornersDrawable background = new RoundedCornersDrawable(new ColorDrawable(CustomContentDialog.parseColor(colorLeft, Color.WHITE)));
        background.setType(RoundedCornersDrawable.Type.CLIPPING);
        background.setRadius(ContextUtil.dipToPx(context, px));
        return background;
    }

    /**
     * Returns null when the item carried no settings, which populateViews treats as no button.
     * Missing text shows a placeholder. A text color or background color without a leading # falls
     * back to black text on a white, 4dp-rounded background.
     */
    private View createButton(final Map<String, String> params) {
        TextView tv = null;
        if (params != null && params.size() != 0) {
            tv = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil.dipToPx(context, 40));
            tv.setLayoutParams(layoutParams);
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);

            String text = params.get("text");
            tv.setText(TextUtils.isEmpty(text) ? "内容" : text);

            String color = params.get("color");
            tv.setTextColor(CustomContentDialog.parseColor(TextUtils.isEmpty(color) || !color.startsWith("#") ? "#000000" : color, Color.BLACK));

            String bgColor = params.get("background_color");
            tv.setBackgroundDrawable(createRoundedBackground(TextUtils.isEmpty(bgColor) || !bgColor.startsWith("#") ? "#ffffff" : bgColor, 4));

            // The listener also captures params, so the link extras are read from the same map at
            // click time.
            final String linkType = params.get("link_type");
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a context implementing CustomCallback receives the Bundle, and link
                    // types other than 1 and 7 send just the link type. The dialog is dismissed on
                    // every click.
                    if (context instanceof CustomCallback) {
                        Bundle data = new Bundle();
                        data.putString(LINK_TYPE_KEY, linkType);
                        if ("1".equals(linkType)) {

                            data.putString(COMIC_ID_KEY, params.get(COMIC_ID_KEY));
                        } else if ("7".equals(linkType)) {
                            data.putString(URL_KEY, params.get(URL_KEY));
                            data.putString(TITLE_KEY, params.get(TITLE_KEY));
                            data.putString(HAS_TOOLBAR_SHARE_KEY, params.get(HAS_TOOLBAR_SHARE_KEY));
                            data.putString(SHARE_CONTENT_KEY, params.get(SHARE_CONTENT_KEY));
                            data.putString(SHARE_URL_KEY, params.get(SHARE_URL_KEY));
                            data.putString(SHARE_TITLE_KEY, params.get(SHARE_TITLE_KEY));
                            data.putString(SHARE_COVER_KEY, params.get(SHARE_COVER_KEY));
                        }
                        ((CustomCallback) context).onResult(data);
                    }
                    dismissIfNeeded();
                }
            });

        }

        return tv;
    }

    /**
     * Builds centered 14sp text with top and side margins but no bottom margin; the gap below it
     * comes from the buttons' top margin. Returns null for empty settings.
     */
    private View createContentView(Map<String, String> params) {
        TextView content = null;
        if (params != null && params.size() != 0) {
            content = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = verticalMargin;
            layoutParams.leftMargin = horizontalMargin;
            layoutParams.rightMargin = horizontalMargin;
            content.setLayoutParams(layoutParams);
            content.setTextSize(14);
            content.setGravity(Gravity.CENTER);

            String text = params.get("text");
            content.setText(TextUtils.isEmpty(text) ? "内容" : text);

            String color = params.get("color");
            content.setTextColor(CustomContentDialog.parseColor(TextUtils.isEmpty(color) || !color.startsWith("#") ? "#000000" : color, Color.BLACK));

        }
        return content;
    }

    /**
     * Builds a centered 16sp title with only a top margin. Missing text shows a placeholder title,
     * and empty settings return null.
     */
    private View createTitleView(Map<String, String> params) {
        TextView title = null;
        if (params != null && params.size() != 0) {
            title = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = verticalMargin;
            title.setLayoutParams(layoutParams);
            title.setTextSize(16);

            String text = params.get("text");
            title.setText(TextUtils.isEmpty(text) ? "标题" : text);

            String color = params.get("color");
            title.setTextColor(CustomContentDialog.parseColor(TextUtils.isEmpty(color) || !color.startsWith("#") ? "#000000" : color, Color.BLACK));
        }

        return title;
    }


    /**
     * Splits on & and then on the first = only, so "text=a=b&color=#f00" gives text -> "a=b" and
     * color -> "#f00". Pairs without = are dropped, no URL decoding is done, and a repeated name
     * keeps its last value. Empty input gives an empty map.
     */
    private Map<String, String> parseParams(String source) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(source)) {
            String[] array = source.split("&");
            for (String string : array) {
                String[] params2 = string.split("=", 2);
                if (params2.length == 2) {
                    params.put(params2[0], params2[1]);
                }
            }
        }

        return params;
    }

    /**
     * Skips showing when the hosting activity is finishing or the dialog is already up; the cast
     * requires the context to be a BaseActivity.
     */
    public void showIfNeeded() {
        if (!((BaseActivity) context).isFinishing() && !isShowing()) {
            show();
        }
    }

    /**
     * The background fetch is cancelled even when the dismiss itself is skipped, so a cancelled
     * task's bitmap is not applied through onPostExecute.
     */
    public void dismissIfNeeded() {
        if (!((BaseActivity) context).isFinishing() && isShowing()) {
            dismiss();
        }
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
    }

    /**
     * Ignores null or empty lists. Before onCreate the container is null, so one is built and
     * filled here; onCreate then builds and fills another from these items. After onCreate, the
     * existing container is cleared and refilled in place.
     */
    public void setItems(List<U17Map> items) {
        if (items != null && items.size() != 0) {
            this.items = items;

            if (container != null)
                container.removeAllViews();
            else
                createContainer();

            populateViews();
        }
    }


    /**
     * Downloads the background image off the main thread and applies it on the main thread once
     * the download finishes.
     */
    private class BackgroundDownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... param) {
            return fetchBitmap(param);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            applyBackground(result);
        }

        /**
         * Uses only the first URL. Returns null when no connection opens or reading fails, and an
         * opened connection is disconnected on every path.
         */
        protected Bitmap fetchBitmap(String... param) {
            String url = param[0];
            // 背景图直接从网络解码，不写缓存；失败时为null
            HttpURLConnection connection = ImageFetcher.openConnectionFollowRedirects(url);
            if (connection == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(connection.getInputStream());
            } catch (IOException e) {
                return null;
            } finally {
                connection.disconnect();
            }
        }

        /**
         * Sets the bitmap as a plain, non-rounded background, replacing whatever populateViews
         * set.
         */
        protected void applyBackground(Bitmap result) {
            BitmapDrawable drawable = new BitmapDrawable(result);
            container.setBackgroundDrawable(drawable);
        }

    }

}
