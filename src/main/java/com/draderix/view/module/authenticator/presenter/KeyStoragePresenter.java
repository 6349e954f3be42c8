/*
 * Presenter for the authenticator's server key-storage switch: it asks the server whether storage
 * is on, changes that state, and then either uploads the locally stored keys or removes the server
 * copies. Every request reads the user id and token from the current user in AppContext. Every
 * subscription goes into one CompositeSubscription, which unSubscribe clears. start is empty, so
 * the stored state is fetched only when the view calls queryState.
 */
package com.draderix.view.module.authenticator.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.module.authenticator.KeyStorageContract;

import java.util.List;

import unnamed.AppLogger;
import rx.subscriptions.CompositeSubscription;
import unnamed.DaoManager;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import unnamed.SimpleSubscriber;

public class KeyStoragePresenter implements KeyStorageContract.Presenter {

    /**
     * Holds every pending request so that unSubscribe can cancel them together; clear() leaves the
     * composite usable for later adds.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private KeyStorageContract.View mView;

    public KeyStoragePresenter(KeyStorageContract.View mView) {
        this.mView = mView;
        // Registers with the view right away, so the view already holds this presenter when it
        // first calls in.
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    /**
     * uid and state are final because the anonymous subscriber below reads state inside onNext.
     */
    @Override
    public void modifyState(final String uid, final int state) {
        // Sends the user id and new state with the current user's token. A false reply and an error
        // both show the same failure text.
        mSubscription.add(Http.build().modifyKeyStorageState(uid,state,AppContext.getInstance().getCurrentUser().getToken()).
                subscribe(new SimpleSubscriber<Boolean>(){
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        AppLogger.debug2("111sss", "onNext: "+t.getMessage());
                        // On a failed request modifySuccess is never called, so the view keeps its
                        // previous state.
                        mView.showError("修改失败");
                    }

                    @Override
                    public void onNext(Boolean success) {
                        super.onNext(success);
                        AppLogger.debug2("111sss", "onNext: "+success);
                        if(success){
                            // The view is told of success before the follow-up upload or delete
                            // runs, so a later failure there shows up only through that request's
                            // own showError.
                            mView.modifySuccess();
                            // After the server confirms the change, state 1 uploads the local keys
                            // and state 0 deletes the keys kept on the server.
                            if(state==1){
                                // Any value other than 1, not only 0, takes the delete branch.
                                submitLocalData();
                            }else {
                                deleteNetData();
                            }
                        }else {
                            mView.showError("修改失败");
                        }
                    }
                })
        );
    }

    /**
     * 删除服务器上该用户的全部密钥数据
     */
    private void deleteNetData(){
        // Uses the logged-in user's id, not the uid passed to modifyState.
        String uid = AppContext.getInstance().getCurrentUser().getUserid();
        String token = AppContext.getInstance().getCurrentUser().getToken();

        mSubscription.add(Http.build().deleteAllKeyByUid(uid,token).
                subscribe(new SimpleSubscriber<Boolean>(){
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Only a request error reaches the view here; a reply of either value is
                        // not shown to the user.
                        mView.showError("修改失败");
                    }

                    @Override
                    public void onNext(Boolean success) {
                        super.onNext(success);
                        if(success){

                        }
                    }
                })
        );
    }

    private void submitLocalData(){
        String uid = AppContext.getInstance().getCurrentUser().getUserid();
        String token = AppContext.getInstance().getCurrentUser().getToken();

        // An empty list still uploads, with secretArray holding an empty array.
        List<KeyData> list = DaoManager.getInstance().findKeyDataByUid(uid);
        JsonArray jsonArray = new JsonArray();
        for(KeyData keyData :  list){
            JsonObject jsonObjectLevel1 = new JsonObject();
            jsonObjectLevel1.addProperty("secretKey", keyData.getSecretKey());
            jsonObjectLevel1.addProperty("secretValue", keyData.getSecretValue());
            jsonArray.add(jsonObjectLevel1);
        }
        Gson gson = new Gson();
        // The array is turned into a string first, so the server receives it as a JSON string
        // value inside the root object, e.g. "secretArray":"[{\"secretKey\":...}]", not as a
        // nested array.
        String secretArrayJson = gson.toJson(jsonArray);

        // only the number of entries is logged, never the secrets themselves
        AppLogger.debug2("AuthenticatorListPresen", "submitLocalData: "+jsonArray.size());

        JsonObject rootObjectLevel1 = new JsonObject();
        rootObjectLevel1.addProperty("uid", uid);
        rootObjectLevel1.addProperty("token", token);
        rootObjectLevel1.addProperty("secretArray", secretArrayJson);

        // Unlike the other calls, uid and token travel inside the JSON body rather than as
        // separate request arguments.
        RequestBody loginRequestJsonData = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), rootObjectLevel1.toString());

        mSubscription.add(Http.build().submitLocalData(loginRequestJsonData).
                subscribe(new SimpleSubscriber<Boolean>(){
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        AppLogger.debug2("AuthenticatorListPresen", "onError2222: "+t.getMessage());
                        mView.showError("修改失败");
                    }

                    @Override
                    public void onNext(Boolean success) {
                        super.onNext(success);
                        // A successful upload is only logged; the view gets no callback.
                        AppLogger.debug2("AuthenticatorListPresen", "successs: "+success);
                    }
                })
        );
    }

    @Override
    public void queryState() {
        // The server's reply carries the storage flag in a KeyData, and its isStorage value is
        // handed to the view.
        mSubscription.add(Http.build().queryKeyStorageState(AppContext.getInstance().getCurrentUser().getUserid()
                ,AppContext.getInstance().getCurrentUser().getToken()).
                subscribe(new SimpleSubscriber<KeyData>(){
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        AppLogger.debug2("111sss", "onNext: "+t.getMessage());
                        // Errors here reach the view with an empty message.
                        mView.showError("");
                    }

                    @Override
                    public void onNext(KeyData keyData) {
                        super.onNext(keyData);
                        AppLogger.debug2("111sss", "onNext: "+keyData.getIsStorage());
                        mView.querySuccess(keyData.getIsStorage());
                    }
                })
        );
    }

    @Override
    public void unSubscribe() {
        // Cancels the requests still in flight, so no callback reaches the view after it stops.
        mSubscription.clear();
    }

}
