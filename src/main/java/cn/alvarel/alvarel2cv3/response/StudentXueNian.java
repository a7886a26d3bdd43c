/*
 * Parses a Gson response into a list of entries. Each entry holds an int term_id and a
 * semester_list whose items carry only an int visible. Every level implements Serializable, so the
 * whole tree can be serialized, and no member has a setter. An absent key leaves a list null and
 * an int 0.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class StudentXueNian implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int term_id;
        @Expose
        private List<SemesterListEntity> semester_list;

        public int getTerm_id() {
            return term_id;
        }

        public List<SemesterListEntity> getSemester_list() {
            return semester_list;
        }

        public static class SemesterListEntity implements Serializable {
            @Expose
            private int visible;

            public int getVisible() {
                return visible;
            }
        }
    }
}
