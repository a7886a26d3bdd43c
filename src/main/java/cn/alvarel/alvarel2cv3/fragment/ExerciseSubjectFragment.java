package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ExDetailModel;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.ExDetailSubjectModel;
import cn.alvarel.alvarel2cv3.response.ExImgDingModel;
import cn.alvarel.alvarel2cv3.response.SaveWeiModel;
import cn.alvarel.alvarel2cv3.response.SaveYiModel;
import cn.alvarel.alvarel2cv3.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_exercise_subject)
public class ExerciseSubjectFragment extends BaseLazyFragment {

    @ViewById(R.id.subjectRecycle)
    RecyclerView subjectRecycle;

    @ViewById(R.id.tvCommit)
    TextView commitView;

    private RecyclerView answerImgRecycle;
    private View answerDivider;
    private RecyclerView imageRecycle;

    private FrameLayout contentContainer;
    private LinearLayout answerContainer;

    private BaseAdapter subjectAdapter;

    private BaseAdapter answerAdapter;

    private BaseAdapter adapter;

    private NormalAdapter choiceAdapter;
    private NormalAdapter answerAdapter2;

    private LinearLayout answerLayout;

    private BaseAdapter commitAdapter;
    private HackyViewPager answerPager;
    private TextView answerShow;
    private TextView objAnswerTitle;
    private TextView indicator;
    private NormalAdapter correctAdapter;
    private TextView photoCancel;

    private  boolean hasSubjective;
    private boolean hasChoiceQuestions = false;
    private boolean hasJudgeQuestions = false;
    private boolean isCommitted = false;
    private boolean isMarked = false;
    private boolean hasCorrected = false;
    private boolean hasDingImages = false;

    private List<ExDetailSubjectModel.Question> questions = new ArrayList<>();

    private List<SaveWeiModel> cachedDetails = new ArrayList<>();
    private List<ExDetailSubjectModel.Question> subjectQuestions = new ArrayList<>();
    private List<ExDetailMyAnswerModel.QuestionBean> myAnswerQuestions = new ArrayList<>();
    private List<ExDetailMyAnswerModel.QuestionBean> answerBeans = new ArrayList<>();
    private List<SaveYiModel> saveYiList = new ArrayList<>();

    private List<String> answerPhotos= new ArrayList<>();

    private SparseArray<String> answerMap = new SparseArray<>();
    private SparseArray<String> optionMap = new SparseArray<>();
    private List<ExImgDingModel> dingImages = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();

    private ExDetailMyAnswerModel myAnswer = new ExDetailMyAnswerModel();
    private ExDetailModel detailModel = new ExDetailModel();
    private StringBuffer answerBuffer = new StringBuffer();
    private StringBuffer errorData = new StringBuffer();
    private StringBuffer analysisBuffer = new StringBuffer();
    private int answerMode;
    private String exerciseId;
    private String cacheKey = "";
    private String exerciseIdUnused = "";
    private int currentPage = 0;
    private boolean autoLoad = true;

    public static ExerciseSubjectFragment_ newInstance(int answerStatus, String exerciseID) {
        ExerciseSubjectFragment_ exerciseSubjectFragment = new ExerciseSubjectFragment_();
        Bundle bundle = new Bundle();
        // The keys "exmystatus" and "Exercise_id" must match the ones read in onCreate exactly; a
        // mismatch silently yields 0 or null there.
        bundle.putInt("exmystatus", answerStatus);
        bundle.putString("Exercise_id", exerciseID);
        exerciseSubjectFragment.setArguments(bundle);
        return exerciseSubjectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance; without them getArguments() returns null and
        // this line throws.
        answerMode = getArguments().getInt("exmystatus");
        exerciseId = getArguments().getString("Exercise_id");
        // An empty id is replaced by "0" so later code always has a non-empty value. A null id is
        // not covered and throws here.
        if(exerciseId.isEmpty()){
            exerciseId = "0";
        }
    }

    /**
     * Runs only after the generated subclass has bound the views, so loading can touch
     * subjectRecycle and commitView. onCreate has already run by then, so answerMode and
     * exerciseId are set.
     */
    @AfterViews
    public void tryInitialize(){
        loadQuestionData();
    }

}
