// Stand-in backend (see StandInServer), the app's public service (not part of this project), whose
// replies count as success when code is 1: api/adshome hands out the launch ads seeded in
// StandInState for the project asked, the one after the id the app last showed; api/popups the
// marketing popup after lastId ({} when none is left); getappupdate the update seeded when its
// version is above the app's ({} when none). On the main host: v5/windowjump the home tip
// (actionType 0 when none is set) and v5/2980ad the banner pictures.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class PublicArea implements StandInServer.Area {

    private final StandInState state;

    public PublicArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("api/adshome", this::adsHome);
        endpoints.put("api/popups", this::popups);
        endpoints.put("getappupdate", this::appUpdate);
        endpoints.put("v5/windowjump", this::enterTip);
        endpoints.put("v5/2980ad", this::banners);
    }

    /** Query platform, project, id, passport, count. */
    private Reply adsHome(Call call) {
        String project = call.get("project");
        int lastId = call.getInt("id", 0);
        synchronized (state) {
            JsonObject first = null;
            for (JsonObject ad : state.launchAds) {
                if (project != null && !project.equals(ad.get("project").getAsString())) {
                    continue;
                }
                if (first == null) {
                    first = ad;
                }
                if (ad.get("id").getAsInt() > lastId) {
                    return Envelope.publicOk(ad.deepCopy());
                }
            }
            return first == null ? Envelope.publicFail("no ad for " + project) : Envelope.publicOk(first.deepCopy());
        }
    }

    /** Query platform, project, lastId, passport. */
    private Reply popups(Call call) {
        String project = call.get("project");
        int lastId = call.getInt("lastId", 0);
        synchronized (state) {
            for (JsonObject p : state.popups) {
                if ((project == null || project.equals(p.get("project").getAsString())) && p.get("id").getAsInt() > lastId) {
                    return Envelope.publicOk(p.deepCopy());
                }
            }
        }
        return Envelope.publicOk(new JsonObject());
    }

    /** Query device, project, appver (dotted numbers). */
    private Reply appUpdate(Call call) {
        synchronized (state) {
            if (state.appUpdate != null && newer(state.appUpdate.get("appver").getAsString(), call.get("appver"))) {
                return Envelope.publicOk(state.appUpdate.deepCopy());
            }
        }
        return Envelope.publicOk(new JsonObject());
    }

    /** Whether version a is above b, compared number by number. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply enterTip(Call call) {
        synchronized (state) {
            if (state.enterTip != null) {
                return Envelope.ok(state.enterTip.deepCopy());
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("actionType", 0);
        return Envelope.ok(none);
    }

    /** Query token. */
    private Reply banners(Call call) {
        if (state.accountByToken(call.get("token")) == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonArray list = new JsonArray();
        synchronized (state) {
            for (JsonObject b : state.banners) {
                list.add(b.deepCopy());
            }
        }
        return Envelope.ok(list);
    }
}
