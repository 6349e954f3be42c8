/*
 * Lets the user choose how to verify a forgotten password. The phone item opens
 * VerifyViaPhoneActivity; the second item goes straight to ForgetPcActivity with 2; the title
 * bar's left area finishes. findView must fill both views before setListener attaches this
 * activity as their click listener.
 */
package com.draderix.view.module.reglogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draderix.view.R;
import unnamed.TitleBarActivity2;

public class VerifyWayActivity extends TitleBarActivity2 {

	private View byPhone;
	private View byQQ;

	public static void startToMe(Context context) {
		Intent intent = new Intent(context, VerifyWayActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_way);
		setShakeStatus(false);
	}

	@Override
	protected void bindData() {
		super.bindData();
	}

	@Override
	protected void findView() {
		super.findView();
		byPhone = findViewById(R.id.verify_way_phone_tv);
		byQQ = findViewById(R.id.verify_way_qq_tv);
	}

	@Override
	protected void initTitle() {
		setTitle("忘记密码");
		setLeftImage(R.drawable.f_houtui);
	}

	@Override
	protected void setListener() {
		super.setListener();
		byPhone.setOnClickListener(this);
		byQQ.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rl:
			finish();
			break;
		case R.id.verify_way_phone_tv:
			// The phone route checks the code on the next screen before reaching ForgetPcActivity,
			// where it passes 3 instead of 2.
			VerifyViaPhoneActivity.start(this);
			break;
		case R.id.verify_way_qq_tv:
			ForgetPcActivity.startToMe(this,2);
			break;

		default:
			break;
		}
	}

}
