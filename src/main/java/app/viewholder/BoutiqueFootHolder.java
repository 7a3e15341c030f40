/*
 * Shows the footer of a boutique section in one of two layouts: a single action area, or a pair of
 * change and more areas. The constructor finds both layouts and passes the fragment to
 * BoutiqueDividedHolder. Each show method makes one layout visible, hides the other, and binds the
 * item's click through the inherited bindClickListener.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.NewBoutiqueFragment;
import com.u17.loader.entitys.BoutiqueDividedItem_foot;

/**
 * Description: 底部栏
 */
public class BoutiqueFootHolder extends BoutiqueDividedHolder {

    public ViewGroup footOnly;
    public ViewGroup footBoth;
    public ViewGroup bothChange;
    public ViewGroup bothMore;

    private NewBoutiqueFragment fragment;

    public BoutiqueFootHolder(View itemView, Context context, NewBoutiqueFragment fragment) {
        super(itemView, context);

        this.fragment = fragment;
        footOnly = (ViewGroup)itemView.findViewById(R.id.layout_divided_foot_only);
        footBoth = (ViewGroup)itemView.findViewById(R.id.layout_divided_foot_both);
        bothChange = (ViewGroup)itemView.findViewById(R.id.container_divided_foot_both_change);
        bothMore = (ViewGroup)itemView.findViewById(R.id.container_divided_foot_both_more);
        setBoutiqueFragment(this.fragment);
    }

    /**
     * Single-footer mode makes the whole footOnly area clickable, passing 0 as the last argument
     * to bindClickListener.
     */
    public void showFootOnly(BoutiqueDividedItem_foot item) {
        footOnly.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(footOnly, View.VISIBLE);
        footBoth.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footBoth, View.GONE);
        bindClickListener(footOnly, item, 0);
    }

    /**
     * Two-area mode binds only the more container. bothChange is looked up in the constructor but
     * gets no listener here.
     */
    public void showFootBoth(BoutiqueDividedItem_foot item) {
        footOnly.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footOnly, View.GONE);
        footBoth.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(footBoth, View.VISIBLE);
        bindClickListener(bothMore, item, 0);
    }
}
