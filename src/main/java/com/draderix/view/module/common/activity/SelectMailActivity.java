/*
 * Shows a three-column grid of preset mail providers and a separate other-mailbox entry, then
 * starts the matching login screen for whichever the user picks. The "from" extra, read in
 * initTitle, is passed on to each login screen and also decides what happens when that screen
 * returns. With from 1, the result code goes back to the caller and this screen closes; with any
 * other value, this screen stays. When no current user is stored, onCreate also runs the agreement
 * check.
 */
package com.draderix.view.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.draderix.view.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draderix.view.module.common.adapter.SelectMailAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.GridSpacingItemDecoration;
import unnamed.TitleBarActivity2;

public class SelectMailActivity extends TitleBarActivity2  implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private AppCompatTextView mTvOtherMailbox;
    private SelectMailAdapter mMailAdapter;
    /**
     * initData fills this with six fixed entries in display order. onItemClick looks entries up by
     * adapter position, so this list and the adapter's data must stay in step.
     */
    private List<SelectMailAdapter.MailBox> mData = new ArrayList<>();
    private static final String TAG = "SelectMailActivity";
    /**
     * Stays 0 until initTitle reads the extra; 0 is also the default when the extra is absent.
     */
    private int from;

    private static final String ACCEPT_THE_AGREEMENT = "accept_the_agreement";
    private static final String FILE_NAME = "user";
    /**
     * Compared with each entry's host to choose the separate login screen; the fifth entry in
     * initData uses this same value as its host.
     */
    private static final String GMAIL = "gmail";


    /**
     * @param from 登录来源，为 1 时把登录结果回传给调用方并关闭本页
     */
    public static void startToMe(Context context, int from) {
        Intent intent = new Intent(context, SelectMailActivity.class);
        intent.putExtra("from", from);
        // Only from 0 sets flags on the start, and setFlags replaces any flags already on the
        // intent.
        if(from == 0){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs);
        setSwipeBackEnable(true);
        if (DaoManager.getInstance().findCurrentUser() == null) {
            // The agreement check only runs when no current user is stored.
            DialogUtils.checkAgreement(this, FILE_NAME, ACCEPT_THE_AGREEMENT);
        }

    }


    @Override
    public void findView() {
        super.findView();
        mRecyclerView = findViewById(R.id.za);
        mTvOtherMailbox = findViewById(R.id.a85);
    }


    /**
     * Appends to mData without clearing it, so each call adds another six entries.
     */
    private void initData() {
        SelectMailAdapter.MailBox mailBox = new SelectMailAdapter.MailBox();
        mailBox.iconResId = R.drawable.on;
        mailBox.name = getString(R.string.bi);
        mailBox.host = "mailapp.example";
        mData.add(mailBox);

        mailBox = new SelectMailAdapter.MailBox();
        mailBox.iconResId = R.drawable.ns;
        mailBox.name = getString(R.string.dr);
        mailBox.host = "qq.com";
        mData.add(mailBox);

        mailBox = new SelectMailAdapter.MailBox();
        mailBox.iconResId = R.drawable.ij;
        mailBox.name = getString(R.string.bg);
        mailBox.host = "163.com";
        mData.add(mailBox);

        mailBox = new SelectMailAdapter.MailBox();
        mailBox.iconResId = R.drawable.o7;
        mailBox.name = getString(R.string.ed);
        mailBox.host = "sina.com";
        mData.add(mailBox);

        mailBox = new SelectMailAdapter.MailBox();
        mailBox.iconResId = R.drawable.l5;
        mailBox.name = getString(R.string.cr);
        mailBox.host = "gmail";
        mData.add(mailBox);

        mailBox = new SelectMailAdapter.MailBox();
        mailBox.iconResId = R.drawable.no;
        mailBox.name = getString(R.string.dh);
        mailBox.host = "outlook.com";
        mData.add(mailBox);
    }

    @Override
    public void bindData() {
        super.bindData();

        initData();
        mMailAdapter = new SelectMailAdapter(R.layout.cv, mData);
        mMailAdapter.setOnItemClickListener(this);

        // Three columns. The side padding and the 45 dp item height computed below go to the
        // spacing decoration together with that span count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        SizeUtils.dp2px(67.0F);
        int itemHeight = SizeUtils.dp2px(45.0F);
        // Half of what is left of the screen width after subtracting 90 dp and 180 dp. For example, 1080,
        // 270 and 540 give (1080 - 270 - 540) / 2 = 135.
        int widthPadding = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(90.0F) - SizeUtils.dp2px(180.0F)) / 2;
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(gridLayoutManager.getSpanCount(), widthPadding, itemHeight, false);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.setAdapter(mMailAdapter);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvOtherMailbox.setOnClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SelectMailAdapter.MailBox mailBox = mData.get(position);
        if (mailBox == null) {
            return;
        }
        // An entry matching GMAIL starts GmailLoginActivity with request code 2. Every other entry
        // starts LoginActivity with request code 1, passing the entry's host and display name.
        // Both get from, and onActivityResult never looks at the request code.
        if (GMAIL.equals(mailBox.host)) {
            Intent intent = new Intent(this, GmailLoginActivity.class);
            intent.putExtra("from", from);
            startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("host", mailBox.host);
            intent.putExtra("title", mailBox.name);
            intent.putExtra("from", from);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and returned data are ignored. With from 1, any result code, including
        // a cancel, is passed on and this screen closes with the bottom exit animation; with any
        // other value, this screen stays showing.
        if (from == 1) {
            setResult(resultCode);
            finish();
            backToBottomAnim();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt:
                finish();
                break;
            case R.id.a85:
                Intent intent = new Intent(SelectMailActivity.this, LoginActivity.class);
                String other = getString(R.string.df);
                getString(R.string.de);
                // Sends an empty host string instead of a provider's host, along with the
                // other-mailbox title.
                intent.putExtra("host", "");
                intent.putExtra("title", other);
                intent.putExtra("from", from);
                startActivityForResult(intent, 1);
                break;
            default:
        }
    }


    @Override
    public void initTitle() {
        setTitle(R.string.ae);
        from = getIntent().getIntExtra("from", 0);
        // The back icon is only swapped when from is 1, the mode that returns a result to the
        // caller.
        if (from == 1) {
            setLeftImage(R.drawable.iz);
        }
    }
}
