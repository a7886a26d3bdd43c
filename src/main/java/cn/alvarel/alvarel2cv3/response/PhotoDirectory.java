/*
 * Groups Photo objects under a name and cover path that are set in code, not parsed from JSON.
 */
package cn.alvarel.alvarel2cv3.response;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {
    private String name;
    private String coverPath;
    /**
     * Created empty, so getPhotos never returns null; it returns this same list, and callers add
     * photos to it directly.
     */
    private List<Photo> photos = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
