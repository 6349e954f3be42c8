/*
 * Contract pairing an account screen with its presenter: the presenter lists, switches, removes
 * and exits accounts, and the view is told the outcome through setAccounts, the switch start and
 * completion calls, switchSuccessful or toLoginVerify, and showErrorMsg.
 */
package com.draderix.view.module.mine;

import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.UserInfo;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface ManageAccountContract {
    interface View extends BaseView<Presenter> {

        void quit();

        void setAccounts(List<User> accounts);

        void onSwitchStart();

        void onSwitchCompleted();

        void switchSuccessful(UserInfo userInfo);
        void toLoginVerify(User user);

        void exitCurrentAccount();

        void removeNonCurrentAccountSuccessful();

        void showErrorMsg(String errorMsg);

        void loginFailedAfterRemoveAccount(User removedUser);
    }

    interface Presenter extends BasePresenter {
        void getAllAccounts();
        void switchAccount(User user);
        void removeAccount(User user);
        void exitCurrentAccount();
    }
}
