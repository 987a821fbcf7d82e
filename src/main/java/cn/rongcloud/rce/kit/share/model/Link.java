/*
 * A plain holder filled by ParseUtils.getLinkData. Every field starts null and stays null when the
 * page gives no value, so readers must allow for a missing title, description, image or even URL.
 */
package cn.rongcloud.rce.kit.share.model;

/**
 * The preview of a shared web page: its address, title, description and picture.
 */
public class Link {
    private String url;
    private String title;
    private String description;
    private String image;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
