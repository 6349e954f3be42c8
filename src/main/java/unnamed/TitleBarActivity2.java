/*
 * Finds a shared title bar's views, lets subclasses fill the bar through many small setters, and
 * shows short-lived alert strips. findView looks up every view by ID, so a field stays null when
 * the layout lacks that view, and nearly every setter checks for null before touching it. bindData
 * then calls the subclass's initTitle, and setListener routes clicks on four title bar containers
 * to this activity, whose onClick a concrete subclass must supply.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.google.android.material.tabs.TabLayout;
import com.draderix.view.R;
import com.draderix.view.view.TabIndicator;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * 标题栏基本业务
 */
public abstract class TitleBarActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Null until findView runs, and null afterwards if the layout has no title bar, which also
     * turns off the click wiring in setListener.
     */
    public View titlebar;
    public TextView titleTv;
    public ImageView titleIv;
    public ImageView rightIv;
    public TextView rightTv;
    public ImageView doubleRightIv;
    public TextView doubleRightTv;
    public ImageView thirdRightIv;
    public ImageView leftIv;
    public TextView leftTv;
    public TabLayout tabLayout;
    public TabIndicator tabIndicator;


    @Override
    protected void bindData() {
        super.bindData();
        // Subclasses fill in the title text and buttons here, using the setters below.
        initTitle();
    }

    @Override
    protected void findView() {
        super.findView();
        // findViewById returns null for an ID that is absent from the current layout, which is why
        // the setters guard each field.
        titlebar = findViewById(R.id.a5k);
        titleTv = findViewById(R.id.a5o);
        titleIv = findViewById(R.id.a5j);
        rightIv = findViewById(R.id.zi);
        rightTv = findViewById(R.id.zl);
        doubleRightIv = findViewById(R.id.io);
        doubleRightTv = findViewById(R.id.iq);
        thirdRightIv = findViewById(R.id.a57);
        leftIv = findViewById(R.id.rs);
        leftTv = findViewById(R.id.ru);
        tabLayout = findViewById(R.id.a5l);
        tabIndicator = findViewById(R.id.a5m);

    }



    public View getTitlebar() {
        return titlebar;
    }

    protected abstract void initTitle();

    public void setDoubleRightEnable(boolean enable) {
        if (enable) {
            // Toggles the container with ID ip, the same view setListener registers for clicks,
            // rather than the image or text inside it.
            findViewById(R.id.ip).setEnabled(true);
        } else {
            findViewById(R.id.ip).setEnabled(false);
        }
    }

    public void setDoubleRightImage(int image) {
        if (doubleRightIv != null) {
            doubleRightIv.setVisibility(View.VISIBLE);
            doubleRightIv.setImageResource(image);
        }
    }

    /**
     * Only changes visibility, so the current image is kept, unlike setDoubleRightImage.
     */
    public void setDoubleRightImageVisble(boolean isVisible) {
        if (doubleRightIv != null) {
            doubleRightIv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Accepts any string, whereas the int overload ignores resource ID 0.
     */
    protected void setDoubleRightText(String s) {
        if (doubleRightTv != null) {
            doubleRightTv.setVisibility(View.VISIBLE);
            doubleRightTv.setText(s);
        }
    }

    /**
     * id is a color resource ID, resolved against the current theme by ContextCompat.
     */
    protected void setDoubleRightTextColor(int id) {
        if (doubleRightTv != null)
            doubleRightTv.setTextColor(ContextCompat.getColor(getContext(), id));
    }

    protected void setDoubleRightTextVisible(boolean visibility) {
        if (doubleRightTv != null)
            doubleRightTv.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setLeftImage(int image) {
        if (leftIv != null) {
            // The image and the text share the left slot, so showing the image hides the text.
            if (leftTv != null) {
                leftTv.setVisibility(View.GONE);
            }
            leftIv.setVisibility(View.VISIBLE);
            leftIv.setImageResource(image);
        }
    }

    public void setLeftImageVisible(boolean visible) {
        if (leftIv != null)
            leftIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the int overload, this one leaves the left image visible.
     */
    protected void setLeftText(String string) {
        if (leftTv != null) {
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(string);
        }
    }

    protected void setLeftTextColor(int id) {
        if (leftTv != null) {
            leftTv.setTextColor(ContextCompat.getColor(getContext(), id));
        }
    }

    protected void setLeftTextSize(float size) {
        if (leftTv != null) {
            leftTv.setTextSize(size);
        }
    }

    protected void setLeftTextVisible(boolean visibility) {
        if (leftTv != null) leftTv.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Resource ID 0 is ignored; any other ID shows the text and hides the right image in the same
     * slot.
     */
    protected void setRightText(int textId) {
        if (rightTv != null && textId != 0) {
            if (rightIv != null) {
                rightIv.setVisibility(View.GONE);
            }
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(textId);
        }
    }

    /**
     * Ignores resource ID 0 and hides the left image, so only the text shows.
     */
    protected void setLeftText(int textId) {
        if (leftTv != null && textId != 0) {
            leftIv.setVisibility(View.GONE);
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(textId);
        }
    }

    /**
     * Overrides the activity's own setTitle so the text goes into the custom title view; does
     * nothing if that view is missing.
     */
    @Override
    public void setTitle(int textId) {
        if (titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(textId);
        }
    }

    protected void setDoubleRightText(int textId) {
        if (doubleRightTv != null && textId != 0) {
            doubleRightTv.setVisibility(View.VISIBLE);
            doubleRightTv.setText(textId);
        }
    }

    public void alertTips(String msg) {
        // Builds a full-width strip, 20 dp high, placed below view a5p.
        TextView alert = new TextView(this);
        alert.setBackgroundColor(getResources().getColor(R.color.g8));
        alert.setText(msg);
        alert.setTextColor(Color.WHITE);
        alert.setGravity(Gravity.CENTER);
        alert.setTextSize(12);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPxSigned(20));
        params.addRule(RelativeLayout.BELOW, R.id.a5p);
        alert.setLayoutParams(params);

        // ViewRemover takes the strip away when the timer fires; binding until DESTROY ends the
        // timer stream if the activity is destroyed first.
        RxUtils.timer(300L).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ViewRemover(this, alert));

        // The strip joins the parent of view a5p, and its BELOW rule applies only if that parent
        // is a RelativeLayout.
        ViewGroup contentView = (ViewGroup) findViewById(R.id.a5p).getParent();
        contentView.addView(alert);
    }

    public void alertTips(int textId) {
        // Resource ID 0 shows no alert.
        if (textId != 0) {
            alertTips(getResources().getString(textId));
        }
    }

    protected void setTitleTextBold() {
        if (titleTv != null) {
            // Fake bold is drawn synthetically by the paint, so no bold font face is needed.
            TextPaint paint = titleTv.getPaint();
            paint.setFakeBoldText(true);
        }
    }

    public void setTitleImage(int image) {
        if (titleIv != null) {
            titleIv.setVisibility(View.VISIBLE);
            titleIv.setImageResource(image);
        }
    }

    /**
     * Takes a color value, not a resource ID, unlike the other text color setters, which resolve
     * IDs through ContextCompat.
     */
    protected void setTitleTextColor(int id) {
        if (titleTv != null)
            titleTv.setTextColor(id);
    }

    public void setTitleTextVisible(boolean visibility) {
        if (titleTv != null)
            titleTv.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp).
     */
    protected void setTitleTextSize(float size) {
        if (titleTv != null) {
            titleTv.setTextSize(size);
        }
    }

    protected void setTitle(String s) {
        if (titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(s);
        }
    }

    public void setThirdRightImage(int image) {
        if (thirdRightIv != null) {
            thirdRightIv.setVisibility(View.VISIBLE);
            thirdRightIv.setImageResource(image);
        }
    }

    public void setThirdRightImageVisible(boolean visible) {
        if (thirdRightIv != null)
            thirdRightIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the container with ID zj, which setListener also makes clickable.
     */
    public void setRightEnable(boolean enable) {
        if (enable) {
            findViewById(R.id.zj).setEnabled(true);
        } else {
            findViewById(R.id.zj).setEnabled(false);
        }
    }

    public void setRightImage(int image) {
        if (rightIv != null) {
            if (rightTv != null) {
                rightTv.setVisibility(View.GONE);
            }
            // Showing the right image hides the right text, the reverse of setRightText.
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(image);
        }
    }

    public void setRightImageVisble(boolean isVisible) {
        if (rightIv != null) {
            rightIv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setRightText(String s) {
        if (rightTv != null) {
            if (rightIv != null) {
                rightIv.setVisibility(View.GONE);
            }
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(s);
        }
    }

    protected void setRightTextColor(int id) {
        if (rightTv != null)
            rightTv.setTextColor(ContextCompat.getColor(getContext(), id));
    }

    /**
     * A color state list lets the text color follow view states such as the enabled flag set by
     * setRightTextEnable.
     */
    protected void setRightTextColorState(int id) {
        if (rightTv != null)
            rightTv.setTextColor(ContextCompat.getColorStateList(getContext(), id));
    }

    protected void setRightTextVisible(boolean visibility) {
        if (rightTv != null)
            rightTv.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    protected void setRightTextEnable(boolean enable) {
        if (rightTv != null)
            rightTv.setEnabled(enable);
    }

    /**
     * statusBar comes from the superclass, and nothing happens while it is null.
     */
    public void setStatusbarColor(int color) {
        if (statusBar != null)
            statusBar.setBackgroundColor(color);
    }

    public void setTitlebarColor(int color) {
        if (titlebar != null)
            titlebar.setBackgroundColor(color);
    }

    /**
     * Colors the title bar's parent, which must be a RelativeLayout, using a color resource ID
     * resolved by ContextCompat.
     */
    public void setTitleBackground(int id) {
        if (titlebar == null)
            return;
        ((RelativeLayout) titlebar.getParent())
                .setBackgroundColor(ContextCompat.getColor(this, id));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Clicks on all four container IDs go to this activity's onClick, so a subclass tells them
        // apart by view ID.
        if (titlebar != null) {
            findViewById(R.id.rt).setOnClickListener(this);
            findViewById(R.id.zj).setOnClickListener(this);
            findViewById(R.id.ip).setOnClickListener(this);
            findViewById(R.id.a58).setOnClickListener(this);
        }

    }
}
