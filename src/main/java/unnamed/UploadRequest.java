/*
 * Call create first, then the setters and addItems, and only then addExtra, which changes nothing
 * for an item not yet added; submit reads all of these fields. During submit, UploadDataUtil picks
 * the files for each item, and each chosen file is read whole into memory, gzipped when compress
 * is on, and added as a part. After a successful response, a SharedPreferences file records each
 * completed file's path together with its lastModified.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.draderix.view.api.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One upload of log files to the app's server (POST sendlog, as IRequest.sendLog: the fields in
 * the query, the files as multipart parts named by their item). Items name the paths to send;
 * extras set an item's file name pattern and size limit (see UploadDataUtil). submit sends on the
 * calling thread; a completed file that was sent is not sent again until it changes.
 */
public class UploadRequest {

    /**
     * Name of the SharedPreferences file that maps an absolute path to its lastModified value at
     * the last successful send.
     */
    private static final String PREFS = "upload_log_sent";

    private final String appId;
    private final IndexedMap<String, ConfigItem> items = new IndexedMap<String, ConfigItem>();
    private boolean silent = true;
    private boolean compress = true;
    private String user = "";
    private String version = "";

    private UploadRequest(String appId) {
        this.appId = appId;
    }

    public static UploadRequest create(String appId) {
        return new UploadRequest(appId);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setUserInfo(String user, String version) {
        // Nulls become empty strings, so the user and version query parameters always carry a
        // string value.
        this.user = user == null ? "" : user;
        this.version = version == null ? "" : version;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public UploadRequest addItems(String name, int count, String[] paths) {
        ConfigItem item = new ConfigItem(name);
        item.setCount(count);
        item.setChoices(paths);
        items.put(name, item);
        return this;
    }

    public void addExtra(String name, String hint, int selected) {
        ConfigItem item = items.get(name);
        if (item != null) {
            item.setHint(hint);
            item.setSelected(selected);
        }
    }

    /**
     * Sends the files the items choose; returns whether the server took them (nothing to send
     * counts as done).
     */
    public boolean submit() {
        SharedPreferences sent = Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        IndexedMap<String, List<UploadFile>> files = UploadDataUtil.getRealUploadDataMap(items, new UploadCallback() {
            @Override
            public void onCheckFailed(int failureType, String configName, String filePath) {
                UploadLog.info("UploadRequest check failed, type=" + failureType + ", item=" + configName + ", path=" + filePath);
            }
        });
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<UploadFile> parts = new ArrayList<UploadFile>();
        try {
            for (int i = 0; i < files.size(); i++) {
                for (UploadFile file : files.valueAt(i)) {
                    // A file is skipped only when it is completed and its lastModified equals the
                    // recorded value. The default of -1 means an unrecorded file fails the match
                    // and is sent, and a file that is not completed is sent on every submit.
                    if (file.isCompleted() && sent.getLong(file.getAbsolutePath(), -1) == file.lastModified()) {
                        continue;
                    }
                    byte[] data = read(file);
                    // The .gz suffix only names the part; read has already done the gzip.
                    String fileName = compress ? file.getName() + ".gz" : file.getName();
                    body.addFormDataPart(files.keyAt(i), fileName,
                            RequestBody.create(MediaType.parse("application/octet-stream"), data));
                    parts.add(file);
                }
            }
            // Reached when every file was skipped or none was chosen; it returns true without
            // touching the network.
            if (parts.isEmpty()) {
                UploadLog.info("UploadRequest nothing to upload");
                return true;
            }
            // If the base cannot be parsed, HttpUrl.parse returns null and the resulting
            // NullPointerException lands in the catch below, which returns false.
            HttpUrl url = HttpUrl.parse(Constant.HOST.URL_BASE + "sendlog").newBuilder()
                    .addQueryParameter("appid", appId)
                    .addQueryParameter("user", user)
                    .addQueryParameter("version", version)
                    .addQueryParameter("silent", String.valueOf(silent))
                    .addQueryParameter("compress", String.valueOf(compress))
                    .build();
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).build();
            // execute blocks the calling thread, for up to 30 s to connect and 60 s per read, so
            // submit must not run on the main thread.
            Response response = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
            boolean ok = response.isSuccessful();
            response.close();
            UploadLog.info("UploadRequest " + parts.size() + " file(s), response " + response.code());
            // Completed files are recorded only after a 2xx response. A failure records nothing,
            // so the same files are sent again next time; apply writes asynchronously.
            if (ok) {
                SharedPreferences.Editor editor = sent.edit();
                for (UploadFile file : parts) {
                    if (file.isCompleted()) {
                        editor.putLong(file.getAbsolutePath(), file.lastModified());
                    }
                }
                editor.apply();
            }
            return ok;
        } catch (Exception e) {
            UploadLog.error("UploadRequest failed: " + e);
            return false;
        }
    }

    private byte[] read(File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            // With compress on, the bytes pass through a GZIPOutputStream into the buffer. Closing
            // it writes the gzip trailer, which is why close must come before toByteArray. A 1 MB
            // log therefore sits in memory as its gzipped bytes until the request is built.
            java.io.OutputStream out = compress ? new GZIPOutputStream(bytes) : bytes;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
