/*
 * Generic reply envelope pairing a message string with a payload of type T, both filled by Gson.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

public class BaseModel<T> {
    @Expose
    private String msg;
    @Expose
    private T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
