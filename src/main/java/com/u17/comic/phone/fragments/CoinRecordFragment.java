/*
 * Hosts the coin record screen as two tabs, recharge records and spend records, and builds its own
 * toolbar above them. The hosting pay activity may deliver the skin color before the view pager
 * exists. In that case onSkinColorChanged stores the color in toolbarColor and paints the lazily
 * created toolbar. setupViewPager later reuses that same toolbar, applies the stored color or the
 * default one, inserts it first in the root view and raises it together with the tab layout.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.commonui.skin.SkinChangeListener;

public class CoinRecordFragment extends BaseMdPagerFragment implements SkinChangeListener
{
    /**
     * Created on first use by getToolbar, so a color can be applied to it before it is added to
     * any layout.
     */
    private Toolbar toolbar;
    // -1: no skin color set yet
    private int toolbarColor = -1;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The listener is set before onSkinUpdated is called. The color may arrive before
        // setupViewPager, so it is kept in toolbarColor and applied when the toolbar is added.
        if(getActivity() instanceof BasePayActivity) {
            ((BasePayActivity)getActivity()).setSkinColorListener(this);
            ((BasePayActivity)getActivity()).onSkinUpdated();
        }
    }


    @Override
    protected void onTabChanged(int position)
    {

    }

    @Override
    protected TabInfo[] getPageDefinitions()
    {
        return new TabInfo[]{
                new TabInfo(getString(R.string.text_recharge_record), CoinRechargeRecordFragment.class),
                new TabInfo(getString(R.string.text_spend_record), CoinSpendRecordFragment.class)
        };
    }

    @Override
    protected void setupViewPager() {
        super.setupViewPager();

        toolbar = getToolbar();

        if (toolbarColor == -1) {
            toolbar.setBackgroundResource(R.color.toolbarColor);
        } else {
            toolbar.setBackgroundColor(toolbarColor);
        }

        // Index 0 places the toolbar ahead of every existing child of the root view.
        rootView.addView(toolbar, 0);
        hostActivity.setupToolbarWithTitle(toolbar, R.string.title_coin_record);

        //提升物体的Z轴
        float z = getResources().getDimension(R.dimen.card_view_normal_elevation);
        // The toolbar and the tab layout get the same elevation, so both cast shadows at one
        // height over the page content.
        ViewCompat.setElevation(toolbar, z);
        ViewCompat.setElevation(tabLayout, z);
    }

    private Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = new Toolbar(getActivity());
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            toolbar.setLayoutParams(layoutParams);
        }

        return toolbar;
    }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    @Override
    public void onSkinColorChanged(int color) {
        this.toolbarColor = color;
        getToolbar().setBackgroundColor(color);
    }
}
