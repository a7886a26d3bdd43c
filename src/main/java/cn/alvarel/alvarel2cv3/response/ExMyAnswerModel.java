/*
 * Gson-mapped answer record split into objective entries and a subject section, plus int flags and
 * a resource_has string. ObjectiveEntity groups DetailsEntity answers that nest through child and
 * may carry OptionEntity choices built in code. SubjectEntity holds answer and correct lists of
 * original and postil pairs, error marks, and typed detail groups whose ListEntity items nest the
 * same way. Both sections declare their own ErrorEntity and DetailsEntity with identical simple
 * names, so code must qualify which one it means.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ExMyAnswerModel implements Serializable {
    /**
     * need_correct and the two flags below are primitive ints, so an absent key reads 0.
     */
    @Expose
    private int need_correct;
    @Expose
    private int correct_objective;
    @Expose
    private int correct_subject;
    /**
     * A string, not a boolean or int, so a test on it must compare text.
     */
    @Expose
    private String resource_has;
    @Expose
    private List<ObjectiveEntity> objective;
    @Expose
    private SubjectEntity subject;

    public int getNeed_correct() {
        return need_correct;
    }

    public int getCorrect_objective() {
        return correct_objective;
    }

    public int getCorrect_subject() {
        return correct_subject;
    }

    public String getResource_has() {
        return resource_has;
    }

    public List<ObjectiveEntity> getObjective() {
        return objective;
    }

    public SubjectEntity getSubject() {
        return subject;
    }

    /**
     * Objective section entry. count and number are ints read from JSON, while yiZuoNum is
     * unmarked and changes only through setYiZuoNum.
     */
    public static class ObjectiveEntity implements Serializable {
        @Expose
        private int type_id;
        @Expose
        private String type_name;
        @Expose
        private int number;
        @Expose
        private int count;
        @Expose
        private int question_id;
        @Expose
        private List<ErrorEntity> error;
        @Expose
        private List<DetailsEntity> details;
        private int yiZuoNum;

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public int getNumber() {
            return number;
        }

        public int getCount() {
            return count;
        }

        public int getQuestion_id() {
            return question_id;
        }

        public List<ErrorEntity> getError() {
            return error;
        }

        public List<DetailsEntity> getDetails() {
            return details;
        }

        public int getYiZuoNum() {
            return yiZuoNum;
        }

        public void setYiZuoNum(int yiZuoNum) {
            this.yiZuoNum = yiZuoNum;
        }

        /**
         * Same shape as SubjectEntity.ErrorEntity, yet a distinct class, so a list of one cannot
         * be assigned to a field typed with the other.
         */
        public static class ErrorEntity implements Serializable {
            @Expose
            private String number;
            @Expose
            private int color;

            public String getNumber() {
                return number;
            }

            public int getColor() {
                return color;
            }
        }

        /**
         * Objective detail. Every JSON field except child has a setter, so parsed values can be
         * rewritten in place.
         */
        public static class DetailsEntity implements Serializable {
            @Expose
            private int id;
            @Expose
            private String number;
            @Expose
            private String uuid;
            @Expose
            private String weike;
            @Expose
            private String title;
            @Expose
            private String answer;
            @Expose
            private String my_answer;
            @Expose
            private String my_correct;
            @Expose
            private String is_right;
            @Expose
            private String option;
            /**
             * Children of the same type, so details form a tree. child has no setter, and its
             * entries change through their own setters.
             */
            @Expose
            private List<DetailsEntity> child;
            private int type_id;
            private List<OptionEntity> options;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getWeike() {
                return weike;
            }

            public void setWeike(String weike) {
                this.weike = weike;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public String getMy_answer() {
                return my_answer;
            }

            public void setMy_answer(String my_answer) {
                this.my_answer = my_answer;
            }

            public String getMy_correct() {
                return my_correct;
            }

            public void setMy_correct(String my_correct) {
                this.my_correct = my_correct;
            }

            public String getIs_right() {
                return is_right;
            }

            public void setIs_right(String is_right) {
                this.is_right = is_right;
            }

            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
            }

            public List<DetailsEntity> getChild() {
                return child;
            }

            public int getType_id() {
                return type_id;
            }

            public void setType_id(int type_id) {
                this.type_id = type_id;
            }

            public List<OptionEntity> getOptions() {
                return options;
            }

            public void setOptions(List<OptionEntity> options) {
                this.options = options;
            }

            /**
             * Works on its argument, not the options field: passing getOptions() clears this
             * entry's choices, and any other list clears that list instead. Each OptionEntity's
             * check is set to false. The list must be non-null; an empty list does nothing.
             */
            public void setUpdateCheckStatus(List<OptionEntity> options) {
                for (OptionEntity option : options) {
                    option.setCheck(false);
                }
            }

            /**
             * A choice holding option text and a check flag; only check can change after
             * construction.
             */
            public static class OptionEntity implements Serializable {
                private String option;
                private boolean check;

                /**
                 * The only constructor, so every choice is built in code with its text and
                 * starting check state.
                 */
                public OptionEntity(String option, boolean check) {
                    this.option = option;
                    this.check = check;
                }

                public String getOption() {
                    return option;
                }

                public boolean isCheck() {
                    return check;
                }

                public void setCheck(boolean check) {
                    this.check = check;
                }
            }
        }
    }

    /**
     * Subject section: answer and correct share AnswerEntity, while error and details use this
     * section's own nested classes.
     */
    public static class SubjectEntity implements Serializable {
        @Expose
        private List<AnswerEntity> answer;
        @Expose
        private List<AnswerEntity> correct;
        /**
         * Typed with SubjectEntity.ErrorEntity, not the objective section's class of the same
         * name.
         */
        @Expose
        private List<ErrorEntity> error;
        /**
         * Each DetailsEntity groups a typed list of ListEntity items, one level more than the
         * objective section's details.
         */
        @Expose
        private List<DetailsEntity> details;

        public List<AnswerEntity> getAnswer() {
            return answer;
        }

        public List<AnswerEntity> getCorrect() {
            return correct;
        }

        public List<ErrorEntity> getError() {
            return error;
        }

        public List<DetailsEntity> getDetails() {
            return details;
        }

        /**
         * Same original and postil pair as ExDetailMyAnswerModel's AnswerBean, but a separate
         * class.
         */
        public static class AnswerEntity implements Serializable {
            @Expose
            private String original;
            @Expose
            private String postil;

            public String getOriginal() {
                return original;
            }

            public String getPostil() {
                return postil;
            }
        }

        public static class ErrorEntity implements Serializable {
            @Expose
            private String number;
            @Expose
            private int color;

            public String getNumber() {
                return number;
            }

            public int getColor() {
                return color;
            }
        }

        /**
         * Unlike the objective DetailsEntity, this one only groups items: a type id, a type name,
         * a number and the list itself.
         */
        public static class DetailsEntity implements Serializable {
            @Expose
            private int type_id;
            @Expose
            private String type_name;
            @Expose
            private int number;
            /**
             * Named list and holding ListEntity, a class nested here and distinct from the
             * ListEntity classes in the other models.
             */
            @Expose
            private List<ListEntity> list;

            public int getType_id() {
                return type_id;
            }

            public String getType_name() {
                return type_name;
            }

            public int getNumber() {
                return number;
            }

            public List<ListEntity> getList() {
                return list;
            }

            /**
             * Subject item with id, number, uuid, weike, title and is_right, each with a setter.
             * child has no setter and nests further items of this same type.
             */
            public static class ListEntity implements Serializable {
                @Expose
                private int id;
                @Expose
                private String number;
                @Expose
                private String uuid;
                @Expose
                private String weike;
                @Expose
                private String title;
                /**
                 * Kept as text, as in the objective details, so checks on it compare strings.
                 */
                @Expose
                private String is_right;
                /**
                 * Recursive like the objective child list; code walking it should stop at a null
                 * or empty child.
                 */
                @Expose
                private List<ListEntity> child;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
                }

                public String getUuid() {
                    return uuid;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public String getWeike() {
                    return weike;
                }

                public void setWeike(String weike) {
                    this.weike = weike;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getIs_right() {
                    return is_right;
                }

                public void setIs_right(String is_right) {
                    this.is_right = is_right;
                }

                public List<ListEntity> getChild() {
                    return child;
                }
            }
        }
    }
}
