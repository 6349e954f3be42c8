// Stand-in for the xlog set-up wrapper PushLog calls (Tencent Mars xlog, not served here):
// initXLog(console, log folder, file prefix, key) only makes the log folder; Log writes to
// android.util.Log.
package com.tencent.mars.xlog;

import java.io.File;

public class XLogManager {

    public static void initXLog(boolean console, String logPath, String namePrefix, String pubKey) {
        if (logPath != null) {
            new File(logPath).mkdirs();
        }
    }
}
