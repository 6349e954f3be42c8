/*
 * Builds and shows the app's dialogs: tips, alerts, confirm prompts, bottom button sheets, update
 * notices, a terms dialog and the APK download flow, plus many wrapper methods that forward to a
 * few core builders. Most content dialogs are a ContentDialogFragment or LayoutDialogFragment.
 * Each inflates a layout id stored in its arguments and hands the inflated view to a callback set
 * before show, which fills in the texts and wires the click listeners. Before showing, the show
 * methods check that the activity is non-null, not finishing and visible, and otherwise fall back
 * to a toast of the message or return null. Update downloads run through DownloadTask into one of
 * two subscribers: DownloadNotifier reports in a notification, and DownloadProgressDialog shows an
 * in-app progress dialog followed by an install prompt.
 */
package unnamed;

import android.app.Activity;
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.R;
import com.draderix.view.api.DownloadTask;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.view.ShareDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DialogUtils {
    /**
     * Hot-patch hook read by the PatchProxy.proxy calls in the outer static methods and their
     * lambdas. Each call passes this field together with an integer that differs per method. When
     * the returned result reports isSupported, the method returns proxy.result, or returns at once
     * for void methods, and skips its own body. The nested classes declare their own field of the
     * same name, which shadows this one inside them.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 弹出一个简单的提示框，页面不可见时改用toast
     *
     * @param activity 活动
     * @param msg      消息
     */
    public static androidx.fragment.app.DialogFragment showSimpleTip(BaseActivity activity, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, msg}, null, changeQuickRedirect, true, 5341, new Class[]{BaseActivity.class, String.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        // The arguments turn outside touches off (false), but setCancelable(true) below still lets
        // the back key close the tip. showTipResource uses the same layout and blocks both.
        ContentDialogFragment dialog = ContentDialogFragment.newInstanceWithCancel(R.layout.dw, false);
        // SimpleTipViewCallback gets the fragment and the text. It runs only when
        // ContentDialogFragment.onCreateView inflates the layout, which is after show has been
        // called.
        dialog.setViewCallback(new SimpleTipViewCallback(dialog, msg));
        // The fragment is committed only while the activity can host it. Otherwise the text is
        // toasted and null is returned, so callers that keep the result must handle null.
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.setCancelable(true);
            dialog.show(activity.getSupportFragmentManager(), "");
            return dialog;
        } else {
            ToastUtil.showText(msg);
            return null;
        }
    }

    /**
     * Delegates with finish false and no dismiss listener. The result is whatever
     * showTipWithListener returns, including null on the toast path.
     */
    public static androidx.fragment.app.DialogFragment showTip(BaseActivity activity, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, msg}, null, changeQuickRedirect, true, 5352, new Class[]{BaseActivity.class, String.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showTipWithListener(activity, msg, false, null);
    }

    /**
     * Same as showTip, except that finish is passed through to TipWithListenerViewCallback along
     * with the activity.
     */
    public static androidx.fragment.app.DialogFragment showFinishableTip(BaseActivity activity, String msg, boolean finish) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, msg, new Byte(finish ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5351, new Class[]{BaseActivity.class, String.class, Boolean.TYPE}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showTipWithListener(activity, msg, finish, null);
    }

    /**
     * Starts a background download of the APK at upgrade. DownloadTask is built with the
     * notifier's own listener, and the same DownloadNotifier subscribes to the stream returned by
     * updateApkFg. Because one object is both listener and subscriber, progress callbacks and the
     * final onNext or onError work on the same notification fields.
     */
    private static void downloadApk(String upgrade, BaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{upgrade, activity}, null, changeQuickRedirect, true, 5377, new Class[]{String.class, BaseActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        DownloadNotifier notifier = new DownloadNotifier();
        DownloadTask.build(notifier.createDownloadListener()).updateApkFg(activity, upgrade).subscribe(notifier);
    }

    /**
     * Resource-id form of showSimpleTip with the same layout. The id goes to
     * ResourceTipViewCallback, and on the fallback path to ToastUtil.showTextRes, so no string is
     * resolved here.
     */
    public static androidx.fragment.app.DialogFragment showTipResource(BaseActivity activity, int strResource) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, new Integer(strResource)}, null, changeQuickRedirect, true, 5344, new Class[]{BaseActivity.class, Integer.TYPE}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        ContentDialogFragment dialog = ContentDialogFragment.newInstanceWithCancel(R.layout.dw, false);
        dialog.setViewCallback(new ResourceTipViewCallback(strResource));
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            // Unlike showSimpleTip, the back key cannot close this tip. Outside touches are off as
            // well, so neither gesture dismisses it.
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager(), "");
            return dialog;
        } else {
            ToastUtil.showTextRes(strResource);
            return null;
        }
    }

    /**
     * Confirm prompt with fixed literal cancel and confirm texts, drawn with the confirm text in
     * red (okColorRed true). The confirm click goes to handler as a View.OnClickListener, and the
     * OkCancelListener slot is null.
     */
    public static androidx.fragment.app.DialogFragment showConfirm(BaseActivity activity, String title, String msg, View.OnClickListener handler) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, handler}, null, changeQuickRedirect, true, 5360, new Class[]{BaseActivity.class, String.class, String.class, View.OnClickListener.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showCustomDialog(activity, title, msg, "取消", "确认", true, true, null, null, handler);
    }

    /**
     * Delegates with finish false. Empty messages are dropped there, and the message appears at
     * least 50 ms later on the main thread.
     */
    public static void showMessage(BaseActivity activity, String message) {
        if (PatchProxy.proxy(new Object[]{activity, message}, null, changeQuickRedirect, true, 5365, new Class[]{BaseActivity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        showMessageDelayed(activity, message, false);
    }

    /**
     * Opens the system details page for this package. If no activity handles that action,
     * ActivityNotFoundException is caught and the general applications list is opened instead.
     * Both starts use the same request code, so the caller's onActivityResult sees one code
     * whichever page opened.
     */
    static void openAppSettings(BaseActivity activity, boolean back) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(back ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5367, new Class[]{BaseActivity.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 0x77);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            activity.startActivityForResult(intent, 0x77);
        }
        // With back set, a FinishCallback for the activity is posted through TaskScheduler to run
        // 1000 ms later, after the settings page has already been started.
        if (back) {
            TaskScheduler.postDelayed(1000L, new FinishCallback(activity));
        }
    }

    /**
     * Core of the tip family (showTip, showFinishableTip and their wrappers), using layout
     * R.layout.eb. newInstance stores no outside-touch flag, but args is non-null, so
     * onCreateDialog reads Bundle.getBoolean's default false and outside touches are ignored.
     * TipWithListenerViewCallback receives the text, the fragment, the listener, the finish flag
     * and the activity.
     */
    public static androidx.fragment.app.DialogFragment showTipWithListener(BaseActivity activity, String msg, boolean finish, DismissListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, msg, new Byte(finish ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 5353, new Class[]{BaseActivity.class, String.class, Boolean.TYPE, DismissListener.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        ContentDialogFragment dialog = ContentDialogFragment.newInstance(R.layout.eb);
        dialog.setViewCallback(new TipWithListenerViewCallback(msg, dialog, listener, finish, activity));
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.show(activity.getSupportFragmentManager(), "tip");
            // show only commits a fragment transaction, so setting the flag right after it still
            // takes effect when the fragment later creates its dialog.
            dialog.setCancelable(false);
            return dialog;
        } else {
            // On this path neither listener nor finish is used; only the toast appears.
            ToastUtil.showText(msg);
        }
        return null;
    }

    /**
     * Single-button alert titled with R.string.o8. The activity is dereferenced for the title
     * before any null check, so callers must pass a non-null activity.
     */
    public static androidx.fragment.app.DialogFragment showAlert(BaseActivity activity, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, msg}, null, changeQuickRedirect, true, 5354, new Class[]{BaseActivity.class, String.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showAlertWithTitle(activity, activity.getString(R.string.o8), msg);
    }

    public static androidx.fragment.app.DialogFragment showAlertWithTitle(BaseActivity activity, String title, String msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg}, null, changeQuickRedirect, true, 5355, new Class[]{BaseActivity.class, String.class, String.class}, androidx.fragment.app.DialogFragment.class);
        // The cast selects the View.OnClickListener overload of showAlertWithListener. A bare null
        // would match both it and the OkCancelListener overload and would not compile.
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showAlertWithListener(activity, title, msg, (View.OnClickListener) null);
    }

    public static androidx.fragment.app.DialogFragment showAlertWithListener(BaseActivity activity, String title, String msg, View.OnClickListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, listener}, null, changeQuickRedirect, true, 5356, new Class[]{BaseActivity.class, String.class, String.class, View.OnClickListener.class}, androidx.fragment.app.DialogFragment.class);
        // Always cancelable; title, text and click listener are passed through unchanged.
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showCancelableAlert(activity, true, title, msg, listener);
    }

    public static androidx.fragment.app.DialogFragment showCancelableAlert(BaseActivity activity, boolean cancelable, String title, String msg, View.OnClickListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, new Byte(cancelable ? (byte) 1 : (byte) 0), title, msg, listener}, null, changeQuickRedirect, true, 5357, new Class[]{BaseActivity.class, Boolean.TYPE, String.class, String.class, View.OnClickListener.class}, androidx.fragment.app.DialogFragment.class);
        // One-button alert. A null cancelButton makes showCustomDialog hide the second button, the
        // confirm text is R.string.fl, and cancelable controls both the back key and outside
        // touches.
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showCustomDialog(activity, title, msg, null, activity.getString(R.string.fl), cancelable, false, null, null, listener);
    }

    public static androidx.fragment.app.DialogFragment showCustomViewDialog(BaseActivity activity, String title, String msg, String okButton, View customView, View.OnClickListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, okButton, customView, listener}, null, changeQuickRedirect, true, 5359, new Class[]{BaseActivity.class, String.class, String.class, String.class, View.class, View.OnClickListener.class}, androidx.fragment.app.DialogFragment.class);
        // Cancelable dialog whose customView is placed in the container under the text. The cancel
        // text is R.string.ew, the confirm text is okButton, and the confirm click goes to
        // listener.
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showCustomDialog(activity, title, msg, activity.getText(R.string.ew), okButton, true, false, customView, null, listener);
    }

    /**
     * Tip built on layout R.layout.dx. DismissableTipViewCallback receives the dismiss flag and
     * the activity. As in showTipWithListener, the back key is blocked and outside touches are
     * ignored through the missing argument flag.
     */
    public static androidx.fragment.app.DialogFragment showDismissableTip(BaseActivity activity, String msg, boolean dismiss) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, msg, new Byte(dismiss ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5350, new Class[]{BaseActivity.class, String.class, Boolean.TYPE}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        ContentDialogFragment dialog = ContentDialogFragment.newInstance(R.layout.dx);
        dialog.setViewCallback(new DismissableTipViewCallback(msg, dialog, dismiss, activity));
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.show(activity.getSupportFragmentManager(), "tip");
            dialog.setCancelable(false);
            return dialog;
        } else {
            ToastUtil.showText(msg);
        }
        return null;
    }

    /**
     * Bottom sheet built on LayoutDialogFragment with layout R.layout.e0. TwoButtonViewCallback
     * gets the texts, the fragment and both listeners. There is no toast fallback: when the
     * activity cannot host the sheet, nothing is shown and null is returned.
     */
    public static androidx.fragment.app.DialogFragment showTwoButtonDialog(final BaseActivity activity, String title, String msg,
            BottomClickListener listener1,
            String buttonText1, final BottomClickListener listener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, listener1, buttonText1, listener2}, null, changeQuickRedirect, true, 5346, new Class[]{BaseActivity.class, String.class, String.class, BottomClickListener.class, String.class, BottomClickListener.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        LayoutDialogFragment dialog = LayoutDialogFragment.newInstance(R.layout.e0);
        dialog.setViewCreatedListener(new TwoButtonViewCallback(title, msg, buttonText1, dialog, listener1, listener2));
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.show(activity.getSupportFragmentManager(), "tip");
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * As showTwoButtonDialog but with layout R.layout.e1, a second caller text and a third
     * listener, all given to ThreeButtonViewCallback.
     */
    public static androidx.fragment.app.DialogFragment showThreeButtonDialog(final BaseActivity activity, String title, String msg,
            BottomClickListener listener1,
            String buttonText1, final BottomClickListener listener2,
            String buttonText2, final BottomClickListener listener3) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, listener1, buttonText1, listener2, buttonText2, listener3}, null, changeQuickRedirect, true, 5345, new Class[]{BaseActivity.class, String.class, String.class, BottomClickListener.class, String.class, BottomClickListener.class, String.class, BottomClickListener.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        LayoutDialogFragment dialog = LayoutDialogFragment.newInstance(R.layout.e1);
        dialog.setViewCreatedListener(new ThreeButtonViewCallback(title, msg, buttonText1, buttonText2, dialog, listener1, listener2, listener3));
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.show(activity.getSupportFragmentManager(), "tip");
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * Three-button sheet on layout R.layout.dz. The showPicture flag is passed to
     * PicDialogViewCallback with the texts and listeners. The sheet uses the fragment tag "pic"
     * instead of "tip", and also has no toast fallback.
     */
    public static androidx.fragment.app.DialogFragment showThreeButtonPicDialog(final BaseActivity activity, String title, String msg,
            BottomClickListener listener1,
            String buttonText1, final BottomClickListener listener2,
            String buttonText2, final BottomClickListener listener3, boolean showPicture) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, listener1, buttonText1, listener2, buttonText2, listener3, new Byte(showPicture ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5347, new Class[]{BaseActivity.class, String.class, String.class, BottomClickListener.class, String.class, BottomClickListener.class, String.class, BottomClickListener.class, Boolean.TYPE}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        LayoutDialogFragment dialog = LayoutDialogFragment.newInstance(R.layout.dz);
        dialog.setViewCreatedListener(new PicDialogViewCallback(showPicture, title, msg, buttonText1, buttonText2, listener1, dialog, listener2, listener3));
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.show(activity.getSupportFragmentManager(), "pic");
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * Outside touches cancel this dialog (true). The title is used as the fragment tag, so two
     * action dialogs with the same title share a tag.
     */
    public static androidx.fragment.app.DialogFragment showActionDialog(final BaseActivity activity, final String title, final String msg, final String buttonText, final int actionType, final String actionData) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, buttonText, new Integer(actionType), actionData}, null, changeQuickRedirect, true, 5348, new Class[]{BaseActivity.class, String.class, String.class, String.class, Integer.TYPE, String.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        final ContentDialogFragment dialog = ContentDialogFragment.newInstanceWithCancel(R.layout.e4, true);
        dialog.setViewCallback(v -> {
            if (PatchProxy.proxy(new Object[]{title, msg, buttonText, new Integer(actionType), actionData, activity, dialog, v}, null, changeQuickRedirect, true, 5393, new Class[]{String.class, String.class, String.class, Integer.TYPE, String.class, BaseActivity.class, ContentDialogFragment.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Fills the title into i_, the message into i9 and the caller's text into i8.
            // ActionButtonClickListener receives actionType and actionData together with the
            // activity and the fragment, so the meaning of the codes is decided there.
            Button button = v.findViewById(R.id.i8);
            ((TextView) v.findViewById(R.id.i_)).setText(title);
            ((TextView) v.findViewById(R.id.i9)).setText(msg);
            button.setText(buttonText);
            button.setOnClickListener(new ActionButtonClickListener(actionType, actionData, activity, dialog));
            // Zero decor padding plus a null background drawable remove the default window frame
            // and inset, leaving only the inflated layout visible.
            dialog.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getDialog().getWindow().setBackgroundDrawable(null);
        });
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.show(activity.getSupportFragmentManager(), title);
            return dialog;
        } else {
            ToastUtil.showText(msg);
        }
        return null;
    }

    /**
     * Update notice whose button starts downloadApk with info.url, which downloads in the
     * background with a notification. The button text is a fixed literal. showUpdatePrompt differs
     * only in using the in-app progress dialog.
     */
    public static androidx.fragment.app.DialogFragment showUpdateDialog(final BaseActivity activity, final UpdateInfo info) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, info}, null, changeQuickRedirect, true, 5382, new Class[]{BaseActivity.class, UpdateInfo.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showUpdateDialogWithButton(activity, info, v -> {
            if (PatchProxy.proxy(new Object[]{info, activity, v}, null, changeQuickRedirect, true, 5388, new Class[]{UpdateInfo.class, BaseActivity.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            downloadApk(info.url, activity);
        }, "更新");
    }

    /**
     * Same wiring as downloadApk, but DownloadProgressDialog is both the listener source and the
     * subscriber. Progress updates and the final file therefore reach the one object that owns the
     * progress dialog.
     */
    private static void downloadApkWithProgress(final String apkAddress, final BaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{apkAddress, activity}, null, changeQuickRedirect, true, 5376, new Class[]{String.class, BaseActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        DownloadProgressDialog subscriber = new DownloadProgressDialog(apkAddress, activity);
        DownloadTask.build(subscriber.createDownloadListener()).updateApkFg(activity, apkAddress).subscribe(subscriber);
    }

    /**
     * Fullest OkCancelListener form. Clicks are reported through listener, the
     * View.OnClickListener slot is null, and a null cancelButton would hide the cancel button.
     */
    public static androidx.fragment.app.DialogFragment showCustomOkCancelDialogFull(BaseActivity activity, String title, String msg, String cancelButton, String okButton, boolean cancelable, boolean okColorRed, OkCancelListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, cancelButton, okButton, new Byte(cancelable ? (byte) 1 : (byte) 0), new Byte(okColorRed ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 5373, new Class[]{BaseActivity.class, String.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, OkCancelListener.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showCustomDialog(activity, title, msg, cancelButton, okButton, cancelable, okColorRed, null, listener, null);
    }

    /**
     * Shows the terms dialog unless the store under spRecordKey already holds true for version, so
     * a new version string shows it again. context must be a BaseActivity because it is cast for
     * showRichTextDialog; the store itself is opened with the application context.
     */
    public static void showPrivacyDialog(Context context, String spRecordKey, String version) {
        if (PatchProxy.proxy(new Object[]{context, spRecordKey, version}, null, changeQuickRedirect, true, 5361, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AddTimeStore addTimeStore = new AddTimeStore(AppContext.getInstance(), spRecordKey);
        // The default is false, so a version that was never recorded counts as not yet agreed.
        if (addTimeStore.getBoolean(version, false)) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("我们非常重视用户隐私并严格遵守相关法律法规的要求。为了更好地保障您的个人权益，在您使用我们的产品前，请您认真阅读");
        spannableStringBuilder.append("《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。");
        ProductLinkSpan userProtocolSpan = new ProductLinkSpan(context);
        PrivacyPolicySpan privacySpan = new PrivacyPolicySpan(context);
        // The offsets index the text appended above. The first sentence has 56 characters (0 to
        // 55), so [56,62) covers the six-character bracketed user-agreement title, the joining
        // character sits at 62, and [63,69) covers the bracketed privacy title. Any edit to either
        // sentence means both ranges must be recounted.
        spannableStringBuilder.setSpan(userProtocolSpan, 56, 62, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(privacySpan, 63, 69, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Nothing in this method writes to the store. PrivacyAgreementListener receives the store,
        // the version key and the context.
        DialogUtils.showRichTextDialog((BaseActivity) context, "服务条款及隐私声明", spannableStringBuilder, new PrivacyAgreementListener(addTimeStore, version, context));
    }

    /**
     * Two-button dialog for styled text on layout R.layout.ef, which uses the same view ids as the
     * generic layout. Outside touches and the back key are both off, so the user can only leave
     * through the two buttons.
     */
    public static androidx.fragment.app.DialogFragment showRichTextDialog(final BaseActivity activity, final String title, final SpannableStringBuilder spannableStringBuilder, final OkCancelListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, spannableStringBuilder, listener}, null, changeQuickRedirect, true, 5362, new Class[]{BaseActivity.class, String.class, SpannableStringBuilder.class, OkCancelListener.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        final ContentDialogFragment dialog = ContentDialogFragment.newInstanceWithCancel(R.layout.ef, false);
        dialog.setCancelable(false);
        dialog.setViewCallback(v -> {
            if (PatchProxy.proxy(new Object[]{title, spannableStringBuilder, listener, dialog, v}, null, changeQuickRedirect, true, 5392, new Class[]{String.class, SpannableStringBuilder.class, OkCancelListener.class, ContentDialogFragment.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            TextView btnLeft = v.findViewById(R.id.a_m);
            TextView btnRight = v.findViewById(R.id.a_l);
            TextView titleTV = v.findViewById(R.id.a_p);
            titleTV.setText(title);
            TextView contentTV = v.findViewById(R.id.a_o);
            contentTV.setText(spannableStringBuilder);
            // Without a LinkMovementMethod, a TextView does not deliver taps to clickable spans in
            // its text. The highlight color replaces the theme's default press tint with white.
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
            contentTV.setHighlightColor(Color.parseColor("#ffffff"));
            btnRight.setText(R.string.gg);
            btnLeft.setText(R.string.ak);
            // The left button shows R.string.ak and the right one R.string.gg. Each click listener
            // gets the same OkCancelListener and the fragment, so which callback each side reports
            // is decided in those listener classes.
            btnLeft.setOnClickListener(new RichTextLeftClickListener(listener, dialog));
            btnRight.setOnClickListener(new RichTextRightClickListener(listener, dialog));
            dialog.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getDialog().getWindow().setAttributes(params);
            dialog.getDialog().getWindow().setBackgroundDrawable(null);
        });
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.show(activity.getSupportFragmentManager(), title);
            return dialog;
        } else {
            // The fallback toast shows only the plain characters; toString drops the spans,
            // including the links.
            ToastUtil.showText(spannableStringBuilder.toString());
        }
        return null;
    }

    /**
     * Cancelable; both button clicks are reported through listener.
     */
    public static androidx.fragment.app.DialogFragment showMessageWithView(BaseActivity activity, CharSequence title, CharSequence message, View customView, OkCancelListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, message, customView, listener}, null, changeQuickRedirect, true, 5363, new Class[]{BaseActivity.class, CharSequence.class, CharSequence.class, View.class, OkCancelListener.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        // Uses R.string.ew for cancel and R.string.fl for confirm. customView goes into the custom view
        // container.
        return showCustomDialog(activity, title, message, activity.getString(R.string.ew), activity
                .getString(R.string.fl), true, false, customView, listener, null);
    }

    /**
     * The builder that the alert and confirm methods here end in, on layout R.layout.jo. okButton
     * goes on the left view a_m and reports through ConfirmClickListener; cancelButton goes on the
     * right view a_l and reports through CancelClickListener. listener and clickListener are
     * alternatives, and each call in this class passes one of them as null.
     */
    private static androidx.fragment.app.DialogFragment showCustomDialog(final BaseActivity activity, final CharSequence title, final CharSequence msg, final CharSequence cancelButton, final CharSequence okButton, final boolean cancelable, final boolean okColorRed, final View customView, final OkCancelListener listener, final View.OnClickListener clickListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, cancelButton, okButton, new Byte(cancelable ? (byte) 1 : (byte) 0), new Byte(okColorRed ? (byte) 1 : (byte) 0), customView, listener, clickListener}, null, changeQuickRedirect, true, 5364, new Class[]{BaseActivity.class, CharSequence.class, CharSequence.class, CharSequence.class, CharSequence.class, Boolean.TYPE, Boolean.TYPE, View.class, OkCancelListener.class, View.OnClickListener.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        // With empty msg and no customView there is nothing to show, so the method returns null
        // without even a toast. A non-null empty msg next to a customView still shows the content
        // TextView, empty, because only null hides it below.
        if (TextUtils.isEmpty(msg) && customView == null)
            return null;
        // cancelable drives both ways of closing: it becomes the outside-touch flag in the
        // arguments, and when false it also blocks the back key.
        final ContentDialogFragment dialog = ContentDialogFragment.newInstanceWithCancel(R.layout.jo, cancelable);
        if (!cancelable) {
            dialog.setCancelable(false);
        }
        dialog.setViewCallback(v -> {
            if (PatchProxy.proxy(new Object[]{title, msg, cancelButton, okButton, new Byte(okColorRed ? (byte) 1 : (byte) 0), customView, dialog, listener, clickListener, v}, null, changeQuickRedirect, true, 5391, new Class[]{CharSequence.class, CharSequence.class, CharSequence.class, CharSequence.class, Boolean.TYPE, View.class, ContentDialogFragment.class, OkCancelListener.class, View.OnClickListener.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            TextView btnLeft = v.findViewById(R.id.a_m);
            TextView btnRight = v.findViewById(R.id.a_l);
            TextView titleTV = v.findViewById(R.id.a_p);
            titleTV.setText(title);
            TextView contentTV = v.findViewById(R.id.a_o);
            // A null msg, possible only with a customView, collapses the text view with GONE so it
            // takes no space.
            if (msg == null) {
                contentTV.setVisibility(View.GONE);
            } else {
                contentTV.setText(msg);
            }
            // Example: showCancelableAlert passes null here, so only the left confirm button
            // remains.
            if (cancelButton == null) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setText(cancelButton);
            }
            btnLeft.setText(okButton);
            // okColorRed only tints the confirm text; otherwise the layout's own color is kept.
            if (okColorRed) {
                btnLeft.setTextColor(Color.RED);
            }
            // customView is added to the a_n container each time this callback runs. Since a View
            // can have only one parent, the view passed in must not already be attached elsewhere.
            if (customView != null) {
                FrameLayout container = v.findViewById(R.id.a_n);
                container.addView(customView);
            }

            btnLeft.setOnClickListener(new ConfirmClickListener(dialog, listener, clickListener));
            btnRight.setOnClickListener(new CancelClickListener(listener, dialog));
            // The early return skips only the window styling. Both click listeners are already
            // attached by then, so the buttons still work without it.
            if (dialog.getDialog() == null || dialog.getDialog().getWindow() == null) {
                return;
            }
            dialog.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getDialog().getWindow().setBackgroundDrawable(null);
            // Centers the window and makes it as wide as the screen with content height. The
            // LayoutParams fields take the MATCH_PARENT and WRAP_CONTENT constants directly.
            WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getDialog().getWindow().setAttributes(params);
        });
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            // The title doubles as the fragment tag, so title must be non-null here.
            dialog.show(activity.getSupportFragmentManager(), title.toString());
            return dialog;
        } else {
            // The fallback toasts msg; when a dialog has only a customView and a null msg, the
            // toast receives null.
            ToastUtil.showText(msg == null ? null : msg.toString());
        }
        return null;
    }

    /**
     * Empty or null messages are dropped. One null item is emitted after a 50 ms delay on the io
     * scheduler and delivered to PermissionDialogObserver on the main thread. The activity, msg
     * and finish are therefore used later, outside the caller's stack, when the activity may have
     * changed state.
     */
    public static void showMessageDelayed(final BaseActivity activity, final String msg, boolean finish) {
        if (PatchProxy.proxy(new Object[]{activity, msg, new Byte(finish ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5366, new Class[]{BaseActivity.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(msg))
            return;
        rx.Observable.just((Object) null).delay(50L, TimeUnit.MILLISECONDS, rx.schedulers.Schedulers.io()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PermissionDialogObserver(activity, msg, finish));
    }

    /**
     * Title R.string.o8, cancel R.string.ew, confirm R.string.fl. Taking a CharSequence keeps any
     * styling of msg in the content TextView. The click goes to listener as a
     * View.OnClickListener.
     */
    public static androidx.fragment.app.DialogFragment showCharSequenceAlert(BaseActivity activity, CharSequence msg, View.OnClickListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, msg, listener}, null, changeQuickRedirect, true, 5368, new Class[]{BaseActivity.class, CharSequence.class, View.OnClickListener.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showCustomDialog(activity, activity.getString(R.string.o8), msg, activity.getText(R.string.ew), activity.getText(R.string.fl), true, false, null, null, listener);
    }

    /**
     * Delegates with the confirm text in its default color (okColorRed false).
     */
    public static androidx.fragment.app.DialogFragment showOkCancelDialog(BaseActivity activity, String title, String msg, OkCancelListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, listener}, null, changeQuickRedirect, true, 5369, new Class[]{BaseActivity.class, String.class, String.class, OkCancelListener.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showOkCancelDialogFlag(activity, title, msg, false, listener);
    }

    /**
     * Cancelable two-button dialog with the standard cancel and confirm texts; okColorRed only
     * changes the confirm text color.
     */
    public static androidx.fragment.app.DialogFragment showOkCancelDialogFlag(BaseActivity activity, String title, String msg, boolean okColorRed, OkCancelListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, new Byte(okColorRed ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 5370, new Class[]{BaseActivity.class, String.class, String.class, Boolean.TYPE, OkCancelListener.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showCustomDialog(activity, title, msg, activity.getText(R.string.ew), activity.getText(R.string.fl), true, okColorRed, null, listener, null);
    }

    /**
     * Delegates with cancelable true, so the back key and outside touches both close it.
     */
    public static androidx.fragment.app.DialogFragment showCustomOkCancelDialog(BaseActivity activity, String title, String msg, String cancelButton, String okButton, OkCancelListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, cancelButton, okButton, listener}, null, changeQuickRedirect, true, 5371, new Class[]{BaseActivity.class, String.class, String.class, String.class, String.class, OkCancelListener.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showCustomOkCancelDialogFlag(activity, title, msg, cancelButton, okButton, true, listener);
    }

    /**
     * Delegates with okColorRed false; the caller chooses cancelable and both button texts.
     */
    public static androidx.fragment.app.DialogFragment showCustomOkCancelDialogFlag(final BaseActivity activity, String title, String msg, String cancelButton, String okButton, boolean cancelable, OkCancelListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, title, msg, cancelButton, okButton, new Byte(cancelable ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 5372, new Class[]{BaseActivity.class, String.class, String.class, String.class, String.class, Boolean.TYPE, OkCancelListener.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showCustomOkCancelDialogFull(activity, title, msg, cancelButton, okButton, cancelable, false, listener);
    }

    /**
     * The button downloads info.url through downloadApkWithProgress, that is, through
     * DownloadProgressDialog, instead of the notification path.
     */
    public static androidx.fragment.app.DialogFragment showUpdatePrompt(final BaseActivity activity, final UpdateInfo info) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, info}, null, changeQuickRedirect, true, 5375, new Class[]{BaseActivity.class, UpdateInfo.class}, androidx.fragment.app.DialogFragment.class);
        return proxy.isSupported ? (androidx.fragment.app.DialogFragment) proxy.result : showUpdateDialogWithButton(activity, info, v -> {
            if (PatchProxy.proxy(new Object[]{info, activity, v}, null, changeQuickRedirect, true, 5390, new Class[]{UpdateInfo.class, BaseActivity.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            downloadApkWithProgress(info.url, activity);
        }, "确认");
    }

    /**
     * ShareDialog is created and shown at once, without the visibility check the fragment-based
     * methods make.
     */
    public static void showFileDialog(BaseActivity activity, File file) {
        if (PatchProxy.proxy(new Object[]{activity, file}, null, changeQuickRedirect, true, 5378, new Class[]{BaseActivity.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        ShareDialog dialog = new ShareDialog(activity, file);
        dialog.show();
    }

    /**
     * Takes a plain Context rather than a BaseActivity, and ShareDialog receives the whole list.
     */
    public static void showFileListDialog(Context context, List<File> files) {
        if (PatchProxy.proxy(new Object[]{context, files}, null, changeQuickRedirect, true, 5379, new Class[]{Context.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        ShareDialog dialog = new ShareDialog(context, files);
        dialog.show();
    }

    /**
     * Does nothing for a null or finishing activity, or one that is not a BaseActivity.
     */
    public static void showTodoReminder(Activity activity, TodoBean todoBean) {
        if (PatchProxy.proxy(new Object[]{activity, todoBean}, null, changeQuickRedirect, true, 5380, new Class[]{Activity.class, TodoBean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (activity == null || activity.isFinishing() || !(activity instanceof BaseActivity)) {
            return;
        }
        String content = todoBean.getContent();
        if (content.length() > 5) {
            content = content.substring(0, 5) + "...";
        }
        // The shortened text is wrapped in full-width brackets between R.string.o_ and
        // R.string.ky.
        content = activity.getString(R.string.o_) + "：【" + content + "】" + activity.getString(R.string.ky);
        showCustomDialog((BaseActivity) activity, activity.getString(R.string.oa), content, activity.getString(R.string.cw), activity
                .getString(R.string.e4), true, false, null, new TodoOkClickListener(activity, todoBean), null);
    }

    /**
     * Shared by both update notices. info.title becomes the title and the fragment tag, and
     * info.desc becomes the description and the fallback toast. Outside touches cancel the dialog.
     */
    public static androidx.fragment.app.DialogFragment showUpdateDialogWithButton(final BaseActivity activity, final UpdateInfo info, final View.OnClickListener listener, final String buttonText) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, info, listener, buttonText}, null, changeQuickRedirect, true, 5381, new Class[]{BaseActivity.class, UpdateInfo.class, View.OnClickListener.class, String.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        final String title = info.title;
        final String msg = info.desc;
        final ContentDialogFragment dialog = ContentDialogFragment.newInstanceWithCancel(R.layout.ee, true);
        dialog.setViewCallback(v -> {
            if (PatchProxy.proxy(new Object[]{title, msg, buttonText, dialog, listener, v}, null, changeQuickRedirect, true, 5389, new Class[]{String.class, String.class, String.class, ContentDialogFragment.class, View.OnClickListener.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            TextView titleText = v.findViewById(R.id.a_h);
            TextView descText = v.findViewById(R.id.vu);
            TextView buttonUpdate = v.findViewById(R.id.a_3);
            titleText.setText(title);
            descText.setText(msg);
            buttonUpdate.setText(buttonText);
            // UpdateButtonClickListener wraps the caller's listener together with the fragment, so
            // the download listener from showUpdateDialog or showUpdatePrompt runs through it.
            buttonUpdate.setOnClickListener(new UpdateButtonClickListener(dialog, listener));
            dialog.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getDialog().getWindow().setAttributes(params);
            dialog.getDialog().getWindow().setBackgroundDrawable(null);
        });
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.show(activity.getSupportFragmentManager(), title);
            return dialog;
        } else {
            ToastUtil.showText(msg);
        }
        return null;
    }

    /**
     * Wraps an AlertDialog built with style R.style.fb as the fragment's preset dialog.
     * ContentDialogFragment.onCreateDialog therefore returns it as is, and onCreate skips
     * setStyle. msg must be non-empty even though it is used only as the fallback toast; an empty
     * msg returns null and nothing is shown.
     */
    public static androidx.fragment.app.DialogFragment showViewWithCancel(BaseActivity activity, View viewContent, String msg, OkCancelListener cancelListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, viewContent, msg, cancelListener}, null, changeQuickRedirect, true, 5383, new Class[]{BaseActivity.class, View.class, String.class, OkCancelListener.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        if (TextUtils.isEmpty(msg))
            return null;
        ContentDialogFragment dialog = new ContentDialogFragment();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                R.style.fb);
        builder.setView(viewContent);
        // The only button is the positive one, yet it carries the R.string.ew text, and its click
        // goes to DialogCancelClickListener with cancelListener.
        builder.setPositiveButton(R.string.ew, new DialogCancelClickListener(cancelListener));
        // 270 dp wide with content height. ContentDialogFragment.onResume applies this because the
        // width is positive.
        dialog.setSize(ScreenUtil.dpToPxSigned(270.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setDialog(builder.create());
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager(), "fingerprint");
            return dialog;
        } else {
            ToastUtil.showText(msg);
        }
        return null;

    }

    /**
     * Preset AlertDialog with a message, a content view and two buttons.
     * builder.setCancelable(false) and the fragment flag both block the back key. There is no
     * toast fallback: when the activity cannot host it, null is returned, and msg is used as the
     * fragment tag.
     */
    public static androidx.fragment.app.DialogFragment showViewWithListener(final BaseActivity activity, String msg, View contentView, DialogInterface.OnClickListener okListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, msg, contentView, okListener}, null, changeQuickRedirect, true, 5384, new Class[]{BaseActivity.class, String.class, View.class, DialogInterface.OnClickListener.class}, androidx.fragment.app.DialogFragment.class);
        if (proxy.isSupported) {
            return (androidx.fragment.app.DialogFragment) proxy.result;
        }
        ContentDialogFragment dialog = new ContentDialogFragment();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                R.style.fb);
        builder.setMessage(msg);
        builder.setView(contentView);
        builder.setCancelable(false);
        // Both buttons are registered without listeners. okListener is instead handed to
        // PositiveButtonShowListener, which runs when the dialog is shown, the point after which
        // AlertDialog.getButton can return the buttons.
        builder.setPositiveButton(R.string.fl, null);
        builder.setNegativeButton(R.string.ew, null);
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setOnShowListener(new PositiveButtonShowListener(okListener));
        dialog.setDialog(alert);
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager(), msg);
            return dialog;
        }
        return null;
    }

    /**
     * An alert with a title and one confirm button; same as showAlertWithTitle.
     */
    public static androidx.fragment.app.DialogFragment showAlertMessage(BaseActivity activity, String title, String msg) {
        return showAlertWithTitle(activity, title, msg);
    }

    /**
     * Same as showAlertWithTitle. Like the other wrappers below, it has no PatchProxy check of its
     * own; a redirect takes effect only in the method it forwards to.
     */
    public static androidx.fragment.app.DialogFragment showAlertDialog(BaseActivity activity, String title, String msg) {
        return showAlertWithTitle(activity, title, msg);
    }

    /**
     * A tip that closes after one second; with finish the page closes too. Same as
     * showFinishableTip.
     */
    public static androidx.fragment.app.DialogFragment showTipCancelable(BaseActivity activity, String msg, boolean finish) {
        return showFinishableTip(activity, msg, finish);
    }

    /**
     * Same as showFinishableTip; finish is passed through to the tip's view callback.
     */
    public static androidx.fragment.app.DialogFragment showResultMessage(BaseActivity activity, String msg, boolean finish) {
        return showFinishableTip(activity, msg, finish);
    }

    /**
     * Same as showFinishableTip.
     */
    public static androidx.fragment.app.DialogFragment showTipDialog(BaseActivity activity, String msg, boolean finish) {
        return showFinishableTip(activity, msg, finish);
    }

    /**
     * Same as showTip, with finish false and no dismiss listener.
     */
    public static androidx.fragment.app.DialogFragment showTipDialog(BaseActivity activity, String msg) {
        return showTip(activity, msg);
    }

    /**
     * Same as showTip; the text is shown in the same tip layout.
     */
    public static androidx.fragment.app.DialogFragment showSuccess(BaseActivity activity, String msg) {
        return showTip(activity, msg);
    }

    /**
     * Same as showTip.
     */
    public static androidx.fragment.app.DialogFragment showError(BaseActivity activity, String msg) {
        return showTip(activity, msg);
    }

    /**
     * Same as showTip.
     */
    public static androidx.fragment.app.DialogFragment showHint(BaseActivity activity, String msg) {
        return showTip(activity, msg);
    }

    /**
     * A message that may lead to the app's settings page (permission prompts); same as
     * showMessage.
     */
    public static void showWarning(BaseActivity activity, String msg) {
        showMessage(activity, msg);
    }

    /**
     * A loading note that stays until the caller dismisses the returned dialog; same as
     * showSimpleTip.
     */
    public static androidx.fragment.app.DialogFragment showLoading(BaseActivity activity, String msg) {
        return showSimpleTip(activity, msg);
    }

    /**
     * Same as showSimpleTip: the back key closes it, outside touches do not.
     */
    public static androidx.fragment.app.DialogFragment showLoadingDialog(BaseActivity activity, String msg) {
        return showSimpleTip(activity, msg);
    }

    /**
     * Same as showTipResource, which blocks both the back key and outside touches.
     */
    public static androidx.fragment.app.DialogFragment showLoadingDialog(BaseActivity activity, int strResource) {
        return showTipResource(activity, strResource);
    }

    /**
     * Same as showSimpleTip; no progress value is shown.
     */
    public static androidx.fragment.app.DialogFragment showProgressDialog(BaseActivity activity, String msg) {
        return showSimpleTip(activity, msg);
    }

    /**
     * Cancel and confirm buttons, the confirm click going to handler; same as showConfirm.
     */
    public static androidx.fragment.app.DialogFragment showConfirmDialog(BaseActivity activity, String title, String msg, View.OnClickListener handler) {
        return showConfirm(activity, title, msg, handler);
    }

    /**
     * Same as showCharSequenceAlert: title R.string.o8 with cancel and confirm buttons, and the
     * click goes to listener.
     */
    public static androidx.fragment.app.DialogFragment showConfirm(BaseActivity activity, String msg, View.OnClickListener listener) {
        return showCharSequenceAlert(activity, msg, listener);
    }

    /**
     * Same as showCharSequenceAlert, keeping any styling in msg.
     */
    public static androidx.fragment.app.DialogFragment showConfirmDialog(BaseActivity activity, CharSequence msg, View.OnClickListener listener) {
        return showCharSequenceAlert(activity, msg, listener);
    }

    /**
     * Cancel and confirm buttons with an optional view between text and buttons; same as
     * showMessageWithView.
     */
    public static androidx.fragment.app.DialogFragment showConfirmDialog(BaseActivity activity, String title, String msg, View view, OkCancelListener listener) {
        return showMessageWithView(activity, title, msg, view, listener);
    }

    /**
     * As showConfirmDialog with a view, with the confirm text in red.
     */
    public static androidx.fragment.app.DialogFragment showDeleteConfirmDialog(BaseActivity activity, String title, String msg, View view, OkCancelListener listener) {
        // Cancelable, with cancel text R.string.ew and confirm text R.string.fl in red; view goes
        // into the custom container.
        return showCustomDialog(activity, title, msg, activity.getString(R.string.ew), activity
                .getString(R.string.fl), true, true, view, listener, null);
    }

    /**
     * Same as showOkCancelDialog.
     */
    public static androidx.fragment.app.DialogFragment showDialog(BaseActivity activity, String title, String msg, OkCancelListener listener) {
        return showOkCancelDialog(activity, title, msg, listener);
    }

    /**
     * Cancel and confirm buttons with the given texts; same as showCustomOkCancelDialog.
     */
    public static androidx.fragment.app.DialogFragment showConfirm(BaseActivity activity, String title, String msg, String cancelButton, String okButton, OkCancelListener listener) {
        return showCustomOkCancelDialog(activity, title, msg, cancelButton, okButton, listener);
    }

    /**
     * Cancel and confirm buttons where only the confirm click is of interest.
     */
    public static androidx.fragment.app.DialogFragment showTitledConfirm(BaseActivity activity, String title, String msg, final OnOkClickListener listener) {
        // Adapts OnOkClickListener to OkCancelListener by overriding only onOkClick. A cancel
        // click does nothing, and a null listener is tolerated.
        return showOkCancelDialog(activity, title, msg, new EmptyOkCancelListener() {
            @Override
            public void onOkClick() {
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });
    }

    /**
     * A custom view with cancel and a confirm text of the caller's; same as showCustomViewDialog.
     */
    public static androidx.fragment.app.DialogFragment showViewAlert(BaseActivity activity, String title, String msg, String okButton, View customView, View.OnClickListener listener) {
        return showCustomViewDialog(activity, title, msg, okButton, customView, listener);
    }

    /**
     * Same as showCustomViewDialog.
     */
    public static androidx.fragment.app.DialogFragment showCustomConfirm(BaseActivity activity, String title, String msg, String okButton, View customView, View.OnClickListener listener) {
        return showCustomViewDialog(activity, title, msg, okButton, customView, listener);
    }

    /**
     * A view with one cancel button; same as showViewWithCancel.
     */
    public static androidx.fragment.app.DialogFragment showViewDialog(BaseActivity activity, View viewContent, String msg, OkCancelListener cancelListener) {
        return showViewWithCancel(activity, viewContent, msg, cancelListener);
    }

    /**
     * The picture sheet; same as showThreeButtonPicDialog.
     */
    public static androidx.fragment.app.DialogFragment showPicDialog(BaseActivity activity, String title, String msg, BottomClickListener listener1,
            String buttonText1, BottomClickListener listener2, String buttonText2, BottomClickListener listener3, boolean showPicture) {
        return showThreeButtonPicDialog(activity, title, msg, listener1, buttonText1, listener2, buttonText2, listener3, showPicture);
    }

    /**
     * An alert with a title and one confirm button; same as showAlertWithTitle.
     */
    public static androidx.fragment.app.DialogFragment showAlert(BaseActivity activity, String title, String msg) {
        return showAlertWithTitle(activity, title, msg);
    }

    /**
     * A message that may lead to the app's settings page; with finish the page closes after it.
     * Same as showMessageDelayed.
     */
    public static void showMessage(BaseActivity activity, String message, boolean finish) {
        showMessageDelayed(activity, message, finish);
    }

    /**
     * Cancel and confirm buttons reported to listener; same as showOkCancelDialog.
     */
    public static androidx.fragment.app.DialogFragment showAlertWithListener(BaseActivity activity, String title, String msg, OkCancelListener listener) {
        return showOkCancelDialog(activity, title, msg, listener);
    }

    /**
     * Cancel and confirm buttons with the given texts; same as showCustomOkCancelDialogFlag.
     */
    public static androidx.fragment.app.DialogFragment showConfirmDialog(BaseActivity activity, String title, String msg, String cancelButton,
            String okButton, boolean cancelable, OkCancelListener listener) {
        return showCustomOkCancelDialogFlag(activity, title, msg, cancelButton, okButton, cancelable, listener);
    }

    /**
     * Same as showOkCancelDialog.
     */
    public static androidx.fragment.app.DialogFragment showConfirmDialog(BaseActivity activity, String title, String msg, OkCancelListener listener) {
        return showOkCancelDialog(activity, title, msg, listener);
    }

    /**
     * A notice of a system message: its action text labels the button, code picks the action and
     * version is the action's data; same as showActionDialog.
     */
    public static androidx.fragment.app.DialogFragment showSystemTipDialog(BaseActivity activity, String title, String content, String action, int code, String version) {
        return showActionDialog(activity, title, content, action, code, version);
    }

    /**
     * The notice of an update that is not forced: its button downloads with an in-app progress
     * dialog; same as showUpdatePrompt.
     */
    public static androidx.fragment.app.DialogFragment showUpdateNotice(BaseActivity activity, UpdateInfo info) {
        return showUpdatePrompt(activity, info);
    }

    /**
     * The terms and privacy dialog, at most once per key; same as showPrivacyDialog.
     */
    public static void showAgreementDialog(Context context, String spRecordKey, String version) {
        showPrivacyDialog(context, spRecordKey, version);
    }

    /**
     * Same as showPrivacyDialog; it shows nothing once the store holds true for version.
     */
    public static void checkAgreement(Context context, String spRecordKey, String version) {
        showPrivacyDialog(context, spRecordKey, version);
    }

    /**
     * Single confirm callback, adapted by showTitledConfirm.
     */
    public interface OnOkClickListener {
        void onOkClick();
    }

    /**
     * Adds no members, so an OnConfirmListener can be passed anywhere an OkCancelListener is
     * expected.
     */
    public interface OnConfirmListener extends OkCancelListener {
    }

    /**
     * Two-button callback used by showCustomDialog's OkCancelListener path. Which button triggers
     * which method is decided by the click listener classes the builders attach.
     */
    public interface OkCancelListener {
        void onCancelClick();

        void onOkClick();
    }

    /**
     * Callback for one button of the bottom sheets; each sheet button gets its own instance.
     */
    public interface BottomClickListener {
        void OnBottomClick();
    }

    /**
     * Subscriber behind downloadApkWithProgress. onStart must run first, because it creates and
     * shows the progress dialog in the dialog field. onNext and onError dismiss that dialog and
     * then open a follow-up alert in the same activity. The view fields are package-visible so the
     * listener created in createDownloadListener, which receives this subscriber, can reach them.
     */
    static class DownloadProgressDialog extends SimpleSubscriber<File> {
        public static ChangeQuickRedirect changeQuickRedirect;
        ContentDialogFragment dialog;
        View contentView;
        ProgressBar progressBar;
        /**
         * Starts at -1, below the 0 to 100 range of progressBar.
         */
        int progress = -1;
        BaseActivity activity;
        String url;
        TextView progressText;
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder;

        public DownloadProgressDialog(String url, BaseActivity activity) {
            super(true);
            this.activity = activity;
            this.url = url;
        }

        private void showInstallPrompt(final File file) {
            if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 5442, new Class[]{File.class}, Void.TYPE).isSupported) {
                return;
            }
            // Non-cancelable single-button alert, so the user can leave only through the confirm
            // button. Its InstallClickListener gets this subscriber and the downloaded file.
            DialogUtils.showCancelableAlert(activity, false, activity.getString(R.string.o8), "安装包已下载，请安装", new InstallClickListener(this, file));
        }

        @Override
        public void onError(Throwable t) {
            if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 5443, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onError(t);
            // Dismisses the progress dialog before the error alert opens. This relies on onStart
            // having set dialog.
            dialog.dismiss();
            // The confirm click of the error alert goes to DownloadErrorClickListener, which
            // receives this subscriber.
            DialogUtils.showAlertWithListener(activity, activity.getString(R.string.o8), "下载失败，请保持网络畅通", new DownloadErrorClickListener(this));
        }

        @Override
        public void onStart() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5440, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onStart();
            // Builds the progress dialog as a preset AlertDialog on a ContentDialogFragment.
            // Layout R.layout.jk is inflated without a parent and padded 7 dp on the left and 10
            // dp at top and bottom.
            dialog = new ContentDialogFragment();
            dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                    R.style.fb);
            contentView = LayoutInflater.from(activity).inflate(R.layout.jk, null, false);
            final int verticalPadding = ScreenUtil.dpToPxSigned(10.0F);
            contentView.setPadding(ScreenUtil.dpToPxSigned(7.0F), verticalPadding, 0, verticalPadding);
            progressText = contentView.findViewById(R.id.yw);
            progressText.setText("0%");

            progressBar = contentView.findViewById(R.id.is);
            // Max 100 so that a percentage maps straight to setProgress; the text starts at 0% to
            // match.
            progressBar.setMax(100);
            dialogBuilder.setView((contentView));
            dialog.setDialog(dialogBuilder.create());
            // Non-cancelable, so the user cannot close it during the download; only onNext or
            // onError dismiss it. It is shown under the tag "update".
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager(), "update");
        }

        DownloadTask.DownloadListener createDownloadListener() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5444, new Class[0], DownloadTask.DownloadListener.class);
            // ProgressDownloadListener gets this subscriber, so download callbacks can reach
            // progressBar, progressText and progress.
            return proxy.isSupported ? (DownloadTask.DownloadListener) proxy.result : new ProgressDownloadListener(this);
        }

        @Override
        public void onNext(File file) {
            if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 5441, new Class[]{File.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onNext(file);
            // Dismisses the progress dialog, then prompts to install the received file.
            dialog.dismiss();
            showInstallPrompt(file);
        }
    }

    /**
     * Subscriber behind downloadApk, reporting through a notification instead of a dialog. onStart
     * creates the manager, channel, RemoteViews and builder; onNext and onError reuse that
     * builder. Those callbacks therefore rely on onStart having run first.
     */
    static class DownloadNotifier extends SimpleSubscriber<File> {
        public static ChangeQuickRedirect changeQuickRedirect;
        NotificationManager notificationManager;
        Notification notification;
        androidx.core.app.NotificationCompat.Builder builder;
        RemoteViews remoteViews;
        /**
         * The error notification is posted under this id.
         */
        int notificationId = 1001;
        /**
         * Starts at -1, below any percentage a progress update could carry.
         */
        int progress = -1;

        DownloadNotifier() {
            super(true);
        }

        DownloadTask.DownloadListener createDownloadListener() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5452, new Class[0], DownloadTask.DownloadListener.class);
            // NotificationDownloadListener gets this notifier, so it works on the same builder,
            // remoteViews and notification.
            return proxy.isSupported ? (DownloadTask.DownloadListener) proxy.result : new NotificationDownloadListener(this);
        }

        @Override
        public void onError(Throwable t) {
            if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 5451, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onError(t);
            // Switches the builder to a separate default channel and clears the custom content so
            // the text and icons show. Auto-cancel lets a tap remove the notice.
            builder.setChannelId("默认");
            builder.setSmallIcon(R.drawable.pl);
            builder.setContentText("下载失败");
            builder.setTicker("下载失败");
            builder.setContent(null);
            builder.setLargeIcon(BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.mipmap.ic_launcher));
            builder.setAutoCancel(true);
            notification = builder.build();
            // On Android O and later the default channel is created before notify, because a
            // notification posted to a channel that does not exist is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("默认", "默认", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(notificationId, notification);
        }

        @Override
        public void onStart() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5449, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onStart();
            // Uses the application context, so the notification does not depend on the activity
            // that started the download.
            notificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // The low-importance update channel exists only on Android O and later; on older
            // versions the channel id on the builder is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("2980更新", "2980更新", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
            // Uses the same R.layout.jk layout as the in-app progress dialog, as custom
            // notification content.
            remoteViews = new RemoteViews(AppContext.getInstance().getPackageName(), R.layout.jk);
            builder = new androidx.core.app.NotificationCompat.Builder(AppContext.getInstance(), "2980更新");
            builder.setTicker("在后台下载...");
            builder.setContentTitle("2980邮箱");
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            builder.setAutoCancel(false);
            builder.setContent(remoteViews);
            // The notification is built here but not posted in this method.
            notification = builder.build();
        }

        @Override
        public void onNext(File file) {
            if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 5450, new Class[]{File.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onNext(file);
            Intent intent = new Intent();
            // An empty broadcast Intent is wrapped with request code 0 and becomes the content
            // intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Moves to the default channel and drops the custom content, as in onError.
            builder.setChannelId("默认");
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.pb);
            builder.setContentText("下载成功");
            builder.setContent(null);
            builder.setLargeIcon(BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.mipmap.ic_launcher));
            builder.setTicker("下载成功");
            notification = builder.build();
            // Both tasks get this notifier and only run later, while install is called directly in
            // this method, before either task runs.
            TaskScheduler.postDelayed(300L, new NotifySuccessTask(this));
            TaskScheduler.postDelayed(1300L, new FollowUpNotifyTask(this));
            ApkInstaller.install(AppContext.getInstance(), file);
        }
    }

    /**
     * DialogFragment that either inflates the layout named by the "root" argument and hands it to
     * viewCallback, or wraps a preset AppCompatDialog set through setDialog. Its configuration is
     * split between the arguments bundle and plain fields set before show. The instance is
     * retained, so those fields survive configuration changes.
     */
    public static class ContentDialogFragment extends androidx.appcompat.app.AppCompatDialogFragment {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Preset dialog. When set, it is returned from onCreateDialog instead of a default dialog,
         * and the no-title style is not applied.
         */
        androidx.appcompat.app.AppCompatDialog dialog;
        /**
         * A width or height of 0 leaves the window layout unchanged; see onResume.
         */
        int width = 0;
        int height = 0;
        ViewCallback viewCallback;

        public static ContentDialogFragment newInstance(int viewResId) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(viewResId)}, null, changeQuickRedirect, true, 5456, new Class[]{Integer.TYPE}, ContentDialogFragment.class);
            if (proxy.isSupported) {
                return (ContentDialogFragment) proxy.result;
            }
            ContentDialogFragment fragment = new ContentDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("root", viewResId);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * "outsideCanceled" is read in onCreateDialog and applied only to the default dialog.
         */
        public static ContentDialogFragment newInstanceWithCancel(int viewResId, boolean cancelableOutside) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(viewResId), new Byte(cancelableOutside ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5457, new Class[]{Integer.TYPE, Boolean.TYPE}, ContentDialogFragment.class);
            if (proxy.isSupported) {
                return (ContentDialogFragment) proxy.result;
            }
            ContentDialogFragment fragment = new ContentDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("root", viewResId);
            bundle.putBoolean("outsideCanceled", cancelableOutside);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Must be set before the view is created; a callback set later is never called for the
         * current view.
         */
        public void setViewCallback(ViewCallback callback) {
            this.viewCallback = callback;
        }

        public void setDialog(androidx.appcompat.app.AppCompatDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Takes effect in onResume, so it must be called before the fragment resumes.
         */
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void dismiss() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5462, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            try {
                // dismissAllowingStateLoss does not throw after the activity has saved its state.
                // Any other exception is printed and swallowed, so dismiss is harmless on a
                // fragment that is no longer attached.
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5460, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps viewCallback, the preset dialog and the size across
            // configuration changes. They are fields, not arguments, and would otherwise be lost.
            setRetainInstance(true);
            if (dialog == null) {
                // The no-title style with R.style.fd applies only to the default dialog.
                setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, R.style.fd);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5459, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
            Bundle args = getArguments();
            if (args != null) {
                final int rootId = args.getInt("root");
                // A fragment made with new ContentDialogFragment() has no arguments and falls
                // through to the superclass, which returns no view, so the preset dialog keeps its
                // own content.
                if (rootId > 0) {
                    View rootView = inflater.inflate(rootId, container, false);
                    if (viewCallback != null) {
                        // The callback runs synchronously before the view is returned. The dialog
                        // already exists at that point, which is why callbacks can style
                        // dialog.getDialog().getWindow().
                        viewCallback.onViewCreated(rootView);
                    }
                    return rootView;
                }
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5458, new Class[]{Bundle.class}, Dialog.class);
            if (proxy.isSupported) {
                return (Dialog) proxy.result;
            }
            // A preset dialog is returned as is. "outsideCanceled" is applied only to the default
            // dialog. It belongs to the activity it was shown in: once the retained fragment comes
            // back in a new activity (a rotation), it is closed instead of shown again.
            if (dialog != null) {
                if (dialog.getOwnerActivity() != null && dialog.getOwnerActivity() != getActivity()) {
                    setShowsDialog(false);
                    dismissAllowingStateLoss();
                }
                return dialog;
            }
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            Bundle args = getArguments();
            if (args != null) {
                dialog.setCanceledOnTouchOutside(args.getBoolean("outsideCanceled"));
            }
            return dialog;
        }

        @Override
        public void onResume() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5461, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onResume();
            // Applied when either value is positive. Example: showViewWithCancel sets a width of
            // 270 dp and WRAP_CONTENT (negative) as the height, and the positive width triggers
            // setLayout. With both left at 0, the window is untouched.
            if (width > 0 || height > 0) {
                getDialog().getWindow().setLayout(width, height);
            }
        }

        public interface ViewCallback {
            void onViewCreated(View view);
        }
    }

    /**
     * No-op implementation to subclass when only one callback matters, as showTitledConfirm does
     * with onOkClick.
     */
    public static class EmptyOkCancelListener implements OkCancelListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onOkClick() {
        }

        @Override
        public void onCancelClick() {
        }
    }

    /**
     * Bottom-sheet dialog fragment. It inflates the layout id from its "root" argument and passes
     * the view to viewCreatedListener. It must be created through newInstance, because
     * onCreateView reads the arguments without a null check.
     */
    public static class LayoutDialogFragment extends androidx.fragment.app.DialogFragment {
        public static ChangeQuickRedirect changeQuickRedirect;
        ViewCreatedCallback viewCreatedListener;

        public static LayoutDialogFragment newInstance(int viewResId) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(viewResId)}, null, changeQuickRedirect, true, 5436, new Class[]{Integer.TYPE}, LayoutDialogFragment.class);
            if (proxy.isSupported) {
                return (LayoutDialogFragment) proxy.result;
            }
            LayoutDialogFragment fragment = new LayoutDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("root", viewResId);
            fragment.setArguments(bundle);
            return fragment;
        }

        public void setViewCreatedListener(ViewCreatedCallback callback) {
            this.viewCreatedListener = callback;
        }

        @Override
        public void dismiss() {
            // Same guarded dismissal as ContentDialogFragment.dismiss.
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5439, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5438, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onCreate(savedInstanceState);
            // Retained so viewCreatedListener, which is not in the arguments, survives
            // configuration changes.
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5437, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
            // Styles the window as a bottom sheet: transparent background, closable by outside
            // touch and the back key, and no decor padding.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            final Window window = getDialog().getWindow();
            getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
            // The width comes from ScreenUtil.getMinScreenSize and replaces the MATCH_PARENT set
            // just above.
            wlp.width = ScreenUtil.getMinScreenSize();
            wlp.windowAnimations = R.style.sy;
            wlp.gravity = Gravity.BOTTOM;
            // The window slides with the R.style.sy animations, sits at the bottom and dims what
            // is behind it to 40%.
            wlp.dimAmount = .4f;
            getDialog().getWindow().setAttributes(wlp);
            Bundle args = getArguments();
            View view = inflater.inflate(args.getInt("root"), container, false);
            if (viewCreatedListener != null) {
                // As in ContentDialogFragment, the listener sees the view before it is returned,
                // so texts and clicks are set in place.
                viewCreatedListener.onViewCreated(view);
            }
            return view;
        }

        public interface ViewCreatedCallback {
            void onViewCreated(View contentView);
        }
    }

    /**
     * Dismissal callback passed to showTipWithListener and from there to
     * TipWithListenerViewCallback.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
