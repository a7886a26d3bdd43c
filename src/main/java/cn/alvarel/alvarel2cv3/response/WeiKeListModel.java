/*
 * Gson-mapped list response whose entries carry a uuid, a teacher name, a creation string, a play
 * count and two int codes, power and source. Outer and entry classes implement Serializable, so a
 * parsed list can be passed whole.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class WeiKeListModel implements Serializable {

    @Expose
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        /**
         * Kept as the raw string from the JSON; no date parsing happens here.
         */
        @Expose
        private String created;
        @Expose
        private int play_count;
        /**
         * power and source are raw int codes; a missing key reads as 0, indistinguishable from a
         * real 0.
         */
        @Expose
        private int power;
        @Expose
        private String teacher_name;
        /**
         * The only string identifier per entry; null if the key is absent.
         */
        @Expose
        private String uuid;
        @Expose
        private int source;

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public int getPlay_count() {
            return play_count;
        }

        public void setPlay_count(int play_count) {
            this.play_count = play_count;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }
    }
}
