/*
 * Builds and shows the app's dialogs, bottom sheets and APK-download progress UI on top of two
 * DialogFragment subclasses. Most show methods create an InnerDialogFragment or
 * BottomDialogFragmentImpl from a layout id, attach a binder that fills the inflated view, and
 * show the fragment only when the activity is non-null, not finishing and visible. When it is not
 * shown, many of these methods show a toast instead, and every method that returns a
 * DialogFragment returns null. Message dialogs all go through buildMessageDialog and
 * bindMessageViews. Update dialogs go through buildUpdateDialog, which starts a download that
 * reports progress either in a dialog (ApkDownloadDialog) or in a notification
 * (ApkDownloadNotifier); the dialog path offers the notification path as a retry when it fails.
 */
package com.draderix.view.utils;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.AndroidUtils;
import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.R;
import com.draderix.view.api.DownloadTask;
import com.draderix.view.app.AppContext;
import com.draderix.view.base.BaseActivity2980;
import com.draderix.view.module.setting.activity.AboutProductActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.agg;
import unnamed.agr;
import unnamed.ahb;
import unnamed.all;
import unnamed.ApkInstaller;
import unnamed.Logger;
import unnamed.LogUtil;
import unnamed.SafeSubscriber;
import unnamed.ThreadUtil;
import unnamed.ToastUtil;

public class DialogUtil {

    /**
     * Shows message in layout co. Back can close the dialog, but a touch outside cannot, because
     * newInstance gets false for outside cancel. When the activity cannot host it, the message
     * becomes a toast and null is returned.
     */
    public static DialogFragment showPlainDialog(final BaseActivity2980 context, final String message) {
        final InnerDialogFragment dialogFrg = InnerDialogFragment.newInstance(R.layout.co, false);
        dialogFrg.setBinder(new InnerDialogFragment.InnerViewBinder() {
            @Override
            public void bindView(View contentView) {
                TextView content = (TextView) contentView.findViewById(R.id.h3);
                content.setText(message);
                dialogFrg.getDialog().getWindow();
                // Zero decor padding removes the window's default inset, so the inflated layout
                // reaches the window edges.
                dialogFrg.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
                //设置背景颜色雾化
                WindowManager.LayoutParams lp = dialogFrg.getDialog().getWindow().getAttributes();
                // A dimAmount of 0.0f leaves the activity behind the dialog undimmed. The edited
                // params only apply once they are written back with setAttributes on the next
                // line.
                lp.dimAmount = 0.0f;
                dialogFrg.getDialog().getWindow().setAttributes(lp);
                // A null background removes the window's default frame, so only the inflated
                // layout is drawn.
                dialogFrg.getDialog().getWindow().setBackgroundDrawable(null);

            }
        });
        // The binder runs later, from onCreateView, so every getDialog() call inside it happens
        // after the dialog exists.
        if (context!=null && !context.isFinishing()&& context.isActivityVisible()){
            dialogFrg.setCancelable(true);
            dialogFrg.show(context.getSupportFragmentManager(), "");
            return dialogFrg;
        }
        ToastUtil.show(message);
        return null;
    }


    /**
     * Single action run when a bottom-sheet row is tapped; the sheet methods call it without a
     * null check.
     */
    public interface BottomClickCallback {
        void OnBottomClick();
    }

    /**
     * DialogFragment that inflates the layout id stored under "root" and pins its window to the
     * bottom of the screen at full screen width with a 0.4 dim. Its content is filled only by the
     * binder set before show; with no binder, the layout appears with no text or listeners.
     */
    public static class BottomDialogFragmentImpl extends DialogFragment {

        /**
         * The layout id goes into the arguments bundle, which the fragment framework keeps when it
         * recreates the fragment; the binder is a plain field and is not in the bundle.
         */
        public static BottomDialogFragmentImpl newInstance(int root) {
            BottomDialogFragmentImpl instance = new BottomDialogFragmentImpl();
            Bundle mBundle = new Bundle();
            mBundle.putInt("root", root);
            instance.setArguments(mBundle);
            return instance;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A transparent window background lets only the layout's own background show.
            getDialog().getWindow().setBackgroundDrawableResource(android.
                    R.color.transparent);
            // Both a touch outside and back close the sheet, whatever the caller wants.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().
                    setCancelable(true);
            Window window = getDialog().getWindow();
            //*** 去掉dialog默认的padding ***
            getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            // The sheet spans the width and is only as tall as its content; lp.width below then
            // replaces the width with the pixel screen width from AndroidUtils.
            window.
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            //*** 设置dialog的位置在底部 ***
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = AndroidUtils.getScreenWidth();
            // Style l0 supplies the window's enter/exit animations, and Gravity.BOTTOM anchors the
            // window to the bottom edge.
            lp.windowAnimations = R.style.l0;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.4f;
            getDialog().getWindow().setAttributes(lp);
            // Inflates against the container without attaching, because the DialogFragment adds
            // the returned view to the dialog itself.
            View contentView = inflater.inflate(getArguments().getInt("root"), container, false);
            if (binder != null) {
                binder.bindView(contentView);
            }
            return contentView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Retaining the instance keeps the binder field, and the callbacks it captured, across
            // activity recreation; without it a recreated fragment would inflate the layout
            // unbound.
            setRetainInstance(true);
        }

        @Override
        public void dismiss() {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtil.report(e);
            }
        }

        public interface ViewBinder {
            void bindView(View view);
        }

        /**
         * Set through setBinder before show, and read once per onCreateView.
         */
        ViewBinder binder;

        public void setBinder(ViewBinder binder) {
            this.binder = binder;
        }
    }

    /**
     * Three-row sheet in layout cq, where all three rows share one listener that tells them apart
     * by view identity. The sheet is dismissed before the matching callback runs. All three
     * callbacks must be non-null. When the activity cannot host the sheet, null is returned with
     * no toast.
     */
    public static DialogFragment showThreeButtonSheet(final BaseActivity2980 context, final BottomClickCallback onPhotoClick, final BottomClickCallback onAlbumClick, final BottomClickCallback onFileClick) {
        final BottomDialogFragmentImpl sheet = BottomDialogFragmentImpl.newInstance(R.layout.cq);
        sheet.setBinder(
                new BottomDialogFragmentImpl.ViewBinder() {
                    @Override
                    public void bindView(View contentView) {
                        View photoButton = contentView.findViewById(R.id.a11); //拍照
                        View albumButton = contentView.findViewById(R.id.a16); //相册
                        View fileButton = contentView.findViewById(R.id.a13); //文件
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                // Comparing against the captured row views picks the callback; a
                                // click from any other view only dismisses the sheet.
                                if (v == photoButton) {
                                    onPhotoClick.OnBottomClick();
                                } else if (v == albumButton) {
                                    onAlbumClick.OnBottomClick();
                                } else if (v == fileButton) {
                                    onFileClick.OnBottomClick();
                                }
                            }
                        };
                        photoButton.setOnClickListener(listener);
                        albumButton.setOnClickListener(listener);
                        fileButton.setOnClickListener(listener);
                    }
                });
        // Unlike the centered dialogs, this sheet has no toast fallback.
        if (context != null && !context.isFinishing()) {
            if (context.isActivityVisible()) {
                sheet.show(context.getSupportFragmentManager(), "attachment_operate");
                return sheet;
            }
        }
        return null;
    }

    /**
     * Shows a string resource; an id of 0 keeps whatever text layout co defines for h3.
     */
    public static DialogFragment showResTextDialog(final BaseActivity2980 context, final int message) {
        final InnerDialogFragment dialogFrg = InnerDialogFragment.newInstance(R.layout.co, false);
        dialogFrg.setBinder(new InnerDialogFragment.InnerViewBinder() {
            @Override
            public void bindView(View contentView) {
                TextView content = (TextView) contentView.findViewById(R.id.h3);
                if (message != 0) {
                    content.setText(message);
                }
            }
        });
        if (context != null && !context.isFinishing() && context.isActivityVisible()) {
            // Neither back nor an outside touch closes this dialog, so the caller must dismiss the
            // returned fragment.
            dialogFrg.setCancelable(false);
            dialogFrg.show(context.getSupportFragmentManager(), "");
            return dialogFrg;
        }
        ToastUtil.show(message);
        return null;
    }


    /**
     * Sheet in layout ct with copy, call and SMS rows. The title is number followed by a fixed
     * suffix, and description fills a12. Only copyText and callText fill labels (a17 and a14);
     * there is no text parameter for a third label. Each row dismisses the sheet and then calls
     * its non-null callback.
     */
    public static DialogFragment showPhoneThreeButtonSheet(final BaseActivity2980 context, final
    String number, final String description, final BottomClickCallback onCopyClick, final String copyText, final BottomClickCallback onCallClick, final String callText, final BottomClickCallback onSmsClick) {
        final BottomDialogFragmentImpl sheet = BottomDialogFragmentImpl.newInstance(R.layout.ct);
        sheet.setBinder(
                new BottomDialogFragmentImpl.ViewBinder() {
                    @Override
                    public void bindView(View contentView) {
                        View t = contentView.findViewById(R.id.a11); //复制
                        View dai = contentView.findViewById(R.id.a16); //打电话
                        View sms = contentView.findViewById(R.id.a13); //发短信
                        TextView titleTv = (TextView) contentView.findViewById(R.id.a15);
                        TextView descriptionTv = (TextView) contentView.findViewById(R.id.a12);
                        TextView tv = (TextView) contentView.findViewById(R.id.a17);
                        TextView smsTv = (TextView) contentView.findViewById(R.id.a14);
                        titleTv.setText(number + " 可能是电话号码");
                        descriptionTv.setText(description);
                        tv.setText(copyText);
                        smsTv.setText(callText);


                        t.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                onCopyClick.OnBottomClick();
                            }
                        });
                        dai.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                onCallClick.OnBottomClick();
                            }
                        });
                        sms.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                onSmsClick.OnBottomClick();
                            }
                        });
                    }
                });
        // Returns null without a toast when the activity cannot host the sheet; the fragment tag
        // "tip" is the same one several other methods use.
        if (context != null && !context.isFinishing()) {
            if (context.isActivityVisible()) {
                sheet.show(context.getSupportFragmentManager(), "tip");
                return sheet;
            }
        }
        return null;
    }

    /**
     * Two-row variant in layout cs: copyText fills rq and callText fills hf, and each row
     * dismisses the sheet before calling its callback.
     */
    public static DialogFragment showPhoneTwoButtonSheet(final BaseActivity2980 context, final
    String number, final String copyText, final BottomClickCallback onCopyClick, final String callText, final BottomClickCallback onCallClick) {
        final BottomDialogFragmentImpl sheet = BottomDialogFragmentImpl.newInstance(R.layout.cs);
        sheet.setBinder(
                new BottomDialogFragmentImpl.ViewBinder() {
                    @Override
                    public void bindView(View contentView) {
                        View t = contentView.findViewById(R.id.rp); //复制
                        View dai = contentView.findViewById(R.id.he); //打电话
                        TextView titleTv = (TextView) contentView.findViewById(R.id.a15);
                        TextView descriptionTv = (TextView) contentView.findViewById(R.id.rq);
                        TextView tv = (TextView) contentView.findViewById(R.id.hf);

                        titleTv.setText(number + " 可能是电话号码");
                        descriptionTv.setText(copyText);
                        tv.setText(callText);


                        t.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                onCopyClick.OnBottomClick();
                            }
                        });
                        dai.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                onCallClick.OnBottomClick();
                            }
                        });
                    }
                });
        if (context != null && !context.isFinishing()) {
            if (context.isActivityVisible()) {
                sheet.show(context.getSupportFragmentManager(), "tip");
                return sheet;
            }
        }
        return null;
    }


    /**
     * Picture sheet in layout cr. Here each callback runs before the sheet is dismissed, the
     * reverse of the other sheets. The cancel label tq only gets text; no listener is attached to
     * it here, so the sheet otherwise closes through the outside touch and back that onCreateView
     * enables.
     */
    public static DialogFragment showPicSheet(final BaseActivity2980 context, final String
            orignalSize, final String resize, final BottomClickCallback onOrignalSizeClick, final String avatar
            , final BottomClickCallback onResizeClick, final String cancel, final BottomClickCallback clickCallback, final boolean settingBackground) {
        final BottomDialogFragmentImpl sheet = BottomDialogFragmentImpl.newInstance(R.layout.cr);
        sheet.setBinder(
                new BottomDialogFragmentImpl.ViewBinder() {
                    @Override
                    public void bindView(View contentView) {
                        View o = contentView.findViewById(R.id.tr); //原图
                        View r = contentView.findViewById(R.id.tt); //发小图
                        View a = contentView.findViewById(R.id.tp); //设置头像
                        TextView oTV = (TextView) contentView.findViewById(R.id.to);
                        TextView rTV = (TextView) contentView.findViewById(R.id.ts);
                        TextView aTV = (TextView) contentView.findViewById(R.id.tu);
                        TextView cTV = (TextView) contentView.findViewById(R.id.tq);
                        View bottomCuttingLine = contentView.findViewById(R.id.h0);

                        // The third row (tp) and its divider (h0) are visible only when
                        // settingBackground is true; GONE also removes their space from the
                        // layout.
                        if (settingBackground) {
                            a.setVisibility(View.VISIBLE);
                            bottomCuttingLine.setVisibility(View.VISIBLE);
                        } else {
                            a.setVisibility(View.GONE);
                            bottomCuttingLine.setVisibility(View.GONE);
                        }

                        oTV.setText(orignalSize);
                        rTV.setText(resize);
                        aTV.setText(avatar);
                        cTV.setText(cancel);


                        // Because the callback runs first, it still sees the sheet open; an
                        // exception in it skips the dismiss.
                        o.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onOrignalSizeClick.OnBottomClick();
                                sheet.dismiss();
                            }
                        });
                        r.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onResizeClick.OnBottomClick();
                                sheet.dismiss();
                            }
                        });
                        a.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickCallback.OnBottomClick();
                                sheet.dismiss();
                            }
                        });
                    }
                });
        if (context != null && !context.isFinishing()) {
            if (context.isActivityVisible()) {
                sheet.show(context.getSupportFragmentManager(), "pic");
                return sheet;
            }
        }
        return null;
    }

    /**
     * Dialog in layout cv that an outside touch can close; tag is also used as the fragment tag,
     * so an empty tag matches no earlier fragment. The fallback toast shows content.
     */
    public static DialogFragment showStyledDialog(final BaseActivity2980 activity, final String
            tag, final String content, final String desc, final int type, final String url) {
        final InnerDialogFragment fragment = InnerDialogFragment.newInstance(R.layout.cv, true);
        fragment.setBinder(contentView -> bindStyledViews(tag, content, desc, type, url, activity, fragment, contentView));
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            fragment.show(activity.getSupportFragmentManager(), tag);
            return fragment;
        }
        ToastUtil.show(content);
        return null;
    }

    /**
     * Fills the styled dialog: tag goes to gm, content to gl and desc to the button label. On a
     * click, type 2 opens AboutProductActivity with url, type 3 starts the APK download with a
     * progress dialog, and any other type only dismisses. For example, type 3 with a url calls
     * downloadApkWithDialog(url, activity) and then fragment.dismiss().
     */
    static final void bindStyledViews(String tag, String content, String desc, final int type, final String
            url, final BaseActivity2980 activity, final InnerDialogFragment fragment, View contentView) {
        Button button = (Button) contentView.findViewById(R.id.gk);
        TextView contentTV = (TextView) contentView.findViewById(R.id.gm);
        contentTV.setText(tag);
        TextView descTV = (TextView) contentView.findViewById(R.id.gl);
        descTV.setText(content);
        button.setText(desc);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case 2: {
                        Intent intent = new Intent(activity, AboutProductActivity.class);
                        intent.putExtra("wherefrom", 8);
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    }
                    break;
                    case 3: {
                        downloadApkWithDialog(url, activity);
                    }
                    break;
                }
                // Reached after every type, so the styled dialog always closes on a button click.
                fragment.dismiss();
            }
        });
        // Runs from onCreateView, when the dialog already exists, so getDialog() is non-null here.
        fragment.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        fragment.getDialog().getWindow().setBackgroundDrawable(null);

    }

    /**
     * Dialog in layout cp that closes itself. The timer is scheduled from the binder, so it starts
     * when the view is inflated, not when show is called. newInstance(root) stores no
     * outside-cancel flag, so onCreateDialog reads false.
     */
    public static DialogFragment showTimedDialog(final BaseActivity2980 activity, final String message, final boolean finishOnDismiss) {
        final InnerDialogFragment fragment = InnerDialogFragment.newInstance(R.layout.cp);
        fragment.setBinder(new InnerDialogFragment.InnerViewBinder() {
            @Override
            public void bindView(View contentView) {
                TextView contentTV = (TextView) contentView.findViewById(R.id.go);
                contentTV.setText(message);

                // After the delay given to ThreadUtil.postDelayed (1000), the fragment is
                // dismissed and, when finishOnDismiss is true, the activity is finished.
                ThreadUtil.postDelayed(1000, new ahb() {
                    @Override
                    public void call() {
                        fragment.dismiss();
                        if (finishOnDismiss) {
                            // activity is non-null here, because the fragment is only shown, and
                            // the binder only runs, after the non-null check below.
                            activity.finish();
                        }
                    }
                });
            }
        });
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            fragment.show(activity.getSupportFragmentManager(), "tip");
            // show() only commits a transaction, so calling setCancelable(false) right after it
            // still applies before the dialog is created.
            fragment.setCancelable(false);
            return fragment;
        }
        ToastUtil.show(message);
        return null;
    }

    /**
     * Same timed dialog with no dismiss listener; finishActivity decides whether the activity
     * closes afterwards.
     */
    public static DialogFragment showFinishingDialog(final BaseActivity2980 activity, final String message, final boolean finishActivity) {
        return showTimedDialogWithCallback(activity, message, finishActivity, null);
    }

    /**
     * Timed dialog that never finishes the activity.
     */
    public static DialogFragment showMessageDialog(final BaseActivity2980 activity, final String message) {
        return showTimedDialogWithCallback(activity, message, false, null);
    }

    /**
     * Called once the timed dialog closes itself, after dismiss and before any activity finish.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Timed dialog in layout d2. After the ThreadUtil delay, it dismisses, calls dismissListener
     * if set, and then finishes the activity only when finishActivity is true and activity is
     * non-null.
     */
    public static DialogFragment showTimedDialogWithCallback(final BaseActivity2980 activity, final String message, final boolean finishActivity, final DismissListener dismissListener) {
        final InnerDialogFragment fragment = InnerDialogFragment.newInstance(R.layout.d2);
        fragment.setBinder(new InnerDialogFragment.InnerViewBinder() {
            @Override
            public void bindView(View contentView) {
                TextView contentTV = (TextView) contentView.findViewById(R.id.go);
                contentTV.setText(message);
                ThreadUtil.postDelayed(1000, new ahb() {
                    @Override
                    public void call() {
                        fragment.dismiss();
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        if (finishActivity && activity != null) {
                            activity.finish();
                        }
                    }
                });
            }
        });
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            fragment.show(activity.getSupportFragmentManager(), "tip");
            fragment.setCancelable(false);
            return fragment;
        }
        ToastUtil.show(message);
        return null;
    }


    /**
     * Chain: the fixed title "提示" goes to showTitledMessage, then to
     * showTitledMessageWithListener, then to showCancelableMessage with outside cancel on, and
     * ends in buildMessageDialog.
     */
    public static DialogFragment showTitledDialog(final BaseActivity2980 activity, String message) {
        return showTitledMessage(activity, "提示", message);
    }

    public static DialogFragment showTitledMessage(final BaseActivity2980 activity, String title, String message) {
        return showTitledMessageWithListener(activity, title, message, null);
    }

    public static DialogFragment showTitledMessageWithListener(final BaseActivity2980 activity, String title,
                                                               String message, View.OnClickListener clickListener) {
        // Passes true for cancancel, so a touch outside closes these dialogs.
        return showCancelableMessage(activity, true, title, message, clickListener);
    }

    public static DialogFragment showCancelableMessage(final BaseActivity2980 activity, boolean cancancel, String title,
                                                       String message, View.OnClickListener clickListener) {
        // A null cancel label makes bindMessageViews hide the cancel button, so this is a
        // one-button dialog labelled R.string.be. activity.getString runs before any null check,
        // so activity must be non-null here.
        return buildMessageDialog(activity, title, message, null, activity.getString(R.string.be), cancancel, false, null, null, clickListener);
    }

    /**
     * Positional mapping into buildMessageDialog: acceptBtnText fills the message slot,
     * R.string.az the cancel label, cancelBtnText the OK label, and view is added to the content
     * frame. An empty acceptBtnText makes buildMessageDialog return null without showing anything.
     */
    public static DialogFragment showViewMessage(final BaseActivity2980 activity, String title, String acceptBtnText, String cancelBtnText, View view, View.OnClickListener clickListener) {
        return buildMessageDialog(activity, title, acceptBtnText, activity.getText(R.string.az), cancelBtnText, true, false, view, null, clickListener);
    }

    public static DialogFragment showConfirmDialog(final BaseActivity2980 activity, String title, String message, View.OnClickListener clickListener) {
        // Fixed labels "取消" and "确认"; actionable true turns the OK label red.
        return buildMessageDialog(activity, title, message, "取消", "确认", true, true, null, null, clickListener);
    }

    /**
     * No-op listener, so callers can subclass it and override only the action they need.
     */
    public static class DefaultDialogListener implements DialogActionListener {
        @Override
        public void onOkClick() {
        }

        @Override
        public void onCancelClick() {
        }
    }

    /**
     * Receives the OK or cancel press of a message dialog; OK is reported after the dialog is
     * dismissed, cancel before.
     */
    public interface DialogActionListener {
        void onOkClick();

        void onCancelClick();
    }

    /**
     * Shared builder for message dialogs in layout gk. A null or empty message returns null with
     * no dialog and no toast. The title's toString() is used as the fragment tag, so a null title
     * throws once the activity can host the dialog. The fallback toast shows the message.
     */
    private static DialogFragment buildMessageDialog(final BaseActivity2980 activity, final CharSequence title, final CharSequence message,
                                                     final CharSequence cancelBtnText, final CharSequence okBtnText, final boolean cancelOutside,
                                                     final boolean actionable, final View view, final DialogActionListener listener,
                                                     final View.OnClickListener clickListener) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        final InnerDialogFragment fragment = InnerDialogFragment.newInstance(R.layout.gk, cancelOutside);
        fragment.setBinder(contentView -> bindMessageViews(title, message, cancelBtnText, okBtnText, actionable, view, fragment, listener, clickListener, contentView));
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            fragment.show(activity.getSupportFragmentManager(), title.toString());
            return fragment;
        }
        ToastUtil.show(message.toString());
        return null;
    }

    /**
     * Fills layout gk: title to a4k and message to a4j. A null cancelBtnText hides the cancel
     * button; actionable paints the OK text red. A non-null view goes into FrameLayout a4i, and
     * addView throws if that view already has a parent, so each call needs a view that is not
     * attached anywhere.
     */
    static final void bindMessageViews(CharSequence title, CharSequence message, CharSequence cancelBtnText,
                                       CharSequence okBtnText, boolean actionable, View view,
                                       final InnerDialogFragment fragment,
                                       final DialogActionListener listener, final View.OnClickListener clickListener, View contentView) {
        final TextView okButton = (TextView) contentView.findViewById(R.id.a4h);
        final TextView cancelButton = (TextView) contentView.findViewById(R.id.a4g);
        TextView titleTV = (TextView) contentView.findViewById(R.id.a4k);
        titleTV.setText(title);
        TextView descTV = (TextView) contentView.findViewById(R.id.a4j);
        descTV.setText(message);
        if (cancelBtnText == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelBtnText);
        }
        okButton.setText(okBtnText);
        if (actionable) {
            okButton.setTextColor(Color.RED);
        }
        if (view != null) {
            FrameLayout layout = (FrameLayout) contentView.findViewById(R.id.a4i);
            layout.addView(view);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK order is: dismiss, then listener.onOkClick, then clickListener. Here view
                // is the OK button, because the click parameter hides the outer view argument.
                fragment.dismiss();
                if (listener != null) {
                    listener.onOkClick();
                }
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On cancel, listener runs before the dismiss and clickListener is never called,
                // so clickListener is an OK-only hook.
                if (listener != null) {
                    listener.onCancelClick();
                }
                fragment.dismiss();
            }
        });
        fragment.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        fragment.getDialog().getWindow().setBackgroundDrawable(null);
    }

    /**
     * Permission prompt that leaves the activity running after settings are opened.
     */
    public static void showPermissionPrompt(final BaseActivity2980 activity, String message) {
        showPermissionDialog(activity, message, false);
    }

    /**
     * An empty message returns without any dialog or toast. The AlertDialog is built and shown
     * inside onNext of the SafeSubscriber at the end of this chain, so nothing appears until the
     * chain emits. The dialog cannot be cancelled, and its only button opens the app's settings.
     */
    public static void showPermissionDialog(final BaseActivity2980 activity, final String message, final boolean finishOnDismiss) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        agg.a((Object) null).c(50000 / 1000, TimeUnit.MILLISECONDS, all.c())
                .b(all.c()).a(agr.a())
                .b(new SafeSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        InnerDialogFragment dialogFrg = new InnerDialogFragment();
                        // A prebuilt AlertDialog is passed with setDialog, so InnerDialogFragment
                        // returns it from onCreateDialog and skips its own style.
                        dialogFrg.setDialog(new AlertDialog.Builder(activity, R.style.dy).setTitle
                                ("提示").setMessage(message).setPositiveButton(R.string.be, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings(activity, finishOnDismiss);
                            }
                        }).create());

                        // The activity state is checked when onNext runs, not when the method is
                        // called, since it may have changed in between.
                        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
                            dialogFrg.setCancelable(false);
                            dialogFrg.show(activity.getSupportFragmentManager(), "permissions");
                        } else {
                            ToastUtil.show(message);
                        }
                    }
                });
    }

    /**
     * Opens the system details screen for this app, using a "package:" URI built from the package
     * name. If no activity handles that intent, it reports the error and opens the application
     * list instead; the fallback launch is not guarded. With finish true, the activity is finished
     * after the ThreadUtil delay, once the settings screen has been launched.
     */
    private static void openAppSettings(BaseActivity2980 activity, boolean finish) {
        try {
            activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + activity.getPackageName())), 119);

        } catch (ActivityNotFoundException ex) {
            LogUtil.report(ex);
            activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 119);
        }

        if (finish) {
            ThreadUtil.postDelayed(1000, new ahb() {
                @Override
                public void call() {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Two-button tip with the fixed title "提示", cancel label R.string.az and OK label R.string.be.
     * A touch outside can close it, and only clickListener is wired.
     */
    public static DialogFragment showTipDialog(final BaseActivity2980 activity, final CharSequence message, View.OnClickListener clickListener) {
        return buildMessageDialog(activity, "提示", message, activity.getText(R.string.az), activity.getText(R.string.be), true, false, null, null, clickListener);
    }

    public static DialogFragment showOkCancelDialog(final BaseActivity2980 activity, String title, String message, final DialogActionListener listener) {
        // Non-red OK variant that reports through listener only.
        return showOkCancelDialogWithFlag(activity, title, message, false, listener);
    }

    public static DialogFragment showOkCancelDialogWithFlag(final BaseActivity2980 activity, String title, String message, boolean actionable, DialogActionListener listener) {
        // Same labels as showTipDialog, but results go to listener, and actionable chooses whether
        // the OK text is red.
        return buildMessageDialog(activity, title, message, activity.getText(R.string.az), activity.getText(R.string.be), true, actionable, null, listener, null);
    }

    public static DialogFragment showCustomOkCancelDialog(final BaseActivity2980 activity, String message,
                                                          String title, String okBtnText, String cancelBtnText, final DialogActionListener listener) {
        // Forwards with cancelOutside true.
        return showCustomOkCancelDialogWithFlag(activity, message, title, okBtnText, cancelBtnText, true, listener);
    }

    public static DialogFragment showCustomOkCancelDialogWithFlag(final BaseActivity2980 activity, String message,
                                                                  String title, String okBtnText, String cancelBtnText, boolean cancelOutside, final DialogActionListener listener) {
        // Forwards with actionable false, so the OK text keeps the layout's colour.
        return showCustomDialog(activity, message, title, okBtnText, cancelBtnText, cancelOutside, false, listener);
    }

    public static DialogFragment showCustomDialog(final BaseActivity2980 activity, String message,
                                                  String title, String okBtnText, String cancelBtnText,
                                                  boolean cancelOutside, boolean actionable, final DialogActionListener listener) {
        // Positional mapping into buildMessageDialog: message fills the title slot, title the
        // message slot, okBtnText the cancel label and cancelBtnText the OK label. So an empty
        // title returns null, and listener.onOkClick fires from the button labelled cancelBtnText.
        return buildMessageDialog(activity, message, title, okBtnText, cancelBtnText, cancelOutside, actionable, null, listener, null);
    }

    public static DialogFragment showUpdateDialog(final BaseActivity2980 activity, final UpdateInfo updateInfo) {
        // The OK label is "确认", and a tap downloads updateInfo.url with an in-app progress dialog.
        return buildUpdateDialog(activity, updateInfo, v -> downloadWithDialog(updateInfo, activity, v), "确认");
    }


    /**
     * Forwards only updateInfo.url; the clicked view is not read.
     */
    static final void downloadWithDialog(UpdateInfo updateInfo, BaseActivity2980 activity, View v) {
        downloadApkWithDialog(updateInfo.url, activity);

    }


    /**
     * The same ApkDownloadDialog both supplies the progress listener to DownloadTask.build and is
     * passed as the subscriber for the updateApkFg result, so its onStart has to build the views
     * before the first progress report.
     */
    private static void downloadApkWithDialog(String apkUrl, BaseActivity2980 activity) {
        ApkDownloadDialog downloadDialog = new ApkDownloadDialog(apkUrl, activity);
        DownloadTask downloadTask = DownloadTask.build(downloadDialog.createDownloadListener());
        downloadTask.updateApkFg(activity, apkUrl).b(downloadDialog);
    }

    /**
     * Shows download progress in a non-cancelable dialog. onStart builds and shows it; the
     * listener updates the bar and percent text; onNext dismisses it and asks to install; onError
     * dismisses it and offers a retry through the notification download.
     */
    public static class ApkDownloadDialog extends SafeSubscriber<File> {

        String apkUrl;

        BaseActivity2980 activity;

        ProgressBar progressBar;
        TextView percentView;

        InnerDialogFragment progressDialog;
        /**
         * Starts at -1, so a first report of 0 passes the percent > lastProgress test. For
         * example, reports of 0, 0, 5, 3, 7 update the UI only at 0, 5 and 7.
         */
        int lastProgress = -1;

        AlertDialog.Builder builder;
        View contentView;

        public ApkDownloadDialog(String updateUrl, BaseActivity2980 activity) {
            super(true);
            this.activity = activity;
            this.apkUrl = updateUrl;
        }

        /**
         * Must run before any progress report, since the listener dereferences progressBar and
         * percentView, which are assigned here.
         */
        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new InnerDialogFragment();
            builder = new AlertDialog.Builder(activity, R.style.dy);
            contentView = LayoutInflater.from(activity).inflate(R.layout.gj, null, false);
            int padding = AndroidUtils.dp2px(10);
            // Padding is 7dp on the left, 10dp on the top and bottom, and 0 on the right, each
            // converted to pixels by AndroidUtils.dp2px.
            contentView.setPadding(AndroidUtils.dp2px(7), padding, 0, padding);

            percentView = (TextView) contentView.findViewById(R.id.uh);
            percentView.setText("0%");

            progressBar = (ProgressBar) contentView.findViewById(R.id.h9);
            // A maximum of 100 matches the percent values the listener passes straight to
            // setProgress.
            progressBar.setMax(100);
            builder.setView(contentView);
            // setDialog comes before show, so onCreateDialog returns this AlertDialog and no
            // layout is inflated in onCreateView.
            progressDialog.setDialog(builder.create());
            progressDialog.setCancelable(false);
            progressDialog.show(activity.getSupportFragmentManager(), "update");
        }


        @Override
        public void onNext(File file) {
            onFileDownloaded(file);
        }

        public void onFileDownloaded(final File file) {
            // Passes the file to SafeSubscriber first, then closes the progress dialog and asks to
            // install.
            super.onNext(file);
            progressDialog.dismiss();
            showInstallPrompt(file);
        }

        private void showInstallPrompt(final File file) {
            // cancancel false means an outside touch leaves the prompt open; its one button
            // installs the file through ApkInstaller.
            DialogUtil.showCancelableMessage(activity, false, "提示", "安装包已下载，请安装", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApkInstaller.install(activity, file);
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            progressDialog.dismiss();
            // The retry button first dismisses this message (bindMessageViews does that), then
            // restarts the same apkUrl as a notification download.
            showTitledMessageWithListener(activity, "提示", "下载失败，请保持网络畅通", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadApkWithNotification(apkUrl, activity);
                }
            });
        }

        DownloadTask.DownloadListener createDownloadListener() {
            return new DownloadTask.DownloadListener() {
                @Override
                public void onProgress(long bytesDownloaded, long bytesTotal, final int percent, boolean finished) {
                    // Only strictly rising percentages are applied, so repeated or lower reports
                    // are ignored.
                    if (percent > lastProgress) {
                        Logger.d("download", "progress : " + percent);
                        progressBar.setProgress(percent);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // percent is final, so the Runnable posted to the UI thread keeps
                                // the value from this report.
                                percentView.setText(percent + "%");
                            }
                        });
                        lastProgress = percent;
                    }
                }
            };
        }
    }


    /**
     * Shows download progress in a notification built from the application context, so no activity
     * has to stay alive. On success it briefly shows a success notice and starts the installer; on
     * failure it leaves a failure notice that a tap clears.
     */
    public static class ApkDownloadNotifier extends SafeSubscriber<File> {

        @Override
        public void onNext(File file) {
            onFileDownloaded(file);
        }

        NotificationManager notificationManager;
        NotificationCompat.Builder builder;
        Notification notification;
        /**
         * The progress, success and failure notices share this id, so each one replaces the last.
         */
        int notificationId = 1001;
        int lastProgress = -1;

        RemoteViews remoteViews;

        ApkDownloadNotifier() {
            super(true);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Uses the application context, so the notifier works after the starting activity is
            // gone.
            notificationManager = (NotificationManager) (AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));

            // On API 26 and later the builder's channel id must exist, so the low-importance
            // channel is created before the builder below refers to it.
            if (Build.VERSION.SDK_INT >= 26) {//android 8.0
                NotificationChannel notificationChannel = new NotificationChannel(
                        "2980更新", "2980更新", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Uses layout gj, the same one the progress dialog uses, so the ids uh and h9 used in
            // onProgress refer to its percent text and bar.
            remoteViews = new RemoteViews(AppContext.getInstance().getPackageName(), R.layout.gj);


            builder = new NotificationCompat.Builder(AppContext.getInstance(), "2980更新")
                    .setTicker("在后台下载...")
                    .setContentTitle("2980邮箱")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setAutoCancel(false)
                    .setCustomContentView(remoteViews);

            // Built once here; progress updates change remoteViews and post this same notification
            // object again.
            notification = builder.build();
        }

        /**
         * Switches the builder to the "默认" channel with a plain success text and no custom view,
         * then rebuilds the notification. ApkInstaller.install runs immediately, before either
         * delayed task.
         */
        public void onFileDownloaded(final File file) {
            super.onNext(file);


            Intent intent = new Intent();
            // The content intent wraps an empty Intent as a broadcast with request code 0 and
            // FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setChannelId("默认")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon( R.drawable.ga)
                    .setContentText("下载成功")
                    .setCustomContentView(null)
                    .setLargeIcon(BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.mipmap.ic_launcher))
                    .setTicker("下载成功")
            ;
            notification = builder.build();

            ThreadUtil.postDelayed(300, new ahb() {
                @Override
                public void call() {
                    // The "默认" channel is created just before notifying, because the rebuilt
                    // notification now targets that id.
                    if (Build.VERSION.SDK_INT >= 26) {//android 8.0
                        NotificationChannel notificationChannel = new NotificationChannel(
                                "默认", "默认", NotificationManager.IMPORTANCE_DEFAULT);
                        notificationChannel.enableLights(true);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    notificationManager.notify(notificationId, notification);
                }
            });

            // If both delays are counted from this call, the success notice stays up for about
            // 1300 − 300 = 1000 ms before it is cancelled.
            ThreadUtil.postDelayed(1300, new ahb() {
                @Override
                public void call() {
                    notificationManager.cancel(notificationId);
                }
            });
            ApkInstaller.install(AppContext.getInstance(), file);
        }

        /**
         * Replaces the progress notice with a failure notice that a tap clears, on the "默认"
         * channel with a red light. Recreating a channel that already exists does not change its
         * light settings, so the red light only applies if this call creates the channel.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);


            builder.setChannelId("默认")
                    .setSmallIcon(R.drawable.gw)
                    .setContentText("下载失败")
                    .setTicker("下载失败")
                    .setCustomContentView(null)
                    .setLargeIcon(BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true);

            notification = builder.build();

            if (Build.VERSION.SDK_INT >= 26) {//android 8.0
                NotificationChannel notificationChannel = new NotificationChannel(
                        "默认", "默认", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(notificationId, notification);
        }

        /**
         * onStart must have run first, since remoteViews and notificationManager are set there.
         * Each rising percent updates the text and a determinate bar with a maximum of 100, then
         * posts the notification again under the same id.
         */
        DownloadTask.DownloadListener createDownloadListener() {
            return new DownloadTask.DownloadListener() {
                @Override
                public void onProgress(long bytesDownloaded, long bytesTotal, final int percent, boolean finished) {
                    if (percent > lastProgress) {
                        Logger.d("download", "progress : " + percent);
                        remoteViews.setTextViewText(R.id.uh, percent + "%");
                        remoteViews.setProgressBar(R.id.h9, 100, percent, false);
                        notificationManager.notify(notificationId, notification);
                        lastProgress = percent;
                    }
                }
            };
        }
    }

    /**
     * Mirrors downloadApkWithDialog, with the notifier as both the progress listener source and
     * the subscriber.
     */
    private static void downloadApkWithNotification(String apkUrl, BaseActivity2980 activity) {
        ApkDownloadNotifier notifier = new ApkDownloadNotifier();
        DownloadTask downloadTask = DownloadTask.build(notifier.createDownloadListener());
        downloadTask.updateApkFg(activity, apkUrl).b(notifier);
    }

    /**
     * Update dialog in layout d4 that an outside touch can close. updateInfo.title is the fragment
     * tag and the text in a4f; updateInfo.desc goes in rg and in the fallback toast. The button
     * a41 shows okText and runs clickListener after the dialog is dismissed.
     */
    public static DialogFragment buildUpdateDialog(final BaseActivity2980 activity, UpdateInfo updateInfo, View.OnClickListener clickListener, String okText) {
        final String tag = updateInfo.title;
        final String title = updateInfo.desc;

        final InnerDialogFragment fragment = InnerDialogFragment.newInstance(R.layout.d4, true);
        fragment.setBinder(contentView -> bindUpdateViews(tag, title, okText, fragment, clickListener, contentView));
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            fragment.show(activity.getSupportFragmentManager(), tag);
            return fragment;
        }
        ToastUtil.show(title);
        return null;
    }


    /**
     * Dismisses before calling clickListener, so a download started from it runs after the update
     * dialog is gone.
     */
    static final void bindUpdateViews(String contentStr, String titleStr, String okText, final InnerDialogFragment fragment, final View.OnClickListener clickListener, View contentView) {
        TextView contentTV = (TextView) contentView.findViewById(R.id.a4f);
        contentTV.setText(contentStr);
        TextView titleTv = (TextView) contentView.findViewById(R.id.rg);
        titleTv.setText(titleStr);
        ((TextView) contentView.findViewById(R.id.a41)).setText(okText);
        contentView.findViewById(R.id.a41).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        fragment.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);


        WindowManager.LayoutParams lp = fragment.getDialog().getWindow().getAttributes();

        // The window is centered, as wide as the screen and as tall as its content; like the other
        // window edits, it only applies once setAttributes writes it back.
        lp.gravity = Gravity.CENTER;
        lp.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fragment.getDialog().getWindow().setAttributes(lp);


        fragment.getDialog().getWindow().setBackgroundDrawable(null);
    }


    public static DialogFragment showUpdateConfirmDialog(final BaseActivity2980 activity, final UpdateInfo updateInfo) {
        // The OK label is "更新", and a tap downloads updateInfo.url with notification progress.
        return buildUpdateDialog(activity, updateInfo, v -> downloadWithNotification(updateInfo, activity, v), "更新");
    }

    /**
     * Forwards only updateInfo.url; the clicked view is not read.
     */
    static final void downloadWithNotification(UpdateInfo updateInfo, BaseActivity2980 activity, View v) {
        downloadApkWithNotification(updateInfo.url, activity);
    }






    /**
     * Wraps fingerprintView in a non-cancelable AlertDialog that is 270dp wide. message is only
     * checked for emptiness and used in the fallback toast; the dialog itself does not show it.
     * The positive button R.string.az reports onOkClick, and AlertDialog then closes itself.
     */
    public static DialogFragment showFingerprintDialog(final BaseActivity2980 activity, View fingerprintView, String message, final DialogActionListener listener) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        final InnerDialogFragment fragment = new InnerDialogFragment();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dy)
                .setView(fingerprintView)
                .setPositiveButton(R.string.az, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOkClick();
                        }
                    }
                });
        // setWindowSize is stored now and applied in onResume, when the window exists.
        fragment.setWindowSize(AndroidUtils.dp2px(270), WindowManager.LayoutParams.WRAP_CONTENT);
        fragment.setDialog(builder.create());
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            fragment.setCancelable(false);
            fragment.show(activity.getSupportFragmentManager(), "fingerprint");
            return fragment;
        }
        ToastUtil.show(message);
        return null;
    }

    /**
     * AlertDialog with a title and a custom view, and no toast fallback. Its positive listener is
     * replaced in onShow, so that button no longer closes the dialog on its own; the caller's
     * listener must dismiss it. The negative button keeps AlertDialog's default of closing.
     */
    public static DialogFragment showViewAlertDialog(final BaseActivity2980 activity, String title,
                                                     final View view, final DialogInterface.OnClickListener listener) {
        final InnerDialogFragment fragment = new InnerDialogFragment();

        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.dy)
                .setTitle(title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.be, null)
                .setNegativeButton(R.string.az, null)
                .create();
        // Buttons exist only after the dialog is shown, which is why the listener is set in onShow
        // rather than on the builder.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }
        });
        fragment.setDialog(alertDialog);
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            fragment.setCancelable(false);
            fragment.show(activity.getSupportFragmentManager(), title);
            return fragment;
        }
        return null;
    }

    /**
     * Works in two modes. In layout mode, newInstance stores a layout id that onCreateView
     * inflates and the binder fills, and onCreate applies STYLE_NO_TITLE with style dz. In
     * prebuilt mode, setDialog supplies an AppCompatDialog that onCreateDialog returns, with no
     * arguments and no inflation.
     */
    public static class InnerDialogFragment extends AppCompatDialogFragment {
        /**
         * No outsideCanceled key is stored, so onCreateDialog's getBoolean reads false and an
         * outside touch does not cancel.
         */
        public static InnerDialogFragment newInstance(int root) {
            InnerDialogFragment instance = new InnerDialogFragment();
            Bundle mBundle = new Bundle();
            mBundle.putInt("root", root);
            instance.setArguments(mBundle);
            return instance;
        }

        public static InnerDialogFragment newInstance(int root, boolean cancelOnOutside) {
            InnerDialogFragment instance = new InnerDialogFragment();
            Bundle mBundle = new Bundle();
            mBundle.putInt("root", root);
            mBundle.putBoolean("outsideCanceled", cancelOnOutside);
            instance.setArguments(mBundle);
            return instance;
        }

        /**
         * Must be called before show: onCreate checks this field to skip setStyle, and
         * onCreateDialog returns it.
         */
        public void setDialog(AppCompatDialog dialog) {
            this.dialog = dialog;
        }

        AppCompatDialog dialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (dialog != null) {
                // Shown before in an activity that is gone (a rotation): closed, not shown again.
                if (dialog.getOwnerActivity() != null && dialog.getOwnerActivity() != getActivity()) {
                    setShowsDialog(false);
                    dismissAllowingStateLoss();
                }
                // The retained fragment hands back the same dialog instance instead of building a
                // new one.
                return dialog;
            }

            // Layout mode creates the default dialog using the style set in onCreate.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            Bundle arguments = getArguments();
            if (arguments != null) {
                dialog.setCanceledOnTouchOutside(arguments.getBoolean("outsideCanceled"));
            }
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle mBundle = getArguments();

            if (mBundle != null) {
                int root = mBundle.getInt("root");

                // Prebuilt-mode instances have no arguments and a zero id fails this test, so both
                // fall through to super and the AlertDialog keeps its own content.
                if (root > 0) {
                    View contentView = inflater.inflate(root, container, false);
                    if (binder != null) {
                        binder.bindView(contentView);
                    }
                    return contentView;
                }
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Retaining keeps the dialog and binder fields across activity recreation, which the
            // owner-activity check in onCreateDialog depends on.
            setRetainInstance(true);
            if (dialog == null) {
                setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.dz);
            }
        }

        /**
         * Sizes are in pixels, or the WindowManager.LayoutParams constants; they are applied in
         * onResume.
         */
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Zero for both means onResume leaves the window size alone.
         */
        int width = 0;
        int height = 0;

        @Override
        public void onResume() {
            super.onResume();
            // If either value is positive, both are applied. For example,
            // setWindowSize(dp2px(270), WRAP_CONTENT) gives a positive width, so the window
            // becomes 270dp wide with a height of WRAP_CONTENT (-2), which fits the content.
            if (width > 0 || height > 0) {
                getDialog().getWindow().setLayout(width, height);
            }
        }

        @Override
        public void dismiss() {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtil.report(e);
            }
        }

        public interface InnerViewBinder {
            void bindView(View view);
        }

        /**
         * Read in onCreateView; a null binder leaves the layout unbound.
         */
        InnerViewBinder binder;

        public void setBinder(InnerViewBinder binder) {
            this.binder = binder;
        }
    }

    /**
     * Wires the three text views of a bottom dialog to three click callbacks, one callback per view.
     */
    static final class ThreeTextViewBinder implements BottomDialogFragmentImpl.ViewBinder {
        /**
         * Passed to PatchProxy.proxy on each bindView call; nothing in this class assigns it.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        final /* synthetic */ BottomClickCallback val$bottomClickCallback1;
        final /* synthetic */ BottomClickCallback val$bottomClickCallback2;
        final /* synthetic */ BottomClickCallback val$bottomClickCallback3;
        final /* synthetic */ BottomDialogFragmentImpl val$dialog;

        /**
         * Arguments come in the order callback1, dialog, callback2, callback3, not the order the
         * fields are declared in.
         */
        ThreeTextViewBinder(BottomClickCallback bottomClickCallback, BottomDialogFragmentImpl bottomDialogFragmentImpl, BottomClickCallback bottomClickCallback2, BottomClickCallback bottomClickCallback3) {
            this.val$bottomClickCallback1 = bottomClickCallback;
            this.val$dialog = bottomDialogFragmentImpl;
            this.val$bottomClickCallback2 = bottomClickCallback2;
            this.val$bottomClickCallback3 = bottomClickCallback3;
        }

        @Override
        public void bindView(View view) {
            // When PatchProxy reports the call as supported, the body is skipped and no listeners are
            // attached.
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4273, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // The ids ys, jd and h_ must exist in the inflated layout; otherwise setting a
            // listener on a missing view throws.
            TextView text1 = view.findViewById(R.id.ys);
            TextView text2 = view.findViewById(R.id.jd);
            TextView text3 = view.findViewById(R.id.h_);
            // A null callback leaves its view inert: clicking it does nothing and the dialog stays
            // open.
            text1.setOnClickListener(v -> {
                if (this.val$bottomClickCallback1 != null) {
                    // The dialog is dismissed before the callback runs.
                    this.val$dialog.dismiss();
                    this.val$bottomClickCallback1.OnBottomClick();
                }
            });
            text2.setOnClickListener(v -> {
                if (this.val$bottomClickCallback2 != null) {
                    this.val$dialog.dismiss();
                    this.val$bottomClickCallback2.OnBottomClick();
                }
            });
            text3.setOnClickListener(v -> {
                if (this.val$bottomClickCallback3 != null) {
                    this.val$dialog.dismiss();
                    this.val$bottomClickCallback3.OnBottomClick();
                }
            });
        }
    }
}
