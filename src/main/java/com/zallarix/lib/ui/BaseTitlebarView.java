/*
 * Custom title bar that inflates a shared title layout into itself and exposes the title text, the
 * left back area and the right image and text buttons through setters. Both constructors run
 * initView, so every child view exists before any setter is called; visibility and listeners are
 * then changed per view on demand.
 */
package com.zallarix.lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.view.R;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/**
 * 标题栏
 */
public class BaseTitlebarView extends RelativeLayout {

    private TextView titleView;
    private View leftView;
    private TextView backText;
    private View rightView;
    public ImageView rightImage;
    private TextView rightTextView;
  
    public BaseTitlebarView(Context context) {
        super(context);
        initView();
    }

    public BaseTitlebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
    	// Inflated with no parent and then added, so the layout root's own layout parameters are
    	// not applied; its minimum width is set to the screen width.
    	View titleBar = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.public_title_view, null);
    	titleBar.setMinimumWidth(ScreenUtil.getScreenWidth());
    	titleView = titleBar.findViewById(R.id.title_tv);
        leftView = (LinearLayout) titleBar.findViewById(R.id.back_ll);
        backText = titleBar.findViewById(R.id.back_tv);
        rightView = (LinearLayout) titleBar.findViewById(R.id.right_fl);
        rightImage = titleBar.findViewById(R.id.right_iv);
        rightTextView = titleBar.findViewById(R.id.right_tv);
        addView(titleBar);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
    
    public void setTitle(int resId) {
        setTitle(getContext().getResources().getString(resId));
    }

    public View getLeftView() {
        return leftView;
    }
    
    public ImageView getRightBtn(){
    	return rightImage;
    }

    public void setRightTextButtonClickListener(View.OnClickListener listener){
    	// The text button is shown and wired only when it already has text, so setRightBtnTxt must
    	// come first; with empty text it is hidden and the listener is dropped.
    	if(TextUtils.isEmpty(rightTextView.getText().toString())){
    		rightTextView.setVisibility(View.GONE);
    	}else{
    		rightTextView.setVisibility(View.VISIBLE);
    		rightTextView.setClickable(true);
    		rightTextView.setOnClickListener(listener);
    	}
    }
    

    public void setRightButtonClickListener(View.OnClickListener listener){
    	// Attaching a listener also makes the right image visible.
    	rightImage.setVisibility(View.VISIBLE);
    	rightImage.setOnClickListener(listener);
    }

    public void setRightButtonLongClickListener(View.OnLongClickListener listener){
    	rightImage.setOnLongClickListener(listener);
    }

    public void setRightImageVisiable(int visiable){
    	rightImage.setVisibility(visiable);
    }
    
    public void setRightImage(int resId){
    	rightImage.setImageResource(resId);
    }

    public void setRightSendButtonImage(int resId){
    	rightTextView.setBackgroundResource(resId);
    }
    public void setRightBtnTxt(String txt){
    	rightTextView.setText(txt);
    	rightTextView.setVisibility(View.VISIBLE);
    }
    public void setRightViewVisible(int visible){
    	rightView.setVisibility(visible);
    }

    public String getRightBtnTxt() {
        return rightTextView.getText().toString();
    }
    public TextView getRightTextBnt() {
        return rightTextView;
    }

    public void setLeftButtonClickListener(View.OnClickListener listener){
    	// Attaching a listener also makes the left area visible.
    	leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(listener);
    }

    public void setRightBtnTextColor(int color) {
        // The value may be a color resource id or a raw color; if the lookup throws, the value
        // itself is applied, so 0xFFFF0000 falls through and shows as opaque red.
        try {
            color = getContext().getResources().getColor(color);
        } catch (Exception e) {
            // ignore
        }
        rightTextView.setTextColor(color);
    }

	public void setRightImageShow(int visibility) {
		rightImage.setVisibility(visibility);
		
	}
	
	public void setRightBtnTextShow(int visibility) {
		rightTextView.setVisibility(visibility);
		
	}
}
