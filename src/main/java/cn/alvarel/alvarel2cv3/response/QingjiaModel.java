/*
 * Holds a single record with begin and end times as longs, a remark and a status int, read-only
 * once Gson fills it. Missing keys leave 0 or null.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QingjiaModel implements Serializable {
    @Expose
    private long begin_time;
    @Expose
    private long end_time;
    @Expose
    private String remark;
    @Expose
    private int status;

    public long getBegin_time() {
        return begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }
}
