/*
 * Holds a parsed list response: a top-level status code and msg wrap a DataEntity, which carries a
 * PagenationEntity (page, total) and a list of ListEntity entries, each of which may hold a
 * VoteEntity with OptionEntity choices. The @Expose marks tie the fields to Gson, which maps JSON
 * keys to field names exactly. The snake_case names such as create_time and dz_num are therefore
 * the wire names, and renaming one leaves it at its default. Setters and getters only copy
 * references, with no checks or derived values. No class here implements Serializable, so these
 * objects cannot be Java-serialized.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AnnListModel {

    /**
     * Null when the JSON has no data key or data is null, so callers must check it before calling
     * getPagenation or getList.
     */
    @Expose
    private DataEntity data;
    @Expose
    private String msg;
    /**
     * A missing status key leaves 0, the int default, which cannot be told apart from a server
     * that sent 0.
     */
    @Expose
    private int status;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Static nested, so Gson can create it without an outer AnnListModel instance.
     */
    public static class DataEntity {
        @Expose
        private PagenationEntity pagenation;
        /**
         * Gson builds this as a list in JSON array order. It stays null, not empty, when the key
         * is absent.
         */
        @Expose
        private List<ListEntity> list;

        public void setPagenation(PagenationEntity pagenation) {
            this.pagenation = pagenation;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public PagenationEntity getPagenation() {
            return pagenation;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Page and total are kept exactly as received; nothing here checks that page lies within
         * total or computes a page count.
         */
        public static class PagenationEntity {
            @Expose
            private int page;
            @Expose
            private int total;

            public void setPage(int page) {
                this.page = page;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getPage() {
                return page;
            }

            public int getTotal() {
                return total;
            }
        }

        public static class ListEntity {
            @Expose
            private String avatar;
            @Expose
            private String content;
            /**
             * Declared int, so a JSON value beyond the 32-bit range or with a fractional part
             * makes Gson fail the whole parse, not just this field.
             */
            @Expose
            private int create_time;
            @Expose
            private int dz_num;
            @Expose
            private int exist_voice;
            @Expose
            private int exist_vote;
            @Expose
            private int is_myself;
            @Expose
            private int noticep;
            @Expose
            private int pl_num;
            @Expose
            private int sex;
            @Expose
            private String teacher_name;
            @Expose
            private String picture;
            /**
             * setObject keeps the caller's list by reference, so later changes to that list show
             * through getObject.
             */
            @Expose
            private List<String> object;
            /**
             * Null when the JSON omits vote or sends null; check it before reading getOption.
             */
            @Expose
            private VoteEntity vote;

            public void setNoticep(int noticep) {
                this.noticep = noticep;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }
            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setExist_voice(int exist_voice) {
                this.exist_voice = exist_voice;
            }

            public void setExist_vote(int exist_vote) {
                this.exist_vote = exist_vote;
            }

            public void setVote(VoteEntity vote) {
                this.vote = vote;
            }

            public void setIs_myself(int is_myself) {
                this.is_myself = is_myself;
            }

            public void setDz_num(int dz_num) {
                this.dz_num = dz_num;
            }

            public void setPl_num(int pl_num) {
                this.pl_num = pl_num;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public void setObject(List<String> object) {
                this.object = object;
            }

            public int getNoticep() {
                return noticep;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getSex() {
                return sex;
            }

            public String getPicture() {
                return picture;
            }

            public String getContent() {
                return content;
            }

            public int getExist_voice() {
                return exist_voice;
            }

            public int getExist_vote() {
                return exist_vote;
            }

            public VoteEntity getVote() {
                return vote;
            }

            public int getIs_myself() {
                return is_myself;
            }

            public int getDz_num() {
                return dz_num;
            }

            public int getPl_num() {
                return pl_num;
            }

            public int getCreate_time() {
                return create_time;
            }

            public List<String> getObject() {
                return object;
            }

            /**
             * getOption returns options in JSON array order. play_num is stored as sent and is not
             * computed from the select_num counts.
             */
            public static class VoteEntity {
                @Expose
                private int more;
                @Expose
                private int play_num;
                @Expose
                private List<OptionEntity> option;

                public void setPlay_num(int play_num) {
                    this.play_num = play_num;
                }

                public void setMore(int more) {
                    this.more = more;
                }

                public void setOption(List<OptionEntity> option) {
                    this.option = option;
                }

                public int getPlay_num() {
                    return play_num;
                }

                public int getMore() {
                    return more;
                }

                public List<OptionEntity> getOption() {
                    return option;
                }

                /**
                 * One choice inside a vote. Its content field shares a name with
                 * ListEntity.content but is a separate field on a separate class.
                 */
                public static class OptionEntity {
                    @Expose
                    private String content;
                    @Expose
                    private int select_num;

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public void setSelect_num(int select_num) {
                        this.select_num = select_num;
                    }

                    public String getContent() {
                        return content;
                    }

                    public int getSelect_num() {
                        return select_num;
                    }
                }
            }
        }
    }
}
