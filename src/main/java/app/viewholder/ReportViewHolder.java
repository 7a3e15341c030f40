/*
 * Keeps the single report label of a row, looked up once so the caller can set its text and click
 * handling.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 举报
 */

public class ReportViewHolder extends RecyclerView.ViewHolder{

    public TextView report;

    public ReportViewHolder(View itemView) {
        super(itemView);
        report = (TextView)itemView.findViewById(R.id.tv_report);
    }
}
