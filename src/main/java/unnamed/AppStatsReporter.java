/*
 * Builds JSON statistics payloads and sends each one through postStats: a version-change record,
 * per-day counters and a success/failure tally. postStats logs the string and posts it with
 * Http.build().appStatis, passing a first-open flag to a StatisticsSubscriber. Every method first
 * passes its arguments to PatchProxy.proxy together with the shared static changeQuickRedirect.
 * When the returned result has isSupported set, the method's own body is skipped, and
 * buildBooleanStats returns the result's value instead. Payload building catches JSONException, so
 * a payload can still be posted with some keys missing.
 */
package unnamed;

import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStatsReporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reportAppVersion() {
        if (!PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 5284, new Class[0], Void.TYPE).isSupported) {
            String appVersion = AppContext.getInstance().getVersionName();
            // The stored value defaults to "" when absent, and that empty value is what marks a
            // first open below.
            String oldAppVersion = ClientState.getString("app_version", "", false);
            // Posts only when the version name is non-null and differs from the stored one. For
            // example, stored "" with current "1.2" gives type 1, stored "1.1" gives type 2, and
            // stored "1.2" sends nothing.
            if (appVersion != null && !appVersion.equals(oldAppVersion)) {
                boolean firstOpen = oldAppVersion.isEmpty();
                int type = firstOpen ? 1 : 2;

                JSONObject stats = new JSONObject();
                try {
                    stats.put("identifier", AppContext.getInstance().getAndroidId());
                    stats.put("version", appVersion);
                    stats.put("channel", AppContext.getInstance().getChannelId());
                    stats.put("type", type);
                    // An empty stats array is sent here, while the other payloads carry one entry.
                    stats.put("stats", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Passes true even for a version change (type 2); no other caller passes true.
                postStats(stats.toString(), true);
            }
        }
    }

    public static void reportDailyCount(int count, int type) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(count), Integer.valueOf(type)}, (Object) null, changeQuickRedirect, true, 5285, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            String date = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd");
            reportCount(date, count, type);
        }
    }

    public static void reportCount(String date, int count, int type) {
        if (!PatchProxy.proxy(new Object[]{date, Integer.valueOf(count), Integer.valueOf(type)}, (Object) null, changeQuickRedirect, true, 5286, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            JSONObject stats = null;

            try {
                stats = new JSONObject();
                // Types 1, 2 and 3 pick the counter key register, gameClick or sendMail; any other
                // type leaves only date in the entry.
                switch (type) {
                    case 1:
                        stats.put("register", count);
                        break;
                    case 2:
                        stats.put("gameClick", count);
                        break;
                    case 3:
                        stats.put("sendMail", count);
                }

                stats.put("date", date);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject postObj = null;

            try {
                postObj = new JSONObject();
                postObj.put("identifier", AppContext.getInstance().getAndroidId());
                postObj.put("version", AppContext.getInstance().getVersionName());
                // The single entry is wrapped in a one-element array under stats.
                postObj.put("stats", (new JSONArray()).put(stats));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            postStats(postObj.toString(), false);
        }
    }

    public static String buildBooleanStats(String field, boolean success, String prefix, String suffix) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{field, new Byte(success ? (byte)1 : (byte)0), prefix, suffix}, (Object) null, changeQuickRedirect, true, 5287, new Class[]{String.class, Boolean.TYPE, String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            JSONObject allStats = new JSONObject();

            try {
                String today = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd");
                allStats.put("date", today);
                JSONObject counts = new JSONObject();
                // The two counts are complementary: success gives {"false":0,"true":1}, and
                // failure gives the reverse.
                counts.put("false", success ? 0 : 1);
                counts.put("true", success ? 1 : 0);
                // part after the last '@'
                int index = field.lastIndexOf('@');
                String domain = index > 0 ? field.substring(index + 1) : "";
                allStats.put(prefix + "_" + suffix + "_" + domain, counts);
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject stat = null;

            try {
                stat = new JSONObject();
                stat.put("identifier", AppContext.getInstance().getAndroidId());
                stat.put("version", AppContext.getInstance().getVersionName());
                stat.put("stats", (new JSONArray()).put(allStats));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String statsJson = stat.toString();
            postStats(statsJson, false);
            // Returns the same string that was posted.
            return statsJson;
        }
    }

    private static void postStats(String stats, boolean isFirstOpen) {
        if (!PatchProxy.proxy(new Object[]{stats, new Byte(isFirstOpen ? (byte) 1 : (byte) 0)}, (Object) null, changeQuickRedirect, true, 5288, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            // Logs the raw JSON under the tag AppStatistics before sending it.
            AppLogger.logDebug("AppStatistics", stats);
            Http.build().appStatis(stats).subscribe(new StatisticsSubscriber(isFirstOpen));
        }
    }
}
