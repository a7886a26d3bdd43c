/*
 * Holds one editable row of number settings built in code rather than parsed, since no field
 * carries @Expose. The full constructor fills all eight fields at once, and each field has a
 * getter and setter so a row can be adjusted later. It implements Serializable and holds only
 * ints, Strings and a boolean.
 */
package cn.alvarel.alvarel2cv3.response;

import java.io.Serializable;

public class ReviseNumModel implements Serializable {
    //id
    private int id;
    //type
    private int type;
    //isSelect
    private int isSelect;
    //isEdit
    private int isEdit;

    //type对应的字符串形式
    private String strType;
    //预设值的显示
    private String defaultInput;
    //限制大小的显示
    private String limit;

    private boolean isInput;

    /**
     * The no-argument form leaves the four ints at 0, the three strings null and isInput false.
     */
    public ReviseNumModel() {
    }

    /**
     * Arguments are copied into fields in the order given; for example, new ReviseNumModel(1, 2,
     * 0, 1, ...) sets id 1, type 2, isSelect 0 and isEdit 1.
     */
    public ReviseNumModel(int id, int type, int isSelect, int isEdit, String strType, String defaultInput, String limit, boolean isInput) {
        this.id = id;
        this.type = type;
        this.isSelect = isSelect;
        this.isEdit = isEdit;
        this.strType = strType;
        this.defaultInput = defaultInput;
        this.limit = limit;
        this.isInput = isInput;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public boolean isInput() {
        return isInput;
    }

    /**
     * The setter is named setInput while the getter is isInput, which follows the JavaBean pattern
     * for a boolean property called input.
     */
    public void setInput(boolean input) {
        isInput = input;
    }

    public String getDefaultInput() {
        return defaultInput;
    }

    public void setDefaultInput(String defaultInput) {
        this.defaultInput = defaultInput;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
