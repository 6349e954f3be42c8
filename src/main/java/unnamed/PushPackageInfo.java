/*
 * Mutable record of one package's push settings. It holds a required package name, a push version
 * and a package version that start at -1, a label, and blacklist and push-enabled flags that start
 * false. The constructor throws IllegalAccessError for a null or empty name. toString lists every
 * field except label.
 */
package unnamed;

import android.text.TextUtils;

public final class PushPackageInfo {

	private String packageName;

	private long pushVersion = -1;

	private int packageVersion = -1;

	private String label;

	private boolean inBlackList = false;

	private boolean pushEnable = false;

	public PushPackageInfo(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			throw new IllegalAccessError("PushPackageInfo need a non-null pkgName.");
		}

		this.packageName = packageName;
	}

	public final String getPackageName() { return packageName; }

	public final long getPushVersion() {
		return pushVersion;
	}

	public final boolean isInBlackList() {
		return inBlackList;
	}

	public final boolean isPushEnable() {
		return pushEnable;
	}

	@Override
	public final String toString() {
		return "PushPackageInfo{" +
				"mPackageName=" + packageName +
				", mPushVersion=" + pushVersion +
				", mPackageVersion=" + packageVersion +
				", mInBlackList=" + inBlackList +
				", mPushEnable=" + pushEnable +
				'}';
	}

	public final void setPushVersion(long pushVersion) {
		this.pushVersion = pushVersion;
	}

	public final void setPushEnable(boolean pushEnable) {
		this.pushEnable = pushEnable;
	}

	public final void setInBlackList(boolean inBlackList) {
		this.inBlackList = inBlackList;
	}

	public final void setPackageVersion(int packageVersion) {
		this.packageVersion = packageVersion;
	}

	public final void setLabel(String label) { this.label = label; }
}
