/*
 * Plain serializable holder for one game: an id and three descriptive strings. It is filled either
 * through the four-argument constructor, which GameDao.readEntity uses, or through setters. Any
 * field may be null, and nothing here checks its value.
 */
package com.draderix.view.model.dao;

import java.io.Serializable;

/**
 * 积分兑换的游戏 (v3/game/getgameslist).
 */
public class Game implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the field set is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String gameid;
    private String gamename;
    private String desc;
    private String picurl;

    public Game() {
    }

    public Game(String gameid) {
        this.gameid = gameid;
    }

    public Game(String gameid, String gamename, String desc, String picurl) {
        this.gameid = gameid;
        this.gamename = gamename;
        this.desc = desc;
        this.picurl = picurl;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
