/*
 * Holds a Gson-parsed list of function id and name pairs; the list is null when the response has
 * no list key.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class FindMainModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Read-only after parsing, since it has no setters or constructors.
     */
    public static class ListEntity implements Serializable {
        @Expose
        private int function_id;
        @Expose
        private String function_name;

        public int getFunction_id() {
            return function_id;
        }

        public String getFunction_name() {
            return function_name;
        }
    }
}
