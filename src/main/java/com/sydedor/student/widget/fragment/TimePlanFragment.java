/*
 * Shows the signed-in user's study plans as a list, with a ring giving the share of planned
 * minutes already finished. The list is fetched again on every resume and on each
 * swipe-to-refresh, and the empty layout replaces it when no plans come back. The action button on
 * each row dispatches on its own label, which convert sets from the plan status: it starts a plan,
 * opens homework submission, or does nothing. Starting a plan posts a delayed reminder that opens
 * the clock view and vibrates after the plan's minutes have passed. The reminder is removed on a
 * finishHomework event, when an in-progress plan is deleted, and on destroy. mSelectedID records
 * which row's pop-up menu is open and is read back by convert.
 */
package com.sydedor.student.widget.fragment;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.Event;
import com.sydedor.student.model.EventType;
import com.sydedor.student.model.PlanModel;
import com.sydedor.student.model.UserModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.ui.DragFloatActionButton;
import com.sydedor.student.ui.PercentageRing;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.util.glide.GlideUtils;
import com.sydedor.student.widget.activity.PlanEditActivity;
import com.sydedor.student.widget.activity.PlanTodayActivity;
import com.sydedor.student.widget.activity.SubmitHomeworkActivity;
import com.yk.silence.toolbar.CustomTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class TimePlanFragment extends BaseFragment implements CustomTitleBar.TitleClickListener {
    /**
     * Argument key under which newInstance stores the showClock flag.
     */
    private static final String IS_SHOW_CLOCK = "is_show_clock";
    private static final String TAG = "AbilityListFragment";

    private PercentageRing mPercentageRing;
    private CustomTitleBar mCustomTitleBar;
    private RecyclerView mRecyclerView;
    private Button mEmptyAddPlan;
    private DragFloatActionButton mFloatingAddPlan;
    private LoadMoreAdapter mAdapter;
    private View mEmptyView;
    private View mListContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Last list returned by searchPlan; the ring maths, deletePlan and the one-running-plan check
     * in the action button all read it, so it must be set before any of them run.
     */
    private List<PlanModel> mPlanModels;
    /**
     * Id of the plan whose pop-up menu is shown, as a string, or empty when no menu is open;
     * convert compares every row's id against it.
     */
    private String mSelectedID = "";

    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    /**
     * Created in initAlarm; the delayed reminder runs on this handler, so cancelAlarm can only
     * remove a pending post while this same handler and runnable are in use.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_time_plan_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it has not already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A reminder still waiting goes with the screen, whose activity it would need.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        cancelAlarm();
    }

    /**
     * Runs on the main thread, so it can touch the handler that was created there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (event != null) {
            if (event.getType() == EventType.finishHomework) {
                //取消闹钟
                cancelAlarm();
            }
        }
    }

    /**
     * Puts the flag in the argument bundle before returning the fragment, so it can be read back
     * from getArguments after the system recreates the fragment.
     */
    public static TimePlanFragment newInstance(Boolean showClock) {
        Bundle args = new Bundle();
        args.putBoolean(IS_SHOW_CLOCK, showClock);
        TimePlanFragment fragment = new TimePlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every return to the screen, so changes made in the edit, today-plan or
        // submit screens show up without a manual refresh.
        getPlansData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View root = inflater.inflate(R.layout.fragment_time_plan_list, container, false);

        mPercentageRing = root.findViewById(R.id.percent_ring);
        // Starts the ring at zero; getPlansData sets the real value only when at least one plan
        // comes back.
        mPercentageRing.setTargetPercent(0);
        mCustomTitleBar = root.findViewById(R.id.custom_title_bar);
        mCustomTitleBar.setTitleClickListener(this);
        mEmptyView = root.findViewById(R.id.empty_layout);
        mListContainer = root.findViewById(R.id.time_plan_container);
        mRecyclerView = root.findViewById(R.id.time_plan_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout = root.findViewById(R.id.time_plan_swipe_refresh_layout);
        mFloatingAddPlan = root.findViewById(R.id.add_plan_floating_button);
        mFloatingAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any open row menu before leaving for the plan screen, and the redraw
                // hides it.
                mSelectedID = "";
                mAdapter.notifyDataSetChanged();
                searchUserInfo();
            }
        });

        mEmptyAddPlan = root.findViewById(R.id.plan_today_homework);
        mEmptyAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchUserInfo();
            }
        });

        // The handler and runnable must exist before any row can be bound and started, and
        // initAction needs the recycler view and refresh layout that were looked up above.
        initAlarm();
        initAction();
        setMRootView(root);
        // Refreshes the cached profile each time the view is built; it does nothing without a
        // stored user id.
        getUserInfo();
        return getMRootView();
    }

    /**
     * Uses the stored user id, swaps the list for the empty layout or back, and always stops the
     * refresh spinner, on success and on failure.
     */
    private void getPlansData() {
        LoginResultManager.INSTANCE.searchPlan(SPUTil.getInt(getActivity(), "USER_ID"), new OnNetCallBack<List<PlanModel>>() {
            @Override
            public void onResult(List<PlanModel> data) {
                mPlanModels = data;
                // An empty result shows the empty layout; the adapter and ring keep their old
                // values in that case.
                if (mPlanModels.size() < 1) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mListContainer.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mListContainer.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    mAdapter.setList(mPlanModels);
                    float currentTime = 0f;
                    float totalTime = 0f;
                    // Sums the minutes of finished plans (status 2) and of all plans; for example,
                    // plans of 20 (finished), 30 and 50 minutes give 20 of 100, so the ring
                    // targets 20.
                    for (int i = 0; i < mPlanModels.size(); i++) {
                        PlanModel planModel = mPlanModels.get(i);
                        if (planModel.getStatus() == 2) {
                            currentTime += planModel.getCost_time();
                        }
                        totalTime += planModel.getCost_time();
                    }
                    // If every plan has zero minutes, 0/0 in float is NaN, and the int cast turns
                    // NaN into 0.
                    mPercentageRing.setTargetPercent((int) (currentTime / totalTime * 100));
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String msg) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the reminder only; nothing is scheduled until setAlarm posts it after a plan has
     * started.
     */
    private void initAlarm() {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @SuppressLint("ServiceCast")
            @Override
            public void run() {
                // Runs after the delay, so it reads getActivity at that moment rather than when
                // the plan was started.
                AppUtil.skipToClockView(getActivity());
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(2000);
            }
        };
    }

    private void setAlarm(int time) {
        // Converts minutes to milliseconds; a 30-minute plan posts the reminder 1,800,000 ms
        // later.
        mHandler.postDelayed(mRunnable, time * 60000);
    }

    private void cancelAlarm() {
        // Removes any pending posts of the shared runnable; if none is waiting, the call does
        // nothing.
        mHandler.removeCallbacks(mRunnable);
    }

    private void initAction() {
        initAdapter();
        initRefreshLayout();
        //刷新开始
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initAdapter() {
        mAdapter = new LoadMoreAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setAnimationEnable(true);
        // Tapping anywhere on a row closes whichever pop-up menu is open.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                mSelectedID = "";
                mAdapter.notifyDataSetChanged();
            }
        });

        View footer = getFinishFooter();
        mAdapter.setFooterView(footer);
    }

    private View getFinishFooter() {
        // Inflated against the recycler view so its layout params fit the list, but not attached;
        // the adapter adds it as the footer.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.modify_summary_finfish_footer, mRecyclerView, false);
        Button submitButton = view.findViewById(R.id.finished_homework_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }


    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPlansData();
            }
        });
    }

    /**
     * Position is the row's layout position at tap time, and it indexes both the adapter and
     * mPlanModels, so both must hold the same order.
     */
    private void deletePlan(int position) {
        PlanModel planModel = mPlanModels.get(position);
        LoginResultManager.INSTANCE.deletePlan(planModel.getId(), new OnNetCallBack<Object>() {
            @Override
            public void onResult(Object data) {
                // Removes the row at once so the list updates before the refetch below returns.
                mAdapter.remove(position);
                mPlanModels.remove(planModel);
                // Switches to the empty layout straight away when the last plan is deleted, rather
                // than waiting for the refetch.
                if (mPlanModels.size() < 1) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mListContainer.setVisibility(View.GONE);
                }
                // Refetches so the ring and statuses reflect the server after the delete.
                getPlansData();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {

    }

    /**
     * Binds one plan per row; everything shown in a row comes from its PlanModel plus the
     * fragment's mSelectedID.
     */
    public class LoadMoreAdapter extends BaseQuickAdapter<PlanModel, BaseViewHolder> implements LoadMoreModule {

        public LoadMoreAdapter() {
            super(R.layout.list_item_time_plan);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder baseViewHolder, @NonNull PlanModel plan) {
            ImageView imageView = baseViewHolder.getView(R.id.time_plan_icon);
            GlideUtils.INSTANCE.loadUrl(getActivity(), plan.getIcon(), imageView);
            baseViewHolder.setText(R.id.plan_subject_name_text_view, plan.getName());
            baseViewHolder.setText(R.id.plan_homework_name_text_view, plan.getContent() + " " + plan.getDetail());
            baseViewHolder.setText(R.id.plan_time_text_view, getString(R.string.plan_time_pre) + " " + plan.getCost_time());

            ImageView moreImageView = baseViewHolder.getView(R.id.plan_more_image_view);
            // Visibility is reset on every bind because holders are recycled; the status switch
            // below hides it again for running and finished plans.
            moreImageView.setVisibility(View.VISIBLE);
            moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any open menu is closed, even one on another row; for example, with row A
                    // open, tapping B's more icon only closes A, and a second tap opens B.
                    if (mSelectedID.length() > 0) {
                        mSelectedID = "";
                    } else {
                        mSelectedID = String.valueOf(plan.getId());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

            @SuppressLint("SetTextI18n") TextView actionTextView = baseViewHolder.getView(R.id.plan_action_text_view);
            // Reset to white on every bind so a recycled row that showed a finished plan does not
            // keep the black text.
            actionTextView.setTextColor(getResources().getColor(R.color.textWhite));
            int status = plan.getStatus();
            int statusText;
            String bgColor; //动作按钮背景色
            int actionText;
            // Status 0 is waiting, 1 is running and 2 is finished; any other value is shown like
            // waiting but with a lighter background.
            switch (status) {
                case 0: //可进入
                    actionText = R.string.time_plan_start;
                    statusText = R.string.time_plan_wait; //状态显示等待中
                    bgColor = "#FF0DDA5B";
                    break;
                case 1: //进行中
                    actionText = R.string.time_plan_finish;
                    statusText = R.string.time_plan_doing;
                    moreImageView.setVisibility(View.GONE);
                    bgColor = "#FFF65567";
                    break;
                case 2: //已完成
                    actionText = R.string.time_plan_finished;
                    statusText = R.string.time_plan_cost_time;
                    actionTextView.setTextColor(getResources().getColor(R.color.textBlack));
                    bgColor = "#FFF5F7FA";
                    moreImageView.setVisibility(View.GONE);
                    break;
                default:
                    actionText = R.string.time_plan_start;
                    statusText = R.string.time_plan_wait;
                    bgColor = "#FFF3F5F9";
                    break;
            }

            // Finished plans also show the actual time spent after the status label.
            if (plan.getStatus() == 2) {
                baseViewHolder.setText(R.id.plan_status_text_view, getResources().getString(statusText) + " " + plan.getActual_time());  //已完成 时间
            } else {
                baseViewHolder.setText(R.id.plan_status_text_view, getResources().getString(statusText));
            }

            actionTextView.setText(getResources().getString(actionText));
            // mutate gives this row its own drawable state, so recolouring it does not change the
            // background of other rows that share the same resource.
            GradientDrawable drawable = (GradientDrawable) actionTextView.getBackground().mutate();
            drawable.setColor(Color.parseColor(bgColor));
            actionTextView.setBackground(drawable);

            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches on the label set above, so the finish label (status 1) opens
                    // submission, the finished label (status 2) does nothing, and every other
                    // status falls through to starting.
                    if (actionTextView.getText().equals(getResources().getString(R.string.time_plan_finish))) {
                        //跳转提交作业
                        startActivity(SubmitHomeworkActivity.newIntent(getActivity(), plan));
                    } else if (actionTextView.getText().equals(getResources().getString(R.string.time_plan_finished))) {
                        //什么都不干
                    } else {
                        // Only one plan may be running at a time; the check runs over the last
                        // fetched list, not over a fresh server state.
                        for (PlanModel planModel : mPlanModels) {
                            if (planModel.getStatus() == 1) {
                                Toast.makeText(getActivity(), "您有未完成的作业", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        //开始
                        LoginResultManager.INSTANCE.startPlan(getActivity(), plan.getId(), 1, new OnNetCallBack<Object>() {
                            @Override
                            public void onResult(Object data) {
                                // Refetches so the row turns to running, then schedules the
                                // reminder for the plan's minutes.
                                getPlansData();

                                //闹钟
                                setAlarm(plan.getCost_time());
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

            View popView = baseViewHolder.getView(R.id.plan_pop_view);
            // Shows the edit and delete menu only on the row whose id matches the stored
            // selection.
            if (String.valueOf(plan.getId()).equals(mSelectedID)) {
                popView.setVisibility(View.VISIBLE);
            } else {
                popView.setVisibility(View.GONE);
            }

            TextView deleteActionTextView = baseViewHolder.getView(R.id.plan_delete_action);
            deleteActionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedID = "";
                    // A running plan has a reminder pending, so it is removed before the plan is
                    // deleted.
                    if (plan.getStatus() == 1) {
                        cancelAlarm();
                    }
                    deletePlan(baseViewHolder.getLayoutPosition());
                }
            });

            TextView modifyActionTextView = baseViewHolder.getView(R.id.plan_modify_action);
            modifyActionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the plan's id, name, content, detail and minutes as extras for the
                    // edit screen.
                    Intent intent = new Intent(requireActivity(), PlanEditActivity.class);
                    intent.putExtra("courseID", plan.getId());
                    intent.putExtra("courseName", plan.getName());
                    intent.putExtra("courseContent", plan.getContent());
                    intent.putExtra("courseDetail", plan.getDetail());
                    intent.putExtra("courseTime", plan.getCost_time());
                    startActivity(intent);
                    // Clears the selection after launching, so the menu is closed when the user
                    // comes back.
                    mSelectedID = "";
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Copies the profile into shared preferences, some keys written synchronously and some
     * asynchronously; failures are ignored and the old values stay.
     */
    private void getUserInfo() {
        if (SPUTil.getInt(requireActivity(), "USER_ID", 0) != 0) {
            LoginResultManager.INSTANCE.getUserInfo(SPUTil.getInt(requireActivity(), "USER_ID"), new OnNetCallBack<UserModel>() {
                @Override
                public void onResult(@NonNull UserModel data) {
                    SPUTil.putAsyncString(requireActivity(), "USER_NAME", data.getName());
                    SPUTil.putAsyncInt(requireActivity(), "USER_SCHOOL_ID", data.getSchool_id());
                    SPUTil.putAsyncString(requireActivity(), "USER_CITY_ID", data.getCity_id());
                    SPUTil.putSyncInt(requireActivity(), "USER_GRADE_ID", data.getGrade_id());
                    SPUTil.putSyncInt(requireActivity(), "USER_GROWTH", data.getGrowth());
                    SPUTil.putAsyncString(requireActivity(), "USER_SEX", data.getSex());
                    SPUTil.putAsyncString(requireActivity(), "USER_PHONE", data.getPhone());
                    SPUTil.putAsyncString(requireActivity(), "USER_CLASS", data.getClassX());
                    SPUTil.putAsyncString(requireActivity(), "USER_ADDRESS", data.getAddress());
                    SPUTil.putSyncInt(requireActivity(), "USER_DAYS", data.getDays());
                    SPUTil.putAsyncString(requireActivity(), "USER_RELATION", data.getRelation());
                    SPUTil.putAsyncString(requireActivity(), "USER_PARENT_PHONE", data.getTelephone());
                    SPUTil.putAsyncString(requireActivity(), "USER_PARENT_NAME", data.getParent_name());
                    Log.e("TAG", "===============" + data.getBilling_status());
                    // A billing status of 1 stores RECHARGE_CLOSE; any other value stores
                    // RECHARGE_OPEN.
                    if (data.getBilling_status() == 1) {
                        SPUTil.putAsyncString(requireActivity(), "USER_RECHARGE_STATUS", "RECHARGE_CLOSE");
                    } else {
                        SPUTil.putAsyncString(requireActivity(), "USER_RECHARGE_STATUS", "RECHARGE_OPEN");
                    }
                }

                @Override
                public void onFailure(@NonNull String msg) {

                }
            });
        }
    }

    /**
     * Fetches the profile fresh rather than reading the cache, then opens today's plan screen only
     * when a grade is set; grade id 0 opens the complete-info dialog instead.
     */
    private void searchUserInfo() {
        if (SPUTil.getInt(requireActivity(), "USER_ID", 0) != 0) {
            LoginResultManager.INSTANCE.getUserInfo(SPUTil.getInt(requireActivity(), "USER_ID"), new OnNetCallBack<UserModel>() {
                @Override
                public void onResult(@NonNull UserModel data) {
                    if (data.getGrade_id() != 0) {
                        startActivity(PlanTodayActivity.class);
                    } else {
                        AppUtil.showCompleteInfoDialog(requireActivity(), getParentFragmentManager());
                    }
                }

                @Override
                public void onFailure(@NonNull String msg) {

                }
            });
        }
    }
}
