package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An activity that can open or receive the files of ShareDialog: its package and class, the
 * label and icon the dialog shows.
 */
public class ShareTarget implements AppInfo {

    private String packageName;
    private String className;
    private String label;
    private Drawable icon;

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getAppName() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
