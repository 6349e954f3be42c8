/*
 * Splash screen that hands its launch flow to SplashPresenter and serves as that presenter's view.
 * bindData creates the presenter, which must register itself through setPresenter because the new
 * instance is not stored here; onResume then resumes it and onDestroy unsubscribes and drops it.
 * The presenter drives the screen through the view callbacks: it can show a launch ad or the
 * guide, open the ad detail page for a result, or move on to the main or login page. The start
 * button, whose view is bound by SplashActivity_ViewBinding, picks the stored user and enters the
 * app directly.
 */
package com.draderix.view.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.module.reglogin.LoginState;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.SplashContract;
import com.draderix.view.module.common.model.LaunchAd;
import com.draderix.view.module.common.presenter.SplashPresenter;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.reglogin.activity.AdDetailActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.AppLogger;
import unnamed.AppStatsReporter;
import unnamed.BaseActivity;
import unnamed.BrowserUtils;
import unnamed.DaoManager;

public class SplashActivity extends BaseActivity implements SplashContract.SplashView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These three views are assigned by SplashActivity_ViewBinding and set back to null by its
     * unbind, so they must stay reachable from this package.
     */
    AppCompatImageView mIvWelcome;
    AppCompatTextView mTvStart;
    AppCompatTextView mTvWelcome;
    /**
     * Set only through setPresenter, and cleared to null in onDestroy after unSubscribe.
     */
    private SplashPresenter presenter;
    private int current = 0;
    private float lastX = 0.0f;
    /**
     * Bound in findView from id bt; it displays the launch ad and carries the ad's click handler.
     */
    private ImageView adImageView;

    // Interpolates the background colour of the view between the two colours by the given fraction
    private void changeColor(int oldColor, int newColor, float fraction, View enterIv) {
        Object[] objArr = {new Integer(oldColor), new Integer(newColor), new Float(fraction), enterIv};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 806, new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The view's background must be a GradientDrawable, otherwise this cast throws
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) enterIv.getBackground();
        int red = Color.red(oldColor);
        int green = Color.green(oldColor);
        int blue = Color.blue(oldColor);
        // Each channel moves linearly from old to new. With old red 0, new red 200 and fraction
        // 0.25, red becomes 0 + 200 × 0.25 = 50. The int casts drop any fraction; fraction 0 keeps
        // oldColor and fraction 1 gives newColor.
        gradientDrawable.setColor(Color.rgb((int) (((float) red) + (((float) (Color.red(newColor) - red)) * fraction)), (int) (((float) green) + (((float) (Color.green(newColor) - green)) * fraction)), (int) (((float) blue) + (((float) (Color.blue(newColor) - blue)) * fraction))));
    }

    private void setAdClickAction(final String protocol, final String link) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // No listener is set when both values are null; if only one is null, the listener is still
        // set and a tap passes that null to the presenter.
        if (PatchProxy.proxy(new Object[]{protocol, link}, this, changeQuickRedirect2, false, 808, new Class[]{String.class, String.class}, Void.TYPE).isSupported || (protocol == null && link == null)) {
            return;
        }
        this.adImageView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 819, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The captured protocol and link go to the presenter, which decides what the ad
                // tap opens.
                SplashActivity.this.presenter.performAdAction(protocol, link);
            }
        });
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 803, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The instance is not kept here, so the next line works only if the SplashPresenter
        // constructor hands itself to setPresenter.
        new SplashPresenter(this);
        this.presenter.start();
        ScreenUtil.getStatusBarHeight(this);
        // The app version is reported on every bindData call.
        AppStatsReporter.reportAppVersion();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 817, new Class[]{MotionEvent.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : super.dispatchTouchEvent(event);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 801, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        this.adImageView = findViewById(R.id.bt);
    }

    @Override
    public boolean isAppInstall(String pkgName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pkgName}, this, changeQuickRedirect, false, 815, new Class[]{String.class}, Boolean.TYPE);
        // A package counts as installed only when the package manager can supply a launch intent
        // for it, so an installed package with no launcher entry reports false.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : getPackageManager().getLaunchIntentForPackage(pkgName) != null;
    }

    @Override
    public boolean isClosed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 816, new Class[0], Boolean.TYPE);
        // Tells the presenter whether the screen can still be updated: true once the activity is
        // finishing or destroyed, or whenever BaseActivity reports it as not visible.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : isFinishing() || isDestroyed() || !isActivityVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] objArr = {new Integer(requestCode), new Integer(resultCode), data};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 809, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 8 is the request code used by showAdDetail. The presenter can be null here after
        // onDestroy.
        if (resultCode == RESULT_OK && requestCode == 8 && this.presenter != null) {
            this.presenter.delayStartOtherPage(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 798, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // An existing task is being brought forward, so this instance finishes at once instead of
        // running the launch flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            AppLogger.debug2("SplashActivity", "onCreate : finish activity");
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.c5);
        // The system UI flag value chosen depends on whether the device runs API 19 or later.
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= 19 ? 4357 : 261);
        setShakeStatus(false);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 810, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // onActivityResult tests this field for null, so a result that arrives after destruction
        // does nothing.
        if (this.presenter != null) {
            this.presenter.unSubscribe();
            this.presenter = null;
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 800, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 799, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Requires bindData to have registered a presenter before the first resume; the field is
        // cleared only in onDestroy.
        this.presenter.resume();
    }

    @Override
    public void openGame(String productNo) {
        if (PatchProxy.proxy(new Object[]{productNo}, this, changeQuickRedirect, false, 813, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // AppContext must have a current user, because that user's mail address is appended to the
        // weeklygift path passed to BrowserUtils.openApp with the product number.
        BrowserUtils.openApp(this, productNo, "weeklygift/jumptodetail?account=" + AppContext.getInstance().getCurrentUser().getMailAddress(), "com.draderix.view");
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 804, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        this.mTvStart.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 818, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Uses the same entry logic as the last welcome page: a stored user gets its lock
                // record attached and is marked STATE_UN_LOGIN before becoming AppContext's
                // current user.
                User currentUser = DaoManager.getInstance().findCurrentUser();
                if (currentUser != null) {
                    currentUser.setLock_(DaoManager.getInstance().findLockByUserid(currentUser.getUserid()));
                    currentUser.setLoginState(LoginState.STATE_UN_LOGIN);
                }
                if (currentUser != null) {
                    AppContext.getInstance().setCurrentUser(currentUser);
                    MainActivity.startToMe(SplashActivity.this);
                } else {
                    // With no stored user, the flow goes to mailbox selection instead of the main
                    // screen.
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, SelectMailActivity.class));
                }
                // The splash screen finishes in both cases, so Back cannot return to it.
                SplashActivity.this.finish();
            }
        });
    }

    @Override
    public void setStatusBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 802, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The status bar spacer is sized only on API 23 and later; on older versions, or when view
        // a35 is absent, it stays as laid out.
        if (Build.VERSION.SDK_INT >= 23) {
            this.statusBar = findViewById(R.id.a35);
            if (this.statusBar != null) {
                this.statusBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(this)));
                this.statusBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showAd(Bitmap bitmap, LaunchAd data) {
        if (PatchProxy.proxy(new Object[]{bitmap, data}, this, changeQuickRedirect, false, 807, new Class[]{Bitmap.class, LaunchAd.class}, Void.TYPE).isSupported) {
            return;
        }
        // Caps the ad height at the largest screen dimension minus dimen e1; for example, 1920 px
        // minus a 150 px dimension gives 1770 px.
        this.adImageView.setMaxHeight((int) (((float) ScreenUtil.getMaxScreenSize()) - getResources().getDimension(R.dimen.e1)));
        Animation alph_toast_in = AnimationUtils.loadAnimation(this, R.anim.m);
        this.adImageView.setAnimation(alph_toast_in);
        this.adImageView.setImageBitmap(bitmap);
        // contentMode maps 1 to FIT_XY, 3 to FIT_CENTER and 5 to CENTER; 6 and every other value,
        // including 0, fall back to CENTER_CROP.
        switch (data.contentMode) {
            case 1:
                this.adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 3:
                this.adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 5:
                this.adImageView.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case 6:
                this.adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            default:
                this.adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }
        alph_toast_in.start();
        // The tap handler is attached last, and only if the ad carries a protocol or a link.
        setAdClickAction(data.protocol, data.linkUrl);
    }

    @Override
    public void showAdDetail(String info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 814, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or empty info is ignored; otherwise AdDetailActivity opens for a result with
        // request code 8, which onActivityResult watches for.
        if (!TextUtils.isEmpty(info)) {
            AdDetailActivity.startToMe(this, info, 8);
        }
    }

    @Override
    public void showGuide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 805, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reveals the guide's start button, welcome image and welcome text together.
        this.mTvStart.setVisibility(View.VISIBLE);
        this.mIvWelcome.setVisibility(View.VISIBLE);
        this.mTvWelcome.setVisibility(View.VISIBLE);
    }

    @Override
    public void startToLoginPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 812, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Login goes through SelectMailActivity, and the splash screen finishes so it is not left
        // in the back stack.
        startActivity(new Intent(this, SelectMailActivity.class));
        finish();
        openAnim();
    }

    @Override
    public void startToMainPage(boolean nowCheck) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{new Byte(nowCheck ? (byte) 1 : 0)}, this, changeQuickRedirect2, false, 811, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With nowCheck false, the main page always opens. With nowCheck true, it opens only while
        // this activity is on top; otherwise the splash screen stays as it is.
        if (!nowCheck || isTopActivity()) {
            MainActivity.startToMe(this);
            finish();
        }
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        // Any presenter that is not a SplashPresenter makes this cast throw ClassCastException.
        this.presenter = (SplashPresenter) presenter;
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
