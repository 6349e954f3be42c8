/*
 * Pairs the key entry screen with its presenter, which adds or updates one KeyData and reports
 * success or an error.
 */
package com.draderix.view.module.authenticator;

import com.draderix.view.model.dao.KeyData;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface EnterKeyContract {

  interface View extends BaseView<Presenter> {

    void addOrUpdateSuccess();

    void showError(String tip);

  }

  interface Presenter extends BasePresenter {

    void addSecret(KeyData key);

    void updateSecret(KeyData key);

  }
}
