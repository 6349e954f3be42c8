/*
 * Lets the user pick up to twenty tags for one or more mails and submits the choice to the server.
 * toStartMe leaves the mails in the app-wide pending store, and bindData takes them back. bindData
 * then loads the account's tags from TagCache or the network, copies them into tags and preselects
 * those already on a single mail. Item clicks toggle selection in tags and selecTags together, and
 * the confirm action sends the result through changeTag. A tag created in CreateFolderActivity
 * comes back through onActivityResult already selected, and onSaveInstanceState stores the mails
 * again so a recreated instance can take them once more.
 */
package com.draderix.view.module.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.ReloadView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.DialogUtils;
import unnamed.SimpleSubscriber;
import unnamed.TagCache;
import unnamed.TitleBarActivity2;

public class MarkActivity extends TitleBarActivity2 {
    /**
     * Request code that onActivityResult matches before accepting a newly created tag.
     */
    private static final int CREATE_TAG_BACK = 8;
    /**
     * Cap on selecTags enforced when an item is clicked; the alert text states the same limit.
     */
    public static final int MAX_TAG_NUM = 20;
    public static ChangeQuickRedirect changeQuickRedirect = null;
    TagAdapter adapter;
    ConstraintLayout mClNewTag;
    ReloadView mNoInternetView;
    View mNoTagView;
    RecyclerView mRecyclerView;
    /**
     * Set only when exactly one mail was passed; it switches preselection and the empty-selection
     * confirm into single-mail mode.
     */
    Mail mail;
    List<Mail> mails;
    /**
     * Tags currently chosen; each entry is also an element of tags with its select flag set, and
     * this list is sent as-is by changeTag.
     */
    public ArrayList<Tag> selecTags;
    DialogFragment dialogFragment = null;
    /**
     * Backing list of the adapter, so once the adapter is built this list is refilled in place
     * rather than replaced.
     */
    List<Tag> tags;

    /**
     * Renders one row per tag: its name, a check image only when selected, and an icon tinted with
     * the tag's colour.
     */
    class TagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public TagAdapter(int layoutResId, List<Tag> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, Tag tag) {
            if (PatchProxy.proxy(new Object[]{baseViewHolder, tag}, this, changeQuickRedirect, false, 2732, new Class[]{BaseViewHolder.class, Tag.class}, Void.TYPE).isSupported) {
                return;
            }
            baseViewHolder.setText(R.id.a96, tag.getTagName());
            if (tag.getSelect()) {
                baseViewHolder.setImageResource(R.id.qo, R.drawable.o2);
            } else {
                baseViewHolder.setImageDrawable(R.id.qo, (Drawable) null);
            }
            ImageView imageView = (AppCompatImageView) baseViewHolder.getView(R.id.q0);
            // mutate() gives this row's drawable its own state before tinting, since drawables
            // loaded from one resource share state and a tint on one would show in every row; the
            // old filter is cleared first.
            imageView.getDrawable().mutate().setColorFilter(null);
            // MULTIPLY keeps the icon's shape and shading while tinting it with the colour
            // getColor derives from the tag's colour value.
            imageView.getDrawable().setColorFilter(tag.getColor(tag.getTagColor()), PorterDuff.Mode.MULTIPLY);
        }
    }

    private void getTags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2714, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The progress tip stays up until either callback dismisses it; bindToLifecycle ends the
        // subscription with the activity's lifecycle.
        final DialogFragment showSimpleTip = DialogUtils.showSimpleTip(this, "获取标签...");
        User user = AppContext.getInstance().getCurrentUser();
        Http.build().getTagList(user.getToken(), 2).compose(bindToLifecycle()).subscribe(new SimpleSubscriber<List<Tag>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2728, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                DialogFragment tipDialog = showSimpleTip;
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                // On failure the reload view is shown; its load button is wired to onClick, whose
                // matching case calls getTags again.
                MarkActivity.this.mNoInternetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(List<Tag> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2727, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                MarkActivity.this.mNoInternetView.setVisibility(View.GONE);
                DialogFragment tipDialog = showSimpleTip;
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                if (list != null) {
                    // The raw server list is cached per account while the screen works on clones,
                    // so selection flags set here never reach the cached objects and the next open
                    // starts unselected.
                    TagCache.cache.put(AppContext.getInstance().getCurrentUser().getAccount(), list);
                    MarkActivity.this.initNativeTag(list);
                    // An empty reply leaves tags unchanged because initNativeTag ignores empty
                    // input; the no-tag view then shows only if tags was already empty.
                    if (MarkActivity.this.tags.isEmpty()) {
                        MarkActivity.this.mNoTagView.setVisibility(View.VISIBLE);
                        return;
                    }
                    MarkActivity.this.initSelect();
                    MarkActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Marks every tag whose name matches one on the single mail, comparing names rather than
     * objects because tags holds clones; with two or more mails, mail is null and nothing is
     * preselected.
     */
    private void initSelect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2716, new Class[0], Void.TYPE).isSupported || this.mail == null) {
            return;
        }
        List<Tag> mailTags = this.mail.getTags();
        for (int i = 0; i < mailTags.size(); i++) {
            for (int j = 0; j < this.tags.size(); j++) {
                if (mailTags.get(i).getTagName().equals(this.tags.get(j).getTagName())) {
                    this.tags.get(j).setSelect(true);
                    this.selecTags.add(this.tags.get(j));
                }
            }
        }
    }

    /**
     * Returns an intent with no extras: the mails travel through the pending store under
     * MAIL_TO_MARK, so the caller must start this intent for bindData to pick them up.
     */
    public static Intent toStartMe(Context context, List<Mail> mails) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, mails}, null, changeQuickRedirect, true, 2710, new Class[]{Context.class, List.class}, Intent.class);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        Intent intent = new Intent(context, MarkActivity.class);
        AppContext.getInstance().putPending(PendingKey.MAIL_TO_MARK, mails);
        return intent;
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2713, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // A null entry means nothing was left to mark, so the screen closes at once.
        this.mails = (List) AppContext.getInstance().takePending(PendingKey.MAIL_TO_MARK);
        if (this.mails == null) {
            finish();
            return;
        }
        this.selecTags = new ArrayList<>();
        if (this.mails.size() == 1) {
            this.mail = this.mails.get(0);
        }
        User user = AppContext.getInstance().getCurrentUser();
        this.tags = new ArrayList();
        // A cached list for this account is used directly with no request; otherwise getTags fills
        // tags later, after the adapter below already points at that list.
        if (TagCache.cache.get(user.getAccount()) != null) {
            initNativeTag(TagCache.cache.get(user.getAccount()));
            if (this.tags.isEmpty()) {
                this.mNoTagView.setVisibility(View.VISIBLE);
            } else {
                initSelect();
            }
        } else {
            getTags();
        }
        this.adapter = new TagAdapter(R.layout.fu, this.tags);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (PatchProxy.proxy(new Object[]{baseQuickAdapter, view, new Integer(position)}, this, changeQuickRedirect, false, 2726, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (position < 0 || position > MarkActivity.this.tags.size()) {
                    return;
                }
                Tag tag = MarkActivity.this.tags.get(position);
                // Deselecting is always allowed; selecting a new tag is refused with an alert once
                // selecTags holds MAX_TAG_NUM entries, so the twenty-first pick is rejected.
                if (tag.isSelected) {
                    MarkActivity.this.selecTags.remove(tag);
                } else {
                    if (MarkActivity.this.selecTags.size() >= MAX_TAG_NUM) {
                        DialogUtils.showAlert(MarkActivity.this, "最多只能标记20个标签，请先取消旧标签再标记新标签");
                        return;
                    }
                    MarkActivity.this.selecTags.add(tag);
                }
                Log.d("onItemChildClick", "onItemChildClick: ");
                // The flag flips only after selecTags has been updated, which keeps the two in
                // step; the whole list is then redrawn.
                tag.setSelect(!tag.getSelect());
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), R.drawable.ar, 1);
        dividerItemDecoration.setLeftPadding(com.blankj.utilcode.util.SizeUtils.dp2px(54.0f));
        this.mRecyclerView.addItemDecoration(dividerItemDecoration);
        this.mRecyclerView.setAdapter(this.adapter);
    }

    /**
     * Posts the comma-joined mail ids and tag values together with the selected list; only success
     * closes the screen with RESULT_OK, while failure leaves it open with an alert.
     */
    public void changeTag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2718, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Http.build().changeTags(AppContext.getInstance().getCurrentUser().getToken(), getMids(), getTagsString(), this.selecTags).compose(bindToLifecycle()).subscribe(new SimpleSubscriber<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2730, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A network HttpException shows its own message; any other error gets a generic
                // failure text.
                if ((e instanceof HttpException) && ((HttpException) e).isNetError()) {
                    DialogUtils.showAlertMessage(MarkActivity.this, "提示", e.getMessage());
                } else {
                    DialogUtils.showAlertMessage(MarkActivity.this, "提示", "标记标签失败");
                }
            }

            @Override
            public void onNext(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2729, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On success the local Mail objects are updated so the caller sees the new tags
                // without reloading: each selected tag gets the mail's id, and the selected list
                // becomes the mail's tag list.
                if (MarkActivity.this.mail != null) {
                    for (Tag tag : MarkActivity.this.selecTags) {
                        tag.setMailId(MarkActivity.this.mail.getMailId());
                    }
                    MarkActivity.this.mail.setTags(MarkActivity.this.selecTags);
                } else {
                    int size = MarkActivity.this.mails.size();
                    for (int i = 0; i < size; i++) {
                        Mail mail = MarkActivity.this.mails.get(i);
                        for (Tag tag : MarkActivity.this.selecTags) {
                            tag.setMailId(mail.getMailId());
                        }
                        mail.setTags(MarkActivity.this.selecTags);
                    }
                }
                MarkActivity.this.setResult(RESULT_OK, new Intent());
                MarkActivity.this.finish();
            }
        });
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2712, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2724, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        // Pairs with openFromBottomAnim in onCreate so the screen leaves the way it entered.
        backToBottomAnim();
    }

    /**
     * Joins mail ids with commas and drops the trailing one: ids 5 and 9 give "5,9", and a null or
     * empty list gives an empty string.
     */
    public String getMids() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2719, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        List<Mail> list = this.mails;
        if (list == null) {
            return "";
        }
        int size = list.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(this.mails.get(i).getMailId());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Same join over selected tag values; with nothing selected it returns an empty string, which
     * changeTag still sends, the case the clear-tags confirmation warns about.
     */
    public String getTagsString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2720, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        int size = this.selecTags.size();
        for (int i = 0; i < size; i++) {
            sb.append(this.selecTags.get(i).getTagValue());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Copies clones into the existing tags list, keeping the adapter's reference valid; null or
     * empty input leaves tags untouched rather than clearing it.
     */
    public void initNativeTag(List<Tag> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2715, new Class[]{List.class}, Void.TYPE).isSupported || list == null || list.isEmpty()) {
            return;
        }
        if (this.tags == null) {
            this.tags = new ArrayList();
        }
        this.tags.clear();
        for (Tag tag : list) {
            this.tags.add(tag.clone());
        }
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setLeftText(R.string.ew);
        setTitle("标签");
        setRightText("完成");
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2721, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (view.getId()) {
            // Asks CreateFolderActivity for a new tag under CREATE_TAG_BACK; the cast holds
            // because this class only ever assigns ArrayList instances to tags.
            case R.id.ff:
                // Passes the current tags on.
                startActivityForResult(CreateFolderActivity.toStartMe((Context) this, (ArrayList<Tag>) this.tags, 2), CREATE_TAG_BACK);
                return;
            case R.id.rt:
                finish();
                return;
            case R.id.wu:
                getTags();
                return;
            case R.id.zj:
                // With nothing selected, a single mail is sent at once, but several mails first
                // need confirmation because submitting clears the existing tags of every selected
                // mail.
                if (this.selecTags.isEmpty()) {
                    if (this.mail != null) {
                        changeTag();
                        return;
                    } else {
                        this.dialogFragment = DialogUtils.showOkCancelDialog(this, "提示", "您当前没有选择标签，确定完成后会清除所选邮件的原有标签，确定清除？", new DialogUtils.EmptyOkCancelListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onOkClick() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2731, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                // The dialog reference is kept in dialogFragment so this callback
                                // can close it before submitting.
                                DialogFragment dialog = MarkActivity.this.dialogFragment;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                MarkActivity.this.changeTag();
                            }
                        });
                        return;
                    }
                }
                changeTag();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2711, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.bc);
        openFromBottomAnim();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2725, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Puts the mails back under MAIL_TO_MARK so that bindData in a recreated instance finds
        // them there again.
        AppContext.getInstance().putPending(PendingKey.MAIL_TO_MARK, this.mails);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2717, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        // Both the new-tag row and the reload button deliver their clicks to onClick.
        this.mClNewTag.setOnClickListener(this);
        this.mNoInternetView.setOnLoadBtnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2723, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the create-tag request is handled; the new tag arrives
        // through the pending store, not the intent.
        if (requestCode == CREATE_TAG_BACK && resultCode == RESULT_OK) {
            Tag tag = (Tag) AppContext.getInstance().takePending(PendingKey.TAG_TO_MARK);
            if (tag != null) {
                // A selected clone goes to the top of tags and into selecTags, matching how the
                // other tags are copied; the no-tag view is hidden because the list now has an
                // entry.
                Tag clone = tag.clone();
                clone.setSelect(true);
                this.selecTags.add(clone);
                this.tags.add(0, clone);
                RecyclerView.Adapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                this.mNoTagView.setVisibility(View.GONE);
            }
        }
    }
}
