/*
 * Lists the corrected mistakes of one subject for a chosen day, each row with a text line and a
 * horizontal strip of thumbnail images. onCreate reads the subject name and id, sets the selected
 * date to today in "yyyy-MM-dd" form and builds the date picker. onCreateView then builds the
 * list, its date header and the first list request. Choosing a day in the picker updates
 * mSelectedDate and the header, then reloads the list, and moving the picker to another year
 * reloads that year's marked days. Tapping a row or any of its images opens the summary screen for
 * that mistake's id and teacher id.
 */
package com.sydedor.student.widget.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haibin.calendarview.Calendar;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.HomeworkListModel;
import com.sydedor.student.model.MarkCalendarModel;
import com.sydedor.student.model.MistakeListModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.ui.GlideRoundTransform;
import com.sydedor.student.ui.dialog.DatePickerDialog;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.widget.activity.ModifySummaryActivity;
import com.yk.silence.toolbar.CustomTitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MistakesModifyListFragment extends BaseFragment implements CustomTitleBar.TitleClickListener {
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private static final String TAG = "AbilityListFragment";
    private MistakesAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CustomTitleBar mCustomTitleBar;
    private int mSubjectId;
    private String mSubjectName;
    public static final String SUBJECT_NAME = "subject_title";
    public static final String SUBJECT_ID = "subject_id";
    /**
     * Holds the last list from the server; row clicks read the id and teacher id from it by
     * position.
     */
    private List<MistakeListModel> mDatas;
    private TextView mHomeworkDate;
    /**
     * Holds the days to mark in the picker; it stays null until a year request returns a non-empty
     * list.
     */
    private List<MarkCalendarModel> mDays;
    /**
     * Holds the date in "yyyy-MM-dd" form that each list request sends; the header shows its part
     * from index 5 onward.
     */
    private String mSelectedDate;
    private DatePickerDialog mDatePickerDialog;

    @Override
    public void onLeftClick() {
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onRightClick() {
        // The title's right button is the way to open the day picker.
        showDatePicker();
    }

    /**
     * Name and id travel in the arguments so onCreate can read them back after a recreation; the
     * name becomes the title bar's middle text.
     */
    public static MistakesModifyListFragment newInstance(String subjectName, int subjectId) {
        Bundle bundle = new Bundle();
        bundle.putString(SUBJECT_NAME, subjectName);
        bundle.putInt(SUBJECT_ID, subjectId);
        MistakesModifyListFragment fragment = new MistakesModifyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_mistake_modify_list;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mistake_modify_list, container, false);
        mEmptyView = view.findViewById(R.id.empty_layout);
        mRecyclerView = view.findViewById(R.id.mistakes_modify_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout = view.findViewById(R.id.mistakes_modify_swipe_refresh_layout);
        mCustomTitleBar = view.findViewById(R.id.mistake_modify_title);
        // mSubjectName is already set at this point because onCreate runs before onCreateView.
        mCustomTitleBar.setMiddleTitle(mSubjectName);
        mCustomTitleBar.setTitleClickListener(this);
        initAction();
        setMRootView(view);
        return getMRootView();
    }
    /**
     * The marks are passed only after show() and only when some are loaded; with none loaded, the
     * dialog opens without any marks being handed to it.
     */
    private void showDatePicker() {
        mDatePickerDialog.show();
        if (mDays != null && mDays.size() > 0) {
            mDatePickerDialog.setMarkCalendar(mDays);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubjectName = getArguments().getString(SUBJECT_NAME);
        // A missing id reads as 0.
        mSubjectId = getArguments().getInt(SUBJECT_ID,0);
        final SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        mSelectedDate = simpleDate.format(new Date());
        // Building the dialog here also requests the current year's marked days, which the
        // dialog shows once the title opens it.
        initDatePickerView();
    }

    /**
     * initAdapter adds the header, which also binds mHomeworkDate, before any list request is sent
     * from here. setRefreshing(true) only shows the spinner and does not call onRefresh.
     */
    private void initAction() {
        initAdapter();
        initRefreshLayout();
        mSwipeRefreshLayout.setRefreshing(true);
        requestMistakeDatas();
    }

    /**
     * A row click builds a HomeworkListModel carrying only the id and teacher id of the tapped
     * mistake and passes it to ModifySummaryActivity.
     */
    private void initAdapter() {
        mAdapter = new MistakesAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                HomeworkListModel model = new HomeworkListModel();
                model.setId(mDatas.get(position).getId());
                model.setTeacher_id(mDatas.get(position).getTeacher_id());
                startActivity(ModifySummaryActivity.newIntent(getActivity(),model));
            }
        });
        // The header shows the selected day. Its click listener does nothing, so changing the day
        // goes through the title's right button instead.
        View header = getHeaderView(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mAdapter.setHeaderView(header, 1, 1);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMistakeDatas();
            }
        });
    }

    private void initDatePickerView() {
        mDatePickerDialog = new DatePickerDialog(getActivity());
        mDatePickerDialog.setDateSelectedListener(new DatePickerDialog.DateSelectedListener() {
            @Override
            public void dateSelected(Calendar calendar) {
                String year = calendar.getYear() + "";
                // Month and day are padded to two digits, so month 3 and day 7 become "03" and
                // "07". This keeps the string in "yyyy-MM-dd" form, so substring(5) still cuts at
                // the right place.
                String month = calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth() + "";
                String day = calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay() + "";
                mSelectedDate = year + "-" + month + "-" + day;
                // The header shows only "MM-dd"
                mHomeworkDate.setText(mSelectedDate.substring(5));
                requestMistakeDatas();
            }
        });
        mDatePickerDialog.setYearChangeListener(new DatePickerDialog.YearChangeListener() {
            @Override
            public void onYearChanged(int year) {
                // Marks for the newly shown year are fetched, and the result handler hands them to
                // the picker again while it is open.
                requestMarkDays(year);
            }
        });
        // The first mark request uses the current year from the system clock.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        String year = yearFormat.format(new Date(System.currentTimeMillis()));
        requestMarkDays(Integer.parseInt(year));
    }

    /**
     * Besides inflating the header, this stores its date label in mHomeworkDate, which
     * dateSelected later rewrites. It must therefore run after onCreate has set mSelectedDate.
     */
    private View getHeaderView(int id, View.OnClickListener l) {
        View view = getLayoutInflater().inflate(R.layout.list_item_modify_date, mRecyclerView, false);
        mHomeworkDate = view.findViewById(R.id.modify_list_date);
        mHomeworkDate.setText(mSelectedDate.substring(5));
        view.setOnClickListener(l);
        return view;
    }

    /**
     * Fetches the days that have mistakes for this user, subject and year. A failure does nothing,
     * so any earlier marks stay in mDays.
     */
    private void requestMarkDays(int year) {
        int userId = SPUTil.getInt(getActivity(), "USER_ID");
        LoginResultManager.INSTANCE.requestMistakeDays(userId, mSubjectId, year, new OnNetCallBack<List<MarkCalendarModel>>() {
            @Override
            public void onResult(List<MarkCalendarModel> response) {
                // An empty result keeps the previously loaded marks. A picker that is open (after a
                // year change) gets them at once; a closed one when the title opens it.
                if (response.size() >= 1) {
                    mDays = response;
                }
                if (mDatePickerDialog.isShowing()) {
                    showDatePicker();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Sends the user id, subject id and mSelectedDate. An empty list hides the refresh layout,
     * together with the list, and shows the empty view, while the adapter keeps its earlier rows.
     * Picking another day runs this again and can bring the list back. A failure only stops the
     * spinner.
     */
    private void requestMistakeDatas() {
        int userId = SPUTil.getInt(getActivity(), "USER_ID");
        LoginResultManager.INSTANCE.requestMistakeList(userId, mSubjectId, mSelectedDate,  new OnNetCallBack<List<MistakeListModel>>() {
            @Override
            public void onResult(List<MistakeListModel> response) {
                mDatas = response;
                if (mDatas.size() < 1) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    mAdapter.setList(mDatas);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String msg) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public class MistakesAdapter extends BaseQuickAdapter<MistakeListModel, BaseViewHolder> implements LoadMoreModule {

        public MistakesAdapter() {
            super(R.layout.list_item_mistake_modify);
        }

        @Override
        protected void convert(BaseViewHolder holder, MistakeListModel mistakeModel) {
            holder.setText(R.id.mistakes_content_detail_text_view, mistakeModel.getContent() + " " + mistakeModel.getDetail());
            RecyclerView recyclerView = holder.getView(R.id.mistakes_modify_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            ImagesAdapter adapter = new ImagesAdapter();
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    HomeworkListModel model = new HomeworkListModel();
                    model.setId(mistakeModel.getId());
                    model.setTeacher_id(mistakeModel.getTeacher_id());
                    startActivity(ModifySummaryActivity.newIntent(getActivity(),model));
                }
            });
            adapter.setList(mistakeModel.getSon());
            recyclerView.setAdapter(adapter);
        }
    }

    public class ImagesAdapter extends BaseQuickAdapter<MistakeListModel.SonBean, BaseViewHolder> {

        public ImagesAdapter() {
            super(R.layout.list_item_modify_note_image);
        }

        @Override
        protected void convert(BaseViewHolder holder, MistakeListModel.SonBean model) {
            ImageView imageView = holder.getView(R.id.modify_list_image);
            // GlideRoundTransform rounds the corners, override(200) asks Glide to decode the image
            // at 200 by 200 pixels, and the placeholder shows until loading finishes.
            RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(getActivity(),5));
            // Loads the OSS thumbnail style instead of the full image
            Glide.with(getContext()).load(model.getUrl() + "?x-oss-process=style/thumbnail").override(200).apply(options).placeholder(R.drawable.loading_placeholder).into(imageView);
        }
    }
}
