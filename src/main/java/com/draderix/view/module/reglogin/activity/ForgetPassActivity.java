/*
 * First step of password recovery: the user enters an account name and the text of a server-issued
 * image captcha, and the server checks both before the verification screen opens. A business
 * number is fetched first and kept in a static field. It is then used to request the captcha image
 * and to check the user, so the image is requested only after the number arrives. A failed check
 * refreshes the captcha. The account name and the business number are public static fields, so
 * they outlive this instance.
 */
package com.draderix.view.module.reglogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import unnamed.ToastUtil;
import com.draderix.view.R;
import com.draderix.view.api.Constant;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import unnamed.TitleBarActivity2;
import unnamed.DialogUtils;
import com.draderix.view.utils.subscriber.ProgressSubscriber;
import com.draderix.view.view.ClearEditText;

public class ForgetPassActivity extends TitleBarActivity2 {
    private View nextTv;
    private ClearEditText accountEt;
    EditText codeEt;
    ImageView codeIv;
    View refreshCodeBtn;
    private View tipTv;
    public static String userName;
    public static String bizNo;

    /**
     * Everything from the first '@' onward is dropped before the emptiness check, so input that
     * starts with '@' is rejected as an empty account name.
     */
    private void checkuser() {
        userName = accountEt.getText().toString().trim();
        int atIndex = userName.indexOf('@');
        if (atIndex >= 0) {
            userName = userName.substring(0, atIndex);
        }
        if (TextUtils.isEmpty(userName)) {
            DialogUtils.showMessage(this, "请输入帐号名");
            return;
        }
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            DialogUtils.showMessage(this, "请输入校验码");
            return;
        }
        // The request carries the business number for which the shown captcha was issued.
        Http.build().checkUser(bizNo, code, userName).compose(bindToLifecycle()).subscribe(new ProgressSubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof HttpException) {
                    DialogUtils.showMessage(ForgetPassActivity.this, e.getMessage());
                }
                // Every failure, including non-HTTP ones that show no dialog here, triggers the
                // refresh branch of onClick, which clears the input and loads a new captcha.
                refreshCodeBtn.performClick();
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                // The code field is cleared before the verification screen opens.
                codeEt.setText("");
                VerifyWayActivity.startToMe(ForgetPassActivity.this);
            }
        });
    }

    private void getBizno() {
        Http.build().getBizno().compose(bindToLifecycle()).subscribe(new ProgressSubscriber<String>(true) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                // The number must be stored before getImgCode runs, because that method reads the
                // static field to build its URL.
                bizNo = s;
                getImgCode(codeIv);
            }
        });
    }

    public static void getImgCode(ImageView iv) {
        // For example, with a business number of 12 the query becomes type=getpwd&bizNo=12, and it
        // is sent with the authorization header.
        GlideUrl pathUrl = new GlideUrl(Constant.HOST.URL_BASE + "v3/other/getimgcode?"
                + "type=" + "getpwd" + "&"
                + "bizNo" + "=" + bizNo,
                new LazyHeaders.Builder().addHeader("authorization", Constant.AUTHORIZATION).build());
        // Both caches are skipped, so each call downloads a fresh image instead of showing the
        // previous captcha.
        Glide.with(iv.getContext()).load(pathUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                ToastUtil.show("获取验证码失败");
                // Returning true tells Glide that the failure is handled, so the target's own
                // failure handling is skipped. Returning false on success lets Glide set the image
                // into the view.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                    dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(iv);
    }

    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, ForgetPassActivity.class));
    }

    @Override
    protected void bindData() {
        super.bindData();
        getBizno();
    }

    @Override
    protected void findView() {
        super.findView();
        nextTv = findViewById(R.id.forget_pass_next_tv);
        accountEt = findViewById(R.id.forget_pass_account_et);
        codeEt = findViewById(R.id.forget_pass_code_et);
        refreshCodeBtn = findViewById(R.id.forget_pass_code_refresh_iv);
        tipTv = findViewById(R.id.forget_pass_tip_tv);
        codeIv = findViewById(R.id.forget_pass_code_iv);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs after finish and pairs with the opening animation started in
        // onCreate.
        backToBottomAnim();
    }

    @Override
    protected void initTitle() {
        setTitle("忘记密码");
        setLeftText(R.string.cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_rl:
                finish();
                break;
            case R.id.forget_pass_next_tv:
                //下一步
                checkuser();
                break;
            case R.id.forget_pass_tip_tv:
                ForgetPcActivity.startToMe(this, 1);
                break;
            case R.id.forget_pass_code_refresh_iv:
                codeEt.setText("");
                // With no business number yet, a new one is fetched and the image then loads from
                // getBizno. Otherwise only the image is reloaded.
                if (TextUtils.isEmpty(bizNo)) {
                    getBizno();
                } else {
                    getImgCode(codeIv);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        openFromBottomAnim();
        setShakeStatus(false);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The captcha image itself gets no listener here, so only the refresh button reloads it.
        nextTv.setOnClickListener(this);
        tipTv.setOnClickListener(this);
        refreshCodeBtn.setOnClickListener(this);
    }
}
