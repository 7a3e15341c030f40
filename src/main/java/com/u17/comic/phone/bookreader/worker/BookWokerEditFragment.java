/*
 * Lets a user edit a novel chapter paragraph by paragraph and submit the changes. Once the view
 * exists, the chapter is fetched and turned into a list whose first row is the chapter title,
 * followed by one row per paragraph. Tapping a row opens an EditParagraphFragement overlay. Its
 * result goes through a shared confirmation dialog, which marks the row as "update" or "delete"
 * and records it by adapter position. Saving posts only the recorded rows, together with the novel
 * and chapter ids, and finishes the activity when the server reports success. While the overlay is
 * visible, back, save and row taps are ignored.
 */
package com.u17.comic.phone.bookreader.worker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;

import app.bookedit.paragraph.ParagraphEditAdapter;
import app.callback.ValueCallback2;
import com.u17.loader.ResponseTypes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphInfoData;
import com.u17.loader.entitys.bookread.workermodel.BookParagraphEditEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;

import com.u17.commonui.dialog.ConfirmDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class BookWokerEditFragment extends BaseFragment {
    private TextView backView;
    private TextView saveView;
    private RecyclerView paragraphList;
    private ParagraphEditAdapter adapter;
    /**
     * One dialog instance is shared by the save, delete, update and exit prompts. Each prompt
     * rewrites its texts, paddings and both button listeners after show(), so no prompt inherits
     * another prompt's handlers.
     */
    private ConfirmDialog dialog;
    // Edited paragraphs keyed by their adapter position
    private HashMap<Integer, BookParagraphEditEntity> editedParagraphs;
    /**
     * Created on the first row tap and afterwards only hidden and shown again, so the same overlay
     * instance serves every paragraph.
     */
    private EditParagraphFragement editFragment;
    /**
     * Argument keys the caller must put in this fragment's arguments; loadChapter reads both of
     * them as ints.
     */
    public static String novelIdKey = "novel_id";
    public static String chapterIdKey = "chapter_id";
    /**
     * Filled from the arguments in loadChapter and sent back in the body of every save request.
     */
    private int novelId;
    private int chapterId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_woker_edit, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadChapter();
    }

    private void loadChapter() {
        // getArguments() must be non-null here; a missing key yields 0 from getInt.
        novelId = this.getArguments().getInt(novelIdKey);
        chapterId = this.getArguments().getInt(chapterIdKey);
        // The detail URL is built from both ids, so the list always shows the chapter that a later
        // save will target.
        String chapterInfoUrl = ApiUrls.chapterDetailUrl(this.getActivity(), novelId, chapterId);
        GsonVolleyLoaderForObject<BookChapterInfoData> loader = ResponseLoaderFactory.createLoader(this.getActivity(), chapterInfoUrl, BookChapterInfoData.class);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BookChapterInfoData>() {
            @Override
            public void onSuccess(BookChapterInfoData bookChapterInfoData) {
                // The load finishes asynchronously, so the result is dropped if the activity is
                // gone or finishing, or if the fragment is no longer attached; this keeps the
                // adapter from being filled after teardown.
                if (BookWokerEditFragment.this.getActivity() == null || BookWokerEditFragment.this.getActivity().isFinishing() || !BookWokerEditFragment.this.isAdded())
                    return;
                if (bookChapterInfoData != null) {
                    List<BookParagraphEditEntity> entities = new ArrayList<>();
                    // Row 0 holds the chapter title with para_id 0, so paragraph rows start at
                    // position 1. For a chapter with three paragraphs, the adapter gets four items
                    // at positions 0 to 3.
                    BookParagraphEditEntity entity1 = new BookParagraphEditEntity();
                    entity1.content = bookChapterInfoData.name;
                    entity1.para_id = 0;
                    entities.add(entity1);
                    // content must be non-null for this loop. Each server paragraph is copied into
                    // a fresh edit entity that keeps its text and para_id and has no action yet.
                    for (BookParagraphInfoData info : bookChapterInfoData.content) {
                        BookParagraphEditEntity entity = new BookParagraphEditEntity();
                        entity.content = info.content;
                        entity.para_id = info.para_id;
                        entities.add(entity);
                    }
                    adapter.setItems(entities);
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        }, this);
    }

    private void bindViews(View view) {
        backView = (TextView) view.findViewById(R.id.tv_back);
        saveView = (TextView) view.findViewById(R.id.tv_save_edit);
        paragraphList = (RecyclerView) view.findViewById(R.id.rv_edit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        paragraphList.setLayoutManager(layoutManager);
        // The adapter reports a tapped row through this callback. The position it passes is not
        // used here, because the confirm handlers in openEditor look the row up again from its
        // entity.
        adapter = new ParagraphEditAdapter(getActivity(), new ValueCallback2() {
            @Override
            public void onValueChanged(int position, Object value) {
                if (value instanceof BookParagraphEditEntity) {
                    BookParagraphEditEntity entity = (BookParagraphEditEntity) value;
                    // A second tap while the overlay is showing is ignored, so the listener
                    // installed by openEditor keeps pointing at the row already being edited.
                    if (editFragment != null && editFragment.isVisible()) return;
                    openEditor(entity);
                }
            }
        });
        paragraphList.setAdapter(adapter);
        // Created only when absent, so recorded edits survive a rebuild of the view as long as
        // this fragment instance lives.
        if (editedParagraphs == null) {
            editedParagraphs = new HashMap<>();
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Same guard as for row taps: with the overlay visible, the toolbar back button
                // does nothing instead of opening the exit prompt over the editor.
                if (editFragment != null && editFragment.isVisible()) return;
                onBackPressed();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (editFragment != null && editFragment.isVisible()) return;
                if (dialog == null) {
                    dialog = new ConfirmDialog(getActivity());
                }
                dialog.show();
                dialog.tipView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dialog.tipView, View.VISIBLE);
                // The prompt depends on whether anything was recorded. With edits, confirming
                // submits them. With none, confirming only closes the overlay and finishes the
                // activity, and no request is made.
                if (editedParagraphs.size() > 0) {
                    dialog.confirmView.setText("确认保存");
                    dialog.tipView.setText("保存修改后，修改次数会减少");
                    // Bottom paddings of 22 dp under the tip and 51 dp under the message are
                    // converted to pixels for the current screen density; the same values recur in
                    // every two-line prompt.
                    dialog.tipView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 22.0F));
                    dialog.cancelView.setText("取消");
                    dialog.messageView.setText("是否保存当前修改内容");
                    dialog.messageView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 51.0F));
                    dialog.cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            dialog.dismissDialog();
                        }
                    });
                    dialog.confirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            dialog.dismissDialog();
                            // The dialog is dismissed before the request is queued; submitEdits
                            // returns at once and does not wait for the server.
                            submitEdits();
                        }
                    });
                } else {
                    dialog.confirmView.setText("确认保存");
                    dialog.tipView.setText("本次不会减少修改次数");
                    dialog.tipView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 22.0F));
                    dialog.cancelView.setText("取消");
                    dialog.messageView.setText("未修改内容，是否保存修改");
                    dialog.messageView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 51.0F));
                    dialog.cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            dialog.dismissDialog();
                        }
                    });
                    dialog.confirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            dialog.dismissDialog();
                            // With no edits there is nothing to post, so the activity is closed
                            // directly. The overlay is hidden first so that its keyboard is
                            // dismissed as well.
                            if (editFragment != null) {
                                editFragment.closeEditor();
                            }
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the request body from the recorded rows in the map's iteration order, which a HashMap
     * does not tie to position, then posts it through the shared RequestManager queue. Gson
     * serialises the entities, and fastjson parses them back into a JSONArray so they can sit
     * under "data" next to "novel_id" and "chapter_id".
     */
    private void submitEdits() {
        List<BookParagraphEditEntity> entities = new ArrayList<>();
        for (Integer position : editedParagraphs.keySet()) {
            BookParagraphEditEntity entity = editedParagraphs.get(position);
            if (entity != null) {
                // A deleted row is sent with empty content, so the server receives its para_id and
                // the delete action without the old text. Entries reach the map only from the
                // confirm handlers in openEditor, and both set action_type first.
                if (entity.action_type.equals("delete")) {
                    entity.content = "";
                }
                entities.add(entity);
            }
        }
        Gson gson = new Gson();
        String data = gson.toJson(entities);
        // Parsing the Gson string turns it into a fastjson array, which fluentPut nests as a real
        // JSON array rather than as a quoted string.
        JSONArray jsonArray = JSONArray.parseArray(data);
        JSONObject jsonObject = new JSONObject();
        jsonObject.fluentPut("data", jsonArray);
        jsonObject.fluentPut("novel_id", novelId);
        jsonObject.fluentPut("chapter_id", chapterId);

        String url = ApiUrls.paraEditUrl(getActivity());
        // JsonObjectRequest takes the body as a string, so the fastjson object is serialised once
        // more here.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject.toString(), new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonObject) {
                // Same lifecycle guard as in loadChapter, because the response can arrive after
                // the screen has closed.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                    return;
                Gson gson = new Gson();
                // The reply is parsed into BaseRespons through ResponseTypes; response.data must
                // be present, because both stateCode and message are read from it.
                Type type = ResponseTypes.responseType(new BaseRespons<>().getClass());
                BaseRespons response = (BaseRespons) gson.fromJson(jsonObject.toString(), type);
                if (response == null) return;
                // A positive stateCode counts as success: the activity finishes and
                // AppConfig.editPending is set to true. Zero or a negative value shows the
                // server's message and keeps the screen open with its recorded edits.
                if (response.data.stateCode > 0) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    AppConfig.editPending = true;
                } else {
                    showToast2(response.data.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or parse failure, Volley's message is shown. The map is untouched,
                // so saving again resends the same set of rows.
                showToast2(volleyError.getMessage());
            }
        });
        RequestManager.getInstance(AppConfig.getApplication()).add(request);

    }

    /**
     * Shows the overlay for one row, loads its text and installs a fresh result listener bound to
     * that row's entity. Each call replaces the previous listener, so only the most recently
     * opened row can be changed.
     */
    private void openEditor(final BookParagraphEditEntity entity) {
        if (editFragment == null) {
            // On first use, the overlay is added into fragment_container_book through
            // showFragment. Later uses only show the hidden instance again, because closeEditor
            // hides it rather than removing it.
            editFragment = (EditParagraphFragement) showFragment(getActivity(),
                    R.id.fragment_container_book,
                    EditParagraphFragement.class.getName(), null, true, true);
        } else {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            VdsAgent.onFragmentShow(ft, editFragment, ft.show(editFragment));
            ft.commitAllowingStateLoss();
        }
        // setContent fills the field only once the overlay's view exists.
        editFragment.setContent(entity.content);
        editFragment.setResultListener(new EditParagraphFragement.ResultListener() {
            @Override
            public void onResult(boolean dismiss, final String content) {
                // dismiss is true when the overlay's close icon was tapped. The overlay is then
                // hidden without a prompt, and nothing is recorded.
                if (dismiss) {
                    editFragment.closeEditor();
                } else {
                    if (dialog == null) {
                        dialog = new ConfirmDialog(getActivity());
                    }
                    dialog.show();
                    dialog.tipView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(dialog.tipView, View.VISIBLE);
                    // Blank text means deletion and anything else means an update; both need a
                    // confirmation before the row is touched.
                    if (CommonUtil.isBlank(content)) {
                        dialog.confirmView.setText("删除");
                        dialog.tipView.setText("删除段落后，段落评论也会被删除");
                        dialog.tipView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 22.0F));
                        dialog.cancelView.setText("取消");
                        dialog.messageView.setText("是否删除当前段落");
                        dialog.messageView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 51.0F));
                        dialog.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                dialog.dismissDialog();
                            }
                        });
                        dialog.confirmView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                dialog.dismissDialog();
                                editFragment.closeEditor();
                                // The row's position is looked up from the entity and used both to
                                // refresh the adapter row and as the map key. Deleting the row at
                                // position 2 and then editing it again overwrites key 2, so one
                                // row never yields two entries.
                                int postion = adapter.indexOfItem(entity);
                                // The entity keeps its old text in the list; submitEdits blanks it
                                // only when building the request.
                                entity.action_type = "delete";
                                adapter.setItem(postion, entity);
                                editedParagraphs.put(postion, entity);
                            }
                        });
                    } else {
                        dialog.confirmView.setText("修改");
                        dialog.tipView.setText("不支持新增段落");
                        dialog.tipView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 22.0F));
                        dialog.cancelView.setText("取消");
                        dialog.messageView.setText("是否修改当前段落");
                        dialog.messageView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 51.0F));
                        dialog.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                dialog.dismissDialog();
                            }
                        });
                        dialog.confirmView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                dialog.dismissDialog();
                                editFragment.closeEditor();
                                int postion = adapter.indexOfItem(entity);
                                // The action and the new text are written onto the entity object
                                // that is handed back to the adapter, so the list shows the new
                                // text right away.
                                entity.action_type = "update";
                                entity.content = content;
                                adapter.setItem(postion, entity);
                                editedParagraphs.put(postion, entity);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // With the overlay open, back only closes it and returns false. Otherwise the exit prompt
        // is shown and true is returned.
        if (editFragment != null && editFragment.isVisible()) {
            editFragment.closeEditor();
            return false;
        }
        if (dialog == null) {
            dialog = new ConfirmDialog(getActivity());
        }
        dialog.show();
        // The exit prompt has no tip line, so the tip view is hidden and the message padding drops
        // to 32 dp.
        dialog.tipView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(dialog.tipView, View.GONE);
        dialog.confirmView.setText("确认退出");
        dialog.cancelView.setText("取消");
        dialog.messageView.setText("退出后修改内容不保存");
        dialog.messageView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 32.0F));
        dialog.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismissDialog();
            }
        });
        // Confirming exit discards any recorded edits: the activity finishes without calling
        // submitEdits.
        dialog.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismissDialog();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared dialog is closed together with the fragment, so it does not stay attached to
        // the window of an activity that is going away.
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }
}
