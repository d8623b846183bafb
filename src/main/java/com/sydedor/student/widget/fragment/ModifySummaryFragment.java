/*
 * Shows the correction history of one homework as a list of rounds, a card for its teacher, and a
 * strip where the student gathers photos from the camera or album and submits them. onCreate reads
 * the HomeworkListModel argument and requests the teacher. onCreateView builds the views and
 * adapters. onResume and pull-to-refresh reload the rounds, and the last round's image statuses
 * with the parent flags pick the main list's footer. mPhotoPaths and mPhotoNames are parallel
 * lists shared by capture, album pick, delete and upload, so they must stay index-aligned. Upload
 * starts one thread per photo and reports the URL list once the success count reaches the number
 * of photos.
 */
package com.sydedor.student.widget.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.githang.statusbar.StatusBarCompat;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.common.Constants;
import com.sydedor.student.impl.OnCameraClickListener;
import com.sydedor.student.impl.OnOssResultListener;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.HomeworkListModel;
import com.sydedor.student.model.HomeworkModifyModel;
import com.sydedor.student.model.TeacherModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.ui.CustomRoundView;
import com.sydedor.student.ui.GlideRoundTransform;
import com.sydedor.student.ui.dialog.ChooseDialogHelper;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.GetPhotoFromPhotoAlbum;
import com.sydedor.student.util.JPushLoginUtil;
import com.sydedor.student.widget.activity.ModifyDetailActivity;
import com.yk.silence.toolbar.CustomTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * The title bar's left button finishes the hosting activity and its right button does nothing.
 */
public class ModifySummaryFragment extends BaseFragment implements CustomTitleBar.TitleClickListener{
    private static final String TAG = "ModifySummaryFragment";

    /**
     * Argument key under which newInstance stores the model and onCreate reads it back.
     */
    public static final String SUBJECT_MODEL = "subject_model";

    // 拍照、相册权限编码
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;
    private static final int PERMISSION_ALBUM_REQUEST_CODE = 17;

    // 拍照、相册回调编码
    private static final int CAMERA_REQUEST_CODE = 19;
    private static final int ALBUM_REQUEST_CODE = 20;

    /**
     * These values select the branch in createLocalFile and are compared with the index the
     * chooser dialog returns; any index other than ALBUM is treated as camera.
     */
    private static final int ALBUM = 1;
    private static final int CAMERA = 2;

    /**
     * Absolute paths of photos waiting for upload; this same list object is handed to
     * SubmitAdapter. Index i always pairs with mPhotoNames index i.
     */
    private List<String> mPhotoPaths;

    // 拍照时相关变量
    private String mCameraPath = "";
    /**
     * Only the most recent capture is held, so a second openCamera before the first result returns
     * overwrites both fields.
     */
    private String mCameraName = "";


    /**
     * File names of the pending photos. Each name is the upload key and the suffix of the URL
     * built from Constants.getOSS_SERVER().
     */
    private List<String> mPhotoNames;

    // 底部提交作业Recycler Adapter
    private SubmitAdapter mSubmitAdapter;

    // 主recycler view
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Main list adapter; requestHomeworkData swaps its footer on each response.
     */
    private ModifySummaryAdapter mAdapter;
    /**
     * Read once from the arguments; supplies the title, the teacher id and the homework id used by
     * every request.
     */
    private HomeworkListModel mOriginInfoModel;

    /**
     * Rounds from the last response. The image click handler indexes this list by layout position,
     * so it must match what mAdapter shows.
     */
    private List<HomeworkModifyModel.DataBean> mDatas;

    // TitleBar
    private CustomTitleBar mCustomTitleBar;

    // 老师信息
    private CircleImageView mTeacherHeaderImageView;
    private TextView mTeacherNameTextView;
    private ImageView mTeacherGenderImageView;
    private TextView mOnlineTextView;
    private Button mSendMessageButton;

    // 老师model
    private TeacherModel mTeacherModel;

    // 底部提交作业view
    private View mUploadView;

    // 作业提交照片recycler view与提交加题view
    private RecyclerView mPhotoUploadRecyclerView;
    private Button mPhotoUploadButton;
    private View mAddHomeworkView;

    // 表示改错作业状态的父级model
    private HomeworkModifyModel mParentModify;

    // 老师评分view
    private View mEvaluateFooterView;

    // 添加加题/改错标题
    private TextView mAddTitle;

    /**
     * The fragment has to be created here, because onCreate reads this argument without a null
     * check and getArguments returns null when no bundle was set.
     */
    public static ModifySummaryFragment newInstance(HomeworkListModel listModel){
        Bundle args = new Bundle();
        args.putSerializable(SUBJECT_MODEL,listModel);
        ModifySummaryFragment fragment = new ModifySummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The recycler and swipe layout must be found before initAction runs, since initAdapter
        // inflates footers against mRecyclerView and initRefreshLayout configures
        // mSwipeRefreshLayout.
        View v = inflater.inflate(R.layout.fragment_modify_summary,container,false);
        mRecyclerView = v.findViewById(R.id.modify_summary_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mCustomTitleBar = v.findViewById(R.id.summary_title_bar);
        // Depends on onCreate having already read mOriginInfoModel from the arguments.
        mCustomTitleBar.setMiddleTitle(mOriginInfoModel.getName());
        mCustomTitleBar.setTitleClickListener(this);

        mTeacherHeaderImageView = v.findViewById(R.id.teacher_header_image_view);
        mTeacherNameTextView = v.findViewById(R.id.teacher_name_text_view);
        mTeacherGenderImageView = v.findViewById(R.id.teacher_gender_image_view);
        mOnlineTextView = v.findViewById(R.id.online_status_text_view);
        mSendMessageButton = v.findViewById(R.id.send_message_button);

        mSendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No conversation starts until the teacher has loaded with a nonzero id.
                if(mTeacherModel != null && mTeacherModel.getId()!= 0){
                    // The chat user name is a fixed prefix plus the teacher id, e.g. id 12 gives
                    // "QSXG_TEACHER12". The conversation is added before it is started.
                    String userName = "QSXG_TEACHER" + mTeacherModel.getId();
                    JPushLoginUtil.INSTANCE.addConversation(userName);
                    JPushLoginUtil.INSTANCE.startConversation(getActivity(),userName,
                            mTeacherModel.getName());
                }
            }
        });

        mSwipeRefreshLayout = v.findViewById(R.id.modify_list_swipe_refresh_layout);
        // Builds the adapters and the refresh handler, then shows the spinner until the first
        // response from requestHomeworkData stops it.
        initAction();
        setMRootView(v);
        return getMRootView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOriginInfoModel = (HomeworkListModel) getArguments().getSerializable(SUBJECT_MODEL);
        mPhotoPaths = new ArrayList<>();
        mPhotoNames = new ArrayList<>();
        requestTeacherInfo();
    }

    /**
     * 请求老师信息
     */
    private void requestTeacherInfo(){
        // Success stores the model and fills the teacher card; failure only shows the server
        // message as a toast.
        LoginResultManager.INSTANCE.getTeacherInfo(mOriginInfoModel.getTeacher_id(),
                new OnNetCallBack<TeacherModel>() {
                    @Override
                    public void onResult(TeacherModel model) {

                        mTeacherModel = model;

                        updateTeacherUI();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 更新老师信息
     */
    private void updateTeacherUI(){
        // Appends the thumbnail style query to the photo URL; the user icon shows until the image
        // arrives.
        Glide.with(getContext()).load(mTeacherModel.getPhoto() + "?x-oss-process=style/thumbnail")
                .placeholder(R.drawable.ic_user).into(mTeacherHeaderImageView);
        mTeacherNameTextView.setText(mTeacherModel.getName());
        // Sex 1 selects the man icon; every other value selects the woman icon.
        if(mTeacherModel.getSex() == 1){
            mTeacherGenderImageView.setImageResource(R.drawable.ic_man);
        }else{
            mTeacherGenderImageView.setImageResource(R.drawable.ic_woman);
        }
        // The online label is shown only for a positive teacher id.
        if(mTeacherModel.getId() > 0){
            mOnlineTextView.setVisibility(View.VISIBLE);
        }else{
            mOnlineTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化
     */
    private void initAction(){
        initAdapter();
        initRefreshLayout();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the camera, album or detail screen,
        // so the footer state is always rebuilt from the server.
        requestHomeworkData();
    }

    /**
     * 初始化refresh layout
     */
    private void initRefreshLayout(){
        mSwipeRefreshLayout.setColorSchemeColors(AppUtil.getRefreshColor());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHomeworkData();
            }
        });
    }

    /**
     * 请求网络数据
     */
    private void requestHomeworkData(){
        // The upload footer is hidden before each request, and only the response can show it
        // again. On failure it stays hidden. Requires initAdapter to have run.
        mUploadView.setVisibility(View.GONE);
        LoginResultManager.INSTANCE.homeworkModifyData(mOriginInfoModel.getId(),
                new OnNetCallBack<HomeworkModifyModel>() {
            @Override
            public void onResult(HomeworkModifyModel model) {

                mParentModify = model;

                mDatas = mParentModify.getData();

                mSwipeRefreshLayout.setRefreshing(false);

                // Only the last round is examined; earlier iterations do nothing. An empty list
                // skips the loop, leaving only the vote check below to change the footer.
                for(int i = 0;i < mDatas.size();i++){
                    HomeworkModifyModel.DataBean data = mDatas.get(i);
                    if (i == mDatas.size() - 1){
                        boolean flag = true;
                        // flag starts true and is cleared by any image with status 2 (which also
                        // shows the upload footer) or status 0. For example, statuses [1,2] show
                        // the upload footer and skip the checks below, while [1,1] with add_time 0
                        // reach the add-homework branch.
                        for(HomeworkModifyModel.DataBean.SonBean son : data.getSon()){
                            if(son.getStatus() == 2){
                                // 最后一个底部显示提交照片view，重合加题状态
                                mUploadView.setVisibility(View.VISIBLE);
                                mAdapter.setFooterView(mUploadView);
                                flag = false;
                            }
                            if(son.getStatus() == 0){
                                flag = false;
                            }
                        }
                        // These three checks are not exclusive: with add_time 0 and is_add 1, both
                        // the add-homework footer and the upload footer are set in turn.
                        if(flag && mParentModify.getAdd_time() == 0){
                            mAddHomeworkView.setVisibility(View.VISIBLE);// 加题
                            mAdapter.setFooterView(mAddHomeworkView);
                        }

                        if (flag && mParentModify.getIs_add() == 1){
                            mUploadView.setVisibility(View.VISIBLE);// 上传作业
                            mAdapter.setFooterView(mUploadView);
                        }

                        // For is_add 2, the upload footer is attached but left hidden.
                        if (flag && mParentModify.getIs_add() == 2){
                            mUploadView.setVisibility(View.GONE);
                            mAdapter.setFooterView(mUploadView);
                        }
                    }
                }

                // A positive vote_at builds a fresh evaluation footer from this response and sets
                // it after all the round checks.
                if(mParentModify.getVote_at() > 0){
                    // 已评分
                    mEvaluateFooterView = getEvaluateFooter();
                    mAdapter.setFooterView(mEvaluateFooterView);
                }

                // 更新数据
                mAdapter.setList(mDatas);

                // 更新加题、改错标题
                if(mParentModify != null && mParentModify.getIs_add() == 1){
                    mAddTitle.setText("加题");
                }else {
                    mAddTitle.setText("作业改错");
                }

            }

            @Override
            public void onFailure(String message) {
                // Only the spinner stops; the list keeps its previous rows and footers.
                mSwipeRefreshLayout.setRefreshing(false);
                Log.i(TAG, message);
            }
        });
    }

    /**
     * 配置主列表适配器，包括脚布局
     */
    private void initAdapter(){

        // Both footer views are built once here and reused across refreshes; the upload footer
        // starts attached but hidden.
        mAdapter = new ModifySummaryAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // 动画
        mAdapter.setAnimationEnable(true);
        mUploadView = getPhotoUploadView();

        mAddHomeworkView = getAddButtonFooterView();

        // 默认不显示
        mUploadView.setVisibility(View.GONE);

        mAdapter.setFooterView(mUploadView);

    }

    /**
     * 获取提交作业脚布局
     * @return
     */
    private View getPhotoUploadView(){
        // Inflated with mRecyclerView as the parent only for layout params, not attached. At first
        // call mParentModify is still null, so the else label is set.
        View v = getLayoutInflater().inflate(R.layout.photo_upload_footer_view,mRecyclerView,false);
        mAddTitle = v.findViewById(R.id.add_footer_title);
        if(mParentModify != null && mParentModify.getIs_add() == 1) {
            mAddTitle.setText("加题");
        }else {
            mAddTitle.setText("作业改错");
        }
        mPhotoUploadRecyclerView = v.findViewById(R.id.submit_homework_recycler_view);
        mPhotoUploadRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL,false));

        mPhotoUploadButton = v.findViewById(R.id.submit_photos_button);
        mPhotoUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交改错作业
                updateModifyHomework();
            }
        });

        // Must come before setAdapter, since it creates mSubmitAdapter.
        initUploadAdapter();
        mPhotoUploadRecyclerView.setAdapter(mSubmitAdapter);
        return v;
    }

    /**
     * 上传改错作业
     */
    private void updateModifyHomework() {
        // 生成photoId
        List<String> photoIds = new ArrayList<>();
        // With no pending photos, only a toast is shown and nothing is sent.
        if(mPhotoPaths.size() > 0){
            // The type passed to planUpload is 4 when is_add is 1, and 3 otherwise.
            int upload_type = (mParentModify.getIs_add() == 1)?4:3;
            // Sent once every upload has succeeded; a failed upload sends nothing. It carries only
            // the URL list, not the files. Its success reloads the rounds and clears the pending
            // lists.
            Runnable planUpload = new Runnable() {
                @Override
                public void run() {
                    LoginResultManager.INSTANCE.planUpload(getActivity(),mOriginInfoModel.getId(), upload_type,
                            photoIds, new OnNetCallBack<Object>() {
                                @Override
                                public void onFailure(String message) {
                                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResult(Object o) {
                                    // 上传成功
                                    Toast.makeText(getActivity(),"提交作业成功",Toast.LENGTH_SHORT).show();
                                    mUploadView.setVisibility(View.GONE);
                                    requestHomeworkData();
                                    mPhotoPaths.clear();
                                    mPhotoNames.clear();
                                    mSubmitAdapter.setList(mPhotoPaths);
                                }
                            });
                }
            };
            // A one-element array lets the anonymous callbacks increment a count that the
            // enclosing method declares.
            int[] uploaded = {0};
            for (int i = 0;i<mPhotoPaths.size();i++){
                String path = mPhotoPaths.get(i);
                String fileName = mPhotoNames.get(i);

                // The URLs are listed in the same order as mPhotoPaths, e.g. name "ab.jpg" becomes
                // getOSS_SERVER() + "ab.jpg".
                photoIds.add(Constants.getOSS_SERVER() + fileName);

                // Each photo is uploaded from its own thread; path and fileName are the locals
                // captured for this index.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JPushLoginUtil.INSTANCE.updateFile(getActivity(),
                                fileName,
                                path,
                                new OnOssResultListener() {
                                    @Override
                                    public void onResultSuccess() {
                                        // The last upload to succeed reports the round.
                                        if(++uploaded[0] == photoIds.size()){
                                            planUpload.run();
                                        }
                                        Log.e(TAG, "OnOssResultListener === onResultSuccess");
                                    }

                                    @Override
                                    public void onResultFailed() {
                                        // The pending lists are left intact, so pressing submit
                                        // again retries every photo.
                                        Log.e(TAG, "OnOssResultListener === onResultFailed");
                                        Toast.makeText(getActivity(),"照片上传失败",Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }).start();


            }
        }else{
            // 请添加照片
            Toast.makeText(getActivity(), R.string.please_add_photo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The strip is bound to mPhotoPaths itself. The item click does nothing, because deletion uses
     * the button inside each item.
     */
    public void initUploadAdapter(){
        mSubmitAdapter = new SubmitAdapter();
        mSubmitAdapter.setList(mPhotoPaths);
        mSubmitAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

            }
        });

        // The footer tile opens the source chooser; the chosen index routes to the album or camera
        // permission check.
        View footerView = getSubFooterView(0,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ChooseDialogHelper.showCamera(getActivity(), new OnCameraClickListener() {
                    @Override
                    public void onCameraClick(int index) {
                        if(index == ALBUM){
                            checkPermissionAndAlbum();
                        }else{
                            checkPermissionAndCamera();
                        }
                    }
                });
            }
        });
        // The tile is added as a horizontal footer at index 0, so it sits after the last photo in
        // the row.
        mSubmitAdapter.addFooterView(footerView,0,LinearLayout.HORIZONTAL);
    }

    /**
     * 获取上传作业脚部按钮view，传入绑定click listener
     * @param position 访问子item的位置
     * @param listener 点击监听器
     * @return 添加按钮view
     */
    private View getSubFooterView(int position,View.OnClickListener listener){
        // The position argument is not read; the view only carries the given click listener.
        View v = getLayoutInflater().inflate(R.layout.submit_homework_footer_view,mRecyclerView,false);
        v.setOnClickListener(listener);
        return v;
    }

    /**
     * 获取补题按钮
     * @return
     */
    private View getAddButtonFooterView(){
        // Success hides the add footer until the next refresh decides again; failure shows a toast
        // and leaves the button in place.
        View v = getLayoutInflater().inflate(R.layout.add_homework_footer_view,mRecyclerView,false);
        Button addButton = v.findViewById(R.id.add_homework_footer_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginResultManager.INSTANCE.requestAddHomework(mOriginInfoModel.getId(),
                        new OnNetCallBack<Object>() {
                    @Override
                    public void onResult(Object o) {
                        Toast.makeText(getActivity(),"申请加题已提交",Toast.LENGTH_SHORT).show();
                        // 加题申请成功
                        mAddHomeworkView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(getActivity(),"申请加题失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return v;
    }

    /**
     * 老师评价
     * @return
     */
    private View getEvaluateFooter(){
        // Built from mParentModify, so it needs a response: time as HH:mm from vote_at, the
        // comment text, and the vote as a rating set to indicator mode.
        View v = getLayoutInflater().inflate(R.layout.summary_evaluate_footer,mRecyclerView,false);
        TextView timeTextView = v.findViewById(R.id.summary_evaluate_time_text_view);
        timeTextView.setText(AppUtil.getDateTime("HH:mm",mParentModify.getVote_at()));
        TextView evaluateTextView = v.findViewById(R.id.evaluate_detail_text_view);
        evaluateTextView.setText(mParentModify.getComment());
        SimpleRatingBar ratingBar = v.findViewById(R.id.summary_evaluate_rating);
        ratingBar.setRating((float)mParentModify.getVote());
        ratingBar.setIndicator(true);

        return v;
    }

    @Override
    public void setStatusColor() {
        super.setStatusColor();
        // 沉浸式状态栏
        StatusBarCompat.setStatusBarColor(getActivity(),
                getResources().getColor(R.color.summaryBackgroundGreen),true);
    }

    @Override
    public void onLeftClick() {
        // requireNonNull throws if the fragment is no longer attached.
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onRightClick() {

    }

    /**
     * 准备拍照
     */
    private void checkPermissionAndCamera() {
        // Granted opens the camera at once. Otherwise the request goes out with
        // PERMISSION_CAMERA_REQUEST_CODE, and the matching case in onRequestPermissionsResult
        // opens the camera on grant.
        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            //有权限，调起相机拍照。
            try {
                openCamera();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 打开系统相机
     */
    private void openCamera() throws IOException {
        // The target path and name are recorded before launch so onActivityResult can add them.
        // The camera writes to a FileProvider Uri under the given authority. If no app handles the
        // intent, nothing starts, but the path fields are already overwritten.
        File f = createLocalFile(CAMERA);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.sydedor.student.fileprovider", f);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    private void checkPermissionAndAlbum(){
        // Album access is gated on the write-storage permission, with the same grant-or-request
        // pattern as the camera.
        int hasStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
            //有权限，打开相册。
            try {
                openAlbum();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_ALBUM_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked, because each request asks for a single
        // permission.
        switch (requestCode) {
            case PERMISSION_CAMERA_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功，进行相应操作。
                    try {
                        openCamera();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    //申请失败，提示用户。
                    Toast.makeText(getActivity(), "拍照权限被拒绝", Toast.LENGTH_LONG).show();
                }
                break;
            case PERMISSION_ALBUM_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功，进行相应操作。
                    try {
                        openAlbum();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    //申请失败，提示用户。
                    Toast.makeText(getActivity(), "相册权限被拒绝", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CAMERA_REQUEST_CODE:

                // A cancelled capture adds nothing. On success, the recorded path and name are
                // appended together, keeping both lists aligned.
                if(resultCode == Activity.RESULT_OK){
                    mPhotoPaths.add(mCameraPath);
                    mPhotoNames.add(mCameraName);

                    // The strip is redrawn 500 ms later on the handler of the current thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSubmitAdapter.setList(mPhotoPaths);

                        }
                    },500);
                }
                break;

            case ALBUM_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // createLocalFile(ALBUM) appends the new path and name before the copy, so a
                    // failed resolve or copy has to take them out again.
                    String path = GetPhotoFromPhotoAlbum.getRealPathFromUri(getActivity(),
                            data.getData());

                    // 创建新本地文件
                    File f = createLocalFile(ALBUM);

                    // 本地调用拷贝函数; a pick that cannot be read or copied leaves the pending
                    // lists again.
                    if(path == null || !copy(new File(path),f)){
                        // Removal is by value; names come from random UUIDs, so these calls remove
                        // only the entries just added.
                        mPhotoPaths.remove(f.getAbsolutePath());
                        mPhotoNames.remove(f.getName());
                        f.delete();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSubmitAdapter.setList(mPhotoPaths);
                        }
                    },500);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建新的本地文件
     * 相机只记录路径与文件名，拍照后再加入列表
     * 相册直接加入列表，再通过拷贝写入文件
     * @return  生成文件
     */
    private File createLocalFile(int photoFrom)  {
        // The name is a random UUID passed through AppUtil.subMD5, plus ".jpg", in the app's
        // external Pictures directory. No file is created here. Album picks join the lists at
        // once, while camera shots are only recorded until the result returns.
        String baseName = AppUtil.subMD5(UUID.randomUUID().toString());
        String name = baseName+".jpg";
        File fileDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(fileDir,name);
        if(photoFrom == ALBUM){
            mPhotoPaths.add(image.getAbsolutePath());
            mPhotoNames.add(name);
        }else{
            mCameraName = name;
            mCameraPath = image.getAbsolutePath();
        }
        return image;
    }

    /**
     * 文件拷贝
     * @param source    源路径
     * @param dest      目标路径
     * @return whether it copied; errors are printed
     */
    public static boolean copy(File source, File dest)  {
        // Copies in 1024-byte chunks until read returns -1; e.g. a 2500-byte file takes reads of
        // 1024, 1024 and 452. Any exception prints and returns false, and the streams that were
        // opened are closed in finally.
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[]  buffer =  new  byte [ 1024 ];
            int length;
            while  ((length = is.read(buffer)) >  0 )  {
                os.write(buffer, 0, length);
            }
            return true;
        } catch  (Exception e)  {
            e.printStackTrace();
            return false;
        }  finally  {
            try  {
                if  (is !=  null ) is.close();
                if  (os !=  null ) os.close();
            } catch  (IOException e)  {
                e.printStackTrace();
            }
        }

    }

    /**
     * 打开系统相册
     */
    private void openAlbum() throws IOException{
        // ACTION_PICK with an image MIME type; the result returns under ALBUM_REQUEST_CODE.
        Intent intent = new Intent();
        // 开启Pictures画面Type设置为image
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    @Override
    protected int getLayoutID() {
        // The same layout that onCreateView inflates.
        return R.layout.fragment_modify_summary;
    }

    /**
     * One item per pending photo path, loaded by Glide from the local file.
     */
    public class SubmitAdapter extends BaseQuickAdapter<String, BaseViewHolder>{
        public SubmitAdapter(){
            super(R.layout.list_item_submit_image);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            // 当前条目位置
            int position = baseViewHolder.getLayoutPosition() ;
            CustomRoundView customRoundView = baseViewHolder.getView(R.id.submit_list_image);
            Glide.with(getActivity()).load(s).into(customRoundView);

            Button button = baseViewHolder.getView(R.id.submit_delete_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the path and its name from the pending lists and the file
                    // from disk, then redraws the strip.
                    String deletePath = mPhotoPaths.get(position);
                    // The int overload removes by index, and the same index is used on both
                    // parallel lists.
                    mPhotoPaths.remove(position);
                    mPhotoNames.remove(position);
                    File deleteFile = new File(deletePath);
                    deleteFile.delete();
                    mSubmitAdapter.setList(mPhotoPaths);
                }
            });
        }
    }

    // 改错作业主列表Adapter
    public class ModifySummaryAdapter extends BaseQuickAdapter<HomeworkModifyModel.DataBean,BaseViewHolder>{
        /**
         * One row per round, each with its own horizontal strip of images.
         */
        public ModifySummaryAdapter(){
            super(R.layout.list_item_modify_summary_content);
        }
        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder,
                               HomeworkModifyModel.DataBean bean) {
            // 按题目状态显示标题
            baseViewHolder.setText(R.id.item_title_text_view,
                    bean.getTitle_status() == 1? "家庭作业":
                            (bean.getTitle_status() == 3)? "修改结果":
                                    (bean.getTitle_status() == 4)? "加题" :"");

            // 只有第一项显示用时
            TextView costTimeTextView = baseViewHolder.getView(R.id.cost_time_text_view);
            // The text is set on every row, but only the row at layout position 0 shows it.
            costTimeTextView.setText(getContext().getString(R.string.cost_time) +
                    bean.getActual_time());
            if(baseViewHolder.getLayoutPosition() > 0){
                costTimeTextView.setVisibility(View.GONE);
            }else{
                costTimeTextView.setVisibility(View.VISIBLE);
            }


            // 提交时间
            baseViewHolder.setText(R.id.submit_time_text_view,
                    getContext().getString(R.string.submit_time) + AppUtil.getDateTime("HH:mm",bean.getCreated_at()));

            // 内部HorizontalRecyclerView
            RecyclerView recyclerView = baseViewHolder.getView(R.id.modify_images_recycler_view);
            // Each bind creates a new layout manager and ImagesAdapter for this round's image
            // list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    RecyclerView.HORIZONTAL,false));
            ImagesAdapter adapter = new ImagesAdapter();
            adapter.setList(bean.getSon());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> ada, View view, int position) {
                    // At click time, the list is read from mDatas using the outer row's current
                    // layout position rather than the bound bean, then opened in the detail screen
                    // at the tapped index.
                    List<HomeworkModifyModel.DataBean.SonBean> sonList =
                            mDatas.get(baseViewHolder.getLayoutPosition()).getSon();
                    startActivity(ModifyDetailActivity.newIntent(getActivity(),
                            position,sonList));
                }
            });
        }
    }


    //内部图片RecyclerView Adapter
    public class ImagesAdapter extends BaseQuickAdapter<HomeworkModifyModel.DataBean.SonBean, BaseViewHolder> {
        /**
         * Images load as thumbnails through the style query, sized to 200 px, with rounded corners
         * and a placeholder.
         */
        public ImagesAdapter(){
            super(R.layout.list_item_summary_modify_image);
        }
        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, HomeworkModifyModel.DataBean.SonBean sonBean) {
            ImageView originImage= baseViewHolder.getView(R.id.origin_list_image);
            RequestOptions requestOptions = new RequestOptions().
                    transform(new GlideRoundTransform(getActivity(),5));
            Glide.with(getContext()).
                    load(sonBean.getUrl()+"?x-oss-process=style/thumbnail")
                    .override(200)
                    .apply(requestOptions)
                    .placeholder(R.drawable.loading_placeholder)
                    .into(originImage);

            LinearLayout coverView = baseViewHolder.getView(R.id.summary_cover_view);
            // Status 0 hides the cover, status 1 shows the right icon, and any other value, 2
            // included, shows the error icon.
            if(sonBean.getStatus() == 0){
                // 不显示
                coverView.setVisibility(View.GONE);
            }else if(sonBean.getStatus() == 1){
                // 正确
                coverView.setVisibility(View.VISIBLE);
                baseViewHolder.setImageResource(R.id.error_status_image_view,
                        R.drawable.right_icon);
                baseViewHolder.setText(R.id.error_tip_text_view,"全部正确");
            }else{
                // 错误
                coverView.setVisibility(View.VISIBLE);
                baseViewHolder.setImageResource(R.id.error_status_image_view,
                        R.drawable.error_icon);
                baseViewHolder.setText(R.id.error_tip_text_view,"有错误");
            }
        }
    }
}
