package com.draderix.view.module.notebook.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draderix.view.R;
import com.draderix.view.api.Constant;
import com.draderix.view.api.Http;
import com.draderix.view.api.UploadTask;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.module.attachment.activity.ChooseAttachmentsActivity;
import com.draderix.view.module.mail.send.SendMethod;
import com.draderix.view.module.notebook.m.NotesDataHandler;
import com.draderix.view.permission.PermissionChecker2;
import com.draderix.view.view.localAlbum.SystemAlbumActivity;
import com.draderix.view.view.scollwebview.ScrollableHelper;
import com.draderix.view.view.scollwebview.ScrollableLayout;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppLogger;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.BitmapDecoder;
import unnamed.BitmapUtils2;
import unnamed.BottomMenuHelper;
import unnamed.DialogUtils;
import unnamed.FileExtUtils;
import unnamed.FileUtils;
import unnamed.GlideUtils;
import com.bumptech.glide.load.model.GlideUrl;
import rx.functions.Action0;
import rx.functions.Action1;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils2;
import unnamed.StringMap;
import unnamed.TextWatcherAdapter;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;
import rx.functions.Func1;
import rx.Observable;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.schedulers.Schedulers;

public class NoteEditActivity extends TitleBarActivity2 implements ScrollableHelper.ScrollableViewProvider {

    /**
     * Upper bound on picture selection, passed as the first argument to SystemAlbumActivity.start
     * in both album paths.
     */
    private static final int MAX_COUNT_PICTURE = 100;
    private static final String TAG = "NoteEditActivity";

    AppCompatEditText mEtSubject;
    AppCompatTextView mTvClassification;

    private FloatingActionButton fab;
    private ImageView insertImgIv, takePhotoIv, attachIv, recentIv;

    private WebView webView;

    private Notebook notebook;
    private String cid;
    private int from;

    private boolean isOpen = false;
    // 展开菜单时动画半径
    private float radius = 0f;
    /**
     * Horizontal offset of the two side buttons, set in bindData to radius times 0.707 (about cos
     * 45°), so they sit at 45° on the arc; with radius = 96dp, dis is about 67.9dp.
     */
    private float dis = 0;

    // 输入的字符总数
    private long inputCount = 0L;
    /**
     * Read from the camera intent's "photo_path" extra just before launch, so that request code 1
     * in onActivityResult knows which file to copy.
     */
    private String takePhotoPath;
    /**
     * Path of the last photo offered by scanPictures, which it uses to avoid offering the same
     * photo twice; a click on the popup inserts this path.
     */
    private String recentPath;
    // [key, value] = [sourcePath, copyFilePath]
    private StringMap<String, String> sourceMap = new StringMap<>();
    /**
     * Maps path.hashCode() to the file path sent to the page by insertPicture; getInput replaces
     * it with a map holding only the keys the page still contains. It is created at the end of
     * bindData.
     */
    private SparseArray<String> insertPictureMap;

    /**
     * Created lazily on the first showRecentPhoto call and reused afterwards.
     */
    private PopupWindow recentPhotoPw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk);
    }

    @Override
    public void initTitle() {
        if (from == 0) {
            setTitle("写记事");
        } else {
            setTitle("编辑记事");
        }
        setLeftText(R.string.ew);
        setRightText(R.string.mr);
        setRightEnable(false);
    }

    @Override
    public void findView() {
        super.findView();

        ScrollableLayout scrollableLayout = findViewById(R.id.a0e);
        // Makes the ScrollableLayout take its scrolling child from getScrollableView, which
        // returns the WebView.
        scrollableLayout.getHelper().setScrollableViewProvider(this);

        fab = findViewById(R.id.k2);
        insertImgIv = findViewById(R.id.r5);
        takePhotoIv = findViewById(R.id.r6);
        attachIv = findViewById(R.id.r4);
        webView = findViewById(R.id.aa0);
    }

    @Override
    public void bindData() {
        initWebView();
        radius = ScreenUtil.dpToPxSigned(96);
        // With radius = 96dp this gives about 67.9dp, the horizontal part of a 45° offset on the
        // menu arc.
        dis = radius * 0.707f;

        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        if (from != 0) {
            notebook = (Notebook) intent.getSerializableExtra("note");
            mEtSubject.setText(notebook.getSubject());
            mTvClassification.setText(notebook.getCategoryName());

            RxUtils.runDelayed(1000, new Action0() {
                @Override
                public void call() {
                    // onDestroy sets webView to null, so a delayed call that lands after
                    // destruction does nothing.
                    if (webView != null) {
                        // JSONObject.quote turns the body into a JavaScript string literal, so a"b
                        // becomes "a\"b" and can be inlined safely in the m.setText call.
                        webView.loadUrl("javascript:m.setText(" + JSONObject.quote(notebook.getBody()) + ")");
                    }
                }
            });
            // In edit mode the note's own category is the starting cid; the category picker may
            // replace it with request code 16.
            cid = notebook.getCategoryId();
        } else {
            String categoryId = intent.getStringExtra("categoryId");
            if (TextUtils.isEmpty(categoryId)) {
                NotesDataHandler.getInstance().getDefaultCategory()
                        .compose(this.<NoteCategory>bindToLifecycle())
                        .subscribe(new SimpleSubscriber<NoteCategory>() {
                            @Override
                            public void onNext(NoteCategory noteCategory) {
                                super.onNext(noteCategory);
                                mTvClassification.setText(noteCategory.getName());
                                cid = noteCategory.getId();
                            }
                        });
                if ("com.draderix.view.ACTION_SHORTCUT_NEW_NOTE".equals(intent.getAction())) {
                    // For the new-note shortcut action the category list is also loaded; the empty
                    // subscriber only triggers the load.
                    NotesDataHandler.getInstance().loadNoteCategory()
                            .compose(this.<List<NoteCategory>>bindToLifecycle())
                            .subscribe(new SimpleSubscriber<List<NoteCategory>>(){});
                }
            } else {
                cid = categoryId;
                mTvClassification.setText(intent.getStringExtra("category"));
            }
        }
        super.bindData();

        // Created only after all the mode-specific setup; insertPicture and getInput both depend
        // on it existing.
        insertPictureMap = new SparseArray<>();
    }

    @Override
    public void setListener() {
        super.setListener();
        fab.setOnClickListener(this);
        insertImgIv.setOnClickListener(this);
        takePhotoIv.setOnClickListener(this);
        attachIv.setOnClickListener(this);

        mEtSubject.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check is for exactly 120 characters, so the toast appears when the length
                // reaches that value.
                if(s.length() == 120){
                    ToastUtil.show("记事主题不能超过120个字符");
                }
                // A blank subject always disables saving. In new mode the page must report content
                // (inputCount > 0). In edit mode either a changed trimmed subject or page content
                // enables it; for example, subject "Plan" edited to "Plan " trims back to "Plan"
                // and is enabled only if inputCount > 0.
                if (s.toString().trim().length() == 0) {
                    setRightEnable(false);
                } else if (from == 0) {
                    setRightEnable(inputCount > 0);
                } else {
                    setRightEnable(!s.toString().trim().equals(notebook.getSubject()) || inputCount > 0);
                }
            }
        });
        mEtSubject.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Blurs the editor page when the subject takes focus, so both inputs are not
                // active at once.
                if (hasFocus) {
                    webView.loadUrl("javascript:m.blur()");
                    if(isOpen){
                        fab.performClick();
                    }
                }
            }
        });
        // Tells a tap apart from a drag. On a tap (a release without moving past the touch slop),
        // focus leaves the subject and is restored inside the editor page. Returning false lets
        // the WebView still handle scrolling and clicks itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            boolean move = false;
            float x, y;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        move = false;
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!move){
                            float disX = Math.abs(event.getX() - x);
                            float disY = Math.abs(event.getY() - y);
                            // Touch slop scaled for the display density; movement on either axis
                            // beyond it marks the gesture as a drag until the next ACTION_DOWN.
                            float touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                            if(disX > touchSlop || disY > touchSlop){
                                AppLogger.debug2(TAG, "onTouch moved : " + disX + " ; " + disY);
                                move = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(!move){
                            // The subject is made non-focusable here; onViewClicked for jm makes
                            // it focusable again.
                            mEtSubject.setFocusable(false);
                            webView.loadUrl("javascript:m.innerRestoreFocus()");
                            if(isOpen){
                                fab.performClick();
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new NoteClient());
        webView.addJavascriptInterface(new NoteInterface(), "control");
        webView.loadUrl("file:///android_asset/input.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt:
                onBackPressed();
                break;
            case R.id.zj:
                // Round trip through the page: the script evaluates m.result and hands it to
                // NoteInterface.getInput, which does the actual saving.
                webView.loadUrl("javascript:control.getInput(m.result)");
                AppLogger.debug2("upload", "click");
                break;
            case R.id.k2:
                // The bottom menu positions map as 0 camera, 1 album, 2 attachments.
                BottomMenuHelper.show(this, new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (position) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                chooseFromPhotoAlbum();
                                break;
                            case 2:
                                chooseFromAttachment();
                                break;
                        }
                    }
                });
                break;
            case R.id.r8:
                // recentPath is empty until scanPictures has offered a photo; the popup is
                // dismissed before the copy starts.
                if (!TextUtils.isEmpty(recentPath)) {
                    recentPhotoPw.dismiss();
                    makePhotoCopy(recentPath);

                    fab.performClick();
                }
                break;

            case R.id.r4:
                fab.performClick();
                PermissionChecker2.with(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intentX = new Intent(NoteEditActivity.this, ChooseAttachmentsActivity.class);
                                    intentX.putExtra("selectedCount", 0);
                                    intentX.putExtra("limitedCount", 50);
                                    intentX.putExtra("from", 1);
                                    startActivityForResult(intentX, 3);
                                } else {
                                    DialogUtils.showMessage(NoteEditActivity.this, "请授予读取存储卡附件夹的权限");
                                }
                            }
                        });
                break;

            case R.id.r5:
                fab.performClick();
                PermissionChecker2.with(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SimpleSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    Intent intentX = SystemAlbumActivity.start(NoteEditActivity.this, MAX_COUNT_PICTURE, 0, 50, "添加到记事本");
                                    startActivityForResult(intentX, 2);
                                } else {
                                    DialogUtils.showMessage(NoteEditActivity.this, "请授予读取存储卡图片的权限");
                                }
                            }

                        });
                break;

            case R.id.r6:
                fab.performClick();
                PermissionChecker2.with(this).request(new String[]{Manifest.permission.CAMERA})
                        .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SimpleSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    Intent intentX = SendMethod.takePhotoIntent();
                                    takePhotoPath = intentX.getStringExtra("photo_path");
                                    startActivityForResult(intentX, 1);
                                    openFromBottomAnim();
                                } else {
                                    DialogUtils.showMessage(NoteEditActivity.this, "请授予该应用使用相机的权限");
                                }
                            }

                        });
                break;
        }
    }

    /**
     * jm restores the subject's focusability, which WebView taps and the focustarget callback
     * remove. a6q opens the category picker with the current cid and the cached categories, and
     * the result comes back as request code 16.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.jm) {
            mEtSubject.setFocusable(true);
            mEtSubject.setFocusableInTouchMode(true);
            mEtSubject.requestFocus();
            if (isOpen) {
                fab.performClick();
            }
        } else if (id == R.id.a6q) {
            startActivityForResult(ClassifyNoteActivity.start(this, null, cid,
                    NotesDataHandler.getInstance().getCategories(), 2), 16);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    if (takePhotoPath != null) {
                        makePhotoCopy(takePhotoPath);
                    }
                    break;
                }
                case 2: {
                    AppLogger.debug2(TAG, "相册返回");
                    // Each selected path goes through makePhotoCopy separately, so cached paths
                    // are inserted without a new copy.
                    List<String> selectedPaths = data.getStringArrayListExtra("selectedPaths");

                    for (String path : selectedPaths) {
                        makePhotoCopy(path);
                    }

                    break;
                }

                case 3: {
                    ArrayList<DownloadAttachFileModel> downloadFileModels = (ArrayList<DownloadAttachFileModel>) data.getSerializableExtra("data");
                    if(downloadFileModels!=null&& downloadFileModels.size()>0){
                        for(DownloadAttachFileModel downloadAttachFileModel : downloadFileModels){
                            // Only attachments whose type is exactly "jpg" are inserted; every
                            // other type is ignored.
                            if("jpg".equals(downloadAttachFileModel.getType())){
                                makePhotoCopy(downloadAttachFileModel.getAbsolutePath());
                            }
                        }
                    }
                    break;
                }

                case 16:
                    cid = data.getStringExtra("cid");
                    // In edit mode, picking a category different from the note's own enables
                    // saving; in new mode the save state is left as it is.
                    if (from != 0 && !notebook.getCategoryId().equals(cid)) {
                        setRightEnable(true);
                    }
                    mTvClassification.setText(data.getStringExtra("cName"));
                    NotesDataHandler.getInstance()
                            .setCategories((List<NoteCategory>) data.getSerializableExtra("categories"));
                    break;
            }
        }
    }

    /**
     * Asks for storage permission, then opens the attachment picker with 0 already selected, a
     * limit of 50 and from = 1; its result comes back as request code 3.
     */
    private void chooseFromAttachment() {
        PermissionChecker2.with(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Intent intentX = new Intent(NoteEditActivity.this, ChooseAttachmentsActivity.class);
                            intentX.putExtra("selectedCount", 0);
                            intentX.putExtra("limitedCount", 50);
                            intentX.putExtra("from", 1);
                            startActivityForResult(intentX, 3);
                        } else {
                            DialogUtils.showMessage(NoteEditActivity.this, "请授予读取存储卡附件夹的权限");
                        }
                    }
                });
    }

    /**
     * The photo path is taken from the intent before startActivityForResult, so request code 1 can
     * find the captured file.
     */
    private void takePhoto() {
        PermissionChecker2.with(this).request(new String[]{Manifest.permission.CAMERA})
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            Intent intentX = SendMethod.takePhotoIntent();
                            takePhotoPath = intentX.getStringExtra("photo_path");
                            startActivityForResult(intentX, 1);
                            openFromBottomAnim();
                        } else {
                            DialogUtils.showMessage(NoteEditActivity.this, "请授予该应用使用相机的权限");
                        }
                    }

                });
    }

    /**
     * Asks for storage permission, then opens the album with title text for the note and its
     * result returned as request code 2.
     */
    private void chooseFromPhotoAlbum() {
        PermissionChecker2.with(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            Intent intentX = SystemAlbumActivity.start(NoteEditActivity.this, MAX_COUNT_PICTURE, 0, 50, "添加到记事本");
                            startActivityForResult(intentX, 2);
                        } else {
                            DialogUtils.showMessage(NoteEditActivity.this, "请授予读取存储卡图片的权限");
                        }
                    }

                });
    }

    /**
     * insert picture into editor
     *
     * @param path source path
     */
    private void makePhotoCopy(String path) {
        // A cached copy for this source is inserted directly, with no decode or compression.
        String str = sourceMap.get(path);
        if (!TextUtils.isEmpty(str)) {
            insertPicture(str);
            return;
        }
        Observable.just(path)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String path) {
                        // Decodes a bitmap bounded by the screen's min and max size, so large
                        // photos are scaled down before compression.
                        Bitmap bitmap = BitmapDecoder.decodeFile(path, ScreenUtil.getMinScreenSize(),
                                ScreenUtil.getMaxScreenSize(), 0);
                        int index = path.lastIndexOf('.');
                        // The extension keeps its dot and requires index > 0, so "/a/b.PNG" gives
                        // ".PNG" while a name with no dot gives "".
                        String exe = index > 0 ? path.substring(index) : "";
                        if (exe.equalsIgnoreCase(".gif")) {
                            // GIF sources are inserted as they are and never cached, so their
                            // original file is the one uploaded.
                            return path;
                        }
                        // The copy is named with the current millisecond count plus the source
                        // extension, such as 12345.jpg for a .jpg source, inside
                        // StorageUtils2.getDir(), the directory onDestroy clears.
                        String fileX = System.currentTimeMillis() + exe;
                        File file = BitmapUtils2.compressToFile(bitmap, Integer.MAX_VALUE, StorageUtils2.getDir().getAbsolutePath()
                                , fileX);
                        if (file != null) {
                            String absolutePath = file.getAbsolutePath();
                            sourceMap.put(path, absolutePath);
                            return absolutePath;
                        } else {
                            // When compression gives no file the original path is used and nothing
                            // is cached, so a later call for the same source tries again.
                            return path;
                        }
                    }
                })
                .compose(RxUtils.applySchedulers())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        insertPicture(s);
                    }
                });
    }

    /**
     * insert picture
     *
     * @param path picture path
     */
    private void insertPicture(String path) {
        // The key is the path's hash. Inserting the same path twice reuses the key, and
        // SparseArray.append then keeps one map entry for it.
        int key = path.hashCode();
        insertPictureMap.append(key, path);
        AppLogger.debug2(TAG, "insert picture : " + path);
        // For key -123 and path /d/1.jpg this runs m.img({'-123':"/d/1.jpg"}); getInput later
        // receives these keys back in the "images" array.
        webView.loadUrl("javascript:m.img({'" + key + "':" + JSONObject.quote(path) + "})");
    }

    private void showMenu() {
        // Fans the three buttons out on an arc of the given radius: insertImgIv up and left (-dis,
        // -radius), takePhotoIv straight up, attachIv up and right. The fab rotates 45° and all
        // three fade in over 300 ms, with the overshoot interpolator carrying them slightly past
        // their end points before settling.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(fab, "rotation", 0f, 45f),
                ObjectAnimator.ofFloat(insertImgIv, "translationX", 0, -dis),
                ObjectAnimator.ofFloat(insertImgIv, "translationY", 0, -radius),

                ObjectAnimator.ofFloat(takePhotoIv, "translationY", 0, -radius),

                ObjectAnimator.ofFloat(attachIv, "translationX", 0, dis),
                ObjectAnimator.ofFloat(attachIv, "translationY", 0, -radius),

                ObjectAnimator.ofFloat(insertImgIv, "alpha", 0, 1),
                ObjectAnimator.ofFloat(takePhotoIv, "alpha", 0, 1),
                ObjectAnimator.ofFloat(attachIv, "alpha", 0, 1)
        );
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(300);

        animatorSet.start();
    }

    private void closeMenu() {
        // Plays the exact reverse of showMenu over 300 ms, but without an interpolator set, so it
        // uses the animator's default easing.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(fab, "rotation", 45f, 0f),
                ObjectAnimator.ofFloat(insertImgIv, "translationX", -dis, 0),
                ObjectAnimator.ofFloat(insertImgIv, "translationY", -radius, 0),

                ObjectAnimator.ofFloat(takePhotoIv, "translationY", -radius, 0),

                ObjectAnimator.ofFloat(attachIv, "translationX", dis, 0),
                ObjectAnimator.ofFloat(attachIv, "translationY", -radius, 0),

                ObjectAnimator.ofFloat(insertImgIv, "alpha", 1, 0),
                ObjectAnimator.ofFloat(takePhotoIv, "alpha", 1, 0),
                ObjectAnimator.ofFloat(attachIv, "alpha", 1, 0));

        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * scan and get recent picture
     */
    private void scanPictures() {
        // Runs getRecentPhotoPath and decodes a 74dp thumbnail. It returns null when there is no
        // recent photo, the photo was already offered (recentPath), or it has already been copied
        // (a key of sourceMap), and onNext filters out that null. recentPath is updated before the
        // decode, so the same photo is not offered twice.
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                String path = getRecentPhotoPath();
                if (TextUtils.isEmpty(path) || path.equals(recentPath)
                        || sourceMap.get(path) != null) {
                    return null;
                }
                recentPath = path;
                int size = ScreenUtil.dpToPxSigned(74);
                return BitmapDecoder.decodeFile(path, size, size, 0);
            }
        })
                .compose(RxUtils.applySchedulers())
                .observeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null) {
                            AppLogger.debug2(TAG, "showRecentPhoto time : " + SystemClock.currentThreadTimeMillis());
                            showRecentPhoto(bitmap);
                        }
                    }
                });
    }

    /**
     * show recent picture
     *
     * @param bitmap recent picture
     */
    private void showRecentPhoto(Bitmap bitmap) {
        // The popup and its ImageView are built once. Clicks on r8 go to onClick, and the empty
        // BitmapDrawable background together with outside touchability lets a touch outside
        // dismiss it.
        if (recentPhotoPw == null) {
            recentPhotoPw = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.i5, null, false);
            recentIv = view.findViewById(R.id.r8);
            recentIv.setOnClickListener(this);
            recentPhotoPw.setContentView(view);

            recentPhotoPw.setBackgroundDrawable(new BitmapDrawable());
            recentPhotoPw.setFocusable(true);
            recentPhotoPw.setOutsideTouchable(true);
        }

        recentIv.setImageBitmap(bitmap);
        // Positioned relative to insertImgIv, 20dp to the left and 192dp above its anchor
        // drop-down position.
        recentPhotoPw.showAsDropDown(insertImgIv, -ScreenUtil.dpToPxSigned(20), -ScreenUtil.dpToPxSigned(192));
        // The popup dismisses itself after 5 seconds if the user has not already closed it.
        RxUtils.runDelayed(5 * 1000, new Action0() {
            @Override
            public void call() {
                if (recentPhotoPw.isShowing()) {
                    recentPhotoPw.dismiss();
                }
            }
        });
    }

    private String getRecentPhotoPath() {
        // Queries the MediaStore files table for the newest JPEG or PNG added in the last 30
        // seconds and returns its DATA path, or "" when nothing matches.
        final String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE
        };
        // 只查询jpg/png
        final String selection = "(" + MediaStore.Files.FileColumns.MIME_TYPE + "=?" +
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?) AND "
                + MediaStore.Files.FileColumns.DATE_ADDED + ">=" + (System.currentTimeMillis() / 1000 - 30);
        final String[] selectionArgs = new String[]{
                "image/jpeg", "image/png"
        };
        // order by
        final String orderBy = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        Uri uri = MediaStore.Files.getContentUri("external");

        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, orderBy);
        String data = "";
        if (cursor != null && cursor.moveToFirst()) {
            data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return data;
    }

    /**
     * Returns null when the file cannot be opened, so shouldInterceptRequest falls back to the
     * default loading.
     */
    private WebResourceResponse getWebResourceResponse(File file, String mimeType) {
        WebResourceResponse response = null;
        try {
            InputStream stream = getContentResolver().openInputStream(Uri.fromFile(file));
            response = new WebResourceResponse(mimeType, "UTF-8", stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * modify a notebook
     *
     * @param s content
     */
    private void modifyNote(final String s) {
        if (TextUtils.isEmpty(mEtSubject.getText()) && TextUtils.isEmpty(s)) {
            DialogUtils.showAlert(NoteEditActivity.this, "请输入记事内容");
            return;
        }
        final String subject = mEtSubject.getText().toString().trim();
        Http.build().modifyNotebook(notebook.getId(), subject, s, notebook.getStatus(), cid)
                .compose(this.<Notebook>bindToLifecycle())
                .subscribe(new SimpleSubscriber<Notebook>() {
                    @Override
                    public void onNext(Notebook notebook) {
                        super.onNext(notebook);

                        Intent intent = new Intent();
                        intent.putExtra("note", notebook);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * make a new notebook
     *
     * @param s content
     */
    private void newNote(String s) {
        Log.d(TAG, "newNote: ");
        if (TextUtils.isEmpty(mEtSubject.getText()) && TextUtils.isEmpty(s)) {
            DialogUtils.showAlert(NoteEditActivity.this, "请输入记事内容");
            return;
        }
        final DialogFragment dialog = DialogUtils.showSimpleTip(NoteEditActivity.this, "正在保存...");
        Http.build().newNotebook(mEtSubject.getText().toString().trim(), s, cid)
                .compose(this.<Notebook>bindToLifecycle())
                .subscribe(new SimpleSubscriber<Notebook>() {
                    @Override
                    public void onNext(Notebook notebook) {
                        super.onNext(notebook);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        Intent intent = new Intent();
                        intent.putExtra("note", notebook);
                        setResult(RESULT_OK, intent);

                        DialogUtils.showTipCancelable(NoteEditActivity.this, "保存成功", true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d(TAG, "onError: " + e.getMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    @Override
    public View getScrollableView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        // Exits at once only when the subject is empty and the page reports no content; otherwise
        // a confirmation dialog with mode-specific text is shown, and confirming finishes.
        if (TextUtils.isEmpty(mEtSubject.getText()) && inputCount == 0) {
            finish();
        } else {
            DialogUtils.showCustomOkCancelDialogFull(this,
                    "提示", from != 0 ? "是否放弃本次修改" : "是否取消本次记事",
                    "否", "是",
                    true, true, new DialogUtils.EmptyOkCancelListener() {
                        @Override
                        public void onOkClick() {
                            finish();
                        }
                    });
        }
    }


    @Override
    public void finish() {
        super.finish();
        // backToBottomAnim runs right after super.finish(), for every path that closes the screen,
        // including modifyNote and onBackPressed.
        backToBottomAnim();
    }

    @Override
    public void onDestroy() {
        // Clears the directory that holds the compressed copies on an IO thread, so the copies do
        // not outlive the screen.
        RxUtils.runOnIo(new Action0() {
            @Override
            public void call() {
                FileUtils.deleteDir(StorageUtils2.getDir(), false);
            }
        });
        if (webView != null) {
            // Loads an empty page, clears history and detaches the WebView before destroying it.
            // Setting the field to null makes pending delayed calls such as the bindData setText
            // skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Each entry in images has the form "key;path". flatMap starts every upload, and each result
     * carries "fileName" and "absoluteUrl". The body placeholder "<!-name->", where name is
     * fileName without its last extension, is replaced by a paragraph with an img tag; for
     * example, fileName "abc.jpg" replaces "<!-abc->". The note is saved only after all uploads
     * complete.
     */
    private void uploadImages(String[] images, final StringBuilder body) {
        AppLogger.debug2("upload images", "start upload");
        Observable.from(images)
                .flatMap(new Func1<String, Observable<StringMap<String, String>>>() {
                    @Override
                    public Observable<StringMap<String, String>> call(String image) {
                        return UploadTask.build().uploadNoteImages(image);
                    }
                })
                .compose(this.<StringMap<String, String>>bindToLifecycle())
                .subscribe(new SimpleSubscriber<StringMap<String, String>>() {
                    @Override
                    public void onNext(StringMap<String, String> result) {
                        super.onNext(result);
                        // 用上传后的图片地址替换正文中的占位符
                        synchronized (body) {
                            String image = "<p><img src=\"" + result.get("absoluteUrl") + "\"/></p>";
                            String fileName = result.get("fileName");
                            String name = fileName.substring(0, fileName.lastIndexOf('.'));
                            // replaceAll works on the whole current text, and the builder is then
                            // cleared and refilled in place, so the caller's StringBuilder holds
                            // the updated HTML.
                            String content = body.toString().replaceAll("<!-" + name + "->", image);
                            body.replace(0, body.length(), "");
                            body.append(content);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (from == 0) {
                            newNote(body.toString());
                        } else {
                            modifyNote(body.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppLogger.debug2("upload images", "failed" + e.getMessage());
                        // On any failed upload nothing is saved and the user is told the note was
                        // not saved.
                        ToastUtil.show("图片上传失败，记事未保存");
                    }
                });
    }

    /**
     * Exposed to the page as "control". Its methods run on a WebView background thread rather than
     * the UI thread, which is why every UI action is posted through RxUtils.runOnMain.
     */
    class NoteInterface {

        @JavascriptInterface
        public void getInput(String input) {
            AppLogger.debug2(TAG, input);
            AppLogger.debug2("upload", "ssssss");
            String content = "";
            // When the page reports content, its JSON gives "html" and an "images" array of keys;
            // insertPictureMap is rebuilt from only those keys, so pictures deleted in the editor
            // are not uploaded. If parsing throws, content stays "" and the map is left as it was.
            // With no reported content in edit mode, the original body is kept.
            if (inputCount != 0) {
                try {
                    JSONObject json = new JSONObject(input);
                    content = json.optString("html");
                    JSONArray array = json.optJSONArray("images");
                    SparseArray<String> copyMap = new SparseArray<>();
                    for (int i = 0; i < array.length(); i++) {
                        int key = Integer.parseInt(array.getString(i));
                        copyMap.put(key, insertPictureMap.get(key));
                    }
                    insertPictureMap = copyMap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (from != 0) {
                content = notebook.getBody();
            }
            if (insertPictureMap.size() > 0) {
                String[] keys = new String[insertPictureMap.size()];
                long fileSize = 0;
                for (int i = 0; i < insertPictureMap.size(); i++) {
                    String file = insertPictureMap.valueAt(i);
                    // Builds the "key;path" entries that uploadImages expects, such as
                    // "-123;/d/1.jpg", while summing the file sizes.
                    keys[i] = insertPictureMap.keyAt(i) + ";" + file;
                    fileSize += new File(file).length();
                }
                // Integer division in MiB: 20971520 bytes (exactly 20 MiB) gives 20 and is
                // refused, while 20971519 bytes gives 19 and passes.
                if (fileSize / 1024 / 1024 >= 20) {
                    RxUtils.runOnMain(new Action0() {
                        @Override
                        public void call() {
                            DialogUtils.showAlert(NoteEditActivity.this, "记事内容大小不能超过20M");
                        }
                    });
                    return;
                }
                final String[] imageKeys = keys;
                final String text = content;
                RxUtils.runOnMain(new Action0() {
                    @Override
                    public void call() {
                        uploadImages(imageKeys, new StringBuilder(text));
                    }
                });
            } else {
                // With no pictures to upload, the text is saved directly in the current mode.
                final String text = content;
                RxUtils.runOnMain(new Action0() {
                    @Override
                    public void call() {
                        if (from == 0) {
                            newNote(text);
                        } else {
                            modifyNote(text);
                        }
                    }
                });
            }
        }
    }

    /**
     * Serves images the page loads from http or https. It first tries the Glide cache, then
     * downloads through Glide, adding the current user's token header only for URLs under
     * Constant.HOST.URL_BASE. Any request it cannot serve, and every non-http URL, falls through
     * to the default handling.
     */
    class NoteClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse result = null;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // 先从本地获取图片
                File file = GlideUtils.getCachedFileFromContext(NoteEditActivity.this, url);
                if (file != null && file.exists() && file.length() > 0) {
                    AppLogger.debug2(TAG, "file exists");
                    String mimeType = FileExtUtils.getMimeType(url);
                    result = getWebResourceResponse(file, mimeType);
                } else {
                    // 如果获取不到就下载
                    LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
                    if (url.startsWith(Constant.HOST.URL_BASE)) {
                        headersBuilder.addHeader("token", AppHelper.getCurrentUser().getToken());
                    }
                    LazyHeaders headers = headersBuilder.build();
                    GlideUrl request = new GlideUrl(url, headers);
                    // This overload of shouldInterceptRequest runs off the UI thread, and the
                    // download completes before the response is returned.
                    file = GlideUtils.downloadToFile(NoteEditActivity.this, request);
                    if (file != null && file.exists() && file.length() > 0) {
                        AppLogger.debug2(TAG, "file download : " + file.getAbsolutePath());
                        String mimeType = FileExtUtils.getMimeType(url);
                        result = getWebResourceResponse(file, mimeType);
                    }
                }
            }
            return result == null ? super.shouldInterceptRequest(view, url) : result;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLogger.debug2("NoteEditActivity", url);
            if (url.startsWith("editor://")) {
                if (url.startsWith("editor://count?")) {
                    NoteEditActivity.this.inputCount = Long.parseLong(url.substring(15));

                    NoteEditActivity.this.setRightEnable(NoteEditActivity.this.mEtSubject.getText().toString().trim().length() > 0 && NoteEditActivity.this.inputCount > 0L);
                } else if (url.startsWith("editor://focustarget?")) {
                    // Does the same as a tap on the WebView: the subject loses focusability, focus
                    // returns to the editor, and an open menu is closed.
                    NoteEditActivity.this.mEtSubject.setFocusable(false);
                    view.loadUrl("javascript:m.innerRestoreFocus()");
                    if (NoteEditActivity.this.isOpen) {
                        NoteEditActivity.this.fab.performClick();
                    }
                }

                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }
}
