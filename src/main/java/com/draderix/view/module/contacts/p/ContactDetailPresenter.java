/*
 * Drives a screen that shows one contact and lets the user edit, delete or mail it, switching
 * between view mode and edit mode with the isEditing flag. performDone enters edit mode or, when
 * already editing, validates the input and saves it. performDelete and back check the same flag to
 * choose their action. Validation runs local name checks first, then an asynchronous
 * name-uniqueness query, then the remaining field checks, and only then the update request. Every
 * request subscription goes into one composite that unSubscribe clears.
 */
package com.draderix.view.module.contacts.p;

import android.text.TextUtils;

import com.draderix.view.api.result.HttpException;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.module.contacts.ContactDetailContract;
import com.draderix.view.module.contacts.m.ContactDataModel;

import rx.subscriptions.CompositeSubscription;
import unnamed.DialogUtils;
import rx.functions.Func1;
import rx.Observable;
import unnamed.SimpleSubscriber;
import rx.Subscription;
import unnamed.InputValidator;

public class ContactDetailPresenter implements ContactDetailContract.Presenter {

    private ContactDetailContract.View mView;
    private Contact mContact;
    private CompositeSubscription mSubscription;
    /**
     * Starts false, so the screen opens in view mode; performDone, performDelete, back and start
     * all branch on this flag.
     */
    private boolean isEditing = false;
    /**
     * Kept in a field rather than as a local so that unSubscribe can drop the listener.
     */
    private DialogUtils.EmptyOkCancelListener dialogAdapter;
    private ContactDataModel mDataModel;

    public ContactDetailPresenter(ContactDetailContract.View view, Contact contact) {
        this.mView = view;
        this.mContact = contact;
        this.mView.setPresenter(this);
        this.mSubscription = new CompositeSubscription();
        this.mDataModel = new ContactDataModel();
    }

    @Override
    public void performDone() {
        if (isEditing) {
            checkInput();
        } else {
            isEditing = true;
            mView.setInputEnable(true);
            // Passes the length of the stored name, not of the current input, for example 4 for a
            // four-character name.
            mView.showEditingStatus(mContact.getDisplayName().length());
        }
    }

    private void checkInput() {
        Contact inputContact = mView.getInput();
        String name = inputContact.getDisplayName();
        String mail = inputContact.getEmailAddress();
        String phone = inputContact.getPhone();
        String company = inputContact.getCompanyName();

        // Unchanged input leaves edit mode through back(), which sees no edits and skips both the
        // confirmation and any network call.
        if (!isEdited()) {
            back();
            return;
        }

        if (TextUtils.isEmpty(name)) {
            mView.showAlertMsg("请输入姓名");
        } else if (name.length() > 10 || !InputValidator.isValidName(name)) {
            mView.showAlertMsg("姓名格式错误：1~10个字符（字母、数字、汉字）");
        } else {
            // The email, phone and company checks wait for the uniqueness result, so a duplicate
            // name is reported before any other field error.
            Subscription subscription = isExist(name).subscribe(new SimpleSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean isExist) {
                    if (isExist) {
                        mView.showAlertMsg("该联系人姓名已存在");
                    } else if (TextUtils.isEmpty(mail)) {
                        mView.showAlertMsg("请输入邮箱");
                    } else if (!InputValidator.isValidEmail(mail)) {
                        mView.showAlertMsg("邮箱格式错误");
                    } else if (!TextUtils.isEmpty(phone) && !InputValidator.isValidPhone(phone)) {
                        mView.showAlertMsg("电话号码格式错误");
                    } else if (!TextUtils.isEmpty(company) && (company.length() > 20 || !InputValidator.isValidName(company))) {
                        mView.showAlertMsg("公司格式错误：20个字符以内，仅限字母、数字、汉字");
                    } else {
                        updateContact(name, mail, phone, company);
                    }
                }
            });
            mSubscription.add(subscription);
        }
    }

    private Observable<Boolean> isExist(String newName) {
        // Keeping the stored name returns false at once, so a contact never counts as a duplicate
        // of itself and no query is made.
        if (newName.equals(mContact.getDisplayName())) {
            return Observable.just(false);
        } else {
            return mDataModel.queryContact(newName)
                    .map(new Func1<Contact, Boolean>() {
                        @Override
                        public Boolean call(Contact contact) {
                            // queryContact emitting null means no contact has that name.
                            return contact != null;
                        }
                    });
        }
    }

    private void updateContact(final String name, final String mail, final String phone, final String company) {
        Subscription subscription = mDataModel.updateContact(mContact.getAddrId(), name, mail, phone, company).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                mView.showTip("联系人修改成功");
                // The local contact is changed only after the server confirms, and then it is
                // handed back with true to mark an update.
                mDataModel.saveModifiedContact(mContact, name, mail, phone, company);
                mView.setResult(true, mContact);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors are treated as HttpException so that network failures get a separate
                // message from other failures.
                HttpException httpException = (HttpException) e;
                if (httpException.isNetError()) {
                    mView.showAlertMsg("网络异常，请检查网络");
                } else {
                    mView.showAlertMsg("联系人修改失败");
                }
            }
        });
        mSubscription.add(subscription);
    }

    @Override
    public boolean isEditing() {
        return isEditing;
    }

    @Override
    public void performDelete() {
        if (isEditing) {
            dialogAdapter = new DialogUtils.EmptyOkCancelListener() {
                @Override
                public void onOkClick() {
                    super.onOkClick();
                    deletedContact();
                }
            };
            mView.showConfirmMsg("确认删除该联系人？", dialogAdapter);
        } else {
            mView.sendMail(mContact);
        }
    }

    @Override
    public void back() {
        if (isEditing) {
            if (isEdited()) {
                dialogAdapter = new DialogUtils.EmptyOkCancelListener() {
                    @Override
                    public void onOkClick() {
                        // The view's fields still hold the edits, so discarding them redraws the
                        // stored contact before leaving edit mode.
                        isEditing = false;
                        //展示原始信息
                        mView.showContact(mContact);
                        mView.editToNormal();
                    }
                };
                mView.showConfirmMsg("确定放弃编辑联系人？", dialogAdapter);
            } else {
                isEditing = false;
                mView.editToNormal();
            }
        } else {
            // In view mode there is nothing to discard, so back simply closes the screen.
            mView.close();
        }
    }

    private boolean isEdited() {
        Contact inputContact = mView.getInput();

        // Any single differing field counts as an edit; each input getter must return a non-null
        // string, or equals throws a NullPointerException.
        if (!inputContact.getDisplayName().equals(mContact.getDisplayName())
                || !inputContact.getEmailAddress().equals(mContact.getEmailAddress())
                || !inputContact.getPhone().equals(mContact.getPhone())
                || !inputContact.getCompanyName().equals(mContact.getCompanyName())) {
            return true;
        }
        return false;
    }

    private void deletedContact() {
        Subscription subscription = mDataModel.deleteContact(mContact.getAddrId()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                mView.showTip("联系人删除成功");
                // false tells the caller that the contact was deleted rather than updated.
                mView.setResult(false, mContact);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                HttpException httpException = (HttpException) e;
                if (httpException.isNetError()) {
                    mView.showAlertMsg("网络异常，请检查网络");
                } else {
                    mView.showAlertMsg("联系人删除失败");
                }
            }
        });
        mSubscription.add(subscription);
    }

    @Override
    public void start() {
        //展示数据
        mView.showContact(mContact);
        // Input is enabled according to the current mode, so a restart during editing keeps the
        // fields editable.
        mView.setInputEnable(isEditing);
    }

    @Override
    public void unSubscribe() {
        // clear() cancels pending requests; because mDataModel is then null, the presenter must
        // get no further save or delete calls.
        mSubscription.clear();
        dialogAdapter = null;
        mDataModel = null;
    }
}
