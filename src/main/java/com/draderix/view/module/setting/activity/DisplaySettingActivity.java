/*
 * Settings screen for display options. bindData reads saved values from ClientState to fill the
 * image loading mode, the mail text size, the language label and the mail list avatar switch.
 * setListener gives three switches a listener keyed 0, 1 or 2, and only key 0 writes its state
 * back. Taps on image loading and text size open child screens, and onActivityResult refreshes the
 * matching label when a child returns RESULT_OK. The text size label is found by resource name,
 * using the stored size plus 2.
 */
package com.draderix.view.module.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.ClientState;
import unnamed.TitleBarActivity2;

public class DisplaySettingActivity extends TitleBarActivity2 {
    /**
     * onActivityResult reads the loadType extra only for this request code.
     */
    private static final int REQUEST_CODE_FOR_SET_IMG_TYPE = 273;
    private static final String MAIL_TEXT_SIZE = "mail_text_size";
    /**
     * onActivityResult reads the textSize extra only for this request code.
     */
    private static final int REQUEST_CODE_FOR_SET_MAIL_TEXT_SIZE = 277;
    public static ChangeQuickRedirect changeQuickRedirect;
    SettingView mLoadImage;
    SettingView mSettingMailTextSize;
    SettingView mSettingSystemText;
    SettingView mSettingMailListAvatar;
    SettingView mGetAuthenticationCode;
    SettingView mGetAuthenticationLinks;
    /**
     * Current image loading mode. It is read in bindData, passed to ImgLoadSettingActivity.start,
     * and replaced by loadType from that screen's result.
     */
    private int imgLoadType;
    /**
     * These keys match the literal 0, 1 and 2 that setListener passes to getListener.
     */
    private static final int SETTING_MAIL_LIST_HEAD = 0;
    private static final int SETTING_GET_AUTHENTICATION_CODE = 1;
    private static final int SETTING_GET_AUTHENTICATION_LINKES = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4516,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        } else {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.ao);
        }
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4517,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }

        this.setTitle(R.string.gh);
        this.setLeftImage(R.drawable.iz);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4519,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // The mode is 0 when nothing has been stored yet.
        this.imgLoadType = ClientState.getInt("img_load_type", 0, false);
        this.setImgLoadingText();
        // A missing size reads as -2, and adding 2 gives index 0, which selects mail_text_size_0.
        // A stored 1 gives index 3 and selects mail_text_size_3.
        int size = ClientState.getInt("mail_text_size", -2, false);
        this.setMailTextSize(size + 2);
        this.mSettingSystemText.setDesc("简体中文");
        // The avatar switch is on when it has never been set.
        boolean mailListShowHead = ClientState.getBoolean(ClientState.KEY_MAIL_LIST_AVATAR, true, false);
        this.mSettingMailListAvatar.setChecked(mailListShowHead);
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4522,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        this.mSettingMailListAvatar.setClickListener(this.getListener(0));
        this.mGetAuthenticationCode.setClickListener(this.getListener(1));
        this.mGetAuthenticationLinks.setClickListener(this.getListener(2));
    }

    private SettingView.ClickListener getListener(final int type) {
        // Each listener captures its own key. Key 0 saves the avatar switch state. Keys 1 and 2
        // only show a toast with the new state and store nothing.
        return (view, checked) -> {
            // No instance is involved, so PatchProxy gets null and true, and the boolean is packed
            // as a byte.
            if (!PatchProxy.proxy(new Object[]{type, view, checked ? (byte) 1 : (byte) 0}, (Object) null,
                    changeQuickRedirect, true, 4524, new Class[]{Integer.TYPE, SettingView.class, Boolean.TYPE},
                    Void.TYPE).isSupported) {
                switch (type) {
                    case 0:
                        ClientState.putBoolean(ClientState.KEY_MAIL_LIST_AVATAR, checked, false);
                        break;
                    case 1:
                        ToastUtils.showShort(checked ? "验证码 开启" : "验证码 关闭");
                        break;
                    case 2:
                        ToastUtils.showShort(checked ? "验证链接 开启" : "验证链接 关闭");
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
    }

    public void onViewClicked(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4518,
                new Class[]{View.class}, Void.TYPE).isSupported) {
            // ab2 hands the current mode to the image loading screen. abl only shows a toast.
            switch (view.getId()) {
                case R.id.ab2:
                    ImgLoadSettingActivity.start(this, this.imgLoadType);
                    break;
                case R.id.abk:
                    TextSizeSettingActivity.start(this);
                    break;
                case R.id.abl:
                    ToastUtils.showShort("系统文字");
                    break;
                case R.id.rs:
                    this.finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false,
                4523, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only RESULT_OK results change the display, so a cancelled child screen leaves
            // it as it was.
            if (resultCode == RESULT_OK) {
                // Only the two request codes above are handled, and any other code is ignored.
                switch (requestCode) {
                    case REQUEST_CODE_FOR_SET_IMG_TYPE:
                        // Keeps the current mode if the result has no loadType extra.
                        this.imgLoadType = data.getIntExtra("loadType", this.imgLoadType);
                        this.setImgLoadingText();
                        break;
                    case REQUEST_CODE_FOR_SET_MAIL_TEXT_SIZE:
                        // Falls back to the stored size, then applies the same +2 shift as
                        // bindData.
                        int size = data.getIntExtra("textSize",
                                ClientState.getInt("mail_text_size", -2, false));
                        this.setMailTextSize(size + 2);
                }

            }
        }
    }

    /**
     * index is the stored size plus 2. getIdentifier returns 0 when no string resource has that
     * name.
     */
    private void setMailTextSize(int index) {
        if (!PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 4520,
                new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            this.mSettingMailTextSize.setDesc(this.getResources()
                    .getIdentifier("mail_text_size_" + index, "string",
                            this.getPackageName()));
        }
    }

    private void setImgLoadingText() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4521,
                new Class[0], Void.TYPE).isSupported) {
            // ImgLoadSettingActivity.getSelectType maps the stored mode to the label text.
            this.mLoadImage.setDesc(ImgLoadSettingActivity.getSelectType(this.imgLoadType));
        }
    }
}
