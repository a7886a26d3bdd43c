/*
 * Pairs an image url with an isDing flag, both set through the constructor and changeable through
 * setters; the class carries no JSON annotations and is not Serializable.
 */
package cn.alvarel.alvarel2cv3.response;

public class ExImgDingModel {
    private String url;
    private boolean isDing;

    public ExImgDingModel(String url, boolean isDing) {
        this.url = url;
        this.isDing = isDing;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDing() {
        return isDing;
    }

    public void setDing(boolean ding) {
        isDing = ding;
    }
}
