package unnamed;

/**
 * An app the user can pick, as AppListComparator orders them: by package, then by the name shown.
 */
public interface AppInfo {

    String getPackageName();

    String getAppName();
}
