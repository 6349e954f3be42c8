/*
 * Sends tagged messages to Android logcat and, through SLF4J backed by logback, to daily rolling
 * files, and writes error reports to plain text files. init must run first: it stores the
 * application context and directories that the report and file methods read, and it replaces the
 * logback configuration. The shared static logLevel and enabled fields decide which outputs each
 * message reaches. Every error2 call also queues a crash report carrying its tag and message.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

import org.slf4j.LoggerFactory;

public class AppLogger {

    private static boolean enabled = true;
    // 2: logcat (while enabled) and file, 1: file only, 0: logcat only
    private static int logLevel = Log.VERBOSE;

    private static String crashDir;
    private static String dirPath;
    private static String logbackConfig;
    private static WeakReference<org.slf4j.Logger> logger;
    private static Context context;
    private static String logDir;

    public static void init(Context context, String logDir, String crashDir, String dirPath, int level) {
        AppLogger.context = context.getApplicationContext();
        AppLogger.logDir = logDir;
        AppLogger.crashDir = crashDir;
        AppLogger.logLevel = level;

        // The separator is needed because the logback pattern puts the date right after
        // ${DIR_PATH}; "/logs" would otherwise give files named "/logsYYYY-MM-DD.txt" beside the
        // directory.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        AppLogger.dirPath = dirPath;

        // One rolling appender writes one UTF-8 file per day, named yyyy-MM-dd.txt under dirPath,
        // and keeps 10 days of history. Each line holds the time, the level's first letter, the
        // thread, the logger name and the message. The root level trace lets every SLF4J level
        // through.
        logbackConfig = "<configuration>\n" +
                "<property name=\"DIR_PATH\" value=\"" + dirPath + "\"/>\n" +
                "<appender name=\"FILES\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">" +
                "<rollingPolicy class=\"ch.qos.logback.core.rolling.TimeBasedRollingPolicy\">\n" +
                "<fileNamePattern>${DIR_PATH}%d{yyyy-MM-dd}.txt</fileNamePattern>\n" +
                "<maxHistory>10</maxHistory>\n</rollingPolicy>\n" +
                "<encoder>\n" +
                "<pattern>%d{yyyy-MM-dd HH:mm:ss.SSS} %.-1level:/ [%thread] %logger{36} - %msg%n</pattern>\n<charset>UTF-8</charset>\n</encoder>\n" +
                "</appender>\n" +
                "<root level=\"trace\"> <appender-ref ref=\"FILES\" /> </root>\n" +
                "</configuration>";

        // The cast succeeds only when logback-classic is the bound SLF4J implementation. reset()
        // drops appenders from an earlier configuration, so calling init again replaces file
        // output rather than duplicating it.
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.reset();
        JoranConfigurator config = new JoranConfigurator();
        config.setContext(lc);
        try {
            // The XML is encoded with the platform default charset. A configuration error is only
            // printed and never reaches the caller.
            config.doConfigure(new ByteArrayInputStream(logbackConfig.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setEnabled(boolean enabled) {
        AppLogger.enabled = enabled;
    }

    /**
     * Each Object form converts with String.valueOf, so null becomes "null", and passes the result
     * to the matching String form, which does the routing.
     */
    public static void trace(String tag, Object msg) {
        trace2(tag, String.valueOf(msg));
    }

    public static void trace2(String tag, String msg) {
        // Logcat gets the message at level 2 while enabled, or at level 0 even when disabled,
        // because && binds tighter than ||. The file logger gets it at level 2 or 1. Any other
        // level writes nothing. Every level method below repeats these tests.
        if (enabled && logLevel == Log.VERBOSE || logLevel == 0)
            Log.v(tag, msg);
        if (logLevel == Log.VERBOSE || logLevel == 1)
            getLogger(tag).trace(msg);
    }

    public static void debug(String tag, Object msg) {
        debug2(tag, String.valueOf(msg));
    }

    public static void debug2(String tag, String msg) {
        if (enabled && logLevel == Log.VERBOSE || logLevel == 0)
            Log.d(tag, msg);
        if (logLevel == Log.VERBOSE || logLevel == 1)
            getLogger(tag).debug(msg);
    }

    public static void info(String tag, Object msg) {
        info2(tag, String.valueOf(msg));
    }

    public static void info2(String tag, String msg) {
        if (enabled && logLevel == Log.VERBOSE || logLevel == 0)
            Log.i(tag, msg);
        if (logLevel == Log.VERBOSE || logLevel == 1)
            getLogger(tag).info(msg);
    }

    public static void warn(String tag, Object msg) {
        warn2(tag, String.valueOf(msg));
    }

    public static void warn2(String tag, String msg) {
        if (enabled && logLevel == Log.VERBOSE || logLevel == 0)
            Log.w(tag, msg);
        if (logLevel == Log.VERBOSE || logLevel == 1)
            getLogger(tag).warn(msg);
    }

    /**
     * Substitutes "null" itself and then hands the throwable to both outputs together with the
     * message.
     */
    public static void warn(String tag, Object msg, Throwable tr) {
        warnWithCause(tag, msg == null ? "null" : msg.toString(), tr);
    }

    public static void warnWithCause(String tag, String msg, Throwable throwable) {
        if (enabled && logLevel == Log.VERBOSE || logLevel == 0)
            Log.w(tag, msg, throwable);
        if (logLevel == Log.VERBOSE || logLevel == 1)
            getLogger(tag).warn(msg, throwable);
    }

    public static void error(String tag, Object msg) {
        error2(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void log(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void i2(String tag, String msg) {
        info2(tag, msg);
    }

    public static void logError(String tag, Object msg) {
        error(tag, msg);
    }

    public static void trace2(String tag, Object msg) {
        trace2(tag, String.valueOf(msg));
    }

    public static void debug2(String tag, Object msg) {
        debug2(tag, String.valueOf(msg));
    }

    public static void info2(String tag, Object msg) {
        info2(tag, String.valueOf(msg));
    }

    public static void warn2(String tag, Object msg) {
        warn2(tag, String.valueOf(msg));
    }

    public static void error2(String tag, Object msg) {
        error2(tag, String.valueOf(msg));
    }

    /**
     * Reuses the cached logger only while it is still reachable and its name equals tag. Otherwise
     * it fetches a logger from LoggerFactory and caches that one, so alternating tags refetch on
     * every switch.
     */
    public static org.slf4j.Logger getLogger(String tag) {
        org.slf4j.Logger l = logger == null ? null : logger.get();
        if (l == null || !l.getName().equals(tag)) {
            l = LoggerFactory.getLogger(tag);
            logger = new WeakReference<>(l);
        }
        return l;
    }

    public static void error2(String tag, String msg) {
        if (enabled && logLevel == Log.VERBOSE || logLevel == 0)
            Log.e(tag, msg);
        if (logLevel == Log.VERBOSE || logLevel == 1)
            getLogger(tag).error(msg);
        // Even without a throwable, each error message goes to CrashReportTask with lines prefixed
        // @LOGCAT_TAG: and @LOGCAT_MESSAGE:.
        reportCrash(null, "@LOGCAT_TAG:" + tag, "@LOGCAT_MESSAGE:" + msg);
    }

    /**
     * True when the directory exists or was just created; callers ignore the result.
     */
    private static boolean ensureDir(String logDir) {
        File dir = new File(logDir);
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Writes msg to crashDir/<timestamp>.txt, replacing any file of that name, and records the
     * timestamp in crash_mark.txt, with CRLF between entries. Timestamps have one-second
     * resolution, so two calls in the same second write the same file.
     */
    public static File writeCrashFile(String msg) {
        ensureDir(crashDir);
        String timestamp = currentTimestamp();

        File errorFile = new File(crashDir, timestamp + ".txt");
        overwriteFile(msg, errorFile);

        File markFile = new File(crashDir, "crash_mark.txt");
        if (!markFile.exists()) overwriteFile(timestamp, markFile);
        else
            appendFile("\r\n" + timestamp, markFile);
        return errorFile;
    }

    public static void reportCrash(final Throwable throwable, final String... extraMsg) {
        new CrashReportTask(throwable, extraMsg).execute();
    }

    /**
     * Appends to the first file in logDir whose name starts with "lst". When there is none, it
     * creates lstlog.txt, and its first entry gets no separator line.
     */
    public static File appendToLog(String msg) {
        ensureDir(logDir);
        File lastFile = getLastFile(new File(logDir));
        File lstFile = null;
        boolean newFile = false;
        if (lastFile != null && lastFile.exists()) lstFile = lastFile;
        else {
            lstFile = new File(logDir, "lstlog.txt");
            try {
                lstFile.createNewFile();
                newFile = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (lstFile != null && lstFile.exists()) {
            // entries appended to an existing file are separated by a line
            if (!newFile) msg = "\r\n----------------------------------\r\n" + msg;
            appendFile(msg, lstFile);
        }
        // The check runs after appending. A file over 102400 bytes is renamed to <millis>.txt, a
        // name the "lst" filter rejects, so the next call starts a fresh lstlog.txt.
        if (lstFile.length() > 100 * 1024)
            lstFile.renameTo(new File(lstFile.getParent(), System.currentTimeMillis() + ".txt"));
        return lstFile;

    }

    public static File saveCrashReport(Throwable throwable, String... extraMsg) {
        return appendToLog(buildCrashReport(throwable, extraMsg));
    }

    /**
     * Replaces the file's contents with msg as UTF-8. Errors are printed and swallowed.
     */
    private static void overwriteFile(String msg, File errorFile) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(errorFile));
            bufferedOutputStream.write(msg.getBytes("utf-8"));
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String buildCrashReport(Throwable throwable, String... extraMsg) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        printWriter.print("@TIME:");
        printWriter.println(System.currentTimeMillis());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                printWriter.print("@ERROR_VERSION:");
                printWriter.println(packageInfo.versionName + "(" + packageInfo.versionCode + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (extraMsg != null) {
            for (int i = 0; i < extraMsg.length; i++) {
                printWriter.println(extraMsg[i]);
            }
        }
        printCauseChain(printWriter, throwable);

        return stringWriter.toString();
    }

    private static String currentTimestamp() {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class. The result
        // holds only digits and hyphens, so it works as a file name.
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis());
    }

    private static File getLastFile(File logDir) {
        File[] files = logDir.listFiles(new LogFileFilter());
        if (files != null && files.length > 0) return files[0];
        return null;
    }

    /**
     * "rw" mode creates a missing file, and seeking to the current length makes the UTF-8 bytes
     * land at the end.
     */
    private static void appendFile(String msg, File errorFile) {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(errorFile, "rw");
            randomAccessFile.seek(errorFile.length());
            randomAccessFile.write(msg.getBytes("utf-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prints the full trace of the throwable and then of each getCause() in turn. Because
     * printStackTrace already lists "Caused by" sections, nested causes appear more than once.
     */
    public static void printCauseChain(PrintWriter writer, Throwable throwable) {
        if (throwable == null) return;
        while (throwable != null) {
            throwable.printStackTrace(writer);
            throwable = throwable.getCause();
        }
    }

    /**
     * Matches lstlog.txt and any other name beginning "lst"; rotated millisecond-named files are
     * excluded.
     */
    public static class LogFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith("lst");
        }
    }
}
