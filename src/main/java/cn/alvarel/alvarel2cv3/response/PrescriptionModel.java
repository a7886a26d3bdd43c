/*
 * Holds four int values read from JSON: exercise_count, is_active, is_new_standard and praise,
 * each with a plain getter and setter. All carry @Expose. Any key missing from the response leaves
 * its field at 0, and nothing here limits the is_ values to 0 or 1.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PrescriptionModel implements Serializable {
    @Expose
    private int exercise_count;
    @Expose
    private int is_active;
    @Expose
    private int is_new_standard;
    @Expose
    private int praise;

    public void setExercise_count(int exercise_count) {
        this.exercise_count = exercise_count;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public void setIs_new_standard(int is_new_standard) {
        this.is_new_standard = is_new_standard;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getExercise_count() {
        return exercise_count;
    }

    public int getIs_active() {
        return is_active;
    }

    public int getIs_new_standard() {
        return is_new_standard;
    }

    public int getPraise() {
        return praise;
    }
}
