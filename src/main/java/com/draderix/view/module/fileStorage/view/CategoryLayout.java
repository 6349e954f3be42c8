/*
 * A ConstraintLayout that reads an icon resource and a name from its XML attributes, inflates a
 * child layout into itself and shows them in an image view and a text view. The three-argument
 * constructor stores both attributes in fields before it calls initView, which applies them, so
 * the fields must be set before initView runs.
 */
package com.draderix.view.module.fileStorage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;


public class CategoryLayout extends ConstraintLayout {
	public static ChangeQuickRedirect changeQuickRedirect;
	private AppCompatImageView mIcon;
	private AppCompatTextView mName;
	private int mIconId;
	private String mNameString;

	public CategoryLayout(Context context) {
		this(context, null);
	}

	private void initView(Context context) {
		if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1733, new Class[]{Context.class}, Void.TYPE).isSupported) {
			return;
		}
		View.inflate(context, R.layout.jn, this);
		this.mIcon = findViewById(R.id.en);
		this.mName = findViewById(R.id.eo);
		// An icon id of 0 means the attribute was absent, so the image view keeps what its layout
		// gave it.
		if (this.mIcon != null && this.mIconId != 0) {
			this.mIcon.setImageResource(this.mIconId);
		}
		if (this.mName != null) {
			this.mName.setText(this.mNameString);
		}
	}

	public CategoryLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CategoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CategoryLayout);
		this.mIconId = ta.getResourceId(R.styleable.CategoryLayout_categoryIcon, 0);
		this.mNameString = ta.getString(R.styleable.CategoryLayout_categoryName);
		initView(context);
		// The TypedArray is recycled only after both values have been read from it. getString
		// gives null for a missing name, which the text view shows as empty text.
		ta.recycle();
	}
}
