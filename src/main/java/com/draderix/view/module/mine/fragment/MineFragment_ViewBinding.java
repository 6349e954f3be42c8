/*
 * Binds MineFragment's views from an inflated layout and wires its click handling. The constructor
 * looks up each id under source, fails if one is missing, casts it and stores it in the fragment's
 * fields. The seven clickable views also get a DebouncingOnClickListener that passes the tapped
 * view to target.onViewClicked, and the binding keeps its own reference to each of them. unbind
 * clears the fragment's fields and removes those listeners, and may run only once per binding.
 */
package com.draderix.view.module.mine.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.view.HeadStrokeImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Shared by all instances of this class; it is the hook that lets a Robust patch replace unbind.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  
  /**
   * Non-null from construction until unbind; null here marks the binding as already cleared.
   */
  private MineFragment target;
  
  /**
   * This and the six fields below hold the clickable views only, so unbind can detach their
   * listeners after the fragment's fields are nulled.
   */
  private View settingButton;
  
  private View messageButton;
  
  private View accountInfoView;
  
  private View mailManagementView;
  
  private View antiSpamView;
  
  private View safetyVerificationView;
  
  private View feedbackView;
  
  /**
   * source is the inflated root; findRequiredView throws IllegalStateException naming the given
   * field and method when an id is absent, so a layout without any of these ids fails at bind
   * time, not later at use.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;
    // view2 is reused for each clickable view in turn: find, cast into the fragment field,
    // remember, then attach the listener.
    View view2 = Utils.findRequiredView(source, R.id.qr, "field 'mIvSetting' and method 'onViewClicked'");
    target.mIvSetting = Utils.castView(view2, R.id.qr, "field 'mIvSetting'", AppCompatImageView.class);
    this.settingButton = view2;
    // The debouncing listener drops taps that come in quick succession, so a double tap on qr
    // starts SettingActivity once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
          // Each anonymous listener has its own static hook field and hook number, so a patch can
          // change one button's click without touching the others.
          public static ChangeQuickRedirect changeQuickRedirect;
          
          @Override
          public void doClick(View v) {
            // When the hook reports the click handled, it is not forwarded, so onViewClicked never
            // sees it.
            if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 3807, new Class[] { View.class }, void.class).isSupported)
              return; 
            target.onViewClicked(v);
          }
        });
    view2 = Utils.findRequiredView(source, R.id.q7, "field 'mIvMineMsg' and method 'onViewClicked'");
    target.mIvMineMsg = Utils.castView(view2, R.id.q7, "field 'mIvMineMsg'", AppCompatImageView.class);
    this.messageButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          @Override
          public void doClick(View v) {
            if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 3808, new Class[] { View.class }, void.class).isSupported)
              return; 
            target.onViewClicked(v);
          }
        });
    // These four views take no clicks, so the lookup and cast happen in one call and no reference
    // is kept here, as there is no listener to remove.
    target.mIvNewMsgTip = Utils.findRequiredViewAsType(source, R.id.q_, "field 'mIvNewMsgTip'", AppCompatImageView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.pi, "field 'mIvAvatar'", HeadStrokeImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.a7u, "field 'mTvName'", AppCompatTextView.class);
    target.mTvEmailAddress = Utils.findRequiredViewAsType(source, R.id.a76, "field 'mTvEmailAddress'", AppCompatTextView.class);
    // The aa9, ab5, aaa, abh and aas rows follow the same steps as the two buttons above; their
    // ids are the ones onViewClicked switches on.
    view2 = Utils.findRequiredView(source, R.id.aa9, "field 'mAccountInfo' and method 'onViewClicked'");
    target.mAccountInfo = Utils.castView(view2, R.id.aa9, "field 'mAccountInfo'", SettingView.class);
    this.accountInfoView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          @Override
          public void doClick(View v) {
            if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 3809, new Class[] { View.class }, void.class).isSupported)
              return; 
            target.onViewClicked(v);
          }
        });
    view2 = Utils.findRequiredView(source, R.id.ab5, "field 'mMailManagement' and method 'onViewClicked'");
    target.mMailManagement = Utils.castView(view2, R.id.ab5, "field 'mMailManagement'", SettingView.class);
    this.mailManagementView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          @Override
          public void doClick(View v) {
            if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 3810, new Class[] { View.class }, void.class).isSupported)
              return; 
            target.onViewClicked(v);
          }
        });
    view2 = Utils.findRequiredView(source, R.id.aaa, "field 'mAntiSpam' and method 'onViewClicked'");
    target.mAntiSpam = Utils.castView(view2, R.id.aaa, "field 'mAntiSpam'", SettingView.class);
    this.antiSpamView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          @Override
          public void doClick(View v) {
            if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 3811, new Class[] { View.class }, void.class).isSupported)
              return; 
            target.onViewClicked(v);
          }
        });
    view2 = Utils.findRequiredView(source, R.id.abh, "field 'mSafetyVerification' and method 'onViewClicked'");
    target.mSafetyVerification = Utils.castView(view2, R.id.abh, "field 'mSafetyVerification'", SettingView.class);
    this.safetyVerificationView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          @Override
          public void doClick(View v) {
            if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 3812, new Class[] { View.class }, void.class).isSupported)
              return; 
            target.onViewClicked(v);
          }
        });
    view2 = Utils.findRequiredView(source, R.id.aas, "field 'mFeedback' and method 'onViewClicked'");
    target.mFeedback = Utils.castView(view2, R.id.aas, "field 'mFeedback'", SettingView.class);
    this.feedbackView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          @Override
          public void doClick(View v) {
            if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 3813, new Class[] { View.class }, void.class).isSupported)
              return; 
            target.onViewClicked(v);
          }
        });
  }
  
  @Override
  public void unbind() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3806, new Class[0], void.class).isSupported)
      return; 
    // The target is copied to a local so the field can be cleared at once while the local is still
    // used to null the fragment's views.
    MineFragment mineFragment = this.target;
    if (mineFragment != null) {
      this.target = null;
      mineFragment.mIvSetting = null;
      mineFragment.mIvMineMsg = null;
      mineFragment.mIvNewMsgTip = null;
      mineFragment.mIvAvatar = null;
      mineFragment.mTvName = null;
      mineFragment.mTvEmailAddress = null;
      mineFragment.mAccountInfo = null;
      mineFragment.mMailManagement = null;
      mineFragment.mAntiSpam = null;
      mineFragment.mSafetyVerification = null;
      mineFragment.mFeedback = null;
      // Removing each listener drops the anonymous listener's hold on the fragment, so taps after
      // unbind no longer reach onViewClicked.
      this.settingButton.setOnClickListener(null);
      this.settingButton = null;
      this.messageButton.setOnClickListener(null);
      this.messageButton = null;
      this.accountInfoView.setOnClickListener(null);
      this.accountInfoView = null;
      this.mailManagementView.setOnClickListener(null);
      this.mailManagementView = null;
      this.antiSpamView.setOnClickListener(null);
      this.antiSpamView = null;
      this.safetyVerificationView.setOnClickListener(null);
      this.safetyVerificationView = null;
      this.feedbackView.setOnClickListener(null);
      this.feedbackView = null;
      return;
    } 
    // A second unbind finds target null and throws, so callers must pair each binding with exactly
    // one unbind.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
