/*
 * Parses an upload response with Gson; it holds only the url string, which is null if the key is
 * absent.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UploadFileModel implements Serializable {
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
