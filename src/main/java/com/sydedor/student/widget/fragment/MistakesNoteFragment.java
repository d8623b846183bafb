/*
 * Lists the subjects of the user's grade, each with a name and icon, and opens the mistake list
 * screen for the tapped subject. onCreateView builds the list and starts the first request, and
 * pull-to-refresh repeats it. The grade id is read from shared preferences. Each result replaces
 * both mSubjects and the adapter's list, which the click handler and the divider check then read.
 */
package com.sydedor.student.widget.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.CourseModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.widget.activity.MistakesModifyListActivity;
import com.yk.silence.toolbar.CustomTitleBar;

import java.util.List;

public class MistakesNoteFragment extends BaseFragment implements CustomTitleBar.TitleClickListener {
    private static final String TAG = "MistakesNoteFragment";
    private RecyclerView mRecyclerView;
    private SubjectsAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The same list is given to the adapter. Click positions and the last-row check index into it,
     * so the two must stay in step.
     */
    private List<CourseModel> mSubjects;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mistakes_note,container,false);
        mSwipeRefreshLayout =view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = view.findViewById(R.id.mistakes_note_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        CustomTitleBar title = view.findViewById(R.id.custom_title);
        title.setTitleClickListener(this);
        initAction();
        setMRootView(view);
        return getMRootView();
    }

    /**
     * The adapter is attached before the first request so a result always has an adapter to fill.
     * setRefreshing(true) only shows the spinner and does not fire onRefresh.
     */
    private void initAction() {
        initAdapter();
        initRefreshLayout();
        mSwipeRefreshLayout.setRefreshing(true);
        requestSubjectList();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(AppUtil.getRefreshColor());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestSubjectList();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new SubjectsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Passes the tapped subject's name and id to MistakesModifyListActivity.
                startActivity(MistakesModifyListActivity.newIntent(getContext(),mSubjects.get(position).getName(),mSubjects.get(position).getId()));
            }
        });
    }

    private void requestSubjectList() {
        int userGradeId = SPUTil.getInt(getActivity(), "USER_GRADE_ID");
        // Any result, including an empty one, replaces the list; a failure keeps the old list and
        // only stops the spinner.
        LoginResultManager.INSTANCE.getSubjectOfGrade(userGradeId, new OnNetCallBack<List<CourseModel>>() {
            @Override
            public void onResult(List<CourseModel> data) {
                mSubjects = data;
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setList(mSubjects);
            }

            @Override
            public void onFailure(String msg) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_mistakes_note;
    }

    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onRightClick() {

    }

    public class SubjectsAdapter extends BaseQuickAdapter<CourseModel, BaseViewHolder> {

        public SubjectsAdapter() {
            super(R.layout.list_item_mistake_note);
        }

        @Override
        protected void convert(BaseViewHolder holder, CourseModel data) {
            holder.setText(R.id.mistakes_note_subject_title,data.getName());
            ImageView imageView = holder.getView(R.id.mistakes_note_subject_icon);
            Glide.with(getActivity()).load(data.getIcon()).into(imageView);
            // The last item has no divider
            View view = holder.getView(R.id.item_divider_line);
            // This adapter has no header, so the layout position matches the index into mSubjects;
            // with 4 subjects, only position 3 hides its divider.
            if (holder.getLayoutPosition() == mSubjects.size() - 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
