/*
 * Binds the views of BaseSendActivity's compose layout to the activity's fields and wires their
 * click handling, following the ButterKnife Unbinder shape. The constructor looks up each required
 * view by resource id, casts it to the declared widget type and stores it on the target. Twelve of
 * those views also get a DebouncingOnClickListener that forwards to target.onViewClicked, and they
 * are kept in fields of this class. unbind then nulls every target field, removes those listeners,
 * and may succeed only once. Each click handler and unbind first consult a Robust PatchProxy and
 * skip their body when it reports the call supported.
 */
package com.draderix.view.module.mail.send;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.draderix.view.view.EmailAutoCompleteTextView;
import com.draderix.view.view.FlowLayout;
import com.draderix.view.view.HeadStrokeImageView;
import com.draderix.view.view.RelativeListView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseSendActivity_ViewBinding implements Unbinder {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private BaseSendActivity target;

  /**
   * Each view that gets a click listener is also kept here, because unbind must remove the
   * listeners after the target's own fields are already cleared.
   */
  private View ivBackView;

  private View ivSendView;

  private View ivAddMailCcView;

  private View tvSingleLineCcValueView;

  private View ivAddMailBccView;

  private View tvSingleLineBccValueView;

  private View ivAddMailRecipientView;

  private View tvShowCcView;

  private View tvSingleLineRecipientValueView;

  private View etSubjectView;

  private View etContentView;

  private View ivAttachmentView;

  public BaseSendActivity_ViewBinding(BaseSendActivity target) {
    // Binds against the activity's decor view, so the content layout must already be set when this
    // runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public BaseSendActivity_ViewBinding(final BaseSendActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the description
    // string names the field and handler in that error.
    view = Utils.findRequiredView(source, R.id.pj, "field 'mIvBack' and method 'onViewClicked'");
    // castView throws if the found view is not an AppCompatImageView; one view instance serves
    // both the field and the listener.
    target.mIvBack = Utils.castView(view, R.id.pj, "field 'mIvBack'", AppCompatImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a quick
    // double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        // When the patch proxy handles the click, onViewClicked is never reached.
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3256, new Class[]{View.class}, Void.TYPE).isSupported) return;
        // All twelve listeners call the same onViewClicked with the clicked view, so the activity
        // must tell the sources apart by the view's id.
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one step by findRequiredViewAsType.
    target.mIvSenderAvatar = Utils.findRequiredViewAsType(source, R.id.qq, "field 'mIvSenderAvatar'", HeadStrokeImageView.class);
    target.mTvSenderName = Utils.findRequiredViewAsType(source, R.id.a8p, "field 'mTvSenderName'", AppCompatTextView.class);
    target.mTvSenderAddress = Utils.findRequiredViewAsType(source, R.id.a8o, "field 'mTvSenderAddress'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.qp, "field 'mIvSend' and method 'onViewClicked'");
    target.mIvSend = Utils.castView(view, R.id.qp, "field 'mIvSend'", AppCompatImageView.class);
    ivSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3260, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    // The carbon-copy row is bound as a group: its edit field, flow layout, add button,
    // single-line value text and container.
    target.mEtMailCc = Utils.findRequiredViewAsType(source, R.id.jh, "field 'mEtMailCc'", EmailAutoCompleteTextView.class);
    target.mFlMailCc = Utils.findRequiredViewAsType(source, R.id.lf, "field 'mFlMailCc'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.pd, "field 'mIvAddMailCc' and method 'onViewClicked'");
    target.mIvAddMailCc = Utils.castView(view, R.id.pd, "field 'mIvAddMailCc'", AppCompatImageView.class);
    ivAddMailCcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3261, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a8y, "field 'mTvSingleLineCcValue' and method 'onViewClicked'");
    target.mTvSingleLineCcValue = Utils.castView(view, R.id.a8y, "field 'mTvSingleLineCcValue'", AppCompatTextView.class);
    tvSingleLineCcValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3262, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    target.mClMailCc = Utils.findRequiredViewAsType(source, R.id.fu, "field 'mClMailCc'", ConstraintLayout.class);
    // The blind-copy row follows the same pattern as the carbon-copy row, with its own ids.
    target.mEtMailBcc = Utils.findRequiredViewAsType(source, R.id.jg, "field 'mEtMailBcc'", EmailAutoCompleteTextView.class);
    target.mFlMailBcc = Utils.findRequiredViewAsType(source, R.id.le, "field 'mFlMailBcc'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.pc, "field 'mIvAddMailBcc' and method 'onViewClicked'");
    target.mIvAddMailBcc = Utils.castView(view, R.id.pc, "field 'mIvAddMailBcc'", AppCompatImageView.class);
    ivAddMailBccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3263, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a8x, "field 'mTvSingleLineBccValue' and method 'onViewClicked'");
    target.mTvSingleLineBccValue = Utils.castView(view, R.id.a8x, "field 'mTvSingleLineBccValue'", AppCompatTextView.class);
    tvSingleLineBccValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3264, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    target.mClMailBcc = Utils.findRequiredViewAsType(source, R.id.ft, "field 'mClMailBcc'", ConstraintLayout.class);
    // The recipient row uses the same pattern again; its add button and single-line value text
    // route clicks to onViewClicked.
    target.mEtMailRecipient = Utils.findRequiredViewAsType(source, R.id.ji, "field 'mEtMailRecipient'", EmailAutoCompleteTextView.class);
    target.mFlMailRecipient = Utils.findRequiredViewAsType(source, R.id.lg, "field 'mFlMailRecipient'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.pe, "field 'mIvAddMailRecipient' and method 'onViewClicked'");
    target.mIvAddMailRecipient = Utils.castView(view, R.id.pe, "field 'mIvAddMailRecipient'", AppCompatImageView.class);
    ivAddMailRecipientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3265, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    // The show-copy text is clickable and shares the single onViewClicked entry point.
    view = Utils.findRequiredView(source, R.id.a8t, "field 'mTvShowCc' and method 'onViewClicked'");
    target.mTvShowCc = Utils.castView(view, R.id.a8t, "field 'mTvShowCc'", AppCompatTextView.class);
    tvShowCcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3266, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a8z, "field 'mTvSingleLineRecipientValue' and method 'onViewClicked'");
    target.mTvSingleLineRecipientValue = Utils.castView(view, R.id.a8z, "field 'mTvSingleLineRecipientValue'", AppCompatTextView.class);
    tvSingleLineRecipientValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3267, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    target.mClMailRecipient = Utils.findRequiredViewAsType(source, R.id.fv, "field 'mClMailRecipient'", ConstraintLayout.class);
    target.mClRight = Utils.findRequiredViewAsType(source, R.id.g4, "field 'mClRight'", ConstraintLayout.class);
    // The subject and content edit fields also forward clicks to onViewClicked, on top of taking
    // text input.
    view = Utils.findRequiredView(source, R.id.jm, "field 'mEtSubject' and method 'onViewClicked'");
    target.mEtSubject = Utils.castView(view, R.id.jm, "field 'mEtSubject'", AppCompatEditText.class);
    etSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3257, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.jb, "field 'mEtContent' and method 'onViewClicked'");
    target.mEtContent = Utils.castView(view, R.id.jb, "field 'mEtContent'", AppCompatEditText.class);
    etContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3258, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ph, "field 'mIvAttachment' and method 'onViewClicked'");
    target.mIvAttachment = Utils.castView(view, R.id.ph, "field 'mIvAttachment'", AppCompatImageView.class);
    ivAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3259, new Class[]{View.class}, Void.TYPE).isSupported) return;
        target.onViewClicked(v);
      }
    });
    // The bottom attachment area and its list are bound without listeners, so unbind only nulls
    // their fields.
    target.mLlBottomAttachment = Utils.findRequiredViewAsType(source, R.id.s2, "field 'mLlBottomAttachment'", LinearLayout.class);
    target.mAttachmentLv = Utils.findRequiredViewAsType(source, R.id.d3, "field 'mAttachmentLv'", RelativeListView.class);
  }

  @Override
  public void unbind() {
    // When the patch proxy handles unbind, nothing is cleared and target stays set.
    if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3255, new Class[]{}, Void.TYPE).isSupported) return;
    BaseSendActivity target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once for each
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, so a later call fails at the check above even if
    // clearing stops partway.
    this.target = null;

    // Nulling each field lets the activity stop holding views from the unbound layout.
    target.mIvBack = null;
    target.mIvSenderAvatar = null;
    target.mTvSenderName = null;
    target.mTvSenderAddress = null;
    target.mIvSend = null;
    target.mEtMailCc = null;
    target.mFlMailCc = null;
    target.mIvAddMailCc = null;
    target.mTvSingleLineCcValue = null;
    target.mClMailCc = null;
    target.mEtMailBcc = null;
    target.mFlMailBcc = null;
    target.mIvAddMailBcc = null;
    target.mTvSingleLineBccValue = null;
    target.mClMailBcc = null;
    target.mEtMailRecipient = null;
    target.mFlMailRecipient = null;
    target.mIvAddMailRecipient = null;
    target.mTvShowCc = null;
    target.mTvSingleLineRecipientValue = null;
    target.mClMailRecipient = null;
    target.mClRight = null;
    target.mEtSubject = null;
    target.mEtContent = null;
    target.mIvAttachment = null;
    target.mLlBottomAttachment = null;
    target.mAttachmentLv = null;

    // Each anonymous listener captures the final target, so clearing the listeners stops the kept
    // views from keeping the activity reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSendView.setOnClickListener(null);
    ivSendView = null;
    ivAddMailCcView.setOnClickListener(null);
    ivAddMailCcView = null;
    tvSingleLineCcValueView.setOnClickListener(null);
    tvSingleLineCcValueView = null;
    ivAddMailBccView.setOnClickListener(null);
    ivAddMailBccView = null;
    tvSingleLineBccValueView.setOnClickListener(null);
    tvSingleLineBccValueView = null;
    ivAddMailRecipientView.setOnClickListener(null);
    ivAddMailRecipientView = null;
    tvShowCcView.setOnClickListener(null);
    tvShowCcView = null;
    tvSingleLineRecipientValueView.setOnClickListener(null);
    tvSingleLineRecipientValueView = null;
    etSubjectView.setOnClickListener(null);
    etSubjectView = null;
    etContentView.setOnClickListener(null);
    etContentView = null;
    ivAttachmentView.setOnClickListener(null);
    ivAttachmentView = null;
  }
}
