/*
 * Shows a feedback conversation's replies as a chat list, choosing the developer or user layout
 * for each reply. getItemViewType reads the reply's JSON "type" field and treats only the
 * dev_reply type as a developer message; any other type, or a failed read, gives a user row. Both
 * row kinds show the content and a formatted time. User rows also load the current user's face
 * image, or fall back to a default image. Rows are read from the conversation's reply list on
 * every call, so that list's size and order are the adapter's data.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.viewholders.ReplyViewHolder;
import com.u17.configs.U17UserCfg;
import com.u17.loader.imageloader.ImageFetcher;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyViewHolder> {

    private static final int VIEW_TYPE_DEV = 0;
    private static final int VIEW_TYPE_USER = 1;

    Context context;
    Conversation conversation;
    private ImageFetcher imageFetcher;
    private int avatarWidth;

    public ReplyAdapter(Context context, Conversation conversation, ImageFetcher imageFetcher) {
        this.context = context;
        this.conversation = conversation;
        this.imageFetcher = imageFetcher;
        // The avatar width is read once and passed as the load size for user avatars.
        avatarWidth = context.getResources().getDimensionPixelOffset(R.dimen.feed_back_user_head_width);
    }

    @Override
    public int getItemViewType(int position){
        Reply reply = conversation.getReplyList().get(position);
        Reply.TYPE type = null;
        try {
            type = (Reply.TYPE) reply.toJson().get("type");
        } catch (JSONException e) {

            // On a JSONException the type stays null, which falls through to the user view type.
            e.printStackTrace();
        }
        if (type != null) {
            return Reply.TYPE.get("dev_reply").equals(type) ? VIEW_TYPE_DEV : VIEW_TYPE_USER;
        }
        return VIEW_TYPE_USER;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DEV) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.custom_fb_dev_reply, null);
            return new ReplyViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(context).inflate(R.layout.custom_fb_user_reply, null);
            return new ReplyViewHolder(rootView);
        }

    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        Reply reply = conversation.getReplyList().get(position);

        // The view type is recomputed from the reply JSON on each bind instead of being cached.
        if (getItemViewType(position) == VIEW_TYPE_DEV) {
            holder.contentText.setText(reply.getContent());
            // Developer text uses text_color_type4 and user text uses white, matching the two row
            // layouts.
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_color_type4));
            String time = formatDate(reply);
            holder.timeText.setText(time);
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setText(reply.getContent());
            holder.contentText.setTextColor(context.getResources().getColor(R.color.white));
            String time = formatDate(reply);
            holder.timeText.setText(time);
            holder.timeText.setVisibility(View.VISIBLE);
            // The avatar needs both a logged-in user and an image fetcher; otherwise it is reset
            // to the default image so recycled rows don't show a stale face.
            if (U17UserCfg.getCurrentUser() != null && imageFetcher != null) {
                imageFetcher.loadImage(holder.avatarImage, U17UserCfg.getCurrentUser().getFace(),
                        R.mipmap.main_recycler_image_default,
                        true, avatarWidth);
            } else {
                holder.avatarImage.setImageResource(R.mipmap.main_recycler_image_default);
            }
        }
    }

    @Override
    public int getItemCount() {
        return conversation.getReplyList().size();
    }

    public String formatDate(Reply reply) {
        // The pattern gives date then 24-hour time with seconds, and Locale.US keeps the digits
        // independent of the device locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(reply.getDatetime());
    }
}
