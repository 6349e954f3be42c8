/*
 * One shared Gson with a byte-array adapter turns UTF-8 bytes into an instance of the given class;
 * any parse failure is logged through PushLog and gives null.
 */
package unnamed;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Parses the JSON bodies of push messages. Binary fields (the encrypted payload) travel as Base64
 * strings, like the iv next to them.
 */
public class JsonParser {

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(byte[].class, new TypeAdapter<byte[]>() {
                @Override
                public void write(JsonWriter out, byte[] value) throws IOException {
                    // Null is written as JSON null, and NO_WRAP keeps the Base64 text on one line.
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(Base64.encodeToString(value, Base64.NO_WRAP));
                    }
                }

                @Override
                public byte[] read(JsonReader in) throws IOException {
                    JsonToken token = in.peek();
                    if (token == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // A JSON number array is accepted too; ByteArrayOutputStream.write keeps only
                    // the low eight bits, so 255 and -1 both give the byte 0xFF.
                    if (token == JsonToken.BEGIN_ARRAY) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        in.beginArray();
                        while (in.hasNext()) {
                            bytes.write(in.nextInt());
                        }
                        in.endArray();
                        return bytes.toByteArray();
                    }
                    // DEFAULT decoding tolerates line breaks; malformed Base64 throws
                    // IllegalArgumentException, which parse catches.
                    return Base64.decode(in.nextString(), Base64.DEFAULT);
                }
            })
            .create();

    /**
     * Returns null when the bytes are not the JSON of the class.
     */
    public static <T> T parse(byte[] data, Class<T> clazz) {
        // A null array gives null without logging.
        if (data == null) {
            return null;
        }
        try {
            // Gson reports syntax and wrong-token errors as JsonSyntaxException, a
            // JsonParseException.
            return gson.fromJson(new String(data, Charset.forName("UTF-8")), clazz);
        } catch (JsonParseException e) {
            PushLog.warning("JsonParser, parse " + clazz.getSimpleName() + " failed: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            // This also catches NumberFormatException, a subclass, from a non-integer array
            // element.
            PushLog.warning("JsonParser, parse " + clazz.getSimpleName() + " failed: " + e.getMessage());
        }
        return null;
    }
}
