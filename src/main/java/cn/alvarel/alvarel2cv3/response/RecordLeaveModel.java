/*
 * Parses a list of rows, each a sem_name string with an int count.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class RecordLeaveModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private String sem_name;
        /**
         * Zero when the row has no count key, the same as a real count of zero.
         */
        @Expose
        private int count;

        public String getSem_name() {
            return sem_name;
        }

        public int getCount() {
            return count;
        }
    }
}
