package cn.alvarel.alvarel2cv3.greenDao.ormModel;

/**
 * 聊天联系人(老师)
 */
public class Teacher {

    /**
     * Primary key of TEACHER. Inserting an existing userid replaces the whole row.
     */
    private String userid;
    private String name;
    private String avatar;
    private int sex;
    private String identity;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
