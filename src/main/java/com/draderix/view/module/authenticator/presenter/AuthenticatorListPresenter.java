/*
 * Drives the key list screen for the current user: it loads keys from the server, merges them with
 * keys held only in the local database, and adds or deletes single keys. Each key carries an
 * isStorage flag, 1 for a key stored on the server and 0 for a local-only key. Add, delete and
 * querySyncState ask the server for the account's backup state before choosing between a server
 * call and a purely local write. Every request is added to mSubscription, so unSubscribe stops
 * pending callbacks from reaching the view.
 */
package com.draderix.view.module.authenticator.presenter;

import android.text.TextUtils;

import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.module.authenticator.AuthenticatorContract;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.AppLogger;
import rx.subscriptions.CompositeSubscription;
import unnamed.DaoManager;
import unnamed.SimpleSubscriber;

public class AuthenticatorListPresenter implements AuthenticatorContract.Presenter {
    private static final String TAG = "AuthenticatorListPresen";
    private AuthenticatorContract.View mView;
    /**
     * Collects every request this presenter starts; clear in unSubscribe unsubscribes them all
     * while leaving the composite usable for later requests.
     */
    private CompositeSubscription mSubscription;

    public AuthenticatorListPresenter(AuthenticatorContract.View view) {
        mSubscription = new CompositeSubscription();
        mView = view;
        // Registers this presenter with the view so the view can call back into it.
        mView.setPresenter(this);

    }

    @Override
    public void start() {

    }

    @Override
    public void queryAllSecretKey() {

        long startTime = System.currentTimeMillis();
        AppLogger.debug2(TAG, "queryAllSecretKey: 查询密钥" + System.currentTimeMillis());
        String uid = AppContext.getInstance().getCurrentUser().getUserid();
        String token =  AppContext.getInstance().getCurrentUser().getToken();
        mSubscription.add(Http.build().queryAllSecret(uid ,token)
                .subscribe(new SimpleSubscriber<List<KeyData>>() {
                    @Override
                    public void onError(Throwable e) {
                        AppLogger.debug2("测试请求 查询", "onError: "+ e.getMessage());
                        mView.queryFail();
                    }

                    @Override
                    public void onNext(List<KeyData> list) {
                        super.onNext(list);
                        AppLogger.debug2(TAG, "onsuccess" + list.toString());
                        // Removes the user's rows flagged as stored on the server first, so the
                        // local list read next no longer holds the older server copies.
                        delDataByState(1);
                        List<KeyData> localList = DaoManager.getInstance().findKeyDataByUid(uid);
                        // Example: the server returns A and B, and local has C plus a row equal to
                        // B in uid, secretKey and secretValue; the merge is A and B flagged 1,
                        // then C flagged 0, and the local copy of B is dropped.
                        List<KeyData> mergeList = mergeData(list, localList);
                        AppLogger.debug2(TAG, "onsuccess" + mergeList.toString());
                        // This user's remaining rows are cleared and rewritten from mergeList, which
                        // already holds every surviving local-only row, so nothing is lost by the clear.
                        delDataByState(0);
                        DaoManager.getInstance().saveKeyDataList(mergeList);
                        AppLogger.debug2(TAG, "onNext:查询成功 " + (System.currentTimeMillis() - startTime));
                        AppLogger.debug2(TAG, "onNext:查询成功 " + System.currentTimeMillis());
                        mView.updateLocalKey(mergeList);

                    }
                }));
    }

    @Override
    public void deleteSecret(KeyData keyData) {

        String uid = AppContext.getInstance().getCurrentUser().getUserid();
        String token =  AppContext.getInstance().getCurrentUser().getToken();
        if (keyData.getIsStorage() == 0 ){
            DaoManager.getInstance().deleteKeyData(keyData);
            mView.delSuccess(keyData);
        }else if (keyData.getIsStorage() == 1) {
            mSubscription.add(Http.build().queryKeyStorageState(uid,token)
                    .subscribe(new SimpleSubscriber<KeyData>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(KeyData storageState) {
                            super.onNext(storageState);
                            // storageState holds the account's backup state, not the key being
                            // deleted. A null result or backup off falls back to a local delete.
                            if (storageState!=null && storageState.getIsStorage()==1){
                                    // The local row is removed only after the server reports true,
                                    // so a refused or failed server delete leaves the key in the
                                    // list and the view shows an error.
                                    mSubscription.add(Http.build().deleteSecret(keyData,token)
                                            .subscribe(new SimpleSubscriber<Boolean>() {
                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    mView.showError(e.getMessage());
                                                }

                                                @Override
                                                public void onNext(Boolean aBoolean) {
                                                    super.onNext(aBoolean);
                                                    if (aBoolean){
                                                        DaoManager.getInstance().deleteKeyData(keyData);
                                                        mView.delSuccess(keyData);
                                                    }
                                                    else {
                                                        mView.showError("删除失败");
                                                    }
                                                }
                                            }));
                            }else{
                                DaoManager.getInstance().deleteKeyData(keyData);
                                mView.delSuccess(keyData);
                            }
                        }
                    }));
        }

    }

    @Override
    public void addSecret(KeyData keyData) {

        String token =  AppContext.getInstance().getCurrentUser().getToken();
        mSubscription.add(Http.build().queryKeyStorageState(AppContext.getInstance().getCurrentUser().getUserid(),token)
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
                            mSubscription.add(Http.build().saveKey(keyData, token)
                                    .subscribe(new SimpleSubscriber<KeyData>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            mView.showError("添加失败");
                                        }

                                        @Override
                                        public void onNext(KeyData back) {
                                            super.onNext(back);
                                            // Flagging the server copy as 1 lets the next
                                            // queryAllSecretKey replace it with the server list
                                            // instead of keeping it as a local-only row.
                                            back.setIsStorage(1);
                                            DaoManager.getInstance().saveKeyData(back);
                                            mView.addSuccess(back);
                                        }
                                    }));
                        } else {
                            addToLocalDb(keyData);
                            mView.addSuccess(keyData);
                        }
                    }
                }));
    }



    @Override
    public void unSubscribe() {
        mSubscription.clear();
    }

    /**
     * 删除本地某备份状态的数据
     */
    private void delDataByState(int storage){


        String uid = AppContext.getInstance().getCurrentUser().getUserid();
        DaoManager.getInstance().deleteKeyDataByUid(uid,storage);
    }


    /**
     * Mutates its inputs: every server item is set to 1 and each kept local item to 0. Server
     * items come first in their original order, followed by local items in theirs. A local item is
     * skipped when it is null or matches one already in the result, including an earlier local
     * item.
     */
    private List<KeyData> mergeData(List<KeyData> netList, List<KeyData> localList) {
        // server data is marked as backed up, local-only data as not backed up
        for (KeyData data : netList) {
            data.setIsStorage(1);
        }
        List<KeyData> mergeList = new ArrayList<>(netList);
        for (KeyData data : localList) {
            if (data != null && !containKeyData(mergeList, data)) {
                data.setIsStorage(0);
                mergeList.add(data);
            }
        }
        return mergeList;
    }

    private boolean containKeyData(List<KeyData> list, KeyData keyData) {
        if (list==null || list.size()==0 ) return false;

        String uid = keyData.getUid();
        String secretKey = keyData.getSecretKey();
        String secretValue = keyData.getSecretValue();
        boolean hasKey;
        for (KeyData item: list){
            // All three fields must be non-empty and equal, so a local row with an empty uid,
            // secretKey or secretValue never matches and is kept even if the server has the same
            // key. Example: local (u1, k, v) matches server (u1, k, v) but not (u1, k, v2).
            hasKey = !TextUtils.isEmpty(uid) && uid.equals(item.getUid())
                    && !TextUtils.isEmpty(secretKey)&& secretKey.equals(item.getSecretKey())
                    && !TextUtils.isEmpty(secretValue) && secretValue.equals(item.getSecretValue());
            if (hasKey){
                return true;
            }
        }
        return false;
    }

    private void addToLocalDb(KeyData keyData) {
        // Overwrites any id and timestamps the caller set, and flags the row local-only so
        // queryAllSecretKey keeps it through the merge.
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
     * Draws random UUIDs until one has no row in the local database; a repeat is extremely
     * unlikely, so this normally runs once at the cost of one lookup.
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

    @Override
    public void querySyncState() {

        // Start and completed callbacks bracket the request: onQueryCompleted is called before the
        // result on both the success and the error path.
        mView.onQueryStart();

       mSubscription.add(Http.build().queryKeyStorageState(AppContext.getInstance()
                .getCurrentUser().getUserid(), AppContext.getInstance().getCurrentUser().getToken())
               .subscribe(new SimpleSubscriber<KeyData>() {
                   @Override
                   public void onError(Throwable e) {
                       mView.onQueryCompleted();
                       super.onError(e);
                       mView.queryStateFail();
                   }

                   @Override
                   public void onNext(KeyData keyData) {
                       mView.onQueryCompleted();
                       super.onNext(keyData);
                       // A null state ends the query with no success or failure callback.
                       if (keyData == null){
                           return;
                       }
                       mView.queryStateSuccess(keyData.getIsStorage());
                   }
               }));
    }
}
