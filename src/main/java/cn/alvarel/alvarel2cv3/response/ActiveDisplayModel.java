/*
 * Serializable, Gson-mapped reply that lists function entries, each holding an id, a function name
 * and a display value.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 班级模块排序
 */

public class ActiveDisplayModel implements Serializable{


    /**
     * Null when the reply has no list key, so callers check before iterating.
     */
    @Expose
    private List<ListEntity> list;

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable{

        @Expose
        private int id;
        @Expose
        private String function_name;
        @Expose
        private int display;

        public void setId(int id) {
            this.id = id;
        }

        public void setFunction_name(String function_name) {
            this.function_name = function_name;
        }

        public void setDisplay(int display) {
            this.display = display;
        }

        public int getId() {
            return id;
        }

        public String getFunction_name() {
            return function_name;
        }

        public int getDisplay() {
            return display;
        }
    }
}
