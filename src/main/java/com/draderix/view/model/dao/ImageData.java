/*
 * Serializable bean holding three strings, built only with the no-argument constructor and filled
 * through setters; each field starts null and accepts any value.
 */
package com.draderix.view.model.dao;

import java.io.Serializable;

/**
 * 应用页轮播图 (v5/2980ad): the picture, its title and the page a tap opens.
 */
public class ImageData implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String imageHref;
    private String imageName;
    private String gameSiteHref;

    public ImageData() {
    }

    public String getImageHref() {
        return imageHref;
    }

    public void setImageHref(String imageHref) {
        this.imageHref = imageHref;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getGameSiteHref() {
        return gameSiteHref;
    }

    public void setGameSiteHref(String gameSiteHref) {
        this.gameSiteHref = gameSiteHref;
    }
}
