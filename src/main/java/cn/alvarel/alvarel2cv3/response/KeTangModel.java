/*
 * Holds a lession_id, name and course_name parsed from JSON. Gson matches the keys to these field
 * names exactly, so lession_id must keep its spelling to be filled.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class KeTangModel implements Serializable {
    @Expose
    private int lession_id;
    @Expose
    private String name;
    @Expose
    private String course_name;

    public int getLession_id() {
        return lession_id;
    }

    public void setLession_id(int lession_id) {
        this.lession_id = lession_id;
    }

    public String getName() {
        return name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
