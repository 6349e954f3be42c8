/*
 * Wraps the calls behind the spam-refusal settings. Spam rules are fetched and deleted through
 * Http with the current user's token. A recent-contacts list is built from the first page of
 * received mail. Each method reads the current user from AppContext when called, so a user must be
 * signed in. The contacts list is derived by mapping the mail observable into unique senders,
 * leaving out the user's own address.
 */
package com.draderix.view.module.setting.model;

import com.draderix.view.api.Http;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.utils.third.ImapMailUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppLogger;
import rx.functions.Func1;
import rx.Observable;

/**
 * 垃圾拒收
 * */
public class SpamRefuseModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * ruleType selects which rule list the server returns, and it is passed through unchanged.
     */
    public Observable<SpamRules> getSpamRules(int ruleType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(ruleType)}, this, changeQuickRedirect, false, 4974, new Class[]{Integer.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        return Http.build().getSpamRules( AppContext.getInstance().getCurrentUser().getToken(),
                ruleType);
    }

    /**
     * Only the rule's rid is sent. The rule must be non-null, but its expression is not used.
     */
    public Observable<String> deleteSpam( int ruleType, SpamRule rule ) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(ruleType), rule}, this, changeQuickRedirect, false, 4975, new Class[]{Integer.TYPE, SpamRule.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        return Http.build().delSpamRule( AppContext.getInstance().getCurrentUser().getToken(), ruleType, rule.getRid() );
    }


    /**
     * isIdle is forwarded only to the HTTP mail-list call, and the IMAP path ignores it.
     */
    public Observable<List<Contact>> getRecentContacts(boolean isIdle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isIdle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4976, new Class[]{Boolean.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        User user = AppContext.getInstance().getCurrentUser();
        AppLogger.error2("user", user.getMailAddress());
        Observable<TypeResult<List<Mail>>> observable;
        // Users for whom is2980 is true load mail over HTTP, and all others load it through
        // ImapMailUtils.
        if ( user.is2980() ) {
            observable = Http.build().getMailList( user.getToken() , "Inbox" , "0" , 0 , 1 ,isIdle,0);
        } else {
            observable = ImapMailUtils.loadMails( 0 , "Index" , 1 );
        }
        return observable
                .map(new Func1<TypeResult<List<Mail>>, List<Contact>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public List<Contact> call(TypeResult<List<Mail>> result) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4977, new Class[]{TypeResult.class}, List.class);
                        if (proxyResult.isSupported) {
                            return (List) proxyResult.result;
                        }
                        // Builds contacts in order of first appearance. For example, senders a, b,
                        // a, self yield [a, b].
                        List<Contact> contactList = new ArrayList<>();
                        //去重用
                        Set<String> addresses = new HashSet<>();
                        //把自己的邮箱地址加入进去，确保不加自己
                        addresses.add(user.getMailAddress());
                        // result.result must be non-null, or the loop throws.
                        for ( Mail m : result.result ) {
                            // Set.add returns false for an address already seen, which is how
                            // duplicates and the user's own address are skipped. Each contact's
                            // display name comes from that sender's first mail.
                            if ( addresses.add(m.getMailFromAddr()) ) {
                                AppLogger.error2("mail", m.getMailFromAddr());
                                Contact c = new Contact();
                                c.setEmailAddress(m.getMailFromAddr());
                                c.setDisplayName(m.getMailFromName());
                                contactList.add(c);
                            }
                        }
                        return contactList;
                    }
                });
    }

}
