package unnamed;

/**
 * One line of a bottom menu: its text, icon and index (what the caller tells lines apart by). A
 * disabled line is shown greyed out and does not react.
 */
public class BottomMenuItem {

    private String text;
    private int icon;
    private int index;
    private boolean enabled = true;

    public BottomMenuItem(String text, int icon) {
        this(text, icon, -1);
    }

    public BottomMenuItem(String text, int icon, int index) {
        this.text = text;
        this.icon = icon;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
