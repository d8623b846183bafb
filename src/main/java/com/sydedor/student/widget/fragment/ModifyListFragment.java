/*
 * Shows the signed-in student's homework entries for one day as a pull-to-refresh list. The day
 * starts as today. Every load goes through requestHomeworksData, which sends the stored user id
 * and mSelectedDate, then either fills the list or replaces it with an empty view. A load runs on
 * each resume, on each pull, and after a new date is picked from the title bar's right button. The
 * list header shows the selected date. Each row shows subject, content, a status badge, time
 * spent, submission time and a horizontal strip of thumbnails, and tapping a row or one of its
 * images opens the summary screen for that entry.
 */
package com.sydedor.student.widget.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haibin.calendarview.Calendar;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.HomeworkListModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.ui.GlideRoundTransform;
import com.sydedor.student.ui.dialog.DatePickerDialog;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.util.glide.GlideUtils;
import com.sydedor.student.widget.activity.ModifySummaryActivity;
import com.yk.silence.toolbar.CustomTitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ModifyListFragment extends BaseFragment implements CustomTitleBar.TitleClickListener {
    private static final String TAG = "ModifyListFragment";
    /**
     * photo_status codes that settingStatusTextView switches on to pick a badge label and colours.
     */
    private static final int TEACHER_UNMODIFYED = 1;
    private static final int TEACHER_MODIFYED = 2;
    private static final int STUDENT_FIXED = 3;
    private static final int HOMEWORK_ADDED = 4;
    private static final int HOMEWORK_FINISHED = 5;
    private SwipeRefreshLayout mSwipeRefreshLayout; // 下拉刷新
    private LoadMoreAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mHomeworkDate;
    private View mEmptyView;

    /**
     * Date in yyyy-MM-dd form that is sent with every request and shown in the header; onCreate
     * seeds it and the date picker overwrites it.
     */
    private String mSelectedDate;
    /**
     * Latest list returned by the server, kept so row clicks can find their model by position; it
     * is replaced on every result, including empty ones.
     */
    private List<HomeworkListModel> mHomewords;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SimpleDateFormat and Date use the device's default locale and time zone, so the starting
        // value is the local calendar day.
        mSelectedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_modify_list, container, false);
        mEmptyView = v.findViewById(R.id.empty_layout);

        // 列表
        mRecyclerView = v.findViewById(R.id.modify_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        // 标题栏
        CustomTitleBar titleBar = v.findViewById(R.id.custom_title);
        titleBar.setTitleClickListener(this);

        // 下拉刷新
        mSwipeRefreshLayout = v.findViewById(R.id.modify_list_swipe_refresh_layout);

        // Must come after the view lookups above, because initAdapter uses mRecyclerView and
        // initRefreshLayout uses mSwipeRefreshLayout. The spinner it turns on covers the first
        // load, which starts in onResume and is stopped in that request's callback.
        initAction();

        setMRootView(v);
        return getMRootView();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_modify_list;
    }

    private void initAction() {
        initAdapter();
        initRefreshLayout();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the list again each time the fragment returns to the foreground, including after
        // the user leaves the summary screen opened from a row.
        requestHomeworksData();
    }

    // 初始化适配器
    private void initAdapter() {
        // The adapter is attached to the list first, then the click listener, header and footer
        // are added to it.
        mAdapter = new LoadMoreAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // 打开动画
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Reads from mHomewords, the same list passed to setList on the last non-empty
                // result, so click positions line up with the rows shown.
                HomeworkListModel item = mHomewords.get(position);
                startActivity(ModifySummaryActivity.newIntent(getActivity(), item));
            }
        });
        // 设置 header
        View headerView = getHeaderView(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mAdapter.setHeaderView(headerView, 1, 1);
        // 底部完成作业按钮
        View footer = getFinishFooter();
        mAdapter.setFooterView(footer);
    }

    /**
     * Inflates the footer with mRecyclerView as parent only for layout params, with attachToRoot
     * false, so the adapter can add the view itself.
     */
    private View getFinishFooter() {
        // 完成作业按钮 Footer
        View footer = getLayoutInflater().inflate(R.layout.small_footer, mRecyclerView, false);
        Button button = footer.findViewById(R.id.finished_homework_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return footer;
    }

    // header
    private View getHeaderView(int position, View.OnClickListener listener) {
        // Inflated the same way as the footer, so the header gets the list's layout params without
        // being attached twice.
        View v = getLayoutInflater().inflate(R.layout.list_item_modify_date, mRecyclerView, false);
        mHomeworkDate = v.findViewById(R.id.modify_list_date);
        mHomeworkDate.setText(mSelectedDate);
        v.setOnClickListener(listener);
        return v;
    }

    // 初始化转动动画
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(AppUtil.getRefreshColor());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHomeworksData();
            }
        });
    }

    // 获取作业列表
    private void requestHomeworksData() {
        // Reads the user id saved under USER_ID in shared preferences and pairs it with
        // mSelectedDate. The callback updates the views and clears the spinner started by
        // initAction or by a pull.
        LoginResultManager.INSTANCE.searchHomework(SPUTil.getInt(getActivity(), "USER_ID"), mSelectedDate,
                new OnNetCallBack<List<HomeworkListModel>>() {
                    @Override
                    public void onResult(List<HomeworkListModel> homeworks) {
                        mHomewords = homeworks;
                        // An empty result hides the whole refresh layout and shows the empty view.
                        // The adapter keeps its previous rows, which stay hidden until a non-empty
                        // result arrives.
                        if (homeworks.size() < 1) {
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mEmptyView.setVisibility(View.GONE);
                            mAdapter.setList(mHomewords);
                        }
                        // 停止刷新动画
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // On failure only the spinner stops; the previous rows and view visibility
                    // stay as they were.
                    @Override
                    public void onFailure(String errorMsg) {
                        // 停止刷新动画
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        // 选择不同日期获取作业
        DatePickerDialog dialog = new DatePickerDialog(getActivity());
        dialog.setDateSelectedListener(new DatePickerDialog.DateSelectedListener() {
            @Override
            public void dateSelected(Calendar calendar) {
                String year = calendar.getYear() + "";
                // Month and day are zero-padded to two digits so the string matches the yyyy-MM-dd
                // form set in onCreate; for example, 3 and 7 become 03 and 07.
                String month = calendar.getMonth() < 10 ? "0" + calendar.getMonth() + "" : calendar.getMonth() + "";
                String day = calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay() + "";
                mSelectedDate = year +  "-" + month + "-" + day;
                // The header text is updated first, then the list is reloaded for the new date.
                mHomeworkDate.setText(mSelectedDate);
                requestHomeworksData();
            }
        });
        dialog.show();
    }

    // 作业列表
    public class LoadMoreAdapter extends BaseQuickAdapter<HomeworkListModel, BaseViewHolder> {

        public LoadMoreAdapter() {
            super(R.layout.list_item_modify_content);

        }

        /**
         * Binds one homework entry. Content and detail are joined with a space, time spent is
         * wrapped in the cost_time and minute_unit strings, and the end time is formatted as HH:mm
         * after the submit_time string.
         */
        @Override
        protected void convert(BaseViewHolder holder, HomeworkListModel item) {
            // 科目名称
            holder.setText(R.id.modify_subject_name_text_view, item.getName());
            // 计划内容
            holder.setText(R.id.plan_content_text_view, item.getContent() + " " + item.getDetail());
            // 状态
            TextView status = holder.getView(R.id.status_text_view);
            settingStatusTextView(status, item.getPhoto_status());
            // 用时
            holder.setText(R.id.cost_time_text_view, getContext().getString(R.string.cost_time)
                    + item.getActual_time() + getContext().getString(R.string.minute_unit));
            // 提交时间
            holder.setText(R.id.submit_time_text_view, getContext().getString(R.string.submit_time)
                    + AppUtil.getDateTime("HH:mm", item.getEnd_time()));

            ImageView icon = holder.getView(R.id.subject_icon_image_view);
            // Appends the thumbnail query string to the icon URL before passing it to the shared
            // loader.
            GlideUtils.INSTANCE.loadUrlWithOverride(getActivity(), item.getIcon() + "?x-oss-process=style/thumbnail", icon, 100);

            // 图片及点击事件
            RecyclerView recyclerView = holder.getView(R.id.modify_images_recycler_view);
            // Each bind creates a new horizontal layout manager and ImagesAdapter, so a recycled
            // row never keeps another entry's images.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            ImagesAdapter adapter = new ImagesAdapter();
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // A tap on any image opens the same summary screen as a tap on the row, using
                    // the item captured by this bind.
                    startActivity(ModifySummaryActivity.newIntent(getActivity(), item));
                }
            });
            adapter.setList(item.getSon());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Maps photo_status to a label and colours. Status 5 and any unknown value both show the
     * finished label on the light background; only status 5 greys the text. The cast requires the
     * status view's background to be a GradientDrawable, mutated so each row keeps its own colour.
     */
    private void settingStatusTextView(TextView view, int status) {
        // The starting state is white text and the finished label on the light background; each
        // case below overrides only what differs.
        String textColor = "#FFFFFF", backgroundColor = "#F3F5F9";
        int content = R.string.homework_finished;
        switch (status) {
            case TEACHER_UNMODIFYED:
                backgroundColor = "#F65567";
                content = R.string.teacher_unmodifyed;
                break;
            case TEACHER_MODIFYED:
                backgroundColor = "#FFBB00";
                content = R.string.teacher_modifyed;
                break;
            case STUDENT_FIXED:
                backgroundColor = "#0DDA5B";
                content = R.string.student_fixed;
                break;
            case HOMEWORK_ADDED:
                backgroundColor = "#3D7EFF";
                content = R.string.homework_added;
                break;
            case HOMEWORK_FINISHED:
                // Keeps the finished label and light background, changing only the text colour.
                textColor = "#A1A5AB";
                break;
            default:
                break;
        }
        view.setTextColor(Color.parseColor(textColor));
        view.setText(content);
        GradientDrawable background = (GradientDrawable)view.getBackground().mutate();
        background.setColor(Color.parseColor(backgroundColor));
        view.setBackground(background);
    }

    // 图片
    public class ImagesAdapter extends BaseQuickAdapter<HomeworkListModel.SonBean, BaseViewHolder> {

        /**
         * Each cell shows one SonBean of a homework entry, using the list_item_modify_image
         * layout.
         */
        public ImagesAdapter() {
            super(R.layout.list_item_modify_image);
        }

        /**
         * Rounds the corners with GlideRoundTransform at radius 5, asks Glide for a 200 by 200
         * pixel target through override, and shows the loading placeholder until the image
         * arrives. The same thumbnail query string as the subject icon is appended to the URL.
         */
        @Override
        protected void convert(BaseViewHolder holder, HomeworkListModel.SonBean item) {
            ImageView modifyImage = holder.getView(R.id.modify_list_image);
            // 圆角变换
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(getActivity(), 5));
            // 加载图片
            Glide.with(getContext())
                    .load(item.getUrl() + "?x-oss-process=style/thumbnail")
                    .override(200)
                    .apply(options)
                    .placeholder(R.drawable.loading_placeholder)
                    .into(modifyImage);
        }
    }
}
