/*
 * Lets a user build a vote for a comic: a title, a description of up to 100 characters, two to ten
 * text options, a closing time and a maximum number of choices, then submits it to the server. The
 * options list is shared by the RecyclerView adapter, the row holders that write edits back into
 * it and add/delete handlers that change its size. The date and count dialogs are each built once
 * on first use and reused, and their picker fields and picked values stay between showings.
 * submitVote checks the inputs, joins and Base64-encodes the options, and sends a single request
 * whose success sets RESULT_OK and closes the screen.
 */
package com.u17.comic.phone.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.ToolbarActivity;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VoteActivity extends ToolbarActivity {

    /**
     * Passed to startActivityForResult in start; the launching fragment can match it with the
     * RESULT_OK that submitVote sets after a successful request.
     */
    public static final int REQUEST_CODE = 0;

    private long comicId;
    private EditText titleEdit;
    private EditText descriptionEdit;
    private Button voteButton;
    private RelativeLayout addRow;
    private RelativeLayout dateRow;
    private RelativeLayout countRow;
    private TextView descriptionCount;
    private TextView dateText;
    private TextView maxCountText;
    private RecyclerView optionList;

    /**
     * Text of each option in display order; it backs OptionAdapter, and holders overwrite entries
     * as the user types, so its size is the option count used by validation and by the count
     * picker's range.
     */
    private ArrayList<String> options;
    private OptionAdapter optionAdapter;
    private SimpleDateFormat dateFormat;
    /**
     * Closing time of the vote; starts seven days ahead and changes only when the date dialog's
     * positive button is pressed.
     */
    private Date selectedDate;
    private AlertDialog dateDialog;
    /**
     * Working values of the date dialog; pickedMonth is 0-based like Calendar.MONTH, while the
     * month picker shows it plus one.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    private int pickedHour;
    private int pickedMinute;
    private AlertDialog countDialog;
    /**
     * Upper bound on how many options a voter may choose; starts at 1 and is checked against the
     * option count only at submit time.
     */
    private int maxChoices;

    private NumberPicker countPicker;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayoutToContent(R.layout.activity_vote);

        // Falls back to 0 when the launching intent carries no comicId extra.
        comicId = getIntent().getLongExtra("comicId", 0);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        options = new ArrayList<>();
        // Two empty entries give two blank option rows, the same minimum the row delete button
        // keeps.
        options.add("");
        options.add("");
        maxChoices = 1;
        // bindViews must run first: setupListeners and setDefaultDate use the views it finds, and
        // it reads maxChoices, which is set just above.
        bindViews();
        setupListeners();
        setDefaultDate();
    }

    private void setDefaultDate() {
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int before being added
        // to the long millisecond time.
        selectedDate = new Date(Calendar.getInstance().getTimeInMillis() + 7 * 24 * 60 * 60 * 1000); //7天后

        dateText.setText(dateFormat.format(selectedDate));
    }

    private void showDatePicker() {
        // The dialog and its pickers are built only once, so the picked values are seeded from the
        // current time only on first use; later showings reopen with whatever values the pickers
        // were left at.
        if (dateDialog == null) {
            // The one Calendar captured by every listener below; resetPickers and applyPickedDate
            // both mutate it.
            final Calendar calendar = Calendar.getInstance();
            pickedYear = calendar.get(Calendar.YEAR);
            pickedMonth = calendar.get(Calendar.MONTH);
            pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
            pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
            pickedMinute = calendar.get(Calendar.MINUTE);


            View view = View.inflate(this, R.layout.dialog_vote_date_picker, null);
            dateDialog = DialogUtils.createViewDialog(this,
                    getString(R.string.dialog_positive),
                    getString(R.string.dialog_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Only the positive button copies the picked values into selectedDate;
                            // cancelling leaves selectedDate as it was.
                            if (which == AlertDialog.BUTTON_POSITIVE) {
                                applyPickedDate(calendar);
                            }
                        }
                    }, view);

            yearPicker = view.findViewById(R.id.np_year);
            yearPicker.setMinValue(1000);
            yearPicker.setMaxValue(3000);
            yearPicker.setValue(pickedYear);
            // Blocking descendant focus stops the picker's inner text field from taking focus, so
            // values change only by scrolling.
            yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickedYear = newVal;
                    // A year change can alter February's length, so the day range is rechecked
                    // before the time test.
                    updateDayRange();

                    // Any change that makes the picked time not later than now snaps all five
                    // pickers back to the current moment.
                    if (!isPickedTimeAfterNow()) {
                        resetPickers(calendar);
                    }
                }
            });

            monthPicker = view.findViewById(R.id.np_month);
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            monthPicker.setValue(pickedMonth + 1);
            monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Converts the 1 to 12 shown on the picker into Calendar's 0 to 11.
                    pickedMonth = newVal - 1;
                    updateDayRangeForMonth();

                    if (!isPickedTimeAfterNow()) {
                        resetPickers(calendar);
                    }
                }
            });

            dayPicker = view.findViewById(R.id.np_day);
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(31);
            dayPicker.setValue(pickedDay);
            dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickedDay = newVal;

                    if (!isPickedTimeAfterNow()) {
                        resetPickers(calendar);
                    }
                }
            });

            hourPicker = view.findViewById(R.id.np_hour);
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(24);
            hourPicker.setValue(pickedHour);
            hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickedHour = newVal;

                    if (!isPickedTimeAfterNow()) {
                        resetPickers(calendar);
                    }
                }
            });

            minutePicker = view.findViewById(R.id.np_minute);
            minutePicker.setMinValue(1);
            minutePicker.setMaxValue(60);
            minutePicker.setValue(pickedMinute);
            minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickedMinute = newVal;

                    if (!isPickedTimeAfterNow()) {
                        resetPickers(calendar);
                    }
                }
            });


            // Must run after all five date picker fields are assigned, because it sets a field on
            // each of them.
            hideDividers(true);
        }
        DialogUtils.showDialog(this, dateDialog);
    }

    private void applyPickedDate (Calendar calendar) {
        // Only year to minute are set, so seconds and milliseconds keep whatever the shared
        // calendar last held.
        calendar.set(pickedYear, pickedMonth, pickedDay, pickedHour, pickedMinute);
        selectedDate = calendar.getTime();
        String dateString = dateFormat.format(selectedDate);
        dateText.setText(dateString);
    }

    // Makes the selection divider of the pickers transparent via reflection
    private void hideDividers(boolean date) {
        // The divider field is looked up by name; if no such declared field exists the loop does
        // nothing, and any exception is ignored, so the pickers keep their default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    if (date) {
                        pf.set(yearPicker, new ColorDrawable(Color.TRANSPARENT));
                        pf.set(monthPicker, new ColorDrawable(Color.TRANSPARENT));
                        pf.set(dayPicker, new ColorDrawable(Color.TRANSPARENT));
                        pf.set(hourPicker, new ColorDrawable(Color.TRANSPARENT));
                        pf.set(minutePicker, new ColorDrawable(Color.TRANSPARENT));
                    } else {
                        pf.set(countPicker, new ColorDrawable(Color.TRANSPARENT));
                    }
                } catch (IllegalAccessException e) {
                } catch (Resources.NotFoundException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    private void resetPickers(Calendar calendar) {
        // Reloads the shared calendar with the current time and pushes each field to both the
        // working value and its picker, so the two stay in step.
        calendar.setTime(new Date());

        pickedYear = calendar.get(Calendar.YEAR);
        yearPicker.setValue(pickedYear);

        pickedMonth = calendar.get(Calendar.MONTH);
        monthPicker.setValue(pickedMonth + 1);

        pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
        dayPicker.setValue(pickedDay);

        pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
        hourPicker.setValue(pickedHour);

        pickedMinute = calendar.get(Calendar.MINUTE);
        minutePicker.setValue(pickedMinute);
    }

    /**
     * Compares field by field from year down to hour; minutes are never compared.
     */
    private boolean isPickedTimeAfterNow() {
        Calendar selectTime = Calendar.getInstance();
        if (pickedYear > selectTime.get(Calendar.YEAR)) {
            return true;
        } else if (pickedYear == selectTime.get(Calendar.YEAR)) {
            if (pickedMonth > selectTime.get(Calendar.MONTH)) {
                return true;
            } else if (pickedMonth == selectTime.get(Calendar.MONTH)) {
                if (pickedDay > selectTime.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                } else if (pickedDay == selectTime.get(Calendar.DAY_OF_MONTH)) {
                    // On the same day the picked hour must be at least one above the current hour:
                    // at 14:50 a pick of 15:05 gives 15 - 14 = 1 and passes, while 14:59 gives 0
                    // and fails.
                    return pickedHour - selectTime.get(Calendar.HOUR_OF_DAY) >= 1;
                }
            }
        }
        return false;
    }

    private void updateDayRange() {
        // Only February is adjusted here; for other months the day range is left as it is.
        if (pickedMonth == 1) {// check feb29
            if (pickedYear % 4 == 0) {// leap year
                if (dayPicker.getMaxValue() != 29) {
                    dayPicker.setMinValue(1);
                    dayPicker.setMaxValue(29);
                }
            } else {// plain year
                if (dayPicker.getMaxValue() != 28) {
                    dayPicker.setMinValue(1);
                    dayPicker.setMaxValue(28);
                }
            }
        }
        // Reread because lowering the maximum clamps the picker's value, e.g. day 31 moved to
        // February in a year not divisible by 4 becomes 28.
        pickedDay = dayPicker.getValue();
    }
    private void updateDayRangeForMonth() {
        if (pickedMonth == 1) {// check feb29
            if (pickedYear % 4 == 0) {// leap year
                if (dayPicker.getMaxValue() != 29) {
                    dayPicker.setMinValue(1);
                    dayPicker.setMaxValue(29);
                }
            } else {// plain year
                if (dayPicker.getMaxValue() != 28) {
                    dayPicker.setMinValue(1);
                    dayPicker.setMaxValue(28);
                }
            }
        } else if ((pickedMonth == 3)
                || (pickedMonth == 5)
                || (pickedMonth == 8)
                || (pickedMonth == 10)) {// check for 30 days
            if (dayPicker.getMaxValue() != 30) {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(30);
            }
        } else {// check for 31 days
            if (dayPicker.getMaxValue() != 31) {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(31);
            }
        }
        // As in updateDayRange, the day is reread since a smaller maximum may have clamped it.
        pickedDay = dayPicker.getValue();
    }

    private void setupListeners() {
        dateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showDatePicker();
            }
        });
        countRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showCountPicker();
            }
        });
        addRow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                addOption();
            }
        });
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitVote();
            }
        });
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over the 100 limit, e.g. 37 characters gives "37/100".
                descriptionCount.setText(s.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks run in order, title, description, every option, then maxChoices; the first failure
     * shows a toast and stops, so nothing is sent.
     */
    private void submitVote() {
        String title = titleEdit.getText().toString();
        if (CommonUtil.isBlank(title)) {
            showToast2("请输入投票标题");
            return;
        }
        String description = descriptionEdit.getText().toString();
        if (CommonUtil.isBlank(description)) {
            showToast2("请输入补充描述");
            return;
        }
        StringBuilder encodeRaw = new StringBuilder();
        for (String item : options) {
            // An option made only of spaces counts as empty and blocks submission.
            if (TextUtils.isEmpty(item.trim())) {
                showToast2("请补充选项或删除无效选项");
                return;
            }
            encodeRaw.append(item);
            encodeRaw.append(",");
        }

        // maxChoices can exceed the option count if options were deleted after it was picked; this
        // rejects that case.
        if (maxChoices > options.size()) {
            showToast2("最多选项不能大于已添加的选项个数");
            return;
        }

        // Removes the trailing comma; the list always holds at least two entries here, so the
        // builder is never empty. Example: options A and B build "A,B," and become "A,B".
        encodeRaw.deleteCharAt(encodeRaw.length() - 1);
        String options = Base64.encodeToString(encodeRaw.toString().getBytes(), Base64.DEFAULT);

        String url = ApiUrls.voteAddUrl(
                this,
                comicId,
                title,
                description,
                selectedDate.getTime() / 1000,
                maxChoices,
                options
        );
        ResponseLoaderFactory
                .createLoader(this, url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The callback may arrive after the user has left, so UI work and finish
                        // are skipped once the activity is finishing.
                        if (!isFinishing()) {
                            setResult(RESULT_OK);
                            showToast2("发起投票成功");
                            finish();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        if (!isFinishing()) {
                            showToast2(errorMsg);
                        }
                    }
                }, null);
    }

    private void addOption() {
        // Caps the list at ten options; the new empty entry is appended at the end and the whole
        // list is redrawn.
        if (options.size() >= 10) {
            showToast2("最多添加10个选项");
            return;
        }
        options.add(options.size(), "");
        notifyOptionsChanged();
    }

    private void notifyOptionsChanged() {
        optionAdapter.notifyDataSetChanged();
    }

    private void showCountPicker() {
        // Built once; the initial maximum of 9 set below is replaced on every showing by the line
        // after this block.
        if (countDialog == null) {
            View view = View.inflate(this, R.layout.dialog_vote_count_picker, null);
            countDialog = DialogUtils.createViewDialog(this,
                            getString(R.string.dialog_positive),
                            getString(R.string.dialog_negative),
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    if (which == AlertDialog.BUTTON_POSITIVE) {
                                        maxChoices = countPicker.getValue();
                                        maxCountText.setText(String.valueOf(maxChoices));
                                    }
                                }
                            }, view);
            countPicker = view.findViewById(R.id.numberPicker);
            countPicker.setMinValue(1);
            countPicker.setMaxValue(9);
            countPicker.setValue(maxChoices);
            countPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            hideDividers(false);
        }
        // Limits choices to the current option count, e.g. with three options the picker ranges
        // from 1 to 3.
        countPicker.setMaxValue(options.size());
        DialogUtils.showDialog(this, countDialog);
    }

    private void bindViews() {
        titleEdit = (EditText) findViewById(R.id.et_title);
        descriptionEdit = (EditText) findViewById(R.id.et_description);
        voteButton = (Button) findViewById(R.id.btn_vote);
        addRow = (RelativeLayout) findViewById(R.id.rl_add);
        dateRow = (RelativeLayout) findViewById(R.id.rl_date);
        countRow = (RelativeLayout) findViewById(R.id.rl_count);
        descriptionCount = (TextView) findViewById(R.id.tv_count);
        dateText = (TextView) findViewById(R.id.tv_date);
        maxCountText = (TextView) findViewById(R.id.tv_max_count);

        optionList = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        optionList.setLayoutManager(layoutManager);
        optionAdapter = new OptionAdapter();
        optionList.setAdapter(optionAdapter);

        // The first four characters are drawn bold and the parenthesised part, indices 4 to 12, at
        // the 15sp dimension size.
        Spannable spannable = new SpannableString("投票标题（最多20个字）");
        spannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.textview_15sp)), 4, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleEdit.setHint(spannable);
        maxCountText.setText(String.valueOf(maxChoices));
    }

    /**
     * Launches from a fragment so the result is delivered to that fragment with REQUEST_CODE.
     */
    public static void start(Fragment fragment, long comicId) {
        Intent intent = new Intent(fragment.getActivity(), VoteActivity.class);
        intent.putExtra("comicId", comicId);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the screen directly; the activity finishes
        // only from the dialog's positive button.
        DialogUtils.showDialog(this, DialogUtils.createDialog(
                this,
                "退出以后内容就被清空了哦～\n确定退出编辑吗？",
                "确定",
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            finish();
                        }
                    }
                }
        ));
    }

    @Override
    public String getToolbarTitle() {
        return "创建投票";
    }

    /**
     * Raw adapter with a single row type; every row is an OptionHolder whose text comes from the
     * shared options list by position.
     */
    class OptionAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
            // The cast holds because createOptionHolder is the only source of holders for this
            // adapter.
            bindOptionHolder((OptionHolder) viewHolder, pos);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
            return createOptionHolder(viewGroup, pos);
        }

        @NonNull
        public OptionHolder createOptionHolder(@NonNull ViewGroup viewGroup, int pos) {
            View view = View.inflate(VoteActivity.this, R.layout.item_vote, null);
            return new OptionHolder(view);
        }

        public void bindOptionHolder(@NonNull OptionHolder holder, int pos) {
            // Fills the row's edit text from the list entry at this position.
            holder.contentEdit.setText(options.get(pos));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    class OptionHolder extends RecyclerView.ViewHolder {
        EditText contentEdit;
        ImageView deleteButton;

        OptionHolder(@NonNull View itemView) {
            super(itemView);

            contentEdit = itemView.findViewById(R.id.et_content);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Deleting is refused while only two options remain, so the list never drops
                    // below two.
                    if (options.size() <= 2) {
                        showToast2("最少保留两个选项");
                        return;
                    }
                    int position = getAdapterPosition();
                    // A holder with no adapter position, such as one mid-removal, is ignored so no
                    // wrong entry is removed.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    options.remove(position);
                    notifyOptionsChanged();
                }
            });
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke writes the row's full text into the list at the holder's
                    // current position, keeping options in step with what is shown.
                    options.set(getAdapterPosition(), s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
