package unnamed;

/**
 * One line of a bottom menu: its text, icon, and what the caller tells lines apart by, a number
 * (index) or a name (id). A disabled line is shown greyed out and does not react.
 */
public class BottomMenuItem {

    private String text;
    private int icon;
    private int index = -1;
    private String id;
    private boolean enabled = true;

    public BottomMenuItem(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public BottomMenuItem(String text, int icon, int index) {
        this(text, icon);
        this.index = index;
    }

    public BottomMenuItem(String text, int icon, String id) {
        this(text, icon);
        this.id = id;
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

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
