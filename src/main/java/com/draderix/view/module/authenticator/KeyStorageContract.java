/*
 * Pairs the key storage screen with its presenter, which queries or changes a per-user state and
 * reports the result back.
 */
package com.draderix.view.module.authenticator;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface KeyStorageContract {

  interface View extends BaseView<Presenter>{

    void querySuccess(int i);

    void showError(String tip);

    void modifySuccess();

  }

  interface Presenter extends BasePresenter{

    void modifyState(String user_id,int state);

    void queryState();
  }
}
