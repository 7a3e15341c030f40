/*
 * Page state layout for a reading-record shelf that adds a login state and replaces the empty
 * view. The login and empty views inflate the same shelf layout and differ only in image, hint
 * text and button. showLoginState passes STATE_LOGIN to the base setState, and updateStateViews
 * adds the login view when it receives that state.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.pageState.PageStateLayout;

public class RecordPageStateLayout extends PageStateLayout {
    public RecordPageStateLayout(Context initContext) {
        super(initContext);
    }

    public RecordPageStateLayout(Context initContext, AttributeSet attributeSet) {
        super(initContext, attributeSet);
    }

    /**
     * Custom state value that only this class's updateStateViews acts on.
     */
    public static final int STATE_LOGIN = 100;

    protected View.OnClickListener loginClickListener;

    protected View.OnClickListener favouriteEmptyClickListener;

    public void setLoginOnClickListener(View.OnClickListener l) {
        loginClickListener = l;
    }

    public void setFavouriteEmptyClickListener(OnClickListener favouriteEmptyClickListener) {
        this.favouriteEmptyClickListener = favouriteEmptyClickListener;
    }

    public void showLoginState() {
        setState(STATE_LOGIN);
    }

    @Override
    protected void updateStateViews(int pageState) {
        super.updateStateViews(pageState);
        // Base handling runs first; for the login state, a newly inflated login view is then
        // appended as the last child.
        if (pageState == STATE_LOGIN) {
            ViewGroup loginLayout = getLoginLayout();
            if (loginLayout != null) {
                addView(loginLayout);
            }
        }
    }

    protected ViewGroup getLoginLayout() {
        // Inflated without attaching, then given the login image, hint and button text. The login
        // listener is read now, so it must be set before the login state is shown.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.layout_shelf_empty_view, this, false);
        ImageView refreshBtn = (ImageView) layout.findViewById(R.id.id_shelf_emptyOrLogin_img);
        Button loginBtn = (Button) layout.findViewById(R.id.id_shelf_emptyOrLogin_text);
        TextView  tips = (TextView) layout.findViewById(R.id.id_shelf_emptyOrLogin_hint_text);
        refreshBtn.setImageResource(R.mipmap.icon_book_shelf_favorite_login);
        tips.setText("讨厌啦～还木有登录就想对人家动手动脚，你是坏银啦！");
        loginBtn.setText("登录");
        if (loginClickListener != null) {
            loginBtn.setOnClickListener(loginClickListener);
        }
        return layout;
    }

    @Override
    protected ViewGroup getEmptyLayout() {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.layout_shelf_empty_view, this, false);
        ImageView refreshBtn = (ImageView) layout.findViewById(R.id.id_shelf_emptyOrLogin_img);
        Button favouriteEmpyBtn = (Button) layout.findViewById(R.id.id_shelf_emptyOrLogin_text);
        TextView  tips = (TextView) layout.findViewById(R.id.id_shelf_emptyOrLogin_hint_text);
        refreshBtn.setImageResource(R.mipmap.u17_layout_show_error_empty);
        // The button is hidden on this view, so only the image and hint show; the empty-click
        // listener is still attached to it.
        favouriteEmpyBtn.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(favouriteEmpyBtn, View.GONE);
        tips.setText("到现在都木有看过一部作品呐～");
        if (favouriteEmptyClickListener != null) {
            favouriteEmpyBtn.setOnClickListener(favouriteEmptyClickListener);
        }
        return layout;
    }
}
