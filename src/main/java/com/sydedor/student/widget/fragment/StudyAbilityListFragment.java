/*
 * Shows a same-grade ranking of students by study-ability score, plus the current user's own
 * place. onCreateView builds the views and the adapter. After that, onResume and each
 * pull-to-refresh call requestData, which sends the stored user id, city id and grade id to
 * LoginResultManager. Its callback writes the user's rank line, fills the list or switches to the
 * empty views, and stops the refresh spinner. LoadMoreAdapter draws each row, taking the rank
 * number and its colour from the row's position.
 */
package com.sydedor.student.widget.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.githang.statusbar.StatusBarCompat;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.StudyAbilityStudent;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.SPUTil;
import com.yk.silence.toolbar.CustomTitleBar;

/**
 * 同年级学习能力排行榜
 */
public class StudyAbilityListFragment extends BaseFragment implements CustomTitleBar.TitleClickListener {
    private static final String TAG = "AbilityListFragment";

    private LoadMoreAdapter mAdapter;
    private View mEmptyView;
    private View mEmptyRadius;
    private TextView mUserRankTextView;
    private RecyclerView mRecyclerView;
    /**
     * Rank line built in the request callback and rebuilt on every successful response.
     */
    private String mRankPreStr;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onLeftClick() {
        // The back button in the title bar closes the hosting activity.
        getActivity().finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void setStatusColor() {
        super.setStatusColor();
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.colorAbilityStatusGreen),true);
    }


    /**
     * Reloads every time the fragment resumes, so returning from another screen refreshes the
     * ranking.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_study_ability_list, container, false);
        mEmptyView = contentView.findViewById(R.id.empty_layout);
        mEmptyRadius = contentView.findViewById(R.id.radius_top_view);
        mRecyclerView = contentView.findViewById(R.id.study_ability_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout = contentView.findViewById(R.id.modify_list_swipe_refresh_layout);
        CustomTitleBar titleBar = contentView.findViewById(R.id.custom_title);
        titleBar.setTitleClickListener(this);
        initAction();
        setMRootView(contentView);
        mUserRankTextView = contentView.findViewById(R.id.user_rank_textView);
        return getMRootView();
    }


    private void initAction() {
        initAdapter();
        initRefreshLayout();
        // Shows the spinner straight away so the first load, started in onResume, is visible; both
        // callback branches turn it off again.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(AppUtil.getRefreshColor());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }


    private void initAdapter() {
        mAdapter = new LoadMoreAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, final int position) {

            }
        });
    }




    private void requestData(){

        // Stays 0 when no city id string is stored or it is empty; otherwise the stored text is
        // parsed as an int.
        int cityId = 0;
        if (SPUTil.getString(getActivity(),"USER_CITY_ID") != null
                && !SPUTil.getString(getActivity(),"USER_CITY_ID").isEmpty()){
            cityId = Integer.valueOf(SPUTil.getString(getActivity(),"USER_CITY_ID"));
        }

        // Grade id falls back to 0 when none is stored.
        int gradeId = SPUTil.getInt(getActivity(),"USER_GRADE_ID",0);
        LoginResultManager.INSTANCE.requestStudyAbilityList(SPUTil.getInt(getActivity(), "USER_ID"), cityId, gradeId, new OnNetCallBack<StudyAbilityStudent>() {
            @Override
            public void onResult(StudyAbilityStudent result) {
                // A screen left before the answer came has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                // The sort value is shown plus one, so a sort of 4 gives the rank prefix followed
                // by 5 and 名.
                mRankPreStr = getResources().getString(R.string.study_ability_rank_pre) + (result.getSort() + 1) + "名";
                mUserRankTextView.setText(mRankPreStr);
                // A null or empty list hides the refresh layout and shows both empty views; a
                // non-empty list does the reverse and replaces the adapter's rows.
                if (result.getData() != null && result.getData().size() > 0){
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    mEmptyRadius.setVisibility(View.GONE);
                    mAdapter.setList(result.getData());

                }else{
                    //显示空页面
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyRadius.setVisibility(View.VISIBLE);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String desc) {
                // On failure only the spinner stops; rows and rank text from an earlier load stay
                // on screen.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Row adapter for the ranking; each row shows a rank, the student name, the school name and
     * the score.
     */
    public class LoadMoreAdapter extends BaseQuickAdapter<StudyAbilityStudent.DataBean, BaseViewHolder> implements LoadMoreModule {

        public LoadMoreAdapter() {
            super(R.layout.list_item_study_ability);
        }

        @Override
        protected void convert(BaseViewHolder holder, StudyAbilityStudent.DataBean bean) {
            TextView rankView = holder.getView(R.id.study_ability_rank);
            // Positions 0, 1 and 2 each get their own colour and every other row gets the default;
            // every branch sets a colour, so a recycled row never keeps a top-three colour from
            // its previous binding.
            switch (holder.getLayoutPosition()){
                case 0:
                    rankView.setTextColor(Color.parseColor("#FFF65567"));
                    break;
                case 1:
                    rankView.setTextColor(Color.parseColor("#FFFFBB00"));
                    break;
                case 2:
                    rankView.setTextColor(Color.parseColor("#FF3D7EFF"));
                    break;
                default:
                    rankView.setTextColor(Color.parseColor("#FF20242F"));
                    break;

            }
            // The rank number comes from the row position, not from the entry: the first row shows
            // 1 and the tenth shows 10, so the order of the response decides each rank.
            rankView.setText("" + (holder.getLayoutPosition() + 1));
            holder.setText(R.id.study_ability_name, bean.getStudent_name());
            holder.setText(R.id.study_ability_school, bean.getSchool_name());
            holder.setText(R.id.study_ability_value, "" + bean.getScore());
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_study_ability_list;
    }

}
