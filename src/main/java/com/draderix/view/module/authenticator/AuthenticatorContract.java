/*
 * Pairs the view and presenter of the authenticator key list. The presenter queries, adds and
 * deletes keys and checks the sync state, and the view receives each outcome through a matching
 * success or failure callback.
 */
package com.draderix.view.module.authenticator;

import com.draderix.view.model.dao.KeyData;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface AuthenticatorContract {

  interface View extends BaseView<Presenter>{

    void onQueryStart();

    void queryFail();

    void delSuccess(KeyData keyData);

    void addSuccess(KeyData keyData);

    void updateLocalKey(List<KeyData> keyData);

    void queryStateFail();

    void queryStateSuccess(int stage);

    void onQueryCompleted();

    void showError(String tip);

  }

  interface Presenter extends BasePresenter{

    void queryAllSecretKey();

    void deleteSecret(KeyData secret);

    void addSecret(KeyData keyData);

    void querySyncState();
  }
}
