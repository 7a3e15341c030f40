/*
 * Lists a novel's chapters, gives each row the actions its status allows, and sends audit-submit
 * and publish requests. onBindItem reads each entity's status, decides which of the state label,
 * submit button and edit icon are visible, colors the label and wires the click handlers. Swipe is
 * enabled only while the edit icon is visible. A successful submit or publish sets the entity's
 * status locally to 1 or 2 and rebinds only that row rather than reloading the list. Edits and
 * deletes either go to the ValueCallback2 listener or open BookCommonActivity with the novel and
 * chapter ids.
 */
package app.bookedit.paragraph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.ToastUtils;
import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.common.BookCommonActivity;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.swipemenulayout.SwipeMenuLayout;
import com.u17.configs.ApiUrls;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.bookread.workermodel.ChapterListItemEntity;
import com.u17.utils.DensityUtils;

import app.callback.ValueCallback2;

public class ChapterAuditAdapter extends BaseRecyclerAdapter<ChapterListItemEntity, ChapterAuditAdapter.ChapterViewHolder> {

    /**
     * The _BG values are eight-digit #AARRGGBB strings. Color.parseColor reads their leading alpha
     * byte, which makes them translucent fills behind the paired solid text colors.
     */
    public final static String COLOR_AUDITING = "#DFB62E";//审核中颜色
    public final static String COLOR_AUDITING_BG = "#33FED240";


    public final static String COLOR_REJECTED = "#FF655D";//待修改颜色
    public final static String COLOR_REJECTED_BG = "#33FF655D";//待修改背景颜色

    public final static String COLOR_GREEN = "#1DDD8F";
    public final static String COLOR_GREEN_BG = "#331DDD8F";

    /**
     * Used in both request URLs and in every bundle that opens BookCommonActivity.
     */
    private int novelId;

    /**
     * Receives (-1, position) for edits of status 2 or 4 rows and (clicked view id, position) for
     * deletes. After a successful audit submission it receives (-1, "audit"). It may be null, and
     * every call site checks for that.
     */
    private ValueCallback2 listener;

    public void setActionListener(ValueCallback2 listener) {
        this.listener = listener;
    }

    public ChapterAuditAdapter(Context context, int novelId, ValueCallback2 listener) {
        super(context);
        this.novelId = novelId;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup viewGroup, int i) {
        View container = LayoutInflater.from(context).inflate(R.layout.layout_book_woker_detail_list_item, viewGroup, false);
        ChapterViewHolder holder = new ChapterViewHolder(container);
        return holder;
    }

    @Override
    public void onBindItem(ChapterViewHolder holder, int position) {
        ChapterListItemEntity entity = getItem(position);
        if (entity == null) {
            return;
        }

        // Recycled holders may carry the last row's 75dp padding, so it is recomputed on each
        // bind.
        applyBottomPadding(position, holder.container);

        TextView stateView = holder.stateView;
        TextView submitView = holder.submitView;
        ImageView editView = holder.editView;

        // mutate() lets this row's label color change without changing the drawable state shared
        // by other rows. The submit background is not mutated, but it always gets the same green.
        GradientDrawable gd = (GradientDrawable) stateView.getBackground().mutate();
        GradientDrawable gd2 = (GradientDrawable) submitView.getBackground();
        gd2.setColor(Color.parseColor(COLOR_GREEN));


        // Status 0 hides the label and shows submit and edit.
        if (entity.status == 0) {//待提交审核
            setViewVisible(false, stateView);
            setViewVisible(true, submitView);
            setViewVisible(true, editView);


            submitView.setText("提交审核");
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A blank chapter name stops the request with a toast. Otherwise
                    // submitChapterForAudit sends it, and the row moves to status 1 if the server
                    // accepts.
                    if (TextUtils.isEmpty(entity.name)) {
                        Toast toast = Toast.makeText(
                                context, "章节标题不能为空！", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                    submitChapterForAudit(position);
                }
            });

        } else {
            // The edit icon is hidden first and shown again by branch 4, branch 2 and the
            // fallback. Status 0 shows it too, so status 1 is the only status left without it.
            setViewVisible(false, editView);
            // Status 1 shows only the label, in auditing colors. With edit hidden, swipe is
            // disabled below and item taps are ignored.
            if (entity.status == 1) {//审核中
                setViewVisible(true, stateView);
                setViewVisible(false, submitView);
                setViewVisible(false, editView);

                stateView.setText("审核中");
                gd.setColor(Color.parseColor(COLOR_AUDITING_BG));
                stateView.setTextColor(Color.parseColor(COLOR_AUDITING));

            } else if (entity.status == 4) {//可以提交章节（发布）
                setViewVisible(false, stateView);
                setViewVisible(true, submitView);
                setViewVisible(true, editView);

                submitView.setText("发布");
                submitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        publishChapter(position);
                    }
                });

            } else if (entity.status == 2) {//已发布
                setViewVisible(true, stateView);
                setViewVisible(false, submitView);
                setViewVisible(true, editView);

                stateView.setText("已发布");
                gd.setColor(Color.parseColor(COLOR_GREEN_BG));
                stateView.setTextColor(Color.parseColor(COLOR_GREEN));
            } else {//待修改
                setViewVisible(true, editView);
                setViewVisible(true, stateView);
                setViewVisible(true, submitView);
                stateView.setText("待修改");
                submitView.setText("提交审核");
                gd.setColor(Color.parseColor(COLOR_REJECTED_BG));
                stateView.setTextColor(Color.parseColor(COLOR_REJECTED));

                // Tapping the label shows error_description when it is present and does nothing
                // otherwise.
                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!TextUtils.isEmpty(entity.error_description)) {
                            ToastUtils.show(context, entity.error_description);
                        }
                    }
                });

                submitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (TextUtils.isEmpty(entity.name)) {
                            ToastUtils.show(context, "章节标题不能为空！");
                            return;
                        }
                        submitChapterForAudit(position);
                    }
                });
            }
        }

        // The cast requires the item layout's root to be a SwipeMenuLayout. Swipe is enabled
        // exactly when the edit icon is visible, which is every status except 1.
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
        if (editView.getVisibility() == View.VISIBLE) {
            swipeMenuLayout.setSwipeEnable(true);
        } else {
            swipeMenuLayout.setSwipeEnable(false);
        }

        holder.titleView.setText(entity.name);
        // With words_num 1200 the info line reads update_time, then " · 1200" and the
        // character-count suffix.
        holder.infoView.setText(String.valueOf(entity.update_time + " · " + entity.words_num + "字"));


        // The edit listener is attached only when the icon is visible. A GONE icon cannot receive
        // taps.
        if (editView.getVisibility() == View.VISIBLE) {
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // For status 2 or 4 the edit is handed to the listener with -1. Any other
                    // status opens BookCommonActivity target 4 with type 2 and the current word
                    // count.
                    if (entity.status == 2 || entity.status == 4) {
                        if (listener != null) {
                            listener.onValueChanged(-1, position);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("NOVELID", novelId);
                        bundle.putInt("CHAPTERID", entity.chapter_id);
                        bundle.putInt("INPUTNUM", entity.words_num);
                        bundle.putInt("type", 2);//编辑
                        BookCommonActivity.startWithTarget(context, 4, bundle);
                    }

                }
            });
        }

        // Taps on a status 1 row are ignored. Status 2 and 4 open target 4 with type 1. Every
        // other status opens it with type 2 plus INPUTNUM.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (entity.status == 1) {//审核中不可打开
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("NOVELID", novelId);
                bundle.putInt("CHAPTERID", entity.chapter_id);
                if (entity.status == 2 || entity.status == 4) {
                    bundle.putInt("type", 1);
                } else {
                    bundle.putInt("type", 2);//编辑
                    bundle.putInt("INPUTNUM", entity.words_num);
                }
                BookCommonActivity.startWithTarget(context, 4, bundle);

            }
        });

        // The delete is passed on as the clicked view's id plus the position, and the listener
        // decides what to do.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onValueChanged(v.getId(), position);
                }
            }
        });
    }


    class ChapterViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private View itemContainer;
        private TextView titleView;
        private TextView stateView;
        private TextView infoView;
        private TextView submitView;
        private ImageView editView;
        private ImageView deleteView;

        private ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_view);
            itemContainer = itemView.findViewById(R.id.rl_item);
            titleView = itemView.findViewById(R.id.tv_item_title);
            stateView = itemView.findViewById(R.id.tv_item_state);
            infoView = itemView.findViewById(R.id.tv_item_info);
            submitView = itemView.findViewById(R.id.tv_item_sumbit);
            editView = itemView.findViewById(R.id.iv_item_edit);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * 作品提交章节用
     *
     * @param position
     */
    private final void publishChapter(final int position) {
        // Called only from the status 4 button. On success the same entity object gets status 2
        // and is written back at the captured position, and onItemChanged rebinds just that row.
        // On error the server message is toasted and the status is left as it was.
        ChapterListItemEntity entity = getItem(position);
        String url = ApiUrls.getChapterPublishUrl(context, novelId, entity.chapter_id);
        ResponseLoaderFactory.createLoader(context, url, Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                entity.status = 2;
                getItems().set(position, entity);
                onItemChanged(position);
            }

            @Override
            public void onError(int code, String error) {
                ToastUtils.show(context, error);
            }
        }, "novelChapterAudit", false);
    }


    private final void applyBottomPadding(int position, View view) {
        //设置最后一项的bottom高度
        if (position == items.size() - 1) {
            view.setPadding(0, 0, 0, DensityUtils.dp2px(context, 75));
        } else if (view.getPaddingBottom() > 0) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Acts only on a real change: GONE becomes VISIBLE, or VISIBLE becomes GONE. An INVISIBLE view
     * is left as it is in both directions, and VdsAgent is called only when the visibility
     * changes.
     */
    private final void setViewVisible(boolean visible, View view) {
        if (visible) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view, View.GONE);
            }
        }
    }

    /**
     * 作品提交章节审核用
     *
     * @param position
     */
    private final void submitChapterForAudit(final int position) {
        // Follows the same flow as publishChapter but uses the audit URL and status 1. After the
        // row rebinds, the listener also receives (-1, "audit"). Both requests pass the tag
        // "novelChapterAudit".
        ChapterListItemEntity entity = getItem(position);
        String url = ApiUrls.getChapterAuditUrl(context, novelId, entity.chapter_id);
        ResponseLoaderFactory.createLoader(context, url, Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                entity.status = 1;
                getItems().set(position, entity);
                onItemChanged(position);
                if (listener != null) {
                    listener.onValueChanged(-1, "audit");
                }
            }

            @Override
            public void onError(int code, String error) {
                ToastUtils.show(context, error);
            }
        }, "novelChapterAudit", false);
    }
}
