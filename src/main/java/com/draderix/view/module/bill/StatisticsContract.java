/*
 * Contract for the monthly statistics screen: the presenter steps between months, and the view
 * shows one month's counts, reports errors and turns the two arrows on or off.
 */
package com.draderix.view.module.bill;

import com.draderix.view.model.dao.BillData;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface StatisticsContract {
    interface Presenter extends BasePresenter {
        void next();
        void previous();
    }

    interface View extends BaseView<Presenter> {
        void showData(BillData data);
        void showDataError(Throwable e);
        void showLatestMonth(int year, int month);
        void setNextEnable(boolean enable);
        void setPreviousEnable(boolean enable);
    }
}
