/*
 * Base activity that publishes its lifecycle as events, lets subclasses bind streams to them, and
 * adds shared screen behaviour: a translucent status bar with a spacer view, transition
 * animations, window dimming, a right-swipe fling that can finish the activity, and a pattern-lock
 * check on resume. It also hosts a bottom ShakeDialog whose confirm path saves a capture of the
 * window as a JPEG and opens it in ScreenShotActivity, and whose cancel path switches shake
 * detection off. onStart installs the shake listener and dialog callbacks, and onStop clears the
 * callbacks and may mark the app as backgrounded. The next activity's onResume consumes that mark.
 */
package com.draderix.view.base;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zallarix.lib.base.BaseActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.common.activity.SplashActivity;
import com.draderix.view.module.setting.activity.ForgetPatternActivity;
import com.draderix.view.module.setting.activity.PatternCheckActivity;
import com.draderix.view.module.setting.activity.ScreenShotActivity;
import com.draderix.view.permission.PermissionHelper;
import com.draderix.view.utils.BroadcastUtil;
import com.draderix.view.utils.DialogUtil;
import com.draderix.view.utils.KeyboardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import unnamed.ActivityLifecycleEvent;
import unnamed.BaseSubscriber;
import unnamed.EventStream;
import unnamed.EventSubject;
import unnamed.HuntingLog;
import unnamed.LifecycleBinder;
import unnamed.LifecycleBinding;
import unnamed.LogUtil;
import unnamed.PreferenceUtil;
import unnamed.StorageUtil;
import unnamed.ToastUtil;

public class BaseActivity2980 extends BaseActivity {
    protected View       statusBar;
    /**
     * When false, onStart removes the shared detector's listener instead of installing one, so
     * subclasses that opt out must call setShakeStatus(false) before onStart runs.
     */
    private   boolean    shakeStatus   = true;
    /**
     * One dialog per activity; its listener is attached in onStart through initShakeDialog and
     * detached in onStop.
     */
    protected final ShakeDialog dialog  = new ShakeDialog();
    protected boolean     mSwipeBackEnable = false;
    /**
     * Source of the lifecycle events that lifecycle(), bindUntilEvent() and bindToLifecycle()
     * expose.
     */
    private final EventSubject<ActivityLifecycleEvent> lifecycleSubject = EventSubject.create();
    /**
     * Set true in onCreate, onStart and onResume, and false in onStop and onSaveInstanceState, so
     * it reports whether the activity is between start and stop.
     */
    private boolean isVisible = false;

    /**
     * The flag is set before super.onCreate so it is already true if the base class triggers work
     * that checks isActivityVisible during creation.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        isVisible = true;
        super.onCreate(savedInstanceState);
        // CREATE is emitted after super.onCreate, so subscribers see it once the base setup has
        // run.
        lifecycleSubject.onNext(ActivityLifecycleEvent.CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The detector must exist before any touch arrives, because dispatchTouchEvent calls it
        // unconditionally.
        mSwipeBackDetector = new GestureDetector(this,new SwipeBackListener());
        LogUtil.d("TAG",getClass().getSimpleName()+" on create");
    }

    /**
     * Builds the dialog's confirm and cancel behaviour; it is rerun on every onStart because
     * onStop clears the listener.
     */
    private void initShakeDialog() {
        dialog.setListener(new ShakeDialog.ShakeDialogListener() {
            @Override public void onConfirm(Boolean confirmed) {
                if (confirmed) {
                    dialog.dismiss();
                    // The grant state is read only to decide whether to show an explanatory toast;
                    // the request below is made in every case, and its result decides what
                    // happens.
                    final boolean isGranted = PermissionHelper.with(BaseActivity2980.this).isGranted(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!isGranted) {
                        ToastUtil.show("保存截屏图片需要读写存储卡的权限");
                    }
                    // The request is composed with bindUntilEvent(STOP), so a result that arrives
                    // after the activity has stopped is not handled here.
                    PermissionHelper.with(BaseActivity2980.this)
                            .request(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE })
                            .compose(bindUntilEvent(ActivityLifecycleEvent.STOP))
                            .subscribe(new BaseSubscriber() {
                                @Override public void onNext(Object o) {
                                    handlePermissionResult((Boolean) o);
                                }

                                public void handlePermissionResult(Boolean isGranted) {
                                    if (isGranted) {
                                        drawShotView();
                                    } else {
                                        DialogUtil.showTip(BaseActivity2980.this,
                                                "请授予读取存储卡的权限，否则无法保存截屏图片");
                                    }
                                }
                            });
                } else {
                    // Cancel turns shaking off for the whole app: it broadcasts the close action,
                    // stops the shared detector, and stores 0 under "isshake". Any exception from
                    // stop() is swallowed so that the preference is still written.
                    dialog.dismiss();
                    Intent toOffIntent = new Intent();
                    toOffIntent.setAction("com.draderix.view.broadcast.ACTION_CLOSE_SHAKE");
                    BroadcastUtil.send(toOffIntent);
                    try {
                        AppContext.getInstance().shakeDetector.stop();
                    } catch (Exception e) {
                    }
                    PreferenceUtil.put("isshake", 0, false);
                }
            }
        });
    }

    /**
     * Writes the window capture to a timestamped JPEG and then opens ScreenShotActivity with that
     * path. If any step throws, the error is logged and no screen is opened.
     */
    private void drawShotView() {
        Bitmap bitmap = shotViewBitmap();
        FileOutputStream fileOutputStream = null;
        try {
            // The file name is "2980_" plus the current time in milliseconds; for example, at
            // 12345 ms the file is <imageDir>/2980_12345.jpg.
            String path = StorageUtil.getImageDir().getAbsolutePath() +
                    File.separator + "2980_" +
                            System.currentTimeMillis() +".jpg";
            fileOutputStream = new FileOutputStream(path);
            // Quality 100 is the highest JPEG setting; the stream is flushed before the path is
            // handed to the next screen.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            Intent intent = new Intent(this, ScreenShotActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        } catch (Exception e) {
            HuntingLog.log(e);
            LogUtil.e("BaseActivity", "screen shot failed");
        } finally {
            // The stream is closed in every case, including when compression or startActivity
            // failed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    HuntingLog.log(e);
                }
            }
        }
    }

    @Override protected void findView() {
        setStatusBar();
    }

    /**
     * The spacer view is sized to the system status bar height so content is not drawn under the
     * translucent bar set in onCreate. Layouts without that id are left unchanged.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar = findViewById(R.id.a02);
            if (statusBar != null) {
                // The params are RelativeLayout params, so the spacer's parent is expected to be a
                // RelativeLayout.
                statusBar.setLayoutParams(
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ScreenUtil.getStatusBarHeight(this)));
                statusBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setFullscreenKeyboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KeyboardUtil.adjustForFullscreen(this);
        }
    }

    @Override public void openAnim() {
        transitionAnim(R.anim.a4, R.anim.a5);
    }

    @Override public void backAnim() {
        transitionAnim(R.anim.a8, R.anim.a9);
    }

    public void openFromBottomAnim() {
        transitionAnim(R.anim.a3, R.anim.v);
    }

    public void backToBottomAnim() {
        transitionAnim(R.anim.v, R.anim.a6);
    }

    /**
     * The back transition is started after super.finish(), so it applies to the closing of this
     * activity.
     */
    @Override public void finish() {
        super.finish();
        startBackAnim();
    }

    /**
     * Compares this component's name with the top activity of the first task returned by the
     * system. It returns false when the list is empty or null.
     */
    public boolean isTopActivity() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        String topActivity = null;
        if (taskInfo != null && taskInfo.size() > 0) {
            topActivity = taskInfo.get(0).topActivity.toString();
        }
        return topActivity != null && getComponentName().toString().equals(topActivity);
    }

    /**
     * The flag is set before super.onStart, and START is emitted afterwards.
     */
    @Override protected void onStart() {
        isVisible = true;
        super.onStart();
        lifecycleSubject.onNext(ActivityLifecycleEvent.START);
        if (shakeStatus) {
            setShakeListener();
            initShakeDialog();
        } else {
            // Clearing the shared detector's listener stops shakes from reaching any screen while
            // this activity is in front.
            AppContext.getInstance().shakeDetector.setListener(null);
        }
        LogUtil.d("TAG",getClass().getSimpleName()+" on start");
    }

    protected void setShakeListener() {
        AppContext.getInstance().shakeDetector.setListener(new ShakeListener(this));
    }

    /**
     * The pattern check runs last, after RESUME has been emitted.
     */
    @Override protected void onResume() {
        isVisible = true;
        super.onResume();
        LogUtil.d("TAG",getClass().getSimpleName()+" on resume");
        lifecycleSubject.onNext(ActivityLifecycleEvent.RESUME);
        LogUtil.d("TAG", "is background : " + AppContext.getInstance().isBackground);
        checkPasswordPattern();
    }

    /**
     * 检查进入后台是否需要使用手势密码
     */
    private void checkPasswordPattern() {
        // Locks on this activity and reads then clears the shared isBackground flag. When the app
        // comes back and the flag is set, the first resumed activity clears it and opens
        // PatternCheckActivity, except in two cases. SplashActivity returns without clearing it,
        // so the next activity still sees the flag. An already-open pattern check or
        // forget-pattern screen clears it but does not start another check.
        synchronized (this) {
            if (AppContext.getInstance().isBackground) {
                if(this instanceof SplashActivity){
                    return;
                }
                AppContext.getInstance().isBackground = false;
                if (((this instanceof PatternCheckActivity) && ((PatternCheckActivity)this).isOpen) ||
                        ((this instanceof ForgetPatternActivity) && ((ForgetPatternActivity)this).fromOpen))
                    return;
                PatternCheckActivity.start(this, true);
            }
        }
    }

    @Override protected void onPause() {
        LogUtil.d("TAG",getClass().getSimpleName()+" on pause");
        // PAUSE is emitted before super.onPause so that bound streams end while the activity is
        // still in its resumed state.
        lifecycleSubject.onNext(ActivityLifecycleEvent.PAUSE);
        super.onPause();
    }

    /**
     * STOP is emitted before super.onStop. This ends the permission request bound in
     * initShakeDialog.
     */
    @Override protected void onStop() {
        isVisible = false;
        lifecycleSubject.onNext(ActivityLifecycleEvent.STOP);
        super.onStop();
        // The background flag is raised only when the whole app has left the foreground and the
        // pattern lock is enabled. Moving between the app's own activities leaves it unset.
        if (!AppContext.isAppOnForeground()) {
            if (AppContext.getInstance().patternLockEnabled) {
                AppContext.getInstance().isBackground = true;
            }
        }
        // Detaching the listener means a dialog click after stop does nothing, until onStart
        // installs a new listener.
        dialog.setListener(null);
        LogUtil.d("TAG",getClass().getSimpleName()+" on stop");
    }

    @Override protected void onDestroy() {
        LogUtil.d("TAG",getClass().getSimpleName()+" on destroy");
        lifecycleSubject.onNext(ActivityLifecycleEvent.DESTROY);
        super.onDestroy();
    }

    @Override protected void onRestart() {
        super.onRestart();
        LogUtil.d("TAG",getClass().getSimpleName()+" on restart");
    }

    /**
     * Only logs; the persistable-bundle variant is separate from the single-bundle override below,
     * which is the one that clears isVisible.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        LogUtil.d("TAG",getClass().getSimpleName()+" on save instance state");
    }

    public boolean isActivityVisible(){
        return isVisible;
    }

    /**
     * The activity is treated as not visible once its state is being saved, even if onStop has not
     * run yet.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        isVisible = false;
        super.onSaveInstanceState(outState);
    }

    public boolean isShakeStatus() {
        return shakeStatus;
    }

    public void setShakeStatus(boolean shakeStatus) {
        this.shakeStatus = shakeStatus;
    }

    /**
     * Bottom sheet dialog with confirm and cancel buttons that report to a single listener as
     * onConfirm(true) or onConfirm(false).
     */
    public static class ShakeDialog extends DialogFragment {
        public View           confirmButton;
        public View           cancelButton;
        public ShakeDialogListener listener;

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the fragment object alive across configuration changes.
            setRetainInstance(true);
            setStyle(STYLE_NO_TITLE, R.style.dy);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Clears the window background and padding and stretches the window to the screen
            // width, anchored at the bottom with its own animation style, so the inflated layout
            // draws edge to edge.
            getDialog().getWindow()
                    .setBackgroundDrawableResource(android.R.color.transparent);
            Window window = getDialog().getWindow();
            getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
            wlp.width = ScreenUtil.getScreenWidth();
            wlp.windowAnimations = R.style.l0;
            wlp.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(wlp);
            View view = inflater.inflate(R.layout.g5, null);
            confirmButton = view.findViewById(R.id.yn);
            cancelButton = view.findViewById(R.id.yl);
            setupButtons();
            return view;
        }

        /**
         * Each click is ignored while no listener is set, which is the state between the
         * activity's onStop and its next onStart.
         */
        void setupButtons() {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm(true);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm(false);
                    }
                }
            });
        }

        public void setListener(ShakeDialogListener listener) {
            this.listener = listener;
        }

        public interface ShakeDialogListener {
            void onConfirm(Boolean confirm);
        }
    }

    /**
     * 设置透明度
     */
    public void setBackgroundAlpha(float alpha){
        // Applies the alpha to the whole activity window at once; 1 is opaque and 0 is fully
        // transparent.
        WindowManager.LayoutParams lp= getWindow().getAttributes();
        lp.alpha=alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Animates window alpha from startAlpha to endAlpha over duration milliseconds. It reuses one
     * LayoutParams object and reapplies it on every frame.
     */
    public void setBackgroundAlpha(float startAlpha,float endAlpha,int duration){
        final WindowManager.LayoutParams lp= getWindow().getAttributes();
        ValueAnimator valueAnimator= ValueAnimator.ofFloat(startAlpha,endAlpha).setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                lp.alpha= (float) animation.getAnimatedValue();
                getWindow().setAttributes(lp);
            }
        });
        valueAnimator.start();
    }

    /**
     * Returns the top of the visible display frame, which is 0 until the window has been laid out.
     */
    public int getStatusBarHeight(){
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Copies the decor view's drawing cache into a new bitmap the size of the default display, and
     * then frees the cache; the returned bitmap is not tied to the cache.
     */
    public Bitmap shotViewBitmap() {
        // 获取屏幕
        View dView = getWindow().getDecorView();
        dView.buildDrawingCache();
        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        dView.setDrawingCacheEnabled(true);
        // 根据坐标点和需要的宽和高创建bitmap
        Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache(), 0, 0, w, h);
        // The bitmap was created as a copy above, so destroying the cache here leaves the returned
        // bitmap usable.
        dView.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Read-only view of the lifecycle events, for callers that only observe.
     */
    public EventStream<ActivityLifecycleEvent> lifecycle() {
        return lifecycleSubject.asStream();
    }

    /**
     * Hands the lifecycle subject and the chosen event to LifecycleBinder; the initShakeDialog
     * request uses this with STOP.
     */
    public <T> LifecycleBinding<T> bindUntilEvent(ActivityLifecycleEvent event) {
        return LifecycleBinder.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * Hands the lifecycle subject to LifecycleBinder without a fixed event.
     */
    public <T> LifecycleBinding<T> bindToLifecycle() {
        return LifecycleBinder.bindActivity(lifecycleSubject);
    }

    // go back
    private GestureDetector mSwipeBackDetector;

    /**
     * Reports a fling as a back gesture only if it moves right, is fast and far enough, and stays
     * nearly horizontal.
     */
    public class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
        private SwipeBackListener() {
        }

        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {

            // A fling can arrive without its start event, and then no distance can be measured.
            if (e1 == null || e2 == null) {
                return false;
            }
            float deltaX = e2.getX() - e1.getX();
            float offDeviation = Math.abs(e2.getY() - e1.getY());
            // For example, with a 1080-pixel-wide screen limint is 216. A fling at velocity 2500
            // needs more than 216 px to the right, a fling at velocity 800 needs more than 432 px,
            // and in both cases the vertical drift must stay under 108 px.
            final float limint = ScreenUtil.getScreenWidth() / 5f;
            boolean isBackEvent = (Math.abs(velocityX) > 2000 && deltaX > limint)
                    || (Math.abs(velocityX) > 500 && deltaX > 2 * limint);
            return isBackEvent && offDeviation < limint / 2;
        }
    }

    /**
     * Every event goes to the detector first, and then always to super. A swipe-back therefore
     * does not consume the event; the touch is still delivered to the views.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = mSwipeBackDetector.onTouchEvent(ev);
        // The detector's result is acted on only at ACTION_UP and only when swipe-back is enabled,
        // which it is not by default.
        if (ev.getAction() == MotionEvent.ACTION_UP && isSwipeBackEnable() && result) {
            onSwipeBack();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclasses can override this to run other back handling instead of finish().
     */
    protected void onSwipeBack() {
        finish();
    }

    protected boolean isSwipeBackEnable() {
        return mSwipeBackEnable;
    }

    public void setSwipeBackEnable(boolean mSwipeBackEnable) {
        this.mSwipeBackEnable = mSwipeBackEnable;
    }
}
