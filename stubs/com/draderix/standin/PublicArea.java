// Stand-in backend (see StandInServer), the app's public service (not part of this project), whose
// replies count as success when code is 1: api/adshome hands out the launch ads seeded in
// StandInState for the project asked, the one after the id the app last showed.
package com.draderix.standin;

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
}
