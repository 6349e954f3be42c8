package zallarix.com.permissionmodule;

/**
 * Each request calls at most one of these methods; PermissionRequest drops the callback after the
 * first notification.
 */
public interface PermissionCallback {
  /**
   * Notify permission granted.
   * 当申请的权限被同意后
   */
  void onGranted();

  /**
   * Notify permission denied.
   * 当申请的权限被拒绝后
   */
  void onDenied();

  /**
   * Show a rationale dialog to the user.当拒绝了该权限申请时，可弹窗提示用户
   * @param permissions the permissions should be explained by yourself.
   * @return true if the rationale is handled by yourself, false and the default dialog will be displayed instead.
   */
  boolean onShowRationale(String[] permissions);

}
