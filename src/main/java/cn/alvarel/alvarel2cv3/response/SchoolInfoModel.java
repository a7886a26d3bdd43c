/*
 * Holds a school's setup read from JSON: code, name, term_id, stage, two server strings, a tree of
 * grades that each hold their classes, and a list of activity categories. Parsed fields carry
 * @Expose. GradeListEntity.isSelected and ActivityCategoryEntity.isCheck do not, so they start
 * false and change only through their setters. All levels implement Serializable, so a parsed tree
 * can go through Java serialization whole, together with its selection flags.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SchoolInfoModel implements Serializable {
    @Expose
    private String school_code;
    @Expose
    private String school_name;
    @Expose
    private int term_id;
    @Expose
    private int stage;
    /**
     * grade_list and activity_category are null, not empty, when missing from the JSON, and their
     * getters return the stored lists directly.
     */
    @Expose
    private List<GradeListEntity> grade_list;
    @Expose
    private List<ActivityCategoryEntity> activity_category;

    @Expose
    private String im_server;
    @Expose
    private String im_url;

    public String getIm_url() {
        return im_url;
    }

    public void setIm_url(String im_url) {
        this.im_url = im_url;
    }

    public String getIm_server() {
        return im_server;
    }

    public void setIm_server(String im_server) {
        this.im_server = im_server;
    }

    public void setSchool_code(String school_code) {
        this.school_code = school_code;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setTerm_id(int term_id) {
        this.term_id = term_id;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setGrade_list(List<GradeListEntity> grade_list) {
        this.grade_list = grade_list;
    }

    public void setActivity_category(List<ActivityCategoryEntity> activity_category) {
        this.activity_category = activity_category;
    }

    public String getSchool_code() {
        return school_code;
    }

    public String getSchool_name() {
        return school_name;
    }

    public int getTerm_id() {
        return term_id;
    }

    public int getStage() {
        return stage;
    }

    public List<GradeListEntity> getGrade_list() {
        return grade_list;
    }

    public List<ActivityCategoryEntity> getActivity_category() {
        return activity_category;
    }

    public static class GradeListEntity implements Serializable {
        @Expose
        private int grade_id;
        @Expose
        private String grade_name;

        /**
         * isSelected belongs to this one grade object. Setting it on one grade does not clear it
         * on the others, so any single-choice rule has to be enforced by whoever calls
         * setIsSelected.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * class_list is declared after the selection accessors, but Gson maps it by name, so its
         * position does not matter.
         */
        @Expose
        private List<ClassListEntity> class_list;

        public void setGrade_id(int grade_id) {
            this.grade_id = grade_id;
        }

        public void setGrade_name(String grade_name) {
            this.grade_name = grade_name;
        }

        public void setClass_list(List<ClassListEntity> class_list) {
            this.class_list = class_list;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public List<ClassListEntity> getClass_list() {
            return class_list;
        }

        public static class ClassListEntity implements Serializable {
            @Expose
            private int class_id;
            @Expose
            private String class_name;

            public void setClass_id(int class_id) {
                this.class_id = class_id;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public int getClass_id() {
                return class_id;
            }

            public String getClass_name() {
                return class_name;
            }
        }
    }

    public static class ActivityCategoryEntity implements Serializable {
        /**
         * This is the only constructor, so code must supply all four values. Gson finds no
         * no-argument constructor and allocates parsed instances without running this one, which
         * leaves isCheck false.
         */
        public ActivityCategoryEntity(int id, int type, String name, boolean isCheck) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.isCheck = isCheck;
        }

        @Expose
        private int id;
        @Expose
        private int type;
        @Expose
        private String name;
        private boolean isCheck;

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
