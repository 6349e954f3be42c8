// Stand-in for com.meituan.robust.PatchProxyResult (the Robust hot-patch library, not served).
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
