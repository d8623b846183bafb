/*
 * Shows the knowledge points of one subject for the current user as a two-level list, each point
 * with its score. newInstance stores the subject id in the arguments, and onCreate reads it back.
 * onCreateView then builds the views and starts the first request, so the id is set before any
 * request uses it. Each network result is turned into root nodes holding item nodes and handed to
 * the adapter, and the swipe-to-refresh gesture repeats the same request. An empty or null result
 * hides the list and shows the empty layout, while a failure only stops the spinner.
 */
package com.sydedor.student.widget.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.KnowledgeItemNode;
import com.sydedor.student.model.KnowledgePointModel;
import com.sydedor.student.model.KnowledgeRootNode;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.widget.adapter.KnowledgePointAdapter;
import com.yk.silence.toolbar.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeEvaluateFragment extends BaseFragment implements CustomTitleBar.TitleClickListener {
    private View mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private KnowledgePointAdapter mAdapter;
    private static final String TAG = "StudyAbilityEvaluate";
    private int mSubjectId;
    private static final String SUBJECT_ID = "subject_id";
    private CustomTitleBar mCustomTitleBar;

    /**
     * The subject id travels in the arguments rather than a constructor parameter, so it is still
     * there when the system recreates the fragment and onCreate reads it back.
     */
    public static KnowledgeEvaluateFragment newInstance(int subjectId) {
        Bundle bundle = new Bundle();
        bundle.putInt(SUBJECT_ID, subjectId);
        KnowledgeEvaluateFragment fragment = new KnowledgeEvaluateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_study_ability_evaluate;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_ability_evaluate, container, false);
        mEmptyView = view.findViewById(R.id.empty_layout);
        mSwipeRefreshLayout = view.findViewById(R.id.modify_list_swipe_refresh_layout);
        mRecyclerView = view.findViewById(R.id.study_ability_evaluate_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCustomTitleBar = view.findViewById(R.id.evaluate_title_bar);
        mCustomTitleBar.setTitleClickListener(this);
        initAction();
        setMRootView(view);
        return getMRootView();
    }

    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onRightClick() {

    }

    /**
     * The adapter is created, and its first request started, before the refresh listener is set.
     * setRefreshing(true) only shows the spinner and does not call onRefresh, so no second request
     * is sent.
     */
    private void initAction() {
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        initRefreshLayout();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initAdapter() {
        mAdapter = new KnowledgePointAdapter();
        requestKonwledgeList();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(AppUtil.getRefreshColor());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestKonwledgeList();
            }
        });
    }

    /**
     * The user id comes from shared preferences under "USER_ID". Each top-level model becomes a
     * KnowledgeRootNode titled with its knowledge name, and each of its son entries becomes a
     * KnowledgeItemNode holding a name and score text. A root whose son list is null or empty
     * still appears, just with no children.
     */
    private void requestKonwledgeList() {
        int userId = SPUTil.getInt(getActivity(), "USER_ID");
        LoginResultManager.INSTANCE.requestKonwledgeList(userId, mSubjectId, new OnNetCallBack<List<KnowledgePointModel>>() {
            @Override
            public void onResult(List<KnowledgePointModel> response) {
                if (response != null && response.size() > 0) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    List<BaseNode> nodes = new ArrayList<>();
                    for (int i = 0; i < response.size(); i++) {
                        KnowledgePointModel rootData = response.get(i);
                        List<BaseNode> son = new ArrayList<>();
                        if (rootData.getSon() != null && rootData.getSon().size() > 0) {
                            for (int j = 0; j < rootData.getSon().size(); j++) {
                                KnowledgePointModel.SonBean sonModel = rootData.getSon().get(j);
                                String name = sonModel.getKnowledge();
                                // A score of 0 means not evaluated yet and is shown as empty
                                String evalute = "";
                                // For example, a score of 85 becomes the text "85", while a score
                                // of 0 leaves the text empty.
                                if (sonModel.getScore() != 0) {
                                    evalute += sonModel.getScore();
                                }
                                KnowledgeItemNode node = new KnowledgeItemNode(name, evalute);
                                son.add(node);
                            }
                        }
                        KnowledgeRootNode rootNode = new KnowledgeRootNode(son, rootData.getKnowledge());
                        nodes.add(rootNode);
                    }
                    // setList replaces the whole list, so a refresh never appends to nodes from an
                    // earlier result.
                    mAdapter.setList(nodes);
                } else {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the previous list and the current visibility of both views stay as
                // they were.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the fragment lifecycle this runs before onCreateView, so the first request started
        // from initAction already sees this id.
        mSubjectId = getArguments().getInt(SUBJECT_ID);

    }
}
