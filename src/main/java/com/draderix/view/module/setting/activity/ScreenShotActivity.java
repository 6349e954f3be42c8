/*
 * Lets the user mark up a screenshot file whose path arrives in the "path" intent extra. The image
 * is decoded into a MosaicView and drawn on with a coloured line or a mosaic effect. It is then
 * either saved and handed to the feedback mail screen, or deleted. findView must run before
 * bindData and setListener, because both use the views it looks up. Touch states from the
 * MosaicView slide the top and bottom bars out of view or back in, through one shared AnimatorSet
 * and through delayed runnables posted on topView.
 */
package com.draderix.view.module.setting.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.module.mail.send.FeedbackMailActivity;
import com.draderix.view.view.shotcut.MosaicView;

import android.animation.AnimatorSet;
import unnamed.BaseActivity;
import unnamed.FileDeleter;
import android.animation.ObjectAnimator;

/**
 * 截图的编辑
 */

public class ScreenShotActivity
        extends BaseActivity
        implements View.OnClickListener {

    /**
     * Source screenshot file, also given to the mosaic view as its output path, and deleted on
     * cancel.
     */
    private String shotPath;
    private View topView, bottomView, mosaicBtn, colorView, penBtn, backBtn;
    private MosaicView mosaicView;
    private PopupWindow colorPw;
    private ImageView colorIv, backIv;
    private AppCompatTextView okBtn, cancelBtn;
    /**
     * Replaced on every slide; the old set is cancelled first so two sets never drive translationY
     * at once.
     */
    private AnimatorSet set = new AnimatorSet();
    /**
     * True while the mosaic effect is active; it decides whether the pen button returns to line
     * drawing or opens the colour picker.
     */
    private boolean isMosaic = false;
    /**
     * Last chosen pen colour, restored when the user leaves mosaic mode.
     */
    private int currentColor = Color.RED;
    /**
     * Held in fields so removeRunnable can cancel whichever post is still pending.
     */
    private Runnable hideViewRunnable, showViewRunnable;

    @Override
    public void findView() {
        super.findView();

        topView = findViewById(R.id.a69);
        okBtn = findViewById(R.id.e_);
        cancelBtn = findViewById(R.id.e7);
        bottomView = findViewById(R.id.dy);
        mosaicBtn = findViewById(R.id.e9);
        penBtn = findViewById(R.id.ea);
        backBtn = findViewById(R.id.e8);
        colorIv = findViewById(R.id.ra);
        backIv = findViewById(R.id.rb);
        mosaicView = findViewById(R.id.vt);
    }

    @Override
    public void bindData() {
        super.bindData();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        shotPath = intent.getStringExtra("path");
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, e.g. a 1080x1920 file decodes to 540x960, a
        // quarter of the pixels.
        opt.inSampleSize = 2;
        Bitmap bit = BitmapFactory.decodeFile(shotPath, opt);
        mosaicView.setBitmap(bit);
        mosaicView.setOutPath(shotPath);
        colorIv.setBackgroundColor(Color.RED);
        setShakeStatus(false);
    }

    @Override
    public void finish() {
        super.finish();

        backNoAnim();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.e7) {
            FileDeleter.delete(shotPath);
            mosaicView.clear();
            finish();
        } else if (id == R.id.e_) {
            // Saves first, then passes the mosaic view's output path to the feedback mail screen.
            mosaicView.save();
            FeedbackMailActivity.startToMe(this, mosaicView.getOutPath());
            finish();
        } else if (id == R.id.ea) {// 画笔或橡皮
            // In mosaic mode the tap only switches back to the remembered colour; otherwise it
            // opens the picker. Either way the effect becomes LINE.
            if (isMosaic) {
                isMosaic = false;
                mosaicView.setStrokeColor(currentColor);
                colorIv.setBackgroundColor(currentColor);
            } else {
                selectColor();
            }
            mosaicView.setEffect(MosaicView.Effect.LINE);
        } else if (id == R.id.e9) {
            // Mosaic hides the bars at once and clears the swatch, since no pen colour applies.
            hideTopAndBottomView();
            mosaicView.setEffect(MosaicView.Effect.DRAWABLE);
            isMosaic = true;
            colorIv.setBackgroundColor(Color.TRANSPARENT);
        } else if (id == R.id.e8) {
            mosaicView.undo();
        } else if (id == R.id.zb) {
            setPenColor(Color.RED);
        } else if (id == R.id.m8) {
            setPenColor(Color.GREEN);
        } else if (id == R.id.x_) {
            setPenColor(getResources().getColor(R.color.g8));
        } else if (id == R.id.aa4) {
            setPenColor(Color.WHITE);
        } else if (id == R.id.acd) {
            setPenColor(Color.YELLOW);
        } else if (id == 2131296417) {
            setPenColor(Color.BLUE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.br);

        openNoAnim();
    }

    @Override
    public void setListener() {
        super.setListener();

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        penBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        mosaicBtn.setOnClickListener(this);

        mosaicView.setClickStateListener(new MosaicView.ClickStateListener(){
            // Remembers the last undo state shown, so the icon changes only when the state flips.
            boolean backable = false;

            @Override
            public void OnClickState(int state) {
                // State 0 hides the bars after 250 ms and state 1 shows them after 1000 ms. Each
                // call cancels the pending one, e.g. a show still waiting is dropped if a hide
                // arrives within that second.
                if (state == 0)
                    hideMosaicMenuView();
                else if (state == 1)
                    showTopAndBottomView();
            }

            @Override
            public void OnBackState(int canBack) {
                if (!backable && canBack > 0){
                    backable = true;
                    backIv.setBackgroundResource(R.drawable.ih);
                }else if (backable && canBack == 0){
                    backable = false;
                    backIv.setBackgroundResource(R.drawable.s7);
                }
            }
        });

        // Inflated with no parent and wired up here; the popup that shows it is built later, in
        // selectColor.
        colorView = LayoutInflater.from(this).inflate(R.layout.ix, null, false);
        colorView.findViewById(R.id.zb).setOnClickListener(this);
        colorView.findViewById(R.id.m8).setOnClickListener(this);
        colorView.findViewById(R.id.x_).setOnClickListener(this);
        colorView.findViewById(R.id.aa4).setOnClickListener(this);
        colorView.findViewById(R.id.acd).setOnClickListener(this);
        colorView.findViewById(2131296417).setOnClickListener(this);
    }

    public void hideMosaicMenuView() {
        // Cancels any pending show or hide, so only this hide runs, 250 ms later.
        removeRunnable();
        if (hideViewRunnable == null) {
            hideViewRunnable = new Runnable() {
                @Override
                public void run() {
                    hideTopAndBottomView();
                }
            };
        }
        topView.postDelayed(hideViewRunnable, 250);
    }

    private void hideTopAndBottomView() {
        set.cancel();
        set = new AnimatorSet();
        // Animates from the current translation, so an interrupted slide continues without a jump;
        // topView moves up by its height and bottomView down by its height.
        set.playTogether(ObjectAnimator.ofFloat(topView, "translationY", topView.getTranslationY()
                , -topView.getHeight())
                , ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getTranslationY()
                        , bottomView.getHeight()));
        set.setDuration(300);
        set.start();
    }

    private void showTopAndBottomView() {
        removeRunnable();
        if (showViewRunnable == null) {
            showViewRunnable = new Runnable() {
                @Override
                public void run() {
                    set.cancel();
                    set = new AnimatorSet();
                    set.playTogether(ObjectAnimator.ofFloat(topView, "translationY", topView.getTranslationY()
                            , 0)
                            , ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getTranslationY()
                                    , 0));
                    set.setDuration(300);
                    set.start();
                }
            };
        }
        topView.postDelayed(showViewRunnable, 1000);

    }

    /**
     * The topView check covers calls made before findView has set it.
     */
    private void removeRunnable() {
        if (topView != null) {
            if (showViewRunnable != null) {
                topView.removeCallbacks(showViewRunnable);
                showViewRunnable = null;
            }
            if (hideViewRunnable != null) {
                topView.removeCallbacks(hideViewRunnable);
                hideViewRunnable = null;
            }
        }

    }

    private void selectColor() {
        if (colorPw == null) {
            colorPw = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            colorPw.setContentView(colorView);
            colorPw.setFocusable(true);
            colorPw.setOutsideTouchable(true);
            colorPw.setBackgroundDrawable(new BitmapDrawable());
        }
        // Before the first show colorView is unmeasured, so its size reads 0 and falls back to
        // 160x40 dp.
        int h = colorView.getHeight();
        if (h <= 0) {
            h = ScreenUtil.dpToPxSigned(40);
        }
        int w = colorView.getWidth();
        if (w <= 0) {
            w = ScreenUtil.dpToPxSigned(160);
        }
        // The x offset centres the popup over the button, and the y offset lifts it from below the
        // button to above it. E.g. with a 100x60 button and a 480x120 popup, x = (100-480)/2 =
        // -190 and y = -120-60 = -180.
        colorPw.showAsDropDown(penBtn, (penBtn.getWidth() - w) / 2, -h - penBtn.getHeight());
    }

    public void setPenColor(int color) {
        currentColor = color;
        mosaicView.setStrokeColor(color);
        colorIv.setBackgroundColor(color);
        // This assumes colorPw exists; the colour items that call this method are visible only
        // inside that popup.
        colorPw.dismiss();
    }
}
