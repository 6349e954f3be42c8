/*
 * Builds the chat input bar: it inflates its layout, wires the message field and buttons, and
 * forwards clicks, size changes and template requests to listeners set from outside. Touches,
 * clicks, the two runnables and public setters update three flags: inputActive, softInputShown and
 * faceViewVisible. After most of these changes, getState tells the compile-state listener whether
 * any flag holds. Showing the face view clears inputActive, and marking the keyboard shown hides
 * the face view, so these paths never leave both on.
 */
package com.draderix.view.view.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.view.R;

import unnamed.AppLogger;
import unnamed.KeyboardUtils;

public class ChatPopupView extends ConstraintLayout implements View.OnClickListener {
    AppCompatImageView clearButton;
    AppCompatImageView qrTemplateButton;
    /**
     * Posted when the keyboard appears: marks input active, which also hides the face view, then
     * reports the combined state.
     */
    Runnable keyboardShownRunnable = () -> {
        markKeyboardShown();
        getState();
    };
    AppCompatImageView sendIcon;
    AppCompatTextView sendLabel;
    private View.OnClickListener btnsClickListener;
    private AppCompatEditText messageInput;
    private boolean faceViewVisible;
    private float baseHeight;
    private boolean heightIncreased;
    private boolean softInputShown;
    private boolean inputActive;
    private CompileStateListener compileStateListener;
    private HeightChangedListener heightChangedListener;
    private View.OnClickListener sendButtonClickListener;
    private View.OnTouchListener editTouchListener;
    private LinearLayout sendButton;
    /**
     * Shows the face view, which first clears inputActive, then reports the combined state.
     */
    private Runnable showFaceRunnable = () -> {
        setFaceViewVisible(true);
        getState();
    };
    private SizeChangedListener sizeChangedListener;
    private QRTemplateShowListener qrTemplateListener;

    public ChatPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ChatPopupView(Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * Order matters: the layout must be inflated before findViews looks up its views, and they
     * must be found before bindListeners attaches to them.
     */
    private void inflateLayout() {
        inflate(getContext(), R.layout.i9, this);
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        messageInput.addTextChangedListener(new ChatInputWatcher(this));
        // Any touch on the message field drops the active flag and hides the face view before
        // reporting; returning false leaves the event to the field itself, so it still gains focus
        // and can fire its click.
        messageInput.setOnTouchListener((v, event) -> {
            if (editTouchListener != null) {
                editTouchListener.onTouch(v, event);
            }
            resetInputActive();
            setFaceViewVisible(false);
            getState();
            return false;
        });
        sendButton.setOnClickListener(this);
        messageInput.setOnClickListener(this);
        qrTemplateButton.setOnClickListener(this);
    }

    private void findViews() {
        // Lets the container itself take focus, including in touch mode.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        clearButton = findViewById(R.id.qi);
        qrTemplateButton = findViewById(R.id.qj);
        sendIcon = findViewById(R.id.qp);
        messageInput = findViewById(R.id.jd);
        sendLabel = findViewById(R.id.a8m);
        sendButton = findViewById(R.id.sa);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput((View) messageInput);
    }

    public void setOnEditTouchListener(OnTouchListener listener) {
        editTouchListener = listener;
    }

    public void onCustomEvent(int type, String data, String action) {
    }

    public void setOnHeightChanged(HeightChangedListener changedListener) {
        heightChangedListener = changedListener;
    }

    public void setOnSizeChangedListener(SizeChangedListener changedListener) {
        sizeChangedListener = changedListener;
    }

    public boolean isInputActive() {
        return inputActive;
    }

    public boolean isFaceViewVisible() {
        return faceViewVisible;
    }

    public String getMessage() {
        return messageInput.getText().toString();
    }

    public HeightChangedListener getOnHeightChanged() {
        return heightChangedListener;
    }

    public LinearLayout getSendButton() {
        return sendButton;
    }

    /**
     * True if any one flag is set, e.g. softInputShown alone gives true; the listener is used
     * without a null check, so it must be registered before touches, clicks or the runnables reach
     * here.
     */
    public void getState() {
        if (inputActive || softInputShown || faceViewVisible) {
            compileStateListener.onCompileState(true);
        } else {
            compileStateListener.onCompileState(false);
        }
    }

    public void markKeyboardShown() {
        inputActive = true;
        if (faceViewVisible) {
            setFaceViewVisible(false);
        }
    }

    public void showKeyboard() {
        KeyboardUtils.focusView(messageInput);
        KeyboardUtils.showSoftInput2(messageInput);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; after the specific action runs, the shared buttons
        // listener also receives every click.
        int id = v.getId();
        if (id == R.id.sa) {
            if (sendButtonClickListener != null) {
                sendButtonClickListener.onClick(v);
            }
        } else if (id == R.id.jd) {
            // A click on the message field is taken as the soft keyboard opening.
            softInputShown = true;
            getState();
        } else if (id == R.id.qj) {
            if (qrTemplateListener != null) {
                qrTemplateListener.onShow();
            }
        }
        if (btnsClickListener != null) {
            btnsClickListener.onClick(v);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        heightIncreased = h > baseHeight ? true : false;
        // Size changes are passed on only while softInputShown is false; resizes that happen while
        // it is true are dropped.
        if (sizeChangedListener != null && !softInputShown) {
            sizeChangedListener.onSizeChanged2(h);
        }
        Log.d("ChatPopupView", "onSizeChanged----shoft" + softInputShown + "   " + h);
    }

    public void setFaceViewVisible(boolean visible) {
        // Showing the face view ends the active input state; hiding it leaves inputActive as it
        // was.
        if (visible && inputActive) {
            resetInputActive();
        }
        faceViewVisible = visible;
        AppLogger.info2("setFaceViewVisible", "emotion visible= " + faceViewVisible);
    }

    public void setHint(String hint) {
        messageInput.setHint(hint);
    }

    public void setMessage(String content) {
        // Null becomes empty text so setText and the caret move still work; the caret goes to the
        // end, e.g. "hi" leaves it at 2.
        if (content == null) {
            content = "";
        }
        messageInput.setText(content);
        messageInput.setSelection(content.length());
    }

    public void setOnBtnsClickListener(View.OnClickListener btnsClickListener) {
        this.btnsClickListener = btnsClickListener;
    }

    public void setOnCompileState(CompileStateListener compileStateListener) {
        this.compileStateListener = compileStateListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    }

    public void setOnQRTemplateShowListener(QRTemplateShowListener listener) {
        this.qrTemplateListener = listener;
    }

    public void setSendButtonClickListener(OnClickListener clickListener) {
        sendButtonClickListener = clickListener;
    }

    public void setSoftInputShowState(boolean shown) {
        this.softInputShown = shown;
    }

    public void focusSendButton() {
        // requestFocusFromTouch leaves touch mode and then asks for focus, covering the case where
        // requestFocus alone is refused in touch mode.
        sendButton.requestFocus();
        sendButton.requestFocusFromTouch();
    }

    public void clearInputActive() {
        inputActive = false;
    }

    public void resetInputActive() {
        inputActive = false;
    }

    /**
     * Receives true when input, keyboard or face view is active, and false when none is.
     */
    public interface CompileStateListener {
        void onCompileState(Boolean show);
    }

    public interface HeightChangedListener {
    }

    public interface SizeChangedListener {
        void onSizeChanged2(int height);
    }

    public interface QRTemplateShowListener {
        void onShow();
    }
}
