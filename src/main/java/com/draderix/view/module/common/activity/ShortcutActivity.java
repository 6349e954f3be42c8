/*
 * Routes launcher shortcut taps. With no intent or no signed-in user it opens the splash screen;
 * otherwise it opens the new-mail or new-note editor, placing MainActivity beneath it when that
 * activity is not already running, and then finishes itself.
 */
package com.draderix.view.module.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.module.mail.send.NewMailActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.notebook.activity.NoteEditActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.BaseActivity;

/**
 * 所有的快捷方式，都转跳到这里
 */

public class ShortcutActivity extends BaseActivity {
    /**
     * Checked by PatchProxy at the top of onCreate; when the proxy reports the call as supported,
     * the normal body is skipped entirely.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 797, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getCurrentUser is read again inside the note branch, so this null check also covers that
        // later call.
        if (intent == null || AppHelper.getCurrentUser() == null) {
            startActivity(new Intent(ShortcutActivity.this, SplashActivity.class));
            finish();
            openNoAnim();
        } else {
            String action = intent.getAction();
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setAction(action);
            // Decides between starting only the editor and starting a two-activity stack, so that
            // Back from the editor has the main screen beneath it.
            boolean isMainAlive = AppContext.getInstance().isActivityRunning(MainActivity.class.getName());
            if ("com.draderix.view.ACTION_SHORTCUT_NEW_MAIL".equals(action)) {
                Intent newMailIntent = new Intent(this, NewMailActivity.class);
                newMailIntent.setAction(action);
                if (isMainAlive) {
                    startActivity(newMailIntent);
                } else {
                    startActivities(new Intent[]{mainIntent, newMailIntent});
                }
            } else if ("com.draderix.view.ACTION_SHORTCUT_NEW_NOTE".equals(action)) {
                // Notes are offered only when the current user's is2980 check passes; any other
                // account gets a short toast and just the main screen.
                if (AppHelper.getCurrentUser().is2980()) {
                    Intent newNoteIntent = new Intent(this, NoteEditActivity.class);
                    newNoteIntent.setAction(action);
                    if (isMainAlive) {
                        newNoteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(newNoteIntent);
                    } else {
                        startActivities(new Intent[]{mainIntent, newNoteIntent});
                    }
                } else {
                    Toast.makeText(this, "当前登录帐号非2980邮箱", Toast.LENGTH_SHORT).show();
                    startActivity(mainIntent);
                }
            }
            // Reached for every action, including one that matches neither shortcut constant, in
            // which case nothing is launched and the shortcut simply closes.
            finish();
            openAnim();
        }
    }
}
