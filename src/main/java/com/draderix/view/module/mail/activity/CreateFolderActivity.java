/*
 * Creates one of three things, a mail folder, a note category or a mail tag, chosen by the int
 * under the "type" extra, which falls back to the folder mode when absent. The caller passes the
 * existing items in the intent. The confirm action trims the typed name, checks its length and
 * form, and rejects a name that matches an existing item; only then does it call the matching Http
 * endpoint. On success each mode sets RESULT_OK and finishes: tags are also saved locally and
 * added to the per-account cache, and new categories are broadcast. The mode in mType drives the
 * title, the hint and which request runs.
 */
package com.draderix.view.module.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.zallarix.lib.base.BaseActivity;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastUtils;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.InputValidator;
import unnamed.SimpleSubscriber;
import unnamed.TagCache;
import unnamed.TextWatcherAdapter;
import unnamed.TitleBarActivity2;

/**
 * 新建文件夹、新建便签分类、新建标签
 */
public class CreateFolderActivity extends TitleBarActivity2 {

    private static final String TAG = "CreateFolderActivity";

    /**
     * Intent extra keys. TAGS and NOTE_CLASSIFICATION carry the existing lists in;
     * NOTE_CLASSIFICATION is also reused as the key for the created category in the result.
     */
    private static final String TAGS = "tags";
    private static final String NOTE_CLASSIFICATION = "note_classification";
    private static final String TYPE = "type";

    /**
     * Values accepted for the TYPE extra and held in mType; any other value leaves the hint and
     * title unset and makes the confirm action do nothing.
     */
    public static final int NEW_FOLDER = 0;
    public static final int NEW_NOTE_CLASSIFICATION = 1;
    public static final int NEW_MAIL_TAG = 2;

    // Bound by CreateFolderActivity_ViewBinding
    AppCompatEditText mEtFolderName;
    AppCompatImageView mIvDelete;

    /**
     * Set once at the start of onCreate, then read by initTitle, the hint switch and onViewClicked
     * to pick the mode.
     */
    private int mType;

    /**
     * Puts no TYPE extra, so getIntExtra falls back to 0 and the screen opens in NEW_FOLDER mode;
     * newFolder reads the list back under "folders", and the result returns to the caller with
     * request code 257.
     */
    public static void toStartMe(BaseActivity activity, ArrayList<Folder> folders) {
        Intent intent = new Intent(activity, CreateFolderActivity.class);
        intent.putExtra("folders", folders);
        activity.startActivityForResult(intent, 257);
    }


    /**
     * The caller supplies the mode here; newNoteClassification reads the list back under
     * NOTE_CLASSIFICATION.
     */
    public static void toStartMe(BaseActivity activity, ArrayList<NoteCategory> classifications, int type) {
        Intent intent = new Intent(activity, CreateFolderActivity.class);
        intent.putExtra(NOTE_CLASSIFICATION, classifications);
        intent.putExtra(TYPE, type);
        activity.startActivityForResult(intent, 257);
    }

    /**
     * Only builds the intent and leaves launching to the caller; newTag reads the list back under
     * TAGS.
     */
    public static Intent toStartMe(Context context, ArrayList<Tag> tags, int type) {
        Intent intent = new Intent(context, CreateFolderActivity.class);
        intent.putExtra(TAGS, tags);
        intent.putExtra(TYPE, type);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any overridden method the base class calls during
        // its setup, such as initTitle, already sees the chosen mode.
        mType = getIntent().getIntExtra(TYPE, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);


        switch (mType) {
            case NEW_FOLDER:
                mEtFolderName.setHint("文件夹名称");
                break;
            case NEW_NOTE_CLASSIFICATION:
                mEtFolderName.setHint("分类名称");
                break;
            case NEW_MAIL_TAG:
                mEtFolderName.setHint("标签名称");
                break;
        }

    }


    @Override
    public void setListener() {
        super.setListener();
        mEtFolderName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Blank means empty or whitespace only, so "  " counts as empty; this hides the
                // delete icon and disables the confirm text.
                boolean isInputEmpty = TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().trim());
                mIvDelete.setVisibility(isInputEmpty ? View.GONE : View.VISIBLE);
                // The confirm button is enabled only while the field holds non-blank text;
                // initTitle starts it disabled.
                setRightEnable(!isInputEmpty);
            }
        });
    }

    @Override
    public void initTitle() {
        setLeftImageVisible(false);
        setLeftText("取消");
        setRightImageVisble(false);
        setRightText("完成");
        if (mType == NEW_FOLDER) {
            setTitle("新建文件夹");
        } else if (mType == NEW_NOTE_CLASSIFICATION) {
            setTitle("新建分类");
        } else if (mType == NEW_MAIL_TAG) {
            setTitle("新建标签");
        }
        // The colour state list lets the right-hand text show its enabled and disabled looks as
        // setRightEnable toggles it.
        setRightTextColorState(R.color.ad);
        setRightEnable(false);
    }

    /**
     * Click handler wired by the view binding. R.id.pu clears the field, and the text watcher then
     * hides the icon and disables confirm. R.id.ru finishes without setting a result. R.id.zl runs
     * the creation path for the current mode.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pu:
                mEtFolderName.setText("");
                break;
            case R.id.ru:
                finish();
                break;
            case R.id.zl:
                if (mType == NEW_FOLDER) {
                    newFolder();
                } else if (mType == NEW_NOTE_CLASSIFICATION) {
                    newNoteClassification();
                } else if (mType == NEW_MAIL_TAG) {
                    newTag();
                }
                break;
        }
    }

    /**
     * Left empty: this screen's clicks arrive through onViewClicked instead.
     */
    @Override
    public void onClick(View v) {

    }

    private void newTag() {
        Editable text = mEtFolderName.getText();
        if (text == null) {
            return;
        }
        // Trimmed, so "  abc " is validated and sent as "abc"; a name longer than 10 characters,
        // such as an 11-character one, is rejected before InputValidator is consulted.
        String tagName = mEtFolderName.getText().toString().trim();
        if (tagName.length() > 10 || !InputValidator.isValidName(tagName)) {
            DialogUtils.showAlertMessage(CreateFolderActivity.this, "提示", "1-10字字符，数字、字母或汉字");
            return;
        }

        ArrayList<Tag> tags = (ArrayList<Tag>) getIntent().getSerializableExtra(TAGS);
        // Duplicate check is exact and case-sensitive, so with "Work" present, "work" is still
        // accepted.
        for (Tag tag : tags) {
            if (tagName.equals(tag.getTagName())) {
                DialogUtils.showAlertMessage(CreateFolderActivity.this, "提示", "标签名已存在");
                return;
            }
        }
        createTag(tagName);
    }


    /**
     * Unlike the folder and tag modes, this path reports problems by toast and checks only
     * emptiness, length and duplicates, with no InputValidator call.
     */
    private void newNoteClassification() {
        if (mEtFolderName.getText() == null) {
            return;
        }
        String classificationName = mEtFolderName.getText().toString().trim();
        if (TextUtils.isEmpty(classificationName)) {
            ToastUtils.showShort("分类名称不能为空");
            return;
        }

        if (classificationName.length() > 10) {
            ToastUtils.showShort("分类名称的长度不能超过10位");
            return;
        }

        ArrayList<NoteCategory> classifications = (ArrayList<NoteCategory>) getIntent().getSerializableExtra(NOTE_CLASSIFICATION);
        // Exact, case-sensitive comparison against each passed category's name.
        for (NoteCategory classification : classifications) {
            if (classificationName.equals(classification.getName())) {
                ToastUtils.showShort("该分类名称已存在");
                return;
            }
        }
        createNewNoteClassification(classificationName);
    }

    /**
     * Same length and form check as newTag, but the duplicate test below ignores case.
     */
    private void newFolder() {
        String folderName = mEtFolderName.getText().toString().trim();
        if (folderName.length() > 10 || !InputValidator.isValidName(folderName)) {
            DialogUtils.showAlertMessage(CreateFolderActivity.this, "提示", "1-10个字符，数字、字母或汉字");
            return;
        }

        ArrayList<Folder> folders = (ArrayList<Folder>) getIntent().getSerializableExtra("folders");
        for (Folder folder : folders) {
            // With "Inbox" already present, typing "inbox" or "INBOX" is rejected.
            if (folderName.equalsIgnoreCase(folder.getFolder())) {
                DialogUtils.showAlertMessage(CreateFolderActivity.this, "提示", "文件夹已存在");
                return;
            }
        }
        createFolder(folderName);
    }


    /**
     * Sends the current user's token and the name, tied to this activity's lifecycle through
     * bindToLifecycle; the server's String reply is not used.
     */
    private void createFolder(final String folderName) {
        User user = AppContext.getInstance().getCurrentUser();
        Http.build()
                .newFolder(user.getToken(), folderName)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Every error is shown except an HttpException whose isLoginVerify() is
                        // true.
                        if (!(e instanceof HttpException) || !((HttpException) e).isLoginVerify()) {
                            DialogUtils.showAlert(CreateFolderActivity.this, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(String folder) {
                        // Reuses the launching intent, so the result carries the original
                        // "folders" list plus the trimmed name under "folder".
                        Intent data = getIntent();
                        data.putExtra("folder", folderName);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
    }

    /**
     * On success, the Tag returned by the server is stored in three places (the DAO, the pending
     * slot and TagCache) before the screen closes.
     */
    private void createTag(final String tagName) {
        User user = AppContext.getInstance().getCurrentUser();
        Http.build()
                .newTag(user.getToken(), tagName)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<Tag>(true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Shown after the superclass handler, with a fixed message rather than the
                        // error text.
                        DialogUtils.showAlert(CreateFolderActivity.this, "新建标签失败");
                    }

                    @Override
                    public void onNext(Tag tag) {
                        DaoManager.getInstance().saveTag(tag);
                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        // Hands the new tag on under PendingKey.TAG_TO_MARK for whatever later
                        // reads that key.
                        AppContext.getInstance().putPending(PendingKey.TAG_TO_MARK, tag);
                        // Appends to the current account's cached list, or creates that list
                        // holding just this tag when the account has none yet.
                        if (TagCache.tagsByAccount.get(AppContext.getInstance().getCurrentUser().getAccount()) != null) {
                            TagCache.tagsByAccount.get(AppContext.getInstance().getCurrentUser().getAccount()).add(tag);
                        } else {
                            List<Tag> tags = new ArrayList<>();
                            tags.add(tag);
                            TagCache.tagsByAccount.put(AppContext.getInstance().getCurrentUser().getAccount(), tags);
                        }
                        finish();
                    }
                });
    }

    /**
     * Unlike the folder and tag requests, this one passes no user token.
     */
    private void createNewNoteClassification(String classificationName) {
        Http.build()
                .newCategory(classificationName)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<NoteCategory>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onNext(NoteCategory noteCategory) {
                        super.onNext(noteCategory);
                        Intent data = new Intent();
                        data.putExtra("category", noteCategory);
                        // The broadcast goes out before the result is set, so listeners other than
                        // the caller also learn of the new category.
                        data.setAction("com.draderix.view.broadcast.ACTION_CREATE_NOTE_CATEGORY");
                        BroadcastUtils.send(data);
                        Intent intent = new Intent();
                        // Same key as the launch extra, but here it holds the single created
                        // NoteCategory, not a list.
                        intent.putExtra(NOTE_CLASSIFICATION, noteCategory);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }
}
