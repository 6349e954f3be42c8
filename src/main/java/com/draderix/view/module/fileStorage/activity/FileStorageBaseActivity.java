/*
 * Base class for file-storage screens that share a folder-name dialog. showEditFolderDialog
 * inflates an input view and filters typed text through mFileInputFilter. On OK it passes the
 * entered name, or the hint when the field is empty, to the subclass's onEditFolder. The dialog's
 * EditText is kept in a field so clearDialogEditText can reset it later; until a dialog has been
 * shown, that method does nothing. backToHome opens FileStorageActivity and runs the back
 * transition.
 */
package com.draderix.view.module.fileStorage.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.draderix.view.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DialogUtils;
import unnamed.TitleBarActivity;

/**
 * 文件管理相关activity的抽象类，用于抽象文件管理目录增加，以及名字校验
 **/
public abstract class FileStorageBaseActivity extends TitleBarActivity {
    /**
     * 用于获取按钮点击后文件的名字
     */
    private EditText mDialogEditText;
    /**
     * One character class, so a single listed character anywhere in an inserted chunk is enough to
     * reject that chunk.
     */
    private final String FILE_PATTERN = "[\\\\\\\\/:\\\\*\\\\?\\\\\\\"<>\\\\|]";
    /**
     * 返回文件管理主页
     */
    public void backToHome() {
        startActivity(new Intent(this, FileStorageActivity.class));
        startBackAnim();
    }

    /**
     * 清空EditText中用户输入的自定义文件名
     */
    public void clearDialogEditText() {
        if (mDialogEditText != null) {
            mDialogEditText.setText("");
        }
    }

    /**
     * 抽象文件夹的编辑，Dialog抽象，用户输入名字编辑的判断
     *
     * @param title     标题
     * @param hintText  提示
     * @param editText  输入框初始文字
     * @param edit      是否编辑模式
     */
    public void showEditFolderDialog(String title, String hintText, String editText, boolean edit) {
        View view = View.inflate(this, R.layout.d3, null);
        // Overwritten each time a dialog is shown, so clearDialogEditText and the OK callback act
        // on the most recently shown dialog.
        mDialogEditText = view.findViewById(R.id.i7);
        mDialogEditText.setHint(hintText);
        mDialogEditText.setFilters(new InputFilter[]{mFileInputFilter});
        mDialogEditText.setOnClickListener(this);
        if (editText != null) {
            mDialogEditText.setText(editText);
        }
        View ivClose = view.findViewById(R.id.i6);
        ivClose.setOnClickListener(this);
        DialogUtils.showMessageWithView(this, title, null, view, new DialogUtils.EmptyOkCancelListener() {
            @Override
            public void onOkClick() {
                String fileName = mDialogEditText.getText().toString();
                if (TextUtils.isEmpty(fileName)) {
                    // A blank entry falls back to the hint, so the hint doubles as the default
                    // name; for example, hint "New folder" with nothing typed calls
                    // onEditFolder("New folder", edit).
                    fileName = hintText;
                }
                onEditFolder(fileName, edit);
            }
        });
    }

    public abstract void onEditFolder(String filePath, boolean edit);

    /**
     * Returning "" drops the whole inserted chunk, not just the offending characters, so pasting
     * text with one listed character inserts nothing; returning null accepts the chunk unchanged.
     * The pattern is compiled again on every edit.
     */
    private InputFilter mFileInputFilter = (source, start, end, dest, dstart, dend) -> {
        Pattern pattern = Pattern.compile(FILE_PATTERN);
        Matcher matcher = pattern.matcher(source.toString());
        if (matcher.find()) {
            return "";
        }
        return null;
    };
}
