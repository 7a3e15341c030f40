/*
 * Page-state layout whose empty state is a shelf empty view with a fixed image and hint text and
 * with its action button hidden. Both constructors create the inflater that getEmptyLayout needs.
 * The shown code stores pageType through setPageType but does not read it.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.pageState.PageStateLayout;

public class SubscribePageLayout extends PageStateLayout {
    private LayoutInflater inflater3;
    private int pageType;

    public SubscribePageLayout(Context context) {
        super(context);
        inflater3 = LayoutInflater.from(getContext());
    }

    public SubscribePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater3 = LayoutInflater.from(getContext());
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    protected ViewGroup getEmptyLayout() {
        // Inflated with this layout as parent but not attached, so the view gets this layout's
        // params type and is returned unattached.
        ViewGroup emptyLayout = (ViewGroup) inflater3.inflate(R.layout.layout_shelf_empty_view, this, false);
        ImageView imgView = (ImageView) emptyLayout.findViewById(R.id.id_shelf_emptyOrLogin_img);
        Button buttonView = (Button) emptyLayout.findViewById(R.id.id_shelf_emptyOrLogin_text);
        TextView tvHint = (TextView) emptyLayout.findViewById(R.id.id_shelf_emptyOrLogin_hint_text);
        imgView.setImageResource(R.mipmap.u17_layout_show_error_empty);
        tvHint.setText("你还没有购买任何作品呢~");
        // Hiding the button leaves only the image and hint; the same visibility change is also
        // passed to VdsAgent.
        buttonView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(buttonView, View.GONE);
        return emptyLayout;
    }
}
