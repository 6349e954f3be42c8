/*
 * Data holder for a home-screen notice: an action type, a title, a content text, a button label
 * and a url, each with a getter and a setter. It is Serializable, so a whole notice can be put
 * into an Intent or a Bundle.
 */
package com.draderix.view.module.common.model;

import java.io.Serializable;

/**
 * 首页系统提示（v5/windowjump）。actionType 为 0 时不提示。
 */
public class PublicTip implements Serializable {
    /**
     * A plain int, so a new PublicTip has actionType 0 until setActionType is called.
     */
    private int actionType;
    private String title;
    private String content;
    private String button;
    private String url;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
