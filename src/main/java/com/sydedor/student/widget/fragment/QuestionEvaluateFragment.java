/*
 * Shows a student's scores by question type for one subject as a two-level node list, with
 * pull-to-refresh and an empty view. The subject id comes from the arguments set in newInstance
 * and is read in onCreate, before onCreateView builds the views. requestQuestionList sends the
 * stored user id and subject id. It turns each returned type into a root node holding one item
 * node of parallel score and date lists, then hands all nodes to QuestionAdapter. The title bar's
 * left button closes the host activity.
 */
package com.sydedor.student.widget.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.QuestionItemNode;
import com.sydedor.student.model.QuestionRootNode;
import com.sydedor.student.model.QuestionTypeModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.widget.adapter.QuestionAdapter;
import com.yk.silence.toolbar.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuestionEvaluateFragment extends BaseFragment implements CustomTitleBar.TitleClickListener {

    /**
     * Bundle key shared by newInstance, which writes the subject id, and onCreate, which reads it
     * back.
     */
    private static final String SUBJECT_ID = "subject_id";
    private SwipeRefreshLayout mSwipeRefreshLayout; // 下拉刷新
    private RecyclerView mRecyclerView;
    private QuestionAdapter mAdapter;
    private CustomTitleBar mCustomTitleBar;
    private View mEmptyView;
    private int mSubjectId;

    /**
     * Wraps the subject id in arguments so it survives recreation of the fragment.
     */
    public static QuestionEvaluateFragment newInstance(int subjectId) {
        Bundle args = new Bundle();
        args.putInt(SUBJECT_ID, subjectId);
        QuestionEvaluateFragment fragment = new QuestionEvaluateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_question_type_evaluate, container, false);

        mEmptyView = v.findViewById(R.id.empty_layout);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);

        mRecyclerView = v.findViewById(R.id.question_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mCustomTitleBar = v.findViewById(R.id.evaluate_title_bar);
        mCustomTitleBar.setTitleClickListener(this);

        // Runs after every view lookup, because the request it starts uses mSwipeRefreshLayout and
        // mEmptyView in its callback.
        initAction();

        setMRootView(v);
        return getMRootView();
    }

    /**
     * initAdapter issues the first request before the refresh layout is configured; the spinner
     * turned on below is cleared when that request's callback runs.
     */
    private void initAction() {
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        initRefreshLayout();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(AppUtil.getRefreshColor());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestQuestionList();
            }
        });

    }

    private void initAdapter() {
        mAdapter = new QuestionAdapter();
        // The first load is requested as soon as the adapter exists.
        requestQuestionList();
    }


    // 请求题目评测列表
    private void requestQuestionList() {
        // Each result rebuilds the whole node list and replaces the adapter's contents with it.
        LoginResultManager.INSTANCE.requestQuestionList(SPUTil.getInt(getActivity(), "USER_ID"),
                mSubjectId, new OnNetCallBack<List<QuestionTypeModel>>() {
                    @Override
                    public void onResult(List<QuestionTypeModel> types) {
                        // A null result and an empty result are handled the same way: the list
                        // area is hidden, the empty view is shown, and the adapter's old nodes
                        // stay in place.
                        if (types != null && types.size() > 0) {
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mEmptyView.setVisibility(View.GONE);
                            List<BaseNode> nodeList = new ArrayList<>();
                            for (int i = 0; i < types.size(); i++) {
                                QuestionTypeModel rootNodeModel = types.get(i);
                                // dataList and dateList stay parallel, because index j in both
                                // comes from the same SonBean, so the item node gets one score and
                                // one date per point.
                                List<String> dataList = new ArrayList<>();
                                List<String> dateList = new ArrayList<>();
                                List<QuestionTypeModel.SonBean> models = rootNodeModel.getSon();
                                for (int j = 0; j < models.size(); j++) {
                                    QuestionTypeModel.SonBean subModel = models.get(j);
                                    String data = subModel.getScore() + "";
                                    // Drops the first five characters, so a yyyy-MM-dd value
                                    // leaves MM-dd; a string shorter than five characters throws.
                                    String date = subModel.getDate_at().substring(5);
                                    dataList.add(data);
                                    dateList.add(date);
                                }
                                QuestionItemNode itemNode = new QuestionItemNode(dataList, dateList);
                                List<BaseNode> lists = new ArrayList<>();
                                lists.add(itemNode);
                                // Each root node carries the type name and its overall score as a
                                // string, with the item node as its only child.
                                nodeList.add(new QuestionRootNode(lists,
                                        rootNodeModel.getQuestion_type(), rootNodeModel.getScore() + ""));
                            }
                            mAdapter.setList(nodeList);
                        } else {
                            // 无数据，显示空布局
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                        // 停止刷新动画
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // On failure only the spinner stops; visibility and the current nodes stay as
                    // they were.
                    @Override
                    public void onFailure(String errorMsg) {
                        // 停止刷新动画
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private List<BaseNode> getEntity() {
        List<BaseNode> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            List<String> dataList = new ArrayList<>();
            dataList.add("23");
            dataList.add("42");
            dataList.add("65");
            dataList.add("54");
            dataList.add("79");
            dataList.add("80");
            dataList.add("98");
            List<String> dateList = new ArrayList<>();
            dateList.add("3-10");
            dateList.add("3-12");
            dateList.add("3-13");
            dateList.add("3-14");
            dateList.add("3-16");
            dateList.add("3-19");
            dateList.add("4-01");

            QuestionItemNode itemNode = new QuestionItemNode(dataList, dateList);
            List<BaseNode> lists = new ArrayList<>();
            lists.add(itemNode);
            list.add(new QuestionRootNode(lists, "选择题" + i, "89"));
        }
        return list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without arguments, so it must come from newInstance. It
        // runs before onCreateView, so the first request already has the subject id.
        mSubjectId = getArguments().getInt(SUBJECT_ID);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_question_type_evaluate;
    }

    @Override
    public void onLeftClick() {
        // Closes the host activity; requireNonNull throws if the fragment is not attached at that
        // moment.
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onRightClick() { }


}
