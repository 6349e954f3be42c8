/*
 * Serves as the shared base for the app's screens. It publishes each lifecycle step to an
 * RxLifecycle subject, so subscriptions can end on a chosen event. While the screen is started, it
 * wires the app-wide shake detector and a shake dialog. It also runs the pattern-lock check:
 * onStop sets AppContext.unlocked when the app has left the foreground with the lock enabled, and
 * the next onResume of any screen but the splash clears it and opens PatternCheckActivity. Touches
 * pass through a gesture detector so a rightward fling can finish the screen, and helpers cover
 * transitions, status-bar tinting, window alpha and screenshots.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.common.activity.SplashActivity;
import com.draderix.view.module.setting.activity.ForgetPatternActivity;
import com.draderix.view.module.setting.activity.PatternCheckActivity;
import com.draderix.view.module.setting.activity.ScreenShotActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * activity基类
 */
public class BaseActivity extends com.zallarix.lib.base.BaseActivity implements ActivityAnimations {

  protected View statusBar;
  /**
   * Defaults to true, so shake handling is set up on every onStart unless setShakeStatus(false) is
   * called before that.
   */
  private boolean shakeStatus = true;
  /**
   * Set true in onCreate, onStart and onResume, and false once state is saved or the screen stops;
   * read through isActivityVisible.
   */
  private boolean isVisible;
  /**
   * One dialog per activity; its result callback is attached in onStart and removed in onStop.
   */
  protected final ShakeDialog dialog = new ShakeDialog();
  /**
   * A BehaviorSubject replays the latest event to each new subscriber, so a late subscriber still
   * learns the current lifecycle step.
   */
  private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

  /**
   * Built in onCreate and fed every touch by dispatchTouchEvent.
   */
  private GestureDetector mSwipeBackDetector;
  /**
   * Off by default; turned on through setSwipeBackEnable or by overriding isSwipeBackEnable.
   */
  protected boolean mSwipeBackEnable = false;

  private class SwipeBackGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // The detector can pass a null start event; such flings are ignored.
      if (e1 == null || e2 == null) {
        return false;
      }
      // Only a rightward movement gives a positive distanceX, so leftward flings never qualify.
      float distanceX = e2.getX() - e1.getX();
      float distanceY = Math.abs(e2.getY() - e1.getY());
      float shortSide = ScreenUtil.getMinScreenSize();
      // Example with a 1080 px short side: accept a speed over 2000 px/s with more than 216 px of
      // travel, or over 500 px/s with more than 432 px; the vertical drift must then stay under
      // 108 px.
      if (Math.abs(velocityX) > 2000 && distanceX > shortSide / 5 || Math.abs(velocityX) > 500
          && distanceX > shortSide / 5 * 2) {
        //说明滑动超过一定速度，并且经过X轴的距离超过一定长度，则说明该动作合理
        if (distanceY < shortSide / 10) {
          //说明该目标不在Y轴上滑动得太多，错误滑动
          return true;
        }
      }
      return false;
    }
  }

  /**
   * 营造一种打开新页面的动画
   */
  @Override
  public void openAnim() {
    transitionAnim(R.anim.at, R.anim.aq);
  }

  public void openFromBottomAnim() {
    transitionAnim(R.anim.ao, R.anim.ag);
  }

  @Override
  public void backAnim() {
    transitionAnim(R.anim.ap, R.anim.au);
  }

  public void backToBottomAnim() {
    transitionAnim(R.anim.ag, R.anim.ar);
  }

  /**
   * Exposes the events read-only, so callers cannot push events into the subject.
   */
  public Observable<ActivityEvent> lifecycle() {
    return lifecycleSubject.asObservable();
  }

  /**
   * Completes the bound stream when the given event is emitted, e.g. PAUSE ends it at the next
   * onPause.
   */
  public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
    return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
  }

  public <T> LifecycleTransformer<T> bindToLifecycle() {
    // Ends the bound stream at the event that closes the current step, e.g. subscribing after
    // START ends it at STOP, and after RESUME ends it at PAUSE.
    return RxLifecycleAndroid.bindActivity(lifecycleSubject);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The detector sees every event so it can track the whole gesture; on ACTION_UP its result
    // reflects the fling check.
    boolean flung = mSwipeBackDetector.onTouchEvent(ev);
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      if (isSwipeBackEnable() && flung) {
        onSwipeBack();
      }
    }
    // The event is always passed on, so views still receive the touch even when a swipe-back
    // finishes the screen.
    return super.dispatchTouchEvent(ev);
  }

  protected boolean isSwipeBackEnable() {
    return mSwipeBackEnable;
  }

  protected void onSwipeBack() {
    // Override to change what a swipe-back does; by default it finishes the screen with the back
    // transition.
    finish();
  }

  @Override
  protected void findView() {
    // Status-bar setup runs whenever the base class calls findView, using the default colour.
    setStatusBar();
  }

  @Override
  public void finish() {
    super.finish();
    // The exit transition is started after finish so it applies to this closing screen.
    startBackAnim();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    isVisible = true;
    super.onCreate(savedInstanceState);
    // Start-type events are emitted after super, and end-type events (PAUSE, STOP, DESTROY) before
    // it, so bound streams end while the screen is still intact.
    lifecycleSubject.onNext(ActivityEvent.CREATE);
    // Translucent status lets content draw under the status bar; setStatusBar clears this flag
    // again on Android 6.0 and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow()
          .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    mSwipeBackDetector = new GestureDetector(this, new SwipeBackGestureListener());
    AppLogger.debug2("TAG", getClass().getSimpleName() + " on create");
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    AppLogger.debug2("TAG", getClass().getSimpleName() + " on restart");
  }

  @Override
  protected void onStart() {
    isVisible = true;
    super.onStart();
    lifecycleSubject.onNext(ActivityEvent.START);
    // The shake detector is shared app-wide, so a screen with shakes off must clear a listener
    // that another screen may have left.
    if (shakeStatus) {
      setShakeListener();
      initShakeDialog();
    } else {
      AppContext.getInstance().shakeDetector.setOnShakeListener(null);
    }
    AppLogger.debug2("TAG", getClass().getSimpleName() + " on start");
  }

  @Override
  protected void onResume() {
    isVisible = true;
    super.onResume();
    AppLogger.debug2("TAG", getClass().getSimpleName() + " on resume");
    lifecycleSubject.onNext(ActivityEvent.RESUME);
    BaseActivity activity = this;
    AppContext ctx = AppContext.getInstance();
    AppLogger.debug2("TAG", "is background : " + ctx.unlocked);
    // Locks on this activity while reading and resetting the shared flag.
    synchronized (activity) {
      // The splash screen leaves the flag set, so the check runs on the first screen resumed after
      // it.
      if (ctx.unlocked && !(activity instanceof SplashActivity)) {
        // The flag is reset before anything else, so the check is launched once per return from
        // the background.
        ctx.unlocked = false;
        boolean openedForCheck = false;
        // Lock and reset screens that were already opened for this check do not start another one;
        // for every other screen openedForCheck stays false.
        if (activity instanceof PatternCheckActivity) {
          openedForCheck = ((PatternCheckActivity) activity).isOpen;
        } else if (activity instanceof ForgetPatternActivity) {
          openedForCheck = ((ForgetPatternActivity) activity).fromOpen;
        }
        if (!openedForCheck) {
          PatternCheckActivity.start(activity, true);
        }
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // From state saving onward the screen counts as not visible, ahead of onStop.
    isVisible = false;
    super.onSaveInstanceState(outState);

  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
    AppLogger.debug2("TAG", getClass().getSimpleName() + " on save instance state");
  }

  @Override
  protected void onStop() {
    isVisible = false;
    lifecycleSubject.onNext(ActivityEvent.STOP);
    super.onStop();
    // Leaving the foreground with the lock enabled arms the check that the next onResume consumes.
    if (!AppContext.isAppInForeground() && AppContext.getInstance().patternLockEnabled) {
      AppContext.getInstance().unlocked = true;
    }
    // Drops the dialog's callback so a stopped screen no longer receives shake results; onStart
    // attaches a new one.
    dialog.setResultListener(null);
    AppLogger.debug2("TAG", getClass().getSimpleName() + " on stop");
  }

  @Override
  protected void onPause() {
    AppLogger.debug2("TAG", getClass().getSimpleName() + " on pause");
    lifecycleSubject.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    AppLogger.debug2("TAG", getClass().getSimpleName() + " on destroy");
    lifecycleSubject.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }

  protected void setShakeListener() {
    // Replaces whatever listener the shared detector had, so the last started screen receives
    // shakes.
    AppContext.getInstance().shakeDetector.setOnShakeListener(new ShakeDetectorListener(this));
  }

  public void setShakeStatus(boolean shakeStatus) {
    this.shakeStatus = shakeStatus;
  }

  private void initShakeDialog() {
    dialog.setResultListener(new ShakeResultListener(this));
  }

  public void setFullscreenKeyboard() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      FullscreenKeyboardUtil.setFullscreen(this);
    }
  }

  public boolean isActivityVisible() {
    return isVisible;
  }

  public boolean isShakeStatus() {
    return shakeStatus;
  }

  /**
   * Shake prompt with three buttons: positive and negative go through delegates that are given
   * this dialog, and neutral only dismisses it.
   */
  public static class ShakeDialog extends DialogFragment {

    public interface ResultCallback {

      void onResult(Boolean result);
    }

    /**
     * Set by the owning activity through setResultListener; null while that activity is stopped.
     */
    public ResultCallback callback;
    public AppCompatTextView positiveButton;
    public AppCompatTextView negativeButton;
    public AppCompatTextView neutralButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The instance is retained across configuration changes, so the fragment and its callback
      // survive rotation.
      setRetainInstance(true);
      setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fb);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
      getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      Window window = getDialog().getWindow();
      // 45 dp of horizontal padding on the decor view keeps the content inset from the window
      // edges; the width is then set to the screen's shorter side and the window is centred.
      int padding = com.blankj.utilcode.util.SizeUtils.dp2px(45f);
      getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
      wlp.width = ScreenUtil.getMinScreenSize();
      wlp.windowAnimations = R.style.sy;
      wlp.gravity = Gravity.CENTER;
      getDialog().getWindow().setAttributes(wlp);
      // The buttons are looked up before setListener, which needs all three to be non-null.
      View root = inflater.inflate(R.layout.iv, null);
      positiveButton = root.findViewById(R.id.a7a);
      negativeButton = root.findViewById(R.id.a6t);
      neutralButton = root.findViewById(R.id.a6o);
      setListener();
      return root;
    }

    void setListener() {
      positiveButton.setOnClickListener(new ClickDelegate(this));
      negativeButton.setOnClickListener(new NegativeClickDelegate(this));
      neutralButton.setOnClickListener(view -> {
        dismiss();
      });
    }

    public void setResultListener(ResultCallback callback){
      this.callback = callback;
    }
  }

  public void setSwipeBackEnable(boolean enable) {
    this.mSwipeBackEnable = enable;
  }

  /**
   * Copies the decor view's drawing cache from its top-left corner at the display's width and
   * height, then frees the cache.
   */
  public Bitmap shotViewBitmap() {
    final View decorView = getWindow().getDecorView();
    decorView.buildDrawingCache();
    final Display display = getWindowManager().getDefaultDisplay();
    int w = display.getWidth();
    int h = display.getHeight();
    decorView.setDrawingCacheEnabled(true);
    final Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache(), 0, 0, w, h);
    decorView.destroyDrawingCache();
    return bitmap;
  }

  /**
   * Saves the screenshot as a quality-100 JPEG, named with the current time, in the image
   * directory, then opens ScreenShotActivity with its path. On any failure the error is logged and
   * no screen opens; the stream is closed in every case.
   */
  final void drawShotView() {
    Bitmap bitmap = shotViewBitmap();
    FileOutputStream fos = null;
    try {
      File dir = StorageUtils.getImageDir();
      String path =
          dir.getAbsolutePath() + File.separator + "2980_" + System.currentTimeMillis() + ".jpg";
      fos = new FileOutputStream(path);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
      Intent intent = new Intent(this, ScreenShotActivity.class);
      intent.putExtra("path", path);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      AppLogger.error2("BaseActivity", "screen shot failed");
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 获取状态栏高度
   */
  public int getStatusBarHeight() {
    // The top of the visible display frame is the status-bar height in pixels when the window is
    // laid out below the bar.
    View decorView = getWindow().getDecorView();
    Rect rect = new Rect();
    decorView.getWindowVisibleDisplayFrame(rect);
    return rect.top;
  }

  /**
   * @return 判断window是否为top
   */
  public boolean isTopActivity() {
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    // Compares the first task's top activity with this component; a null or empty task list yields
    // false.
    List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(Integer.MAX_VALUE);
    String topActivity = null;
    if (tasksInfo != null && tasksInfo.size() > 0) {
      topActivity = tasksInfo.get(0).topActivity.toString();
    }
    return (topActivity != null && getComponentName().toString().equals(topActivity));
  }

  /**
   * Animates from bgAlpha to toBgAlpha over duration milliseconds; AlphaUpdateListener receives
   * each frame together with the window attributes.
   */
  public void setBackgroundAlpha(float bgAlpha, float toBgAlpha, int duration) {
    final WindowManager.LayoutParams lp = getWindow().getAttributes();
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(bgAlpha, toBgAlpha).
        setDuration(duration);
    valueAnimator.addUpdateListener(new AlphaUpdateListener(this, lp));
    valueAnimator.start();
  }

  public void setBackgroundAlpha(float bgAlpha) {
    final WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Window alpha runs from 0 (transparent) to 1 (opaque) and is applied at once.
    lp.alpha = bgAlpha;
    getWindow().setAttributes(lp);
  }

  public void setStatusBar() {
    setStatusBar(R.color.b2);
  }

  /**
   * color is a colour resource id, resolved through ContextCompat.
   */
  public void setStatusBar(int color) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

      // Optional placeholder view in the layout. If present, it is resized to the status-bar
      // height with layout params that match its parent's type; under any other parent type it
      // keeps its current params.
      statusBar = findViewById(R.id.a35);

      if (statusBar != null) {

        if (statusBar.getParent() instanceof RelativeLayout) {
          statusBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ScreenUtil.getStatusBarHeight(this)));
        } else if (statusBar.getParent() instanceof ConstraintLayout) {
          statusBar.setLayoutParams(new ConstraintLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ScreenUtil.getStatusBarHeight(this)));
        } else if (statusBar.getParent() instanceof LinearLayout) {
          statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ScreenUtil.getStatusBarHeight(this)));
        }
        statusBar.setVisibility(View.VISIBLE);
      }
      // From Android 6.0 the window draws its own bar background: the translucent flag set in
      // onCreate is cleared, content is laid out under the bar (hence the placeholder), icons turn
      // dark for a light bar, and the bar is tinted.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
      }
    }
  }
}
