/*
 * Holds integer resource identifiers as constants.
 */
package zallarix.com.permissionmodule;

public final class ResourceIds {

    public static final int app_name = 2131820598;

    public static final int cancle;
    public static final int go_setting;

    static {
        cancle = 2131820751;
        go_setting = 2131820845;
    }


}
