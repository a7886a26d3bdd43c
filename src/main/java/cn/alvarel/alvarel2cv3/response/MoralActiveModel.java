/*
 * Carries one record deserialized from a JSON response, holding ids, display strings and integer
 * flags, with a getter and setter per field and no other logic. All eleven fields carry @Expose,
 * so a Gson instance that honours that annotation reads and writes every one of them. Int fields
 * absent from the JSON stay 0 and String fields stay null. It implements Serializable and holds
 * only ints and Strings, so whole instances can go through Java serialization.
 * MsgCenterModel.ListEntity keeps one of these in its moralActiveModel field.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MoralActiveModel implements Serializable {
    @Expose
    private int class_id;
    @Expose
    private int comment_index_id;
    @Expose
    private String title;
    @Expose
    private String target;
    @Expose
    private String type_name;
    @Expose
    private String subclass_name;
    @Expose
    private String start_end_time;
    /**
     * exit_vote, finish and is_read are plain ints, and nothing here limits them to 0 or 1, so
     * callers must handle any value the server sends.
     */
    @Expose
    private int exit_vote;
    @Expose
    private String object;
    @Expose
    private int finish;
    @Expose
    private int is_read;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setSubclass_name(String subclass_name) {
        this.subclass_name = subclass_name;
    }

    public void setStart_end_time(String start_end_time) {
        this.start_end_time = start_end_time;
    }

    public void setExit_vote(int exit_vote) {
        this.exit_vote = exit_vote;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public String getType_name() {
        return type_name;
    }

    public String getSubclass_name() {
        return subclass_name;
    }

    public String getStart_end_time() {
        return start_end_time;
    }

    public int getExit_vote() {
        return exit_vote;
    }

    public String getObject() {
        return object;
    }

    public int getFinish() {
        return finish;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getComment_index_id() {
        return comment_index_id;
    }

    public void setComment_index_id( int comment_index_id) {
        this.comment_index_id = comment_index_id;
    }
}
