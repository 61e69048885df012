/*
 * Holds only the nested DataBean, a plain pair of a thumbnail url and a page url, which the
 * thumbnail adapters show and open when tapped.
 */
package com.example.wdapp.main.info.bean;

/** An item of the thumbnail lists. */
public class ItemBean {

    public static class DataBean {
        private String thumb;
        private String url;

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
