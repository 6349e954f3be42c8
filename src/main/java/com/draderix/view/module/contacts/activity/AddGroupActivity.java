/*
 * Screen for creating a recipient group: a group name plus To, Cc and Bcc address lists, typed as
 * chips or picked from a contact chooser. The base activity's hooks findView, bindData,
 * setListener and initTitle wire the views, and text watchers enable the title's right button only
 * while there is a name and a To address. Tapping an add icon opens ChooseContactActivity with
 * request code 256, 257 or 258, and onActivityResult sets all three chip fields from the returned
 * bundle. Confirming runs checkInput, then addGroup posts the group to the server, stores it
 * through DaoManager and hands it back in the result intent. Every method first offers the call to
 * PatchProxy; when that reports isSupported, the body below the guard is skipped.
 */
package com.draderix.view.module.contacts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.model.dao.User;
import com.draderix.view.view.ClearEditText;
import com.draderix.view.view.chipTextView.ChipsMultiAutoCompleteTextview;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.TitleBarActivity2;
import unnamed.SimpleSubscriber;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.StringMap;
import rx.functions.Func1;
import unnamed.PinyinUtil2;
import unnamed.ContactChipUtil;
import unnamed.InputValidator;
import unnamed.TextWatcherAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.IoScheduler;

/**
 * 添加收件组
 */
public class AddGroupActivity extends TitleBarActivity2 {
    /**
     * Passed to every PatchProxy.proxy call in this class's own methods; each anonymous class
     * below declares its own field of the same name for its guards.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // UI references.
    private ClearEditText gnameCt;
    /**
     * Chip inputs for To, Cc and Bcc. All three get the same contact list through setAllData, and
     * checkInput reads them with getAllAddress and isAddressValid.
     */
    private ChipsMultiAutoCompleteTextview receiptCt;
    private ChipsMultiAutoCompleteTextview ccCt;
    private ChipsMultiAutoCompleteTextview bccCt;
    /**
     * Add icons beside the three chip fields. setAddBtnVisible shows at most one of them at a
     * time: the one whose field was last touched.
     */
    private ImageView addReceiptIv;
    private ImageView addCCIv;
    private ImageView addBCCIv;

    /**
     * Set by checkInput and by isEmpty from the trimmed name field. addGroup's map step reads this
     * field, not a parameter, so it uses the value the field holds when the server response is
     * mapped.
     */
    private String gname;

    /**
     * 打开添加收件组页面
     */
    public static void startToMe(Context context) {
        // When a patch handles the call, isSupported is true and the normal launch is skipped.
        // Methods with a return value instead return the patch's result.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 951, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, AddGroupActivity.class);
        // Launched with plain startActivity, so the RESULT_OK intent that onNext sets is only
        // delivered to callers that start this screen for a result themselves.
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 943, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 944, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        gnameCt = findViewById(R.id.c9);
        addReceiptIv = findViewById(R.id.c6);
        addBCCIv = findViewById(R.id.c2);
        addCCIv = findViewById(R.id.c4);
        receiptCt = findViewById(R.id.c5);
        receiptCt.setLabel("收件人", 0x02);
        ccCt = findViewById(R.id.c3);
        ccCt.setLabel("抄送人", 0x02);
        bccCt = findViewById(R.id.c1);
        bccCt.setLabel("密送人", 0x02);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 945, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // startToMe puts no "contacts" extra, so a launch through it takes the null branch. The
        // list is then empty rather than null when it reaches setAllData.
        List<Contact> contacts = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");
        if (contacts == null)
            contacts = new ArrayList<>();
        receiptCt.setAllData(contacts);
        ccCt.setAllData(contacts);
        bccCt.setAllData(contacts);

        setAutoAdapter(contacts);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 946, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();

        addBCCIv.setOnClickListener(this);
        addReceiptIv.setOnClickListener(this);
        addCCIv.setOnClickListener(this);

        // Each touch listener only moves the visible add icon and returns false. The event is not
        // consumed, so the chip field still gets focus and its normal touch handling.
        receiptCt.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 961, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
                setAddBtnVisible(addReceiptIv);
                return false;
            }
        });
        ccCt.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 962, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
                setAddBtnVisible(addCCIv);
                return false;
            }
        });
        bccCt.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 963, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
                setAddBtnVisible(addBCCIv);
                return false;
            }
        });
        gnameCt.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 964, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
                // Passing null hides all three add icons while the group name is being edited.
                setAddBtnVisible(null);
                return false;
            }
        });

        // Only the name and To fields re-check canComplete on change. Cc and Bcc need no watcher
        // because canComplete ignores them.
        gnameCt.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 965, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.afterTextChanged(editable);
                setRightEnable(canComplete());
            }
        });
        receiptCt.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 966, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.afterTextChanged(editable);
                setRightEnable(canComplete());
            }
        });
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 957, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // canComplete runs here too, so the right button starts disabled on an empty form.
        setTitle(R.string.ah);
        setLeftText(R.string.ew);
        setRightText(R.string.gp);
        setRightTextColorState(R.color.ad);
        setRightEnable(canComplete());
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 952, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Runs before the switch, so every click clears the chip fields' focus state, including
        // clicks that match no case.
        setUnfocus();
        switch (v.getId()) {
            case R.id.zj:
                // Validation happens only here. The enabled right button just means the name and
                // To fields are not blank.
                checkInput();
                break;

            case R.id.rt:
                // A completely blank form closes at once. Any typed text or chip triggers a
                // confirmation first, and finish runs only on OK.
                if (isEmpty()) {
                    finish();

                } else {
                    DialogUtils.showAlertWithListener(this, "提示", "确定放弃添加收件组？", new DialogUtils.EmptyOkCancelListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onOkClick() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 970, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            finish();
                        }
                    });
                }
                break;
            case R.id.c6:
                // Request codes: 256 comes from the To icon, 257 from Cc and 258 from Bcc.
                // onActivityResult uses them to decide which list receives the picked contacts.
                ChooseContactActivity.startToMe(AddGroupActivity.this, 256);
                break;

            case R.id.c4:
                ChooseContactActivity.startToMe(AddGroupActivity.this, 257);
                break;

            case R.id.c2:
                ChooseContactActivity.startToMe(AddGroupActivity.this, 258);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 955, new Class[]{int.class, int.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A cancelled chooser returns another result code and leaves all three fields as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra("data");
            List<Contact> toContacts = new ArrayList<>();
            List<Contact> ccContacts = new ArrayList<>();
            List<Contact> bccContacts = new ArrayList<>();

            // The bundle carries the chooser's full To, Cc and Bcc lists. The lists are copied
            // into fresh ArrayLists before any additions.
            toContacts.addAll(((ArrayList<Contact>) bundle.getSerializable("toContacts")));
            ccContacts.addAll(((ArrayList<Contact>) bundle.getSerializable("ccContacts")));
            bccContacts.addAll(((ArrayList<Contact>) bundle.getSerializable("bccContacts")));


            //如果是单次选择来自通讯录
            switch (requestCode) {
                case 256:
                    toContacts.addAll(((ArrayList<Contact>) bundle.getSerializable("contacts")));
                    break;
                case 258:
                    bccContacts.addAll(((ArrayList<Contact>) bundle.getSerializable("contacts")));
                    break;
                case 257:
                    ccContacts.addAll(((ArrayList<Contact>) bundle.getSerializable("contacts")));
                    break;
            }
            // All three fields are set from their lists, not only the one whose icon was tapped.
            ContactChipUtil.setChipContacts(toContacts, receiptCt);
            ContactChipUtil.setChipContacts(ccContacts, ccCt);
            ContactChipUtil.setChipContacts(bccContacts, bccCt);
        }
    }

    /**
     * 添加收件组
     */
    private void addGroup(String toAddress, String ccAddress, String bcc) {
        if (PatchProxy.proxy(new Object[]{toAddress, ccAddress, bcc}, this, changeQuickRedirect, false, 950, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The current user's token goes with the request, and its userid and account are stored on
        // the local ReceiveGroup.
        final User user = AppContext.getInstance().getCurrentUser();
        // The progress dialog is dismissed in both onNext and onError. Each dismissal checks for
        // null first.
        final DialogFragment dialog = DialogUtils.showSimpleTip(this, "正在添加...");
        //联网保存
        Http.build().addGroup(user.getToken(), gname, toAddress, ccAddress, bcc, "0", "").subscribeOn(IoScheduler.get()).map(new Func1<StringMap<String, String>, ReceiveGroup>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public ReceiveGroup call(StringMap<String, String> stringStringStringMap) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{stringStringStringMap}, this, changeQuickRedirect, false, 969, new Class[]{StringMap.class}, ReceiveGroup.class);
                if (proxyResult.isSupported) {
                    return (ReceiveGroup) proxyResult.result;
                }
                // The response map supplies "gid" and "head". The name is converted with
                // PinyinUtil2, which returns one string and fills sb with another, and both go
                // into the ReceiveGroup. The creation time is stored as a millisecond string.
                String gid = stringStringStringMap.get("gid");
                StringBuilder sb = new StringBuilder();
                String pinyin = PinyinUtil2.toPinyin(gname, sb);
                ReceiveGroup receiveGroup = new ReceiveGroup(gid, user.getUserid(), user.getAccount(), gname, toAddress, ccAddress, stringStringStringMap.get("head"), bcc, System.currentTimeMillis() + "", pinyin, sb.toString());
                // The group is saved locally before it reaches onNext. If the save throws, the
                // error goes to onError instead.
                DaoManager.getInstance().saveReceiveGroup(receiveGroup);
                return receiveGroup;
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SimpleSubscriber<ReceiveGroup>(true) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 968, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                if (dialog != null) dialog.dismiss();
                // An HttpException shows its own message. Any other failure, local save errors
                // included, shows a fixed generic text.
                if (e instanceof HttpException) {
                    DialogUtils.showAlertMessage(AddGroupActivity.this, "提示", e.getMessage());
                } else {
                    DialogUtils.showAlertMessage(AddGroupActivity.this, "提示", "收件组添加失败");
                }
            }

            @Override
            public void onNext(ReceiveGroup data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 967, new Class[]{ReceiveGroup.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (dialog != null) dialog.dismiss();
                // The group is added to this activity's launching intent, which is returned as the
                // RESULT_OK data. The screen is not finished here.
                Intent intent = getIntent();
                intent.putExtra("group", data);
                setResult(Activity.RESULT_OK, intent);
                DialogUtils.showTipCancelable(AddGroupActivity.this, "收件组添加成功", true);
            }
        });
    }

    private void checkInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 948, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //怎么都是去空格
        //收件组名
        gname = gnameCt.getText().toString().trim();
        if (TextUtils.isEmpty(gname)) {
            DialogUtils.showAlertMessage(AddGroupActivity.this, "提示", "请输入收件组名");
            return;
        }
        // The limit counts trimmed characters. Example: "  Team A  " becomes "Team A", 6
        // characters, so it passes the length test and then depends on InputValidator.isValidName.
        // An 11-character name fails before the validator is called.
        if (gname.length() > 10 || !InputValidator.isValidName(gname)) {
            DialogUtils.showAlertMessage(AddGroupActivity.this, "提示", "收件组格式错误：1~10个字符（字母、数字、汉字）");
            return;
        }
        //收件人
        if (TextUtils.isEmpty(receiptCt.getAllAddress())) {
            DialogUtils.showAlertMessage(this, "提示", "请输入收件人");
            return;
        }
        if (!receiptCt.isAddressValid()) {
            DialogUtils.showAlertMessage(AddGroupActivity.this, "提示", "收件人邮箱格式错误");
            return;
        }
        //抄送人
        if (!TextUtils.isEmpty(ccCt.getAllAddress().trim())) {
            if (!ccCt.isAddressValid()) {
                DialogUtils.showAlertMessage(AddGroupActivity.this, "提示", "抄送人邮箱格式错误");
                return;
            }
        }
        //密送人
        if (!TextUtils.isEmpty(bccCt.getAllAddress().trim())) {
            if (!bccCt.isAddressValid()) {
                DialogUtils.showAlertMessage(AddGroupActivity.this, "提示", "密送人邮箱格式错误");
                return;
            }
        }

        // Only reached when every check passes. The trimmed address strings of all three fields
        // are sent, and blank Cc or Bcc strings go through as they are.
        addGroup(ContactChipUtil.getTrimmedAddress(receiptCt), ContactChipUtil.getTrimmedAddress(ccCt), ContactChipUtil.getTrimmedAddress(bccCt));
    }

    private boolean canComplete() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 958, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // The null checks come first, so trim is never called on a null value. Example: name "A"
        // with an empty To field gives false, and the right button stays disabled.
        return !(gnameCt.getText() == null || receiptCt.getAllAddress() == null
                || TextUtils.isEmpty(gnameCt.getText().toString().trim()) || TextUtils.isEmpty(receiptCt.getAllAddress().trim()));
    }

    private boolean isEmpty() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 954, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // This also overwrites gname, so asking whether the form is empty changes the stored name.
        gname = gnameCt.getText().toString().trim();
        // The name, To, Cc and Bcc fields must all be blank for the form to count as empty.
        return TextUtils.isEmpty(gname) && TextUtils.isEmpty(receiptCt.getAllAddress())
                && TextUtils.isEmpty(ccCt.getAllAddress().trim()) && TextUtils.isEmpty(bccCt.getAllAddress().trim());
    }

    private boolean isExist(String gname) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{gname}, this, changeQuickRedirect, false, 949, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // True when DaoManager already has a group with this exact name.
        return DaoManager.getInstance().findReceiveGroupByName(gname) != null;

    }

    /**
     * 设置使添加按钮可见或不可见
     */
    private void setAddBtnVisible(ImageView addBtn) {
        if (PatchProxy.proxy(new Object[]{addBtn}, this, changeQuickRedirect, false, 956, new Class[]{ImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The null case hides all three icons. None of the identity checks below then match, so
        // nothing else changes.
        if (addBtn == null) {
            addReceiptIv.setVisibility(View.INVISIBLE);
            addBCCIv.setVisibility(View.INVISIBLE);
            addCCIv.setVisibility(View.INVISIBLE);
        }

        // Each branch shows the chosen icon and hides the other two. At most one add icon is
        // visible afterwards.
        if (addBtn == addReceiptIv) {
            addReceiptIv.setVisibility(View.VISIBLE);
            addBCCIv.setVisibility(View.INVISIBLE);
            addCCIv.setVisibility(View.INVISIBLE);
        } else if (addBtn == addBCCIv) {
            addBCCIv.setVisibility(View.VISIBLE);
            addReceiptIv.setVisibility(View.INVISIBLE);
            addCCIv.setVisibility(View.INVISIBLE);
        } else if (addBtn == addCCIv) {
            addCCIv.setVisibility(View.VISIBLE);
            addReceiptIv.setVisibility(View.INVISIBLE);
            addBCCIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置所有的输入框为未输入状态
     */
    private void setUnfocus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 953, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Called at the start of onClick, before any action.
        receiptCt.clearFocusState();
        ccCt.clearFocusState();
        bccCt.clearFocusState();
    }

    private void setAutoAdapter(List<Contact> contacts) {
        if (PatchProxy.proxy(new Object[]{contacts}, this, changeQuickRedirect, false, 947, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sets the same contacts on all three fields through setAllData.
        receiptCt.setAllData(contacts);
        ccCt.setAllData(contacts);
        bccCt.setAllData(contacts);
    }

    /**
     * Back is turned into a click on the parent view of the title bar's left text, so it takes the
     * same route as tapping that view. super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 960, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ((View) leftTv.getParent()).performClick();
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 959, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // backToBottomAnim runs right after super.finish. Every close path, including the
        // confirmed discard, goes through this override.
        super.finish();
        backToBottomAnim();
    }

}
