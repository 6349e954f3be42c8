/*
 * Sends one multipart/form-data POST with text fields and files over HttpURLConnection, and
 * reports failure only by throwing IOException. The body is written by hand. Text parts are
 * gathered in a StringBuilder and sent first, each existing file is then streamed as its own part,
 * and the closing boundary comes last. Success means the server answered status 200; the response
 * body is never read.
 */
package com.draderix.view.api;

import unnamed.AppLogger;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 主要用于提交表单形式的post请求
 */
public class HttpUtil {
    private static final String LOG_TAG = "HttpUtil";

    /**
     * 通过拼接的方式构造请求内容，实现参数传输以及文件传输
     *
     * @param url    目标地址
     * @param params 提交给服务器的post参数
     * @param files  要上传的文件列表
     * @throws IOException 上传失败（网络、超时、读文件出错或服务器未答 200）
     */
    public static void uploadFile(String url, Map<String, String> params, List<UploadFile> files) throws IOException {
        android.util.Log.i(LOG_TAG, "uploadFile url==" + url);
        android.util.Log.i(LOG_TAG, "uploadFile parame==" + params);
        // A fresh random boundary on each call keeps part separators from colliding with field or
        // file content. The same value must appear in the Content-Type header and in every part
        // delimiter.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        java.net.HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            URL xurl = new URL(url);
            conn = (java.net.HttpURLConnection) xurl.openConnection();
            // Both timeouts are 100 seconds (100 * 1000 ms).
            conn.setReadTimeout(100 * 1000);
            conn.setConnectTimeout(100 * 1000);
            conn.setDoInput(true);  // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false);  // 不允许使用缓存
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Charset", "utf-8");  // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            StringBuilder sb = new StringBuilder();

            //添加post参数
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END);
                sb.append(entry.getValue() + LINE_END);
            }
            // Opening the output stream connects and sends the headers, so every
            // setRequestProperty call must come before this line.
            os = new DataOutputStream(conn.getOutputStream());
            //提交到输出流
            os.write(LINE_END.getBytes());
            os.write(sb.toString().getBytes());

            int fileCount = 0;
            // A null file list is treated as empty, so only the text fields are sent.
            for (UploadFile file : files != null ? files : new ArrayList<UploadFile>()) {
                // A missing file is logged and skipped rather than failing the upload, and the
                // rest are still sent. fileCount counts only the files actually written.
                if (!file.exists()) {
                    android.util.Log.e(LOG_TAG, "uploadFile 文件" + file.getAbsolutePath() + "不存在");
                    continue;
                }
                android.util.Log.i(LOG_TAG, "uploadFile file==" + file.getAbsolutePath());
                StringBuffer filePartHeader = new StringBuffer();
                filePartHeader.append(PREFIX);
                filePartHeader.append(BOUNDARY);
                filePartHeader.append(LINE_END);
			/*
			 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
			 * filename是文件的名字，包含后缀名的 比如:abc.png
			 */
                filePartHeader.append("Content-Disposition: form-data; name=\"" + file.getFormName() + "\"; filename=\""
                        + file.getFileName() + "\"" + LINE_END);
                filePartHeader.append("Content-Type: application/octet-stream" + LINE_END);
                filePartHeader.append(LINE_END);
                os.write(filePartHeader.toString().getBytes());

                // File bytes are copied in 1024-byte chunks. The finally block closes the file
                // even if a write to the connection throws.
                InputStream is = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    is.close();
                }
                // This CRLF ends the part's data so that the next delimiter starts on its own
                // line.
                os.write(LINE_END.getBytes());  // 此处有换行
                fileCount++;
            }

            // The closing delimiter is the boundary with a trailing "--", which tells the server
            // no more parts follow.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();  // 数据结束标志
            os.write(end_data);
            os.flush();
            os.close();
            //得到响应码
            AppLogger.info("upload", "before get response code");
            // getResponseCode blocks until the server answers or the 100-second read timeout
            // fires.
            int responseCode = conn.getResponseCode();
            AppLogger.info("upload", "after get response code= " + responseCode);
            // Only 200 counts as success, and its input stream is opened and closed at once
            // without reading. Any other code becomes an IOException that carries the code.
            if (responseCode == 200) {
                String result = "";
                conn.getInputStream().close();
                android.util.Log.i(LOG_TAG, "ResponseCode==" + responseCode);
                android.util.Log.i(LOG_TAG, "ResponseMSG==" + result);
            } else {
                android.util.Log.i(LOG_TAG, "ResponseCode==" + "");
                throw new IOException("ResponseCode==" + responseCode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing here covers the failure paths; on success the stream was already closed
            // above. disconnect releases the connection whichever way the method ends.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


}
