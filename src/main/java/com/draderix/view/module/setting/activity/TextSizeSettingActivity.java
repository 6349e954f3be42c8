/*
 * Shows six mail text-size rows, marks the stored choice, and writes each new pick at once to
 * ClientState under "mail_text_size" as -2 (system row), -1, 0, 1, 2 or 3. bindData loads the
 * stored value into both originalType and selectedType, and onClick changes only selectedType.
 * finish compares the two to return either RESULT_OK with a "textSize" extra or RESULT_CANCELED.
 * setListener uses the row views that findView fills.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.ClientState;
import unnamed.TitleBarActivity2;

public class TextSizeSettingActivity extends TitleBarActivity2 {

    public static ChangeQuickRedirect changeQuickRedirect;
    private View systemIv;
    private View smallIv;
    private View standardIv;
    private View bigIv;
    private View biggerIv;
    private View biggestIv;
    private View systemRl;
    private View smallRl;
    private View standardRl;
    private View bigRl;
    private View biggerRl;
    private View biggestRl;
    /**
     * Value of the most recently picked row; it starts equal to originalType.
     */
    private int selectedType;
    /**
     * Stored value when the screen opened; nothing changes it after bindData, so finish can tell
     * whether the value changed.
     */
    private int originalType;

    /**
     * The caller receives this screen's result in onActivityResult under request code 277.
     */
    public static void start(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4958, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, TextSizeSettingActivity.class);
        activity.startActivityForResult(intent, 277);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4951, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c7);
        setSwipeBackEnable(true);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4952, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        systemRl = findViewById(R.id.a4z);
        smallRl = findViewById(R.id.a4v);
        standardRl = findViewById(R.id.a4x);
        bigRl = findViewById(R.id.a4n);
        biggerRl = findViewById(R.id.a4p);
        biggestRl = findViewById(R.id.a4r);
        systemIv = findViewById(R.id.a4y);
        smallIv = findViewById(R.id.a4u);
        standardIv = findViewById(R.id.a4w);
        bigIv = findViewById(R.id.a4m);
        biggerIv = findViewById(R.id.a4o);
        biggestIv = findViewById(R.id.a4q);

    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4954, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        systemRl.setOnClickListener(this);
        smallRl.setOnClickListener(this);
        standardRl.setOnClickListener(this);
        biggerRl.setOnClickListener(this);
        bigRl.setOnClickListener(this);
        biggestRl.setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4955, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("邮件文字大小");
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4953, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // -2 is returned when nothing is stored. Only the matching marker is made visible here;
        // the others keep their layout visibility.
        originalType = selectedType = ClientState.getInt("mail_text_size", -2, false);
        switch (originalType) {
            case -1:
                smallIv.setVisibility(View.VISIBLE);
                break;
            case 0:
                standardIv.setVisibility(View.VISIBLE);
                break;
            case 1:
                bigIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                biggerIv.setVisibility(View.VISIBLE);
                break;
            case 3:
                biggestIv.setVisibility(View.VISIBLE);
                break;
            // Any value outside -1..3, including -2, marks the system row.
            default:
                systemIv.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4956, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each row returns early if it is already selected, so no write happens; otherwise it
        // shows only its own marker, records the value and stores it at once. The stored value
        // therefore changes even if the caller later ignores the result.
        switch (v.getId()) {
            case R.id.a4z:
                if (selectedType == -2) {
                    return;
                }
                systemIv.setVisibility(View.VISIBLE);
                smallIv.setVisibility(View.INVISIBLE);
                standardIv.setVisibility(View.INVISIBLE);
                bigIv.setVisibility(View.INVISIBLE);
                biggerIv.setVisibility(View.INVISIBLE);
                biggestIv.setVisibility(View.INVISIBLE);
                selectedType = -2;
                ClientState.putInt("mail_text_size", -2, false);
                break;
            case R.id.a4v:
                if (selectedType == -1) {
                    return;
                }
                systemIv.setVisibility(View.INVISIBLE);
                smallIv.setVisibility(View.VISIBLE);
                standardIv.setVisibility(View.INVISIBLE);
                bigIv.setVisibility(View.INVISIBLE);
                biggerIv.setVisibility(View.INVISIBLE);
                biggestIv.setVisibility(View.INVISIBLE);
                selectedType = -1;
                ClientState.putInt("mail_text_size", -1, false);
                break;
            case R.id.a4x:
                if (selectedType == 0) {
                    return;
                }
                systemIv.setVisibility(View.INVISIBLE);
                smallIv.setVisibility(View.INVISIBLE);
                standardIv.setVisibility(View.VISIBLE);
                bigIv.setVisibility(View.INVISIBLE);
                biggerIv.setVisibility(View.INVISIBLE);
                biggestIv.setVisibility(View.INVISIBLE);
                selectedType = 0;
                ClientState.putInt("mail_text_size", 0, false);
                break;
            case R.id.a4n:
                if (selectedType == 1) {
                    return;
                }
                systemIv.setVisibility(View.INVISIBLE);
                smallIv.setVisibility(View.INVISIBLE);
                standardIv.setVisibility(View.INVISIBLE);
                bigIv.setVisibility(View.VISIBLE);
                biggerIv.setVisibility(View.INVISIBLE);
                biggestIv.setVisibility(View.INVISIBLE);
                selectedType = 1;
                ClientState.putInt("mail_text_size", 1, false);
                break;
            case R.id.a4p:
                if (selectedType == 2) {
                    return;
                }
                systemIv.setVisibility(View.INVISIBLE);
                smallIv.setVisibility(View.INVISIBLE);
                standardIv.setVisibility(View.INVISIBLE);
                bigIv.setVisibility(View.INVISIBLE);
                biggerIv.setVisibility(View.VISIBLE);
                biggestIv.setVisibility(View.INVISIBLE);
                selectedType = 2;
                ClientState.putInt("mail_text_size", 2, false);
                break;
            case R.id.a4r:
                if (selectedType == 3) {
                    return;
                }
                systemIv.setVisibility(View.INVISIBLE);
                smallIv.setVisibility(View.INVISIBLE);
                standardIv.setVisibility(View.INVISIBLE);
                bigIv.setVisibility(View.INVISIBLE);
                biggerIv.setVisibility(View.INVISIBLE);
                biggestIv.setVisibility(View.VISIBLE);
                selectedType = 3;
                ClientState.putInt("mail_text_size", 3, false);
                break;
            // rt finishes through the overridden finish below, which sets the result.
            case R.id.rt:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4957, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Example: opened at 0, the user picks 2 and then 0 again; the values match, so
        // RESULT_CANCELED is returned even though two writes happened. Picking only 2 returns
        // RESULT_OK with textSize 2.
        if (originalType == selectedType) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("textSize", selectedType);
            setResult(Activity.RESULT_OK, intent);
        }
        // setResult runs before super.finish so that the result reaches the caller.
        super.finish();
    }
}
