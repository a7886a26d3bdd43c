/*
 * Parses a list of grade and term entries and lets the caller mark entries as chosen through a
 * flag that is not part of the JSON.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GradeOptonModel implements Serializable {
    @Expose
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        @Expose
        private int grade_id;
        @Expose
        private int term_id;
        @Expose
        private String name;
        private boolean selected;

        public int getGrade_id() {
            return grade_id;
        }

        public int getTerm_id() {
            return term_id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
