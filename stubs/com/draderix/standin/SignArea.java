// Stand-in backend (see StandInServer), sign-in and points area of the app's own API (not part of
// this project): v3/user/sign signs the account in once a week (weeks start on Monday, as the
// sign-in screen counts them) and adds points, more with the mail reminder on; v3/user/getsignlist,
// getmonthsigns, gethistoryintegral, getintegral and issignuplimited read the sign-ins and the
// points balance StandInState keeps per account (GameArea spends the same balance). JSON keys of
// module/signin/model/* and module/exchange/model/Integral.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class SignArea implements StandInServer.Area {

    /** Codes of a sign-in taken (the screen takes both as success): without and with the reminder. */
    public static final int CODE_SIGNED = 250;
    public static final int CODE_SIGNED_PUSH = 251;
    /** Code of a second sign-in in the same week. */
    public static final int CODE_SIGNED_THIS_WEEK = 252;
    /** Points a sign-in gives, and the bonus with the mail reminder on. */
    public static final int SIGN_POINTS = 10;
    public static final int PUSH_BONUS = 5;
    /** Points per class of Integral: classid counts whole steps from 1, upgrade the points missing. */
    public static final int CLASS_STEP = 1000;
    /** History type of the points a sign-in gives. */
    static final String TYPE_SIGN = "sign";

    private final StandInState state;

    public SignArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v3/user/sign", this::sign);
        endpoints.put("v3/user/getsignlist", this::signList);
        endpoints.put("v3/user/getmonthsigns", this::monthSigns);
        endpoints.put("v3/user/gethistoryintegral", this::history);
        endpoints.put("v3/user/getintegral", this::integral);
        endpoints.put("v3/user/issignuplimited", this::limited);
    }

    /** Fields token, enabledPush; the message is the points given. */
    private Reply sign(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        boolean push = "true".equals(call.get("enabledPush"));
        synchronized (state) {
            if (signedThisWeek(a)) {
                return Envelope.fail(CODE_SIGNED_THIS_WEEK, "signed in this week already");
            }
            JsonObject s = new JsonObject();
            s.addProperty("signTime", String.valueOf(System.currentTimeMillis()));
            s.addProperty("enabledPush", push ? "1" : "0");
            a.signs.add(s);
            int points = SIGN_POINTS + (push ? PUSH_BONUS : 0);
            state.addPoints(a.account, points, TYPE_SIGN);
            return Envelope.ok(push ? CODE_SIGNED_PUSH : CODE_SIGNED, new JsonPrimitive(String.valueOf(points)));
        }
    }

    /** Fields token, dt (empty: all, or a month yyyy-MM); message {"list": signs oldest first}. */
    private Reply signList(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonArray list = new JsonArray();
        synchronized (state) {
            for (JsonObject s : a.signs) {
                if (inMonth(s.get("signTime").getAsString(), call.get("dt"))) {
                    list.add(s.deepCopy());
                }
            }
        }
        JsonObject message = new JsonObject();
        message.add("list", list);
        return Envelope.ok(message);
    }

    /** {counts: sign-ins this month, points: points they gave}. */
    private Reply monthSigns(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String month = month(System.currentTimeMillis());
        int counts = 0;
        int points = 0;
        synchronized (state) {
            for (JsonObject s : a.signs) {
                if (inMonth(s.get("signTime").getAsString(), month)) {
                    counts++;
                }
            }
            for (JsonObject h : a.pointHistory) {
                if (TYPE_SIGN.equals(h.get("type").getAsString()) && inMonth(h.get("time").getAsString(), month)) {
                    points += h.get("value").getAsInt();
                }
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("counts", counts);
        message.addProperty("points", points);
        return Envelope.ok(message);
    }

    /** Fields token, dt (empty: all, or a month yyyy-MM); the points entries, newest first. */
    private Reply history(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonArray list = new JsonArray();
        synchronized (state) {
            for (int i = a.pointHistory.size() - 1; i >= 0; i--) {
                JsonObject h = a.pointHistory.get(i);
                if (inMonth(h.get("time").getAsString(), call.get("dt"))) {
                    list.add(h.deepCopy());
                }
            }
        }
        return Envelope.ok(list);
    }

    /** {classid, totalap: the balance, upgrade: points to the next class}. */
    private Reply integral(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonObject message = new JsonObject();
        synchronized (state) {
            int total = Math.max(0, a.points);
            message.addProperty("classid", total / CLASS_STEP + 1);
            message.addProperty("totalap", a.points);
            message.addProperty("upgrade", CLASS_STEP - total % CLASS_STEP);
        }
        return Envelope.ok(message);
    }

    /** {"limited": true once the account signed in this week}. */
    private Reply limited(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonObject message = new JsonObject();
        synchronized (state) {
            message.addProperty("limited", signedThisWeek(a));
        }
        return Envelope.ok(message);
    }

    private static boolean signedThisWeek(StandInState.Account a) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (JsonObject s : a.signs) {
            if (Long.parseLong(s.get("signTime").getAsString()) >= c.getTimeInMillis()) {
                return true;
            }
        }
        return false;
    }

    private static boolean inMonth(String millis, String month) {
        return month == null || month.isEmpty() || month.equals(month(Long.parseLong(millis)));
    }

    private static String month(long millis) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(millis));
    }
}
