/*
 * Runs the editor for a community post. A CommunityEditView stacks a title field, body text fields
 * and image entries, and the screen adds an emoji panel and a bottom tool bar. Content comes from
 * a CommunityUpload in the launch intent, or starts as an empty title and body pair. Picked images
 * split the focused field at its cursor and are compressed on a background runner into the app's
 * community image directory. Each focus change goes through onFocusChange to setupEditText, which
 * rebinds filters, watchers and key handling to the new field. buildUpload rebuilds the upload
 * from the views for next, preview and the back-press draft dialog, while emoji taps arrive over
 * EventBus, registered in onCreate and unregistered in onDestroy.
 */
package com.u17.comic.phone.community.communityrelease;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.community.ui.CommunityEditView;
import com.u17.comic.phone.community.viewcreator.EditTextCreator.EditTextConfig;
import com.u17.comic.phone.community.viewcreator.ImagePickerCreator.ImagePickerConfig;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.emojiInput.EmojiItem;
import com.u17.commonui.emojiInput.EmojiItemWrapper;
import com.u17.commonui.emojiInput.EmojiManager;
import com.u17.commonui.emojiInput.EmojiPagerAdapter;
import com.u17.commonui.emojiInput.EmotionEditText;
import com.u17.commonui.emojiInput.SoftInputLayout;
import com.u17.commonui.emojiInput.U17EmojiIndicator;
import com.u17.comic.phone.community.communityrelease.U17IamgeLoader;
import com.u17.commonui.imagepicker.utils.ImageTaskRunner;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.entitys.community.ContentList;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.ImageSizeUtils;
import com.u17.utils.InputValidator;
import app.callback.ValueCallback2;
import app.community.CommunityDraftHelper;
import app.community.MaxLengthInputFilter;
import app.dialog.CommunityReleaseDialog;
import app.picker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers itself as the editor's focus listener, so whichever field gains focus becomes
 * currentEditText and the target of emoji input, deletion and image splitting.
 */
public class CommunityEditActivity extends BaseActivity implements CommunityEditView.FocusChangeListener {

    /**
     * Request code for the image picker; its result inserts each chosen image into the editor.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Shared by both the next and preview launches of CommunityActivity; a returned upload
     * replaces the field upload.
     */
    public static final int REQUEST_COMMUNITY = 17;

    /**
     * Key used for the launch extra and for the upload carried back in the CommunityActivity
     * result.
     */
    public static final String EXTRA_COMMUNITY_DATA = "CommunityData";

    private ImageView pictureButton;
    private ImageView keyboardButton;
    private TextView nextButton, lookButton;
    private TextView inputNumText; //输入字数
    private ImageView emojiDeleteButton;
    private ImageView emojiButton;

    /**
     * The field that last gained focus; null until the first focus event, and every user of it
     * checks for that.
     */
    private EmotionEditText currentEditText;
    private LinearLayout contentLayout;
    private RelativeLayout emojiContainer;
    private U17EmojiIndicator emojiIndicator;
    private SoftInputLayout softInputLayout;
    private CommunityEditView contentView;
    private EmojiIndexAdapter emojiAdapter;
    private ViewPager emojiPager;

    /**
     * Selection end recorded at the previous DEL key event; -1 means no DEL has been seen since
     * the field was focused.
     */
    private int lastCursor = -1; //光标

    /**
     * Tool row hidden while the title (child 0) is focused and shown for body fields.
     */
    private View inputLayout;

    /**
     * One dp in pixels; the divider drawn in the emoji strip is this wide and ten times this tall.
     */
    private int dividerWidth;
    private int horizontalPadding;
    private boolean emojiShowing;
    /**
     * Emoji section currently highlighted in the index strip, compared against adapter positions
     * when binding.
     */
    private int selectedEmojiPage;
    /**
     * Number of images in the editor; the picker limit is 10 minus this, so it must follow every
     * insert and delete.
     */
    private int imageCount;

    private Paint dividerPaint;

    private RelativeLayout bottomLayout;

    /**
     * Post data being edited; null for a blank start until buildUpload creates it, and replaced by
     * a CommunityActivity result.
     */
    private CommunityUpload upload;

    /**
     * Created on first back press and reused; dismissed in onDestroy if still showing.
     */
    private CommunityReleaseDialog draftDialog;

    /**
     * Passing a null upload gives a blank editor, because loadContent reads a null extra and takes
     * its blank branch.
     */
    public static void start(Context context, CommunityUpload upload) {
        Intent intent = new Intent(context, CommunityEditActivity.class);
        intent.putExtra(EXTRA_COMMUNITY_DATA, upload);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_edit);
        setStatusBar(getResources().getColor(R.color.white), false,
                getResources().getColor(R.color.black));

        // Registered before any view exists; onEmotionInput ignores events while no field is
        // focused.
        EventBus.getDefault().register(this);
        initViews();
        bindListeners();
        // Read by the strip decoration that initViews already installed; drawing happens only
        // after onCreate returns, so they are set in time.
        dividerWidth = DensityUtils.dpToPx(this, 1);
        horizontalPadding = DensityUtils.dpToPx(this, 18);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(getResources().getColor(R.color.color_d8d8d8));
        initEmojiData();
        loadContent();
    }

    private void loadContent() {
        // Makes sure the directory exists before compressed copies are written into it after an
        // image pick.
        File file = new File(AppConfig.getInstance().getFilesDirPath() + AppConfig.COMMUNITY_IMAGE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }


        upload = getIntent().getParcelableExtra(EXTRA_COMMUNITY_DATA);

        if (upload != null) {

            //需要修改帖子信息
            if (!TextUtils.isEmpty(upload.getCommunity_id())) {
                upload.setAct("edit");
            }

            // The title is always child 0; setupEditText, updateActionButtons and handleDelete all
            // treat index 0 as the title.
            contentView.addEditText(createTitleItem(upload.getTitle()));
            List<ContentList> contentList = upload.getContent_list();

            // With no saved list, one empty body field is added so its hint shows.
            if (contentList == null) {
                contentView.addEditText(createContentItem("", 0));
            } else {
                for (ContentList content : contentList) {
                    if (content.getType() == 0) {
                        // The index only decides whether the hint is shown, and only at 0; indexOf
                        // finds the first equal element, so a duplicate item reports the earlier
                        // position.
                        contentView.addEditText(createContentItem(content.getContent(), contentList.indexOf(content)));
                    } else {
                        // Each restored non-text entry counts as an image, so the picker limit
                        // accounts for images already in the draft.
                        imageCount++;
                        contentView.addImagePicker(createImageItem(content));
                    }
                    // Run after each item; the last call leaves the total for the whole restored
                    // body.
                    updateInputCount();
                }
            }
            // Buttons are refreshed only for a restored draft; a blank start keeps the disabled
            // state set in initViews.
            updateActionButtons();
        } else {
            contentView.addEditText(createTitleItem(""));
            contentView.addEditText(createContentItem("", 0));
        }
    }


    /**
     * Shows the summed body length from the editor and turns red only when it equals
     * maxContentLength exactly; for a cap of 1000, 1000 is red and 999 grey.
     */
    private void updateInputCount() {
        if (inputNumText != null && contentView != null) {
            inputNumText.setText(String.valueOf(contentView.getAllContentEditLength()));
            if (contentView.getAllContentEditLength() == contentView.maxContentLength) {
                inputNumText.setTextColor(ContextCompat.getColor(this, R.color.red));
            } else {
                inputNumText.setTextColor(ContextCompat.getColor(this, R.color.text_color_BBBBBB));
            }
        }
    }

    /**
     * 处理回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a cancelled CommunityActivity return changes nothing.
        if (resultCode != RESULT_OK) return;

        if (requestCode == REQUEST_PICK_IMAGE) {
            // Each chosen path is handled in turn, and every image lands at the end of the editor.
            final ArrayList<String> images = data.getStringArrayListExtra("selectItems");
            for (final String imgPath : images) {
                imageCount++;
                final ContentList content = new ContentList();
                content.setImage_path(imgPath);

                // The hash of the path names the compressed copy and is stored as the content, so
                // deleteImageFile can find the file again from the entry alone.
                final String key = CommunityDraftHelper.hashKey(imgPath);
                content.setContent(key);
                content.setType(1);
                content.setIs_success(false);

                // The full bitmap is decoded only to measure it after the EXIF rotation is
                // applied; if decoding fails, ImageSizeUtils supplies the size from the file.
                Bitmap bitmap = ImageFileUtils
                        .rotateBitmap(BitmapFactory.decodeFile(imgPath)
                                , ImageFileUtils.getExifRotation(imgPath));
                if (bitmap == null) {
                    int[] size = ImageSizeUtils.getImageSize(imgPath);
                    content.setWidth(size[0]);
                    content.setHigh(size[1]);
                } else {
                    content.setWidth(bitmap.getWidth());
                    content.setHigh(bitmap.getHeight());

                    // Only the dimensions were needed, so the bitmap is released at once.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

                // The last child's index, so the image goes after everything and the new text
                // field after the image, wherever the cursor was.
                int index = contentView.getChildCount() - 1;

                String inputText = "";
                if (currentEditText != null && currentEditText.getText() != null) {

                    // Text after the cursor moves out of the focused field into the field added
                    // after the image; "abcdef" with the cursor at 2 leaves "ab" and carries
                    // "cdef".
                    String text = currentEditText.getText().toString();

                    if (!TextUtils.isEmpty(text)) {
                        int firstPosition = currentEditText.getSelectionStart();
                        int lastPosition = 0;
                        // If the substring bounds are invalid, for example a selection start of
                        // -1, the exception is swallowed and inputText stays empty, so the field
                        // keeps its text.
                        try {
                            lastPosition = currentEditText.getText().length();
                            inputText = text.substring(firstPosition, lastPosition);
                            if (!TextUtils.isEmpty(inputText)) {
                                String temp = text;
                                temp = temp.substring(0, firstPosition);
                                currentEditText.setText(temp);
                                currentEditText.requestFocus();
                                currentEditText.setSelection(currentEditText.getText().length());
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                contentView.addImagePicker(createImageItem(content), index + 1);
                // Index 1 is passed so the new field never shows the body hint.
                contentView.addEditText(createContentItem(inputText, 1), index + 2);
                // Compression runs off the UI thread and writes to the community directory under
                // the hashed key; the entry keeps the original path.
                ImageTaskRunner.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        ImageFileUtils.compressImageFile(AppConfig.getInstance().getFilesDirPath() + AppConfig.COMMUNITY_IMAGE_DIR + "/"
                                + key, imgPath);
                    }
                });
            }
            // Focus goes to the last child so typing continues after the last inserted image.
            View contentText = contentView.getChildAt(contentView.getChildCount() - 1);
            if (contentText instanceof EmotionEditText) {
                ((EmotionEditText) contentText).requestFocus();
            }
            //输入框再次改变
            if (!images.isEmpty()) {
                // With no images selected, nothing was inserted, so the buttons are left as they
                // were.
                updateActionButtons();
            }
        } else if (requestCode == REQUEST_COMMUNITY) {

            //从社区界面
            CommunityUpload upload = data.getParcelableExtra(EXTRA_COMMUNITY_DATA);
            // Only the stored upload changes; the editor views are not rebuilt, and buildUpload
            // reads them again on the next action.
            if (upload != null) {
                this.upload = upload;
            }

        }
    }

    /**
     * The config travels as the image view's tag; buildUpload and deleteImageFile read the
     * ContentList back from it.
     */
    private ImagePickerConfig createImageItem(ContentList image) {
        return new ImagePickerConfig()
                .withContent(image);
    }

    private void bindListeners() {
        //监听窗口大小改变
        findViewById(R.id.sil_v).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                //初始状态或高度未变化时不处理
                if (oldBottom == 0 || bottom == 0 || oldBottom == bottom) {
                    return;
                }

                //老的高度减去新的高度,超过窗口高度的1/4时不处理
                if (oldBottom - bottom > CommunityEditActivity.this.getWindow().getDecorView().getRootView().getHeight() / 4) {
                    //不处理
                } else {
                    if (!softInputLayout.getIsShowEmojiLayout()) {
                        CommunityEditActivity.this.updateBottomBar(false);
                    }
                }
                v.invalidate();
            }
        });
        //软键盘表情切换监听
        softInputLayout.setEmotionListener(new SoftInputLayout.EmotionSwitchListener() {
            @Override
            public void onSwitched() {
                emojiAdapter.notifyDataSetChanged();
            }
        });

        //下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收集数据
                CommunityUpload upload = buildUpload();
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_COMMUNITY_DATA, upload);

                Intent intent = new Intent(CommunityEditActivity.this, CommunityActivity.class);
                intent.putExtra("view_target", 3);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_COMMUNITY);
            }
        });

        //预览
        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收集数据
                CommunityUpload upload = buildUpload();
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_COMMUNITY_DATA, upload);

                Intent intent = new Intent(CommunityEditActivity.this, CommunityActivity.class);
                intent.putExtra("view_target", 7);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_COMMUNITY);

            }
        });

        //发送图片
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmojiPanel();

                ImagePicker.getInstance()
                        .setTitle("选择图片")
                        .setMultiMode(true)
                        .setShowCamera(true)
                        .setCrop(false)
                        .setSelectLimit(10 - imageCount)
                        .setPreview(true)
                        .setImageLoader(new U17IamgeLoader())
                        .start(CommunityEditActivity.this, REQUEST_PICK_IMAGE);
            }
        });

        //删除表情
        emojiDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEditText == null || currentEditText.getText() == null) return;
                String inputText = currentEditText.getText().toString();
                //不为空模拟键盘的删除功能
                if (!InputValidator.isBlank(inputText)) {
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    currentEditText.dispatchKeyEvent(event);
                } else {
                    // A blank field is merged into or removed toward the previous one, and input
                    // returns to the keyboard.
                    handleDelete(inputText);
                    emojiButton.setSelected(false);
                    showKeyboard();
                }
            }
        });

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no field focused yet, the last child is focused with its cursor at the end
                // before the panel toggles.
                if (currentEditText == null) {
                    View view = contentView.getChildAt(contentView.getChildCount() - 1);
                    if (view != null && view instanceof EmotionEditText) {
                        EmotionEditText text = (EmotionEditText) view;
                        text.requestFocus();
                        if (text.getText() != null) {
                            int length = text.getText().length();
                            text.setSelection(length);
                        }
                    }
                }
                emojiShowing = !emojiShowing;
                emojiButton.setSelected(emojiShowing);
                if (emojiShowing) {
                    hideKeyboard();
                    // Replaces the listener set in bindListeners, so from now on a switch updates
                    // the bottom bar instead of the index strip.
                    softInputLayout.setEmotionListener(new SoftInputLayout.EmotionSwitchListener() {
                        @Override
                        public void onSwitched() {
                            updateBottomBar(true);
                        }
                    });
                    softInputLayout.showEmojiLayout();
                } else {
                    showKeyboard();
                }
            }
        });
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes whichever input is open, the keyboard when the panel is not shown and the
                // panel otherwise, then puts the bar in its closed state.
                if (!emojiShowing) {
                    hideKeyboard();
                }
                if (emojiShowing) {
                    softInputLayout.hideEmojiLayout();
                }
                emojiShowing = false;
                emojiButton.setSelected(emojiShowing);
                updateBottomBar(false);
            }
        });

        contentView.setFocusChangeListener(this);
        contentView.setOnDeleteCallBackListener(new CommunityEditView.DeleteCallBackListener() {
            @Override
            public void onDelete(String filePath) {
                //删除图片
                if (!TextUtils.isEmpty(filePath)) {
                    imageCount--;
                    updateActionButtons();
                }
            }
        });
    }

    /**
     * With input open, the keyboard button is shown with 10dp vertical padding; closed, the button
     * is hidden and the padding is 23dp, or 10dp if the emoji panel is still showing.
     */
    private void updateBottomBar(boolean keyboardShowing) {
        if (keyboardShowing) {
            if (keyboardButton.getVisibility() == View.GONE) {
                keyboardButton.setVisibility(View.VISIBLE);
            }
            bottomLayout.setPadding(0, DensityUtils.dpToPx(this, 10), 0,
                    DensityUtils.dpToPx(this, 10));
        } else {
            if (keyboardButton.getVisibility() == View.VISIBLE) {
                keyboardButton.setVisibility(View.GONE);
            }
            if (emojiShowing) {
                bottomLayout.setPadding(0, DensityUtils.dpToPx(this, 10), 0,
                        DensityUtils.dpToPx(this, 10));
            } else {
                bottomLayout.setPadding(0, DensityUtils.dpToPx(this, 23), 0,
                        DensityUtils.dpToPx(this, 23));
            }
        }
    }

    /**
     * 构建数据
     */
    private CommunityUpload buildUpload() {
        // The existing upload is reused so fields such as the community id and act survive; only
        // title and content list are rewritten.
        if (upload == null) {
            upload = new CommunityUpload();
        }
        List<ContentList> contents = new ArrayList<>();
        // Children are walked in screen order, so the content list matches the visual order; the
        // title field (input type 1) fills the title, not the list.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View itemView = contentView.getChildAt(i);

            Object tag = itemView.getTag();

            if (tag instanceof EditTextConfig) {
                EditTextConfig content = (EditTextConfig) tag;

                // A view tagged with EditTextConfig is cast to EmotionEditText, so that tag must
                // only be on such fields.
                String text = ((EmotionEditText) itemView).getText().toString();
                if (content.getInputType() == 1) {
                    upload.setTitle(text);
                } else {
                    ContentList data = new ContentList();
                    data.setType(0);
                    data.setContent(text);
                    data.setImage_path("");
                    contents.add(data);
                }
            } else if (tag instanceof ImagePickerConfig) {
                ImagePickerConfig imgConfig = (ImagePickerConfig) tag;
                ContentList img = imgConfig.getContent();
                boolean hasAdd = false;
                // Each equal entry in the previous list adds the image once; with no equal entry
                // it is added once, so order still follows the views.
                if (upload.getContent_list() != null) {
                    for (ContentList contentList : upload.getContent_list()) {
                        //与已有的图片数据对比
                        if (contentList.equals(img)) {
                            contents.add(img);
                            hasAdd = true;
                        }
                    }
                }
                if (!hasAdd) {
                    contents.add(img);
                }
            }
        }

        // The list is replaced wholesale; entries no longer on screen drop out.
        upload.setContent_list(contents);

        return upload;
    }

    /**
     * 设置选中编辑器
     */
    private void setupEditText() {
        // The title gets no length filter here and no tool row; a body field is capped at the
        // budget left by the other fields, so with a cap of 1000 and 300 used elsewhere it may
        // hold 700.
        final int index = contentView.indexOfChildView(currentEditText);
        if (index == 0) {
            if (inputLayout.getVisibility() == View.VISIBLE) {
                inputLayout.setVisibility(View.GONE);
            }
        } else {
            if (inputLayout.getVisibility() == View.GONE) {
                inputLayout.setVisibility(View.VISIBLE);
            }
            currentEditText.setFilters(new InputFilter[]{
                    new MaxLengthInputFilter(contentView.maxContentLength - contentView.getContentLengthExcept(index), this)
            });
        }
        updateActionButtons();
        hideEmojiPanel();
        if (null != currentEditText) {
            // The watcher acts on currentEditText as it is when text changes, while index is the
            // position captured at focus time and only tells the title (0) from a body field.
            currentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                /**
                 * 监听内容变化
                 */
                @SuppressLint("SetTextI18n")
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (index > 0) {
                        // The position is looked up again because inserted or removed images may
                        // have shifted the field since it was focused.
                        int position = contentView.indexOfChildView(currentEditText);
                        int length = contentView.getContentLengthExcept(position);
                        currentEditText.setFilters(new InputFilter[]{
                                new MaxLengthInputFilter(contentView.maxContentLength - length, CommunityEditActivity.this)
                        });
                        updateInputCount();
                    }
                    updateActionButtons();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            currentEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmojiPanel();
                }
            });
            // Resetting on focus keeps a DEL recorded in another field from counting as the first
            // press here.
            lastCursor = -1;
            currentEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The first DEL at a given selection end only records it; a later DEL with the
                    // same end means nothing more can be deleted. If the field is blank or the
                    // cursor is at 0, handleDelete merges it backward. Returning false still lets
                    // the field process the key.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (lastCursor != currentEditText.getSelectionEnd()) {
                            lastCursor = currentEditText.getSelectionEnd();
                        } else {
                            if (currentEditText.getText() != null) {
                                String inputText = currentEditText.getText().toString();
                                if (InputValidator.isBlank(inputText) || lastCursor == 0) {
                                    lastCursor = -1;
                                    handleDelete(inputText);
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    private void hideEmojiPanel() {
        // The bar always goes to the input-open state, and the panel is closed only when it was
        // shown.
        updateBottomBar(true);
        if (emojiShowing) {
            emojiShowing = false;
            emojiButton.setSelected(emojiShowing);
            softInputLayout.hideEmojiLayout();
        }
    }

    /**
     * 更新提交按钮的状态
     */
    private void updateActionButtons() {
        //editView为空不处理
        if (contentView == null) return;

        // Preview follows whether the editor reports input; next also needs a non-empty title.
        // Color changes come with each enable change, and each branch skips work when the state
        // already matches.
        boolean isHaveInput = contentView.getIsHaveInput();
        if (isHaveInput) {
            if (!lookButton.isEnabled()) {
                lookButton.setTextColor(ContextCompat.getColor(this, R.color.toolbarColor));
                lookButton.setEnabled(true);
            }
        } else {
            if (lookButton.isEnabled()) {
                lookButton.setTextColor(ContextCompat.getColor(this, R.color.text_color_BBBBBB));
                lookButton.setEnabled(false);
            }
        }

        if (contentView != null && contentView.getChildCount() > 0) {
            View content = contentView.getChildAt(0);
            if (content instanceof EmotionEditText) {
                // An empty title disables next, whatever the body holds.
                if (TextUtils.isEmpty(((EmotionEditText) content).getText())) {
                    //标题为空时
                    if (nextButton.isEnabled()) {
                        nextButton.setTextColor(ContextCompat.getColor(this, R.color.text_color_BBBBBB));
                        nextButton.setEnabled(false);
                    }
                } else {
                    //内容可以发送的情况下
                    if (isHaveInput) {
                        if (!nextButton.isEnabled()) {
                            nextButton.setTextColor(ContextCompat.getColor(this, R.color.toolbarColor));
                            nextButton.setEnabled(true);
                        }
                    } else {
                        //标题存在情况下,预览可以使用没内容时，发送按钮不可以被使用
                        if (!lookButton.isEnabled()) {
                            lookButton.setTextColor(ContextCompat.getColor(this, R.color.toolbarColor));
                            lookButton.setEnabled(true);
                        }

                        if (nextButton.isEnabled()) {
                            nextButton.setTextColor(ContextCompat.getColor(this, R.color.text_color_BBBBBB));
                            nextButton.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理删除
     */
    private void handleDelete(String inputText) {
        // A field not in the editor is ignored, and index 1 falls through, so the first body field
        // is never merged into the title.
        int index = contentView.indexOfChildView(currentEditText);
        if (index == -1) return;
        if (index > 1) {
            View preView = contentView.getChildAt(index - 1);
            if (preView instanceof EmotionEditText) {
                EmotionEditText preEdit = (EmotionEditText) preView;
                // The old end is taken before appending, so the cursor lands at the join; "abc"
                // plus "de" puts it at 3.
                int end = preEdit.getText().length();

                //合并编辑内容
                if (!InputValidator.isBlank(inputText)) {
                    // A blank field adds nothing when merged and is only removed.
                    preEdit.setText(preEdit.getText().append(currentEditText.getText()));
                }
                contentView.removeView(currentEditText);
                preEdit.requestFocus();
                preEdit.setSelection(end);
            } else {
                // With an image before this field, the field before the image is the merge target.
                // For [title, A, image, B] with B focused, B's text joins A, B is removed, and the
                // image is deleted.
                View prePreView = contentView.getChildAt(index - 2); //有图片时上上个文本框才是可编辑的文本框
                if (prePreView instanceof EmotionEditText) {
                    EmotionEditText preEdit = (EmotionEditText) prePreView;
                    int end = preEdit.getText().length();

                    //合并编辑内容
                    if (!InputValidator.isBlank(inputText)) {
                        preEdit.setText(preEdit.getText().append(currentEditText.getText()));
                    }
                    contentView.removeView(currentEditText);
                    currentEditText = preEdit;
                    preEdit.requestFocus();
                    preEdit.setSelection(end);
                }
                //删除图片
                deleteImageFile((ImagePickerConfig) preView.getTag());
                contentView.removeView(preView);
            }
        }
    }

    /**
     * 删除图片文件
     */
    private void deleteImageFile(ImagePickerConfig config) {
        // Removes the compressed copy named by the entry's hashed key and decrements the count
        // that limits the picker.
        FileUtils2.deleteRecursively(AppConfig.getInstance().getFilesDirPath() + AppConfig.COMMUNITY_IMAGE_DIR + "/" + config.getContent().getContent());
        imageCount--;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.commnity_tool_bar);
        initToolbar(toolbar, this.getResources().getString(R.string.action_edit), R.mipmap.ic_community_edit_back);
        getSupportActionBar().setElevation(0);

        pictureButton = (ImageView) findViewById(R.id.iv_input_pic);
        keyboardButton = (ImageView) findViewById(R.id.iv_input_keyboard);
        // Hidden until input opens; next and preview start disabled until updateActionButtons sees
        // content.
        keyboardButton.setVisibility(View.GONE);

        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setEnabled(false);
        lookButton = (TextView) findViewById(R.id.tv_look);
        lookButton.setEnabled(false);

        inputNumText = (TextView) findViewById(R.id.tv_input_num);

        emojiDeleteButton = (ImageView) findViewById(R.id.iv_input_emoji_delete);
        emojiButton = (ImageView) findViewById(R.id.iv_input_emoji);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        emojiContainer = (RelativeLayout) findViewById(R.id.rl_input_emoji);
        emojiIndicator = (U17EmojiIndicator) findViewById(R.id.indicator);
        softInputLayout = (SoftInputLayout) findViewById(R.id.sil_v);
        contentView = (CommunityEditView) findViewById(R.id.et_input_comm);
        inputLayout = findViewById(R.id.ll_input);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_edit_bottom);

        // setupEmojiList's click handler drives the pager that setupEmojiPager creates.
        setupSoftInput();
        setupEmojiPager();
        setupEmojiList();
    }

    public EditTextConfig createTitleItem(String title) {
        EditTextConfig config = new EditTextConfig();
        // Input type 1 marks the title for buildUpload; the 20-character limit matches the hint
        // text.
        config.withInputType(1)
                .withHintColor(R.color.text_color_BBBBBB)
                .withTextColor(R.color.text_color_353535)
                .withMaxLength(20)
                .withMaxLines(20)
                .withLayout(R.layout.create_edittext);
        // A title that is already set replaces the hint.
        if (TextUtils.isEmpty(title)) {
            config.withHint("标题必填，不能超过20字哟~");
        } else {
            config.withText(title);
        }
        return config;
    }

    public EditTextConfig createContentItem(String content, int index) {
        EditTextConfig config = new EditTextConfig();
        // Input type 2 marks a body field.
        config.withInputType(2)
                .withHintColor(R.color.text_color_BBBBBB)
                .withTextColor(R.color.text_color_666666)
                .withMaxLength(16)
                .withLayout(R.layout.create_edittext);
        // Only an empty field created at index 0 gets the hint; fields added after images stay
        // bare.
        if (!TextUtils.isEmpty(content)) {
            config.withText(content);
        } else if (index == 0) {
            config.withHint("是时候展示你的才华啦～");
        }
        return config;
    }

    private void setupEmojiList() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_input_emoji);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets horizontalPadding on both sides, leaving twice that as the gap
                // between neighbours.
                outRect.set(horizontalPadding, 0, horizontalPadding, 0);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

                final int count = parent.getChildCount();
                // Every child except the first gets a divider centered in the gap before it. With
                // a 3px dividerWidth, 54px padding and a child left of 300, x runs 245 to 248; for
                // a 120px-tall child the 30px bar starts 45px below its top.
                for (int i = 1; i < count; i++) {
                    final View child = parent.getChildAt(i);

                    final int dividerLeft = child.getLeft() - dividerWidth / 2 - horizontalPadding;
                    final int dividerTop = child.getTop() + (child.getBottom() - child.getTop() - dividerWidth * 10) / 2;

                    c.drawRect(dividerLeft, dividerTop, dividerLeft + dividerWidth, dividerTop + dividerWidth * 10, dividerPaint);
                }
            }
        });
        emojiAdapter = new EmojiIndexAdapter();
        rv.setAdapter(emojiAdapter);
        // setListener also loads the emoji list, so getItemCount depends on it having run before
        // the strip binds.
        emojiAdapter.setListener(new ValueCallback2() {
            @Override
            public void onValueChanged(int id, Object extra) {
                //不是当前page的点击才处理
                if (selectedEmojiPage != (int) extra) {
                    int index = EmojiManager.getInstance().getSectionIndex((int) extra);
                    emojiPager.setCurrentItem(index);
                }
            }
        });
    }

    private void setupSoftInput() {
        softInputLayout.setContentView(contentLayout);
        softInputLayout.setEmojiView(emojiContainer);
    }


    private void initEmojiData() {
        //先加载数据
        EmojiManager.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        emojiShowing = false;
        // The panel is closed whenever the screen resumes, for example after the picker or
        // CommunityActivity returns.
        emojiButton.setSelected(emojiShowing);
        softInputLayout.hideEmojiLayout();
    }

    private void setupEmojiPager() {
        emojiPager = (ViewPager) findViewById(R.id.vp_input_emoji);
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(getSupportFragmentManager());
        // The indicator starts on page 0's section, since no page-change callback fires for the
        // initial page.
        emojiIndicator.setPage(EmojiManager.getInstance().getIndexInSection(0), 0);
        emojiPager.setAdapter(adapter);
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                emojiIndicator.setPage(EmojiManager.getInstance().getIndexInSection(position),
                        EmojiManager.getInstance().getPageIndexInSection(position));
                CommunityEditActivity.this.updateEmojiPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateEmojiPage(int position) {
        // The pager position is mapped to a section through getSectionPageCount, and the strip is
        // redrawn only when the section changes.
        int page = EmojiManager.getInstance().getSectionPageCount(position);
        if (page == selectedEmojiPage) return;
        selectedEmojiPage = page;
        emojiAdapter.notifyDataSetChanged();
    }

    private void hideKeyboard() {
        // Without a focused field there is no window token to act on, so this does nothing.
        if (currentEditText == null) return;
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(currentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard() {
        // Also closes the emoji panel and sets the bar to its input-open state, so it doubles as
        // the switch back from emoji to keyboard.
        if (currentEditText == null) return;
        currentEditText.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(currentEditText, 0);
        softInputLayout.hideEmojiLayout();
        updateBottomBar(true);
    }

    /**
     * 获取焦点回调接口
     */
    @Override
    public void onFocusChange(View editView) {
        // The editor is expected to report only EmotionEditText views; anything else would fail
        // this cast.
        currentEditText = (EmotionEditText) editView;
        setupEditText();
    }

    /**
     * Delivered on the main thread; skipped while finishing or with no field focused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionInput(EmojiItemWrapper wrapper) {
        if (isFinishing() || currentEditText == null) return;
        EmojiItem emojiItem = wrapper.getItem();
        currentEditText.insertEmotion(emojiItem);
    }

    /**
     * Drives the horizontal emoji section strip, highlighting the item whose position equals
     * selectedEmojiPage.
     */
    class EmojiIndexAdapter extends RecyclerView.Adapter {

        private ValueCallback2 listener;
        private List<EmojiItem> emotions;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindEmojiIndex((EmojiIndexHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createEmojiIndexHolder(parent, viewType);
        }

        private void setListener(ValueCallback2 listener) {
            this.listener = listener;
            this.emotions = EmojiManager.getInstance().getItems();
        }

        @NonNull
        public EmojiIndexHolder createEmojiIndexHolder(@NonNull ViewGroup parent, int viewType) {
            // The listener is captured when the holder is made, so holders created before
            // setListener never report taps.
            return new EmojiIndexHolder(View.inflate(CommunityEditActivity.this, R.layout.item_emoji_index, null), listener);
        }

        public void bindEmojiIndex(@NonNull EmojiIndexHolder holder, int position) {
            holder.icon.setSelected(position == selectedEmojiPage);
            holder.icon.setImageResource(emotions.get(position).getResourceId());
        }

        @Override
        public int getItemCount() {
            return emotions.size();
        }
    }

    class EmojiIndexHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        /**
         * The tap reports the view id and the holder's adapter position, which setupEmojiList
         * reads as the strip position.
         */
        public EmojiIndexHolder(@NonNull View itemView, final ValueCallback2 listener) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_emoji_index);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onValueChanged(v.getId(), EmojiIndexHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves straight away only for the blank state of one empty text entry and no title;
        // image entries carry their hash key, so any image brings up the draft dialog. buildUpload
        // also rewrites the stored upload.
        final CommunityUpload upload = buildUpload();
        if (TextUtils.isEmpty(upload.getTitle())
                && upload.getContent_list().size() == 1
                && TextUtils.isEmpty(
                upload.getContent_list()
                        .get(0).getContent())) {
            CommunityEditActivity.this.finish();
        } else {
            showDraftDialog(upload);
        }

    }

    /**
     * 显示保存草稿对话框
     */
    private void showDraftDialog(final CommunityUpload upload) {
        // The dialog is reused, but its click handlers are set again on each showing so they act
        // on the latest upload.
        if (draftDialog == null) {
            draftDialog = CommunityDraftHelper.createDialog(CommunityEditActivity.this);
        }

        if (draftDialog != null && !draftDialog.isShowing()) {
            draftDialog.show();
            draftDialog.getSaveBackText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //保存草稿
                    CommunityDraftHelper.saveDraft(upload);
                    draftDialog.dismiss();

                    CommunityEditActivity.this.finish();
                }
            });
            draftDialog.getBackText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityDraftHelper.clearDraft();

                    draftDialog.dismiss();
                    CommunityEditActivity.this.finish();
                }
            });
        }
    }
}
