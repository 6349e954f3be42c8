package unnamed;

/**
 * Told why a configured upload path gave no file: 4 too large, 5 name does not match, 6 out of
 * the time range, 7 missing, 8 nothing left to upload (see UploadDataUtil).
 */
public interface UploadCallback {

    void onCheckFailed(int failureType, String configName, String filePath);
}
