/*
 * Supplies two ranking tabs to a ViewPager. Each tab is a new GiftRankItemFragment that gets its
 * tab index as the "gift_type_tag" argument, where position 0 is the monthly-ticket tab and
 * position 1 is the gift tab.
 */
package app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.u17.comic.phone.fragments.GiftRankItemFragment;

public class GiftRankPagerAdapter extends FragmentPagerAdapter {

    public GiftRankPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("gift_type_tag",position);
        GiftRankItemFragment giftRankItemFragment = new GiftRankItemFragment();
        giftRankItemFragment.setArguments(bundle);
        return giftRankItemFragment;
    }

    @Override
    public int getCount() {
        // getPageTitle covers only these two positions, so raising the count needs matching titles
        // there.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0){
            return "月票";
        }else if(position == 1){
            return "礼物";
        }
        return null;
    }
}
