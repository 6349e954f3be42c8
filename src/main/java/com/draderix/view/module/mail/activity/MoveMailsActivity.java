/*
 * Lets the user pick a destination folder and moves one or more mails into it. bindData creates
 * the adapter over the shared folders list and then fills that list asynchronously. When is2980()
 * is true, the list holds five fixed folders plus stored ones, with server folders added if no
 * stored ones exist. Otherwise it holds stored folders only and the bottom bar is hidden. Once
 * folders arrive, findSrcFolder checks the folder named by the "folder" extra and sets
 * preSelected, the index that selection, folder creation and moveMails all read. Confirming runs
 * moveMails, which moves the mails over HTTP or IMAP depending on the user, returns a result to
 * the caller and finishes.
 */
package com.draderix.view.module.mail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.utils.third.ImapMailUtils;
import com.draderix.view.view.DividerItemDecoration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import rx.functions.Func1;
import rx.Observable;
import unnamed.Schedulers;
import rx.functions.Action1;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;
import unnamed.BroadcastUtils;

/**
 * 移动邮件位置
 */
public class MoveMailsActivity extends TitleBarActivity2 implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Every method here first calls PatchProxy.proxy with its own method number; when a loaded
     * patch reports isSupported, the method returns at once (with the patch's result, if it has
     * one) and its body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both views are assigned by MoveMailsActivity_ViewBinding, so they are null before binding
     * and after unbind.
     */
    RecyclerView mRecyclerView;
    ConstraintLayout mClBottom;

    /**
     * The one list the adapter displays and preSelected indexes; after bindData it is only
     * appended to, never replaced, so the adapter keeps seeing the same list.
     */
    private List<Folder> folders;
    private BaseQuickAdapter mAdapter;

    /**
     * Index into folders of the checked row, or -1 when none is checked; it is kept in step with
     * the isSelected flags so that at most one row shows as checked.
     */
    private int preSelected = -1;

    /**
     * Opens the picker for a single mail: "return" is false, so moveMails sends the uid extra for
     * the IMAP path and, on success, reloads the Mail by mailId and hands it back. When "return"
     * is absent, its default of true makes mailId be read as a comma-separated list of uids
     * instead.
     */
    public static void toStartMe(Activity activity, String mailId, String folder, long uid) {
        if (PatchProxy.proxy(new Object[]{activity, mailId, folder, new Long(uid)}, null, changeQuickRedirect, true, 2734, new Class[]{Activity.class, String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, MoveMailsActivity.class);
        intent.putExtra("mailId", mailId);
        intent.putExtra("folder", folder);
        intent.putExtra("return", false);
        intent.putExtra("uid", uid);
        // The calling activity sees this request code in its onActivityResult.
        activity.startActivityForResult(intent, MailListFragmentNew.REQUEST_MOVE_MAILS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2735, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // openFromBottomAnim here is paired with backToBottomAnim in finish, so the screen slides
        // in and out the same way.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg);
        openFromBottomAnim();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2736, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The adapter is built before any folder load starts, because the load callbacks append to
        // folders and redraw through mAdapter.
        super.bindData();
        // A logged-out session closes the screen before getCurrentUser is used below.
        if (AppContext.getInstance().isLoggedOut()) {
            finish();
            return;
        }
        folders = new ArrayList<>();
        mAdapter = new BaseQuickAdapter<Folder, BaseViewHolder>(R.layout.g7, folders) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void convert(BaseViewHolder helper, Folder item) {
                if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 2750, new Class[]{BaseViewHolder.class, Folder.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Each row shows getFolder() as its label, a check mark from isSelected and an
                // icon chosen by folder type.
                helper.setText(R.id.a7d, item.getFolder());
                helper.setChecked(R.id.qo, item.isSelected);
                helper.setImageResource(R.id.q0, getFolderIconResId(item));
            }
        };
        mAdapter.setOnItemClickListener(this);
        User user = AppContext.getInstance().getCurrentUser();
        // Only the is2980() branch keeps the bottom bar visible, so only those users can reach
        // CreateFolderActivity from here.
        if (user.is2980()) {
            initNormalFolders();
        } else {
            mClBottom.setVisibility(View.GONE);
            initOtherMailFolders(user);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, R.drawable.ar, RecyclerView.VERTICAL);
        // The divider starts 54dp from the left edge.
        itemDecoration.setLeftPadding(com.blankj.utilcode.util.SizeUtils.dp2px(54.0F));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2746, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("移动邮件");
        setLeftText(R.string.ew);
        setRightText(R.string.gp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2747, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a folder created in CreateFolderActivity: every other row is unchecked and the
        // new folder is appended already checked.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x101) {
            User user = AppContext.getInstance().getCurrentUser();
            String folderName = data.getStringExtra("folder");
            for (Folder folder : folders) {
                if (folder.isSelected) {
                    folder.isSelected = false;
                }
            }
            // The id is the user id joined with the name, the same scheme createFolders uses.
            Folder createdFolder = new Folder(user.getUserid() + folderName, folderName, folderName, 0, 0, user.getUserid());
            createdFolder.isSelected = true;
            // Read before the add, so it becomes the new folder's index; with 7 folders,
            // preSelected becomes 7, the slot the new folder fills.
            preSelected = folders.size();
            folders.add(createdFolder);
            mAdapter.notifyDataSetChanged();
            BroadcastUtils.sendBroadcast("com.draderix.view.broadcast.ACTION_CREATE_FOLDER");
            // The broadcast and the local save happen right away, so the folder exists even if the
            // move is never confirmed.
            DaoManager.getInstance().saveFolder(createdFolder);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2749, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2748, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Every exit runs through here, including the error and empty-list paths, so the slide-out
        // animation always plays.
        super.finish();
        backToBottomAnim();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, view, new Integer(position)}, this, changeQuickRedirect, false, 2741, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Tapping the row that is already selected does nothing.
        if (preSelected != position) {
            // A value of -1 means no row is checked yet, so there is nothing to clear.
            if (preSelected != -1) {
                folders.get(preSelected).isSelected = false;
            }
            folders.get(position).isSelected = true;
            preSelected = position;
            // A full refresh redraws both the old row and the new row.
            adapter.notifyDataSetChanged();
        }
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2744, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // All three views bound in MoveMailsActivity_ViewBinding route their clicks here, and the
        // branch is chosen by view id.
        switch (view.getId()) {
            case R.id.ff:
                // The cast holds because bindData creates folders as an ArrayList.
                CreateFolderActivity.toStartMe(this, (ArrayList<Folder>) folders);
                break;
            case R.id.ru:
                finish();
                break;
            case R.id.zl:
                // preSelected stays -1 until a source folder has been located, a row tapped or a
                // folder created, so confirming before that only shows a tip.
                if (preSelected < 0) {
                    DialogUtils.showTip(this, "请选择文件夹");
                } else {
                    moveMails();
                }
                break;
            default:
                break;
        }
    }

    private void moveMails() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2745, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // For the HTTP path, mailId is passed through unchanged; for IMAP, it is read as uids.
        String oldFolder = getIntent().getStringExtra("folder");
        String mailIds = getIntent().getStringExtra("mailId");
        User user = AppContext.getInstance().getCurrentUser();
        String newFolder = folders.get(preSelected).getFolderName();
        // Matching is exact here: with source "Inbox", choosing the row whose folder name is
        // "Inbox" only shows a tip and sends nothing.
        if (oldFolder.equals(newFolder)) {
            DialogUtils.showTip(this, "请选择其他文件夹");
            return;
        }
        Observable observable;
        if (user.is2980()) {
            // The optional "folders" extra is sent in place of the single source folder when
            // present; if it is empty or missing, the source folder is sent alone.
            String fs = getIntent().getStringExtra("folders");
            if (TextUtils.isEmpty(fs)) {
                fs = oldFolder;
            }
            observable = Http.build().moveMails(user.getToken(), mailIds, fs, newFolder, 7);
        } else {
            long[] uids;
            if (getIntent().getBooleanExtra("return", true)) {
                // With "return" true, "12,15" becomes {12, 15}; a part that is not a number throws
                // NumberFormatException before any request is made.
                String[] ids = mailIds.split(",");
                uids = new long[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    uids[i] = Long.parseLong(ids[i]);
                }
            } else {
                // In the single-mail case, a missing uid extra gives 0.
                uids = new long[]{getIntent().getLongExtra("uid", 0L)};
            }
            observable = ImapMailUtils.moveMails(uids, oldFolder, newFolder, user);
        }
        observable.compose(this.bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2759, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // A network error shows the exception's own message; any other failure
                        // shows a fixed message, and the screen stays open so the user can retry.
                        if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                            DialogUtils.showAlert(MoveMailsActivity.this, "提示", e.getMessage());
                        } else {
                            DialogUtils.showAlert(MoveMailsActivity.this, "提示", "邮件移动失败");
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 2758, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Intent intent = new Intent();
                        // For is2980() users the whole list goes back, including any folder
                        // created on this screen; for other users the extra is null.
                        intent.putExtra("folder_list", user.is2980() ? (ArrayList<Folder>) folders : null);
                        // With "return" true, the result carries only the destination name. With
                        // "return" false, the stored Mail is loaded by mailId, its folder is
                        // updated and saved, and the Mail itself is returned.
                        if (MoveMailsActivity.this.getIntent().getBooleanExtra("return", true)) {
                            Log.d("MoveMailsA", "onNext: no mail :");
                            intent.putExtra("folderName", newFolder);
                            MoveMailsActivity.this.setResult(RESULT_OK, intent);
                        } else {
                            Mail mail = DaoManager.getInstance().loadMail(mailIds);
                            Log.d("MoveMailsA", "onNext: " + mail);
                            mail.setFolder(newFolder);
                            DaoManager.getInstance().saveMail(mail);
                            intent.putExtra("mail", mail);
                            MoveMailsActivity.this.setResult(RESULT_OK, intent);
                        }
                        MoveMailsActivity.this.finish();
                    }
                });
    }

    private void findSrcFolder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2743, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The walk counts up from the current preSelected, which is -1 on the first load; a match
        // at index 2 increments it three times, leaving 2. Matching ignores case, so "INBOX" finds
        // the "Inbox" folder.
        String folderName = getIntent().getStringExtra("folder");
        // preSelected ends up at the index of the source folder, or -1 when none matches
        boolean found = false;
        for (Folder folder : folders) {
            preSelected++;
            if (folder.getFolderName().equalsIgnoreCase(folderName)) {
                folder.isSelected = true;
                found = true;
                break;
            }
        }
        if (!found) {
            preSelected = -1;
        }
        // This redraw also shows the folders just appended by the caller, not only the check mark.
        mAdapter.notifyDataSetChanged();
    }

    private List<Folder> createFolders() {
        // Five fixed folders come first, with types 0, 8, 2, 3 and 4 that match the icon cases in
        // getFolderIconResId, followed by the user's stored folders.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2740, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        User user = AppContext.getInstance().getCurrentUser();
        List<Folder> list = new ArrayList<>();
        list.add(new Folder(user.getUserid() + "收件箱", "收件箱", "Inbox", 0, 0, user.getUserid()));
        list.add(new Folder(user.getUserid() + "收藏", "收藏", "收藏", 8, 0, user.getUserid()));
        list.add(new Folder(user.getUserid() + "已发送", "已发送", "已发送", 2, 0, user.getUserid()));
        list.add(new Folder(user.getUserid() + "已删除", "已删除", "已删除", 3, 0, user.getUserid()));
        list.add(new Folder(user.getUserid() + "垃圾箱", "垃圾箱", "垃圾箱", 4, 0, user.getUserid()));
        List<Folder> list2 = DaoManager.getInstance().findFolders(user.getUserid(), true);
        if (list2 != null) {
            list.addAll(list2);
        }
        // On a removal, i and size both step back, so the element that shifts into slot i is
        // checked on the next pass.
        int size = list.size();
        // drop folders without a display name and clear all selections
        for (int i = 0; i < size; i++) {
            if (TextUtils.isEmpty(list.get(i).getFolder())) {
                list.remove(i);
                i--;
                size--;
            }
            list.get(i).isSelected = false;
        }
        return list;
    }

    private int getFolderIconResId(Folder f) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{f}, this, changeQuickRedirect, false, 2739, new Class[]{Folder.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (f == null) {
            return 0;
        } else {
            switch (f.getFolderType()) {
                case 0:
                    return R.drawable.n4;
                case 8:
                    return R.drawable.mo;
                case 2:
                    return R.drawable.n6;
                case 3:
                    return R.drawable.mp;
                case 4:
                    return R.drawable.n5;
                default:
                    return R.drawable.n3;
            }
        }

    }

    private void initNormalFolders() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2738, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // createFolders runs inside the Callable, so the database read happens when the Observable
        // is subscribed, not here.
        Observable.fromCallable(new Callable<List<Folder>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public List<Folder> call() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2755, new Class[0], List.class);
                if (result.isSupported) {
                    return (List) result.result;
                }
                return createFolders();
            }
        })
                .compose(Schedulers.ioToMain())
                .compose(bindToLifecycle())
                .forEach(new Action1<List<Folder>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void call(List<Folder> folders) {
                        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 2754, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // only the default folders are stored locally, so load the rest from the server
                        if (folders.size() <= 5) {
                            MoveMailsActivity.this.folders.addAll(folders);
                            getFolders();
                        } else if (mAdapter != null) {
                            MoveMailsActivity.this.folders.addAll(folders);
                            findSrcFolder();
                        }
                    }
                });
    }

    private void getFolders() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2742, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The dialog is dismissed on both the success path and the error path before findSrcFolder
        // runs.
        DialogFragment dialog = DialogUtils.showProgressDialog(this, "获取文件夹...");
        User user = AppContext.getInstance().getCurrentUser();
        Http.build().getAllFolders(user, 0)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<Folder>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2757, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // On failure, the folders already added stay in the list and the source
                        // folder is still searched for, so the user can pick from those.
                        findSrcFolder();
                    }

                    @Override
                    public void onNext(List<Folder> folders) {
                        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 2756, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (folders != null) {
                            // Server folders are appended after the fixed five, so indices already
                            // in the list do not shift.
                            MoveMailsActivity.this.folders.addAll(folders);
                        }
                        findSrcFolder();
                    }
                });
    }

    /**
     * Users outside is2980() only see their stored folders; an error or an empty result closes the
     * screen, since there would be no destination to choose.
     */
    private void initOtherMailFolders(User user) {
        if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 2737, new Class[]{User.class}, Void.TYPE).isSupported) {
            return;
        }
        Observable.just(user)
                .map(new Func1<User, List<Folder>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public List<Folder> call(User user) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 2753, new Class[]{User.class}, List.class);
                        if (result.isSupported) {
                            return (List) result.result;
                        }
                        return DaoManager.getInstance().findFolders(user.getUserid(), true);
                    }
                })
                .compose(Schedulers.ioToMain())
                .subscribe(new SimpleSubscriber<List<Folder>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2752, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        MoveMailsActivity.this.finish();
                    }

                    @Override
                    public void onNext(List<Folder> folders) {
                        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 2751, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (folders == null || folders.isEmpty()) {
                            MoveMailsActivity.this.finish();
                            return;
                        }
                        // Folders are only appended while an adapter exists, since findSrcFolder
                        // redraws through it.
                        if (mAdapter != null) {
                            MoveMailsActivity.this.folders.addAll(folders);
                            findSrcFolder();
                        }
                    }
                });
    }
}
