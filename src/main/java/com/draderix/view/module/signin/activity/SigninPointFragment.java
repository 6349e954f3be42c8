/*
 * Loads the current user's sign-in points history and shows it in a list grouped by month, with
 * each month's total on that month's first row. bindData creates the shared list and month-total
 * map, hands both to the nested adapter, then requests the history and the sign-up-limit flag. The
 * reload button and the page becoming visible repeat both requests. The history callback rebuilds
 * the list and map in place and then calls notifyDataSetChanged. The adapter reads the map when
 * drawing month headers.
 */
package com.draderix.view.module.signin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.signin.model.HistoryPoints;
import com.draderix.view.module.signin.model.Sign;
import com.draderix.view.view.ReloadView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.draderix.view.base.BaseFragment2980;
import unnamed.BaseListAdapter;
import unnamed.DateFormatter;
import com.trello.rxlifecycle.android.FragmentEvent;
import unnamed.SimpleSubscriber;
import unnamed.StringMap;
import unnamed.ViewHolder;

/**
 * 签到积分流水界面
 */
public class SigninPointFragment extends BaseFragment2980 {
    private ListView signLv;
    private PointsAdapter adapter;
    /**
     * Passed to the adapter in initPointList and refilled in place by the history callback, so the
     * same instance must be kept rather than replaced.
     */
    private List<HistoryPoints> allMonthPoints; //全部积分流水
    /**
     * Keyed by the first seven characters of a formatted day, the year and month part, with that
     * month's summed point values.
     */
    private StringMap<String, Integer> pointsMap;   //每个月的积分情况
    private View emptyView;
    private ReloadView noInternetView;
    private boolean isSignUpLimited;
    private View tips;

    public SigninPointFragment() {
    }

    public static SigninPointFragment newInstance() {
        return new SigninPointFragment();
    }

    @Override
    public void bindData() {
        super.bindData();
        // Must exist before initPointList because the adapter is built over this list.
        allMonthPoints = new ArrayList<>();
        initPointList();
        getHistoryPoints();
        isSignUpLimited();
    }

    @Override
    public void findView(View v) {
        super.findView(v);
        signLv = v.findViewById(R.id.a27);
        tips = v.findViewById(R.id.a5b);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.j1, null, false);
        // 将emptyView添加到ListView的同一父控件下
        ((ViewGroup) signLv.getParent()).addView(emptyView);
        // 设置空视图
        signLv.setEmptyView(emptyView);
        noInternetView = v.findViewById(R.id.wu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.f5, container, false);
    }

    private void initPointList() {
        // The adapter keeps this same map reference through setPointsMap, so later puts are
        // visible to it without resetting it.
        pointsMap = new StringMap<>();
        adapter = new PointsAdapter(getActivity(), allMonthPoints, R.layout.j0);
        adapter.setPointsMap(pointsMap);
        signLv.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        super.setListener();
        noInternetView.setOnLoadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistoryPoints();
                isSignUpLimited();
            }
        });
    }

    @SuppressWarnings("all")
    private void getHistoryPoints() {
        final User user = AppContext.getInstance().getCurrentUser();
        // Bound until DESTROY so the callbacks cannot touch views after the fragment is destroyed.
        Http.build().getHistoryIntegral(user.getToken(), "")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SimpleSubscriber<List<HistoryPoints>>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure only the reload view stays visible; its button repeats both
                        // requests.
                        signLv.setVisibility(View.GONE);
                        tips.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        noInternetView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(List<HistoryPoints> signs) {
                        if (signs.size() > 0) {
                            signLv.setVisibility(View.VISIBLE);
                            noInternetView.setVisibility(View.GONE);
                            // Cleared first so a repeated load does not append duplicate rows.
                            allMonthPoints.clear();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setFirstDayOfWeek(Calendar.MONDAY);    //设置周一为第一天(周日为默认)
                            String time;
                            String firstTime = "";
                            int monthPoints = 0;
                            // Walks the response from last to first, so rows appear in reverse
                            // server order. Example with reversed rows M1 value 5, M1 value 3, M2
                            // value 2: the switch to M2 stores M1=8 and resets the sum, and i==0
                            // stores M2=2.
                            for (int i = signs.size() - 1; i >= 0; i--) {
                                HistoryPoints points = new HistoryPoints();
                                time = signs.get(i).getTime();
                                // Time arrives as an epoch-millisecond string; the calendar gives
                                // the weekday with Monday set as the first day.
                                calendar.setTimeInMillis(Long.parseLong(time));
                                points.setWeek(calendar.get(Calendar.DAY_OF_WEEK)); //设置周日期
                                String day = DateFormatter.formatDate(Long.parseLong(time));
                                points.setTime(day);
                                //向Map中放入每个月份的积分总和
                                if (!TextUtils.equals(firstTime, day.substring(0, 7))) {
                                    points.setSame(false);
                                    if (!TextUtils.isEmpty(firstTime)) {
                                        pointsMap.put(firstTime, monthPoints);
                                        monthPoints = 0;
                                    }
                                }
                                firstTime = day.substring(0, 7);
                                points.setType(signs.get(i).getType());
                                points.setValue(signs.get(i).getValue());
                                monthPoints += points.getValue();
                                allMonthPoints.add(points);
                                // The last pass has no following month change, so the final
                                // month's sum is stored here.
                                if (i == 0) {
                                    pointsMap.put(firstTime, monthPoints);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty response shows the list area so its empty view can appear.
                            signLv.setVisibility(View.VISIBLE);
                            noInternetView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 获取签到是否受限
     */
    private void isSignUpLimited() {
        User user = AppContext.getInstance().getCurrentUser();
        // bindToLifecycle ends the subscription at the lifecycle event matching the one at which
        // it was subscribed.
        Http.build().isSignUpLimited(user.getToken())
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean limited) {
                        isSignUpLimited = limited;
                        if (isSignUpLimited) {
                            // INVISIBLE hides the tip while keeping its layout space, whereas the
                            // error path uses GONE.
                            tips.setVisibility(View.VISIBLE);
                        } else {
                            tips.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() guards against the hint arriving before the views exist, since both requests
        // update views.
        if (isVisibleToUser && isVisible()) {
            Sign sign = (Sign) AppContext.getInstance().takePending(PendingKey.SIGN);
            // A pending SIGN entry forces a reload. Otherwise loading only happens when nothing
            // has been loaded yet, including before bindData has created the list.
            if (sign != null) {
                getHistoryPoints();
                isSignUpLimited();
            } else {
                if (allMonthPoints == null || allMonthPoints.size() <= 0) {
                    getHistoryPoints();
                    isSignUpLimited();
                }
            }
        }
    }

    /**
     * Draws one history row, showing the month header block only on rows marked as the first of
     * their month.
     */
    public static class PointsAdapter extends BaseListAdapter<HistoryPoints> {

        private StringMap<String, Integer> pointsMap;

        PointsAdapter(Context context, List<HistoryPoints> objects, int layoutId) {
            super(context, objects, layoutId);
        }

        void setPointsMap(StringMap<String, Integer> map) {
            pointsMap = map;
        }

        @Override
        public void getViewItem(ViewHolder holder, HistoryPoints item, int position) {
            if (item.isSame()) {
                holder.setVisible(R.id.fl, false);
            } else {
                holder.setVisible(R.id.fl, true);
                // The month key is the same seven-character prefix used when the totals were
                // built; if no total is found the header text is left unchanged.
                Integer monthPoints = pointsMap.get(item.getTime().substring(0, 7));
                if (monthPoints != null) {
                    holder.setText(R.id.a9a
                            , "+" + monthPoints);
                }
            }
            String year = item.getTime().substring(0, 4);
            // Parsing the two-digit month as an integer drops a leading zero, so "05" shows as 5
            // followed by 月 and the year.
            holder.setText(R.id.a6z, Integer.valueOf(item.getTime().substring(5, 7)) + "月" + "/" + year);
            // substring(5) drops the year and keeps the month and day part after the weekday.
            holder.setText(R.id.a9d, item.getWeekString() + " " + item.getTime().substring(5));
            holder.setText(R.id.a72, item.getType());
            holder.setText(R.id.a7k, "+" + item.getValue());
        }
    }
}
