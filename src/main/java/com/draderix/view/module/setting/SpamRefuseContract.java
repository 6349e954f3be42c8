package com.draderix.view.module.setting;

import com.draderix.view.model.dao.Contact;
import com.draderix.view.module.setting.activity.SpamRuleFragment;
import com.draderix.view.module.setting.model.SpamRule;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

/**
 * Groups the spam-rule View (SpamRuleFragment, SpamRecentContactChooseActivity) and its
 * Presenter (SpamRefusePresenter). The presenter keeps the rule, search and contact lists; the
 * views show them.
 */
public interface SpamRefuseContract {
    interface View extends BaseView<Presenter> {

        void updateListData();

        void reloadSideBar(List<String> letters);

        /**
         * @param isExist true when a delete failed, false when the list could not be loaded
         */
        void showErrorView(boolean isExist);

        void showNoDataView(boolean show);

        void removeDeletedSpam(List<SpamRule> spamRules, int position);
    }

    interface Presenter extends BasePresenter {

        void getSpamRules(SpamRuleFragment fragment, int roleCode);

        void deleteSpam(SpamRuleFragment fragment, int roleCode, SpamRule spamRule, int position);

        void getRecentContacts(boolean force);

        List<SpamRule> getSpamRulesList();

        List<SpamRule> getSearchList();

        List<Contact> getContactList();

        void updateSearchList(CharSequence s);
    }
}
