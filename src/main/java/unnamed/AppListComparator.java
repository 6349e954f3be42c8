/*
 * Sorts app entries so the package com.tencent.mm comes first, com.tencent.mobileqq second, and
 * every other entry by app name under a Chinese-locale Collator.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 微信排第一,QQ排第二,其余按名称排序
 */
public class AppListComparator implements  Comparator<AppInfo> {
    /**
     * 按中文排序的比较器
     */
    private Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(AppInfo o1, AppInfo o2) {
        String pn1 = o1.getPackageName();
        String pn2 = o2.getPackageName();


        // A pinned package wins only when exactly one side has it. Two entries with the same
        // pinned package fall through to the name comparison.
        if (!"com.tencent.mm".equals(pn1) && "com.tencent.mm".equals(pn2)) {
            return 1;
        }
        if ("com.tencent.mm".equals(pn1) && !"com.tencent.mm".equals(pn2)) {
            return -1;
        }

        if (!"com.tencent.mobileqq".equals(pn1) && "com.tencent.mobileqq".equals(pn2)) {
            return 1;
        }
        if ("com.tencent.mobileqq".equals(pn1) && !"com.tencent.mobileqq".equals(pn2)) {
            return -1;
        }

        String n1 = o1.getAppName();
        String n2 = o2.getAppName();

        // Integer.compare against 0 reduces the collator result to -1, 0 or 1.
        return Integer.compare(collator.compare(n1,n2),0);
    }
}
