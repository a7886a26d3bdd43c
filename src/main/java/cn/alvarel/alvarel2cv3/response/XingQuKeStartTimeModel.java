/*
 * Gson-mapped, Serializable holder for a single select_end_date string, kept unparsed exactly as
 * the JSON sends it.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class XingQuKeStartTimeModel implements Serializable {

    @Expose
    private String select_end_date;

    public String getSelect_end_date() {
        return select_end_date;
    }

    public void setSelect_end_date(String select_end_date) {
        this.select_end_date = select_end_date;
    }
}
