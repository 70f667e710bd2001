/*
 * Shared base for API content models. It holds a title, plain and HTML content, a content path and
 * a video URL, all filled by Gson from JSON. Subclasses supply the tracking data required by
 * Trackable.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class Content implements ApiModel, Trackable {
    @Expose
    String title;

    /**
     * Explicit JSON keys override Gson's field naming for these three fields.
     */
    @Expose
    @SerializedName("content")
    String content;

    @Expose
    @SerializedName("content_html")
    String contentHtml;

    @Expose
    @SerializedName("content_path")
    String contentPath;

    @Expose
    String videoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public String getContentPath() {
        return contentPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
