// Stand-in for android.jiang.com.library.ws_ret (HTTP helper library, not served): the server's status and message.
package android.jiang.com.library;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ws_ret {
    @Expose
    @SerializedName("status")
    private int state;
    @Expose
    private String msg;

    public ws_ret() {
    }

    public ws_ret(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
