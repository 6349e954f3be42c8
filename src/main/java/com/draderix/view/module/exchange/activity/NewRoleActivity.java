/*
 * Lets the user create an exchange role for a game and return it to the caller. start launches the
 * screen for a result and passes the game name. The user picks a server through GoodsListActivity,
 * whose reply arrives in onActivityResult, and types a numeric role id. The right title button
 * stays disabled until both the id field and the server label hold text; this is checked again on
 * each text change and after each server pick. Tapping the button runs neRole, which checks the
 * input, sends the role through Http.operateRole and, on success, returns it with RESULT_OK, while
 * the back control returns RESULT_CANCELED.
 */
package com.draderix.view.module.exchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.exchange.Constant;
import com.draderix.view.module.exchange.model.Role;
import com.draderix.view.module.exchange.model.Server;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.DialogUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

/**
 * 新建兑换角色
 */

public class NewRoleActivity extends TitleBarActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Uses request code 1, so the caller's onActivityResult must match that code to receive the
     * new role.
     */
    public static void start(Activity activity, String gameName) {
        if (PatchProxy.proxy(new Object[]{activity, gameName}, null, changeQuickRedirect, true, 1299,
                new Class[]{Activity.class, String.class}, void.class).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, NewRoleActivity.class);
        // Read back under "game_name" both when opening the server picker and when filling in the
        // role.
        intent.putExtra("game_name", gameName);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1300, new Class[0], void.class).isSupported) {
            return;
        }
        setTitle("新建兑换角色");
        setLeftText(R.string.ew);
        setRightText(R.string.mr);
        // Starts disabled because both the role id and the server are empty on entry.
        setRightEnable(false);
        setRightTextColorState(R.color.ad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1296,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi);
        // Paired with backToBottomAnim in finish.
        openFromBottomAnim();
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1297, new Class[0], void.class).isSupported) {
            return;
        } else {
            super.bindData();
        }
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1298, new Class[0], void.class).isSupported) {
            return;
        }
        super.setListener();
        // RxTextView emits the current text on subscribe, so the button and close icon get their
        // state once at start and again on each edit; mEtInputId must already be bound here, or
        // this line throws NullPointerException.
        RxTextView.textChanges(this.mEtInputId).subscribe(new SimpleSubscriber<CharSequence>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(CharSequence text) {
                // Default for the close icon; it becomes VISIBLE only when the field has text,
                // e.g. typing "7" shows it and deleting it hides it again.
                int visibility = View.GONE;
                if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 1306,
                        new Class[]{CharSequence.class}, void.class).isSupported) {
                    return;
                }
                // Needs both inputs, e.g. id "42" with no server chosen still leaves the button
                // disabled.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(NewRoleActivity.this.mTvServeVal.getText())) {
                    NewRoleActivity.this.setRightEnable(false);
                } else {
                    NewRoleActivity.this.setRightEnable(true);
                }
                AppCompatImageView appCompatImageView = NewRoleActivity.this.mIvClose;
                if (!TextUtils.isEmpty(text)) {
                    visibility = View.VISIBLE;
                }
                appCompatImageView.setVisibility(visibility);
            }
        });
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1301, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        int id = view.getId();
        // onActivityResult matches the request code to pick up the chosen server.
        if (id == R.id.g9) {
            Intent intent = new Intent(getContext(), GoodsListActivity.class);
            // The key here is "gamename", unlike the "game_name" extra this screen was started
            // with.
            intent.putExtra("gamename", getIntent().getStringExtra("game_name"));
            intent.putExtra("whereFrom", Constant.FROM_SELECT_SERVER);
            startActivityForResult(intent, Constant.REQUEST_CODE_CHOOSE_SERVERS);
        } else if (id == R.id.po) {
            // Clearing the field fires the text-change subscriber, which disables the button and
            // hides the close icon.
            this.mEtInputId.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1302, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        int id = view.getId();
        if (id == R.id.rt) {
            // The caller receives no role.
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.zj) {
            neRole();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this,
                changeQuickRedirect, false, 1304, new Class[]{int.class, int.class, Intent.class},
                void.class).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The server is replaced only when the returned bundle carries one;
        // otherwise the earlier choice stays.
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_CODE_CHOOSE_SERVERS) {
            // With RESULT_OK on this request, the returned intent must carry a "data" bundle,
            // since it is read without a null check.
            if (data.getBundleExtra("data").getParcelable("SERVER") != null) {
                this.server = data.getBundleExtra("data").getParcelable("SERVER");
                if (this.server != null) {
                    this.mTvServeVal.setText(this.server.getServerName());
                }
            }
            // Setting the server label emits nothing on the id field's text changes, so the button
            // state is worked out again here.
            if (TextUtils.isEmpty(this.mEtInputId.getText()) || TextUtils.isEmpty(this.mTvServeVal.getText())) {
                setRightEnable(false);
            } else {
                setRightEnable(true);
            }
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1305, new Class[0], void.class).isSupported) {
            return;
        }
        super.finish();
        // Runs on both the cancel and success paths, since each calls finish.
        backToBottomAnim();
    }

    /**
     * Builds the role from the chosen server and typed id and sends it; it stops with an alert
     * when no server is chosen or the id is empty or not an int.
     */
    private void neRole() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1303, new Class[0], void.class).isSupported) {
            return;
        } else if (this.server == null) {
            DialogUtils.showAlert(this, "请选择服务器");
        } else {
            // Trimmed, so " 42 " counts as 42 and a field of spaces counts as empty.
            String roleId = this.mEtInputId.getText().toString().trim();
            if (TextUtils.isEmpty(roleId)) {
                DialogUtils.showAlert(this, "请填写角色ID");
                return;
            }
            // A signed-in user is required; getToken is called on it without a null check.
            User user = AppContext.getInstance().getCurrentUser();
            final Role role = new Role();
            // Each role made here is marked default.
            role.setIsDefault(true);
            role.setGame(getIntent().getStringExtra("game_name"));
            role.setServerId(this.server.getServerId());
            role.setServerName(this.server.getServerName());
            try {
                // Values outside int range or with non-digits, such as "3000000000" or "12a",
                // throw and get the same alert as an empty id.
                role.setRoleId(Integer.parseInt(roleId));
            } catch (NumberFormatException e) {
                DialogUtils.showAlert(this, "请填写角色ID");
                return;
            }
            // bindToLifecycle ends the subscription with the activity's lifecycle, so the
            // callbacks below do not fire on a destroyed screen.
            Http.build().operateRole(user.getToken(), role, 0).compose(bindToLifecycle())
                    .subscribe(new SimpleSubscriber<String>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onNext(String str) {
                            if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1307,
                                    new Class[]{String.class}, void.class).isSupported) {
                                return;
                            }
                            Intent intent = new Intent();
                            // The role goes back as a Parcelable under "new_role"; the cast fails
                            // at runtime unless Role implements Parcelable.
                            intent.putExtra("new_role", (Parcelable) role);
                            NewRoleActivity.this.setResult(RESULT_OK, intent);
                            NewRoleActivity.this.finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1308,
                                    new Class[]{Throwable.class}, void.class).isSupported) {
                                return;
                            }
                            super.onError(e);
                            // Shows an alert for every failure except an HttpException whose
                            // isLoginVerify is true, which gets no alert here.
                            if (!(e instanceof HttpException) || !((HttpException) e).isLoginVerify()) {
                                DialogUtils.showAlert(NewRoleActivity.this, e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * These three views are assigned by NewRoleActivity_ViewBinding and nulled by its unbind.
     */
    AppCompatTextView mTvServeVal;
    AppCompatEditText mEtInputId;
    AppCompatImageView mIvClose;
    /**
     * Null until a server is picked; neRole refuses to submit while it is null.
     */
    private Server server;
}
