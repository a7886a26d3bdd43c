/*
 * Parses a paged feed with Gson. Each entry carries student fields (student_id, student_name,
 * avatar, sex), an id, a string created, label_name and sub_label_name, content, pics as one
 * string, an int recommend, source, comment_index_id, comment and praise totals, and an attachment
 * list. pagenation carries last_id with show_total and recommend_total. expand is the only
 * writable field and is client-side state; everything else keeps the values received.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class growthListModel implements Serializable {
    @Expose
    private List<ListEntity> list;
    @Expose
    private PagenationEntity pagenation;

    public List<ListEntity> getList() {
        return list;
    }

    public PagenationEntity getPagenation() {
        return pagenation;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private int id;
        @Expose
        private int student_id;
        @Expose
        private String student_name;
        @Expose
        private String avatar;
        @Expose
        private int sex;
        @Expose
        private String created;
        @Expose
        private String label_name;
        @Expose
        private String sub_label_name;
        @Expose
        private String content;
        /**
         * pics is a single String, not a list, so splitting it into several pictures is left to
         * the caller.
         */
        @Expose
        private String pics;
        @Expose
        private int recommend;
        @Expose
        private String source;
        /**
         * comment_index_id, comment_total and praise_total are plain ints read as sent; each is 0
         * when the key is missing, and nothing here recounts them.
         */
        @Expose
        private int comment_index_id;
        @Expose
        private int comment_total;
        @Expose
        private int praise_total;
        /**
         * attachment is separate from pics and is null, not empty, when the key is absent, so
         * callers must check before iterating.
         */
        @Expose
        private List<AttachmentEntity> attachment;
        private boolean expand;

        public int getId() {
            return id;
        }

        public int getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public String getCreated() {
            return created;
        }

        public String getLabel_name() {
            return label_name;
        }

        public String getSub_label_name() {
            return sub_label_name;
        }

        public String getContent() {
            return content;
        }

        public String getPics() {
            return pics;
        }

        public int getRecommend() {
            return recommend;
        }

        public String getSource() {
            return source;
        }

        public int getComment_index_id() {
            return comment_index_id;
        }

        public int getComment_total() {
            return comment_total;
        }

        public int getPraise_total() {
            return praise_total;
        }

        public List<AttachmentEntity> getAttachment() {
            return attachment;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        /**
         * Attachment fields name, file_type, key and uuid are strings kept exactly as sent.
         */
        public static class AttachmentEntity implements Serializable {
            @Expose
            private String name;
            @Expose
            private String file_type;
            @Expose
            private String key;
            @Expose
            private String uuid;

            public String getName() {
                return name;
            }

            public String getFile_type() {
                return file_type;
            }

            public String getKey() {
                return key;
            }

            public String getUuid() {
                return uuid;
            }
        }
    }

    /**
     * show_total and recommend_total are separate counts beside last_id; nothing here checks that
     * they agree with the list size.
     */
    public static class PagenationEntity implements Serializable {
        @Expose
        private int last_id;
        @Expose
        private int show_total;
        @Expose
        private int recommend_total;

        public int getLast_id() {
            return last_id;
        }

        public int getShow_total() {
            return show_total;
        }

        public int getRecommend_total() {
            return recommend_total;
        }
    }
}
