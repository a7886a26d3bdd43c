/*
 * Parses a Gson list of entries that each pair an int id with a name.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class WrongCourseModel implements Serializable {
    @Expose
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int id;
        @Expose
        private String name;

        /**
         * Lets client code build entries directly. Gson does not need this constructor, since it
         * can create a ListEntity without a no-arg constructor and set both fields by reflection.
         */
        public ListEntity(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
