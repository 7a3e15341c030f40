/*
 * Finds the row's title text view and fixes its visibility from the view type once, when the
 * holder is created, rather than on each bind.
 */
package app.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;

public class GuessLikeViewHolder extends RecyclerView.ViewHolder {

    public TextView guessLikeText;

    public GuessLikeViewHolder(@NonNull View itemView, int viewType) {
        super(itemView);
        guessLikeText = (TextView) itemView.findViewById(R.id.text_view_guess_like);
        // the title is shown only for view type 3
        if (viewType == 3) {
            guessLikeText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(guessLikeText, View.VISIBLE);
        } else {
            guessLikeText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(guessLikeText, View.GONE);
        }
    }

}
