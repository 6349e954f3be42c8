/*
 * Screen that shows one month's login, sent and received counts, with arrows to step between
 * months. bindData creates the presenter, which must reach setPresenter before start is called;
 * arrow clicks go to next and previous, and the presenter answers through showData,
 * showLatestMonth and the two enable setters. onStop cancels the presenter's requests and onDetach
 * drops the reference.
 */
package com.draderix.view.module.bill.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.model.dao.BillData;
import com.draderix.view.module.bill.StatisticsContract;
import com.draderix.view.module.bill.presenter.StatisticsPresenter;

import unnamed.BaseActivity;
import unnamed.BaseTitleFragment;
import unnamed.DateFormatter;
import unnamed.DialogUtils;
import unnamed.ToastUtil;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StatisticsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StatisticsFragment extends BaseTitleFragment implements StatisticsContract.View {


    private StatisticsContract.Presenter mPresenter;

    private TextView dateTv, loginNumTv, sentNumTv, inboxNumTv;
    private ImageView nextIv, preIv;

    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f7, container, false);
    }

    @Override
    public void initTitle() {
        setTitle(R.string.fz);
        setLeftImage(R.drawable.rj);
    }

    @Override
    public void findView(View root) {
        super.findView(root);
        dateTv = root.findViewById(R.id.de);
        nextIv = root.findViewById(R.id.di);
        preIv = root.findViewById(R.id.dj);
        loginNumTv = root.findViewById(R.id.dg);
        sentNumTv = root.findViewById(R.id.dk);
        inboxNumTv = root.findViewById(R.id.df);
        // The next arrow starts disabled until the presenter enables it. This call must follow the
        // lookup above, because setNextEnable dereferences nextIv.
        setNextEnable(false);
    }

    @Override
    public void bindData() {
        super.bindData();
        // The instance is not kept here. start() on the next line needs mPresenter, so it relies
        // on this construction having called setPresenter.
        new StatisticsPresenter(this);
        mPresenter.start();
    }

    @Override
    public void setListener() {
        super.setListener();
        // The fragment itself is the click handler, and onClick dispatches by view id.
        preIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);
    }

    @Override
    public void setPresenter(StatisticsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setNextEnable(boolean enable) {
        nextIv.setEnabled(enable);
    }

    @Override
    public void setPreviousEnable(boolean enable) {
        preIv.setEnabled(enable);
    }

    @Override
    public void showData(BillData data) {
        if(data == null) return;
        // getMonthDate must hold a numeric string, or Long.parseLong throws NumberFormatException.
        dateTv.setText(DateFormatter.format(Long.parseLong(data.getMonthDate()), "yyyy年MM月"));
        loginNumTv.setText(data.getLoginCount());
        sentNumTv.setText(data.getSendCount());
        inboxNumTv.setText(data.getReceiveCount());
    }

    @Override
    public void showDataError(Throwable e) {
        // Any error re-enables the previous arrow so the user can still step back.
        if(!preIv.isEnabled())
            preIv.setEnabled(true);
        if(e instanceof HttpException){
            HttpException error = (HttpException) e;
            // Type -2 gets a generic toast. Other HttpExceptions open an alert with their message
            // unless isLoginVerify is true. Errors that are not HttpException show nothing.
            if(error.getType() == -2){
                ToastUtil.show("请求服务器出现异常，请稍后再试。");
            }else if(!error.isLoginVerify()){
                DialogUtils.showAlert((BaseActivity) getActivity(), e.getMessage());
            }
        }
    }

    @Override
    public void showLatestMonth(int year, int month) {
        // Months are not zero-padded here, so 3 shows as 3, while showData's MM pattern shows 03.
        dateTv.setText(String.format("%d年%d月", year, month));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rt:
                if(null != listener){
                    listener.onFragmentInteraction();
                }
                break;
            case R.id.di:
                mPresenter.next();
                break;
            case R.id.dj:
                mPresenter.previous();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mPresenter != null){
            mPresenter = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(null != mPresenter){
            // Pending requests are cancelled every time the fragment stops, before onDetach clears
            // the reference.
            mPresenter.unSubscribe();
        }
    }
}
