/*
 * Static logging facade for a push module. Each message goes to a pluggable Logger2 and, when
 * debugEnabled is set, also to Android's Log. init loads the logger class whose name saveLogName
 * stored in shared preferences, falls back to DefaultLogger, and then calls setup. DefaultLogger
 * writes through Mars xlog to files on external storage or in the app's external cache, and
 * deletes older log files for the package. Exceptions thrown by the plugged logger are caught and
 * dropped.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mars.xlog.XLogManager;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zallarix.com.permissionmodule.PermissionRequest;

public class PushLog {
    /**
     * Stays null until init runs. Before that, messages reach Android's Log only when debugEnabled
     * is set.
     */
    private static Logger2 logger;//日志操作

    /**
     * This public flag is read on every call, so changing it takes effect for the next message.
     */
    public static boolean debugEnabled = false; //是否打印日志

    //保存日志操作
    public static void saveLogName(Context context, String logName) {
        // MODE_MULTI_PROCESS lets other processes of the app read the name. apply writes
        // asynchronously, so the value may not be on disk when this returns.
        SharedPreferences sp = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("KEY_LOG_NAME", logName);
        edit.apply();
    }

    private static Logger2 loadLogger(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
        String logName = sp.getString("KEY_LOG_NAME", null);
        // A missing or empty name, or any of the three caught reflection failures, falls through
        // to DefaultLogger, so this method always returns an instance.
        if (!TextUtils.isEmpty(logName)) {
            try {
                Class<?> loggerClass = Class.forName(logName);
                // newInstance needs an accessible no-argument constructor on the named class.
                return (Logger2) loggerClass.newInstance();
            } catch (ClassNotFoundException e) {
                Log.e("test", "get logger fail");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e("test", "get logger fail");
                e.printStackTrace();
            } catch (InstantiationException e) {
                Log.e("test", "get logger fail");
                e.printStackTrace();
            }
        }
        return new PushLog.DefaultLogger();
    }

    //info日志
    public static void info(String info) {
        info("ExamplePushSDK", info);
    }

    public static void warning(String info) {
        warning("ExamplePushSDK", info);
    }

    //级别日志操作
    public static void info(String tag, String info) {
        // Before init, logger is null and only the debugEnabled path can produce output.
        if (logger != null) {
            try {
                logger.info(tag, info);
            } catch (Throwable e) {//ignore

            }
        }
        if (debugEnabled) {
            Log.i(tag, info);
        }
    }

    public static void warning(String tag, String info) {
        if (logger != null) {
            try {
                logger.warn(tag, info);
            } catch (Throwable e) {//ignore

            }
        }
        if (debugEnabled) {
            Log.w(tag, info);
        }
    }


    //初始化
    public static void init(Context context) {//初始化
        logger = loadLogger(context);//加载日志对象
        // loadLogger always returns an instance, so setup runs on every init. A failure in setup
        // is printed and the init message still goes out.
        if (logger != null) {
            try {
                logger.setup(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            info("logTool init, logout: " + debugEnabled + ", logger: " + logger.getClass().getName());
        }
    }

    //debug日志
    public static void debug(String info) {
        debug("ExamplePushSDK", info);
    }

    public static void debug(String tag, String info) {
        if (logger != null) {
            try {
                logger.debug(tag, info);
            } catch (Throwable e) {//ignore

            }
        }
        if (debugEnabled) {
            Log.d(tag, info);
        }

    }

    //error日志
    public static void error(String info) {
        error("ExamplePushSDK", info);
    }

    public static void error(String tag, String info) {
        if (logger != null) {
            try {
                logger.error(tag, info);
            } catch (Throwable e) {//ignore
            }

        }
        if (debugEnabled) {
            Log.e(tag, info);
        }
    }


    //默认日志
    static class DefaultLogger implements Logger2 {

        /**
         * Set once per process when a log folder is available. Later setup calls do nothing, so
         * the first process name and path win.
         */
        private static boolean initialized;

        /**
         * The constructor is private, so only PushLog creates this fallback logger, through
         * loadLogger.
         */
        private DefaultLogger() {
        }

        @Override
        public void setup(Context context) {
            DefaultLogger.initWithProcessName(context);
        }

        @Override
        public void debug(String tag, String content) {
            com.tencent.mars.xlog.Log.d(tag, content);
        }

        @Override
        public void info(String tag, String content) {
            com.tencent.mars.xlog.Log.i(tag, content);

        }

        @Override
        public void warn(String tag, String content) {
            com.tencent.mars.xlog.Log.w(tag, content);
        }

        @Override
        public void error(String tag, String content) {
            com.tencent.mars.xlog.Log.e(tag, content);
        }


        static String getProcessName(Context context) {

            // The method scans running app processes for this pid. It returns "" when the manager
            // is null or no entry matches.
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
            return "";
        }

        static void initWithProcessName(Context context) {
            DefaultLogger.initXLog(context, DefaultLogger.getProcessName(context));
        }

        //日志配置
        static void initXLog(Context context, String processName) {

            if (initialized) {
                return;
            }
            // The flag is set before any work so that repeat calls return early. It is cleared
            // again below when no cache folder exists, so a later call can retry.
            initialized = true;
            // getProcessName never returns null, so processSuffix is always at least "_". For package "pkg"
            // in process "pkg:push" the file prefix is "pushLog_pkg_pkg:push".
            String processSuffix = "";
            if (processName != null) {

                processSuffix = "_" + processName;

            }
            final String packageName = context.getPackageName();
            String path;
            // With write permission, logs go to the zallarix/push/logs folder on external storage.
            // Otherwise they go to push/logs under the app's external cache.
            if (PermissionRequest.allGranted(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                path = Environment.getExternalStorageDirectory().getPath() + File.separator + "zallarix" + File.separator + "push" + File.separator + "logs" + File.separator;
            } else {
                File cacheDir = context.getExternalCacheDir();
                if (cacheDir == null) {
                    initialized = false;
                    return;
                }
                path = cacheDir.getPath() + File.separator + "push" + File.separator + "logs" + File.separator;
            }

            try {
                // A failed xlog setup is ignored, and the cleanup below still runs.
                XLogManager.initXLog(false, path, "pushLog_" + packageName + processSuffix, null);
            } catch (Exception ex) {
                // ignore
            }
            // Only the package name is passed as the prefix, so the cleanup covers log files from
            // every process of this package.
            cleanLogCache(path, packageName);

        }

        // 只保留最新的两个日志文件
        private static void cleanLogCache(String path, String prefix) {
            Log.w("push", "cleanLogCache path =" + path);
            File dir = new File(path);
            List<File> logFiles = new LinkedList<File>();
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                String filename = file.getName();
                // Any file whose name starts with "pushLog_" plus the package name is counted,
                // whatever process suffix it has.
                if (filename.startsWith("pushLog_" + prefix)) {
                    logFiles.add(file);
                    Log.w("push", "add fileName=" + filename);
                }
            }
            // Fewer than two matching files means there is nothing to delete.
            if (logFiles.size() < 2) {
                return;
            }
            Collections.sort(logFiles, new LogFileComparator());

            // The loop deletes everything except the last two files in LogFileComparator's order.
            // For example, with 5 files it deletes indices 0 to 2 and keeps 3 and 4.
            for (int i = 0; i < logFiles.size() - 2; i++) {
                Log.w("push", "delete fileNam=" + logFiles.get(i).getName());
                logFiles.get(i).delete();
            }
        }

    }

}
