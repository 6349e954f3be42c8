/*
 * Shows the user's weekly sign-in record on a calendar for the current month and the two months
 * before it, and lets the user sign in or open the mail-alert setting. bindData builds three
 * "year-month" keys, then setData fires three requests whose callbacks fill the per-month sign
 * lists, this month's counters and the history points. The calendar's page-change listener and the
 * previous/next buttons read those fields, with monthBtnState tracking how far back the view is
 * and signMonthNum limiting how far it may go. A successful sign marks today locally and refreshes
 * this month's counters from the server.
 */
package com.draderix.view.module.signin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.api.result.HttpResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.setting.activity.MailAlertActivity;
import com.draderix.view.module.signin.model.HistoryPoints;
import com.draderix.view.module.signin.model.Sign;
import com.draderix.view.module.signin.model.SignFromNet;
import com.draderix.view.module.signin.model.SignMonth;
import com.draderix.view.view.picker.MarkCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppLogger;
import unnamed.BaseActivity;
import com.draderix.view.base.BaseFragment2980;
import unnamed.ClientState;
import unnamed.DateFormatter;
import unnamed.DialogUtils;
import unnamed.NetworkUtils;
import unnamed.SimpleSubscriber;

/**
 * 签到记录
 */
public class SigninRecordFragment extends BaseFragment2980 implements View.OnClickListener {

  private View viewRoot;
  private MarkCalendar markCalendar;

  private ImageView beforeBtn;// 前一月
  private ImageView nextBtn;// 后一月

  /**
   * thisMonth is 1-based (Calendar.MONTH + 1), so January is 1 and December is 12.
   */
  private int thisYear;
  private int thisMonth;// 本月
  private TextView billMonthTv;
  private TextView billYearTv;
  private TextView signinTimes;
  private TextView signinCount;
  private Button signinBtn;
  private TextView ruleTv, pushnewsOnBtn;

  /**
   * Keys are year, '-', two-digit month; for March of year Y they are Y-03, Y-02 and Y-01. Sign
   * dates are bucketed by comparing their month prefix against these exact strings.
   */
  private String currentMonth;// 当前月份
  private String lastMonth;// 上月
  private String beforeLastMonth;// 上上月

  /**
   * Server-side counters for this month, kept so the calendar listener can restore them when
   * paging back to the current month.
   */
  private int countsMonth = 0;
  private int pointsMonth = 0;

  private List<Sign> currentMonthSigns;
  private List<Sign> lastMonthSigns;// 上月签到数据
  private List<Sign> beforeLastMonthSigns;// 上上月签到数据
  private List<HistoryPoints> allMonthPoints;// 历史积分记录
  private Calendar mCalendar = Calendar.getInstance();
  /**
   * Stays -1 until a sign list with at least one entry arrives; a value of 0 or less is treated as
   * "nothing loaded yet" by the reload and offline checks.
   */
  private Long lastSignTime = -1L;

  private int isMailAlert = 0;
  /**
   * 1 means the current month is shown, 2 last month, 3 the month before that.
   */
  private int monthBtnState = 1;
  /**
   * Starts at 1 for the current month; getSignList adds 2 if the month before last has signs, else
   * 1 if last month has any, giving the number of months the before button may reach.
   */
  private int signMonthNum = 1;

  public static SigninRecordFragment newInstance() {
    return new SigninRecordFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    viewRoot = inflater.inflate(R.layout.f4, container, false);
    return viewRoot;
  }

  @Override
  public void bindData() {
    super.bindData();

    allMonthPoints = new ArrayList<>();
    thisYear = mCalendar.get(Calendar.YEAR);
    thisMonth = mCalendar.get(Calendar.MONTH) + 1;
    // January and February are special-cased because subtracting one or two would give month 0 or
    // -1; for January of year Y the keys become Y-01, (Y-1)-12 and (Y-1)-11.
    if (thisMonth == 1) {
      currentMonth = thisYear + "-01";
      lastMonth = thisYear - 1 + "-12";
      beforeLastMonth = thisYear - 1 + "-11";
    } else if (thisMonth == 2) {
      currentMonth = thisYear + "-02";
      lastMonth = thisYear + "-01";
      beforeLastMonth = thisYear - 1 + "-12";
    } else {
      // Months 3 to 12 stay inside the same year, so plain subtraction plus zero-padding is
      // enough.
      currentMonth = thisYear + "-" + getStringMonth(thisMonth);
      lastMonth = thisYear + "-" + getStringMonth(thisMonth - 1);
      beforeLastMonth = thisYear + "-" + getStringMonth(thisMonth - 2);
    }

    currentMonthSigns = new ArrayList<>();
    lastMonthSigns = new ArrayList<>();
    beforeLastMonthSigns = new ArrayList<>();

    setData();
    // The view starts on the current month, so there is no later month to move to.
    nextBtn.setEnabled(false);
  }

  /**
   * Zero-pads to two digits so keys match formatted dates: 7 gives "07", 11 gives "11".
   */
  private String getStringMonth(int thisMonth) {
    if (thisMonth < 10) {
      return "0" + thisMonth;
    } else {
      return thisMonth + "";
    }
  }

  /**
   * 请求签到数据
   */
  private void setData() {
    // The three requests run independently and their callbacks may arrive in any order; each
    // writes only its own fields and views.
    getSignList();//获取签到列表
    getMonthSignStatistics();//获取统计数
    getHistoryPoints();//积分记录初始化

    //显示当前月份
    billMonthTv.setText(thisMonth + "月");
    billYearTv.setText(String.valueOf(thisYear));

    //读取 开启新邮件提醒的 状态
    isMailAlert = ClientState.getInt("isMailAlert", 1, true);
    if (isMailAlert == 0) {
      ruleTv.setText("开启ExampleMail新邮件提醒功能，每周签到积分+25");
      pushnewsOnBtn.setVisibility(View.VISIBLE);
    } else {
      ruleTv.setText("已开启新邮件提醒，每周签到积分+25");
      pushnewsOnBtn.setVisibility(View.GONE);
    }
  }

  @Override
  public void findView(View view) {
    super.findView(view);
    // Looks views up on viewRoot rather than the passed view, so onCreateView must have run first.
    markCalendar = viewRoot.findViewById(R.id.uk);
    beforeBtn = viewRoot.findViewById(R.id.dj);
    nextBtn = viewRoot.findViewById(R.id.di);
    billMonthTv = viewRoot.findViewById(R.id.dh);
    billYearTv = viewRoot.findViewById(R.id.dl);
    signinTimes = viewRoot.findViewById(R.id.a2_);//签到天数
    signinCount = viewRoot.findViewById(R.id.a29);//累计积分
    signinBtn = viewRoot.findViewById(R.id.a28);
    ruleTv = viewRoot.findViewById(R.id.zy);
    pushnewsOnBtn = viewRoot.findViewById(R.id.yz);
  }

  @Override
  public void setListener() {
    super.setListener();
    beforeBtn.setOnClickListener(this);
    nextBtn.setOnClickListener(this);
    signinBtn.setOnClickListener(this);
    pushnewsOnBtn.setOnClickListener(this);

    markCalendar.setOnCalendarDateChangedListener((year, month) -> {
      billMonthTv.setText(month + "月");
      billYearTv.setText(String.valueOf(year));
      AppLogger.info2("", "年月日 " + year + "  " + month + "  " + thisYear + "  " + thisMonth);
      String mCurrentMonth = year + "-" + getStringMonth(month);

      // The current month shows the server's counters, while the two earlier months are recomputed
      // from history points; a month outside the three keys leaves marks and counters as they
      // were.
      if (mCurrentMonth.equals(currentMonth)) {
        markCalendar.markDates(getFormDate(currentMonthSigns), 1);
        signinTimes.setText(countsMonth + "");
        signinCount.setText(pointsMonth + "");
      } else if (mCurrentMonth.equals(lastMonth)) {
        markCalendar.markDates(getFormDate(lastMonthSigns), 1);
        setSignRecord(lastMonth);
      } else if (mCurrentMonth.equals(beforeLastMonth)) {
        markCalendar.markDates(getFormDate(beforeLastMonthSigns), 1);
        setSignRecord(beforeLastMonth);
      }

      // Signing in is only offered while the real current month is on screen.
      if (thisYear == year && thisMonth == month) {
        signinBtn.setVisibility(View.VISIBLE);
      } else {
        signinBtn.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Reloads when the page becomes visible only if no sign time has been loaded yet and the
    // network is up.
    if (isVisibleToUser && isVisible() && lastSignTime <= 0 && NetworkUtils.isNetworkAvailable()) {
      setData();
    }
  }

  @Override
  public void onResume() {
    // 读取 开启新邮件提醒的 状态
    isMailAlert = ClientState.getInt("isMailAlert", 1, true);
    if (isMailAlert == 0) {
      ruleTv.setText("开启ExampleMail新邮件提醒功能，每周签到积分+25");
      pushnewsOnBtn.setVisibility(View.VISIBLE);
    } else {
      ruleTv.setText("已开启新邮件提醒，每周签到积分+25");
      pushnewsOnBtn.setVisibility(View.GONE);
    }
    super.onResume();
  }

  /**
   * 获取签到列表,记录签到日期数据
   */
  private void getSignList() {
    User user = AppContext.getInstance().getCurrentUser();
    Http.build()
        .getSignList(user.getToken(), "")
        .compose(bindToLifecycle())
        .subscribe(new SimpleSubscriber<SignFromNet>() {
          @Override
          public void onNext(SignFromNet signInfo) {
            // Each signTime is a millisecond string; it is parsed and formatted into a date string
            // before bucketing.
            int size = signInfo.getList().size();
            if (size > 0) {
              for (int i = 0; i < size; i++) {
                Sign sign = new Sign();
                String settime = signInfo.getList().get(i).getSignTime();
                String timeString = DateFormatter.formatDate(Long.parseLong(settime));
                // lastSignTime is taken from the final entry of the list.
                if (i == size - 1) {
                  lastSignTime = Long.parseLong(settime);
                }
                // The text before the last '-' must equal one of the three month keys; signs from
                // any other month are dropped.
                String month = timeString.substring(0, timeString.lastIndexOf('-'));

                sign.setSignTime(timeString);
                sign.setEnabledPush(signInfo.getList().get(i).getEnabledPush());

                if (month.equals(currentMonth)) {
                  currentMonthSigns.add(sign);
                } else if (month.equals(lastMonth)) {
                  lastMonthSigns.add(sign);
                } else if (month.equals(beforeLastMonth)) {
                  beforeLastMonthSigns.add(sign);
                }
                AppLogger.info2("", "签到日期： " + timeString);
              }
              // Only the current month's signs are marked at first; other months are marked when
              // the calendar pages to them.
              markCalendar.markDates(getFormDate(currentMonthSigns), 1);

              if (beforeLastMonthSigns.size() > 0) {
                signMonthNum = signMonthNum + 2;
                beforeBtn.setEnabled(true);
              } else if (lastMonthSigns.size() > 0) {
                signMonthNum = signMonthNum + 1;
                beforeBtn.setEnabled(true);
              }

              // Signing is weekly: a last sign after the start of this week disables the button.
              if (lastSignTime > DateFormatter.getWeekStartMillis()) {
                signinBtn.setText("本周已签到");
                signinBtn.setEnabled(false);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            // 登录校验失败时不弹提示
            if (e instanceof HttpException) {
              if (((HttpException) e).isLoginVerify()) {
              } else {
                DialogUtils.showAlert((BaseActivity) getActivity(), e.getMessage());
              }
            } else {
              DialogUtils.showAlert((BaseActivity) getActivity(), e.getMessage());
            }
            markCalendar.clearMarks();
          }
        });
  }

  /**
   * 展示X年X月的签到记录
   */
  private void setSignRecord(String date) {
    // totalDays counts matching records rather than distinct days; two records in the month with
    // values 10 and 25 show 2 and 35.
    if (allMonthPoints == null) return;
    int totalPoints = 0;
    int totalDays = 0;
    for (HistoryPoints point : allMonthPoints) {
      String rocordDate = point.getTime().substring(0, point.getTime().lastIndexOf('-'));
      if (rocordDate.equals(date)) {
        totalDays++;
        totalPoints = totalPoints + point.getValue();
      }
    }
    signinTimes.setText(totalDays + "");//总的天数
    signinCount.setText(totalPoints + "");//总的积分
  }

  /**
   * Returns null for a null list, otherwise the sign-time strings in list order, which markDates
   * uses as the dates to mark.
   */
  private List<String> getFormDate(List<Sign> mSigns) {
    List<String> list = new ArrayList<>();
    if (mSigns == null) {
      return null;
    }
    for (int i = 0, size = mSigns.size(); i < size; i++) {
      String time = mSigns.get(i).getSignTime();
      AppLogger.info2("", "签到日期： " + time);
      list.add(time);
    }
    return list;
  }

  /**
   * 获取本月签到次数,累计积分
   */
  private void getMonthSignStatistics() {
    User user = AppContext.getInstance().getCurrentUser();
    Http.build()
        .getSignMonth(user.getToken())
        .compose(bindToLifecycle())
        .subscribe(new SimpleSubscriber<SignMonth>() {
          @Override
          public void onNext(SignMonth signMonth) {
            // Stored as well as shown so the calendar listener can put them back after paging away
            // and returning.
            countsMonth = signMonth.getCounts();
            pointsMonth = signMonth.getPoints();

            signinTimes.setText(countsMonth + "");//总的天数
            signinCount.setText(pointsMonth + "");//总的积分
          }
        });
  }

  /**
   * 获取历史积分（所有）
   */
  private void getHistoryPoints() {
    User user = AppContext.getInstance().getCurrentUser();
    Http.build().getHistoryIntegral(user.getToken(), "").compose(bindToLifecycle()).subscribe(new SimpleSubscriber<List<HistoryPoints>>() {
      @Override
      public void onNext(List<HistoryPoints> mHistoryList) {
        // Cleared first so a repeated request replaces rather than appends the history.
        allMonthPoints.clear();
        if (mHistoryList.size() > 0) {
          for (int i = 0; i < mHistoryList.size(); i++) {
            HistoryPoints points = new HistoryPoints();
            // The millisecond time is turned into a formatted date so setSignRecord can cut off
            // its month prefix.
            points.setTime(DateFormatter.formatDate(Long.parseLong(mHistoryList.get(i).getTime())));
            points.setType(mHistoryList.get(i).getType());
            points.setValue(mHistoryList.get(i).getValue());
            allMonthPoints.add(points);
          }
        }
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.di://下一月 ——> next
        // Navigation is blocked only when offline and nothing was ever loaded; cached data can
        // still be browsed offline.
        if (!NetworkUtils.isNetworkAvailable() && lastSignTime <= 0) {//没有网必要加载了
          DialogUtils.showAlert((BaseActivity) getActivity(), "网络异常，请检查网络连接");
          return;
        }
        // Moving forward steps back toward the current month; reaching state 1 disables the next
        // button again.
        if (monthBtnState == 1) {
          DialogUtils.showAlert((BaseActivity) getActivity(), "已是最新签到记录");
        } else {
          markCalendar.showNextMonth();
          monthBtnState = monthBtnState - 1;
          beforeBtn.setEnabled(true);
          if (monthBtnState == 1) {
            nextBtn.setEnabled(false);
          }
        }

        break;
      case R.id.dj://前一月 ——> before
        if (!NetworkUtils.isNetworkAvailable() && lastSignTime <= 0) {//没有网必要加载了
          DialogUtils.showAlert((BaseActivity) getActivity(), "网络异常，请检查网络连接");
          return;
        }
        // Going back to last month needs signMonthNum of at least 2, and to the month before needs
        // 3; state 3 is the furthest allowed.
        switch (monthBtnState) {
          case 1:
            if (signMonthNum >= 2) {
              markCalendar.showPreviousMonth();
              monthBtnState = monthBtnState + 1;
              nextBtn.setEnabled(true);
              if (signMonthNum == 2) {
                beforeBtn.setEnabled(false);
              }
            } else {
              DialogUtils.showAlert((BaseActivity) getActivity(), "没有更多的签到记录");
              beforeBtn.setEnabled(false);
            }
            break;
          case 2:
            if (signMonthNum >= 3) {
              markCalendar.showPreviousMonth();
              monthBtnState = monthBtnState + 1;
              beforeBtn.setEnabled(false);
            } else {
              DialogUtils.showAlert((BaseActivity) getActivity(), "没有更多的签到记录");
              beforeBtn.setEnabled(false);
            }
            break;
          case 3:
            DialogUtils.showAlert((BaseActivity) getActivity(), "只能显示最近三个月的签到记录");
            beforeBtn.setEnabled(false);
            break;
        }
        break;
      case R.id.a28://签到
        // Disabled at once to block repeat taps; the sign callbacks enable it again.
        signinBtn.setEnabled(false);
        // If nothing was loaded, data is requested again, but the sign request below is still sent
        // straight away.
        if (lastSignTime <= 0 && NetworkUtils.isNetworkAvailable()) {
          setData();
        }
        sign();
        break;
      case R.id.yz://开启新邮件提醒功能
        MailAlertActivity.startToMe(getActivity(), 10008);
        openFromBottomAnim();
        break;
    }
  }

  private void sign() {
    User user = AppContext.getInstance().getCurrentUser();
    // The sign request carries whether the mail alert is enabled, as read from ClientState.
    Http.build().sign(user.getToken(), isMailAlert == 1).compose(bindToLifecycle()).subscribe(new SimpleSubscriber<HttpResult<String>>() {
      @Override
      public void onNext(HttpResult<String> result) {
        signinBtn.setEnabled(true);
        if (null != result) {
          String msg = result.message;
          int code = result.code;
          // Codes 250 and 251 are both handled as success; any other code shows the server's
          // message.
          if (code == 250 || code == 251) {
            DialogUtils.showTipCancelable((BaseActivity) getActivity(), "签到成功", false);
            signin();
          } else {
            DialogUtils.showAlert((BaseActivity) getActivity(), msg);
          }
        }
      }

      @Override
      public void onError(Throwable e) {
        if (e instanceof HttpException) {
          // Errors with code 645 show no alert; all other errors do.
          if (645 != ((HttpException) e).getCode()) {
            DialogUtils.showAlert((BaseActivity) getActivity(), e.getMessage());
          }
        } else {
          DialogUtils.showAlert((BaseActivity) getActivity(), e.getMessage());
        }

        // Re-enabled after any error so the user can try again.
        signinBtn.setEnabled(true);
      }
    });
  }

  /**
   * Marks today on the calendar and adds a Sign to the current month's list without reloading the
   * sign list, locks the button for the week, refetches this month's counters, and stores the new
   * Sign under PendingKey.SIGN in AppContext.
   */
  private void signin() {
    long now = System.currentTimeMillis();
    markCalendar.markDate(DateFormatter.formatDate(now), 1);
    Sign sign = new Sign();
    sign.setSignTime(DateFormatter.formatDate(now));
    sign.setEnabledPush("1");
    currentMonthSigns.add(sign);
    getFormDate(currentMonthSigns);
    signinBtn.setText("本周已签到");
    signinBtn.setEnabled(false);

    getMonthSignStatistics();

    AppContext.getInstance().putPending(PendingKey.SIGN, sign);
  }
}
