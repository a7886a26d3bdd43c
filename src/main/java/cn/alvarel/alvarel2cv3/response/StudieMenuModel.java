/*
 * Parses a Gson response whose studies object holds a colligate list; each entry pairs an int
 * function_id with a function_name string. Getters hand back the parsed references directly, so a
 * missing studies or colligate key gives null, and callers must check each level before walking
 * down to the entries.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class StudieMenuModel implements Serializable {
    @Expose
    private StudiesEntity studies;

    public StudiesEntity getStudies() {
        return studies;
    }

    public static class StudiesEntity implements Serializable {
        @Expose
        private List<ColligateEntity> colligate;

        public List<ColligateEntity> getColligate() {
            return colligate;
        }

        public static class ColligateEntity implements Serializable {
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
}
