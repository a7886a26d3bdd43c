/*
 * Gson-mapped holder for an evaluation response made of free-text strings and two string lists,
 * each read from the JSON key named like its field. Unlike most neighbouring models it does not
 * implement Serializable, so it cannot travel in an Intent or Bundle as a Serializable extra.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SuZhiBaoGaoPingYuModel {

    @Expose
    private String opinion;
    @Expose
    private String comment;
    /**
     * ranke and rp are kept as raw strings; a missing key leaves null, not an empty string.
     */
    @Expose
    private String ranke;
    @Expose
    private String rp;
    @Expose
    private String student_opinion;
    @Expose
    private String remedial_subjects;
    /**
     * comments_type and comments are separate lists, and nothing here keeps their sizes equal or
     * pairs their entries by index.
     */
    @Expose
    private List<String> comments_type;
    @Expose
    private List<String> comments;

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRanke() {
        return ranke;
    }

    public void setRanke(String ranke) {
        this.ranke = ranke;
    }

    public String getRp() {
        return rp;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public String getStudent_opinion() {
        return student_opinion;
    }

    public void setStudent_opinion(String student_opinion) {
        this.student_opinion = student_opinion;
    }

    public String getRemedial_subjects() {
        return remedial_subjects;
    }

    public void setRemedial_subjects(String remedial_subjects) {
        this.remedial_subjects = remedial_subjects;
    }

    public List<String> getComments_type() {
        return comments_type;
    }

    public void setComments_type(List<String> comments_type) {
        this.comments_type = comments_type;
    }

    public List<String> getComments() {
        return comments;
    }

    public void setComments(List<String> comments) {
        this.comments = comments;
    }
}
