/*
 * Binds a MainActivity's mark, delete, move and reject controls to its view fields and click
 * handler, and later removes that binding. The constructor looks up each view by id under the
 * source view and stores it on the activity. For the four row containers it also installs a
 * debounced listener that forwards to onViewClicked, and keeps each of those views so unbind can
 * detach its listener. The binding is single-use: unbind clears the activity's fields, and a
 * second call throws.
 */
package com.draderix.view.module.main.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
   /**
    * Robust hook read by PatchProxy. While it is null, each PatchProxy.proxy call reports
    * unsupported and the method's own body runs.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   private MainActivity target;
   /**
    * Held only so unbind can remove the listener; the activity's own field for this view is nulled
    * separately.
    */
   private View markClickView;
   private View deleteClickView;
   private View moveClickView;
   private View rejectClickView;

   public MainActivity_ViewBinding(MainActivity target) {
      // Binds against the window's decor view, so every id must exist somewhere in the activity's
      // full view tree.
      this(target, target.getWindow().getDecorView());
   }

   public MainActivity_ViewBinding(MainActivity target, View source) {
      this.target = target;
      // If the id is absent, findRequiredView throws IllegalStateException with this description.
      // A layout missing the view therefore fails at bind time instead of leaving a null field.
      View clickView = Utils.findRequiredView(source, R.id.s8, "field 'mLlMark' and method 'onViewClicked'");
      target.mLlMark = Utils.castView(clickView, R.id.s8, "field 'mLlMark'", LinearLayout.class);
      this.markClickView = clickView;
      // DebouncingOnClickListener ignores clicks until it re-enables itself on the next
      // main-thread pass, so a double tap runs onViewClicked once. That state is shared by all
      // such listeners, so a tap on another row in the same instant is also dropped.
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         public static ChangeQuickRedirect changeQuickRedirect;

         @Override
         public void doClick(View clicked) {
            // When a patch claims this call, isSupported is true and the forward to onViewClicked
            // is skipped.
            if (!PatchProxy.proxy(new Object[]{clicked}, this, changeQuickRedirect, false, 3585, new Class[]{View.class}, Void.TYPE).isSupported) {
               target.onViewClicked(clicked);
            }
         }
      });
      clickView = Utils.findRequiredView(source, R.id.s5, "field 'mLlDelete' and method 'onViewClicked'");
      target.mLlDelete = Utils.castView(clickView, R.id.s5, "field 'mLlDelete'", LinearLayout.class);
      this.deleteClickView = clickView;
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         public static ChangeQuickRedirect changeQuickRedirect;

         @Override
         public void doClick(View clicked) {
            if (!PatchProxy.proxy(new Object[]{clicked}, this, changeQuickRedirect, false, 3586, new Class[]{View.class}, Void.TYPE).isSupported) {
               target.onViewClicked(clicked);
            }
         }
      });
      clickView = Utils.findRequiredView(source, R.id.s9, "field 'mLlMove' and method 'onViewClicked'");
      target.mLlMove = Utils.castView(clickView, R.id.s9, "field 'mLlMove'", LinearLayout.class);
      this.moveClickView = clickView;
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         public static ChangeQuickRedirect changeQuickRedirect;

         @Override
         public void doClick(View clicked) {
            if (!PatchProxy.proxy(new Object[]{clicked}, this, changeQuickRedirect, false, 3587, new Class[]{View.class}, Void.TYPE).isSupported) {
               target.onViewClicked(clicked);
            }
         }
      });
      clickView = Utils.findRequiredView(source, R.id.s_, "field 'mLlReject' and method 'onViewClicked'");
      target.mLlReject = Utils.castView(clickView, R.id.s_, "field 'mLlReject'", LinearLayout.class);
      this.rejectClickView = clickView;
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         public static ChangeQuickRedirect changeQuickRedirect;

         @Override
         public void doClick(View clicked) {
            if (!PatchProxy.proxy(new Object[]{clicked}, this, changeQuickRedirect, false, 3588, new Class[]{View.class}, Void.TYPE).isSupported) {
               target.onViewClicked(clicked);
            }
         }
      });
      // These eight views get no listener, so unbind only has to null the activity's fields for
      // them.
      target.mIvMark = Utils.findRequiredViewAsType(source, R.id.q6, "field 'mIvMark'", AppCompatImageView.class);
      target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.pu, "field 'mIvDelete'", AppCompatImageView.class);
      target.mIvMove = Utils.findRequiredViewAsType(source, R.id.q8, "field 'mIvMove'", AppCompatImageView.class);
      target.mIvReject = Utils.findRequiredViewAsType(source, R.id.qh, "field 'mIvReject'", AppCompatImageView.class);
      target.mTvMark = Utils.findRequiredViewAsType(source, R.id.a7r, "field 'mTvMark'", AppCompatTextView.class);
      target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.a70, "field 'mTvDelete'", AppCompatTextView.class);
      target.mTvMove = Utils.findRequiredViewAsType(source, R.id.a7t, "field 'mTvMove'", AppCompatTextView.class);
      target.mTvReject = Utils.findRequiredViewAsType(source, R.id.a8a, "field 'mTvReject'", AppCompatTextView.class);
   }

   @Override
   public void unbind() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3584, new Class[0], Void.TYPE).isSupported) {
         MainActivity target = this.target;
         // A null target means unbind already ran; the exception makes a repeated call fail loudly
         // instead of touching views that were already released.
         if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
         } else {
            // Cleared first so any later unbind reaches the already-cleared check above.
            this.target = null;
            target.mLlMark = null;
            target.mLlDelete = null;
            target.mLlMove = null;
            target.mLlReject = null;
            target.mIvMark = null;
            target.mIvDelete = null;
            target.mIvMove = null;
            target.mIvReject = null;
            target.mTvMark = null;
            target.mTvDelete = null;
            target.mTvMove = null;
            target.mTvReject = null;
            // Each anonymous listener captured the activity from the constructor argument, so
            // removing the listeners lets the views release it.
            this.markClickView.setOnClickListener(null);
            this.markClickView = null;
            this.deleteClickView.setOnClickListener(null);
            this.deleteClickView = null;
            this.moveClickView.setOnClickListener(null);
            this.moveClickView = null;
            this.rejectClickView.setOnClickListener(null);
            this.rejectClickView = null;
         }
      }
   }
}
