/*
 * A popup for choosing a date up to a year ahead and a time, using a date wheel, an hour wheel, a
 * minute wheel and a fixed colon wheel. The constructor only fills the year, date, hour and minute
 * strings. Each showAsDropDown or showAtLocation call runs setupWheels, which rebuilds the lists
 * and adapters from those strings, so the wheels open on the last chosen values. The listener
 * classes write back into those package-visible fields and the summary text as the wheels move,
 * and the submit button hands date, hour and minute to the OnTimeSelectedListener.
 */
package com.draderix.view.view.picker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.view.datepicker.views.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import com.draderix.view.view.datepicker.views.AbstractWheelTextAdapter;
import unnamed.DateFormatter;

public class TimePickerPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private View submitButton;
    private View cancelButton;
    private WheelView dateWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView separatorWheel;
    private TextView titleView;
    /**
     * Package-visible so the wheel listeners can read item text from them; new instances replace
     * them on every show.
     */
    WheelTextAdapter dateAdapter, hourAdapter, minuteAdapter;
    private WheelTextAdapter separatorAdapter;

    private int selectedTextSize = 18;
    private int unselectedTextSize = 14;

    /**
     * Backing lists shared by reference with the adapters, so clearing and refilling them on each
     * show changes what the adapters display.
     */
    private ArrayList<String> dates = new ArrayList<>();
    private ArrayList<String> minutes = new ArrayList<String>();
    private ArrayList<String> hours = new ArrayList<String>();

    /**
     * Current selection as display strings: the date holds month, day and weekday, such as 3月5日
     * 周三, but no year. Date, hour and minute are written by their wheel listeners, and year is
     * recomputed whenever the date changes.
     */
    String year = "", date = "", hour = "", minute = "";

    private int offsetMinutes = 10;
    private OnTimeSelectedListener timeListener;
    /**
     * Prevents duplicate listeners from stacking on the wheels when the popup is shown more than
     * once.
     */
    private boolean listenersAdded = false;

    TextView summaryView;

    public TimePickerPopup(Context context, Long milis) {
        this(context, milis, 10);
    }

    public TimePickerPopup(Context context, Long milis, int offsetMinutes) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtil.dpToPxSigned(250.0F));
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.sy);
        setFocusable(true);

        contentView = LayoutInflater.from(context).inflate(R.layout.ib, null);
        submitButton = contentView.findViewById(R.id.a3f);
        // The tags let the shared onClick tell the two buttons apart.
        submitButton.setTag("submit");

        cancelButton = contentView.findViewById(R.id.ed);
        cancelButton.setTag("cancel");

        submitButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);

        titleView = contentView.findViewById(R.id.a5f);
        summaryView = contentView.findViewById(R.id.a5e);

        dateWheel = contentView.findViewById(R.id.aca);

        hourWheel = contentView.findViewById(R.id.ac9);

        minuteWheel = contentView.findViewById(R.id.ac_);

        separatorWheel = contentView.findViewById(R.id.in);

        setContentView(contentView);
        // A given time sets the initial selection. Without one, the default is now plus
        // offsetMinutes; the offsetMinutes argument is ignored when a time is given.
        if (null != milis) {
            Calendar rightNow = new GregorianCalendar();
            long nowTime = rightNow.getTimeInMillis();

            if (nowTime >= milis) { // 当前时间已达到或超过指定时间
                // Falls back to today at the current hour, with minute 00.
                year = getCurrentYear() + "";
                date = getCurrentMonth() + "月" + getCurrentDay() + "日 "
                        + weekdayName(getCurrentYear(), getCurrentMonth(), getCurrentDay());
                hour = getCurrentHour() + "";
                minute = "00";
                summaryView.setText(year + "年 "
                        + date.substring(0, date.indexOf("日") + 1)
                        + " "
                        + date.substring(date.indexOf("周"),
                        date.length()) + " " + hour + ":" + minute);
            } else {
                // The parsing below requires the formatted text to contain 年, 月 and 日 in that
                // order, plus a colon with two characters before it for the hour and two after it
                // for the minute.
                String dateTime = DateFormatter.formatDateTime(milis);
                year = dateTime.substring(0, dateTime.indexOf("年"));
                date = dateTime.substring(dateTime.indexOf("年") + 1,
                        dateTime.indexOf("日") + 1)
                        + " "
                        + weekdayName(Integer.parseInt(year), Integer
                        .parseInt(dateTime.substring(
                                dateTime.indexOf("年") + 1,
                                dateTime.indexOf("月"))), Integer
                        .parseInt(dateTime.substring(
                                dateTime.indexOf("月") + 1,
                                dateTime.indexOf("日"))));
                hour = dateTime.substring(dateTime.indexOf(":") - 2,
                        dateTime.indexOf(":"));
                minute = dateTime.substring(dateTime.indexOf(":") + 1,
                        dateTime.indexOf(":") + 3);
                // The summary reads year, 年, month-day, weekday, then hour:minute, for example the
                // year digits followed by "年 3月5日 周三 14:30".
                summaryView.setText(year
                        + "年 "
                        + date.substring(0,
                        date.indexOf("日") + 1)
                        + " "
                        + date.substring(date.indexOf("周"),
                        date.length())
                        + " " + hour + ":" + minute);
            }
        } else {
            this.offsetMinutes = offsetMinutes;
            initCurrentTime();
        }
    }

    /**
     * Rebuilds every wheel from the stored date, hour and minute strings, deriving each selected
     * index from them. For example, hour "09" becomes index 9, because populateHours places value
     * i at index i.
     */
    private void setupWheels() {
        populateDates();
        // The index into dates equals the day count from today, because populateDates starts at
        // today and steps one day per entry.
        int selectedDateIndex = daysFromToday(date);
        dateAdapter = new WheelTextAdapter(context, dates, selectedDateIndex, selectedTextSize, unselectedTextSize);

        dateWheel.setVisibleItems(3);
        dateWheel.setViewAdapter(dateAdapter);
        dateWheel.setCurrentItem(selectedDateIndex);

        populateHours();
        hourAdapter = new WheelTextAdapter(context, hours, parseHourIndex(hour), selectedTextSize, unselectedTextSize);
        hourWheel.setVisibleItems(3);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCurrentItem(parseHourIndex(hour));
        // Hours and minutes wrap around; the date wheel is not cyclic, so it stops at today and at
        // the 365th day.
        hourWheel.setCyclic(true);// 可循环滚动

        // The separator wheel holds a single ":" item and is disabled, so it acts as a fixed colon
        // between hour and minute.
        separatorWheel.setEnabled(false);
        ArrayList<String> separator = new ArrayList<>();
        separator.add(":");
        separatorAdapter = new WheelTextAdapter(context, separator, 0, selectedTextSize, unselectedTextSize);
        separatorWheel.setViewAdapter(separatorAdapter);
        separatorWheel.setCurrentItem(0);

        populateMinutes();
        minuteAdapter = new WheelTextAdapter(context, minutes, parseMinuteIndex(minute), selectedTextSize, unselectedTextSize);
        minuteWheel.setVisibleItems(3);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(parseMinuteIndex(minute));
        minuteWheel.setCyclic(true);// 可循环滚动

        // Listeners are added once, after the first show's initial setCurrentItem calls, so those
        // calls cannot reach them.
        if (listenersAdded) {
            return;
        }
        listenersAdded = true;
        dateWheel.addChangingListener(new DateChangedListener(this));
        dateWheel.addScrollingListener(new DateScrollListener(this));
        hourWheel.addChangingListener(new HourChangedListener(this));
        hourWheel.addScrollingListener(new HourScrollListener(this));
        minuteWheel.addChangingListener(new MinuteChangedListener(this));
        minuteWheel.addScrollingListener(new MinuteScrollListener(this));
    }

    // 格式处理
    private String trimMonthZero(String date) {
        // Drops a leading zero from a two-character field: "03" becomes "3", while "12" stays.
        // Only the second character is kept, so a longer string starting with 0 is cut to one
        // digit.
        if (date.subSequence(0, 1).equals("0")) {
            return date.substring(1, 2);
        } else {
            return date;
        }
    }

    private String trimDayZero(String day) {
        if (day.subSequence(0, 1).equals("0")) {
            return day.substring(1, 2);
        } else {
            return day;
        }
    }

    private String trimDayZeroForParse(String day) {
        if (day.subSequence(0, 1).equals("0")) {
            return day.substring(1, 2);
        } else {
            return day;
        }
    }

    private int parseHourIndex(String hour) {
        // Hour strings map straight to indexes in hours: "07" gives 7, while "7" and "17" parse as
        // they are. The length check lets a single "0" parse as 0.
        if (hour.length() > 1 && hour.subSequence(0, 1).equals("0")) {
            return Integer.parseInt(hour.substring(1, 2));
        } else {
            return Integer.parseInt(hour);
        }
    }

    private int parseMinuteIndex(String minute) {
        // Like parseHourIndex but without the length check, so it needs at least two characters
        // when the first is 0; "00" gives 0 and "05" gives 5.
        if (minute.substring(0, 1).equals("0")) {
            return Integer.parseInt(minute.substring(1, 2));
        } else {
            return Integer.parseInt(minute);
        }
    }

    public void setTitleText(String title) {
        // A null or empty title keeps whatever text the view already shows.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        titleView.setText(title);
    }

    // 初始化当前时间
    private void initCurrentTime() {
        Calendar rightNow = Calendar.getInstance();
        // Example: at 23:55 with an offset of 10, the time rolls to 00:05 of the next day, so the
        // date part also advances; the hour stays "00" and the minute "05", with their zeros kept.
        rightNow.add(Calendar.MINUTE, offsetMinutes);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String dateTime = sdf.format(rightNow.getTimeInMillis());
        year = dateTime.substring(0, dateTime.indexOf("年"));
        // Month and day lose their leading zeros to match the unpadded labels in dates, while hour
        // and minute keep theirs to match the two-digit labels in hours and minutes.
        date = trimMonthZero(dateTime.substring(dateTime.indexOf("年") + 1,
                dateTime.indexOf("月")))
                + "月"
                + trimDayZero(dateTime.substring(dateTime.indexOf("月") + 1,
                dateTime.indexOf("日")))
                + "日"
                + " "
                + weekdayName(Integer.parseInt(dateTime.substring(0,
                dateTime.indexOf("年"))), Integer
                .parseInt(trimMonthZero(dateTime.substring(
                        dateTime.indexOf("年") + 1,
                        dateTime.indexOf("月")))), Integer
                .parseInt(trimDayZeroForParse(dateTime.substring(
                        dateTime.indexOf("月") + 1,
                        dateTime.indexOf("日")))));
        hour = dateTime.substring(dateTime.indexOf("日") + 1,
                dateTime.indexOf(":")).trim();
        minute = dateTime.substring(dateTime.indexOf(":") + 1).trim();
    }

    // 初始化日期
    public void populateDates() {
        dates.clear();
        // Starts from today's date as an unpadded "year-month-day" string, the form buildDateList
        // parses.
        String currentDate = getCurrentYear() + "-" + getCurrentMonth() + "-"
                + getCurrentDay();

        String[] dateList = buildDateList(currentDate, 365);
        for (int i = 0; i < 365; i++) {
            String dayText = dateList[i];
            String[] parts = dayText.split("-");
            // Each label is the month, 月, the day, 日, five spaces, then the two-character weekday,
            // with unpadded numbers such as 3月5日.
            dates.add(parts[1]
                    + "月"
                    + parts[2]
                    + "日     "
                    + weekdayName(Integer.parseInt(parts[0]), Integer
                    .parseInt(parts[1]), Integer.parseInt(parts[2])));
        }
    }

    // 初始化小时
    public void populateHours() {
        hours.clear();
        for (int i = 0; i < 24; i++) {
            hours.add(twoDigits(i));
        }
    }

    // 初始化分钟
    public void populateMinutes() {
        minutes.clear();
        for (int i = 0; i < 60; i++) {
            minutes.add(twoDigits(i));
        }
    }

    // 当前年月日
    public int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    public int getCurrentMonth() {
        // Calendar months count from 0, so 1 is added to give 1 for January.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    // 当前小时
    public int getCurrentHour() {
        Calendar rightNow = Calendar.getInstance();
        int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
        // Hours above 12 and midnight are returned directly. For 1 to 12, the code adds 12 hours:
        // 5 becomes 17, which is above 12, so 5 is returned; 12 becomes 0, so 0 + 12 = 12 is
        // returned.
        if (currentHour > 12 || currentHour == 0)
            return currentHour; // 24小时格式
        rightNow.add(Calendar.HOUR, 12);

        int laterHour = rightNow.get(Calendar.HOUR_OF_DAY); // 24小时格式
        if (laterHour > 12)
            return currentHour;
        else
            return laterHour + 12;
    }

    // 指定日期距今天的天数
    public int daysFromToday(String indate) {
        int days = 0;
        // Drops the weekday after the last space, leaving for example "3月5日". The year starts as
        // the current year.
        indate = indate.substring(0, indate.lastIndexOf(" "));
        int year = getCurrentYear();
        int todayMonth = getCurrentMonth(), month = Integer.parseInt(indate
                .substring(0, indate.indexOf("月")));
        int todayDay = getCurrentDay(), day = Integer.parseInt(indate.substring(
                indate.indexOf("月") + 1, indate.indexOf("日")));

        // Steps the given date back one day at a time until it reaches today's month and day,
        // counting the steps. For example, 3月3日 with today 3月1日 gives 2. A date before today walks
        // back into the previous year, giving a count of several hundred.
        while (day != todayDay || month != todayMonth) {
            day = day - 1;
            if (day <= 0) {
                month = month - 1;
                if (month > 0) {
                    // Moving into the previous month sets the day to that month's last day, using
                    // the year so February gets the right length.
                    day = daysInMonth(year, month);
                } else {
                    year = year - 1;
                    month = 12;
                    day = daysInMonth(year, 12);
                }
            }
            days++;
        }
        return days;
    }

    public String[] buildDateList(String startDate, int page) {
        // Entry 0 is startDate itself; each later entry is one day after the one before, in
        // unpadded "year-month-day" form.
        String[] dateList = new String[page];
        dateList[0] = startDate;
        StringTokenizer st = new StringTokenizer(startDate, "-");
        int year = Integer.parseInt(st.nextToken()), month = Integer.parseInt(st
                .nextToken()), day = Integer.parseInt(st.nextToken());

        int daysInStartMonth = daysInMonth(year, month);
        // Example: starting from "Y-12-30", the next entries are "Y-12-31" and then January 1 of
        // year Y+1.
        for (int i = 1; i < page; ++i) {
            day = day + 1;
            if (day <= daysInStartMonth) {
                dateList[i] = year + "-" + month + "-" + day;
            } else {
                month = month + 1;
                // When month reaches 13, daysInMonth returns 0 here; the else branch then replaces
                // that value with the length of January in the next year.
                daysInStartMonth = daysInMonth(year, month);
                if (month <= 12) {
                    dateList[i] = year + "-" + month + "-" + 1;
                    day = 1;
                } else {
                    year = year + 1; // 月份从1月开头
                    daysInStartMonth = daysInMonth(year, 1);
                    dateList[i] = year + "-" + 1 + "-" + 1;
                    day = 1;
                    month = 1;
                }
            }
        }

        return dateList;
    }

    // 某年某月的天数
    public int daysInMonth(int year, int month) {
        int days = 0;
        boolean isLeapYear;
        // A year counts as leap when it is divisible by 4 but not by 100, so 1996 gives February
        // 29 days and 1900 gives 28.
        isLeapYear = (year % 4 == 0) && (year % 100 != 0);
        // A month outside 1 to 12 matches no case and returns 0.
        for (int i = 1; i <= 12; ++i) {
            switch (month) {
                case 2:
                    days = isLeapYear ? 29 : 28; // days of 2月
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
                default:
                    break;
            }
        }
        return days;
    }

    // 判定星期
    public String weekdayName(int year, int month, int day) {
        String[] weekArray = new String[]{"周日", "周一", "周二", "周三", "周四", "周五",
                "周六"};
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Calendar months are 0-based, and DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
        // so subtracting 1 indexes weekArray starting at 周日.
        calendar.set(year, month - 1, day);
        return weekArray[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Enlarges every item view whose text equals selected exactly and shrinks all others. Only
     * views returned by getItemTextViews are touched.
     */
    public void highlightSelected(String selected, WheelTextAdapter adapter) {
        ArrayList<View> itemViews = adapter.getItemTextViews();
        int size = itemViews.size();
        TextView itemView;

        for (int i = 0; i < size; i++) {
            itemView = (TextView) itemViews.get(i);
            if (selected
                    .equals(itemView.getText().toString())) {
                itemView.setTextSize(this.selectedTextSize);
            } else {
                itemView.setTextSize(this.unselectedTextSize);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any tag other than "cancel" is handled as submit, which reports date (month, day and
        // weekday, without the year), hour and minute before dismissing.
        String tag = (String) v.getTag();
        if (tag.equals("cancel")) {
            dismiss();
        } else {
            timeListener.onTimeSelected(date, hour, minute);
            dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The wheels are rebuilt before every show, so they reflect the stored selection and the
        // date list starts at the day of showing.
        setupWheels();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setupWheels();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Adapter over a string list held by reference. Item views come from the dg layout, with their
     * text in the a4c view, and the current item and the max and min sizes are passed to the base
     * class.
     */
    class WheelTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected WheelTextAdapter(Context context, ArrayList<String> list, int currentItem,
                                    int maxsize, int minsize) {
            super(context, R.layout.dg, 0, currentItem, maxsize, minsize);

            this.list = list;
            setItemTextResource(R.id.a4c);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }
    }

    public interface OnTimeSelectedListener {
        /**
         * yearMonthDay receives the popup's date string, which holds month, day and weekday but no
         * year.
         */
        void onTimeSelected(String yearMonthDay, String hour, String minute);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener timeListener) {
        this.timeListener = timeListener;
    }

    private String twoDigits(int n) {
        // Pads 0 to 9 to two characters, so 7 gives "07"; values of 10 and above, and negative
        // values, are left as they are.
        return (n < 10 && n >= 0) ? "0" + n : "" + n;
    }
}
