/*
 * Feeds a view pager with a new emoji fragment for each page, filled with that page's items and
 * span count from the EmojiManager singleton. The page count is the chain's total.
 */
package com.u17.commonui.emojiInput;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class EmojiPagerAdapter extends FragmentPagerAdapter {

    public EmojiPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        U17EmojiFragment emojiFragment = U17EmojiFragment.newInstance();
        emojiFragment.setEmojis(EmojiManager.getInstance().getPageItems(position));
        emojiFragment.setSpanCount(EmojiManager.getInstance().getPageItemCount(position));
        return emojiFragment;
    }

    @Override
    public int getCount() {
        return EmojiManager.getInstance().getPageCount();
    }
}
