/*
 * Shows and changes the account's login-verification setting and lists the devices tied to it.
 * bindData reads the token and account extras, seeds the device list with an entry for this
 * device, applies the flag cached in ClientState, and asks the server for the current flag and
 * devices. Switch changes, mapped to 0 or 1, pass a filter against mIsOpen and then launch
 * PhoneVerificationActivity; onActivityResult either commits the value or turns the switch back.
 * Every path that calls setChecked or toggle updates mIsOpen first, so the switch event that
 * follows is filtered out. Each method returns early when a Robust hot patch handles it.
 */
package com.draderix.view.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.draderix.view.R;
import com.draderix.view.module.reglogin.LoginState;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.setting.model.DeviceAdapter;
import com.draderix.view.module.setting.model.DeviceInfo;
import com.draderix.view.module.setting.model.LoginVerifyInfo;
import com.draderix.view.view.DividerItemDecoration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApkInstaller;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.ClientState;
import unnamed.DialogUtils;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;
import rx.Observable;

public class LoginVerifyActivity extends TitleBarActivity2
    implements BaseQuickAdapter.OnItemChildClickListener {

  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * This token is sent with every server call here and passed to PhoneVerificationActivity. It can
   * belong to a user other than the current one, which is why onActivityResult compares it with
   * the current user's token.
   */
  private String mToken;
  private String mAccount;
  /**
   * Holds the requested or confirmed state, 1 for on and 0 for off. The switch filter compares
   * against it, and it is stored under the ClientState key "is_login_verify".
   */
  private int mIsOpen = 0;
  /**
   * Index 0 holds this device's entry, built locally first and then replaced by the server's
   * matching entry; the other devices follow it. The adapter is built on this same list object.
   */
  private List<DeviceInfo> mDeviceInfos;
  private DeviceAdapter mAdapter;
  LinearLayout mLoginVerifyDevicesLayout;
  RecyclerView mLoginVerifyDevicesRv;
  Switch mSwitch;

  /**
   * Starts without expecting a result. bindData reads the token and account extras, and every
   * later request uses them.
   */
  public static void start(Context context, String token, String account) {
    if (PatchProxy.proxy(new Object[] { context, token, account }, null, changeQuickRedirect, true,
        4574, new Class[] { Context.class, String.class, String.class }, Void.TYPE).isSupported) {
      return;
    }
    Intent intent = new Intent(context, LoginVerifyActivity.class);
    intent.putExtra("token", token);
    intent.putExtra("account", account);
    context.startActivity(intent);
  }

  @Override public void bindData() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4576, new Class[0],
        Void.TYPE).isSupported) {
      return;
    }
    super.bindData();
    // When the app is logged out, the screen closes before any extras or views are used.
    if (AppContext.getInstance().isLoggedOut()) {
      finish();
      return;
    }
    mToken = getIntent().getStringExtra("token");
    mAccount = getIntent().getStringExtra("account");
    mIsOpen = ClientState.getInt("is_login_verify", 0, true);
    mDeviceInfos = new ArrayList<>();
    DeviceInfo thisDeviceInfo = getThisDeviceInfo();
    mDeviceInfos.add(thisDeviceInfo);
    mLoginVerifyDevicesRv.setLayoutManager(new LinearLayoutManager(this));
    DividerItemDecoration itemDecoration = new DividerItemDecoration(this, R.drawable.ar, 1);
    itemDecoration.setLeftPadding(SizeUtils.dp2px(15.0F));
    mLoginVerifyDevicesRv.addItemDecoration(itemDecoration);
    // The adapter is created here but attached to the RecyclerView only by hideOrShowDevices, and
    // only when verification is on.
    mAdapter = new DeviceAdapter(R.layout.cz, mDeviceInfos);
    mAdapter.setOnItemChildClickListener(this);
    getDevices();
    hideOrShowDevices(mIsOpen);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[] { savedInstanceState }, this, changeQuickRedirect, false,
        4575, new Class[] { Bundle.class }, Void.TYPE).isSupported) {
      return;
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bv);
    setSwipeBackEnable(true);
  }

  @Override public void initTitle() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4585, new Class[0],
        Void.TYPE).isSupported) {
      return;
    }
    setTitle(R.string.d8);
    setLeftImage(R.drawable.iz);
  }

  @Override public void setListener() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4579, new Class[0],
        Void.TYPE).isSupported) {
      return;
    }
    super.setListener();
    // Example: mIsOpen is 0 and the user turns the switch on. 1 passes the filter, mIsOpen becomes
    // 1 and phone verification starts. Values equal to mIsOpen, such as those caused by setChecked
    // or toggle after mIsOpen was updated, are dropped.
    this.setCheckChanges(mSwitch)
        .filter(integer -> {
          PatchProxyResult result = PatchProxy.proxy(new Object[] { integer }, this,
              changeQuickRedirect, false, 4588, new Class[] { Integer.class }, Boolean.class);
          if (result.isSupported) {
            return (Boolean) result.result;
          }
          return !(integer == mIsOpen);
        })
        .subscribe(new SimpleSubscriber<Integer>() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override public void onNext(Integer integer) {
            if (PatchProxy.proxy(new Object[] { integer }, this, changeQuickRedirect, false, 4591,
                new Class[] { Integer.class }, Void.TYPE).isSupported) {
              return;
            }
            super.onNext(integer);
            // mIsOpen is set before the verification screen opens, so a cancel in onActivityResult
            // can invert it back.
            mIsOpen = integer;
            changeState();
          }
        });
  }

  private void changeState() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4580, new Class[0],
        Void.TYPE).isSupported) {
      return;
    }
    // Passes the requested state as a boolean together with mode 0. The result comes back under
    // request code 1.
    Intent intent =
        PhoneVerificationActivity.getStartIntent(this, mToken, mIsOpen == 1 ? true : false, 0,
            mAccount);
    startActivityForResult(intent, 1);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (PatchProxy.proxy(new Object[] { requestCode, resultCode, data }, this, changeQuickRedirect,
        false, 4581, new Class[] { int.class, int.class, Intent.class }, Void.TYPE).isSupported) {
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
    // Request 1 answers a switch change. On success the new value is cached and the list
    // refreshed. On any other result mIsOpen is flipped back first, and toggle then emits that
    // same value, which the filter drops. Example: a cancelled change from 0 to 1 leaves mIsOpen
    // at 0 and the switch unchecked.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        ClientState.putInt("is_login_verify", mIsOpen, true);
        hideOrShowDevices(mIsOpen);
        getDevices();
      } else {
        mIsOpen = 1 - mIsOpen;
        mSwitch.toggle();
      }
    } else if (requestCode == 2) {
      if (resultCode == RESULT_OK) {
        mIsOpen = 1;
        ClientState.putInt("is_login_verify", mIsOpen, true);
        hideOrShowDevices(mIsOpen);
        getDevices();
        if (mToken.equals(AppContext.getInstance().getCurrentUser().getToken())) {
          AppContext.getInstance().getCurrentUser().setLoginState(LoginState.STATE_LOGINED);
        }
      } else {
        finish();
      }
    }
  }

  private void getDevices() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4578, new Class[0],
        Void.TYPE).isSupported) {
      return;
    }
    // bindToLifecycle ends the subscription together with the activity's lifecycle, so callbacks
    // stop once that lifecycle ends.
    Http.build()
        .getLoginDevices(mToken)
        .compose(bindToLifecycle())
        .subscribe(new SimpleSubscriber<LoginVerifyInfo>() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override public void onNext(LoginVerifyInfo loginVerifyInfo) {
            if (PatchProxy.proxy(new Object[] { loginVerifyInfo }, this, changeQuickRedirect, false,
                4589, new Class[] { LoginVerifyInfo.class }, Void.TYPE).isSupported) {
              return;
            }
            super.onNext(loginVerifyInfo);
            if (loginVerifyInfo == null) {
              return;
            }
            // The server's flag overrides the cached one, and it is written back to ClientState
            // after the UI update.
            int isOpen = loginVerifyInfo.isSetting ? 1 : 0;
            mIsOpen = isOpen;
            List<DeviceInfo> data = loginVerifyInfo.data;
            // Example: the local entry has id A and the server returns [B, A, C]. A's server entry
            // replaces index 0, A is removed from the server list, and B and C are appended,
            // giving [A, B, C]. If no id matches, no server devices are added.
            if (data != null) {
              for (DeviceInfo deviceInfo : data) {
                if (deviceInfo.getDeviceId().equals(mDeviceInfos.get(0).getDeviceId())) {
                  mDeviceInfos.set(0, deviceInfo);
                  loginVerifyInfo.data.remove(deviceInfo);
                  mDeviceInfos.addAll(loginVerifyInfo.data);
                  break;
                }
              }
            }
            // isOpen equals the mIsOpen just assigned, so the setChecked call inside does not
            // start verification again.
            hideOrShowDevices(isOpen);
            ClientState.putInt("is_login_verify", mIsOpen, true);
          }

          @Override public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[] { e }, this, changeQuickRedirect, false, 4590,
                new Class[] { Throwable.class }, Void.TYPE).isSupported) {
              return;
            }
            super.onError(e);
            // Only an HttpException with code 645 opens phone verification, in mode 1 under
            // request code 2. Other errors get only the base SimpleSubscriber handling.
            if (e instanceof HttpException && ((HttpException) e).getCode() == 645) {
              Intent intent =
                  PhoneVerificationActivity.getStartIntent(LoginVerifyActivity.this, mToken,
                      mIsOpen == 1 ? true : false, 1, mAccount);
              startActivityForResult(intent, 2);
            }
          }
        });
  }

  private void hideOrShowDevices(int isOpen) {
    if (PatchProxy.proxy(new Object[] { isOpen }, this, changeQuickRedirect, false, 4583,
        new Class[] { int.class }, Void.TYPE).isSupported) {
      return;
    }
    // Off hides the list and, if the list grew beyond the local entry, resets it to a fresh local
    // entry. On attaches the adapter and redraws the list.
    if (isOpen == 0) {
      mLoginVerifyDevicesLayout.setVisibility(View.GONE);
      if (mDeviceInfos.size() > 1) {
        mDeviceInfos.clear();
        mDeviceInfos.add(getThisDeviceInfo());
      }
    } else {
      mLoginVerifyDevicesLayout.setVisibility(View.VISIBLE);
      mLoginVerifyDevicesRv.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
    }
    mSwitch.setChecked(isOpen == 1);
  }

  private DeviceInfo getThisDeviceInfo() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        4577, new Class[0], DeviceInfo.class);
    if (result.isSupported) {
      return (DeviceInfo) result.result;
    }
    // Built from the push device id, Build.BRAND and the model, with device type 2. Only the
    // device id is compared with the server's entries in getDevices.
    DeviceInfo deviceInfo = new DeviceInfo();
    deviceInfo.setDeviceId(AppContext.getInstance().getPushDeviceId());
    deviceInfo.setDeviceType(2);
    deviceInfo.setDeviceName(Build.BRAND);
    deviceInfo.setDeviceModel(ApkInstaller.getModel(30));
    return deviceInfo;
  }

  private Observable<Integer> setCheckChanges(Switch checkBox) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] { checkBox }, this,
        changeQuickRedirect, false, 4582, new Class[] { Switch.class }, Observable.class);
    if (result.isSupported) {
      return (Observable) result.result;
    }
    // Emits 1 when the switch is checked, 0 otherwise
    return RxCompoundButton.checkedChanges(checkBox).observeOn(AndroidSchedulers.mainThread()).map(v -> {
      PatchProxyResult mapResult = PatchProxy.proxy(new Object[] { v }, null, changeQuickRedirect,
          true, 4587, new Class[] { Boolean.class }, Integer.class);
      if (mapResult.isSupported) {
        return (Integer) mapResult.result;
      }
      return v ? 1 : 0;
    });
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if (PatchProxy.proxy(new Object[] { adapter, view, new Integer(position) }, this,
        changeQuickRedirect, false, 4586, new Class[] { BaseQuickAdapter.class, View.class, int.class },
        Void.TYPE).isSupported) {
      return;
    }
    int id = view.getId();
    // position indexes mDeviceInfos directly. This works because the adapter was built on this
    // same list object.
    DeviceInfo deviceInfo = mDeviceInfos.get(position);
    if (id == R.id.pu) {
      ToastUtils.showShort("delete");
      String header = "删除设备";
      String footer = "后，再次登录该设备，需要进行手机验证。";
      Spannable span = new SpannableString(
          header + deviceInfo.getDeviceName() + "(" + deviceInfo.getDeviceModel() + ")" + footer);
      // Colours the device name plus its bracketed model. The header is 4 characters, so the span
      // runs from 4 to 4 + name + 1 + model + 1. Example: a 5-character name and a 3-character
      // model give the range 4 to 14.
      span.setSpan(new ForegroundColorSpan(Color.RED), 4,
          6 + deviceInfo.getDeviceName().length() + deviceInfo.getDeviceModel().length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      DialogUtils.showConfirmDialog(this, span, new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override public void onClick(View v) {
          if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4592, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
          }
          // The device is removed from the list only after the server accepts the delete. A
          // failure shows the exception message and leaves the list unchanged.
          Http.build()
              .deleteLoginDevice(mToken, deviceInfo.getDeviceId())
              .subscribe(new SimpleSubscriber<String>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override public void onNext(String s) {
                  if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4593, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                  }
                  super.onNext(s);
                  mDeviceInfos.remove(deviceInfo);
                  mAdapter.notifyDataSetChanged();
                }

                @Override public void onError(Throwable e) {
                  if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4594, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                  }
                  super.onError(e);
                  ToastUtils.showShort(e.getMessage());
                }
              });
        }
      });
    }
  }

  @Override public void onClick(View v) {
    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4584, new Class[]{View.class}, Void.TYPE).isSupported) {
      return;
    }
    // Only R.id.rt is handled here; clicks on any other view are ignored.
    if (v.getId() == R.id.rt) {
      finish();
    }
  }
}
