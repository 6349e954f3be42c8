/*
 * Loads the key-value pairs of build.prop in the Android system root directory into a Properties
 * table when constructed, and answers lookups from that table. Open and read failures are
 * swallowed and leave the table empty, so getProperty then returns the caller's default.
 * getInstance builds a new reader, and re-reads the file, on every call.
 */
package com.zallarix.pushservice.sdk.global;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildPropReader {
    private final Properties props = new Properties();

    private BuildPropReader() throws IOException {
        FileInputStream stream = null;
        File file = new File(Environment.getRootDirectory(), "build.prop");
        try {
            stream = new FileInputStream(file);
            props.load(stream);
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public String getProperty(String key, String def) {
        return props.getProperty(key, def);
    }

    public static BuildPropReader getInstance() throws IOException {
        return new BuildPropReader();
    }
}
