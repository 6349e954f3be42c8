/*
 * Connects AppFragment to its layout. The constructor finds each required view by id, casts it
 * into the fragment's field and, for the eight SettingView entries, attaches a debouncing click
 * listener that forwards to onViewClicked. The banner is only looked up and gets no listener here.
 * Each clickable view is also kept in a private field so unbind can remove its listener. unbind
 * then nulls the fragment's fields and can only run once per binding, because it clears target.
 */
package com.draderix.view.module.main.activity;

import android.view.View;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.youth.banner.Banner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppFragment_ViewBinding implements Unbinder {
  private AppFragment target;

  private View notebookView;

  private View attachmentView;

  private View addressBookView;

  private View signInView;

  private View integralExchangeView;

  private View authenticatorView;

  private View fileManageView;

  private View todoView;

  /**
   * The description strings passed to each lookup name the field and method being bound; Butter
   * Knife puts them in the exception it throws when a required view is missing or has the wrong
   * type.
   */
  public AppFragment_ViewBinding(final AppFragment target, View source) {
    this.target = target;

    View view;
    // Each block has the same four steps: find the view, cast and store it in the fragment, keep a
    // local reference, then attach a debounced click handler that passes the clicked view to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.abc, "field 'mNotebook' and method 'onViewClicked'");
    target.mNotebook = Utils.castView(view, R.id.abc, "field 'mNotebook'", SettingView.class);
    notebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aab, "field 'mAttachment' and method 'onViewClicked'");
    target.mAttachment = Utils.castView(view, R.id.aab, "field 'mAttachment'", SettingView.class);
    attachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aa_, "field 'mAddressBook' and method 'onViewClicked'");
    target.mAddressBook = Utils.castView(view, R.id.aa_, "field 'mAddressBook'", SettingView.class);
    addressBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.abp, "field 'mSignIn' and method 'onViewClicked'");
    target.mSignIn = Utils.castView(view, R.id.abp, "field 'mSignIn'", SettingView.class);
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ab0, "field 'mIntegralExchange' and method 'onViewClicked'");
    target.mIntegralExchange = Utils.castView(view, R.id.ab0, "field 'mIntegralExchange'", SettingView.class);
    integralExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aac, "field 'mAuthenticator' and method 'onViewClicked'");
    target.mAuthenticator = Utils.castView(view, R.id.aac, "field 'mAuthenticator'", SettingView.class);
    authenticatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aat, "field 'mFileManage' and method 'onViewClicked'");
    target.mFileManage = Utils.castView(view, R.id.aat, "field 'mFileManage'", SettingView.class);
    fileManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.abw, "field 'mTodo' and method 'onViewClicked'");
    target.mTodo = Utils.castView(view, R.id.abw, "field 'mTodo'", SettingView.class);
    todoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The banner is typed and assigned in one call and has no local reference, because no click
    // listener needs removing for it later.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.db, "field 'mBanner'", Banner.class);
  }

  /**
   * Fragment fields are cleared before listeners are removed, so after this call checkIs2980's
   * null checks make it skip its work.
   */
  @Override
  public void unbind() {
    AppFragment target = this.target;
    // A second call finds target already null and fails here instead of touching the cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotebook = null;
    target.mAttachment = null;
    target.mAddressBook = null;
    target.mSignIn = null;
    target.mIntegralExchange = null;
    target.mAuthenticator = null;
    target.mFileManage = null;
    target.mTodo = null;
    target.mBanner = null;

    // Removing each listener stops the views from holding on to the anonymous handlers and,
    // through them, the fragment.
    notebookView.setOnClickListener(null);
    notebookView = null;
    attachmentView.setOnClickListener(null);
    attachmentView = null;
    addressBookView.setOnClickListener(null);
    addressBookView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    integralExchangeView.setOnClickListener(null);
    integralExchangeView = null;
    authenticatorView.setOnClickListener(null);
    authenticatorView = null;
    fileManageView.setOnClickListener(null);
    fileManageView = null;
    todoView.setOnClickListener(null);
    todoView = null;
  }
}
