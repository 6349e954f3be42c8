/*
 * Shows the installed app version on a settings screen, checks the server for an update half a
 * second after binding data, and opens product documents from two text links. findView stores the
 * view references that bindData and setListener then use, so it has to run before them. The update
 * check goes through PublicAPi and is bound to the activity's DESTROY event, so its callbacks stop
 * once the screen is destroyed. Each method starts with a Robust PatchProxy guard. When a
 * registered patch reports it is supported, the guard runs that patch and skips the method body.
 */
package com.draderix.view.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.R;
import com.draderix.view.api.PublicAPi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.DialogUtils;
import unnamed.NetworkUtils;
import rx.functions.Action0;
import unnamed.Schedulers;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * 版本信息
 * */
public class VersionInfoActivity extends TitleBarActivity2
{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the versionName read in bindData, and stays empty if the package lookup fails.
     */
    private String version = "";
    private TextView currentVersion;
    private TextView privacyStatementTv;
    private TextView userAgreementTv;
    /**
     * Starts this activity with a plain explicit intent that carries no extras.
     */
    public static void startToMe( Context context ) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4963, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context.startActivity( new Intent( context , VersionInfoActivity.class ) );
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4961, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // The update check is scheduled inside the try. If the package name is not found, the
        // version text is left unset and no check is made.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo( this.getPackageName() , 0 );
            version = info.versionName;
            currentVersion.setText( version );

            // Runs doCheckUpdate after 500 ms instead of during binding.
            Schedulers.runDelayed( 500L , new Action0() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void call() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4967, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    doCheckUpdate();
                }
            } );
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
    }

    private void doCheckUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4966, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so later
        // results are dropped instead of reaching a destroyed activity.
        PublicAPi.build().checkAppUpdate().compose( this.<UpdateInfo>bindUntilEvent( ActivityEvent.DESTROY ) ).subscribe( new SimpleSubscriber<UpdateInfo>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onError( Throwable t ) {
                if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 4969, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Failures are only reported as a toast of the throwable's message, and nothing is
                // retried.
                ToastUtil.showToast( t.getMessage() );
            }

            @Override
            public void onNext( UpdateInfo info ) {
                if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 4968, new Class[]{UpdateInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A non-empty forcever takes priority over appver. On Wi-Fi it shows the prompt
                // variant, and on any other network type it shows the dialog variant. If forcever
                // is empty, a non-empty appver shows the dialog. If both are empty, nothing is
                // shown.
                if ( !TextUtils.isEmpty( info.forcever ) ) {
                    if ( NetworkUtils.NetworkType.NETWORK_TYPE_WIFI.equals( NetworkUtils.getNetworkType() ) ) {
                        DialogUtils.showUpdatePrompt( VersionInfoActivity.this , info );
                    }else {
                        DialogUtils.showUpdateDialog( VersionInfoActivity.this , info );
                    }
                }else if ( !TextUtils.isEmpty( info.appver ) ) {
                    DialogUtils.showUpdateDialog( VersionInfoActivity.this , info );
                }
            }
        } );
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4960, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        // These three ids must exist in layout bx, because setListener and bindData use the fields
        // without null checks.
        currentVersion = findViewById(R.id.a_e );
        userAgreementTv = findViewById( R.id.a_6 );
        privacyStatementTv = findViewById( R.id.yr );
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4964, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle( "版本信息" );
        setLeftImage( R.drawable.iz );
    }

    @Override
    public void onClick( View v ) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4965, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // R.id.rt closes the screen. The views stored in privacyStatementTv and userAgreementTv
        // open AboutProductActivity with 10 and 9 respectively.
        switch (v.getId()) {
            case R.id.rt:
                finish();
                break;
            case R.id.yr:
                AboutProductActivity.startToMe( getContext() , 10);
                break;
            case R.id.a_6:
                AboutProductActivity.startToMe( getContext() , 9);
                break;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4959, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate( savedInstanceState );
        // The content view must be set here before findView can look up its children.
        setContentView( R.layout.bx );
        setSwipeBackEnable( true );
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4962, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        // Only the two text links are registered as click sources here.
        userAgreementTv.setOnClickListener( this );
        privacyStatementTv.setOnClickListener( this );
    }
}
