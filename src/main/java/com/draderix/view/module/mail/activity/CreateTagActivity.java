/*
 * Standalone tag creation screen, with the same validation, request and success handling as the
 * tag mode of CreateFolderActivity. It finds its EditText itself in findView and handles cancel
 * and confirm in onClick. Every overridden method and the request callbacks begin with a
 * PatchProxy check that returns early when the call is reported as supported. On success the new
 * tag is saved, marked pending, added to the per-account cache and the screen finishes with
 * RESULT_OK.
 */
package com.draderix.view.module.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.InputValidator;
import unnamed.SimpleSubscriber;
import unnamed.TagCache;
import unnamed.TitleBarActivity2;

public class CreateTagActivity extends TitleBarActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set in findView and read in onClick; it holds the field, while the local tagName in onClick
     * shadows it with the trimmed text.
     */
    private EditText tagName;

    /**
     * Builds the intent only; onClick reads the list back under TAGS when the user confirms.
     */
    public static Intent toStartMe(Context context, ArrayList<Tag> tags) {
        Intent intent = new Intent(context, CreateTagActivity.class);
        intent.putExtra(TAGS, tags);
        return intent;
    }

    private static final String TAGS = "tags";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The early return skips both super.onCreate and setContentView.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2106, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);
    }

    public CreateTagActivity() {
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2111, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            // Cancel: finishes without setting a result.
            case R.id.rt:
                finish();
                break;
            case R.id.zj:
                String tagName = this.tagName.getText().toString().trim();
                // Rejects names over 10 characters after trimming, then defers the form check to
                // InputValidator.
                if (tagName.length() > 10 || !InputValidator.isValidName(tagName)) {
                    DialogUtils.showAlertMessage(CreateTagActivity.this, "提示", "1-10字字符，数字、字母或汉字");
                    return;
                }

                ArrayList<Tag> tags = (ArrayList<Tag>) getIntent().getSerializableExtra(TAGS);
                // Exact, case-sensitive match, so "Work" does not block "work".
                for (Tag tag : tags) {
                    if (tagName.equals(tag.getTagName())) {
                        DialogUtils.showAlertMessage(CreateTagActivity.this, "提示", "标签名已存在");
                        return;
                    }
                }
                createTag(tagName);
                break;
        }
    }

    /**
     * Sends the current user's token and name, tied to the activity lifecycle through
     * bindToLifecycle.
     */
    private void createTag(final String tagName) {
        if (PatchProxy.proxy(new Object[]{tagName}, this, changeQuickRedirect, false, 2110, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        Http.build()
                .newTag(user.getToken(), tagName)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<Tag>(true) {
                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2114, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // Shown after the superclass handler, with a fixed message in place of the
                        // error text.
                        DialogUtils.showAlert(CreateTagActivity.this, "新建标签失败");
                    }

                    @Override
                    public void onNext(Tag tag) {
                        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 2113, new Class[]{Tag.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The tag is stored in the DAO before the result is set and the pending
                        // slot filled, so readers of either can also find it locally.
                        DaoManager.getInstance().saveTag(tag);
                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        AppContext.getInstance().putPending(PendingKey.TAG_TO_MARK, tag);
                        // The first tag for an account creates its list in TagCache.tagsByAccount.
                        if (TagCache.tagsByAccount.get(AppContext.getInstance().getCurrentUser().getAccount()) != null) {
                            TagCache.tagsByAccount.get(AppContext.getInstance().getCurrentUser().getAccount()).add(tag);
                        } else {
                            List<Tag> tags = new ArrayList<>();
                            tags.add(tag);
                            TagCache.tagsByAccount.put(AppContext.getInstance().getCurrentUser().getAccount(), tags);
                        }
                        // Finishes with an empty RESULT_OK intent; the caller gets the tag through
                        // the pending slot or the cache, not the result.
                        finish();
                    }
                });
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2108, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();

    }


    /**
     * Must run before any click reaches onClick, which reads the field found here.
     */
    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2107, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        tagName = findViewById(R.id.jc);
    }


    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2109, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();

    }

    /**
     * Unlike CreateFolderActivity, nothing here disables the right-hand button, so confirm can be
     * pressed with an empty field and the validation in onClick decides.
     */
    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2112, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setLeftImageVisible(false);
        setLeftText("取消");
        setRightImageVisble(false);
        setRightText("完成");
        setTitle("新建标签");
    }
}
