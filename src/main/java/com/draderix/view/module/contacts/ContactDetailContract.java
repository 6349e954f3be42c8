/*
 * Defines the view and presenter interfaces for the contact detail screen. The presenter handles
 * done, delete, back and whether editing is active. The view supplies the entered Contact, shows a
 * contact, toggles input and editing status, shows tips, alerts and confirm dialogs, sends mail,
 * and reports a result with the contact before closing.
 */
package com.draderix.view.module.contacts;

import com.draderix.view.model.dao.Contact;

import unnamed.BasePresenter;
import unnamed.BaseView;
import unnamed.DialogUtils;

public class ContactDetailContract {

    public interface View extends BaseView<Presenter> {


        /**
         * 获取输入的联系人信息
         */
        Contact getInput();

        void showContact(Contact contact);

        void editToNormal();

        void showTip(String res);

        void showConfirmMsg(String res, DialogUtils.EmptyOkCancelListener listener);

        void setInputEnable(boolean enable);

        void close();

        void showEditingStatus(int status);

        void sendMail(Contact contact);

        void setResult(boolean res, Contact contact);

        void showAlertMsg(String res);
    }


    public interface Presenter extends BasePresenter {
        void performDone();

        void performDelete();

        boolean isEditing();

        void back();
    }
}
