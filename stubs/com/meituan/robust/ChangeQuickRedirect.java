// Stand-in for com.meituan.robust.ChangeQuickRedirect (the Robust hot-patch library, not served):
// the type of the patch slot each class holds; no patch is ever loaded here.
package com.meituan.robust;

public interface ChangeQuickRedirect {
}
