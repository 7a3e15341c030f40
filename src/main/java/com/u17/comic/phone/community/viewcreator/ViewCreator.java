/*
 * Base for the view creators: it holds the context, an inflater built on first use, the useInflate
 * switch and a layout resource, and turns small margin codes into LinearLayout params for
 * subclasses. The default margin is 15 dp converted to pixels once in the constructor.
 * ViewCreatorConfig is the shared data holder that each creator's config extends with type, text,
 * sort order, weight and layout choice.
 */
package com.u17.comic.phone.community.viewcreator;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.u17.utils.DensityUtils;

public abstract class ViewCreator<V> implements ViewFactory<V> {

    /**
     * Margin codes are passed as the int argument of createView; NO_MARGIN is 0, which is also the
     * unset value of layoutRes that the inflating creators test against.
     */
    protected static final int MARGIN_ALL = 101;
    protected static final int MARGIN_NO_TOP = 102;
    protected static final int MARGIN_NO_BOTTOM = 103;
    protected static final int MARGIN_NO_VERTICAL = 104;
    protected static final int NO_MARGIN = 0;
    protected static final int DEFAULT_MARGIN_DP = 15;
    /**
     * Pixels for DEFAULT_MARGIN_DP, as returned by DensityUtils.dp2px for the given context.
     */
    public int defaultMargin;
    /**
     * False by default, so the creators that check it build views in code until it is turned on.
     */
    protected boolean useInflate;
    @LayoutRes
    protected int layoutRes;
    protected Context context;
    /**
     * Created by subclasses on their first inflate and reused afterwards.
     */
    protected LayoutInflater inflater;


    public ViewCreator(Context context) {
        this.context = context;
        this.defaultMargin = DensityUtils.dp2px(context, DEFAULT_MARGIN_DP);
    }

    public void setUseInflate(boolean useInflate) {
        this.useInflate = useInflate;
    }

    public boolean isUseInflate() {
        return useInflate;
    }

    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return createLayoutParams(width, height, 0, 0, 0, 0);
    }

    /**
     * The params are always LinearLayout params, for views placed in a LinearLayout.
     */
    protected LinearLayout.LayoutParams createLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(left, top, right, bottom);
        return layoutParams;
    }

    /**
     * Maps a margin code to full-width, wrap-content params; e.g. if the default margin is 45 px,
     * MARGIN_NO_TOP gives left 45, top 0, right 45, bottom 45. Any code outside the five cases
     * returns null, so callers check for it.
     */
    protected LinearLayout.LayoutParams createMarginParams(int type) {
        switch (type) {
            case NO_MARGIN: {
                return createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            case MARGIN_ALL: {
                return createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                        , defaultMargin, defaultMargin, defaultMargin, defaultMargin);
            }
            case MARGIN_NO_TOP: {
                return createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                        , defaultMargin, 0, defaultMargin, defaultMargin);
            }
            case MARGIN_NO_BOTTOM: {
                return createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                        , defaultMargin, defaultMargin, defaultMargin, 0);
            }
            case MARGIN_NO_VERTICAL: {
                return createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                        , defaultMargin, 0, defaultMargin, 0);
            }
        }
        return null;
    }


    /**
     * 内容配置，这层只做一个外部内容收集的作用
     */
    public static class ViewCreatorConfig {
        protected ViewCreatorType type;
        protected String text;
        protected int sortOrder;
        /**
         * Stays 0 unless the four-argument constructor or setWeight sets it.
         */
        protected int weight = 0;
        protected boolean useLayout;
        @LayoutRes
        protected int layoutRes;


        public ViewCreatorConfig(ViewCreatorType type, String text, int sortOrder) {
            this.type = type;
            this.text = text;
            this.sortOrder = sortOrder;
        }

        public ViewCreatorConfig(ViewCreatorType type, String text, int sortOrder, int weight) {
            this.type = type;
            this.text = text;
            this.sortOrder = sortOrder;
            this.weight = weight;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public ViewCreatorType getType() {
            return type;
        }

        public void setType(ViewCreatorType type) {
            this.type = type;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public boolean isUseLayout() {
            return useLayout;
        }

        public void setUseLayout(boolean useLayout) {
            this.useLayout = useLayout;
        }

        public int getLayoutRes() {
            return layoutRes;
        }

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }

}
