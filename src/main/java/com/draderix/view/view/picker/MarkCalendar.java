/*
 * Month calendar built on a ViewFlipper with two identical pages, each a 6×7 grid of day cells.
 * Each month change swaps currentPage to the hidden page, fills it through renderDays from
 * displayedMonth, and then animates it into view. renderDays records each day's yyyy-MM-dd string
 * in dates, greys and disables days after today, highlights today, and moves
 * checkedRow/checkedColumn to it. It also adds a mark icon for every date held in markedDates. The
 * mark methods change markedDates and then re-render, and getWeekdays reads dates plus the checked
 * cell to build the seven DayItems of the checked week. year holds the full year and month is
 * 0-based, while displayedMonth is a Date for day 1 of that month.
 */
package com.draderix.view.view.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 标记日历
 * @see #showMonth(int, int, int)  
 */
public class MarkCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {
    public final static int COLOR_BORDER = Color.parseColor("#D8D8D8");
    public final static int COLOR_DIVIDER = Color.parseColor("#d9d9d9");
    public final static int COLOR_WHITE = Color.parseColor("#ffffff");

    public final static int COLOR_TODAY_TEXT = Color.parseColor("#ffffff");
    public final static int COLOR_TEXT = Color.parseColor("#ff000000" );
    public final static int COLOR_BACKGROUND = Color.parseColor("#ffffff");

    /**
     * Read by the scrolling behavior to decide how far the calendar must slide before the week
     * strip appears.
     */
    public int getCheckedRow() {
        return checkedRow;
    }

    /**
     * 每页的行数
     */
    private int rows = 6;

    /**
     * 每页的列数
     */
    private int columns = 7;
    /**
     * 日历翻页动画
     */
    private Animation animInPrev,
            animInNext,
            animOutPrev,
            animOutNext;
    /**
     * 两个页面View：日历视图
     */
    private LinearLayout firstPage, secondPage, currentPage;


    /**
     * 日期
     */
    String[][] dates = new String[rows][columns];
    /**
     * 今天
     */
    private Date today = new Date();
    /*
     * 当前显示的年月
     */
    private int year, month;
    /**
     * Always day 1 of the shown month. Its getDay() gives the weekday of day 1 (0 = Sunday), which
     * is the number of blank cells before it in row 0.
     */
    private Date displayedMonth;

    /**
     * 标记到的日期
     * key - 日期字符串, 格式: yyyy-mm-dd
     * value - 标记类型
     */
    Map<String, Integer> markedDates = new HashMap<>();
    /*
     *选中位置
      */
    int checkedRow = 0, checkedColumn = 0;

    /**
     * Every grid row is this tall, the same 37dp that stays visible when the calendar is
     * collapsed.
     */
    private int rowHeight = ScreenUtil.dpToPxSigned(37);

    /**
     * 月份变化监听
     */
    public interface OnCalendarDateChangedListener {
        /**
         * 日历日期变化触发
         * @param year 月所在年份
         * @param month 当前月份, 1-12
         */
        void onDateChanged(int year, int month);
    }

    /*
     * Listeners
     */
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    /**
     * 日期点击监听
     */
    public interface OnCalendarClickListener {
        /**
         * 某一日期的Cell被选中调用
         * @param row 实际行,从0开始到5
         * @param column 实际列,从0开始到6
         * @param date 日期
         * @param hasMark 是否有标记
         */
        void onCalendarClick(int row, int column, String date, boolean hasMark);
    }

    OnCalendarClickListener onCalendarClickListener;

    /**
     * Zero-pads to width digits; for example, padNumber(7, 2) gives "07" and padNumber(2024, 4)
     * gives "2024".
     */
    private static String padNumber(int day,int width){
        return String.format("%0" + width + "d", day);
    }

    /**
     * Date.getMonth is 0-based, so this returns 1 to 12.
     */
    public int getCalendarMonth() {
        return displayedMonth.getMonth() + 1;
    }

    /**
     * Date.getYear counts from 1900, so the offset is added back.
     */
    public int getCalendarYear() {
        return displayedMonth.getYear() + 1900;
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return onCalendarClickListener;
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return onCalendarDateChangedListener;
    }

    public Date getThisday() {
        return today;
    }

    /**
     * 获取选中的周的日期：总共7个DayItem
     */
    public DayItem[] getWeekdays() {
        DayItem[] items = new DayItem[7];
        DayItem item;
        // Days past monthDays end the week early in the loop below.
        int monthDays = daysInMonth(year, month);
        // A selection left on a blank cell reads the week of day 1 of the displayed month.
        int row = checkedRow, column = checkedColumn;
        // Day 1 sits at grid index firstDay, so the cells holding days run from firstDay to
        // firstDay + monthDays - 1.
        int firstDay = displayedMonth.getDay();
        // Flattens the grid position; for example, row 1, column 3 gives index 10.
        int checkedIndex = row * columns + column;
        if (checkedIndex < firstDay || checkedIndex >= firstDay + monthDays) {
            row = 0;
            column = firstDay;
        }
        String checkedDate = dates[row][column];
        String[] dateParts = checkedDate.split("-");
        // dates holds yyyy-MM-dd strings, so the third part is the day number.
        int dayOfMonth = Integer.parseInt(dateParts[2]);
        Calendar cal = Calendar.getInstance();
        // Today's parts are read before cal is moved to the checked date below.
        int thisYear = cal.get(Calendar.YEAR);
        int thisMonth = cal.get(Calendar.MONTH);
        int dateNow = cal.get(Calendar.DATE);
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.set(year, month, dayOfMonth);
        // DAY_OF_WEEK runs 1 = Sunday to 7 = Saturday, so dayOfWeek - 1 is the column index.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);               //获取当前日期为周几
        // Counts as today's week when today falls after the Sunday dayOfMonth - dayOfWeek. Days later than today
        // in that week are then disabled.
        boolean thisWeek = thisYear == year && thisMonth == month && dateNow > dayOfMonth-dayOfWeek;
        // Builds one DayItem per column, Sunday first, matching the grid's column order.
        for (int i = 0; i < 7; i++) {
            item = new DayItem();
            if (i == dayOfWeek - 1) {
                item.selected = true;
            }
            // dayOfMonth - dayOfWeek + 1 is the Sunday of the week, e.g. dayOfMonth 10 and dayOfWeek 4 gives days 7 to 13.
            // Values of 0 or less fall in the previous month and show empty text.
            int newDay = dayOfMonth - dayOfWeek + 1 + i;
            // Once the week runs past the month's end, the remaining slots stay null. The array
            // can then hold fewer than seven items, and callers must allow for that.
            if (newDay <= monthDays) {
                // In today's week, days after today are disabled. For example, with today the
                // 10th, the 11th and later are off.
                item.enabled = !thisWeek || newDay <= dateNow;
                String number = "";
                if (newDay > 0) {
                    number += newDay;
                }
                item.text = number;
                // Marks are looked up through the grid row of the checked week. Blank cells hold
                // null in dates and so never count as marked.
                if (markedDates.containsKey(dates[row][i])) {
                    item.marked = true;
                }
                items[i] = item;
            } else {
                for (int j = i; j < 7; j++)
                    items[j] = null;
                break;
            }
        }
        return items;
    }

    /*
     * 左右滑动切换月份
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A horizontal travel of more than 20 px decides the direction: a leftward swipe shows the
        // next month and a rightward one the previous. Returning false leaves the event unclaimed.
        if ((e1.getX() - e2.getX()) > 20) {
            showNextMonth();
        } else if ((e1.getX() - e2.getX()) < -20) {
            showPreviousMonth();
        }
        return false;
    }

    public void setOnCalendarClickListener(
            OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(
            OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    public void setThisday(Date today) {
        this.today = today;
    }

    /**
     * 手动点击选中行中指定列的cell
     * @param dayIndex 列序号
     */
    public void setWeekdayChecked(int dayIndex) {
        // Negative indexes are ignored. performClick runs whatever listener renderDays left on
        // that cell, and blank or future cells have none.
        if (dayIndex < 0)
            return;
        getDayCell(checkedRow, dayIndex).performClick();
    }

    private void initViews() {
        animInNext = AnimationUtils.loadAnimation(getContext(), R.anim.ah);
        animOutNext = AnimationUtils.loadAnimation(getContext(), R.anim.ai);
        animInPrev = AnimationUtils.loadAnimation(getContext(), R.anim.aj);
        animOutPrev = AnimationUtils.loadAnimation(getContext(), R.anim.ak);
        // All four page-turn animations share the same 400 ms duration.
        animInNext.setDuration(400);
        animOutNext.setDuration(400);
        animInPrev.setDuration(400);
        animOutPrev.setDuration(400);
        firstPage = new LinearLayout(getContext());
        firstPage.setOrientation(LinearLayout.VERTICAL);
        firstPage.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        secondPage = new LinearLayout(getContext());
        secondPage.setOrientation(LinearLayout.VERTICAL);
        secondPage.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // currentPage must be set and both grids built before renderDays, because getDayCell walks
        // currentPage's views.
        currentPage = firstPage;
        addView(firstPage);
        addView(secondPage);
        buildRows(firstPage);
        buildRows(secondPage);
        // init this month
        year = today.getYear() + 1900;
        // Starts on the month of the today field, which is the construction time unless setThisday
        // changes it later.
        month = today.getMonth();
        displayedMonth = new Date(year - 1900, month, 1);
        renderDays();
    }

    /**
     * 清空标记
     */
    public void clearMarks() {
        markedDates.clear();
        renderDays();
    }

    /**
     * 显示今天所在月
     */
    public void goToToday() {
        // Uses the real current time rather than the today field. It re-renders the current page
        // in place, with no animation and no listener call.
        Date now = new Date();
        year = now.getYear() + 1900;
        month = now.getMonth();
        displayedMonth = new Date(year - 1900, month, 1);
        renderDays();
    }

    public synchronized void showNextMonth() {
        // The hidden page is made current before rendering, so the new month is filled off-screen
        // and then animated in by showNext.
        if (currentPage == firstPage)
            currentPage = secondPage;
        else
            currentPage = firstPage;
        setInAnimation(animInNext);
        setOutAnimation(animOutNext);
        // December rolls over to January of the next year.
        if (month == 11) {
            year++;
            month = 0;
        } else {
            month++;
        }
        displayedMonth = new Date(year - 1900, month, 1);
        renderDays();
        showNext();
        if (onCalendarDateChangedListener != null)
            onCalendarDateChangedListener.onDateChanged(year, month + 1);
    }

    /*
     * 创建行布局
     */
    private void buildRows(LinearLayout parent) {
        // Builds page → rows container → 6 rows → 7 cells; getDayCell depends on this exact
        // nesting, with the container at child 0.
        int sidePadding = ScreenUtil.dpToPxSigned(15);
        LinearLayout rowsLayout = new LinearLayout(getContext());
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        rowsLayout.setLayoutParams(params);
        parent.addView(rowsLayout);
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            row.setPadding(sidePadding, 0, sidePadding, 0);
            // Only the first four rows get the row background here. Rows 4 and 5 are styled by
            // setLast2Rows on each render.
            if(i < 4){
                row.setBackgroundResource(R.drawable.p6);
            }
            rowsLayout.addView(row);
            for (int j = 0; j < columns; j++) {
                RelativeLayout cell = new RelativeLayout(getContext());
                // Width 0 with weight 1 makes the seven cells share the row equally, and height -1
                // fills the row height.
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0F));
                row.addView(cell);
            }
        }
    }

    /**
     * 取第x行的第x天
     * @param rowIndex 行
     * @param index 列
     * @return RelativeLayout对象
     */
    final RelativeLayout getDayCell(int rowIndex, int index) {
        // Always reads the current page, so a render only touches the page being shown or about to
        // be shown.
        return (RelativeLayout) ((LinearLayout) ((LinearLayout) currentPage.getChildAt(0))
                .getChildAt(rowIndex)).getChildAt(index);
    }

    public MarkCalendar(Context context) {
        super(context);
        initViews();
    }

    public MarkCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * @param year 年
     * @param month 月
     * @param type 方向
     */
    public void showMonth(int year, int month, int type){
        currentPage = currentPage == firstPage ? secondPage : firstPage;
        this.year = year;
        this.month = month - 1;
        displayedMonth = new Date(this.year - 1900, this.month, 1);
        // The selection is reset to the first cell before rendering; renderDays moves it to today
        // when today is in this month.
        checkedColumn = 0;
        checkedRow = 0;
        renderDays();
        if (type > 0) {
            setInAnimation(animInNext);
            setOutAnimation(animOutNext);
            showNext();
        } else if (type < 0) {
            setInAnimation(animInPrev);
            setOutAnimation(animOutPrev);
            // Unlike the next/previous methods, this does not call the date-changed listener.
            showPrevious();
        }
    }

    public synchronized void showPreviousMonth() {
        if (currentPage == firstPage)
            currentPage = secondPage;
        else
            currentPage = firstPage;
        setInAnimation(animInPrev);
        setOutAnimation(animOutPrev);
        // January rolls back to December of the previous year.
        if (month == 0) {
            year--;
            month = 11;
        } else {
            month--;
        }
        displayedMonth = new Date(year - 1900, month, 1);
        renderDays();
        showPrevious();
        if (onCalendarDateChangedListener != null)
            onCalendarDateChangedListener.onDateChanged(year, month + 1);
    }

    /**
     * 渲染出日历布局
     */
    private void renderDays() {
        RelativeLayout cell;
        TextView txt;
        boolean afterToday;
        RelativeLayout.LayoutParams params;
        // Weekday of day 1, 0 = Sunday, which is also the number of leading blanks.
        int firstDay = displayedMonth.getDay();
        // displayedMonth gives a 1900-based year, which is the form daysInMonth expects.
        int monthDays = daysInMonth(displayedMonth.getYear(), displayedMonth.getMonth());
        // The next day number to place. It keeps counting past monthDays through the trailing
        // blank cells.
        int count = 1;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // At the first cell, the leading blank cells are cleared and the loop jumps ahead.
                // For example, firstDay 3 clears columns 0 to 2, sets j to 2, and the loop's j++
                // puts day 1 in column 3.
                if (i == 0 && j == 0) {// 判断是否为首日，即是否补齐空位
                    if (firstDay != 0) {
                        for (int k = 0; k < firstDay; k++) {
                            cell = getDayCell(0, k);
                            // Cells reuse their TextView at child 0. A mark icon left from the
                            // previous render sits at child 1 and is dropped, so a cell never
                            // holds more than one icon.
                            if (cell.getChildCount() > 0) {
                                txt = (TextView) cell.getChildAt(0);
                                if (cell.getChildCount() > 1)
                                    cell.removeViewAt(1);
                            } else {
                                params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                txt = new TextView(getContext());
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                txt.setLayoutParams(params);
                                txt.setGravity(Gravity.CENTER);
                                cell.addView(txt);
                            }
                            txt.setText("");
                            txt.setBackgroundColor(Color.TRANSPARENT);
                            cell.setOnClickListener(null);
                            // Blank cells hold null in dates, which the mark and week lookups rely
                            // on.
                            dates[0][k] = null;
                        }
                        j = firstDay - 1;
                        continue;
                    }
                }
                cell = getDayCell(i, j);
                if (cell.getChildCount() > 0) {
                    txt = (TextView) cell.getChildAt(0);
                    if (cell.getChildCount() > 1)
                        cell.removeViewAt(1);
                } else {
                    params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    txt = new TextView(getContext());
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    txt.setLayoutParams(params);
                    txt.setGravity(Gravity.CENTER);
                    cell.addView(txt);
                }
                if (count <= monthDays) {
                    // Each in-month cell gets a fresh listener with its grid position; cells that
                    // turn out to be in the future lose it just below.
                    DayCellClickListener clickListener = new DayCellClickListener(this);
                    clickListener.setPosition(i, j);
                    cell.setOnClickListener(clickListener);
                    // Stored in the same yyyy-MM-dd form used for the keys of markedDates.
                    dates[i][j] = formatDate(new Date(displayedMonth.getYear(), displayedMonth.getMonth(), count));
                    txt.setText(String.format(Locale.getDefault(), "%d", count));
                    txt.setBackgroundColor(Color.TRANSPARENT);
                    // Days after today in today's month, and every day of a later month or year,
                    // are greyed and cannot be clicked.
                    afterToday = today.getDate() < count && today.getMonth() == displayedMonth.getMonth() && today.getYear() == displayedMonth.getYear();
                    if (afterToday || (today.getMonth() < displayedMonth.getMonth() && today.getYear() == displayedMonth.getYear()) || today.getYear() < displayedMonth.getYear()) {
                        txt.setTextColor(Color.LTGRAY);
                        cell.setOnClickListener(null);// 超出表示的范围，则不能被点击
                    } else if (today.getDate() == count && today.getMonth() == displayedMonth.getMonth() && today.getYear() == displayedMonth.getYear()) {
                        checkedRow = i;// 选中今日
                        checkedColumn = j;
                        txt.setTextColor(COLOR_TODAY_TEXT);
                        txt.setBackgroundResource(R.drawable.f4);
                    } else {
                        txt.setTextColor(COLOR_TEXT);
                    }
                    addMarkIcon(cell, i, j, txt);
                    count++;
                } else {
                    txt.setText("");
                    txt.setBackgroundColor(Color.TRANSPARENT);
                    count++;
                    cell.setOnClickListener(null);// 跳到第6行，如果6行的第一天没一个天，则不显示那一行，防止4,5行的数据不刷新
                    // Reaching the last cell of row 4 blank means the month ended before it, so
                    // row 5 is hidden and the rest of the loop is skipped.
                    if (i == rows - 2 && j == columns - 1) {
                        setLast2Rows(false);
                        return;
                    } else if (i == rows - 1 && j == 0) {
                        setLast2Rows(false);
                        break;
                    } else if (i == rows - 1 && j == columns - 1)
                        setLast2Rows(true);
                }
            }
        }
    }

    private void setLast2Rows(boolean visible){
        // Looks up each row through one of its cells, because the rows are not kept anywhere else.
        View row = (View) getDayCell(5,0).getParent();
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
        row = (View) getDayCell(4,0).getParent();
        if(visible){
            row.setBackgroundResource(R.drawable.p6);
        }else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 标记日期
     * @param date 日期
     * @param type 标记类型
     */
    public void markDate(String date, int type) {
        // A date that is already marked just gets its type replaced.
        markedDates.put(date, type);
        renderDays();
    }

    /**
     * 标记多个日期
     * @param dates 选中的日期集合
     * @param type 标记类型
     */
    public void markDates(List<String> dates, int type) {
        // An empty list only clears the marks. Otherwise the marks are replaced: earlier marks are
        // cleared, and every date in the list gets the same type.
        if (dates.isEmpty()) {
            clearMarks();
            renderDays();
            return;
        }
        clearMarks();
        for (int i = 0; i < dates.size(); i++) {
            markedDates.put(dates.get(i), type);
        }
        renderDays();
    }

    /**
     * 移除日历上的标记
     * @param date 日期
     */
    public void removeMark(String date) {
        markedDates.remove(date);
        renderDays();
    }

    /**
     * 移除标记
     * @param date 日期
     * @param all 移除所有对应的标记
     */
    public void unmarkDate(String date, boolean all) {
        // Unknown dates are ignored.
        if (!markedDates.containsKey(date)) {
            return;
        }
        // For the checked cell, only its icon view is removed and no re-render follows.
        if (date.equals(dates[checkedRow][checkedColumn])) {// 判断是选中的日期
            RelativeLayout cell = getDayCell(checkedRow, checkedColumn);
            int size = cell.getChildCount();
            View view = cell.getChildAt(size - 1);
            if (view instanceof ImageView) {
                cell.removeView(view);
            }
        } else {
            // With all set, the date is removed and the grid is re-rendered. Otherwise the icon is
            // removed in place from each row's first matching cell.
            if (all) {
                removeMark(date);
            } else {
                for (int i = 0; i < dates.length; i++) {
                    for (int j = 0; j < dates[i].length; j++) {
                        if (date.equals(dates[i][j])) {
                            RelativeLayout cell = getDayCell(i, j);
                            int size = cell.getChildCount();
                            View view = cell.getChildAt(size - 1);
                            if (view instanceof ImageView) {
                                cell.removeView(view);
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Every path that gets here ends with the date no longer marked, so the next render shows
        // no icon for it.
        markedDates.remove(date);
    }

    /**
     * Adds at most one icon per render. renderDays has already removed any earlier icon, so this
     * call never leaves a cell with two.
     */
    private void addMarkIcon(RelativeLayout cell, int i, int j, TextView txt) {
        String date = dates[i][j];
        if (markedDates.get(date) != null) {
            ImageView markIcon = new ImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = ScreenUtil.dpToPxSigned(2);
            markIcon.setLayoutParams(params);
            markIcon.setImageResource(R.drawable.f2);
            cell.addView(markIcon);
        }
    }
    /**
     * Takes a year counted from 1900 and a 0-based month, the way Date does. For example, (124, 1)
     * is February 2024 and returns 29. clear() resets the other fields so the day-of-month does
     * not carry over from the current time.
     */
    public static int daysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year + 1900);
        cal.set(Calendar.MONTH, month);
        return cal.getActualMaximum(Calendar.DATE);
    }

    /**
     * Builds the date as a yyyy-MM-dd string; for example, day 5 of March 2024 gives "2024-03-05".
     */
    private String formatDate(Date date) {
        String year = padNumber(date.getYear() + 1900,4);
        String month = padNumber(date.getMonth() + 1,2);
        String day = padNumber(date.getDate(),2);
        return year + "-" + month + "-" + day;
    }

    /**
     * Only onFling acts; the other gesture callbacks do nothing and return false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
