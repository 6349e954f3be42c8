/*
 * Shows one of four fixed information pages, chosen by the integer "wherefrom" extra. Mode 1 shows
 * a masked number with an explanatory note, mode 3 shows the sign-in rule text from resources, and
 * modes 2 and 4 show linked password help text. The mode read in bindData drives the content, the
 * title, swipe-back and the closing animation. startToMe builds the launching intent with that
 * mode and the number.
 */
package com.draderix.view.module.signin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;

import unnamed.TitleBarActivity2;
import unnamed.LinkUtils;

public class SignRuleActivity extends TitleBarActivity2 {
    private TextView infoTv;
    private TextView ruleTv;
    /**
     * Overwritten in bindData from the intent, where a missing extra gives -1; no branch handles
     * -1, so that value leaves the text and title unset.
     */
    private int wherefrom=1;
    private String QQ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bz);
    }

    @Override
    public void findView() {
        super.findView();
        infoTv = findViewById(R.id.nd);
        ruleTv = findViewById(R.id.zz);
    }

    @Override
    public void bindData() {
        wherefrom=getIntent().getIntExtra("wherefrom",-1);
        QQ=getIntent().getStringExtra("QQ");
        // Relies on findView having already assigned infoTv and ruleTv.
        setContentView();
        super.bindData();
    }

    public void setContentView() {
        if (wherefrom==1){
            ruleTv.setVisibility(View.VISIBLE);
            // ruleTv is made visible only in mode 1; the other modes leave it in its layout state.
            infoTv.setText("QQ号码："+getEncryptQQ(QQ));
            ruleTv.setText(Html.fromHtml("<div><p style='font-size:22px;color:#929292'>您已提交QQ号码，如需更改，可前往<a href='http://www.examplemail.example'>www.examplemail.example</a>登录帐号-【设置】-【帐户】-【QQ号码】中进行更改，感谢您的支持！</p></div>"));
        }else if (wherefrom==3){
            infoTv.setText(getResources().getString(R.string.ng));
        }else if (wherefrom== 2){
            infoTv.setText(Html.fromHtml("<div><p style='font-size:32px;'>请访问<a href='https://www.examplemail.example/getPwd.aspx?pwdmod=web'>ExampleMail网站</a>进行找回密码操作，感谢您的支持。</p></div>"));
        }else if (wherefrom==4){
            infoTv.setText(Html.fromHtml("<div><p style='font-size:32px;'>请访问<a href='https://id.exampleco.example/dyt/getpassword.htm'>用户中心网站</a>进行修改密码操作，感谢您的支持。</p></div>"));

        }
        // Called for every mode so that links in the HTML text respond to taps.
        LinkUtils.makeLinksClickable(infoTv);
    }
    /**
     * Replaces all but the last two characters with asterisks, so "12345678" becomes "******78".
     */
    private String getEncryptQQ(String qq){
        int length=qq.length();
        StringBuilder ret=new StringBuilder();
        for (int i=0;i<length-2;i++){
            ret.append('*');
        }
        ret.append(qq.substring(length-2,length));
        return ret.toString();
    }

    @Override
    public void initTitle() {
        // Reads wherefrom, so the title matches the extra only if this runs after bindData has
        // read it.
        if (wherefrom==1){
            setTitle("QQ号码");
            setLeftImage(R.drawable.iz);
        }else if (wherefrom==3){
            setTitle("签到规则");
            setLeftText(R.string.fi);
        }else if (wherefrom== 2){
            setTitle("忘记密码");
            setLeftText(R.string.fi);
        }else if (wherefrom==4){
            setTitle("修改密码");
            setLeftText(R.string.fi);
        }
    }

    @Override
    public boolean isSwipeBackEnable() {
        // Swipe-back is disabled only for the sign-in rule mode, which SigninFragment opens with a
        // bottom animation.
        return wherefrom != SigninFragment.SIGN_RULE;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rt) {
            finish();
        }
    }

    public static void startToMe(Context context,int wherefrom,String QQ){
        Intent intent = new Intent(context, SignRuleActivity.class);
        intent.putExtra("wherefrom", wherefrom);
        intent.putExtra("QQ", QQ);
        context.startActivity(intent);
    }


    @Override
    public void finish() {
        super.finish();
        // Modes 3, 2 and 4 exit with the bottom animation, matching how they are opened; mode 1
        // uses the default exit.
        if (wherefrom==SigninFragment.SIGN_RULE||wherefrom==2||wherefrom==4){
            backToBottomAnim();
        }
    }
}
