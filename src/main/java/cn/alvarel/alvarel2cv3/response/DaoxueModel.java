/*
 * Holds one flat record of class, course, special and curricula ids, names and counts parsed from
 * JSON, with getters and setters that copy values without checks. Only setClasss_id breaks the
 * naming pattern: it still writes class_id, and because Gson sets fields directly by reflection,
 * the setter name does not affect parsing. A missing key leaves 0 for ints and null for strings.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the fields, and any field
 * change breaks reading instances written before it.
 */
public class DaoxueModel implements Serializable{

    @Expose
    private int class_id;
    @Expose
    private int guiding_type;
    @Expose
    private int course_id;
    @Expose
    private String course_name;
    @Expose
    private int special_id;
    @Expose
    private String special_name;
    @Expose
    private int curricula_num;
    @Expose
    private int curricula_id;
    @Expose
    private String curricula_name;
    @Expose
    private String curricula_introduce;
    @Expose
    private int curricula_question_num;
    /**
     * Stored as received; nothing here converts or bounds it.
     */
    @Expose
    private int curricula_hour;
    /**
     * An int flag read straight from JSON; its value is not interpreted anywhere in this class.
     */
    @Expose
    private int is_toa;

    public int getClass_id() {
        return class_id;
    }

    /**
     * Call this to change class_id; no setter with the matching name setClass_id exists.
     */
    public void setClasss_id(int class_id) {
        this.class_id = class_id;
    }

    public int getGuiding_type() {
        return guiding_type;
    }

    public void setGuiding_type(int guiding_type) {
        this.guiding_type = guiding_type;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(int special_id) {
        this.special_id = special_id;
    }

    public String getSpecial_name() {
        return special_name;
    }

    public void setSpecial_name(String special_name) {
        this.special_name = special_name;
    }

    public void setCurricula_num(int curricula_num) {
        this.curricula_num = curricula_num;
    }

    public void setCurricula_id(int curricula_id) {
        this.curricula_id = curricula_id;
    }

    public void setCurricula_name(String curricula_name) {
        this.curricula_name = curricula_name;
    }

    public void setCurricula_introduce(String curricula_introduce) {
        this.curricula_introduce = curricula_introduce;
    }

    public void setCurricula_question_num(int curricula_question_num) {
        this.curricula_question_num = curricula_question_num;
    }

    public void setCurricula_hour(int curricula_hour) {
        this.curricula_hour = curricula_hour;
    }

    public int getCurricula_num() {
        return curricula_num;
    }

    public int getCurricula_id() {
        return curricula_id;
    }

    public String getCurricula_name() {
        return curricula_name;
    }

    public String getCurricula_introduce() {
        return curricula_introduce;
    }

    public int getCurricula_question_num() {
        return curricula_question_num;
    }

    public int getCurricula_hour() {
        return curricula_hour;
    }

    public int getIs_toa() {
        return is_toa;
    }

    public void setIs_toa(int is_toa) {
        this.is_toa = is_toa;
    }

}
