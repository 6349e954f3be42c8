/*
 * Shows a text string passed in by the launching screen under the extra key "result", with any
 * links in it made clickable, and logs that text. A tap on the copy button puts the shown text on
 * the system clipboard and shows a toast. The text view is looked up in findView and filled in
 * bindData, so bindData relies on findView having run first.
 */
package com.draderix.view.module.mail.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;

import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;
import unnamed.AppLogger;
import unnamed.LinkUtils;

/**
 * 二维码操作界面
 */
public class QuickRespondInfoActivity extends TitleBarActivity2 {

    /**
     * The text goes under the key "result", which bindData reads back, so both places must use the
     * same key.
     */
    public static void startToMe(Context ctx, String resultStr) {
        Intent intent = new Intent(ctx, QuickRespondInfoActivity.class);
        intent.putExtra("result",resultStr);
        ctx.startActivity(intent);
    }

    private TextView qrInfoTv;

    private TextView copyInfoBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bo);
    }

    @Override
    public void bindData() {
        super.bindData();
        // This is null when the screen was started without the "result" extra.
        String resultStr= this.getIntent().getStringExtra("result");
        qrInfoTv.setText(resultStr);
        // Runs after setText so that links are found in the text just set.
        LinkUtils.makeLinksClickable(qrInfoTv);

        // Logs the whole result text under the tag "zy_qr".
        AppLogger.trace2("zy_qr","zy_qr_text_"+resultStr);
    }

    @Override
    public void findView() {
        super.findView();
        qrInfoTv=findViewById(R.id.z3);
        copyInfoBtn=findViewById(R.id.hl);
    }

    @Override
    public void initTitle() {
        setTitle("识别结果");
        setLeftImageVisible(true);
        setRightImageVisble(false);
        setRightTextVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hl:
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(qrInfoTv.getText());
                ToastUtil.show("复制成功");
                break;
            case R.id.rt:
                finish();
                break;
        }
    }

    @Override
    public void setListener() {
        super.setListener();

        // Only the copy button is registered in this method.
        copyInfoBtn.setOnClickListener(this);
    }

}
