/*
 * Holds the current user's bill list for the statistics screen. getBillDatas fetches the list over
 * HTTP with the user's token and caches it as it passes through, and the other methods read that
 * cache. Until a fetched list has reached the chain, getBillData returns null, getSize returns 0
 * and isNull is true.
 */
package com.draderix.view.module.bill.model;

import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.BillData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class BillDataModel {

    /**
     * Every method except isNull first asks PatchProxy whether a replacement is registered here,
     * and if so returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Written only inside the flatMap of getBillDatas, so null means no response has been cached
     * yet.
     */
    private List<BillData> billDatas;

    public BillData getBillData(int date) {
        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(date)}, this, changeQuickRedirect, false, 707, new Class[]{int.class}, BillData.class);
        if (proxyResult.isSupported) {
            return (BillData) proxyResult.result;
        }
        // An index past the end yields null rather than throwing; with 3 entries, date 3 returns
        // null, and so does any index before the first load.
        if (billDatas != null && billDatas.size() > date) {
            return billDatas.get(date);
        }
        return null;
    }

    public Observable<List<BillData>> getBillDatas() {
        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 706, new Class[]{}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        // The list is cached inside flatMap before the same list is re-emitted, so a subscriber's
        // onNext can already read it through getBillData and getSize.
        return Http.build().getDataBills(AppContext.getInstance().getCurrentUser().getToken())
                .flatMap(new Func1<List<BillData>, Observable<List<BillData>>>() {

                    public static ChangeQuickRedirect changeQuickRedirect;


                    @Override
                    public Observable<List<BillData>> call(List<BillData> billDatas) {

                        // patch method
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{billDatas}, this, changeQuickRedirect, false, 709, new Class[]{List.class}, Observable.class);
                        if (proxyResult.isSupported) {
                            return (Observable) proxyResult.result;
                        }
                        BillDataModel.this.billDatas = billDatas;
                        return Observable.<List<BillData>>just(billDatas);
                    }
                });
    }

    public int getSize() {
        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 708, new Class[]{}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return billDatas != null ? billDatas.size() : 0;
    }

    /**
     * Stays true after a failed fetch, which lets a caller tell "never loaded" apart from
     * "loaded".
     */
    public boolean isNull() {
        return billDatas == null;
    }

}
