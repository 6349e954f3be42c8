/*
 * Int ids stored under the names of notification text styles and compat widget styles.
 */
package unnamed;

public final class NotificationStyleIds {
    public static final int TextAppearance_Compat_Notification = 2131886457;
    public static final int TextAppearance_Compat_Notification_Info = 2131886458;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886460;
    public static final int TextAppearance_Compat_Notification_Time = 2131886463;
    public static final int TextAppearance_Compat_Notification_Title = 2131886465;
    public static final int Widget_Compat_NotificationActionContainer = 2131886690;
    public static final int Widget_Compat_NotificationActionText = 2131886691;
    /**
     * Assigned in the static block, not inline. Unlike the other fields it is not a compile-time
     * constant, so it is read from this class at run time instead of being copied into callers.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131886800;
    }
}
