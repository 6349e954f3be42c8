package unnamed;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

/**
 * Device identity and per-process state of the push SDK.
 */
public class DeviceIdHelper {

    /**
     * Services of this package, loaded once by PushServiceInvoker.
     */
    public static List<String> serviceNames = null;

    /**
     * Package that answered the last SERVICE_START_SIGNAL (DY_PACKAGE).
     */
    public static String dyPackage = null;

    private static String deviceId = null;

    /**
     * A hardware id built from the build properties, the same for every app on the device; sent in
     * the MQTT user name.
     */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                    + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.SERIAL;
            deviceId = UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
        }
        return deviceId;
    }
}
