/*
 * Defines the view and presenter interfaces for the contact and group list. The presenter handles
 * creating and updating contacts and groups, refreshing, and switching list type. The view builds
 * adapters, swaps between contacts and groups with sidebar sections, reports load start and
 * finish, and shows no-data or no-network states. The element type of getData is chosen by the
 * caller, so it must match what the presenter holds for the current list (contacts or groups), or
 * reading the elements fails with a ClassCastException.
 */
package com.draderix.view.module.contacts;

import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public class AddressListContract {
    public interface View extends BaseView<Presenter> {
        /**
         *
         * ui初始化
         */
        void initAdapter(boolean isContact,List<Contact> contacts,List<ReceiveGroup> groups);

        /**
         * 更新联系人/群组view
         */
        void updateView(boolean isContact);

        /**
         * 从联系人到群组
         */
        void showGroups(List<ReceiveGroup> groups, List<String> sections, int category);

        // 显示联系人列表，并设置SideBar数据，切换时使用
        void showContacts(List<Contact> contacts, List<String> sections);

        // 更新联系人表，重置SideBar数据
        void reloadSidebar(List<String> sections, int newCount);

        // 显示网络不可用
        void showNoNetView(int errorType);

        void onLoadStart();

        boolean onLoadFinish();

        // 设置无联系人视图是否显示，显示文本是联系人或群组区分
        void setNoDataViewVisible(boolean isShow, boolean isContact, int category, boolean isNoNet);
    }

    public interface Presenter extends BasePresenter {

        // 创建联系人，调用详情界面
        void addContact(Contact contact);

        void updateContact(int position,boolean add,Contact contact);

        /**
         * 创建准备发送群组
         */
        void addGroup(ReceiveGroup group);

        void updateGroup(List<ReceiveGroup> data, int category, ReceiveGroup group, boolean send);

        boolean isContact();

        void refresh();

        void setListType(int ListType);

        <T> List<T> getData();

        List<String> getSections();
    }

}
