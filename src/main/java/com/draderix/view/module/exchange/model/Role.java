package com.draderix.view.module.exchange.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game role in the user's role book (v3/game/getuseraddresses): the server it lives on, its
 * role id, and whether it is the default one. gaid is the book entry's id on the server.
 */
public class Role implements Parcelable {

    private int gaid;
    private String game;
    private int serverId;
    private String serverName;
    private int roleId;
    private int isDefault;

    public int getGaid() {
        return gaid;
    }

    public void setGaid(int gaid) {
        this.gaid = gaid;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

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

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    /**
     * The server sends isDefault as 1 or 0, the same way moduseraddress takes it.
     */
    public boolean isDefault() {
        return isDefault == 1;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault ? 1 : 0;
    }

    public Role() {
    }

    protected Role(Parcel in) {
        this.gaid = in.readInt();
        this.game = in.readString();
        this.serverId = in.readInt();
        this.serverName = in.readString();
        this.roleId = in.readInt();
        this.isDefault = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Role(Parcel) reads.
        dest.writeInt(this.gaid);
        dest.writeString(this.game);
        dest.writeInt(this.serverId);
        dest.writeString(this.serverName);
        dest.writeInt(this.roleId);
        dest.writeInt(this.isDefault);
    }

    public static final Parcelable.Creator<Role> CREATOR = new Parcelable.Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel source) {
            return new Role(source);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };
}
