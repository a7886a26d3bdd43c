/*
 * Gson-mapped wrapper holding one list of DaoxueModel entries; the list is null when the key is
 * absent.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DaoXueListModel implements Serializable {
    @Expose
    private List<DaoxueModel> list;

    public List<DaoxueModel> getList() {
        return list;
    }
}
