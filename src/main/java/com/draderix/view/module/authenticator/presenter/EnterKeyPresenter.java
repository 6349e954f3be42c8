/*
 * Backs the screen for entering or editing one authenticator key for the current user. Adding
 * always asks the server for the account's backup state first, while updating asks only for keys
 * not flagged 0. When backup is on, the change goes to the server and is then written to the local
 * database; otherwise only the local database is written. Keys use the same isStorage flag as the
 * list screen, 1 for stored on the server and 0 for local-only, and every request is held in
 * mSubscription so unSubscribe stops late callbacks.
 */
package com.draderix.view.module.authenticator.presenter;

import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.module.authenticator.EnterKeyContract;

import java.util.List;
import java.util.UUID;

import unnamed.AppLogger;
import rx.subscriptions.CompositeSubscription;
import unnamed.DaoManager;
import unnamed.SimpleSubscriber;

public class EnterKeyPresenter implements EnterKeyContract.Presenter {

    private static final String TAG = "EnterKeyPresenter";
    private CompositeSubscription mSubscription;
    private EnterKeyContract.View mView;

    public EnterKeyPresenter(EnterKeyContract.View view) {
        mSubscription = new CompositeSubscription();
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void addSecret(KeyData keyData) {

        String id = AppContext.getInstance().getCurrentUser().getUserid();
        String token =  AppContext.getInstance().getCurrentUser().getToken();
        mSubscription.add(Http.build().queryKeyStorageState(id,token)
                .subscribe(new SimpleSubscriber<KeyData>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showError("添加失败");
                    }

                    @Override
                    public void onNext(KeyData storageState) {
                        super.onNext(storageState);
                        if (storageState != null && storageState.getIsStorage() == 1) {
                            mSubscription.add(Http.build().saveKey(keyData,token)
                                    .subscribe(new SimpleSubscriber<KeyData>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            mView.showError("添加失败");
                                        }

                                        @Override
                                        public void onNext(KeyData net) {
                                            super.onNext(net);
                                            // The record returned by the server is the one flagged
                                            // 1 and saved, so its fields, not those of the entered
                                            // keyData, end up in the local row.
                                            net.setIsStorage(1);
                                            DaoManager.getInstance().saveKeyData(net);
                                            mView.addOrUpdateSuccess();
                                        }
                                    }));
                        } else {
                            addToLocalDb(keyData);
                            mView.addOrUpdateSuccess();
                        }
                    }
                }));

    }

    @Override
    public void updateSecret(KeyData keyData) {
        String uid = AppContext.getInstance().getCurrentUser().getUserid();
        String token =  AppContext.getInstance().getCurrentUser().getToken();
        if (keyData.getIsStorage()==0){
            AppLogger.debug2(TAG, "updateSecret: "+ keyData);
            DaoManager.getInstance().saveKeyData(keyData);
            mView.addOrUpdateSuccess();
        }else {
            mSubscription.add(Http.build().queryKeyStorageState(uid,token)
                    .subscribe(new SimpleSubscriber<KeyData>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mView.showError("修改失败");
                        }

                        @Override
                        public void onNext(KeyData storageState) {
                            super.onNext(storageState);

                            if (storageState!=null && storageState.getIsStorage()==1){
                                mSubscription.add(Http.build().updateSecret(keyData, token)
                                        .subscribe(new SimpleSubscriber<Boolean>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                mView.showError(e.getMessage());
                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                super.onNext(aBoolean);
                                                // The local row is overwritten only when the server
                                                // confirms the update; a false result or an error
                                                // leaves the stored copy unchanged.
                                                if (aBoolean){
                                                    DaoManager.getInstance().saveKeyData(keyData);
                                                    mView.addOrUpdateSuccess();
                                                }
                                                else {
                                                    mView.showError("修改失败");
                                                }
                                            }
                                        }));
                            }else {
                                DaoManager.getInstance().saveKeyData(keyData);
                                mView.addOrUpdateSuccess();
                            }
                        }
                    }));
        }

    }

    @Override
    public void unSubscribe() {
        mSubscription.clear();
    }

    /**
     * Replaces any id and timestamps already on keyData and flags it local-only before saving, the
     * same steps the list presenter uses for a local add.
     */
    private void addToLocalDb(KeyData keyData) {
        String id = generateId();
        Long createTime = System.currentTimeMillis();
        Long updateTime = System.currentTimeMillis();
        keyData.setId(id);
        keyData.setCreateTime(createTime);
        keyData.setUpdateTime(updateTime);
        keyData.setIsStorage(0);
        DaoManager.getInstance().saveKeyData(keyData);
    }

    /**
     * Retries random UUIDs until the local database has no row with that id; a clash is extremely
     * unlikely, so one lookup is the usual cost.
     */
    private String generateId() {
        String id;
        for (;;){
            id = UUID.randomUUID().toString();
            List<KeyData> result = DaoManager.getInstance().findKeyDataById(id);
            if ( result== null || result.size()==0){
                break;
            }
        }
        return id;
    }

}
