/*
 * Builds the user header in code rather than from XML: seven plain child views, each 40 by 20, get
 * the ids the header looks up, and onFinishInflate lets it find them. A 400 by 200 measure and
 * layout then places them. The test passes when the nickname icon starts exactly at the nickname
 * text's right edge and the level icon at the level text's.
 */
package com.u17.phone.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older version's user header: title, cover, nickname and level with their icons, buttons. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTopContentViewTest {

    @Test
    public void theIconsAreLaidOutBesideTheirTexts() {
        UserCenterTopContentView header = new UserCenterTopContentView(RuntimeEnvironment.getApplication());
        View[] children = {new RelativeLayout(header.getContext()), new ImageView(header.getContext()),
                new TextView(header.getContext()), new TextView(header.getContext()), new ImageView(header.getContext()),
                new ImageView(header.getContext()), new LinearLayout(header.getContext())};
        int[] ids = {R.id.id_mine_rl_title, R.id.id_user_iv_cover, R.id.id_user_tv_nickname, R.id.id_user_tv_level,
                R.id.id_user_iv_nickname, R.id.id_user_iv_level, R.id.id_ll_top_group_buttons};
        // children[i] takes ids[i], so the two arrays must stay in step: indexes 2 and 3 are the
        // nickname and level texts, and 4 and 5 their icons, which the assertions compare.
        for (int i = 0; i < ids.length; i++) {
            children[i].setId(ids[i]);
            header.addView(children[i], new RelativeLayout.LayoutParams(40, 20));
        }
        header.onFinishInflate();
        header.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, 400, 200);
        assertEquals(children[2].getRight(), children[4].getLeft());
        assertEquals(children[3].getRight(), children[5].getLeft());
    }
}
