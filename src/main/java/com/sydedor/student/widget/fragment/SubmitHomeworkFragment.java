/*
 * Lets a student attach photos of homework for one plan entry and submit them. Photos come from
 * the camera or the gallery after a permission check, and each one is saved as a randomly named
 * JPEG in the app's external pictures folder. Its path and name are kept in two parallel lists
 * that feed a horizontal thumbnail list. On submit, every file is uploaded by name on its own
 * thread. When the success count reaches the photo count, the plan upload is sent with the server
 * URLs built from those names.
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

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.common.Constants;
import com.sydedor.student.impl.OnCameraClickListener;
import com.sydedor.student.impl.OnOssResultListener;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.Event;
import com.sydedor.student.model.EventType;
import com.sydedor.student.model.PlanModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.ui.CustomRoundView;
import com.sydedor.student.ui.dialog.ChooseDialogHelper;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.GetPhotoFromPhotoAlbum;
import com.sydedor.student.util.JPushLoginUtil;
import com.sydedor.student.widget.activity.DispalyHomeworkActivity;
import com.yk.silence.toolbar.CustomTitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 提交/显示作业图片
 */
public class SubmitHomeworkFragment extends BaseFragment implements CustomTitleBar.TitleClickListener {

    /**
     * Bundle key under which newInstance stores the PlanModel and onCreate reads it back.
     */
    private static final String SUBJECT_PLAN_MODEL = "subject_plan_model";
    private static final String TAG = "SubmitHomeworkFragment";
    /**
     * The permission request codes (17, 18) differ from the activity request codes (19, 20), so
     * each callback can tell its flows apart by code alone.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;
    private static final int PERMISSION_ALBUM_REQUEST_CODE = 17;
    private static final int CAMERA_REQUEST_CODE = 19;
    private static final int ALBUM_REQUEST_CODE = 20;
    /**
     * Choice values that come back from the camera/album dialog; any value other than ALBUM is
     * handled as the camera.
     */
    private static final int ALBUM = 1;
    private static final int CAMERA = 2;
    private RecyclerView mRecyclerView;
    private PlanModel mPlanModel;
    private TextView mSubjectNameTextView;
    /**
     * mPhotoNames and mPhotoPaths are parallel: index i in both lists refers to the same file, so
     * every add and remove must touch both lists at the same index.
     */
    private List<String> mPhotoNames;
    private List<String> mPhotoPaths;
    private SubmitAdapter mAdapter;
    /**
     * Holds the file prepared by openCamera until the capture result arrives; starting another
     * capture overwrites it.
     */
    private String mCameraPath = "";
    private String mCameraName = "";
    private Button mSubmitButton;


    /**
     * The model is stored with putSerializable, so PlanModel must be Serializable; onCreate reads
     * it back before any view is built.
     */
    public static SubmitHomeworkFragment newInstance(PlanModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SUBJECT_PLAN_MODEL, model);
        SubmitHomeworkFragment fragment = new SubmitHomeworkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Depends on onCreate having already set mPlanModel, because the subject title is built
        // from its name.
        View view = inflater.inflate(R.layout.fragment_homework, container, false);
        mRecyclerView = view.findViewById(R.id.submit_homework_recycler_view);
        CustomTitleBar titleBar = view.findViewById(R.id.custom_title);
        titleBar.setTitleClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL, false));
        mSubjectNameTextView = view.findViewById(R.id.subject_name_text_view);
        mSubjectNameTextView.setText(mPlanModel.getName() + getResources().getString(R.string.time_plan_submit_photo));
        mSubmitButton = view.findViewById(R.id.submit_photos_button);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFile();
            }
        });
        // The adapter is built here, after mRecyclerView exists, because getFooterView inflates
        // the footer against that RecyclerView.
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        setMRootView(view);
        return getMRootView();
    }

    /**
     * Item clicks open the tapped photo's path in the display activity. The footer tile opens the
     * camera/album dialog and routes the choice to the matching permission check.
     */
    public void initAdapter() {
        mAdapter = new SubmitAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The adapter is always refreshed from mPhotoPaths, so a row position indexes that
                // same list.
                String imagePath = mPhotoPaths.get(position);
                startActivity(DispalyHomeworkActivity.newIntent(getActivity(), imagePath,null));
            }
        });
        //添加footer
        View footerView = getFooterView(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseDialogHelper.showCamera(getActivity(), new OnCameraClickListener() {
                    @Override
                    public void onCameraClick(int position) {
                        if (position == ALBUM) {
                            checkPermissionAndAlbum();
                        } else {
                            checkPermissionAndCamera();
                        }
                    }
                });
            }
        });

        // The footer goes at index 0 of a horizontal footer area, so the add tile trails the
        // thumbnails.
        mAdapter.addFooterView(footerView, 0, LinearLayout.HORIZONTAL);

    }

    private View getFooterView(int resId, View.OnClickListener onClickListener) {

        View view = getLayoutInflater().inflate(R.layout.submit_homework_footer_view, mRecyclerView, false);
        view.setOnClickListener(onClickListener);
        return view;
    }

    //相册权限
    private void checkPermissionAndAlbum() {
        // The gallery flow is gated on WRITE_EXTERNAL_STORAGE. If it is not granted, a request is
        // made and the flow resumes in onRequestPermissionsResult.
        int hasPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            //有权限，打开相册
            try {
                openAlbum();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //没有权限，去申请权限，会弹出对话框
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_ALBUM_REQUEST_CODE);
        }
    }

    //打开相册
    private void openAlbum() throws IOException {
        // An ACTION_PICK image intent; the chosen Uri comes back in onActivityResult under
        // ALBUM_REQUEST_CODE.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    //相机权限
    private void checkPermissionAndCamera() {
        int hasPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            //有权限，打开相机
            try {
                openCamera();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //没有权限，去申请权限，会弹出对话框
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    //请求权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes by request code. An empty grantResults array counts as a denial and shows the
        // toast.
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许
                try {
                    openCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                //拒绝
                Toast.makeText(getActivity(), "拍照权限被拒绝", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PERMISSION_ALBUM_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许
                try {
                    openAlbum();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                //拒绝
                Toast.makeText(getActivity(), "相册权限被拒绝", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera wrote straight to mCameraPath through EXTRA_OUTPUT, so on RESULT_OK only the
        // stored path and name need to be added. A cancelled capture adds nothing.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mPhotoPaths.add(mCameraPath);
                mPhotoNames.add(mCameraName);
                // new Handler() binds to the main looper here, so the list refresh runs on the
                // main thread 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setList(mPhotoPaths);
                    }
                },500);
            }
        } else if (requestCode == ALBUM_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The album entry was already added to both lists by createLocalFile(ALBUM); this
                // copy fills the file at that path. A pick that cannot be read or copied leaves the
                // lists again.
                String path = GetPhotoFromPhotoAlbum.getRealPathFromUri(getActivity(), data.getData());
                // Creating the file with ALBUM appends its path and name to both lists at the same
                // index. On failure, remove(Object) drops exactly those two entries.
                File localFile = createLocalFile(ALBUM);
                if (path == null || !copy(new File(path), localFile)) {
                    mPhotoPaths.remove(localFile.getAbsolutePath());
                    mPhotoNames.remove(localFile.getName());
                    localFile.delete();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setList(mPhotoPaths);
                    }
                },500);
            }
        }
    }

    //打开相机
    private void openCamera() throws IOException {
        // The target file and mCameraPath/mCameraName are set before the intent is checked. If no
        // camera app resolves, nothing is launched and no list changes.
        File localFile = createLocalFile(CAMERA);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // FileProvider.getUriForFile throws IllegalArgumentException if the file is outside
            // the paths configured for this authority.
            Uri photoUri = FileProvider.getUriForFile(getActivity(),
                    "com.sydedor.student.fileprovider", localFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; whether it copied. An error is printed and
     * gives false, and the target may then be left partial or empty.
     */
    public static boolean copy(File sourceFile, File targetFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(targetFile);
            byte[] bytes = new byte[1024];
            int length;
            while ((length = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed in finally, so they are released whether the copy returned
            // true or false.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLeftClick() {
        // requireNonNull throws if the fragment is no longer attached.
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onRightClick() {

    }

    //创建保存照片的本地文件
    private File createLocalFile(int requestCode) {
        // A random UUID keeps names unique, and the same name later becomes the upload key and the
        // end of the URL.
        String fileName = AppUtil.subMD5(UUID.randomUUID().toString()) + ".jpg";
        File pictures = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(pictures, fileName);
        // Album files go into the lists at once, because the copy fills them in afterwards. Camera
        // files wait in the fields until the capture result arrives.
        if (requestCode == ALBUM) {
            mPhotoPaths.add(file.getAbsolutePath());
            mPhotoNames.add(fileName);
        } else {
            mCameraName = fileName;
            mCameraPath = file.getAbsolutePath();
        }
        return file;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are created here, before onCreateView and any picker result can use them.
        mPlanModel = (PlanModel) getArguments().getSerializable(SUBJECT_PLAN_MODEL);
        mPhotoPaths = new ArrayList<>();
        mPhotoNames = new ArrayList<>();
    }

    private void updateFile() {
        // With no photos, only a tip is shown and nothing is uploaded.
        if (mPhotoPaths.size() < 1) {
            Toast.makeText(getActivity(), R.string.submit_homework_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> photoUrls = new ArrayList<>();
        // planUpload is sent with the prebuilt URLs once every photo has been uploaded; a failed
        // upload sends nothing, and a new tap uploads them all again.
        Runnable planUpload = new Runnable() {
            @Override
            public void run() {
                LoginResultManager.INSTANCE.planUpload(getActivity(), mPlanModel.getId(), 1, photoUrls, new OnNetCallBack<Object>() {
                    @Override
                    public void onFailure(@NonNull String s) {
                        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResult(Object o) {
                        EventBus.getDefault().post(new Event(EventType.finishHomework));
                        Toast.makeText(getActivity(), "提交作业成功", Toast.LENGTH_SHORT).show();
                        Objects.requireNonNull(getActivity()).finish();
                    }
                });
            }
        };
        // A one-element array lets the anonymous callbacks increment a shared counter from inside
        // the closures.
        int[] uploaded = {0};
        for (int i = 0; i < mPhotoPaths.size(); i++) {
            String path = mPhotoPaths.get(i);
            String fileName = mPhotoNames.get(i);
            // URLs are built before uploading, as the server prefix plus the file name. A prefix P
            // and the name a.jpg give Pa.jpg, in the same order as the photos.
            photoUrls.add(Constants.getOSS_SERVER() + fileName);
            // Each photo is uploaded on its own thread; the results come back on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JPushLoginUtil.INSTANCE.updateFile(getActivity(), fileName, path, new OnOssResultListener() {
                        @Override
                        public void onResultSuccess() {
                            Log.i(TAG, "onResultSuccess");
                            // With three photos, the third success raises the count to 3, which
                            // equals photoUrls.size(), so planUpload runs once. Any failure keeps
                            // the count below the total.
                            if (++uploaded[0] == photoUrls.size()) {
                                planUpload.run();
                            }
                        }

                        @Override
                        public void onResultFailed() {
                            Log.i(TAG, "onResultFailed");
                            Toast.makeText(getActivity(), "照片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_homework;
    }

    /**
     * Binds each path to a round thumbnail loaded with Glide, and gives each row a delete button.
     */
    public class SubmitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public SubmitAdapter() {
            super(R.layout.list_item_submit_image);
        }


        @Override
        protected void convert(BaseViewHolder holder, String data) {
            // The position is captured when the row is bound. Because every delete calls setList,
            // the rows are bound again, so later clicks read fresh positions.
            int position = holder.getLayoutPosition();
            CustomRoundView customRoundView = holder.getView(R.id.submit_list_image);
            Glide.with(getActivity()).load(data).into(customRoundView);
            Button deleteButton = holder.getView(R.id.submit_delete_button);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the same index from both parallel lists, deletes the local file, and
                    // then redraws the list.
                    String path = mPhotoPaths.get(position);
                    mPhotoPaths.remove(position);
                    mPhotoNames.remove(position);
                    File file = new File(path);
                    file.delete();
                    mAdapter.setList(mPhotoPaths);

                }
            });
        }
    }
}
