/*
 * Holds one feed post read from JSON: the poster's avatar, name, sex, class and school, the post
 * text, a created value, a recommend value, a resource_hash and a list of album strings. All ten
 * fields carry @Expose, and each has a plain getter and setter. Missing ints become 0, and missing
 * strings or the album list become null.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MyFeedModel implements Serializable {
    @Expose
    private String avatar;
    @Expose
    private String class_name;
    @Expose
    private String content;
    /**
     * created is an int, so whatever the server sends for it must fit in 32 bits.
     */
    @Expose
    private int created;
    @Expose
    private int recommend;
    @Expose
    private String resource_hash;
    @Expose
    private int sex;
    @Expose
    private String student_name;
    @Expose
    private String school_name;
    /**
     * album holds the list itself, and getAlbum returns it without copying, so changes a caller
     * makes to that list show up in this object.
     */
    @Expose
    private List<String> album;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setResource_hash(String resource_hash) {
        this.resource_hash = resource_hash;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getContent() {
        return content;
    }

    public int getCreated() {
        return created;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getResource_hash() {
        return resource_hash;
    }

    public String getSchool_name() {
        return school_name;
    }

    public int getSex() {
        return sex;
    }

    public String getStudent_name() {
        return student_name;
    }

    public List<String> getAlbum() {
        return album;
    }

    public void setAlbum(List<String> album) {
        this.album = album;
    }
}
