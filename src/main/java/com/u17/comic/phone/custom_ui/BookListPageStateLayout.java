/*
 * Adds a login-prompt state to the page-state layout and replaces its empty view with a "new book
 * list" prompt. Both prompts inflate the same shelf layout and differ only in image, texts and
 * click listener.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.pageState.PageStateLayout;

public class BookListPageStateLayout extends PageStateLayout {
    /**
     * A custom state value passed to setState next to the superclass's own states.
     */
    public static final int LOGIN_STATE = 100;

    public BookListPageStateLayout(Context context) {
        super(context);
    }

    public BookListPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected View.OnClickListener loginClickListener;
    protected View.OnClickListener emptyClickListener2;

    public void setLoginOnClickListener(View.OnClickListener clickListener){
        this.loginClickListener = clickListener;
    }


    public void setBooklistEmptyListener(View.OnClickListener clickListener){
        this.emptyClickListener2 = clickListener;
    }


    public void showLoginState(){
        setState(LOGIN_STATE);
    }


    @Override
    protected void updateStateViews(int state) {
        // The superclass updates its own states first. For LOGIN_STATE, a freshly inflated login
        // view is then added on each call.
        super.updateStateViews(state);
        if(state == LOGIN_STATE){
            ViewGroup loginLayout = getLoginLayout();
            if(loginLayout != null){
                addView(loginLayout);
            }
        }
    }

    @Override
    protected ViewGroup getEmptyLayout() {
        // A new view is inflated on each call. The create button gets emptyClickListener2 only if
        // setBooklistEmptyListener was called before this.
        ViewGroup emptyLayout = (ViewGroup) inflater.inflate(R.layout.layout_shelf_empty_view, this, false);
        ImageView emptyImg = (ImageView) emptyLayout.findViewById(R.id.id_shelf_emptyOrLogin_img);
        Button emptyBtn = (Button) emptyLayout.findViewById(R.id.id_shelf_emptyOrLogin_text);
        TextView emptyHint = (TextView) emptyLayout.findViewById(R.id.id_shelf_emptyOrLogin_hint_text);
        emptyImg.setImageResource(R.mipmap.u17_layout_show_error_empty);
        emptyBtn.setText("+ 新建书单");
        emptyHint.setText("定制书单，属于自己的style");
        if(emptyClickListener2 != null){
            emptyBtn.setOnClickListener(emptyClickListener2);
        }
        return emptyLayout;
    }



    /**
     * The button gets loginClickListener only if setLoginOnClickListener was called before
     * showLoginState.
     */
    protected ViewGroup getLoginLayout(){
        ViewGroup emptyLayout = (ViewGroup)inflater.inflate(R.layout.layout_shelf_empty_view, this, false);
        ImageView emptyImg = (ImageView) emptyLayout.findViewById(R.id.id_shelf_emptyOrLogin_img);
        Button emptyBtn = (Button) emptyLayout.findViewById(R.id.id_shelf_emptyOrLogin_text);
        TextView emptyHint = (TextView) emptyLayout.findViewById(R.id.id_shelf_emptyOrLogin_hint_text);
        emptyImg.setImageResource(R.mipmap.icon_book_shelf_favorite_login);
        emptyHint.setText("讨厌啦～还木有登录就想对人家动手动脚，你是坏银啦！");
        emptyBtn.setText("登录");
        if(loginClickListener != null){
            emptyBtn.setOnClickListener(loginClickListener);
        }
        return emptyLayout;
    }

}
