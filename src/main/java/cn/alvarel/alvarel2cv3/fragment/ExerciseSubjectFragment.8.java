package cn.alvarel.alvarel2cv3.fragment;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ExDetailModel;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.ExDetailSubjectModel;
import cn.alvarel.alvarel2cv3.response.ExImgDingModel;
import cn.alvarel.alvarel2cv3.response.SaveWeiModel;
import cn.alvarel.alvarel2cv3.response.SaveYiModel;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.PhotoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_exercise_subject)
public class ExerciseSubjectFragment extends BaseLazyFragment {
    @ViewById(R.id.subjectRecycle)
    RecyclerView subjectRecycle;
    private BaseAdapter adapter;
    private List<ExDetailSubjectModel.Question> questions = new ArrayList<>();
    private List<SaveWeiModel> cachedDetails = new ArrayList<>();
    private List<ExDetailSubjectModel.Question> subjectQuestions = new ArrayList<>();

    private List<ExDetailMyAnswerModel.QuestionBean> answerBeans = new ArrayList<>();
    private List<SaveYiModel> saveYiList = new ArrayList<>();

    private List<ExImgDingModel> dingImages = new ArrayList<>();
    private ExDetailMyAnswerModel myAnswer = new ExDetailMyAnswerModel();
    private ExDetailModel detailModel = new ExDetailModel();
    private String exerciseId;
    private int answerMode;
    private String cacheKey = "";
    private boolean needsLoad = true;

    /**
     * Binds dingImages to a grid of thumbnails. Tapping one opens the photo pager.
     */
    private void initImageList(RecyclerView subjectRecycle) {
        NormalAdapter<ExImgDingModel> adapter = new NormalAdapter<ExImgDingModel>(dingImages, R.layout
                .ex_img_two_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                SimpleDraweeView imgAnswer = (SimpleDraweeView) holder.findView(R.id.imgAnswer);
                TextView imgDing = (TextView) holder.findView(R.id.imgDing);
                TextView imgDelete = (TextView) holder.findView(R.id.imgDelete);
                // The image size is taken from the view at bind time. Before layout it can be 0.
                imgAnswer.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), dingImages.get(position)
                        .getUrl(), imgAnswer.getWidth(), imgAnswer.getHeight(), Utils.IMGTYPE.WH)));
                // This list is display only, so the delete control is always hidden.
                imgDelete.setVisibility(View.GONE);
                // The ding marker shows only in modes 18, 2 and 5, and only for images flagged as
                // ding. In all other cases it is hidden.
                if ((answerMode == 18 || answerMode == 2 || answerMode == 5)) {
                    if (dingImages.get(position).isDing()) {
                        imgDing.setVisibility(View.VISIBLE);
                    } else {
                        imgDing.setVisibility(View.GONE);
                    }
                } else {
                    imgDing.setVisibility(View.GONE);
                }
            }
        };

        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The full list of urls is passed so the pager can swipe through every image,
                // starting at the tapped position.
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < dingImages.size(); i++) {
                    urls.add(dingImages.get(i).getUrl());
                }
                PhotoPagerActivity_.intent(getActivity()).extra("files", urls).extra("position", position).start();

            }
        });
        // The list is laid out as a grid three columns wide.
        Utils.initGridList(getActivity(), subjectRecycle, 3);
        subjectRecycle.setAdapter(adapter);
    }

    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per answer url, and the count follows the current detailModel.
            return detailModel.getAnswer().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = detailModel.getAnswer().get(position);
            // An empty answer url is replaced by a placeholder, so the image loader gets an
            // address that cannot load instead of an empty one.
            if (TextUtils.isEmpty(url)) {
                url = "http://error";
            }

            // Gifs need a Fresco controller with auto-play to animate. Other images go to a
            // PhotoView.
            if (url.endsWith(".gif")) {
                SimpleDraweeView draweeView = new SimpleDraweeView(getActivity());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(Utils.getThumbnailUrl(container.getContext(), url)))
                        .setAutoPlayAnimations(true)
                        .build();
                draweeView.setController(controller);
                // The page view must be added to the container before it is returned, because
                // destroyItem removes the same object and isViewFromObject compares it to the
                // view.
                container.addView(draweeView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams
                        .MATCH_PARENT);
                return draweeView;
            } else {
                PhotoView photoView = new PhotoView(getActivity());
                photoView.setImageUri(Utils.getThumbnailUrl(container.getContext(), url));
                container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                return photoView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }

    }

    /**
     * 去掉前 8 个字符, 如 "https://" 前缀
     *
     * @param url
     * @return 去掉前缀后的地址
     */
    private String removePrefix(String url) {
        // The first 8 characters are always dropped, whatever the scheme. Input shorter than 8
        // characters makes substring throw.
        return url.substring(8, url.length());
    }

    //离开页面保持上次提交答案
    @Override
    public void onPause() {
        super.onPause();
        // The cache key joins school code, user id, exercise id and answer mode with no separator,
        // so each user, exercise and mode pair gets its own cached entry.
        cacheKey = Utils.getPersonalInfo(getActivity()).getSchool_code() + Utils.getPersonalInfo(getActivity())
                .getUser_id() + exerciseId + answerMode;
        // Mode 3 saves the subject questions under "exercise_detail_v5", while modes 4 and 12 save
        // answer beans under "exercise_detail_y_v5". Other modes cache nothing.
        if (answerMode == 3) {
            if (CacheUtils.getObject(getActivity(), "exercise_detail_v5") != null) {
                if (cachedDetails == null || cachedDetails.size() != 0) {
                    cachedDetails.clear();
                }
                // The stored list is read back in full and written out again as a whole, so
                // entries saved under other keys are kept.
                cachedDetails.addAll((List<SaveWeiModel>) CacheUtils.getObject(getActivity(), "exercise_detail_v5"));
                for (int i = 0; i < cachedDetails.size(); i++) {
                    // Only the first entry whose key equals this one is replaced.
                    if (cachedDetails.get(i).getKey().equals(cacheKey)) {
                        cachedDetails.set(i, new SaveWeiModel(cacheKey, subjectQuestions)); //替换
                        break;
                    }
                }
                cachedDetails.add(new SaveWeiModel(cacheKey, subjectQuestions)); // 添加
            } else {
                cachedDetails.add(new SaveWeiModel(cacheKey, subjectQuestions)); // 添加
            }

            // The list is written only when it is non-empty. Since at least one entry was just
            // added above, this always holds here.
            if (cachedDetails != null && cachedDetails.size() != 0) {
                CacheUtils.putObject(getActivity(), "exercise_detail_v5", cachedDetails);
            }
        }

        else if (answerMode == 4 || answerMode == 12) {
            if (CacheUtils.getObject(getActivity(), "exercise_detail_y_v5") != null) {
                // Entries read from the cache are appended to whatever saveYiList already holds
                // from earlier pauses.
                saveYiList.addAll((List<SaveYiModel>) CacheUtils.getObject(getActivity(), "exercise_detail_y_v5"));
                for (int i = 0; i < saveYiList.size(); i++) {
                    if (saveYiList.get(i).getKey().equals(cacheKey)) {
                        saveYiList.set(i, new SaveYiModel(cacheKey, answerBeans)); // 替换
                        break;
                    }
                }
                saveYiList.add(new SaveYiModel(cacheKey, answerBeans));
            } else {
                saveYiList.add(new SaveYiModel(cacheKey, answerBeans)); // 添加
            }

            if (saveYiList != null && saveYiList.size() != 0) {
                CacheUtils.putObject(getActivity(), "exercise_detail_y_v5", saveYiList);
            }
        }
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }
}
