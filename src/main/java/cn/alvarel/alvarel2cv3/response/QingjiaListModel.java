/*
 * Maps a page of ListEntity records and a PagenationEntity carrying last_id. Each record holds
 * begin, end and cancel times as longs, two status ints, a remark and a mobile string. Begin and
 * end times, remark and mobile have setters, so callers can edit a parsed record in place, while
 * the id, the statuses and cancel_time stay as parsed.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class QingjiaListModel implements Serializable {
    @Expose
    private List<ListEntity> list;
    /**
     * Null when the response has no pagenation key, in which case getPagenation().getLast_id()
     * throws a NullPointerException.
     */
    @Expose
    private PagenationEntity pagenation;

    public List<ListEntity> getList() {
        return list;
    }

    public PagenationEntity getPagenation() {
        return pagenation;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int student_leave_id;
        @Expose
        private long begin_time;
        @Expose
        private long end_time;
        /**
         * Stays 0 when the JSON has no cancel_time, so a missing value looks the same as a real 0.
         */
        @Expose
        private long cancel_time;
        @Expose
        private int status;
        @Expose
        private int time_status;
        @Expose
        private String remark;
        @Expose
        private String mobile;

        public int getStudent_leave_id() {
            return student_leave_id;
        }

        public long getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(long begin_time) {
            this.begin_time = begin_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public long getCancel_time() {
            return cancel_time;
        }

        public int getStatus() {
            return status;
        }

        public int getTime_status() {
            return time_status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    public static class PagenationEntity implements Serializable {
        @Expose
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }
}
