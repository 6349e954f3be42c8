// Stand-in backend (see StandInServer), game market area of the app's own API (not part of this
// project): v3/game/getgameslist, getgameservers and getintegrallist list the games, servers and
// items seeded in StandInState (addGame, addGameServer, addGoods); getuseraddresses,
// moduseraddress and deluseraddress keep the account's role book; checkexchengelimit and
// submitintegral exchange points for an item on a server with a role, and the account's balance
// (the one SignArea adds to) drops by the item's price times the amount. JSON keys of
// model/dao/Game and module/exchange/model/*.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class GameArea implements StandInServer.Area {

    /** Code of an exchange the balance does not cover. */
    public static final int CODE_POINTS_SHORT = 2;
    /** moduseraddress actions: 0 adds a role, 1 changes one (or makes it the default). */
    static final int ACTION_ADD = 0;
    static final int ACTION_CHANGE = 1;
    /** History type of the points an exchange spends. */
    static final String TYPE_EXCHANGE = "exchange";

    private final StandInState state;

    public GameArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v3/game/getgameslist", this::games);
        endpoints.put("v3/game/getgameservers", this::servers);
        endpoints.put("v3/game/getintegrallist", this::goods);
        endpoints.put("v3/game/getuseraddresses", this::roles);
        endpoints.put("v3/game/moduseraddress", this::saveRole);
        endpoints.put("v3/game/deluseraddress", this::deleteRole);
        endpoints.put("v3/game/checkexchengelimit", this::checkLimit);
        endpoints.put("v3/game/submitintegral", this::exchange);
    }

    private Reply games(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonArray list = new JsonArray();
        synchronized (state) {
            for (JsonObject g : state.games) {
                list.add(g.deepCopy());
            }
        }
        return Envelope.ok(list);
    }

    /** Field gamename; message {"list": servers}. */
    private Reply servers(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            return Envelope.ok(listMessage(page(state.gameServers.get(call.get("gamename")), 1, Integer.MAX_VALUE)));
        }
    }

    /** Fields flag, gamename, pageIndex (from 1; 0 is the first page too), pageSize; message {"list": items}. */
    private Reply goods(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            return Envelope.ok(listMessage(page(state.goods.get(call.get("gamename")),
                    call.getInt("pageIndex", 1), call.getInt("pageSize", 25))));
        }
    }

    /** Fields game, pageIndex, pageSize; the account's roles in that game. */
    private Reply roles(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String game = call.get("game");
        synchronized (state) {
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject r : state.roles.values()) {
                if (a.userid.equals(r.get("owner").getAsString()) && (game == null || game.equals(r.get("game").getAsString()))) {
                    mine.add(r);
                }
            }
            JsonArray list = page(mine, call.getInt("pageIndex", 0), call.getInt("pageSize", 25));
            for (int i = 0; i < list.size(); i++) {
                list.get(i).getAsJsonObject().remove("owner");
            }
            return Envelope.ok(list);
        }
    }

    /**
     * Fields gaid, game, serverId, serverName, roleId, isDefault, action (0 add, 1 change). A
     * default role makes the account's other roles in that game not default. Message: the gaid.
     */
    private Reply saveRole(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        int action = call.getInt("action", -1);
        synchronized (state) {
            JsonObject r;
            if (action == ACTION_ADD) {
                int gaid = Integer.parseInt(state.nextId(""));
                r = new JsonObject();
                r.addProperty("gaid", gaid);
                r.addProperty("owner", a.userid);
                state.roles.put(gaid, r);
            } else if (action == ACTION_CHANGE) {
                r = state.roles.get(call.getInt("gaid", -1));
                if (r == null || !a.userid.equals(r.get("owner").getAsString())) {
                    return Envelope.fail(AccountArea.CODE_REFUSED, "no such role");
                }
            } else {
                return Envelope.fail(AccountArea.CODE_REFUSED, "unknown action " + action);
            }
            if (call.get("game") != null) {
                r.addProperty("game", call.get("game"));
            }
            if (call.get("serverName") != null) {
                r.addProperty("serverId", call.getInt("serverId", 0));
                r.addProperty("serverName", call.get("serverName"));
            }
            if (call.getInt("roleId", 0) != 0) {
                r.addProperty("roleId", call.getInt("roleId", 0));
            }
            int isDefault = call.getInt("isDefault", 0);
            if (isDefault == 1) {
                for (JsonObject other : state.roles.values()) {
                    if (a.userid.equals(other.get("owner").getAsString()) && other.has("game")
                            && other.get("game").getAsString().equals(r.get("game").getAsString())) {
                        other.addProperty("isDefault", 0);
                    }
                }
            }
            r.addProperty("isDefault", isDefault);
            return Envelope.ok(r.get("gaid").getAsString());
        }
    }

    private Reply deleteRole(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            int gaid = call.getInt("gaid", -1);
            JsonObject r = state.roles.get(gaid);
            if (r == null || !a.userid.equals(r.get("owner").getAsString())) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such role");
            }
            state.roles.remove(gaid);
            return Envelope.ok(String.valueOf(gaid));
        }
    }

    /** Field points: refused when the balance is lower; the message is the balance. */
    private Reply checkLimit(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        long points = Long.parseLong(call.get("points") == null ? "0" : call.get("points").trim());
        synchronized (state) {
            if (points > a.points) {
                return Envelope.fail(CODE_POINTS_SHORT, "points not enough: " + a.points);
            }
            return Envelope.ok(String.valueOf(a.points));
        }
    }

    /**
     * Fields gsserver (server id), gsuserid (role id), gamename, gsitemid, gsitemname, gsitemamount,
     * idnumber. The server and item must be the game's; the price times the amount is taken from
     * the balance. The message is the balance left.
     */
    private Reply exchange(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String game = call.get("gamename");
        int amount = call.getInt("gsitemamount", 0);
        String roleId = call.get("gsuserid");
        synchronized (state) {
            JsonObject server = find(state.gameServers.get(game), "serverId", String.valueOf(call.getInt("gsserver", -1)));
            JsonObject item = find(state.goods.get(game), "ItemID", call.get("gsitemid"));
            if (server == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such server");
            }
            if (item == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such item");
            }
            if (amount <= 0 || roleId == null || roleId.trim().isEmpty()) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "amount or role missing");
            }
            int cost = Integer.parseInt(item.get("M_Jifen").getAsString()) * amount;
            if (cost > a.points) {
                return Envelope.fail(CODE_POINTS_SHORT, "points not enough: " + a.points);
            }
            state.addPoints(a.account, -cost, TYPE_EXCHANGE);
            JsonObject e = new JsonObject();
            e.addProperty("account", a.account);
            e.addProperty("game", game);
            e.addProperty("serverId", server.get("serverId").getAsInt());
            e.addProperty("roleId", roleId.trim());
            e.addProperty("itemId", item.get("ItemID").getAsString());
            e.addProperty("amount", amount);
            e.addProperty("points", cost);
            e.addProperty("idnumber", call.get("idnumber") == null ? "" : call.get("idnumber"));
            state.exchanges.add(e);
            return Envelope.ok(String.valueOf(a.points));
        }
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        if (items == null || value == null) {
            return null;
        }
        for (JsonObject o : items) {
            if (value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Page pageIndex (from 1; 0 also gives the first page) of pageSize items, as copies. */
    private static JsonArray page(List<JsonObject> items, int pageIndex, int pageSize) {
        JsonArray list = new JsonArray();
        if (items == null || pageSize <= 0) {
            return list;
        }
        int from = (Math.max(pageIndex, 1) - 1) * pageSize;
        for (int i = from; i < items.size() && i - from < pageSize; i++) {
            list.add(items.get(i).deepCopy());
        }
        return list;
    }

    private static JsonObject listMessage(JsonArray list) {
        JsonObject message = new JsonObject();
        message.add("list", list);
        return message;
    }
}
