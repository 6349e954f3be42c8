/*
 * Parcelable holder for one game server: its numeric id, its display name and the local picked
 * flag. The flag goes through the parcel as well, so a picked row is still picked after the object
 * is passed to another screen.
 */
package com.draderix.view.module.exchange.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game server (v3/game/getgameservers). isChoose is local only: it marks the row picked in
 * GoodsListActivity.
 */
public class Server implements Parcelable {

    private int serverId;
    private String serverName;
    /**
     * Unlike the two server fields, this flag is written to the parcel as a single byte, 1 for
     * true and 0 for false.
     */
    private boolean isChoose;

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public boolean getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public Server() {
    }

    /**
     * The reads must stay in the same order and use the same types as writeToParcel: int, String,
     * then one byte. A byte other than 0 reads back as true.
     */
    protected Server(Parcel in) {
        this.serverId = in.readInt();
        this.serverName = in.readString();
        this.isChoose = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Server(Parcel) reads.
        dest.writeInt(this.serverId);
        dest.writeString(this.serverName);
        dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Server> CREATOR = new Parcelable.Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel source) {
            return new Server(source);
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };
}
