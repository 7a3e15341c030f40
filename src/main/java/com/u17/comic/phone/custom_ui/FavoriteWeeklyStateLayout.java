/*
 * Adds a not-logged-in state and a custom empty view to PageStateLayout. updateStateViews lets the
 * base class handle a state first, then inflates and adds the login layout when the state is
 * STATE_LOGIN. getEmptyLayout supplies the empty view in place of the base one. Listeners from
 * setWeeklyOnClickListener are attached only when a layout is inflated, so they must be set before
 * the state is shown.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.pageState.PageStateLayout;

public class FavoriteWeeklyStateLayout extends PageStateLayout {

    /** 显示一个未登录的界面 */
    public final static int STATE_LOGIN = 100;

    protected View.OnClickListener loginClickListener;
    protected View.OnClickListener emptyClickListener;

    public FavoriteWeeklyStateLayout(Context context) {
        super(context);
    }

    public FavoriteWeeklyStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWeeklyOnClickListener(View.OnClickListener loginClickListener,
                                         View.OnClickListener emptyClickListener) {
        this.loginClickListener = loginClickListener;
        this.emptyClickListener = emptyClickListener;
    }

    /** 显示出来未登录的state */
    public void showLoginState() {
        // setState leads to updateStateViews, which adds the login layout for this state.
        setState(STATE_LOGIN);
    }

    @Override
    protected void updateStateViews(int state) {
        // The base handling runs first, and the login layout is then added on top for STATE_LOGIN
        // only.
        super.updateStateViews(state);
        if (state == STATE_LOGIN) {
            ViewGroup loginLayout = getLoginLayout();
            if (loginLayout != null) addView(loginLayout);
        }
    }

    protected ViewGroup getLoginLayout() {
        // Inflating against this view with attachToRoot false keeps the XML layout params, and the
        // caller adds the view itself.
        ViewGroup loginLayout = (ViewGroup) inflater.inflate(R.layout.layout_shelf_empty_or_login_view, this, false);
        ImageView loginImg = (ImageView) loginLayout.findViewById(R.id.id_shelf_emptyOrLogin_img);
        TextView loginText = (TextView) loginLayout.findViewById(R.id.id_shelf_emptyOrLogin_text);
        loginImg.setImageResource(R.mipmap.icon_book_shelf_favorite_empty);
        loginText.setText("登录");
        loginText.setTextColor(Color.parseColor("#ffffff"));
        loginText.setBackgroundResource(R.drawable.button_monthly_ticket_vote);
        // Without a listener the "登录" button is shown but does nothing when tapped.
        if (loginClickListener != null) {
            loginText.setOnClickListener(loginClickListener);
        }
        return loginLayout;
    }

    @Override
    protected ViewGroup getEmptyLayout() {
        // inflater is inherited from PageStateLayout, and the empty button is wired the same way
        // as the login button.
        ViewGroup emptyLayout = (ViewGroup) inflater.inflate(R.layout.layout_week_list_empty, this, false);
        TextView emptyButton = (TextView) emptyLayout.findViewById(R.id.btn_week_empty);
        if (emptyClickListener != null) {
            emptyButton.setOnClickListener(emptyClickListener);
        }
        return emptyLayout;
    }
}
