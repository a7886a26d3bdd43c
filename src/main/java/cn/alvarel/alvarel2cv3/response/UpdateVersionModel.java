/*
 * Gson-mapped update-check response: a version string, app and region names, an int number, an int
 * mandatory value, a thumbnail string and a download url, with a toString for logging. Being
 * Serializable, it can be passed as an Intent extra.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UpdateVersionModel implements Serializable {

    @Expose
    private String version;
    @Expose
    private String app_name;
    @Expose
    private String region_name;
    @Expose
    private int number;
    /**
     * An int rather than a boolean; a missing key reads as 0.
     */
    @Expose
    private int mandatory;
    @Expose
    private String thum;
    @Expose
    private String url;

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getMandatory() {
        return mandatory;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only version and url are wrapped in single quotes, and null strings print as null, so a
     * model with version abc and no url ends in url='null' while version shows as 'abc'.
     */
    @Override
    public String toString() {
        return "UpdateVersionModel{" +
                "version='" + version + '\'' +
                ", app_name=" + app_name +
                ", region_name=" + region_name +
                ", number=" + number +
                ", mandatory=" + mandatory +
                ", thum=" + thum +
                ", url='" + url + '\'' +
                '}';
    }
}
