/*
 * Builds the account and settings screen: a list of signed-in mail accounts, twelve setting rows,
 * an add-account link and a quit button. findView collects the rows into settingItems by fixed
 * index, setListener sends every row click back to onClick, and bindData creates the presenter and
 * fills in the right-hand texts. The presenter returns data through setAccounts, showClearCacheTip
 * and clearCacheReturn. Sub-screens opened for a result report back through onActivityResult,
 * which refreshes the matching row or the account list. Quitting turns off the pattern lock,
 * broadcasts a quit and restarts at account selection.
 */
package com.draderix.view.module.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.SelectMailActivity;
import com.draderix.view.module.main.MineContract;
import com.draderix.view.module.main.adapter.MineAccountAdapter;
import com.draderix.view.module.main.presenter.MinePresenter;
import com.draderix.view.module.setting.activity.AboutProductActivity;
import com.draderix.view.module.setting.activity.AccountInfoActivity;
import com.draderix.view.module.setting.activity.AutoUpdateSettingActivity;
import com.draderix.view.module.setting.activity.CacheTimeSettingActivity;
import com.draderix.view.module.setting.activity.DisplaySettingActivity;
import com.draderix.view.module.setting.activity.HelpActivity;
import com.draderix.view.module.setting.activity.MailAlertActivity;
import com.draderix.view.module.setting.activity.PatternSettingsActivity;
import com.draderix.view.module.setting.activity.SpamRefuseActivity;
import com.draderix.view.module.setting.activity.VersionInfoActivity;
import com.draderix.view.view.MineSettingItem;
import com.draderix.view.view.WrapHeightListView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.BaseActivity;
import unnamed.BroadcastUtils;
import unnamed.BaseTitleFragment;
import unnamed.ClientState;
import unnamed.ConnectionChecker;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.FileUtils;
import unnamed.MarketUtil;
import unnamed.ToastUtil;

public class MineFragment extends BaseTitleFragment implements MineContract.View {
   /**
    * ClientState keys; getCacheTime and isAutoUpDate pass the same key strings as literals.
    */
   private static final String AUTO_UPDATE = "auto_update";
   private static final String CACHE_TIME = "cache_time";
   /**
    * Alert text shown when the current account fails the is2980 check; the call sites pass an
    * identical literal.
    */
   private static final String THIRD_PARTY_MAIL = "第三方邮箱暂不支持该功能";
   /**
    * Robust hook. While it is null, each PatchProxy.proxy below reports unsupported and the
    * method's own body runs; when a patch claims a method, the patch's result replaces that body.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   private WrapHeightListView accountLv;
   private TextView addAccountTv;
   private BaseActivity mContext;
   private MineContract.Presenter mPresenter;
   private TextView quitClientTv;
   /**
    * Request codes for startActivityForResult. The call sites and the onActivityResult switch use
    * the numeric literals, so a change must be made in both places.
    */
   private final int REQUEST_CODE_FOR_ADD_ACCOUNT = 1;
   private final int REQUEST_CODE_FOR_ACCOUNT_INFO = 2;
   private final int REQUEST_CODE_FOR_SET_CACHE_TIME = 276;
   private final int REQUEST_CODE_FOR_GESTURE_CODE = 274;
   private final int REQUEST_CODE_FOR_AUTO_UPDATE = 275;
   /**
    * Filled by findView in a fixed order, and each position picks a row. For example, 2 is the
    * pattern-lock row, 6 the cache-time row, 7 the auto-update row and 11 the version row.
    */
   private List<MineSettingItem> settingItems;
   private MineAccountAdapter userAdapter;
   /**
    * The list passed to the adapter in setAccounts; updateAccountLv refills it in place.
    */
   private List<User> users;

   private int getCacheTime() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3601, new Class[0], Integer.TYPE);
      // Returns 0 when nothing is stored, which setCacheTimeText shows as the fallback string
      // instead of a day count.
      return !result.isSupported ? ClientState.getInt("cache_time", 0, false) : ((Integer)result.result).intValue();
   }

   private void intentToAccountInfo(int position) {
      if (!PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 3595, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
         Intent intent = new Intent(this.mContext, AccountInfoActivity.class);
         // The account count travels in the intent, while the chosen User goes through
         // AppContext's pending slot under USER_INFO. The result comes back under code 2 and
         // reloads the list.
         intent.putExtra("user_num", this.users.size());
         AppContext.getInstance().putPending(PendingKey.USER_INFO, this.users.get(position));
         this.startActivityForResult(intent, 2);
      }
   }

   private void intentToSpamTypeActivity(int type) {
      if (!PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 3605, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
         Intent intent = new Intent(this.mContext, SpamRefuseActivity.class);
         // Accounts failing is2980 only get the alert; the intent is built but never started.
         if (!AppContext.getInstance().getCurrentUser().is2980()) {
            DialogUtils.showAlert(this.mContext, "第三方邮箱暂不支持该功能");
         } else {
            intent.putExtra("spamType", type);
            this.startActivity(intent);
         }

      }
   }

   private boolean isAutoUpDate() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3599, new Class[0], Boolean.TYPE);
      // Returns true when no value is stored.
      return !result.isSupported ? ClientState.getBoolean("auto_update", true, false) : ((Boolean)result.result).booleanValue();
   }

   public static MineFragment newInstance() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true, 3589, new Class[0], MineFragment.class);
      // When a patch supplies an instance, that instance is returned instead of a new fragment.
      return !result.isSupported ? new MineFragment() : (MineFragment)result.result;
   }

   private void quitClient() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3603, new Class[0], Void.TYPE).isSupported) {
         // Clears both the in-memory flag and the stored pattern_lock_enable value, and resets
         // lockTime, so the lock is off for this run and for the next launch.
         AppContext.getInstance().patternLockEnabled = false;
         ClientState.putBoolean("pattern_lock_enable", false, false);
         ClientState.lockTime = 0L;
         Intent intent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
         intent.putExtra("TODO", 2);
         BroadcastUtils.send(intent);
         intent = new Intent(this.mContext, SelectMailActivity.class);
         // Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
         intent.setFlags(268435456 | 32768);
         // 32768 is Intent.FLAG_ACTIVITY_CLEAR_TASK and 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK,
         // so the account selection screen replaces the current task.
         this.startActivity(intent);
      }
   }

   private void removeDeviceToken() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3602, new Class[0], Void.TYPE).isSupported) {
         // Runs before quitClient, which resets the lock and moves to account selection.
         this.mPresenter.removeDeviceToken();
         this.quitClient();
      }
   }

   private void setAutoUpdateText(boolean autoUpdate) {
      if (!PatchProxy.proxy(new Object[]{autoUpdate ? (byte)1 : 0}, this, changeQuickRedirect, false, 3598, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
         // Index 7 is the R.id.v9 row, which opens AutoUpdateSettingActivity. true shows
         // R.string.bc and false shows R.string.bb.
         this.settingItems.get(7).setRightText(autoUpdate ? R.string.bc : R.string.bb);
      }
   }

   private void setCacheTimeText(int days) {
      if (!PatchProxy.proxy(new Object[]{days}, this, changeQuickRedirect, false, 3600, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
         // For days = 3 the text is "3" followed by the 天前 suffix; 0 or a negative value shows
         // R.string.gk.
         this.settingItems.get(6).setRightText(days > 0 ? days + "天前" : this.getResources().getString(R.string.gk));
      }
   }

   private void setGestureCodeStatusText() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3597, new Class[0], Void.TYPE).isSupported) {
         // Reads the in-memory flag in AppContext. Both onResume and result code 274 call this.
         this.settingItems.get(2).setRightText(AppContext.getInstance().patternLockEnabled ? R.string.lm : R.string.fi);
      }
   }

   private void showQuitClientDialog() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3604, new Class[0], Void.TYPE).isSupported) {
         // Only onOkClick is overridden here; confirming removes the device token and then quits.
         DialogUtils.showOkCancelDialog(this.mContext, "提示", "退出客户端将清空所有帐号信息，是否确定退出？", new DialogUtils.EmptyOkCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOkClick() {
               if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3614, new Class[0], Void.TYPE).isSupported) {
                  MineFragment.this.removeDeviceToken();
               }
            }
         });
      }
   }

   @Override
   public void bindData() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3596, new Class[0], Void.TYPE).isSupported) {
         super.bindData();
         // The result of new is not stored. mPresenter, used on the next line, is assigned only in
         // setPresenter, so this construction must lead to that call.
         new MinePresenter(this);
         this.mPresenter.start();
         ConnectionChecker checker = ConnectionChecker.from(this.mContext);
         // When the checker reports the feature as supported and enabled, row 2 takes the
         // R.string.hb title instead.
         if (checker.isSupported() && checker.isEnabled()) {
            this.settingItems.get(2).setLeftTitle(R.string.hb);
         }

         this.setCacheTimeText(this.getCacheTime());
         this.setAutoUpdateText(this.isAutoUpDate());

         // A failed package lookup only prints the stack trace and leaves the version row's text
         // unset.
         try {
            this.settingItems.get(11).setRightText(this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionName);
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
         }

      }
   }

   @Override
   public void clearCacheReturn(Boolean b) {
      if (!PatchProxy.proxy(new Object[]{b}, this, changeQuickRedirect, false, 3610, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
         // b is unboxed, so the presenter must pass true or false, not null.
         DialogUtils.showTip(this.mContext, b ? "清理成功" : "清理失败");
      }
   }

   @Override
   public void findView(View view) {
      if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3593, new Class[]{View.class}, Void.TYPE).isSupported) {
         super.findView(view);
         // A new list is created on each call, and the order of the adds below fixes each row's
         // index.
         this.settingItems = new ArrayList<>();
         this.settingItems.add(view.findViewById(R.id.vg));
         this.settingItems.add(view.findViewById(R.id.vc));
         this.settingItems.add(view.findViewById(R.id.vd));
         this.settingItems.add(view.findViewById(R.id.v_));
         this.settingItems.add(view.findViewById(R.id.vj));
         this.settingItems.add(view.findViewById(R.id.vb));
         this.settingItems.add(view.findViewById(R.id.va));
         this.settingItems.add(view.findViewById(R.id.v9));
         this.settingItems.add(view.findViewById(R.id.vf));
         this.settingItems.add(view.findViewById(R.id.ve));
         this.settingItems.add(view.findViewById(R.id.v6));
         this.settingItems.add(view.findViewById(R.id.vi));
         // These three views are not in settingItems; setListener attaches their click listeners
         // separately.
         this.addAccountTv = (TextView)view.findViewById(R.id.v8);
         this.quitClientTv = (TextView)view.findViewById(R.id.vh);
         this.accountLv = (WrapHeightListView)view.findViewById(R.id.v7);
      }
   }

   @Override
   public void initTitle() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3590, new Class[0], Void.TYPE).isSupported) {
         this.setTitle(R.string.js);
         this.setLeftImage(R.drawable.iz);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (!PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 3607, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
         super.onActivityResult(requestCode, resultCode, data);
         AppLogger.debug2("MineFragment", "activityResult " + requestCode + " " + resultCode);
         // -1 is Activity.RESULT_OK, so a cancelled sub-screen changes nothing.
         if (resultCode != -1) {
            return;
         }

         switch(requestCode) {
         case 1:
            this.updateAccountLv();
            break;
         case 2:
            this.updateAccountLv();
            break;
         case 275:
            // Reads data, so this screen must return an Intent with RESULT_OK. The stored setting
            // is the fallback if the extra is missing.
            this.setAutoUpdateText(data.getBooleanExtra("autoUpdate", this.isAutoUpDate()));
            break;
         case 276:
            // Falls into default, which only breaks, so case 274's refresh does not run for 276.
            this.setCacheTimeText(data.getIntExtra("cacheTime", this.getCacheTime()));
         default:
            break;
         case 274:
            // The pattern screen's data is not read; the row text is rebuilt from AppContext.
            this.setGestureCodeStatusText();
         }
      }

   }

   @Override
   public void onClick(View view) {
      if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3608, new Class[]{View.class}, Void.TYPE).isSupported) {
         super.onClick(view);
         switch(view.getId()) {
         case R.id.v6:
            AboutProductActivity.startToMe(this.mContext, 2);
            break;
         case R.id.v8:
            Intent intent = new Intent(this.mContext, SelectMailActivity.class);
            // Opened with from = 1 under request code 1; on RESULT_OK the account list is
            // reloaded.
            intent.putExtra("from", 1);
            this.startActivityForResult(intent, 1);
            break;
         case R.id.v9:
            this.startActivityForResult(new Intent(this.mContext, AutoUpdateSettingActivity.class), 275);
            break;
         case R.id.v_:
            this.intentToSpamTypeActivity(1);
            break;
         case R.id.va:
            this.startActivityForResult(new Intent(this.mContext, CacheTimeSettingActivity.class), 276);
            break;
         case R.id.vb:
            // The presenter measures the cache, and the answer arrives through showClearCacheTip.
            this.mPresenter.getCacheSize(this.mContext);
            break;
         case R.id.vc:
            this.startActivity(new Intent(this.mContext, DisplaySettingActivity.class));
            break;
         case R.id.vd:
            this.startActivityForResult(new Intent(this.mContext, PatternSettingsActivity.class), 274);
            break;
         case R.id.ve:
            // openMarket returning false leads to a toast instead of an error.
            if (!MarketUtil.openMarket(this.mContext)) {
               ToastUtil.show("没有安装应用市场");
            }
            break;
         case R.id.vf:
            HelpActivity.startToMe(this.mContext);
            break;
         case R.id.vg:
            // Same is2980 gate as intentToSpamTypeActivity; other accounts only see the alert.
            if (AppContext.getInstance().getCurrentUser().is2980()) {
               MailAlertActivity.startToMe(this.mContext, 10009);
            } else {
               DialogUtils.showAlert(this.mContext, "第三方邮箱暂不支持该功能");
            }
            break;
         case R.id.vh:
            this.showQuitClientDialog();
            break;
         case R.id.vi:
            VersionInfoActivity.startToMe(this.mContext);
            break;
         case R.id.vj:
            // Rows v_ and vj open the same spam screen, with type 1 and type 2 respectively.
            this.intentToSpamTypeActivity(2);
         }
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 3591, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
      if (!result.isSupported) {
         // The host must be a BaseActivity or this cast throws. Later methods all use mContext, so
         // they depend on this having run first.
         this.mContext = (BaseActivity)this.getActivity();
         return inflater.inflate(R.layout.ey, container, false);
      } else {
         return (View)result.result;
      }
   }

   @Override
   public void onDetach() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3611, new Class[0], Void.TYPE).isSupported) {
         // The null check lets onDetach run when no presenter was attached or when it was already
         // released.
         if (this.mPresenter != null) {
            this.mPresenter.unSubscribe();
            this.mPresenter = null;
         }

         super.onDetach();
      }
   }

   @Override
   public void onResume() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3592, new Class[0], Void.TYPE).isSupported) {
         super.onResume();
         // Re-reads the pattern-lock flag on each resume, in addition to the refresh on result
         // code 274.
         this.setGestureCodeStatusText();
      }
   }

   @Override
   public void setAccounts(List<User> users) {
      if (!PatchProxy.proxy(new Object[]{users}, this, changeQuickRedirect, false, 3609, new Class[]{List.class}, Void.TYPE).isSupported) {
         this.users = users;
         // A new adapter is created on each call; later refreshes go through updateAccountLv,
         // which reuses this list.
         this.userAdapter = new MineAccountAdapter(this.mContext, this.users, R.layout.jv);
         this.accountLv.setAdapter(this.userAdapter);
      }
   }

   @Override
   public void setListener() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3594, new Class[0], Void.TYPE).isSupported) {
         super.setListener();
         this.accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
               if (!PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 3613, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                  // position indexes users directly, so the list and the adapter's rows must stay
                  // in the same order.
                  MineFragment.this.intentToAccountInfo(position);
               }
            }
         });

         // The fragment itself handles all twelve rows, and onClick tells them apart by view id.
         for (MineSettingItem item : this.settingItems) {
            item.setOnClickListener(this);
         }

         this.addAccountTv.setOnClickListener(this);
         this.quitClientTv.setOnClickListener(this);
      }
   }

   @Override
   public void showClearCacheTip(long cacheSize, final File localCacheDir, final File fileCacheDir) {
      if (!PatchProxy.proxy(new Object[]{cacheSize, localCacheDir, fileCacheDir}, this, changeQuickRedirect, false, 3606, new Class[]{Long.TYPE, File.class, File.class}, Void.TYPE).isSupported) {
         // A size of zero or less shows a toast and opens no dialog.
         if (cacheSize <= 0L) {
            ToastUtil.show("暂无缓存");
         } else {
            // The size is formatted by FileUtils.formatFileSize and put into the confirmation
            // message.
            DialogUtils.showOkCancelDialog(this.mContext, "提示", "当前缓存" + FileUtils.formatFileSize(cacheSize) + "，确定清除？", new DialogUtils.EmptyOkCancelListener() {
               public static ChangeQuickRedirect changeQuickRedirect;

               @Override
               public void onOkClick() {
                  if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3615, new Class[0], Void.TYPE).isSupported) {
                     // Uses the directories captured from this call; the outcome comes back
                     // through clearCacheReturn.
                     MineFragment.this.mPresenter.startClearCache(MineFragment.this.mContext, localCacheDir, fileCacheDir);
                  }
               }
            });
         }
      }
   }

   public void updateAccountLv() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3612, new Class[0], Void.TYPE).isSupported) {
         // Before setAccounts has run there is no adapter, and users may still be null, so the
         // refresh is skipped.
         if (this.userAdapter != null) {
            this.users.clear();
            // Refilled in place so the list given to the adapter shows the reloaded, sorted
            // accounts.
            this.users.addAll(DaoManager.getInstance().loadUsersSorted());
            this.userAdapter.notifyDataSetChanged();
         }

      }
   }

   @Override
   public void setPresenter(MineContract.Presenter presenter) {
      // The only assignment of mPresenter in this class; onDetach sets it back to null.
      this.mPresenter = presenter;
   }
}
