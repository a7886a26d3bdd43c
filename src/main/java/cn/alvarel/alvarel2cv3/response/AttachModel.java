/*
 * Holds a list of attachment descriptions, each AttachmentEntity carrying an attach string, a
 * filename, filekind, filetype, filesize, sort and playtime as plain values. No field has @Expose,
 * so a Gson instance built to require it would skip every field here. With default Gson, the field
 * names must match the JSON keys exactly.
 */
package cn.alvarel.alvarel2cv3.response;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Description  :AttachModel.<p>
 * 附件数据列表Model
 */
public class AttachModel implements Serializable {

    /**
     * Both the outer class and the nested entity are Serializable, so a non-empty list
     * can be Java-serialized.
     */
    private List<AttachmentEntity> attachment;

    public void setAttachment(List<AttachmentEntity> attachment) {
        this.attachment = attachment;
    }

    public List<AttachmentEntity> getAttachment() {
        return attachment;
    }

    /**
     * With no serialVersionUID declared, the JVM derives one from the class shape. Adding,
     * removing or retyping a field therefore makes earlier serialized copies fail to load.
     */
    public static class AttachmentEntity implements Serializable {
        private String attach;
        private String filename;
        private int filekind;
        private String filetype;
        /**
         * An int, so a size above 2147483647 cannot be held; Gson fails the parse rather than
         * wrapping.
         */
        private int filesize;
        private int sort;
        private int playtime;

        public void setAttach(String attach) {
            this.attach = attach;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setFilekind(int filekind) {
            this.filekind = filekind;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public void setFilesize(int filesize) {
            this.filesize = filesize;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setPlaytime(int playtime) {
            this.playtime = playtime;
        }

        public String getAttach() {
            return attach;
        }

        public String getFilename() {
            return filename;
        }

        public int getFilekind() {
            return filekind;
        }

        public String getFiletype() {
            return filetype;
        }

        public int getFilesize() {
            return filesize;
        }

        public int getSort() {
            return sort;
        }

        public int getPlaytime() {
            return playtime;
        }
    }
}
