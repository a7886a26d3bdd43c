/*
 * Gson-mapped comment page. list holds the comment entries, closed holds one separate entry, and
 * three int fields sit alongside them. ListEntity and ClosedEntity share the same author and
 * content fields, and both nest ReplyEntity replies, so the reply type is declared once at the top
 * level. Every value is read-only once parsed.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable {
    @Expose
    private List<ListEntity> list;
    /**
     * A single object, not a list; it stays null when the JSON has no closed entry.
     */
    @Expose
    private ClosedEntity closed;
    /**
     * This and the two ints below are primitives, so a missing key reads 0, the same as an
     * explicit 0.
     */
    @Expose
    private int allow_comment;
    @Expose
    private int total;
    @Expose
    private int last_id;

    public List<ListEntity> getList() {
        return list;
    }

    public ClosedEntity getClosed() {
        return closed;
    }

    public int getAllow_comment() {
        return allow_comment;
    }

    public int getTotal() {
        return total;
    }

    public int getLast_id() {
        return last_id;
    }

    public static class ListEntity implements Serializable {
        @Expose
        private String name;
        @Expose
        private int sex;
        @Expose
        private String avatar;
        @Expose
        private int user_type;
        @Expose
        private String identity;
        /**
         * Read as an int, so Gson rejects a JSON number outside the int range here.
         */
        @Expose
        private int create_time;
        @Expose
        private String content;
        @Expose
        private List<ReplyEntity> reply;

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getUser_type() {
            return user_type;
        }

        public String getIdentity() {
            return identity;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public List<ReplyEntity> getReply() {
            return reply;
        }
    }

    /**
     * Same fields as ListEntity except user_type, so code that handles both alike cannot read a
     * user type from this one.
     */
    public static class ClosedEntity implements Serializable {
        @Expose
        private String name;
        @Expose
        private int sex;
        @Expose
        private String avatar;
        @Expose
        private String identity;
        @Expose
        private int create_time;
        @Expose
        private String content;
        @Expose
        private List<ReplyEntity> reply;

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIdentity() {
            return identity;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public List<ReplyEntity> getReply() {
            return reply;
        }
    }

    /**
     * Shared by both entry types; it holds only a name and the text, with no time or avatar.
     */
    public static class ReplyEntity implements Serializable {
        @Expose
        private String name;
        @Expose
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
