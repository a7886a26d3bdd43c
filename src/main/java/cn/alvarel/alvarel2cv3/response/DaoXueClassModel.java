/*
 * Gson-mapped record with a number, title, introduce text and a list of resources. Each resource
 * names a file by type, key, URL and sha1.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DaoXueClassModel implements Serializable {
    /**
     * A string here, so it keeps whatever text the server sends and compares as text, not
     * numerically.
     */
    @Expose
    private String number;
    @Expose
    private String title;
    @Expose
    private String introduce;
    @Expose
    private List<ResourceEntity> resource;

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<ResourceEntity> getResource() {
        return resource;
    }

    /**
     * Carries file_url besides file_key, unlike ExDetailModel.ResourceBean, which has only the
     * key.
     */
    public static class ResourceEntity implements Serializable {
        @Expose
        private String title;
        @Expose
        private String file_type;
        @Expose
        private String file_key;
        @Expose
        private String file_url;
        @Expose
        private String sha1;

        public String getTitle() {
            return title;
        }

        public String getFile_type() {
            return file_type;
        }

        public String getFile_key() {
            return file_key;
        }

        public String getFile_url() {
            return file_url;
        }

        public String getSha1() {
            return sha1;
        }
    }
}
