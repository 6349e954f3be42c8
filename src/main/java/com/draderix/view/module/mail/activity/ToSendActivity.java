/*
 * Shows the current user's queued outgoing mails (NewMail rows) in a list, where the user can open
 * one for editing, delete one or all, or resend one, and tracks send progress reported by
 * broadcast. bindData loads the list from DaoManager and updateMails reloads it, copying each
 * mail's percent across by matching getTime, so progress survives a reload. The static
 * MailListFragmentNew.toSendNum is set to the list size after each load and lowered on deletes;
 * onResume closes the screen when it is zero and reloads when it differs. Progress broadcasts
 * reach setProcess, which patches visible rows directly, or stores the percent and reloads for
 * rows off screen. A resend goes through LoadMailAttachment, which reads the mail's attachments
 * and then starts SendMailService.
 */
package com.draderix.view.module.mail.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.send.BeSendMailActivity;
import com.draderix.view.module.mail.send.SendMailService;
import com.draderix.view.view.HeadStrokeImageView;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.MotionEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.SendNotifier;
import unnamed.TitleBarActivity2;
import unnamed.Action;
import unnamed.Schedulers;
import unnamed.SimpleSubscriber;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.DaoManager;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.DialogUtils;
import rx.functions.Func1;
import unnamed.RecyclerTouchListener;
import unnamed.AvatarLoader;
import unnamed.BroadcastUtils;
import rx.Observable;
import unnamed.AppLogger;
import unnamed.ContactChipUtil;
import unnamed.DateFormatter;

public class ToSendActivity extends TitleBarActivity2 {
    private RecyclerView mailToSendLv;
    private BaseQuickAdapter<NewMail, BaseViewHolder> adapter;
    private MotionEventListener listener;
    private RecyclerTouchListener mItemTouchHelper;
    /**
     * The adapter's backing list; every reload clears and refills this same instance so the
     * adapter keeps seeing it.
     */
    private List<NewMail> mails;
    private BroadcastReceiver broadcastReceiver;
    /**
     * One list shared by every LoadMailAttachment task, cleared and refilled on each resend.
     */
    private ArrayList<DownloadAttachFileModel> attachmentList;
    /**
     * Last percent received by broadcast; -1 means none yet (or a missing extra), which lets the
     * item click open any mail.
     */
    private int percent = -1;
    /**
     * getTime of the mail the last broadcast was about; a mail's time doubles as its identity
     * throughout this class.
     */
    private Long sendTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c8);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新待发送列表
        AppLogger.trace2("TAG", "to send num is " + MailListFragmentNew.toSendNum);
        // A counter of zero or less means nothing is queued, so the screen returns RESULT_OK and
        // closes.
        if (MailListFragmentNew.toSendNum <= 0) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        // The counter can change while this screen is hidden, for example when a send completes
        // elsewhere; a mismatch triggers a reload after a delay of 80.
        if (MailListFragmentNew.toSendNum != mails.size()) {
            updateMails(80, false);
        }

        // Removing before adding prevents a duplicate registration on the first resume, when
        // setListener has already added the listener and onPause has not yet removed it.
        if (mItemTouchHelper != null && mailToSendLv != null) {
            mailToSendLv.removeOnItemTouchListener(mItemTouchHelper);
            mailToSendLv.addOnItemTouchListener(mItemTouchHelper);
        }
    }

    @Override
    public void findView() {
        super.findView();
        mailToSendLv = findViewById(R.id.ub);
    }

    @Override
    public void bindData() {
        super.bindData();
        registerBroadCast();
        attachmentList = new ArrayList<>();

        User user = AppContext.getInstance().getCurrentUser();
        // Returns before mails and adapter are created, so nothing below runs without a logged-in
        // user.
        if (user == null) {
            finish();
            return;
        }

        mails = new ArrayList<>();
        adapter = new BaseQuickAdapter<NewMail, BaseViewHolder>(R.layout.gm, mails) {
            @Override
            public void convert(BaseViewHolder holder, NewMail item) {
                // Recipients are stored as one semicolon-separated string and split here for
                // summarising.
                String otherName = ContactChipUtil
                        .summarizeNames(item.getMailTo().split(";"));
                // A mail with an empty subject shows the placeholder "(无主题)".
                String mailTitle = TextUtils.isEmpty(item.getSubject()) ? "(无主题)" : item.getSubject();
                holder.setText(R.id.oa, otherName);
                holder.setText(R.id.a6w, mailTitle);
                ProgressBar progressBar = holder.getView(R.id.t_);

                // 1 to 99 shows the progress bar, 0 or below shows the "网络错误" text; at 100 or more
                // neither branch runs and the recycled row keeps its earlier visibility.
                if (item.getPercent() > 0 && item.getPercent() < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    holder.getView(R.id.a78).setVisibility(View.GONE);
                    progressBar.setProgress(item.getPercent());
                } else if (item.getPercent() <= 0) {
                    progressBar.setVisibility(View.GONE);
                    holder.getView(R.id.a78).setVisibility(View.VISIBLE);
                    holder.setText(R.id.a78, "网络错误");
                }
                holder.setText(R.id.of, DateFormatter.format(String.valueOf(item.getTime())));
                holder.addOnClickListener(R.id.oe);
                holder.addOnClickListener(R.id.o7);
                // Tagging the mail onto the delete view is what lets setProcess find which mail a
                // visible row shows.
                holder.setTag(R.id.oe, item);
                holder.setTag(R.id.o7, item);
                HeadStrokeImageView usericon = holder.getView(R.id.o4);
                AvatarLoader.load("", item.getMailTo(), usericon);
            }
        };

        // The DAO read runs inside the chain; results are delivered on the main thread and are
        // dropped with the activity's lifecycle.
        Observable.just(user.getUserid()).map(new Func1<String, List<NewMail>>() {
            @Override
            public List<NewMail> call(String userid) {
                return DaoManager.getInstance().findNewMails(userid);
            }
        }).compose(this.<List<NewMail>>bindToLifecycle())
                .observeOn(Schedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<NewMail>>() {
                    @Override
                    public void onNext(List<NewMail> newMails) {
                        super.onNext(newMails);
                        mails.addAll(newMails);
                        // Keeps the shared counter equal to the loaded count.
                        MailListFragmentNew.toSendNum = mails.size();
                        adapter.notifyDataSetChanged();
                    }
                });
        mailToSendLv.setLayoutManager(new LinearLayoutManager(this));
        mailToSendLv.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, R.drawable.ar, 1);
        // The divider is inset 15dp from the left edge.
        dividerItemDecoration.setLeftPadding(SizeUtils.dp2px(15.0F));
        mailToSendLv.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null)
            listener.handleMotionEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initTitle() {
        setLeftImageVisible(true);
        setTitle("待发送");
        setRightImage(R.drawable.ki);
    }

    @Override
    public void setListener() {
        super.setListener();
        mItemTouchHelper = new RecyclerTouchListener(mailToSendLv);
        mItemTouchHelper.setViewIds(R.id.o9, 0, R.id.o8);
        mItemTouchHelper.setSwipeable(true);
        mailToSendLv.addOnItemTouchListener(mItemTouchHelper);

        // Child-click ids: R.id.oe deletes the row's mail, R.id.o7 resends it.
        adapter.setOnItemChildClickListener((parent, view, position) -> {
            int viewId = view.getId();
            if (viewId == R.id.oe) {
                deleteMail(position);
            } else if (viewId == R.id.o7) {
                // Closes the swiped row before the resend task starts.
                mItemTouchHelper.close();
                new LoadMailAttachment(ToSendActivity.this, mails.get(position), attachmentList).execute();
            }
        });

        adapter.setOnItemClickListener((parent, view, position) -> {
            // the mail currently being sent can't be opened for editing
            if (percent <= -1 || !mails.get(position).getTime().equals(sendTime)) {
                NewMail mail = mails.get(position);
                // The mail is handed to the editor through the pending store under
                // PendingKey.TO_DEND before the editor is started.
                AppContext.getInstance().putPending(PendingKey.TO_DEND, mail);
                BeSendMailActivity.startToMe(ToSendActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // R.id.rt closes with RESULT_OK; R.id.zj asks to delete every queued mail.
        if (vId == R.id.rt){
            setResult(Activity.RESULT_OK);
            finish();
        } else if (vId == R.id.zj) {
            //全部删除
            deleteAllMails();
        }
    }

    private void deleteAllMails() {
        if (mails == null || mails.size() == 0)
            return;
        // Captured before the dialog so the counter is lowered by the count shown when the dialog
        // opened.
        final int size = mails.size();

        DialogUtils.showCharSequenceAlert(this, "是否删除所有待发送邮件?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter drops at once, while the database delete is handed to
                // Schedulers.runInBackground.
                MailListFragmentNew.toSendNum = MailListFragmentNew.toSendNum - size;
                Schedulers.runInBackground(new Action() {
                    @Override
                    public void call() {
                        DaoManager.getInstance().deleteNewMailsByUserId(AppHelper.getLoginUser().getUserid());
                    }
                });
                for (NewMail newMail : mails) {
                    if (newMail != null && newMail.getTime() != null) {
                        // Each mail's notification id is its time's hashCode; Long.hashCode is
                        // (int)(v ^ (v >>> 32)), so a time of 5 gives id 5.
                        SendNotifier sendNotifier = new SendNotifier(AppContext.getInstance(), null, newMail.getTime().hashCode());
                        sendNotifier.cancel();
                    }
                }
                mails.clear();
                adapter.notifyDataSetChanged();

                // The list was just cleared, so this branch always runs and the screen closes.
                if (mails.isEmpty()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
        super.onBackPressed();
    }

    private void deleteMail(int position) {
        // position is the adapter position at click time; the overload below uses the mail itself.
        NewMail newMail = mails.get(position);
        deleteMail(newMail);
    }

    private void deleteMail(final NewMail newMail) {
        DialogUtils.showCharSequenceAlert(this, "删除之后将无法恢复，确定删除么？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mail is looked up again by time when the dialog is confirmed, rather than by
                // the position it had when the dialog opened.
                int indexOf = -1;
                for (int i = 0; i < mails.size(); i++) {
                    if (mails.get(i).getTime().equals(newMail.getTime())) {
                        indexOf = i;
                        break;
                    }
                }
                // The mail may already have been sent and removed while the dialog was open.
                if (indexOf < 0)
                    return;
                MailListFragmentNew.toSendNum--;
                Schedulers.runInBackground(new Action() {
                    @Override
                    public void call() {
                        // The row is deleted by its time key, matching how the list identifies
                        // mails.
                        DaoManager.getInstance().deleteNewMailByTime(newMail.getTime().longValue());
                    }
                });
                if (newMail != null && newMail.getTime() != null) {
                    SendNotifier sendNotifier = new SendNotifier(AppContext.getInstance(), null, newMail.getTime().hashCode());
                    sendNotifier.cancel();
                }
                mails.remove(indexOf);
                adapter.notifyItemRemoved(indexOf);
                // Rebinding the rows from the removed index onward keeps later rows' positions
                // current after the removal.
                adapter.notifyItemRangeChanged(indexOf, adapter.getItemCount());

                if (mails.isEmpty()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    public void registerBroadCast() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the progress action is handled; other intents are ignored.
                    if ("com.draderix.view.broadcast.ACTION_UPDATE_PERCENT".equals(intent
                            .getAction())) {
                        percent = intent.getIntExtra("percent", -1);
                        sendTime = intent.getLongExtra("newMailTime", -1);
                        // 刷新界面
                        setProcess(percent, sendTime);
                    }
                }
            };
        }
        BroadcastUtils.register(this, broadcastReceiver, "com.draderix.view.broadcast.ACTION_UPDATE_PERCENT");
    }

    // 上传发送进度
    public void setProcess(int percent, Long newMailTime) {
        /**
         * 1.刷新界面 2.可见的刷新 3.不可见的通过数据刷新
         */
        boolean flag = false;// flag=false不在可视范围

        // getChildCount counts only the rows currently laid out, so the loops below reach
        // on-screen mails only.
        int itemCount = mailToSendLv.getChildCount();
        // Three cases: percent 0 or less is a failure, 1 to 99 is in progress, 100 or more is
        // success.
        if (percent < 100) {
            if (percent <= 0) {// 发送失败
                for (int index = 0; index < itemCount; index++) {
                    View view = mailToSendLv.getChildAt(index);
                    if (view == null)
                        break;
                    // Recovers the row's mail from the tag set in convert.
                    NewMail newMail = (NewMail) view.findViewById(R.id.oe)
                            .getTag();
                    if (newMailTime.equals(newMail.getTime())) {
                        ProgressBar progressBar = (ProgressBar) view
                                .findViewById(R.id.t_);
                        if (progressBar == null)
                            break;
                        view.findViewById(R.id.a78).setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // Delete and resend are wired directly on the row's views because the
                        // in-progress branch cleared their listeners.
                        view.findViewById(R.id.oe).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteMail(newMail);
                            }
                        });
                        view.findViewById(R.id.o7).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemTouchHelper.close();
                                int position = mails.indexOf(newMail);
                                new LoadMailAttachment(ToSendActivity.this, mails.get(position), attachmentList).execute();
                            }
                        });

                        flag = true;
                    }
                }
                // For an off-screen mail the stored percent becomes -1, so convert shows the error
                // text when the row scrolls into view.
                if (!flag) {// flag=false不在可视范围,更新百分比
                    for (NewMail newMail : mails) {
                        if (newMail.getTime().equals(newMailTime)) {
                            newMail.setPercent(-1);
                            break;
                        }
                    }
                    // Only exactly -1 reloads; a percent of 0 just updates the stored value.
                    if (percent == -1) {// 发送失败时更行
                        updateMails(10, false);
                    }
                }
            } else {// 发送中
                for (int index = 0; index < itemCount; index++) {
                    View view = mailToSendLv.getChildAt(index);
                    if (view == null)
                        break;
                    NewMail newMail = (NewMail) view.findViewById(R.id.oe)
                            .getTag();
                    if (newMailTime.equals(newMail.getTime())) {
                        ProgressBar progressBar = (ProgressBar) view
                                .findViewById(R.id.t_);
                        if (progressBar == null)
                            break;
                        view.findViewById(R.id.a78).setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(percent);
                        // Clearing these listeners keeps a mail that is being sent from being
                        // deleted or resent from its row.
                        view.findViewById(R.id.oe).setOnClickListener(null);
                        view.findViewById(R.id.o7).setOnClickListener(null);
                        flag = true;
                    }
                }
                if (!flag) {// flag=false不在可视范围,更新百分比
                    for (NewMail newMail : mails) {
                        if (newMail.getTime().equals(newMailTime)) {
                            newMail.setPercent(percent);
                            break;
                        }
                    }
                    // An off-screen mail gets the percent stored and an immediate reload (delay 0)
                    // so its row rebinds with the bar.
                    updateMails(0, false);
                }
            }
        } else {
            // 发送成功
            for (NewMail newMail : mails) {
                if (newMailTime.equals(newMail.getTime())) {
                    mails.remove(newMail);
                    adapter.notifyDataSetChanged();
                    if (mails.size() <= 0) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    flag = true;
                    break;
                }
            }
            // A success for a mail not in the list reloads after a delay of 10 with finish set, so
            // the screen closes if the database has no queued mail left.
            if (!flag) {
                updateMails(10, true);
                return;
            }
        }
    }

    public void updateMails(int delay, final boolean finish) {
        // The current user is passed through the timer and comes back as the value given to
        // onNext.
        Schedulers.timer(delay, AppContext.getInstance().getCurrentUser(), new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                User user = (User) o;
                List<NewMail> newMailList = DaoManager.getInstance().findNewMails(user.getUserid());
                // Fresh rows from the database carry no progress, so each one takes the percent of
                // the old row with the same time.
                for (NewMail newmail : newMailList) {
                    for (NewMail oldnewmail : mails) {
                        if (newmail.getTime().equals(oldnewmail.getTime())) {
                            newmail.setPercent(oldnewmail.getPercent());
                        }
                    }
                }
                // 刷新
                mails.clear();
                mails.addAll(newMailList);
                // Resyncs the shared counter with the reloaded count.
                MailListFragmentNew.toSendNum = mails.size();
                adapter.notifyDataSetChanged();
                // Callers that pass false keep the screen open even when the list is empty.
                if (finish && mails.isEmpty()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the re-add in onResume so the touch listener is attached only while the
        // screen is in the foreground.
        if (mItemTouchHelper != null && mailToSendLv != null)
            mailToSendLv.removeOnItemTouchListener(mItemTouchHelper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in bindData is released here.
        if (broadcastReceiver != null) {
            BroadcastUtils.unregister(ToSendActivity.this, broadcastReceiver);
        }
    }

    /**
     * Reads a mail's attachments off the main thread, then starts SendMailService with them; the
     * weak reference keeps the task from holding the activity alive.
     */
    static class LoadMailAttachment extends AsyncTask<Integer, Integer, Boolean> {
        private WeakReference<Context> context;
        List<DownloadAttachFileModel> fileModels;
        NewMail newMail;

        private ArrayList<DownloadAttachFileModel> attachmentList;

        LoadMailAttachment(Context context, NewMail mail, ArrayList<DownloadAttachFileModel> attachmentList) {
            this.context = new WeakReference<>(context);
            this.newMail = mail;
            this.attachmentList = attachmentList;
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            if (newMail != null && newMail.getTime() != null) {
                // Attachments are keyed by the mail's time as a string; a time of 42 becomes the
                // id "42".
                fileModels = DaoManager.getInstance().findAttachmentsByMailId("" + newMail.getTime());
            }
            // Always returns true; onPostExecute does not branch on it.
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The shared list is cleared first so a mail without attachments does not inherit the
            // previous resend's files.
            attachmentList.clear();
            if (fileModels != null && fileModels.size() > 0) {
                attachmentList.addAll(fileModels);
            }

            // The send starts only if the context has not been collected.
            if (context != null && context.get() != null)
                SendMailService.start(context.get(), 1, newMail, attachmentList, null);
        }
    }
}
