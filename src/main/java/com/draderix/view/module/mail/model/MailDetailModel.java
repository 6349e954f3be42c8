/*
 * Performs mail actions (delete, reject, mark, permanent delete and loading the detail) and
 * returns each as an RxJava Observable. Each public entry point branches on user.is2980(). Those
 * accounts go to the HTTP APIs from Http.build() or JsonAPi.build() with the user's token and the
 * mail's id and folder. Other accounts go through ImapMailUtils using the mail's uid. Deleting
 * also rewrites the folder field of the passed Mail before any result is known: at once for 2980
 * accounts, on subscription for others.
 */
package com.draderix.view.module.mail.model;

import com.draderix.view.api.Http;
import com.draderix.view.api.JsonAPi;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.User;
import com.draderix.view.utils.third.ImapMailUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.DaoManager;
import rx.Observable;

public class MailDetailModel {

    /**
     * Checked through PatchProxy at the start of each method; when it reports isSupported, the
     * method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * isDelete picks the local target folder and is forwarded to the reject call. isBlock adds a
     * reject request, isJust makes that reject the only request, and isBlockAddress becomes the 1
     * or 0 blockAddress argument. Non-2980 accounts ignore all four flags.
     */
    public Observable<String> deleteMail(User user, Mail mail, boolean isDelete, boolean isBlock,
                                           boolean isJust, boolean isBlockAddress) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{user, mail, new Byte(isDelete ? (byte) 1 : (byte) 0), new Byte(isBlock ? (byte) 1 : (byte) 0), new Byte(isJust ? (byte) 1 : (byte) 0), new Byte(isBlockAddress ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2924, new Class[]{User.class, Mail.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        Observable<String> request;
        if (user.is2980()) {
            request = delete2980Mail(user.getToken(), mail, isDelete, isBlock, isJust, isBlockAddress);
        } else {
            request = deleteOtherMail(user, mail);
        }
        return request;
    }

    private Observable<String> delete2980Mail(String token, Mail mail, boolean isDelete, boolean isBlock,
                                                boolean isJust, boolean isBlockAddress) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{token, mail, new Byte(isDelete ? (byte) 1 : (byte) 0), new Byte(isBlock ? (byte) 1 : (byte) 0), new Byte(isJust ? (byte) 1 : (byte) 0), new Byte(isBlockAddress ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2922, new Class[]{String.class, Mail.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        // Read before the field is overwritten below, because every server call in this method is
        // given the folder the mail was in.
        final String src = mail.getFolder();

        // The two target names are fixed strings chosen by isDelete, and they are set on the
        // passed object before any request is built.
        if (isDelete) {//修改本地邮件所在的文件夹，在收信处不显示了
            mail.setFolder("\u5783\u573e\u7bb1");
        } else {
            mail.setFolder("\u5df2\u5220\u9664");
        }
        //不标记拒收时直接删除，标记拒收时先拒收再删除
        Observable<String> source;
        // isBlock false sends only deleteMails. isBlock with isJust sends one rejectMail with type
        // 1. isBlock without isJust sends rejectMail with type 0, plus deleteMails unless isDelete
        // is set.
        if (isBlock) {
            if (isJust) {
                source = rejectMail(token, mail.getMailFromAddr(), isBlockAddress ? 1 : 0, 1, isDelete, src, mail.getMailId());
            } else {
                Observable<String> source1 = rejectMail(token, mail.getMailFromAddr(), isBlockAddress ? 1 : 0, 0, isDelete, src, mail.getMailId());
                if (isDelete) {//标记成垃圾删除的不删除
                    source = source1;
                } else {
                    // zip waits for one item from each request and emits them joined; for example,
                    // ok and done give okdone. An error from either request fails the combined
                    // result.
                    source = Observable.zip(source1, deleteMails(token, mail.getMailId(), src), (s, s2) -> {
                        PatchProxyResult result1 = PatchProxy.proxy(new Object[]{s, s2}, null, changeQuickRedirect, true, 2928, new Class[]{String.class, String.class}, String.class);
                        if (result1.isSupported) {
                            return (String) result1.result;
                        }
                        return s + s2;
                    });
                }
            }
        } else {
            source = deleteMails(token, mail.getMailId(), src);
        }
        return source;
    }

    private Observable<String> deleteOtherMail(User user, final Mail mail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{user, mail}, this, changeQuickRedirect, false, 2923, new Class[]{User.class, Mail.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        //删除除2980用户外的其他邮箱邮件时直接改变邮件所在文件夹为已删除文件夹
        return Observable.just(user).flatMap(user1 -> {
            PatchProxyResult result1 = PatchProxy.proxy(new Object[]{mail, user1}, null, changeQuickRedirect, true, 2927, new Class[]{Mail.class, User.class}, Observable.class);
            if (result1.isSupported) {
                return (Observable) result1.result;
            }
            // Falls back to a fixed folder name when the DAO returns no folder for this user id
            // and the code 3.
            Folder folder = DaoManager.getInstance().findFolder(user1.getUserid(), 3);
            String folderName = folder != null ? folder.getFolderName() : "已删除";
            // desFolder keeps the folder the mail was in before the next line changes it; both
            // names go to moveMails together with the uid.
            String desFolder = mail.getFolder();
            mail.setFolder(folderName);
            return ImapMailUtils.moveMails(new long[]{mail.getUid().intValue()}, desFolder, folderName, user1);
        });
    }

    /**
     * Passes straight through to the HTTP API; delete2980Mail calls it with type 1 when isJust is
     * set and with type 0 otherwise.
     */
    public Observable<String> rejectMail(String token, String addr, int blockAddress, int type, boolean isDelete, String folder, String mailId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{token, addr, new Integer(blockAddress), new Integer(type), new Byte(isDelete ? (byte) 1 : (byte) 0), folder, mailId}, this, changeQuickRedirect, false, 2921, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, String.class, String.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        return Http.build().rejectMail(token, addr, blockAddress, type, isDelete, folder, mailId);
    }


    /**
     * Passes straight through; delete2980Mail gives mailCurFolder the folder it read before its
     * local rewrite.
     */
    public Observable<String> deleteMails(String token, String id, String mailCurFolder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{token, id, mailCurFolder}, this, changeQuickRedirect, false, 2920, new Class[]{String.class, String.class, String.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        return Http.build().deleteMails(token, id, mailCurFolder);
    }

    /**
     * Permanent delete reuses the mark path with type 10; for 2980 accounts, value and toField are
     * sent as empty strings.
     */
    public Observable<String> deleteMailCompletely(User user, Mail data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{user, data}, this, changeQuickRedirect, false, 2919, new Class[]{User.class, Mail.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        Observable<String> result;
        if (user.is2980()) {
            result = mark2980Mails(user.getToken(), 10, "", data.getFolder(), data.getMailId(), "");
        } else {
            result = markOtherMails(10, new long[]{data.getUid().intValue()}, data.getFolder(), user);
        }
        return result;
    }


    /**
     * type passes unchanged to whichever backend the account uses, while value and toField reach
     * only the 2980 HTTP call and are dropped for IMAP accounts.
     */
    public Observable<String> markMails(User user, Mail selectedItem, int type, String value, String toField) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{user, selectedItem, new Integer(type), value, toField}, this, changeQuickRedirect, false, 2926, new Class[]{User.class, Mail.class, Integer.TYPE, String.class, String.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        Observable<String> result;
        if (user.is2980()) {
            result = mark2980Mails(user.getToken(), type, value, selectedItem.getFolder(), selectedItem.getMailId(), toField);
        } else {
            result = markOtherMails(type, new long[]{selectedItem.getUid().intValue()}, selectedItem.getFolder(), user);
        }
        return result;
    }

    /**
     * IMAP path: ImapMailUtils.operateMails applies type to the listed uids within folder.
     */
    public Observable<String> markOtherMails(int type, long[] ids, String folder, User user) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type), ids, folder, user}, this, changeQuickRedirect, false, 2918, new Class[]{Integer.TYPE, long[].class, String.class, User.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        return ImapMailUtils.operateMails(type, ids, folder, user);
    }

    public Observable<String> mark2980Mails(String token, int type, String value, String mailCurFolder, String mailId, String toField) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{token, new Integer(type), value, mailCurFolder, mailId, toField}, this, changeQuickRedirect, false, 2917, new Class[]{String.class, Integer.TYPE, String.class, String.class, String.class, String.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        return Http.build().markMails(token, type, value, mailCurFolder, mailId, toField);
    }

    /**
     * 2980 accounts read the mail through JsonAPi with token, user id, mail id and folder, and
     * others load it over IMAP from the Mail object; both paths yield the same TypeResult wrapper.
     */
    public Observable<TypeResult<MailDetail>> getMailDetail(User user, Mail data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{user, data}, this, changeQuickRedirect, false, 2925, new Class[]{User.class, Mail.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        Observable<TypeResult<MailDetail>> result;
        if (user.is2980()) {
            result = JsonAPi.build().readMail(user.getToken(), user.getUserid(), data.getMailId(), data.getFolder());
        } else {
            result = ImapMailUtils.loadMailDetail(user, data);
        }
        return result;
    }


}
