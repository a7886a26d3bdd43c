/*
 * Models a message list: the outer object carries last_id and a list of ListEntity items read from
 * JSON. Each item carries sender details, a function_id and function_name pair, a parameter
 * string, a detail string and a url. Besides the @Expose fields, each item has slots that no
 * annotation marks: noticep and references to detail models such as JiaXIaoModel, ExamModel or
 * MoralActiveModel. When Gson honours @Expose, these stay null, or 0 for noticep, straight after
 * parsing, until something calls their setters. Getters hand back the stored references, not
 * copies.
 */
package cn.alvarel.alvarel2cv3.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MsgCenterModel implements Serializable {
    /**
     * last_id defaults to 0 when the response omits it, and nothing in this class reads it.
     */
    @Expose
    private int last_id;
    /**
     * list is null, not empty, when the JSON has no list key, so callers must null-check it before
     * iterating.
     */
    @Expose
    private List<ListEntity> list;

    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getLast_id() {
        return last_id;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One message entry that implements Serializable. Java serialization of an entry only succeeds
     * if every non-null attached detail model is itself serializable.
     */
    public static class ListEntity implements Serializable{
        @Expose
        private int id;
        @Expose
        private String teacher_name;
        @Expose
        private String avatar;
        @Expose
        private int sex;
        @Expose
        private String function_name;
        /**
         * create is an int, so a JSON number outside the int range makes Gson fail the parse
         * rather than truncate the value.
         */
        @Expose
        private int create;
        @Expose
        private int function_id;
        @Expose
        private String parameter;
        @Expose
        private String detail;
        //需要访问JiaXIaoModel的字段
        private JiaXIaoModel jiaXIaoModel;
        private ExamCenterModel mExamCenterModel;

        private CeYanCenterModel mCeYanCenterModel;
        /**
         * noticep defaults to 0 and changes only through setNoticep.
         */
        private int noticep;

        private QingjiaModel mQingjiaModel;//请假的详情

        @Expose
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private LianXiModel mLianXiModel;//练习的详情
        private ExamModel mExamModel;//考试的详情
        private DaoxueModel mDaoxueModel;//综合素养,导学的详情
        private KeTangModel mKetangModel;//课堂

        /**
         * moralActiveModel is public, so it can be assigned directly as well as through
         * setMoralActiveModel; both paths store the same reference.
         */
        public MoralActiveModel moralActiveModel;

        public int getNoticep() {
            return noticep;
        }

        public void setNoticep(int noticep) {
            this.noticep = noticep;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
        public void setSex(int sex) {
            this.sex = sex;
        }
        public void setFunction_name(String function_name) {
            this.function_name = function_name;
        }
        public void setCreate(int create) {
            this.create = create;
        }
        public void setFunction_id(int function_id) {
            this.function_id = function_id;
        }
        public void setParameter(String parameter) {
            this.parameter = parameter;
        }
        public void setDetail(String detail) {
            this.detail = detail;
        }
        public int getId() {
            return id;
        }
        public String getTeacher_name() {
            return teacher_name;
        }
        public String getAvatar() {
            return avatar;
        }
        public int getSex() {
            return sex;
        }
        public String getFunction_name() {
            return function_name;
        }
        public int getCreate() {
            return create;
        }
        public int getFunction_id() {
            return function_id;
        }
        public String getParameter() {
            return parameter;
        }
        public String getDetail() {
            return detail;
        }

        public JiaXIaoModel getJiaXIaoModel() {
            return jiaXIaoModel;
        }

        public void setJiaXIaoModel(JiaXIaoModel jiaXIaoModel) {
            this.jiaXIaoModel = jiaXIaoModel;
        }

        public MoralActiveModel getMoralActiveModel() {
            return moralActiveModel;
        }

        public void setMoralActiveModel(MoralActiveModel moralActiveModel) {
            this.moralActiveModel = moralActiveModel;
        }

        public LianXiModel getLianXiModel() {
            return mLianXiModel;
        }

        public void setLianXiModel(LianXiModel mLianXiModel) {
            this.mLianXiModel = mLianXiModel;
        }

        public ExamModel getExamModel() {
            return mExamModel;
        }

        public void setExamModel(ExamModel mExamModel) {
            this.mExamModel = mExamModel;
        }

        /**
         * getLianXiModel and getExamModel drop the m prefix, while these accessors and the ones
         * after them keep it, so callers must use the exact names shown.
         */
        public QingjiaModel getmQingjiaModel() {
            return mQingjiaModel;
        }

        public void setmQingjiaModel(QingjiaModel mQingjiaModel) {
            this.mQingjiaModel = mQingjiaModel;
        }

        public ExamCenterModel getmExamCenterModel() {
            return mExamCenterModel;
        }

        public void setmExamCenterModel(ExamCenterModel mExamCenterModel) {
            this.mExamCenterModel = mExamCenterModel;
        }

        public CeYanCenterModel getmCeYanCenterModel() {
            return mCeYanCenterModel;
        }

        public void setmCeYanCenterModel(CeYanCenterModel mCeYanCenterModel) {
            this.mCeYanCenterModel = mCeYanCenterModel;
        }

        public DaoxueModel getmDaoxueModel() {
            return mDaoxueModel;
        }

        public void setmDaoxueModel(DaoxueModel mDaoxueModel) {
            this.mDaoxueModel = mDaoxueModel;
        }

        public KeTangModel getmKetangModel() {
            return mKetangModel;
        }

        public void setmKetangModel(KeTangModel mKetangModel) {
            this.mKetangModel = mKetangModel;
        }
    }
}
