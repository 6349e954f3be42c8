package com.draderix.view.module.todo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.module.todo.AddTodoContract;
import com.draderix.view.module.todo.presenter.AddTodoPresenter;
import com.draderix.view.view.datepicker.views.OnWheelChangedListener;
import com.draderix.view.view.datepicker.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import com.draderix.view.view.datepicker.views.AbstractWheelTextAdapter;
import unnamed.BaseActivity;
import unnamed.DateFormatter;
import unnamed.ToastUtil;

public class AddTodoActivity extends BaseActivity implements AddTodoContract.View, OnWheelChangedListener, View.OnClickListener {
    /**
     * Request code for both addTodo and editTodo, so a caller can recognise this screen's result
     * in onActivityResult.
     */
    public static final int REQUEST_CODE = 259;

    private Button mAlertCancelBt;
    private Button mAlertConfirmBt;
    private ImageView mDeleteTodoIv;
    private TextView mCompleteTv;
    private TextView mAlertTv;
    private TextView mPickAlertTimeTv;
    private EditText mTodoInputEt;
    private WheelView mDayWv;
    private WheelView mHourWv;
    private WheelView mMinWv;

    /**
     * The five select fields hold the wheel choice; selectMonth is 1-based, unlike Calendar.MONTH,
     * and selectHour is 0 to 23.
     */
    private int selectDay;
    private int selectMonth;
    private int selectYear;
    private int selectHour;
    private int selectMin;

    private TodoBean mCurTodoBean;
    private boolean mHasSetRemind;

    private CalendarTextAdapter hourAdapter;
    private CalendarTextAdapter minAdapter;
    private CalendarTextAdapter dayAdapter;

    /**
     * Separator for the "year-month-day" strings built by getNextYearDayStrings and split again in
     * initDayContent.
     */
    private final String SPLIT = "-";
    private final String MONTH = AppContext.getInstance().getString(R.string.d6);
    private final String YEAR = AppContext.getInstance().getString(R.string.er);
    private final String DAY = AppContext.getInstance().getString(R.string.ce);
    private final String HOUR = AppContext.getInstance().getString(R.string.cu);
    private final String MINIUTES = AppContext.getInstance().getString(R.string.d2);

    private final String MONDAY = AppContext.getInstance().getString(R.string.d5);
    private final String TUESDAY = AppContext.getInstance().getString(R.string.ek);
    private final String WEDNESDAY = AppContext.getInstance().getString(R.string.en);
    private final String THURSDAY = AppContext.getInstance().getString(R.string.ei);
    private final String FRIDAY = AppContext.getInstance().getString(R.string.cp);
    private final String SATURDAY = AppContext.getInstance().getString(R.string.e1);
    private final String SUNDAY = AppContext.getInstance().getString(R.string.eg);
    /**
     * Backing lists for the three wheels; each list position is the wheel index, so for hours and
     * minutes the index equals the value itself.
     */
    private List<String> mDayStrings = new ArrayList<>();
    private List<String> mHourStrings = new ArrayList<>();
    private List<String> mMinStrings = new ArrayList<>();

    private LinearLayout mTopInputLayout;
    private View mPickLayout;
    /**
     * Starts true because the picker panel is hidden at first; the soft-input listener lifts the
     * input row only while this is true.
     */
    private boolean mPickDataGone = true;

    private KeyboardUtils.OnSoftInputChangedListener mSoftChangeListener;

    private AddTodoContract.Presenter mPresenter;

    public static void addTodo(BaseActivity activity) {
        activity.startActivityForResult(new Intent(activity, AddTodoActivity.class), REQUEST_CODE);

    }

    public static void editTodo(BaseActivity activity, TodoBean todoBean) {
        Intent intent = new Intent(activity, AddTodoActivity.class);
        intent.putExtra("todo", todoBean);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Relies on findView having already run, since it touches mDeleteTodoIv, mTodoInputEt and the
     * wheels. The presenter is built with this view, and mPresenter is filled only through
     * setPresenter, which the click handlers depend on.
     */
    @Override
    public void bindData() {
        new AddTodoPresenter(this);
        super.bindData();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        TodoBean todoBean = (TodoBean) getIntent().getSerializableExtra("todo");

        Calendar calendar = Calendar.getInstance();
        // Edit mode shows the delete icon and takes the reminder time, if one is set, as the
        // wheels' starting point; a remindTime of 0 means no reminder, and the wheels then start
        // at the current time.
        if (todoBean != null) {
            mDeleteTodoIv.setVisibility(View.VISIBLE);
            mCurTodoBean = todoBean;
            mTodoInputEt.setText(mCurTodoBean.getContent());
            if (mCurTodoBean.getRemindTime() != 0) {
                calendar.setTimeInMillis(mCurTodoBean.getRemindTime());
                mHasSetRemind = true;
            } else {
                mHasSetRemind = false;
            }
        } else {
            mDeleteTodoIv.setVisibility(View.GONE);
            mHasSetRemind = false;
            mCurTodoBean = new TodoBean();
        }

        // Runs after mHasSetRemind and the input text are settled, since both decide the button
        // state.
        setCompletedTv();
        // The select fields must be set before initTimePicker, because getDayIndex and the wheel
        // start positions read them.
        selectDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectMin = calendar.get(Calendar.MINUTE);
        selectYear = calendar.get(Calendar.YEAR);
        selectMonth = (calendar.get(Calendar.MONTH) + 1);

        initTimePicker();
        if (mHasSetRemind) {
            showCurTodoTime();
        } else {
            mAlertTv.setText(R.string.al);
        }


    }

    private void setCompletedTv() {
        // Completing needs both a confirmed reminder and non-empty text; this runs again after
        // every text change and after a reminder is confirmed.
        if (!mHasSetRemind || TextUtils.isEmpty(mTodoInputEt.getText().toString())) {
            mCompleteTv.setTextColor(getResources().getColor(R.color.a9));
            mCompleteTv.setEnabled(false);
        } else {
            mCompleteTv.setTextColor(getResources().getColor(R.color.b0));
            mCompleteTv.setEnabled(true);
        }
    }

    /**
     * Called once from bindData; the init methods append to the string lists and never clear them.
     * The day wheel does not cycle because its list covers a fixed span from today, while hours
     * and minutes wrap around.
     */
    private void initTimePicker() {
        initDayContent();
        // Converts the selected month and day into a position in mDayStrings, where position 0 is
        // today.
        int index = getDayIndex();
        //天
        dayAdapter = new CalendarTextAdapter(this, mDayStrings, index);
        mDayWv.setVisibleItems(3);
        mDayWv.setViewAdapter(dayAdapter);
        mDayWv.setCurrentItem(index);
        mDayWv.setShadow(false);
        //小时
        initHourContent();
        hourAdapter = new CalendarTextAdapter(this, mHourStrings, selectHour);
        mHourWv.setVisibleItems(3);
        mHourWv.setViewAdapter(hourAdapter);
        mHourWv.setCurrentItem(selectHour);
        mHourWv.setCyclic(true);
        mHourWv.setShadow(false);

        //分钟
        initMinutes();
        minAdapter = new CalendarTextAdapter(this, mMinStrings, selectMin);
        mMinWv.setVisibleItems(3);
        mMinWv.setViewAdapter(minAdapter);
        mMinWv.setCurrentItem(selectMin);
        mMinWv.setCyclic(true);
        mMinWv.setShadow(false);
        // Fills the picker's time label with the starting selection before any wheel has moved.
        showSelectedTime();

    }

    private void initMinutes() {
        for (int i = 0; i < 60; i++) {
            mMinStrings.add(i + MINIUTES);
        }
    }

    private void initHourContent() {
        for (int i = 0; i < 24; i++) {
            mHourStrings.add(i + HOUR);
        }
    }

    private void initDayContent() {
        Calendar calendar = Calendar.getInstance();
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int curYear = calendar.get(Calendar.YEAR);
        String[] nextYearDayStrings = getNextYearDayStrings(curYear, curMonth, curDay);
        for (String nextYearDayString : nextYearDayStrings) {
            String[] split = nextYearDayString.split(SPLIT);
            // Each entry reads as month number, MONTH, day number, DAY and weekday name, without
            // zero padding; onChanged parses this exact layout back.
            mDayStrings.add(split[1] + MONTH + split[2] + DAY + getWeek(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])));
        }

    }

    /**
     * Walks forward one day at a time from today and fills 365 entries of the form year-month-day,
     * rolling the day to 1 and the month forward when it passes the month's length, and the year
     * forward after month 12. For example, starting on day 30 of month 12 in year Y gives
     * "Y-12-30", "Y-12-31", then "Y+1-1-1".
     */
    private String[] getNextYearDayStrings(int curYear, int curMonth, int curDay) {
        String[] array = new String[365];
        array[0] = curYear + SPLIT + curMonth + SPLIT + curDay;
        int count = 1;
        int days = getDaysOfMonth(curYear, curMonth);
        while (count < 365) {
            curDay = curDay + 1;
            if (curDay > days) {
                curDay = 1;
                curMonth = curMonth + 1;
                days = getDaysOfMonth(curYear, curMonth);

                if (curMonth > 12) {
                    curMonth = 1;
                    curYear = curYear + 1;
                    days = getDaysOfMonth(curYear, curMonth);
                }
                array[count] = curYear + SPLIT + curMonth + SPLIT + curDay;
            } else {
                array[count] = curYear + SPLIT + curMonth + SPLIT + curDay;
            }
            ++count;
        }

        return array;
    }

    private int getDaysOfMonth(int year, int month) {
        return DateFormatter.getDaysOfMonth(year, month);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 maps Sunday
     * to case 0; setFirstDayOfWeek does not change that field's value.
     */
    private String getWeek(int year, int month, int day) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SATURDAY);
        // Calendar months are 0-based, hence month - 1 for the 1-based month passed in.
        calendar.set(year, month - 1, day);
        switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
            case 0:
                return SUNDAY;
            case 1:
                return MONDAY;
            case 2:
                return TUESDAY;
            case 3:
                return WEDNESDAY;
            case 4:
                return THURSDAY;
            case 5:
                return FRIDAY;
            case 6:
                return SATURDAY;
            default:
                return "";
        }
    }

    /**
     * Counts backward from the selected month and day, one day per step, until it reaches today's
     * month and day, and the step count is the wheel index. Example: today is day 30 of a 31-day
     * month 3 and the selection is day 2 of month 4; the steps go 2, 1, then 31 of month 3, then
     * 30, giving index 3, which matches the list order 3/30, 3/31, 4/1, 4/2.
     */
    private int getDayIndex() {
        Calendar calendar = Calendar.getInstance();
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int yearIndex = selectYear;
        int index = 0;
        int dayIndex = selectDay;
        int monthIndex = selectMonth;
        while (!(dayIndex == curDay && monthIndex == curMonth)) {
            --dayIndex;
            if (dayIndex <= 0) {
                --monthIndex;
                // Going back past month 1 moves to month 12 of the year before, so the month
                // lengths come from the right year.
                if (monthIndex <= 0) {
                    --yearIndex;
                    monthIndex = 12;
                    dayIndex = getDaysOfMonth(yearIndex, monthIndex);
                } else {
                    dayIndex = getDaysOfMonth(yearIndex, monthIndex);
                }
            }
            ++index;
        }
        return index;
    }

    private void showCurTodoTime() {
        // Zero-pads hour and minute, so hour 9 and minute 5 show as 09:05 after the date part.
        String time = String.format("%d" + YEAR + "%d" + MONTH + "%d" + DAY + " %02d:%02d", selectYear, selectMonth, selectDay, selectHour, selectMin);
        mAlertTv.setText(time);
    }

    /**
     * Closes the screen once the presenter reports success; the same callback ends both a save and
     * a delete.
     */
    @Override
    public void handleTodoSuccess() {
        finish();
    }

    @Override
    public void saveTodoError() {
        ToastUtil.show(R.string.mv);
    }

    @Override
    public void deleteTodoError() {
        ToastUtil.show(R.string.ga);
    }

    @Override
    public void setPresenter(AddTodoContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation pairs with the one played in finish, so opening and closing mirror
        // each other.
        overridePendingTransition(R.anim.av, R.anim.o);
        setContentView(R.layout.a7);

    }

    @Override
    public void findView() {
        setStatusBar(R.color.ap);
        mTodoInputEt = findViewById(R.id.cg);
        mAlertTv = findViewById(R.id.c_);
        mDeleteTodoIv = findViewById(R.id.cf);
        mCompleteTv = findViewById(R.id.cc);
        mPickAlertTimeTv = findViewById(R.id.cl);
        mDayWv = findViewById(R.id.ce);
        mHourWv = findViewById(R.id.ch);
        mMinWv = findViewById(R.id.ck);
        mAlertCancelBt = findViewById(R.id.cb);
        mAlertConfirmBt = findViewById(R.id.cd);
        mPickLayout = findViewById(R.id.cm);
        mTopInputLayout = findViewById(R.id.ci);
    }

    @Override
    public void setListener() {
        super.setListener();
        mDayWv.addChangingListener(this);
        mHourWv.addChangingListener(this);
        mMinWv.addChangingListener(this);
        mCompleteTv.setOnClickListener(this);
        mAlertCancelBt.setOnClickListener(this);
        mAlertConfirmBt.setOnClickListener(this);
        mAlertTv.setOnClickListener(this);
        mTodoInputEt.setOnClickListener(this);
        mDeleteTodoIv.setOnClickListener(this);
        // This view has no field; its click ends the screen in onClick.
        findViewById(R.id.cj).setOnClickListener(this);
        mTodoInputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text field while the picker is open hides the picker, which brings
                // the keyboard back.
                if (hasFocus && mPickLayout.getVisibility() == View.VISIBLE) {
                    dismissDatePick();
                }

            }
        });
        mTodoInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the complete button on every edit, so clearing the text disables it at
                // once.
                setCompletedTv();
            }
        });

        mSoftChangeListener = new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                Log.i("softInputHeight", "onSoftInputChanged: ");
                // The keyboard height becomes the bottom margin of the input row, keeping it above
                // the keyboard, but only while the picker is hidden; showDatePick sets the margin
                // back to 0.
                if (mPickDataGone) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopInputLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, height);
                    mTopInputLayout.setLayoutParams(layoutParams);
                }
            }
        };
        KeyboardUtils.registerSoftInputChangedListener(this, mSoftChangeListener);
    }

    @Override
    public void finish() {
        // Hides the keyboard before the activity goes away, then plays the matching exit
        // animation.
        KeyboardUtils.hideSoftInput(mTodoInputEt);
        super.finish();
        overridePendingTransition(R.anim.o, R.anim.aw);
    }

    @Override
    public void onChanged(final WheelView wheel, int oldValue, int newValue) {
        // One listener serves all three wheels, so the adapter tells which wheel moved; every
        // branch re-parses the chosen item's text instead of using the index.
        CalendarTextAdapter adapter = (CalendarTextAdapter) wheel.getViewAdapter();
        adapter.updateCenter(oldValue, newValue);
        if (adapter == dayAdapter) {
            String text = dayAdapter.getItemText(newValue).toString();
            // The day comes from between the MONTH and DAY markers and the month from before
            // MONTH, following the layout built in initDayContent.
            selectDay = Integer.valueOf(text.substring(text.indexOf(MONTH) + 1, text.indexOf(DAY)));
            selectMonth = Integer.valueOf(text.substring(0, text.indexOf(MONTH)));
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int year = calendar.get(Calendar.YEAR);
            // The day list covers 365 days from today, so a month and day earlier than today must
            // fall in the next year. Example: today is day 20 of month 11; picking month 2 day 3
            // gives year + 1, while picking month 11 day 25 keeps the current year.
            if (selectMonth >= month && (selectMonth != month || selectDay >= day)) {
                selectYear = year;
            } else {
                selectYear = year + 1;
            }
        }
        if (adapter == hourAdapter) {
            String text = hourAdapter.getItemText(newValue).toString();
            // The hour is the number before the HOUR marker; minutes are read the same way before
            // MINIUTES.
            selectHour = Integer.valueOf(text.substring(0, text.indexOf(HOUR)));
        }
        if (adapter == minAdapter) {
            String text = minAdapter.getItemText(newValue).toString();
            selectMin = Integer.valueOf(text.substring(0, text.indexOf(MINIUTES)));
        }
        // Refreshes the picker's own label; the main reminder label changes only when the choice
        // is confirmed.
        showSelectedTime();
    }

    private void showSelectedTime() {
        // Shows month, day and weekday without the year, with a zero-padded HH:mm time.
        String text = String.format("%d" + MONTH + "%d" + DAY + " " + getWeek(selectYear, selectMonth, selectDay) + " %02d:%02d", selectMonth, selectDay, selectHour, selectMin);
        mPickAlertTimeTv.setText(text);
    }

    /**
     * Wheel adapter over a list of strings that draws the centred item bigger and in a different
     * colour; it keeps the TextViews it has bound so that updateCenter can restyle them when the
     * wheel moves.
     */
    public class CalendarTextAdapter extends AbstractWheelTextAdapter {


        private List<String> data;
        /**
         * Index of the item drawn as centred; getItem reads it when it binds a view, and
         * updateCenter moves it.
         */
        private int currentPosition;
        private int centerTextColor;
        private int otherTextColor;
        private int centerTextSize;
        private int otherTextSize;


        private List<TextView> textViews = new ArrayList<>();

        public CalendarTextAdapter(Context context, List<String> data, int currentPosition) {
            super(context, R.layout.fn, R.id.no, currentPosition, 19, 17);
            this.data = data;
            this.currentPosition = currentPosition;
            centerTextColor = context.getResources().getColor(R.color.b0);
            otherTextColor = context.getResources().getColor(R.color.ay);
            // Sizes are in sp, because both getItem and updateCenter apply them with
            // COMPLEX_UNIT_SP.
            centerTextSize = 19;
            otherTextSize = 17;
        }


        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        public CharSequence getItemText(int position) {
            return data.get(position);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Every bound TextView the wheel holds is cached once so updateCenter can restyle the
            // views currently on screen.
            View view = super.getItem(index, convertView, parent);
            if (view != null) {
                TextView textView = view.findViewById(R.id.no);
                if (textView != null) {
                    if (!textViews.contains(textView)) {
                        // Texts whose item the wheel dropped from parent on a rebuild are let go.
                        releaseDropped(textViews, parent);
                        textViews.add(textView);
                    }
                    // Styling is set on every bind, because a reused view may still carry the
                    // centred look from another item.
                    if (index == currentPosition) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, centerTextSize);
                        textView.setTextColor(centerTextColor);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, otherTextSize);
                        textView.setTextColor(otherTextColor);
                    }
                }

            }
            return view;
        }

        /**
         * Matches views by their text, not by position, so every cached view showing the old item
         * turns plain and any showing the new one becomes centred. currentPosition moves only when
         * a view with the new text is found among the cached ones.
         */
        void updateCenter(int oldPosition, int newPosition) {
            String oldText = getItemText(oldPosition).toString();
            String newText = getItemText(newPosition).toString();
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                if (textView.getText().equals(oldText)) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, otherTextSize);
                    textView.setTextColor(otherTextColor);
                } else if (newText.equals(textView.getText().toString())) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, centerTextSize);
                    textView.setTextColor(centerTextColor);
                    currentPosition = data.indexOf(newText);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the text field, the cancel and confirm buttons, the complete
        // and delete controls, the reminder label and the close view.
        switch (v.getId()) {
            case R.id.cg: {
                if (mPickLayout.getVisibility() == View.VISIBLE) {
                    dismissDatePick();
                }
                break;
            }
            case R.id.cb: {
                dismissDatePick();
                break;
            }
            case R.id.cc: {
                //完成
                if (mCurTodoBean.getId() == null) {
                    mCurTodoBean.setId(String.valueOf(System.currentTimeMillis()));
                    mCurTodoBean.setHasDone(false);
                    mCurTodoBean.setUserId(AppContext.getInstance().getCurrentUser().getUserid());
                }
                mCurTodoBean.setContent(mTodoInputEt.getText().toString());
                // The result comes back through handleTodoSuccess or saveTodoError.
                mPresenter.saveTodo(mCurTodoBean);
                break;
            }
            case R.id.cf: {
                mPresenter.deleteTodo(mCurTodoBean);
                break;
            }
            case R.id.c_: {
                // Opens the picker only when it is hidden, so a second tap does not reset the
                // layout again.
                if (mPickLayout.getVisibility() != View.VISIBLE) {
                    showDatePick();
                }
                break;
            }
            case R.id.cd: {
                //确定时间，展示
                Calendar calendar = Calendar.getInstance();
                // Seconds and milliseconds are zeroed, so the reminder lands exactly on the chosen
                // minute.
                calendar.set(selectYear, selectMonth - 1, selectDay, selectHour, selectMin, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long remindTime = calendar.getTimeInMillis();
                mCurTodoBean.setRemindTime(remindTime);
                // A time now or in the past is stored as already reminded; a future time is marked
                // not yet reminded.
                if (remindTime <= System.currentTimeMillis()) {
                    mCurTodoBean.setHasReminded(true);
                } else {
                    mCurTodoBean.setHasReminded(false);
                }
                // Sets the flag before setCompletedTv so the complete button can turn on if the
                // text is also non-empty.
                mHasSetRemind = true;
                showCurTodoTime();
                setCompletedTv();
                dismissDatePick();
                break;
            }
            case R.id.cj: {
                finish();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Clears the flag first so the soft-input listener stops adding a bottom margin, resets that
     * margin, then hides the keyboard and the cursor before showing the panel.
     */
    private void showDatePick() {
        mPickDataGone = false;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopInputLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mTopInputLayout.setLayoutParams(layoutParams);
        KeyboardUtils.hideSoftInput(mTodoInputEt);
        mTodoInputEt.clearFocus();
        mTodoInputEt.setCursorVisible(false);
        mPickLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the flag before showing the keyboard, so the soft-input listener lifts the input row
     * again by the keyboard height.
     */
    private void dismissDatePick() {
        mPickDataGone = true;
        mTodoInputEt.setCursorVisible(true);
        mPickLayout.setVisibility(View.GONE);
        KeyboardUtils.showSoftInput(mTodoInputEt);
    }

}
