/*
 * Turns the paths listed in a ConfigItem into UploadFile entries. An existing directory is opened
 * one level deep to its regular files. Each file must pass three checks in order: a name pattern
 * from the hint, a time range from the label, and a size limit from selected. Each rejection goes
 * to the optional UploadCallback with a number code, as do missing paths and items that produce no
 * files. buildUploadFile marks files dated within the current day as not completed, and
 * getRealUploadDataMap repeats all of this for each entry of an IndexedMap.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UploadDataUtil {

    /**
     * 获取真实的上传数据，确保数据不为空且符合上传规则
     */
    public static List<UploadFile> getRealUploadData(ConfigItem configItem, UploadCallback callback) {

        List<UploadFile> uploadFiles = new LinkedList<UploadFile>();

        // getChoices must not be null; each entry is taken as a file or directory path.
        for (String path : configItem.getChoices()) {
            File file = new File(path);
            // An empty path, or one that does not exist, is reported with code 7 and skipped.
            if (TextUtils.isEmpty(path) || !file.exists()) {

                reportCheckFailure(callback, 7, configItem.getName(), path);
                continue;
            }

            UploadLog.log("CheckUploadDataUtil getRealUploadData isdir=" + file.isDirectory() + ",isExist=" + file.exists());
            //检查目录有文件且 且符合上传规则
            if (file.isDirectory()) {
                if (!file.exists()) {
                    continue;
                }

                // Only direct children are scanned: the isFile test skips subdirectories, and a
                // null listFiles result, from an I/O error, adds nothing.
                File[] children = file.listFiles();
                if (children != null && children.length != 0) {
                    for (File child : children) {
                        // Each child that fails a check is reported on its own from within
                        // isFileUploadable.
                        if (child.isFile() && isFileUploadable(configItem, child, callback)) {
                            uploadFiles.add(buildUploadFile(configItem, child));
                        }
                    }
                }
            }
            //检查文件且 符合上传规则
            else if (file.isFile() && isFileUploadable(configItem, file, callback)) {
                uploadFiles.add(buildUploadFile(configItem, file));
            }
        }
        if (uploadFiles.size() == 0) {

            // Code 8 is sent once per item when nothing qualified, even if each path was already
            // reported with its own code; the empty list is still returned, not null.
            reportCheckFailure(callback, 8, configItem.getName(), Arrays.toString(configItem.getChoices()));
        }

        return uploadFiles;
    }

    private static boolean isInUploadTimeRange(ConfigItem configItem, File file) {
        // With no label, the file's time is not restricted.
        if (TextUtils.isEmpty(configItem.getLabel())) {
            return true;
        }

        if ("file_generate_time".equals(configItem.getLabel())) {
            // lastModified is in milliseconds, so dividing by 1000 gives seconds for the
            // comparison; 5000 ms becomes 5.
            int time = (int) (file.lastModified() / 1000);
            UploadLog.log("time=" + time + ",getUploadStartTime=" + configItem.getMinValue() + ",time=" + configItem.getMaxValue());
            // Both bounds are inclusive.
            if (time >= configItem.getMinValue() && time <= configItem.getMaxValue()) {
                return true;
            }
        } else {
            // 标签作为正则，从文件名的前三个分组解析年、月、日
            Pattern pattern = Pattern.compile(configItem.getLabel());
            Matcher match = pattern.matcher(file.getName());
            if (match.matches()) {
                // The label must have at least three groups holding numbers; a group that is not a
                // number makes Integer.valueOf throw NumberFormatException, and nothing here
                // catches it.
                int year = Integer.valueOf(match.group(1));
                // The month is lowered by one and kept from going below 0, so "03" becomes 2 and
                // "00" stays 0.
                int month = Integer.valueOf(match.group(2)) - 1;
                month = month < 0 ? 0 : month;
                int day = Integer.valueOf(match.group(3));
                // Hours, minutes and seconds are passed as zero, so only the date in the name
                // affects the comparison.
                int time = TimeUtil.toSeconds(new int[]{year, month, day, 0, 0, 0});
                if (time >= configItem.getMinValue() && time <= configItem.getMaxValue()) {
                    return true;
                }
            }
        }

        // Reached when the modification time or the parsed date is outside the bounds, or when the
        // name does not match the label.
        return false;
    }

    private static boolean matchesFileNamePattern(ConfigItem configItem, File file) {
        // With no hint, any file name is accepted.
        if (TextUtils.isEmpty(configItem.getHint())) {
            return true;
        }

        try {
            Pattern pattern = Pattern.compile(configItem.getHint());
            Matcher match = pattern.matcher(file.getName());
            // matches() requires the whole file name, not just part of it, to fit the hint.
            return match.matches();
        } catch (PatternSyntaxException e) {
            // An invalid hint pattern rejects every file instead of throwing, so each one is
            // reported with code 5.
            e.printStackTrace();
        }

        return false;
    }

    private static boolean isFileSizeAllowed(ConfigItem configItem, File file) {
        // selected is a limit in bytes and -1 means no limit; with 1024, a file of 1025 bytes is
        // rejected and one of exactly 1024 bytes is kept.
        if (configItem.getSelected() != -1 && file.length() > configItem.getSelected()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取真实的上传数据map,确保数据不为空且符合上传规则
     */
    public static IndexedMap<String, List<UploadFile>> getRealUploadDataMap(IndexedMap<String, ConfigItem> fileItems, UploadCallback callback) {
        IndexedMap<String, List<UploadFile>> filesByItem = new IndexedMap<String, List<UploadFile>>();

        // Each key gets its own list, which may be empty, and failures from every item go to the
        // same callback.
        for (int i = 0; i < fileItems.size(); i++) {
            List<UploadFile> uploadFiles = getRealUploadData(fileItems.valueAt(i), callback);
            filesByItem.put(fileItems.keyAt(i), uploadFiles);
        }
        return filesByItem;
    }

    private static UploadFile buildUploadFile(ConfigItem configItem, File file) {
        UploadFile uploadFile = new UploadFile(configItem.getCount(), file.getAbsolutePath());
        // Only items with isEnabled get the same-day check; other files keep the completed state
        // the UploadFile constructor gives them.
        if (configItem.isEnabled()) {
            long currentTime = System.currentTimeMillis() / 1000;
            int currentDay = TimeUtil.getDayStart((int) currentTime);
            // The window runs from the day start to that time plus 86400 seconds, with both ends
            // inclusive, so a time exactly at the next day's start also counts.
            int currentEndDay = currentDay + 24 * 60 * 60;
            int logTime;
            // Chooses the time source the same way as isInUploadTimeRange: an empty label or
            // file_generate_time means the modification time, and any other label is passed with
            // the file name to TimeUtil.parseFileTime.
            if (TextUtils.isEmpty(configItem.getLabel()) || "file_generate_time".equals(configItem.getLabel())) {
                logTime = (int) (file.lastModified() / 1000);
            } else {
                logTime = TimeUtil.parseFileTime(file.getName(), configItem.getLabel());
            }
            if (logTime >= currentDay && logTime <= currentEndDay) {
                UploadLog.log("CheckUploadDataUtil getUploadFile logTime=" + logTime + ",currentDay=" + currentDay
                        + ",currentEndDay=" + currentEndDay);
                uploadFile.setCompleted(false);
            }
        }

        return uploadFile;
    }

    private static boolean isFileUploadable(ConfigItem configItem, File file, UploadCallback callback) {

        // The first check that fails sets the code (5 for the name, 6 for the time, 4 for the
        // size), so a file failing several checks is reported once.
        if (!matchesFileNamePattern(configItem, file)) {
            reportCheckFailure(callback, 5, configItem.getName(), file.getPath());
            return false;
        }

        // 检查文件是否在上传时间范围内
        if (!isInUploadTimeRange(configItem, file)) {
            reportCheckFailure(callback, 6, configItem.getName(), file.getPath());
            return false;
        }

        // 检查文件大小是否可以上传
        if (!isFileSizeAllowed(configItem, file)) {
            reportCheckFailure(callback, 4, configItem.getName(), file.getPath());
            return false;
        }

        return true;

    }

    private static void reportCheckFailure(UploadCallback callback, int failureType, String configName, String filePath) {

        // The callback is optional; when it is null the checks still run but failures are not
        // reported.
        if (callback != null) {
            callback.onCheckFailed(failureType, configName, filePath);
        }

    }
}
