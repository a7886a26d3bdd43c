/*
 * Pairs an id with a file path; only the path can be read back.
 */
package cn.alvarel.alvarel2cv3.response;

public class Photo {
    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
