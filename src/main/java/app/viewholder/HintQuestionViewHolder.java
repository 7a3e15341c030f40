/*
 * Caches the views of a hint question row (a description, tag, question text, countdown and
 * operate label) and attaches one click listener to both the question layout and the operate
 * label.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.countDownView.CountdownView;

public class HintQuestionViewHolder extends RecyclerView.ViewHolder{

    public TextView description;
    public TextView tag;
    public TextView hintQuestion;
    public CountdownView countdown;
    public TextView operate;
    public RelativeLayout questionLayout;

    public HintQuestionViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        description=(TextView)itemView.findViewById(R.id.tv_description);
        tag=(TextView)itemView.findViewById(R.id.tv_tag);
        hintQuestion=(TextView)itemView.findViewById(R.id.tv_hint_question);
        countdown=(CountdownView)itemView.findViewById(R.id.tv_hint_time_countdown);
        operate=(TextView)itemView.findViewById(R.id.tv_hint_operate);
        questionLayout=(RelativeLayout)itemView.findViewById(R.id.rl_hint_question);
        // Both views share the listener, which receives the clicked View and can tell the two
        // apart by its id.
        questionLayout.setOnClickListener(listener);
        operate.setOnClickListener(listener);
    }
}
