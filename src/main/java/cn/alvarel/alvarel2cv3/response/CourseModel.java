/*
 * Gson-mapped course list whose entries pair an id and name with an unmarked check flag. The outer
 * list can be replaced through setList, while entries have no setters.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CourseModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int course_id;
        @Expose
        private String course_name;
        private boolean check;

        public ListEntity(int course_id, String course_name, boolean check) {
            this.course_id = course_id;
            this.course_name = course_name;
            this.check = check;
        }

        public int getCourse_id() {
            return course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public boolean isCheck() {
            return check;
        }
    }
}
