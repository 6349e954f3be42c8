/*
 * Shows a calendar pager above a scrolling list and keeps a header text in step with the chosen
 * date. findView looks up the views, shows today's date, builds the calendar adapter around a
 * date-selection listener, attaches the adapter to the month pager, wires the mode-switch click
 * and marks dates. Tapping a day, settling on a pager page, or the window first gaining focus each
 * end in showDate, which writes year/month/day into the header. Tapping a day or settling on a
 * page also stores that date in currentDate. The adapter receives the listener when it is built,
 * so initListener has to run first.
 */
package com.draderix.view.module.todo.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.view.calendar.ui.CalendarView;
import com.draderix.view.view.calendar.ui.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BaseTitleFragment;
import unnamed.CalendarAttr;
import unnamed.CalendarDate;
import unnamed.CalendarViewAdapter;
import unnamed.OnSelectDateListener;
import unnamed.ViewUtil;

public class TodoFragment extends BaseTitleFragment {

    private CalendarViewAdapter calendarAdapter;
    private TextView showDateTv;
    private TextView switchCalendarTypeTv;
    private MonthPager monthPager;

    /**
     * Replaced with the adapter's pager views each time a page is selected; it is only read inside
     * that callback.
     */
    private ArrayList<CalendarView> currentCalendars=new ArrayList<>();
    /**
     * Starts at the same index that initMonthPager makes the pager's current item.
     */
    private int mCurrentPage=MonthPager.CURRENT_DAY_INDEX;

    private CalendarDate currentDate;

    private CoordinatorLayout coordinatorLayout;

    private RecyclerView rvToDoList;

    private OnSelectDateListener onSelectDateListener;

    /**
     * Keeps the refresh on window focus to a single run: after the first gain of focus, later
     * focus changes do nothing.
     */
    private boolean initiated=false;

    public static TodoFragment newInstance() {
        return new TodoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f8, container, false);
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        coordinatorLayout=view.findViewById(R.id.hh);
        monthPager=view.findViewById(R.id.ec);
        // 270dp is converted to pixels here, and the switch click later reads it back as the
        // scroll distance for month mode.
        monthPager.setViewHeight(ScreenUtil.dpToPx(getContext(), 270f));
        showDateTv=view.findViewById(R.id.a8u);
        switchCalendarTypeTv=view.findViewById(R.id.a95);
        rvToDoList=view.findViewById(R.id.rz);
        rvToDoList.setHasFixedSize(true);
        rvToDoList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvToDoList.setAdapter(new ExampleAdapter(getContext()));
        // The header text view was looked up just above, so showing today's date is possible here.
        // initMarkData at the end needs calendarAdapter, so it has to come after initCalendarView.
        initCurrentDate();
        initCalendarView();
        initSwitchClickListener();

        // The window-focus listener needs API 18 or higher; on older devices the pager is never
        // refreshed to today from here.
        if (Build.VERSION.SDK_INT>=18){
            view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus){
                        if (!initiated){
                            refreshMonthPager();
                            initiated=true;
                        }
                    }
                }
            });
        }
        initMarkData();
    }

    private void initCalendarView() {
        // The listener field must be set before the adapter is constructed, or the adapter would
        // receive null.
        initListener();
        CustomDayView customDayView = new CustomDayView(getContext(), R.layout.dc);
        calendarAdapter = new CalendarViewAdapter(getContext(), onSelectDateListener, CalendarAttr.WeekArrayType.Monday, customDayView);

        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChangedListener() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                // Any switch between week and month mode sends the list back to its first row.
                rvToDoList.scrollToPosition(0);
            }
        });
        initMonthPager();
    }


    private void initCurrentDate() {
        currentDate = new CalendarDate();
        showDate(currentDate);
    }


    private void initListener() {
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                monthPager.selectOtherMonth(offset);
            }
        };
    }



    /**
     * 打标
     */
    private void initMarkData(){
        // Date strings map to a flag string, and the adapter uses this map to mark those days.
        HashMap<String, String> markData = ViewUtil.newStringMap();
        markData.put("2019-12-27", "1");
        markData.put("2019-12-12", "0");
        markData.put("2021-1-15", "0");
        calendarAdapter.setMarkData(markData);
    }



    /**
     * 初始化月视图
     */
    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Alpha is sqrt(1 - |position|): the centred page (0) is fully opaque, a page half
                // off screen (0.5) gets about 0.71, and a page fully off screen (1) gets 0.
                view.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage=position;
                currentCalendars=calendarAdapter.getPagers();

                // The pager position is much larger than the list of reused calendar views, so the
                // modulo maps it onto them; with 3 views, position 500 gives index 2. A null entry
                // leaves the header unchanged.
                if (currentCalendars.get(position%currentCalendars.size())!=null){
                    CalendarDate seedDate = currentCalendars.get(position%currentCalendars.size()).getSeedDate();
                    currentDate=seedDate;
                    showDate(seedDate);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    /**
     * 初始化转换日历类型的点击事件
     */
    private void initSwitchClickListener() {
        switchCalendarTypeTv.setOnClickListener((View v) -> {
            // In week mode the list scrolls by the full pager height and the calendar expands to
            // month. Otherwise it scrolls by one cell height and the calendar collapses to the
            // week of the pager's current row.
            if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
                ViewUtil.scrollTo(coordinatorLayout, rvToDoList, monthPager.getViewHeight(), 200);
                calendarAdapter.switchToMonth();
            } else {
                ViewUtil.scrollTo(coordinatorLayout, rvToDoList, monthPager.getCellHeight(), 200);
                calendarAdapter.switchToWeek(monthPager.getRowIndex());
            }
        });
    }


    class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ViewHolder> {
        private final LayoutInflater layoutInflater;
        private final Context context;
        /**
         * A fixed list of 15 labels; getItemCount treats a null array as zero rows.
         */
        private String[] titles = {"111", "222", "55500","111", "222", "55500","111", "222", "55500","111", "222", "55500","111", "222", "55500"};

        public ExampleAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public void onBindViewHolder(ExampleAdapter.ViewHolder holder, int position) {
            holder.textView.setText(titles[position]);
        }

        @Override
        public ExampleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(layoutInflater.inflate(R.layout.ce, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ViewHolder(View view) {
                super(view);
                textView = view.findViewById(R.id.a8k);
            }
        }
    }

    @Override
    public void bindData() {
        super.bindData();
    }

    @Override
    public void initTitle() {

    }


    /**
     * 将选中的日期返回到主布局进行显示
     */
    public void showDate(CalendarDate date) {
        // The fields are joined with slashes and no zero padding, so a one-digit month or day
        // shows one digit.
        String value = date.year + "/" + date.month + "/" + date.day;
        showDateTv.setText(value);
    }


    /**
     * 点击并刷新日期
     */
    private void refreshClickDate(CalendarDate date) {
        currentDate=date;
        showDate(date);
    }

    private void refreshMonthPager() {
        // This local variable hides the field, so the currentDate field keeps its previous value
        // while the adapter and header move to today.
        CalendarDate currentDate=new CalendarDate();
        calendarAdapter.notifyDataChanged(currentDate);
        showDate(currentDate);
    }



}
