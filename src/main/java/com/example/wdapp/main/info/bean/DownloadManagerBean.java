/*
 * A serializable record of one app in the list, carried inside Intent extras and fragment
 * arguments; the name and icon url are fixed at construction, while the url and the edit-mode
 * selection flag can change.
 */
package com.example.wdapp.main.info.bean;

import java.io.Serializable;

/**
 * One app of the download list: its name, the url of its file and of its icon, and whether it is
 * selected in edit mode.
 */
public class DownloadManagerBean implements Serializable {
    private String appName;
    private String url;
    private String img_url;
    /**
     * Starts false, so every new bean is unselected.
     */
    private boolean select;

    public DownloadManagerBean(String appName, String url, String img_url) {
        this.appName = appName;
        this.url = url;
        this.img_url = img_url;
    }

    public String getAppName() {
        return appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg_url() {
        return img_url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
