/*
 * A full-screen overlay for editing one paragraph's text, driven by BookWokerEditFragment. The
 * host shows it, fills it through setContent and registers a ResultListener. The commit button and
 * the keyboard's done action report the text with dismiss false, and the close icon reports
 * dismiss true with empty text. Typed or pasted line breaks are removed, and the commit label
 * switches between the delete and modify wording as the text becomes blank or not.
 */
package com.u17.comic.phone.bookreader.worker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.configs.CommonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditParagraphFragement extends BaseFragment {
    private View blankView;
    private TextView commitView;
    private ImageView closeView;
    private EditText inputView;
    private ResultListener resultListener;
    /**
     * Last text reported to the listener; blank input is normalised to an empty string before it
     * is stored.
     */
    private String content;

    public interface ResultListener {
        void onResult(boolean dismiss, String content);
    }

    /**
     * content must be non-null, since its length places the cursor at the end. If the view has not
     * been created yet, the call has no effect.
     */
    public void setContent(String content) {
        if (inputView != null) {
            inputView.setText(content);
            inputView.setSelection(content.length());
            // The keyboard is raised again each time the overlay is refilled for another
            // paragraph.
            showKeyboard();
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_paragraph_edit, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        blankView = view.findViewById(R.id.blank);
        commitView = (TextView) view.findViewById(R.id.tv_commit);
        closeView = (ImageView) view.findViewById(R.id.iv_input_close);
        inputView = (EditText) view.findViewById(R.id.et_input_content);
        // Runs after inputView is assigned; called any earlier, its null check would skip it.
        showKeyboard();
        // Turning off horizontal scrolling and allowing unlimited lines lets long text wrap over
        // many lines instead of scrolling sideways on a single line.
        inputView.setHorizontallyScrolling(false);
        inputView.setMaxLines(Integer.MAX_VALUE);
        // Strips line breaks from typed or pasted text
        inputView.setFilters(new InputFilter[]{new InputFilter() {
            String regex = ("\r|\n");
            Pattern pattern = Pattern.compile(regex);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Empty insertions, such as deletions, pass through the filter untouched.
                if (TextUtils.isEmpty(source)) {
                    return null;
                }
                Matcher m = pattern.matcher(source);
                // Returning null keeps the inserted text as it is. Otherwise, the cleaned copy
                // replaces it, so pasting "ab\ncd" inserts "abcd".
                if (m.find()) {
                    return m.replaceAll("");
                }
                return null;
            }
        }});
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label follows the same blank test the host uses to choose between its delete
                // and update prompts.
                if (CommonUtil.isBlank(s.toString())) {
                    commitView.setText("删除");
                } else {
                    // The label is rewritten only when it differs, so not every keystroke sets the
                    // text again.
                    if (!commitView.getText().equals("修改")) {
                        commitView.setText("修改");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting a click listener makes the blank area clickable, so taps on it are consumed by
        // the overlay instead of reaching the screen beneath.
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (resultListener != null) {
                    // Whitespace-only input is sent as "", which the host treats as a request to
                    // delete the paragraph.
                    content = inputView.getText().toString();
                    if (CommonUtil.isBlank(content)) {
                        content = "";
                    }
                    resultListener.onResult(false, content);
                }
            }
        });
        // Only the done action reports the text, but true is returned for every action, so the
        // editor action event is always consumed here.
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                switch (i) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (resultListener != null) {
                            content = inputView.getText().toString();
                            if (CommonUtil.isBlank(content)) {
                                content = "";
                            }
                            resultListener.onResult(false, content);
                        }
                        break;
                }
                return true;
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The keyboard is hidden before reporting, because the host's close handler runs
                // next.
                hideKeyboard();
                if (resultListener != null) {
                    resultListener.onResult(true, "");
                }
            }
        });
    }

    private void hideKeyboard() {
        if (inputView != null) {
            // The input view's own context is used, so this also works after the fragment has
            // been detached.
            InputMethodManager imm = (InputMethodManager)
                    inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    inputView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        if (inputView != null) {
            inputView.requestFocus();
            // Uses getActivity(), so the fragment must be attached when this runs.
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputView, 0);
        }
    }

    public void onDismissed() {
    }

    /**
     * 关闭编辑框：收起键盘并隐藏本页面。页面保留，宿主下次用 show 重新显示。
     */
    public void closeEditor() {
        hideKeyboard();
        // When the fragment is not added, only the keyboard is hidden. The hide is committed
        // allowing state loss, so it also goes through after the activity's state has been saved.
        if (isAdded() && getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.commitAllowingStateLoss();
        }
    }
}
