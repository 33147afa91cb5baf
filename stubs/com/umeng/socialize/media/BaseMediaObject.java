// Stand-in for Umeng share / third-party sign-in class com.umeng.socialize.media.BaseMediaObject (Umeng is not served).
package com.umeng.socialize.media;

/**
 * Shared content: a link with title, description and thumbnail.
 */
public abstract class BaseMediaObject {
    protected String url;
    protected String title;
    protected String description;
    protected UMImage thumb;

    public BaseMediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
