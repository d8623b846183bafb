/*
 * Shows the user's study-ability summary: a total score, a radar chart of per-subject scores, a
 * horizontal subject picker and the latest advice for the picked subject. onResume calls
 * requestData, whose callback stores the subject list in mSubjects and settles the selected
 * subject. It then fetches that subject's advice through changeAdvice and redraws through
 * updateUI. Tapping a subject moves the selection and fetches its advice, and the two tiles open
 * the knowledge-point and question-type screens for mSelectedSubjectId. mSubjects and
 * mSelectedSubjectId are the state shared by the callbacks, the adapter click handler and the tile
 * listeners.
 */
package com.sydedor.student.widget.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.AbilitySuggestModel;
import com.sydedor.student.model.StudyAbilitySummaryModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.ui.RadarView;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.widget.activity.KnowledgeEvaluateActivity;
import com.sydedor.student.widget.activity.QuestionTypeActivity;
import com.yk.silence.toolbar.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习能力综述
 */
public class StudyAbilitySummaryFragment extends BaseFragment implements CustomTitleBar.TitleClickListener{

    private static final String TAG = "StudyAbilitySummaryFragment";

    private RadarView mRadarView;
    private TextView mSummaryScore;
    private SummaryAdapter mAdapter;
    private TextView mAdviceTextView;
    private TextView mAdviceDateView;

    /**
     * 0 means no subject has been picked yet; requestData treats any value above 0 as a choice to
     * keep across reloads.
     */
    private int mSelectedSubjectId = 0;
    private String mSelectedSubjectName;

    private RecyclerView mSubjectsRecyclerView;
    /**
     * The order of this list sets both the adapter rows and the radar axes, so a clicked position
     * indexes it directly.
     */
    private List<StudyAbilitySummaryModel.DataBean> mSubjects;
    private StudyAbilitySummaryModel mParentModel;
    private LinearLayout mKnowledgeLayout;
    private LinearLayout mQuestionTypeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so the click handler has a list before the first response arrives.
        mSubjects = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_study_ability_summary, container, false);
        mRadarView = contentView.findViewById(R.id.study_ability_summary_radar_view);
        // Hidden until updateUI runs with a non-empty response, so an empty chart is never shown.
        mRadarView.setVisibility(View.INVISIBLE);
        mSummaryScore = contentView.findViewById(R.id.study_ability_summary_score);
        CustomTitleBar titleBar = contentView.findViewById(R.id.custom_title);
        titleBar.setTitleClickListener(this);

        mSubjectsRecyclerView = contentView.findViewById(R.id.study_ability_subjects_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        mSubjectsRecyclerView.setLayoutManager(manager);

        mAdviceTextView = contentView.findViewById(R.id.study_advice_text_view);
        mAdviceDateView = contentView.findViewById(R.id.study_advice_date_view);


        mKnowledgeLayout = contentView.findViewById(R.id.ability_knowledge_point_view);
        mKnowledgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current selection, which is still 0 until the first load finishes.
                Intent intent = KnowledgeEvaluateActivity.newIntent(getActivity(),mSelectedSubjectId);
                startActivity(intent);
            }
        });

        mQuestionTypeLayout = contentView.findViewById(R.id.ability_question_type_view);
        mQuestionTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = QuestionTypeActivity.newIntent(getActivity(),mSelectedSubjectId);
                startActivity(intent);
            }
        });




        initAdapter();
        setMRootView(contentView);
        return getMRootView();
    }


    private void initAdapter() {
        mAdapter = new SummaryAdapter();
        mSubjectsRecyclerView.setAdapter(mAdapter);
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, final int position) {
                StudyAbilitySummaryModel.DataBean curModel = mSubjects.get(position);
                // Clears every flag before setting the tapped one, so exactly one subject is
                // marked; notifyDataSetChanged then makes convert repaint all the colours.
                for (int i = 0; i < mSubjects.size(); i++){
                    mSubjects.get(i).setSelected(false);
                }
                curModel.setSelected(true);
                mSelectedSubjectId = curModel.getId();
                mSelectedSubjectName = curModel.getName();
                mAdapter.notifyDataSetChanged();
                changeAdvice(curModel.getId());
            }
        });
    }


    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onRightClick() {

    }


    @Override
    public void onResume() {
        super.onResume();
       // Reloads the summary each time the fragment resumes, keeping the current subject choice
       // through mSelectedSubjectId.
       requestData();

    }

    /**
     * Requests advice for one subject and writes its text and its month-day date into the advice
     * views; used both after a tap and after each summary load.
     */
    public void changeAdvice(int subjectId){
        LoginResultManager.INSTANCE.requestStudyAbilitySuggest(SPUTil.getInt(getActivity(), "USER_ID"), subjectId, new OnNetCallBack<AbilitySuggestModel>() {
            @Override
            public void onResult(AbilitySuggestModel result) {
                AbilitySuggestModel.DataBean dataBean = result.getData();
                // With no data object, the no-suggestion text is shown and the date is blanked. A
                // null content or a created_at of 0 leaves that view as it was, so text from a
                // previously selected subject can remain.
                if (result.getData() != null){
                    if (dataBean.getContent() != null){
                        mAdviceTextView.setText(dataBean.getContent());
                    }
                    if (dataBean.getCreated_at() != 0){
                        // Formats the timestamp with the MM-dd pattern, so only the month and day
                        // appear.
                        String date = AppUtil.getDateTime("MM-dd",dataBean.getCreated_at() );
                        mAdviceDateView.setText(date);
                    }


                }else{
                    mAdviceTextView.setText(R.string.no_suggest);
                    mAdviceDateView.setText("");
                }

            }

            @Override
            public void onFailure(String desc) {
                // Shows the failure text as a toast; the advice views keep what they had.
                Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
            }
        });
    }



    public void requestData(){
        Log.i("StudyAbilitySummary","userId:::"+ SPUTil.getInt(getActivity(),"USER_ID"));

        LoginResultManager.INSTANCE.requestStudyAbilitySummary(SPUTil.getInt(getActivity(), "USER_ID"), new OnNetCallBack<StudyAbilitySummaryModel>() {
            @Override
            public void onResult(StudyAbilitySummaryModel result) {
                mParentModel = result;
                // A null result, null data or an empty list leaves the screen untouched: no
                // selection change, no advice request and no redraw.
                if (mParentModel != null && mParentModel.getData() != null && mParentModel.getData().size()>0){
                    mSubjects = mParentModel.getData();
                    if (mSubjects != null && mSubjects.size() >0){
                        // The earlier choice is re-marked by id in the new list; if that id is
                        // missing from it, nothing is flagged but the id is kept.
                        if (mSelectedSubjectId > 0){
                            for (int i = 0; i < mSubjects.size(); i++){
                                StudyAbilitySummaryModel.DataBean tempBean = mSubjects.get(i);
                                if (mSelectedSubjectId == tempBean.getId()){
                                    tempBean.setSelected(true);
                                }
                            }

                        }else{
                            //设置默认选中值
                            StudyAbilitySummaryModel.DataBean bean = mSubjects.get(0);
                            // The first load defaults to the first subject, so a list starting
                            // with a subject whose id is 3 makes 3 the selected id.
                            bean.setSelected(true);
                            mSelectedSubjectId  = bean.getId();
                            mSelectedSubjectName = bean.getName();
                        }
                        // Advice is fetched again for the selected subject on every successful
                        // load.
                        changeAdvice(mSelectedSubjectId);
                    }

                    updateUI();
                }
            }

            @Override
            public void onFailure(String desc) {
                // A failed summary load only shows the message; the previous chart and list stay.
                Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUI(){
        mRadarView.setVisibility(View.VISIBLE);
        // The label is the score caption, a space and the total, so a total of 85 shows the
        // caption followed by 85.
        mSummaryScore.setText(getResources().getString(R.string.study_ability_score) + " " + mParentModel.getTotal_score());
        // Titles, axis count and values are all built from mSubjects in the same order, so axis i
        // shows subject i's name and score.
        mRadarView.setTitles(pickupSubjectNames());
        mRadarView.setCount(mSubjects.size());
        mRadarView.setData(pickupSubjectScore());

        mAdapter.setList(mSubjects);
    }

    /**
     * Collects subject names in list order for the radar titles.
     */
    private ArrayList<String> pickupSubjectNames(){
        ArrayList<String> strList = new ArrayList<>();
        for (int i = 0; i < mSubjects.size(); i++){
            String name = mSubjects.get(i).getName();
            strList.add(name);
        }
        return  strList;
    }

    /**
     * Collects subject scores in the same order as pickupSubjectNames, so each value lines up with
     * its title.
     */
    private ArrayList<Double> pickupSubjectScore(){
        ArrayList<Double> doubleList = new ArrayList<>();
        for (int i = 0; i < mSubjects.size(); i++){
            double score = mSubjects.get(i).getScore();
            doubleList.add(score);
        }
        return  doubleList;
    }


    /**
     * Draws the horizontal subject tabs; the selected flag on each bean decides its colour.
     */
    public class SummaryAdapter extends BaseQuickAdapter<StudyAbilitySummaryModel.DataBean,BaseViewHolder>{

        public SummaryAdapter(){
            super(R.layout.list_item_study_ability_subject);
        }

        @Override
        protected void convert(BaseViewHolder holder, StudyAbilitySummaryModel.DataBean bean) {
            TextView  subjectTextView =  holder.getView(R.id.study_ability_summary_subject_name);
            subjectTextView.setText(bean.getName());
            // Both branches set a colour, so a recycled tab never keeps the selected colour of the
            // subject it showed before.
            if (bean.isSelected()){
                subjectTextView.setTextColor(Color.parseColor("#FF4CD964"));
            }else{
                subjectTextView.setTextColor(Color.parseColor("#FFA1A5AB"));
            }

        }
    }




    @Override
    protected int getLayoutID() {
        return R.layout.fragment_study_ability_summary;
    }

}
