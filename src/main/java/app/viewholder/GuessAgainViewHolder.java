/*
 * Keeps the single text view of a guess again row, looked up once so the caller can set its text
 * and click handling.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class GuessAgainViewHolder extends RecyclerView.ViewHolder{

    public TextView guessAgainText;

    public GuessAgainViewHolder(View itemView) {
        super(itemView);
        guessAgainText = (TextView) itemView.findViewById(R.id.tv_guess_again);
    }
}
