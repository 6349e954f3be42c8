/*
 * Shows a saved recipient group (a name plus to, CC and BCC address strings) and lets the user
 * switch into edit mode to rename it, change its recipients, save it, save a copy as a new group,
 * or delete it. bindData reads the group from the intent, parses its address strings into
 * DisplayMail lists and fills three chip input views. The onClick dispatcher toggles isEditing,
 * which setInputEnable and editToNormal read to unlock or lock the inputs. checkInput validates
 * edits and sends them through addGroup or updateGroup, which save the server result to the local
 * DAO on an IO thread before returning to the main thread; deleteGroup only calls the server.
 * Outcomes go back to the caller through setResult on the launching intent, including any groups
 * created by saving copies.
 */
package com.draderix.view.module.contacts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.send.GroupMailActivity;
import com.draderix.view.view.ClearEditText;
import com.draderix.view.view.HeadStrokeImageView;
import com.draderix.view.view.chipTextView.ChipsMultiAutoCompleteTextview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.TitleBarActivity2;
import rx.functions.Action1;
import unnamed.SimpleSubscriber;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.StringMap;
import rx.functions.Func1;
import unnamed.PinyinUtil2;
import unnamed.ContactChipUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.schedulers.Schedulers;
import unnamed.InputValidator;

/**
 * 收件组查看
 */
public class GroupDetailActivity extends TitleBarActivity2 {
    /**
     * Edit-mode flag. It decides which inputs are enabled, whether swipe-back is allowed, whether
     * touches reveal the add buttons, and what the title-bar buttons do in onClick. It must be set
     * before setInputEnable is called, since that method only reads it.
     */
    private boolean isEditing = false;

    private List<ReceiveGroup> newGroups;   // 从该收件组复制新建的收件组
    /**
     * Contact list from the launching intent. getDisplayMails uses it to resolve display names,
     * and the chip views use it for autocomplete, so it must be assigned before the address
     * strings are parsed.
     */
    private List<Contact> contacts;
    /**
     * Parsed from the group's stored address strings in bindData and never changed by editing, so
     * these lists describe the saved state. initContent re-renders them when edits are discarded,
     * and editToNormal checks their sizes to pick placeholder titles.
     */
    private List<DisplayMail> receiptList;
    private List<DisplayMail> ccList;
    private List<DisplayMail> bccList;
    /**
     * Trimmed name captured from the name field by checkInput or isEdited. addGroup and
     * updateGroup read this field rather than the view, so one of those two must run first.
     */
    private String gname;
    private ReceiveGroup group;

    AppCompatTextView mTvDelGroup;
    LinearLayout mLlDeleteGroup;
    HeadStrokeImageView mIvAvatar;
    ClearEditText mEtGroupName;
    AppCompatTextView mTvWriteMail;
    private ChipsMultiAutoCompleteTextview receiptCt;
    private ChipsMultiAutoCompleteTextview ccCt;
    private ChipsMultiAutoCompleteTextview bccCt;
    private ImageView addReceiptIv;
    private ImageView addCCIv;
    private ImageView addBCCIv;

    @Override
    public void onBackPressed() {
        ((View) leftTv.getParent()).performClick();
    }

    @Override
    public boolean isSwipeBackEnable() {
        // Swipe-back is blocked while editing, so a swipe cannot close the screen with edits in
        // progress.
        return !isEditing;
    }

    @Override
    public void bindData() {
        super.bindData();

        group = (ReceiveGroup) getIntent().getSerializableExtra("group");
        // Without a group there is nothing to show, and later steps dereference it, so the screen
        // closes at once.
        if (group == null) {
            finish();
            return;
        }

        // initContent runs before the address lists below exist. It still works because its posted
        // runnable reads receiptList, ccList and bccList only when it fires, after this method has
        // assigned them.
        initContent();

        setInputEnable();

        // A missing extra falls back to an empty list so getDisplayMails can iterate it; with no
        // contacts, every address gets a name derived from the address itself.
        contacts = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");
        if (contacts == null)
            contacts = new ArrayList<>();

        receiptList = getDisplayMails(group.getToAddress());
        ccList = getDisplayMails(group.getCcAddress());
        bccList = getDisplayMails(group.getBccAddress());
        receiptCt.setAllData(contacts);
        ccCt.setAllData(contacts);
        bccCt.setAllData(contacts);
        setAutoAdapter(contacts);

        // Placeholder titles appear only for empty roles in view mode. The edit branch of onClick
        // clears them, and editToNormal restores them.
        if (receiptList == null || receiptList.size() == 0)
            receiptCt.setTitleStr("暂未选择收件人", 2);
        if (ccList == null || ccList.size() == 0)
            ccCt.setTitleStr("暂未选择抄送人", 2);
        if (bccList == null || bccList.size() == 0)
            bccCt.setTitleStr("暂未选择密送人", 2);
    }

    private List<DisplayMail> getDisplayMails(String allAddress) {
        allAddress = allAddress.replace(',', ';');
        String[] addresses = allAddress.split(";");
        List<DisplayMail> mails = new ArrayList<>();
        for (String mail : addresses) {
            boolean isIn = false;
            if (!TextUtils.isEmpty(mail)) {
                DisplayMail displayMail = new DisplayMail();
                for (Contact contact : contacts) {
                    if (contact.getEmailAddress().trim().equals(mail.trim())) {
                        displayMail.setDisplayName(contact.getDisplayName());
                        displayMail.setEmailAddress(mail.trim());
                        mails.add(displayMail);
                        isIn = true;
                        break;
                    }
                }
                // Reached when no contact's email matched, which includes the case where contacts
                // is empty.
                if (!isIn) {
                    if (mail.contains("@")) {
                        displayMail.setDisplayName(mail.trim().substring(0, mail.trim().indexOf("@")));
                        displayMail.setEmailAddress(mail.trim());
                        mails.add(displayMail);
                    } else {
                        displayMail.setDisplayName(mail.trim());
                        displayMail.setEmailAddress(mail.trim());
                        mails.add(displayMail);
                    }
                }
            }
        }

        return mails;
    }

    /**
     * Restores the name field and, after a short post, the three chip views from the saved lists.
     * It is called from bindData and when the user confirms discarding edits, so it always shows
     * the saved group rather than the edited state.
     */
    private void initContent() {
        mEtGroupName.setText(group.getGroupName());
        // Puts the cursor after the last character of the name.
        mEtGroupName.setSelection(group.getGroupName().length());

        // 内容写入有延迟
        receiptCt.postDelayed(new Runnable() {
            @Override
            public void run() {
                receiptCt.setDisplayMails(receiptList);
                ccCt.setDisplayMails(ccList);
                bccCt.setDisplayMails(bccList);
            }
        }, 10);
    }

    @Override
    public void findView() {
        super.findView();
        // Add buttons and chip views pair up by role: c6 with c5 for recipients, c4 with c3 for
        // CC, and c2 with c1 for BCC. The request codes in onClick and the result handling in
        // onActivityResult rely on this pairing.
        addReceiptIv = findViewById(R.id.c6);
        addBCCIv = findViewById(R.id.c2);
        addCCIv = findViewById(R.id.c4);
        receiptCt = findViewById(R.id.c5);
        ccCt = findViewById(R.id.c3);
        bccCt = findViewById(R.id.c1);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setListener() {
        super.setListener();
        mTvWriteMail.setOnClickListener(this);
        addBCCIv.setOnClickListener(this);
        addReceiptIv.setOnClickListener(this);
        addCCIv.setOnClickListener(this);
        // All four touch listeners return false, so the views still handle the touch normally.
        // While editing they only change which add button is visible: touching the name hides all
        // three, and touching a chip view shows only its own add button.
        mEtGroupName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isEditing)
                    setAddBtnVisible(null);
                return false;
            }
        });
        receiptCt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isEditing)
                    setAddBtnVisible(addReceiptIv);
                return false;
            }
        });
        ccCt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isEditing)
                    setAddBtnVisible(addCCIv);
                return false;
            }
        });
        bccCt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isEditing)
                    setAddBtnVisible(addBCCIv);
                return false;
            }
        });
        mTvDelGroup.setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        // Sets the view-mode title and buttons; editToNormal calls this again to undo the
        // edit-mode labels set in onClick.
        setTitle(R.string.ma);
        setLeftImageVisible(true);
        setRightText(R.string.j6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result bundle is expected to hold to, CC and BCC contact lists plus the picked
        // "contacts". The picked contacts are appended to the role matching the request code, then
        // all three chip views are rewritten from the lists. Example: request 260 with two picked
        // contacts appends both to the CC list only.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra("data");
            List<Contact> ensureToList = new ArrayList<>();
            List<Contact> ensureCCList = new ArrayList<>();
            List<Contact> ensureBCCList = new ArrayList<>();
            ensureToList.addAll((ArrayList<Contact>) bundle.getSerializable("toContacts"));
            ensureCCList.addAll((ArrayList<Contact>) bundle.getSerializable("ccContacts"));
            ensureBCCList.addAll((ArrayList<Contact>) bundle.getSerializable("bccContacts"));
            switch (requestCode) {
                case 259://（添加联系人）收件人
                    ensureToList.addAll((ArrayList<Contact>) bundle.getSerializable("contacts"));
                    break;
                case 260://（添加联系人）抄送人
                    ensureCCList.addAll((ArrayList<Contact>) bundle.getSerializable("contacts"));
                    break;
                case 261://（添加联系人）密送人
                    ensureBCCList.addAll((ArrayList<Contact>) bundle.getSerializable("contacts"));
                    break;
            }
            ContactChipUtil.setChipContacts(ensureToList, receiptCt);
            ContactChipUtil.setChipContacts(ensureCCList, ccCt);
            ContactChipUtil.setChipContacts(ensureBCCList, bccCt);
        }

    }

    @Override
    public void onClick(View v) {
        // Clears chip selection before any click is handled.
        setUnfocus();
        switch (v.getId()) {
            case R.id.rt:
                // In edit mode this either asks before discarding changes, but only when isEdited
                // finds a difference, or returns straight to view mode. In view mode it closes the
                // screen, first reporting any groups created by saving copies so the caller
                // receives them.
                if (isEditing) {
                    if (isEdited()) {
                        DialogUtils.showAlertWithListener(this, "提示", "确定放弃编辑收件组？", new DialogUtils.EmptyOkCancelListener() {
                            @Override
                            public void onOkClick() {
                                // initContent puts the saved values back before editToNormal locks
                                // the inputs, so the discarded edits do not stay visible.
                                initContent();
                                editToNormal();
                            }
                        });
                    } else
                        editToNormal();
                } else {
                    if (newGroups != null && newGroups.size() > 0)
                        setResult(true);
                    finish();
                }
                break;
            case R.id.zj:   // 编辑
                // The same button toggles: the first tap enters edit mode, and a tap while editing
                // saves through checkInput(true).
                if (isEditing) {
                    checkInput(true);    // 修改
                    return;
                }
                isEditing = true;
                setInputEnable();
                setLeftText(R.string.ew);
                setLeftImageVisible(false);
                setTitle("编辑收件组");
                mTvWriteMail.setText("另存为新收件组");
                mLlDeleteGroup.setVisibility(View.VISIBLE);
                setRightText(R.string.gp);
                mEtGroupName.setFocusable(true);
                mEtGroupName.setFocusableInTouchMode(true);
                mEtGroupName.requestFocus();
                mTvDelGroup.setVisibility(View.VISIBLE);
                // Placeholder titles are cleared while editing, so the chip views carry no hint
                // text during input.
                if (ccCt.getTitleStrLen() != 0)
                    ccCt.setTitleStr("", 2);
                if (receiptCt.getTitleStrLen() != 0)
                    receiptCt.setTitleStr("", 2);
                if (bccCt.getTitleStrLen() != 0)
                    bccCt.setTitleStr("", 2);

                break;
            case R.id.a71:  // 删除收件组
                DialogUtils.showAlertWithListener(this, "提示", "确认删除该收件组？", new DialogUtils.EmptyOkCancelListener() {
                    @Override
                    public void onOkClick() {
                        super.onOkClick();
                        // deleteGroup runs only after the user confirms.
                        deleteGroup();
                    }
                });
                break;
            case R.id.a9f:   // 另存为收件组
                // While editing, this button saves a copy as a new group, and the name must differ
                // from the saved name. Otherwise it starts mail composition: the saved addresses
                // are stored as a pending value under PendingKey.GROUP_TO_WRITE before
                // GroupMailActivity starts.
                if (isEditing) {
                    if (mEtGroupName.getText().toString().equals(group.getGroupName())) {
                        DialogUtils.showAlert(this, "请修改收件组名");
                    } else
                        checkInput(false);    // 添加
                    return;
                }
                AppContext.getInstance().putPending(PendingKey.GROUP_TO_WRITE, getContactMap());
                GroupMailActivity.startToMe(this);
                break;
            case R.id.c6:   //（选择联系人）收件人
                // Request codes 259, 260 and 261 choose which list onActivityResult appends the
                // picked contacts to.
                ChooseContactActivity.startToMe(this, 259);
                break;
            case R.id.c4:   //（选择联系人）抄送人
                ChooseContactActivity.startToMe(this, 260);
                break;
            case R.id.c2:   //（选择联系人）密送人
                ChooseContactActivity.startToMe(this, 261);
                break;
        }
    }


    /**
     * Creates a new group on the server from gname and the given addresses, passing "0" and an
     * empty id where updateGroup passes "1" and the existing id. On an IO thread, the response's
     * "gid" and "head" values plus a pinyin spelling and abbreviation of gname build a
     * ReceiveGroup, which is saved locally. On the main thread the group is added to newGroups,
     * which setResult later passes back. The subscription ends at the activity's destroy event.
     */
    private void addGroup(String toContacts, String ccContacts, String bccContacts) {
        final User user = AppContext.getInstance().getCurrentUser();
        final DialogFragment dialog = DialogUtils.showSimpleTip(this, "正在添加...");
        Http.build().addGroup(user.getToken(), gname, toContacts, ccContacts, bccContacts, "0", "")
                .observeOn(Schedulers.io())
                .map(new Func1<StringMap<String, String>, ReceiveGroup>() {
                    @Override
                    public ReceiveGroup call(StringMap<String, String> map) {
                        String gid = map.get("gid");
                        StringBuilder abbr = new StringBuilder();
                        // toPinyin returns the spelling and writes the abbreviation into abbr.
                        String pinyin = PinyinUtil2.toPinyin(
                                gname, abbr);

                        // The creation time is stored as the current epoch milliseconds converted
                        // to a string.
                        ReceiveGroup group = new ReceiveGroup(gid, user.getUserid(), user.getAccount(), gname, toContacts, ccContacts, map.get("head"), bccContacts, System.currentTimeMillis() + "", pinyin, abbr.toString());
                        DaoManager.getInstance().saveReceiveGroup(group);
                        return group;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<ReceiveGroup>(true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (dialog != null)
                            dialog.dismiss();
                        // Server errors show their own message; any other error shows a generic
                        // failure text.
                        if (e instanceof HttpException)
                            DialogUtils.showAlertMessage(GroupDetailActivity.this, "提示", e.getMessage());
                        else
                            DialogUtils.showAlertMessage(GroupDetailActivity.this, "提示", "收件组添加失败");
                    }

                    @Override
                    public void onNext(ReceiveGroup group) {
                        if (dialog != null)
                            dialog.dismiss();
                        if (newGroups == null)
                            newGroups = new ArrayList<>();
                        newGroups.add(group);
                        DialogUtils.showTipCancelable(GroupDetailActivity.this, "收件组添加成功", false);
                    }
                });
    }

    /**
     * Deletes the group on the server by its id, with no progress dialog and no local DAO change
     * here. On success the result is set with isUpdate false, so the caller receives only
     * "groupId". Errors other than HttpException only reach the base subscriber.
     */
    private void deleteGroup() {
        final User user = AppContext.getInstance().getCurrentUser();
        Http.build().deleteGroup(user.getToken(), group.getId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<String>(true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof HttpException)
                            DialogUtils.showAlertMessage(GroupDetailActivity.this, "提示", "收件组删除失败");
                    }

                    @Override
                    public void onNext(String s) {
                        DialogUtils.showTipCancelable(GroupDetailActivity.this, "收件组删除成功", true);
                        setResult(false);
                    }
                });
    }

    /**
     * Sends the edit through the same server call as addGroup, but with "1" and the existing id.
     * On an IO thread, the held group object is updated in place with the new name, pinyin,
     * abbreviation and addresses, then saved locally. The result is then set with isUpdate true,
     * so the caller receives the modified group.
     */
    private void updateGroup(final String toContacts, final String ccContacts, final String bccContacts) {
        final User user = AppContext.getInstance().getCurrentUser();
        final DialogFragment dialog = DialogUtils.showSimpleTip(this, "正在修改...");
        Http.build().addGroup(user.getToken(), gname, toContacts, ccContacts, bccContacts, "1", group.getId())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<StringMap<String, String>>() {
                    @Override
                    public void call(StringMap<String, String> newGroup) {
                        group.setGroupName(gname);
                        StringBuilder abbr = new StringBuilder();
                        String pinyin = PinyinUtil2.toPinyin(
                                gname, abbr);
                        group.setPinyin(pinyin);
                        group.setAbbreviation(abbr.toString());
                        group.setBccAddress(bccContacts);
                        group.setCcAddress(ccContacts);
                        group.setToAddress(toContacts);
                        DaoManager.getInstance().saveReceiveGroup(group);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<StringMap<String, String>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null)
                            dialog.dismiss();
                        if (e instanceof HttpException)
                            DialogUtils.showAlertMessage(GroupDetailActivity.this, "提示", e.getMessage());
                        else
                            DialogUtils.showAlertMessage(GroupDetailActivity.this, "提示", "收件组修改失败");
                    }

                    @Override
                    public void onNext(StringMap<String, String> newGroup) {
                        if (dialog != null)
                            dialog.dismiss();
                        DialogUtils.showTipCancelable(GroupDetailActivity.this, "收件组修改成功", true);
                        setResult(true);
                    }
                });
    }

    /**
     * Validates the edited values and dispatches to updateGroup or addGroup, stopping at the first
     * failed check and showing its message. An update with nothing changed just leaves edit mode
     * without a request. A name longer than 10 characters, for example one of 11, fails before
     * InputValidator is consulted. Recipients are required, while CC and BCC are checked only when
     * non-empty. The values sent are the trimmed addresses from ContactChipUtil, not the strings
     * read here.
     */
    private void checkInput(boolean isUpdate) {
        gname = mEtGroupName.getText().toString().trim();
        String toContacts = receiptCt.getAllAddress().trim();
        String ccContacts = ccCt.getAllAddress().trim();
        String bccContacts = bccCt.getAllAddress().trim();
        if (isUpdate && !isEdited(gname, toContacts, ccContacts, bccContacts)) {     // 修改时检查数据是否被编辑,无编辑返回正常状态
            editToNormal();
            return;
        }
        if (TextUtils.isEmpty(gname))
            DialogUtils.showAlertMessage(this, "提示", "请输入收件组");
        else if (gname.length() > 10 || !InputValidator.isValidName(gname))
            DialogUtils.showAlertMessage(this, "提示", "收件组格式错误：1~10个字符（字母、数字、汉字）");
        else if (TextUtils.isEmpty(toContacts))
            DialogUtils.showAlertMessage(this, "提示", "请输入收件人");
        else if (!receiptCt.isAllAddressValid())
            DialogUtils.showAlertMessage(this, "提示", "收件人邮箱格式错误");
        else if (!TextUtils.isEmpty(ccContacts) && !ccCt.isAllAddressValid())
            DialogUtils.showAlertMessage(this, "提示", "抄送人邮箱格式错误");
        else if (!TextUtils.isEmpty(bccContacts) && !bccCt.isAllAddressValid())
            DialogUtils.showAlertMessage(this, "提示", "密送人邮箱格式错误");
        else {
            if (isUpdate)
                updateGroup(ContactChipUtil.getTrimmedAddress(receiptCt),
                        ContactChipUtil.getTrimmedAddress(ccCt), ContactChipUtil.getTrimmedAddress(bccCt));
            else
                addGroup(ContactChipUtil.getTrimmedAddress(receiptCt),
                        ContactChipUtil.getTrimmedAddress(ccCt), ContactChipUtil.getTrimmedAddress(bccCt));
        }
    }

    /**
     * Gives the same contact list to all three chip views for autocomplete.
     */
    private void setAutoAdapter(List<Contact> contacts) {
        receiptCt.setAllData(contacts);
        ccCt.setAllData(contacts);
        bccCt.setAllData(contacts);
    }

    /**
     * Builds "to", "cc" and "bcc" contact lists from the saved address strings, not from the chip
     * views, so mail composition always uses the stored group.
     */
    private Map<String, List<Contact>> getContactMap() {

        List<Contact> toList = new ArrayList<>();
        List<Contact> ccList = new ArrayList<>();
        List<Contact> bccList = new ArrayList<>();
        toList.addAll(DaoManager.getInstance().buildContactsFromAddresses(group.getToAddress()));
        ccList.addAll(DaoManager.getInstance().buildContactsFromAddresses(group.getCcAddress()));
        bccList.addAll(DaoManager.getInstance().buildContactsFromAddresses(group.getBccAddress()));
        Map<String, List<Contact>> map = new StringMap<>();
        map.put("to", toList);
        map.put("cc", ccList);
        map.put("bcc", bccList);
        return map;
    }

    /**
     * Supplies only the "group" extra and starts without a request code, so bindData gets no
     * "contacts" and falls back to an empty list.
     */
    public static void startToMe(Context context, ReceiveGroup group) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("group", group);
        context.startActivity(intent);
    }

    /**
     * Enables or locks all inputs according to isEditing; the clear icon on the name field follows
     * the same flag.
     */
    private void setInputEnable() {
        mEtGroupName.setEnabled(isEditing);
        mEtGroupName.setClearIconVisible(isEditing);
        receiptCt.setEnabled(isEditing);
        ccCt.setEnabled(isEditing);
        bccCt.setEnabled(isEditing);
    }

    /**
     * Returns to view mode. It resets the title and buttons, locks the inputs, and hides the
     * keyboard, the add buttons and the delete area. Placeholders are restored from the saved
     * lists, not from the chip contents.
     */
    private void editToNormal() {
        initTitle();
        isEditing = false;
        setInputEnable();
        setLeftTextVisible(false);
        mTvWriteMail.setText(R.string.ot);
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtGroupName.getWindowToken(), 0);
        addReceiptIv.setVisibility(View.INVISIBLE);
        addBCCIv.setVisibility(View.INVISIBLE);
        addCCIv.setVisibility(View.INVISIBLE);
        mLlDeleteGroup.setVisibility(View.GONE);
        if (receiptList.size() != 0)
            receiptCt.setTitleStr("", 2);
        else
            receiptCt.setTitleStr("暂未选择收件人", 2);
        if (ccList.size() != 0)
            ccCt.setTitleStr("", 2);
        else
            ccCt.setTitleStr("暂未选择抄送人", 2);
        if (bccList.size() != 0)
            bccCt.setTitleStr("", 2);
        else
            bccCt.setTitleStr("暂未选择密送人", 2);
    }

    // 取消选中状态
    private void setUnfocus() {
        receiptCt.clearChipFocus();
        ccCt.clearChipFocus();
        bccCt.clearChipFocus();
    }

    /**
     * null hides all three add buttons, and passing one of the three makes it the only visible
     * one. Any other value changes nothing.
     */
    private void setAddBtnVisible(ImageView view) {
        if (view == null) {
            addReceiptIv.setVisibility(View.INVISIBLE);
            addBCCIv.setVisibility(View.INVISIBLE);
            addCCIv.setVisibility(View.INVISIBLE);
        }
        if (view == addReceiptIv) {
            addReceiptIv.setVisibility(View.VISIBLE);
            addBCCIv.setVisibility(View.INVISIBLE);
            addCCIv.setVisibility(View.INVISIBLE);
        } else if (view == addBCCIv) {
            addBCCIv.setVisibility(View.VISIBLE);
            addReceiptIv.setVisibility(View.INVISIBLE);
            addCCIv.setVisibility(View.INVISIBLE);
        } else if (view == addCCIv) {
            addCCIv.setVisibility(View.VISIBLE);
            addReceiptIv.setVisibility(View.INVISIBLE);
            addBCCIv.setVisibility(View.INVISIBLE);
        }
    }

    private void setResult(boolean isUpdate) {
        // Reuses the launching intent as the result. isUpdate true sends the whole group, and
        // false sends only its id; groups saved as copies are attached in either case whenever
        // newGroups is non-null.
        Intent intent = getIntent();
        intent.putExtra("update", isUpdate);
        if (isUpdate) {
            intent.putExtra("group", group);
        } else {
            intent.putExtra("groupId", group.getId());
        }
        if (newGroups != null) {
            intent.putExtra("newGroups", (ArrayList<ReceiveGroup>) newGroups);
        }
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Reads the current field values, which also updates gname, and compares them with the saved
     * group.
     */
    private boolean isEdited() {
        gname = mEtGroupName.getText().toString().trim();
        String toContacts = receiptCt.getAllAddress().trim();
        String ccContacts = ccCt.getAllAddress().trim();
        String bccContacts = bccCt.getAllAddress().trim();
        return isEdited(gname, toContacts, ccContacts, bccContacts);
    }

    private boolean isEdited(String gname, String toContacts, String ccContacts, String bccContacts) {
        return !group.getGroupName().equals(gname)
                || !group.getToAddress().equals(toContacts)
                || !group.getCcAddress().equals(ccContacts)
                || !group.getBccAddress().equals(bccContacts);
    }
}
