/*
 * Drives the monthly bill statistics screen by using currentMonth as an index into the model's
 * cached list, where larger values reach further back. start shows the label for the previous
 * calendar month and loads the list. previous moves one entry back, or reloads if nothing was ever
 * cached, and next moves one entry forward. After each step the view's next and previous enable
 * flags are switched at the two ends of the list. Load subscriptions collect in mSubscription
 * until unSubscribe clears them.
 */
package com.draderix.view.module.bill.presenter;

import com.draderix.view.model.dao.BillData;
import com.draderix.view.module.bill.StatisticsContract;
import com.draderix.view.module.bill.model.BillDataModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import unnamed.DateFormatter;
import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;

public class StatisticsPresenter implements StatisticsContract.Presenter {

    /**
     * Every method except the constructor and setModel first asks PatchProxy for a registered
     * replacement and returns early if one applies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private StatisticsContract.View mView;
    private int currentMonth = 0;//当前月数 最新月为0，less num before
    private BillDataModel model;

    private CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * Registers itself with the view and creates its own model; setModel can replace that model
     * afterwards.
     */
    public StatisticsPresenter(StatisticsContract.View mView) {
        this.mView = mView;
        mView.setPresenter(this);
        model = new BillDataModel();
    }


    @Override
    public void next() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 710, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // Moving toward newer months always leaves an older one behind, so previous is enabled
        // first. Stepping from 1 to 0 then turns next off.
        mView.setPreviousEnable(true);
        currentMonth--;
        mView.showData(model.getBillData(currentMonth));
        if (currentMonth == 0)
            mView.setNextEnable(false);
    }

    @Override
    public void previous() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 711, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // If no list was ever cached, for example because the first load failed, pressing previous
        // retries the load instead of moving the index.
        if (model.isNull()) {
            loadBill();
        } else {
            //非第一次点击
            mView.setNextEnable(true);
            currentMonth++;
            mView.showData(model.getBillData(currentMonth));
            // With 3 entries, stepping from 1 to 2 reaches size - 1 and disables previous.
            if (currentMonth == model.getSize() - 1)
                mView.setPreviousEnable(false);
        }
    }

    private void loadBill() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 713, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // The subscription is added to mSubscription so that unSubscribe can cancel a load that
        // has not finished.
        mSubscription.add(model.getBillDatas()
                .subscribe(new SimpleSubscriber<List<BillData>>() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable e) {

                        // patch method
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 717, new Class[]{Throwable.class}, void.class);
                        if (proxyResult.isSupported) {
                            return;
                        }
                        super.onError(e);
                        // The failure goes to the view after SimpleSubscriber's own handling.
                        // currentMonth and any cached list stay unchanged.
                        mView.showDataError(e);
                    }

                    @Override
                    public void onNext(List<BillData> billDatas) {

                        // patch method
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{billDatas}, this, changeQuickRedirect, false, 716, new Class[]{List.class}, void.class);
                        if (proxyResult.isSupported) {
                            return;
                        }
                        super.onNext(billDatas);
                        // The model's flatMap has already cached this list, so
                        // getBillData(currentMonth) reads the fresh data. previous is enabled only
                        // when there are at least two months.
                        mView.setPreviousEnable(billDatas != null && billDatas.size() > 1);
                        mView.showData(model.getBillData(currentMonth));
                    }
                }));
    }

    @Override
    public void start() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 712, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // The month label is shown right away, whether or not the load later succeeds.
        setLatestMonth();
        loadBill();
    }

    private void setLatestMonth() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 714, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        int year = DateFormatter.getYear();
        int month = DateFormatter.getMonth();
        // Shows the month before the current one: January wraps to December of the year before,
        // and otherwise month 5, say, becomes 4.
        if (month == 1) {
            month = 12;
            year--;
        } else month--;

        mView.showLatestMonth(year, month);
    }

    @Override
    public void unSubscribe() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 715, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // clear() unsubscribes the pending loads but keeps the composite usable, so a later
        // loadBill can add new ones.
        mSubscription.clear();
    }

    public void setModel(BillDataModel model) {
        this.model = model;
    }

}
