/*
 * Blank spacer row for rank lists, with no views or bind logic of its own.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;

public class RankDividedBlankHolder extends BaseRankHolder{

    public RankDividedBlankHolder(View view, Context context) {
        super(view, context);
    }

}
