// Stand-in for the sign-in service's token and user-info endpoints that api/gmail/GmailService
// calls under GmailApi.HOST (-Dgmail.host pointed at this server); not part of this project and
// not a rebuild of the sign-in: just enough for the code to run. oauth2/v4/token trades an
// approval code (StandInState.addGmailUser) or a refresh token for an access token;
// oauth2/v3/userinfo gives the name and email of the user an access token ("Bearer ...") names.
// Errors answer HTTP 400 / 401 with {"error": ...}, as such services do.
package com.draderix.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class GmailArea implements StandInServer.Area {

    /** Lifetime the token answer states, in seconds. */
    static final int EXPIRES_IN = 3600;

    private final StandInState state;

    public GmailArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("oauth2/v4/token", this::token);
        endpoints.put("oauth2/v3/userinfo", this::userInfo);
    }

    /**
     * grant_type authorization_code (code, client_id, redirect_uri): a code is good once and gives
     * an access and a refresh token; grant_type refresh_token (refresh_token, client_id): a new
     * access token for the same user.
     */
    private Reply token(Call call) {
        String grant = call.get("grant_type");
        synchronized (state) {
            JsonObject user;
            String refresh = null;
            if ("authorization_code".equals(grant)) {
                user = state.gmailCodes.remove(call.get("code") == null ? "" : call.get("code"));
                if (user != null) {
                    refresh = "1/" + UUID.randomUUID().toString().replace("-", "");
                    state.gmailRefresh.put(refresh, user);
                }
            } else if ("refresh_token".equals(grant)) {
                user = state.gmailRefresh.get(call.get("refresh_token") == null ? "" : call.get("refresh_token"));
            } else {
                return error(400, "unsupported_grant_type");
            }
            if (user == null || call.get("client_id") == null || call.get("client_id").isEmpty()) {
                return error(400, "invalid_grant");
            }
            String access = "ya." + UUID.randomUUID().toString().replace("-", "");
            state.gmailAccess.put(access, user);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", access);
            o.addProperty("expires_in", EXPIRES_IN);
            o.addProperty("token_type", "Bearer");
            if (refresh != null) {
                o.addProperty("refresh_token", refresh);
            }
            return Reply.json(o.toString());
        }
    }

    /** Header Authorization: Bearer ACCESS; {sub, name, email, email_verified}. */
    private Reply userInfo(Call call) {
        String auth = call.headers.get("authorization");
        String access = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        synchronized (state) {
            JsonObject user = state.gmailAccess.get(access);
            if (user == null) {
                return error(401, "invalid_token");
            }
            JsonObject o = new JsonObject();
            o.addProperty("sub", Integer.toHexString(user.get("email").getAsString().hashCode()));
            o.addProperty("name", user.get("name").getAsString());
            o.addProperty("email", user.get("email").getAsString());
            o.addProperty("email_verified", true);
            return Reply.json(o.toString());
        }
    }

    private static Reply error(int status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return new Reply(status, "application/json; charset=utf-8", o.toString());
    }
}
