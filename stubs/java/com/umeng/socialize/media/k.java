// Stand-in for Umeng share's web-page media (named k by its callers): URL, title, thumb and description.
package com.umeng.socialize.media;

public class k {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public k(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(UMImage thumb) {
        this.thumb = thumb;
    }

    public void a(String description) {
        this.description = description;
    }
}
