/*
 * Shows and edits the signed-in user's profile: nickname, signature, avatar, and a link to mail
 * server settings. bindData loads the current user from AppContext and fills the views. save
 * validates the input, then either writes locally or goes through the nickname API first. A new
 * avatar can come from the camera, the album or the preset picker; each is shown with Glide and
 * stored as a Base64 JPEG in ClientState under "avatar", which bindData reads back on the next
 * visit. Request codes link each launched activity to its branch in onActivityResult, and
 * takePhotoPath and afterCropPic carry file locations across that round trip.
 */
package com.draderix.view.module.setting.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.MailServerSettingActivity;
import com.draderix.view.module.mail.send.SendMethod;
import com.draderix.view.module.signin.activity.SignRuleActivity;
import com.draderix.view.permission.PermissionChecker2;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.HeadStrokeImageView;
import com.draderix.view.view.localAlbum.SystemAlbumActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.BottomMenuHelper;
import unnamed.BottomMenuItem;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import rx.functions.Action0;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.Schedulers;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils2;
import unnamed.TitleBarActivity2;
import rx.Observable;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * 用户信息界面
 */
public class AccountInfoActivity extends TitleBarActivity2 {
    private static final String TAG = "AccountInfoActivity";

    /**
     * Type keys sent to getUserSimpleInfo and compared in checkQqOrIdcardNum and modifyQqOrIdcard.
     */
    private static final String QQ_TYPE = "qq";
    private static final String ID_TYPE = "idnumber";

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flag written by onSaveInstanceState so it survives recreation.
        if (savedInstanceState != null) {
            isSwitched = savedInstanceState.getBoolean("isSwitched", false);
        }
        setContentView(R.layout.bu);
        setSwipeBackEnable(true);
    }

    /**
     * 修改规则
     */
    public static final int QQ_MODIFY_RULE = 0x01;


    /**
     * TextInputEditText fields kept alongside the bound AppCompatEditText views; the editing logic
     * below works on mEtName and mEtSignature.
     */
    private TextInputEditText mNickNameeEt;
    private TextInputEditText mSignatureEt;

    /**
     * Request codes for startActivityForResult; each value is distinct (1, 16 and 272) so
     * onActivityResult can tell the camera, album and crop results apart.
     */
    private static final int CAMERA_RESULT_CODE = 0x01;
    private static final int ALBUM_RESULT_CODE = 0x10;
    private static final int CROP_RESULT_CODE = 0x110;

    /**
     * Deleted after a successful crop result if it is set and the file exists.
     */
    private File tempFile;
    /**
     * Loaded in bindData; onViewClicked does nothing while it is null, and the 0x16 result
     * replaces it with the user returned by the server settings screen.
     */
    private User user;


    private boolean isSwitched = false;

    private View mHeadLayout;
    private TextView mServerSettingTv;
    private HeadStrokeImageView mHeadIv;
    private boolean is2980;

    /**
     * Request code kept for permission requests; the flows below request permissions through
     * PermissionChecker2 instead.
     */
    private static final int REQUEST_PERMISSIONS = 0x100;
    @BindView(R.id.et_name)
    AppCompatEditText mEtName;
    @BindView(R.id.iv_close_name)
    AppCompatImageView mIvCloseName;
    @BindView(R.id.et_signature)
    AppCompatEditText mEtSignature;
    @BindView(R.id.iv_close_signature)
    AppCompatImageView mIvCloseSignature;

    @BindView(R.id.iv_avatar)
    HeadStrokeImageView mIvAvatar;
    @BindView(R.id.account_info_server_setting_tv)
    AppCompatTextView mAccountInfoServerSettingTv;


    @Override
    public void initTitle() {
        setLeftImage(R.drawable.iz);
        setTitle(R.string.ci);
        setRightText(R.string.e2);
        setRightTextColor(R.color.b0);
    }

    @Override
    public void bindData() {
        super.bindData();

        // The user comes from the app-wide current user and not from the intent extra set by
        // startToMe.
        user = AppContext.getInstance().getCurrentUser();

        // Without a signed-in user there is nothing to edit, so the screen closes before any field
        // is touched.
        if (user == null) {
            finish();
            return;
        }

        is2980 = user.is2980();

        mEtName.setText(user.getNickname());

        mEtSignature.setText(user.getMobilesignature());


        // Clear icons start visible only for non-empty values; the text watchers keep them in step
        // while the user types.
        mIvCloseName.setVisibility(TextUtils.isEmpty(user.getNickname()) ? View.GONE : View.VISIBLE);
        mIvCloseSignature.setVisibility(TextUtils.isEmpty(user.getMobilesignature()) ? View.GONE : View.VISIBLE);

        boolean needsServerSetting = !user.is2980() && !user.getMailAddress().endsWith("@gmail.com");
        mAccountInfoServerSettingTv.setVisibility(!needsServerSetting ? View.GONE : View.VISIBLE);

        // The stored avatar is a Bitmap, so this resolves to the Object overload with its error
        // placeholder.
        setAvatar(readAvatar());
    }

    @Override
    public void setListener() {
        super.setListener();
        // Index 1 selects the signature clear icon and 0 the name icon, matching the branch in
        // afterTextChanged.
        mEtSignature.addTextChangedListener(getTextWatcher(1));
        mEtName.addTextChangedListener(getTextWatcher(0));
    }

    /**
     * edittext watcher
     */
    private TextWatcher getTextWatcher(final int type) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText("") from the clear buttons, so clearing
                // a field also hides its icon.
                boolean hasText = !TextUtils.isEmpty(s);
                if (type == 0) {
                    mIvCloseName.setVisibility(hasText ? View.VISIBLE : View.GONE);
                } else {
                    mIvCloseSignature.setVisibility(hasText ? View.VISIBLE : View.GONE);
                }
            }
        };
    }

    @OnClick({R.id.rs, R.id.zl, R.id.pi,
            R.id.ar, R.id.pp, R.id.pq})
    public void onViewClicked(View view) {
        // Guards every action, because bindData may have finished the screen without loading a
        // user.
        if (user == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.rs:
                finish();
                break;
            case R.id.zl:
                // The save button is disabled before save runs; every path through save either
                // re-enables it or closes the screen.
                setRightEnable(false);
                save();
                break;
            case R.id.pi:
                selectAvatar();
                break;
            case R.id.ar:
                // 0x16 is the request code whose result branch stores the updated user.
                MailServerSettingActivity.start(this, user, 0x16);
                break;
            case R.id.pp:
                mEtName.setText("");
                break;
            case R.id.pq:
                mEtSignature.setText("");
                break;

            default:
                break;
        }
    }

    private void save() {
        // Both fields must hold an Editable before any validation takes place; otherwise the save
        // is dropped and the button is re-enabled.
        if (mEtName.getText() == null || mEtSignature.getText() == null) {
            setRightEnable(true);
            return;
        }

        // Values are trimmed first, so "  Tom  " is checked and saved as "Tom" and a blank name
        // counts as empty.
        final String name = mEtName.getText().toString().trim();
        final String signature = mEtSignature.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            setRightEnable(true);
            ToastUtils.showShort("请输入昵称");
            return;
        }

        // The limit counts trimmed characters: "abcdefgh" (8) passes, while "abcdefghi" (9) shows
        // the rule dialog and keeps the screen open.
        if (name.length() > 8) {
            DialogUtils.showAlert(this, "1-8个字符（字母、数字、汉字）");
            setRightEnable(true);
            return;
        }

        // An unchanged nickname needs no server call; only the signature is stored locally before
        // the screen closes.
        if (name.equals(user.getNickname())) {
            user.setMobilesignature(signature);
            DaoManager.getInstance().updateUser(user);
            setRightEnable(true);
            finish();
            return;
        }

        final String token = user.getToken();

        // Tokens with this prefix are updated locally only. The background task loads its own copy
        // of the user by token, and the screen closes at once without waiting for the write.
        if (token.startsWith("!2980")) {
            Schedulers.runInBackground(new Action0() {
                @Override
                public void call() {
                    User user = DaoManager.getInstance().findUserByToken(token);
                    user.setNickname(name);
                    user.setMobilesignature(signature);
                    DaoManager.getInstance().updateUser(user);
                }
            });
            finish();
            return;
        }

        // On this path the save button stays disabled until the server answers. Success stores the
        // nickname and signature locally and closes the screen. Any failure re-enables the button.
        Http.build().modifyNickname(token, name)
                .compose(bindToLifecycle()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String s) {
                user.setNickname(name);
                user.setMobilesignature(signature);
                DaoManager.getInstance().updateUser(user);
                setRightEnable(true);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                setRightEnable(true);
                // Server errors whose type is above -2 carry a message meant for the user; all
                // other failures, including types of -2 or less and non-HTTP errors, show the
                // generic failure text.
                if (e instanceof HttpException) {
                    if (((HttpException) e).getType() > -2) {
                        DialogUtils.showAlert(AccountInfoActivity.this, e.getMessage());
                        return;
                    }
                }
                DialogUtils.showAlert(AccountInfoActivity.this, "昵称修改失败");
            }
        });
    }

    /**
     * 选择头像
     */
    private void selectAvatar() {
        String hint1 = getString(R.string.e5);
        String hint2 = getString(R.string.e6);

        // Menu positions matter: 0 is camera, 1 is album and 2 is the preset picker, matching the
        // switch below.
        List<BottomMenuItem> lists = new ArrayList<>();
        lists.add(new BottomMenuItem(getString(R.string.o5), R.drawable.oh));
        lists.add(new BottomMenuItem(getString(R.string.fc), R.drawable.k2));
        lists.add(new BottomMenuItem(hint2, R.drawable.k_));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), R.drawable.ar, 1);
        dividerItemDecoration.setLeftPadding(SizeUtils.dp2px(15f));
        BottomMenuHelper.showMenu(this, lists, (adapter, view, position) -> {
            switch (position) {
                case 0:
                    takePhoto();
                    break;
                case 1:
                    choosePictures();
                    break;
                case 2: {
                    // A preset is decoded from its resource so it can be stored like a photo,
                    // while the view loads it directly by resource id.
                    BottomMenuHelper.showAvatarPicker(AccountInfoActivity.this, (resId) -> {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
                        writeAvatar(bm);
                        setAvatar(resId);
                    });
                    break;
                }
            }
        }, dividerItemDecoration);
    }

    /**
     * Puts the user into the intent, although bindData reads the current user from AppContext.
     */
    public static void startToMe(Context context, User user) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    private void choosePictures() {
        // The subscription is bound to DESTROY, so a permission answer that arrives after the
        // screen is gone is dropped.
        PermissionChecker2.with(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean b) {
                        if (b) {
                            // The album result comes back under ALBUM_RESULT_CODE, where only the
                            // first selected path is used.
                            Intent intent = SystemAlbumActivity.start(AccountInfoActivity.this, 0x01, 0x00, 0x01, getString(R.string.fl));
                            startActivityForResult(intent, ALBUM_RESULT_CODE);
                        } else {
                            DialogUtils.showMessage(AccountInfoActivity.this, "请授予读取存储卡图片的权限");
                        }
                    }
                });
    }

    /**
     * Set from the camera intent before launch so onActivityResult can find the photo the camera
     * wrote; it stays null until a photo is taken.
     */
    private String takePhotoPath = null;

    private void takePhoto() {
        PermissionChecker2.with(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean b) {
                        if (b) {
                            Intent intent = SendMethod.takePhotoIntent();
                            // The path is read before the intent is started, because the result
                            // intent is not used to locate the file.
                            takePhotoPath = intent.getStringExtra("photo_path");
                            startActivityForResult(intent, CAMERA_RESULT_CODE);
                            openFromBottomAnim();
                        } else {
                            DialogUtils.showMessage(AccountInfoActivity.this, "请授予该应用使用相机的权限");
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.debug2(TAG, "onActivityResult: " + resultCode);
        // Cancelled or failed results are ignored, so the previous avatar and user stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_RESULT_CODE://相机照完后，返回的数据
                    // The photo is used only if the recorded file exists. It is shown from the
                    // file, and its decoded bitmap is stored; if decoding fails, writeAvatar logs
                    // the error and keeps the old stored avatar.
                    if (takePhotoPath != null && new File(takePhotoPath).exists()) {
                        AppLogger.debug2(TAG, "onActivityResult: take photo RESULT_OK 111");
                        File f = new File(takePhotoPath);
                        long v = f.length();
                        Bitmap bfg = BitmapFactory.decodeFile(f.getPath());
                        AppLogger.debug2(TAG, "0818 bitmap:----" + (bfg == null));
                        AppLogger.debug2(TAG, "0818 file path: " + f.getPath());
                        setAvatar(f);
                        writeAvatar(bfg);
                    }

                    break;
                case ALBUM_RESULT_CODE://相册选完后，返回的数据
                    if (data == null) {
                        return;
                    }
                    ArrayList<String> paths = data.getStringArrayListExtra("selectedPaths");
                    // Only the first selected path is used; an empty or missing list leaves the
                    // avatar unchanged.
                    if (paths != null && paths.size() > 0) {
                        File f = new File(paths.get(0));
                        if (f.exists()) {
                            File fp = new File(f.getPath());
                            Bitmap bitmap = BitmapFactory.decodeFile(fp.getPath());

                            setAvatar(fp);
                            writeAvatar(bitmap);
                        }
                    }
                    break;
                case 0x16://服务器设置验证成功，返回修改后的用户
                    // The returned user replaces the field and is saved both to the database and
                    // as the app-wide current user.
                    user = (User) data.getSerializableExtra("user");
                    DaoManager.getInstance().updateUser(user);
                    AppContext.getInstance().setCurrentUser(user);
                    break;
                case CROP_RESULT_CODE:
                    Log.d(TAG, "onActivityResult: crop" + (afterCropPic.exists()));
                    // afterCropPic is the output file that cropPic handed to the crop activity.
                    if (afterCropPic.exists()) {
                        Bitmap bitmap = getAfterCropBitmap();
                        mIvAvatar.setImageBitmap(bitmap);
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                    break;
            }
        }
    }

    private File afterCropPic;

    /**
     * Asks an external crop activity for a square 320x320 JPEG written to a fresh file, not
     * returned inline, so the result branch reads it from afterCropPic.
     */
    private void cropPic(Uri originUri) {
        Log.d(TAG, "cropPic: start" + (originUri == null));
        if (originUri == null) {
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        //setDataAndType(uri, "image/*");image代表的是type，"*“代表通配符,这里指的是那些照片格式
        intent.setDataAndType(originUri, "image/*");
        intent.putExtra("crop", "true");
        // 设置裁剪、宽、高比率
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        //return-data 为true，则在"data"中直接携带bitmap返回
        intent.putExtra("return-data", false);
        //裁剪输出文件
        afterCropPic = createOriImageFile("head");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(afterCropPic));
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_RESULT_CODE);
    }

    /**
     * Decodes afterCropPic from disk; it returns null when the file is missing or cannot be
     * decoded, and the stream is closed in finally either way.
     */
    private Bitmap getAfterCropBitmap() {
        Bitmap bitmap = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(afterCropPic.getAbsolutePath());
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Finds a MediaStore content Uri for a file. It looks up the file path first and, if a row is
     * found, builds the Uri from that row's id; otherwise it inserts a row for a file that exists,
     * or returns null for one that does not.
     */
    private Uri getImageContentUri(File imageFile) {

        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private File createOriImageFile(String picPath) {
        File dir = new File(StorageUtils2.getStorageDir() + File.separator + picPath);
        File avatarFile = new File(dir, user.getMailAddress() + "_head.jpg");
        if (avatarFile.exists()) {
            avatarFile.delete();
        }
        return avatarFile;
    }

    private Uri getUri(File f) {
        Uri uri;
        // API 24 and above need a FileProvider content Uri under the package name plus
        // ".FileProvider" authority; earlier versions use a plain file Uri.
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(f);
        } else {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", f);
        }
        return uri;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The user is parked in AppContext as pending state under USER_INFO, next to the bundle
        // flag that onCreate restores.
        AppContext.getInstance().putPending(PendingKey.USER_INFO, user);
        outState.putBoolean("isSwitched", isSwitched);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onSwipeBack() {
        onBackPressed();
    }

    /**
     * 规则检查
     */
    private void checkQqOrIdcardNum(final String type) {
        // Uses a local copy of the current user, so setQq below changes that object rather than
        // the field.
        User user = AppContext.getInstance().getCurrentUser();
        if (user == null) return;

        Http.build().getUserSimpleInfo(user.getToken(), type)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onNext(String s) {
                        // A non-empty answer for the QQ type opens the rule screen with the
                        // trimmed value; an empty answer or an error falls through to the modify
                        // flow.
                        if (!TextUtils.isEmpty(s)) {
                            if (QQ_TYPE.equals(type)) {
                                user.setQq(s);
                                SignRuleActivity.startToMe(AccountInfoActivity.this, QQ_MODIFY_RULE, user.getQq().trim());
                            }
                        } else {
                            modifyQqOrIdcard(type);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        modifyQqOrIdcard(type);
                    }
                });
    }

    private void modifyQqOrIdcard(String modifyType) {
        if (user == null) return;

        // Only the QQ type opens the edit screen, passing source 3 and the token under request
        // code 0x14.
        if (QQ_TYPE.equals(modifyType)) {
            Intent intent = new Intent(this, ModifySignActivity.class);
            intent.putExtra("wherefrom", 3);
            intent.putExtra("token", user.getToken());
            startActivityForResult(intent, 0x14);
        }
    }

    /**
     * File results from the camera and album land here; unlike the Object overload it applies only
     * a circle crop and sets no error placeholder.
     */
    private void setAvatar(File file) {
        Glide.with(this)
                .load(file)
                .apply(new RequestOptions().transform(new CircleCrop()))
                .into(mIvAvatar);
    }

    /**
     * Takes a Bitmap or a boxed resource id; it center-crops before the circle crop and shows
     * R.drawable.iy if the load fails.
     */
    private void setAvatar(Object res) {
        Glide.with(this)
                .load(res)
                .apply(new RequestOptions().transform(new CenterCrop(), new CircleCrop()))
                .error(R.drawable.iy)
                .into(mIvAvatar);
    }

    private Bitmap readAvatar() {
        // Reads the Base64 string that writeAvatar stores under the same "avatar" key.
        String data = ClientState.getString("avatar", "", true);
        return base64ToImage(data);
    }

    /**
     * 保存头像
     */
    private void writeAvatar(Bitmap bitmap) {
        // Compression and encoding run inside the Observable, and the schedulers come from
        // applySchedulers.
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            emitter.onStart();

            // A null bitmap, for example from a file that could not be decoded, ends in onError,
            // so nothing is written and the previous avatar stays stored.
            if (bitmap == null) {
                emitter.onError(new Throwable("解析异常"));
                return;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 70 keeps the stored string smaller than a lossless copy would be.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] imgBytes = baos.toByteArray();
            String temp = EncodeUtils.base64Encode2String(imgBytes);
            emitter.onNext(temp);
            emitter.onCompleted();
        }).compose(Schedulers.applySchedulers()).compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppLogger.debug2(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // Overwrites the stored avatar, so the next bindData shows this image.
                        ClientState.putString("avatar", s, true);
                    }
                });
    }

    private Bitmap base64ToImage(String base64) {
        byte[] bytes = EncodeUtils.base64Decode(base64);
        // BitmapFactory returns null when the bytes do not form an image, and the Object overload
        // of setAvatar then shows its error drawable.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    /**
     * 图片格式转换
     */
    private String imageToBase64(Bitmap bitmap) {
        // For a null bitmap the method returns this fixed message instead of Base64 data.
        if (bitmap == null) {
            return "解析异常";
        }

        //通过IO流的方式来转换
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Lossless PNG at full quality, encoded with Base64.DEFAULT, which inserts line breaks
        // into the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 将输出流转为byte数组再编码为base64
        String temp = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        Log.i("MyLog", "imageToBase64: " + temp.length());

        return temp;
    }

    public static final int DO_SUCCESS = 0x00;
    public static final int DO_FAIL = 0x01;
    public static final int DO_QUIT = 0x02;
}
