/*
 * Holds one action of the big picture screen's bottom sheet. Text, icon and id are fixed when it
 * is built; the grey icon and the enabled flag can change later.
 */
package unnamed;

/**
 * 大图界面底部操作框的一项：文字、图标和这一项的 id。不可用时用灰色图标。
 */
public class BottomDialogBean {

    private String text;
    private int icon;
    private int disabledIcon;
    private String id;
    /**
     * New items start enabled.
     */
    private boolean enabled = true;

    public BottomDialogBean(String text, int icon, String id) {
        this.text = text;
        this.icon = icon;
        // The grey icon starts as the normal one, so an item that never gets setDisabledIcon keeps
        // its icon when disabled.
        this.disabledIcon = icon;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public int getDisabledIcon() {
        return disabledIcon;
    }

    public void setDisabledIcon(int disabledIcon) {
        this.disabledIcon = disabledIcon;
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
