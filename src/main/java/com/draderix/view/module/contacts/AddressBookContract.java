/*
 * Defines the view and presenter interfaces for the address-book screen. The presenter reports
 * whether the contact list is active, switches into search and runs queries on the typed text. The
 * view toggles and clears the search UI, shows contact and group results through separate
 * callbacks and can show a decrypt view.
 */
package com.draderix.view.module.contacts;

import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public class AddressBookContract {
    public interface View extends BaseView<Presenter> {

        void showDecryptView();

        /**
         * 显示/隐藏搜索界面
         * @param isList 是否为列表
         */
        void showSearchView(boolean isList);

        /**
         * 清除搜索界面
         */
        void clearSearchView(int type);

        void showContactSearchResult(List<Contact> contacts);

        void showGroupSearchResult(List<ReceiveGroup> groups);
    }

    public interface Presenter extends BasePresenter {

        /**
         * 是否为联系人界面
         */
        boolean isContact();

        /**
         * 从联系人界面点击搜索，隐藏tab，显示search fragment
         */
        void changeToSearch();

        /**
         * 搜索
         */
        void search(CharSequence newText);

        void setListType(int type);
    }

}
