/*
 * Shows one homework image in a zoomable PhotoView and, when the item's status is non-zero,
 * fetches its correction marks from the server and overlays each one as a button on a FrameLayout
 * above the image. Each mark keeps its position as fractions of the image's width and height.
 * Buttons are placed by mapping those fractions through the PhotoView's image matrix, and a
 * matrix-change listener maps them again on every zoom or pan. Tapping a text, voice or camera
 * mark toggles a pop-up with an arrow, placed on a side of the button chosen from the screen
 * quadrant the mark sits in. Voice and camera marks download their file into the app's external
 * pictures directory, where the voice pop-up reads a duration and plays the recording and the
 * camera pop-up shows the picture.
 */
package com.sydedor.student.widget.fragment;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sydedor.student.R;
import com.sydedor.student.base.BaseFragment;
import com.sydedor.student.impl.OnOssResultListener;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.HomeworkModifyModel;
import com.sydedor.student.model.HomeworkTag;
import com.sydedor.student.model.ModifyDetailServerModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.ui.DragFloatActionButton;
import com.sydedor.student.ui.photoview.OnMatrixChangedListener;
import com.sydedor.student.ui.photoview.PhotoView;
import com.sydedor.student.util.AppUtil;
import com.sydedor.student.util.JPushLoginUtil;
import com.sydedor.student.widget.activity.DispalyHomeworkActivity;
import com.yk.silence.toolbar.CustomTitleBar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The fragment handles its own title bar clicks, so the title bar's left button closes the
 * activity.
 */
public class ModifyDetailFragment extends BaseFragment implements CustomTitleBar.TitleClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String HOMEWORK_POSITION = "homework_position";
    public static final String HOMEWORK_MODELS = "homework_models";
    /**
     * Button sizes in dp for each mark type. Correct and error marks have their own sizes and
     * every other type uses the common size. The half-width offsets divide these ints before dp
     * conversion, so 24/2 is 12 dp and 30/2 is 15 dp.
     */
    private static final int TAG_CORRECT_WIDTH = 24;
    private static final int TAG_CORRECT_HEITHT = 16;
    private static final int TAG_ERROR_WIDTH = 16;
    private static final int TAG_ERROR_HEITHT = 16;
    private static final int TAG_COMMON_WIDTH = 30;
    private static final int TAG_COMMON_HEIGHT = 35;

    /**
     * Side length in dp of the pop-up's arrow.
     */
    private static final int TRIANGLE_SIZE = 16;

    /**
     * Mark type codes as they come from the server model; requestHomeworkData switches on them to
     * pick each mark's icon and behaviour.
     */
    public static final int TYPE_CORRECT = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_VOICE = 3;
    public static final int TYPE_CAMERA = 4;
    public static final int TYPE_ERROR = 5;

    private static final String TAG = "ModifyDetailFragment";

    /**
     * Half of the full display size in pixels, fixed when the fragment is built. createPopView
     * compares a mark against this point to pick a quadrant; on a 1080 by 2340 display the point
     * is (540, 1170).
     */
    private int mCenterX = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    private int mCenterY = Resources.getSystem().getDisplayMetrics().heightPixels / 2;

    private PhotoView mPhotoView;
    private FrameLayout mContainerLayout;
    private MediaPlayer mMediaPlayer;

    /**
     * Every item handed in through the arguments; only the one at mCurrentHomeworkIndex is shown.
     */
    private List<HomeworkModifyModel.DataBean.SonBean> mModifyModels;
    /**
     * Marks of the shown item, in server order. A tag's index here is the index that the create
     * methods are given.
     */
    private List<HomeworkTag> mHomeworkTags;

    private int mCurrentHomeworkIndex = 0;
    private HomeworkModifyModel.DataBean.SonBean mCurrentModel;

    /**
     * Packs the position and the list into arguments. The list is cast to Serializable, so a list
     * implementation that is not Serializable fails here with a ClassCastException.
     */
    public static ModifyDetailFragment newInstance(int position, List<HomeworkModifyModel.DataBean.SonBean> models) {
        Bundle args = new Bundle();
        args.putInt(HOMEWORK_POSITION, position);
        args.putSerializable(HOMEWORK_MODELS, (Serializable) models);
        ModifyDetailFragment fragment = new ModifyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeworkTags = new ArrayList<>();
        // The position must be a valid index into the list, or the get below throws.
        mCurrentHomeworkIndex = getArguments().getInt(HOMEWORK_POSITION);
        mModifyModels = (List<HomeworkModifyModel.DataBean.SonBean>) getArguments().getSerializable(HOMEWORK_MODELS);
        mCurrentModel = mModifyModels.get(mCurrentHomeworkIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modify_detail, container, false);
        mContainerLayout = rootView.findViewById(R.id.modify_detail_container_view);
        mPhotoView = rootView.findViewById(R.id.modify_detail_photo_view);
        CustomTitleBar titleBar = rootView.findViewById(R.id.custom_title);
        titleBar.setTitleClickListener(this);
        // Mark work starts only after the image has loaded, because the create methods map
        // positions through the PhotoView's drawable and image matrix.
        Glide.with(Objects.requireNonNull(getActivity()))
                .load(mCurrentModel.getUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target,
                                                boolean b) {
                        // A failed load requests no marks and installs no matrix listener.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target,
                                                   DataSource dataSource, boolean b) {
                        // With status 0 no marks are fetched; the matrix listener is still
                        // installed but returns at once while the tag list is empty.
                        if (mCurrentModel.getStatus() != 0) {
                            requestHomeworkData(mCurrentModel.getId());
                        } else {
                            checkAndAddSubView();
                        }
                        // Returning false lets Glide still set the drawable on the PhotoView
                        // itself.
                        return false;
                    }
                })
                .into(mPhotoView);
        // The root is handed to the base class and read back as the return value.
        setMRootView(rootView);
        return getMRootView();
    }


    /**
     * Installs the listener that keeps the buttons on the image under zoom and pan. It is called
     * after the tags are built, so the listener reads the filled list.
     */
    private void checkAndAddSubView() {

        mPhotoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rectF) {
                // hide open pop views and move every tag button along with the image
                Rect rect = new Rect();
                mPhotoView.getGlobalVisibleRect(rect);

                // With no tags there is nothing to move.
                if (mHomeworkTags.size() < 1) {
                    return;
                }

                for (int index = 0; index < mHomeworkTags.size(); index++) {
                    HomeworkTag tag = mHomeworkTags.get(index);
                    DragFloatActionButton dragButton = tag.getDragFloatActionButton();
                    // A tag of a type this screen does not know has no button to move.
                    if (dragButton == null) {
                        continue;
                    }
                    // Holds the pop views that createPopView stored, an empty list stored earlier,
                    // or null if nothing was stored yet.
                    List<View> views = (List<View>) dragButton.getTag(R.string.modify_view_tag);

                    // Marking the pop as hidden means the next tap on the button flips the flag
                    // back through configClickTag and builds a fresh pop-up.
                    tag.setHiddenPopView(true);
                    if (views != null && views.size() > 0) {
                        for (int position = 0; position < views.size(); position++) {
                            View view = views.get(position);
                            view.setVisibility(View.GONE);
                        }
                    } else {
                        // A button with no stored list gets an empty one, so later reads find a
                        // list.
                        views = new ArrayList<>();
                        dragButton.setTag(R.string.modify_view_tag, views);
                    }

                    double viewX;
                    double viewY;

                    // Uses the same anchor as placement: the mark's point is the button's bottom
                    // centre. For example, an image rect at left 0 and top 100 measuring 1000 by
                    // 1500, with tag (0.5, 0.2), gives the point (500, 400). A common button at
                    // density 2 is offset by 30 and 70 px, so it moves to (470, 330).
                    if (tag.getType() == TYPE_CORRECT) {
                        viewX = rectF.width() * tag.getX() + rectF.left - AppUtil.dp2px(TAG_CORRECT_WIDTH / 2);
                        viewY = rectF.height() * tag.getY() + rectF.top - AppUtil.dp2px(TAG_CORRECT_HEITHT);
                    } else if (tag.getType() == TYPE_ERROR) {
                        viewX = rectF.width() * tag.getX() + rectF.left - AppUtil.dp2px(TAG_ERROR_WIDTH / 2);
                        viewY = rectF.height() * tag.getY() + rectF.top - AppUtil.dp2px(TAG_ERROR_HEITHT);
                    } else {
                        viewX = rectF.width() * tag.getX() + rectF.left - AppUtil.dp2px(TAG_COMMON_WIDTH / 2);
                        viewY = rectF.height() * tag.getY() + rectF.top - AppUtil.dp2px(TAG_COMMON_HEIGHT);
                    }

                    // Offsets are applied as translation, which replaces whatever setX/setY set in
                    // positionDragButton.
                    dragButton.setTranslationX((float) viewX);
                    dragButton.setTranslationY((float) viewY);
                }
            }
        });
    }

    private void requestHomeworkData(int homeworkID) {
        // Each result rebuilds the tag list from the server data.
        LoginResultManager.INSTANCE.homeworkTagDatas(homeworkID, new OnNetCallBack<List<ModifyDetailServerModel>>() {
            @Override
            public void onResult(List<ModifyDetailServerModel> data) {
                // Clearing first makes each tag's index equal its position in data, which the
                // create methods rely on.
                mHomeworkTags.clear();
                for (int index = 0; index < data.size(); index++) {
                    ModifyDetailServerModel model = data.get(index);
                    HomeworkTag tag = new HomeworkTag();
                    tag.setType(model.getType());
                    tag.setPid(model.getPid());
                    tag.setX(model.getX());
                    tag.setY(model.getY());
                    tag.setContent(model.getContent());
                    // The tag must be in the list before its create method runs, because each
                    // create method looks it up by index.
                    mHomeworkTags.add(tag);
                    // Types other than the five constants still get a tag but no button, which the
                    // matrix listener skips. Camera and voice tags also start a download of their
                    // file.
                    switch (tag.getType()) {
                        case TYPE_CORRECT:
                            createCorrectView((float) tag.getX(), (float) tag.getY(), index);
                            break;
                        case TYPE_ERROR:
                            createErrorView((float) tag.getX(), (float) tag.getY(), index);
                            break;
                        case TYPE_CAMERA:
                            createCameraView((float) tag.getX(), (float) tag.getY(), index);
                            downloadTagFile(tag);
                            break;
                        case TYPE_VOICE:
                            createVoiceView((float) tag.getX(), (float) tag.getY(), index);
                            downloadTagFile(tag);
                            break;
                        case TYPE_TEXT:
                            createTextView((float) tag.getX(), (float) tag.getY(), index);
                            break;
                    }
                }

                // Installed after every button exists, so the first matrix change moves all of
                // them.
                checkAndAddSubView();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
                     .show();
            }
        });
    }

    /**
     * Maps the stored fractions to container pixels, makes a non-draggable button with the correct
     * icon, and hands placement to positionDragButton. createErrorView below does the same with
     * the error icon and size.
     */
    private void createCorrectView(float x, float y, int index) {
        RectF rectF = createImageRectF();
        float viewX = (x * rectF.width()) + rectF.left;
        float viewY = (y * rectF.height()) + rectF.top;

        DragFloatActionButton dragView = creatDragButton();
        dragView.setBackground(getResources().getDrawable(R.drawable.correct_icon));
        HomeworkTag tag = mHomeworkTags.get(index);
        tag.setDragFloatActionButton(dragView);
        dragView.setMoveable(false);
        addMoveUpdateListener(dragView, tag);
        positionDragButton(dragView, tag, viewX, viewY, x, y);
    }

    private void createErrorView(float x, float y, int index) {
        RectF rectF = createImageRectF();
        float viewX = (x * rectF.width()) + rectF.left;
        float viewY = (y * rectF.height()) + rectF.top;

        DragFloatActionButton dragView = creatDragButton();
        dragView.setBackground(getResources().getDrawable(R.drawable.error_display_icon));
        HomeworkTag tag = mHomeworkTags.get(index);
        tag.setDragFloatActionButton(dragView);
        dragView.setMoveable(false);
        addMoveUpdateListener(dragView, tag);
        positionDragButton(dragView, tag, viewX, viewY, x, y);
    }

    /**
     * Returns the image's displayed bounds: the drawable's intrinsic size mapped through the
     * current image matrix. With no drawable the rect stays empty at (0, 0), so every fraction
     * maps to the origin.
     */
    public RectF createImageRectF() {
        Matrix matrix = mPhotoView.getImageMatrix();
        RectF rectF = new RectF();
        Drawable d = mPhotoView.getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Every mark button starts clickable with its image centred inside. The caller sets the icon,
     * the size and the position.
     */
    public DragFloatActionButton creatDragButton() {
        DragFloatActionButton dragView = new DragFloatActionButton(getActivity());
        dragView.setClickable(true);
        dragView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return dragView;
    }

    /**
     * Reverses placement by turning a button position back into fractions of the image. With image
     * left 0, top 100, width 1000 and height 1500, a common button at (470, 330) with offsets of
     * 30 and 70 px gives (470+30-0)/1000 = 0.5 and (330+70-100)/1500 = 0.2.
     */
    public void addMoveUpdateListener(DragFloatActionButton dragButton, HomeworkTag tag) {
        dragButton.setMoveListener(new DragFloatActionButton.MoveListener() {
            @Override
            public void onMove(float x, float y) {
                // The matrix is read on each move, so the fractions follow the current zoom.
                Matrix matrix = mPhotoView.getImageMatrix();
                RectF rectF = new RectF();
                Drawable d = mPhotoView.getDrawable();
                if (null != d) {
                    rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    matrix.mapRect(rectF);
                }

                double fractionX;
                double fractionY;
                if (tag.getType() == TYPE_CORRECT) {
                    fractionX = (x + AppUtil.dp2px(TAG_CORRECT_WIDTH / 2) - rectF.left) / rectF.width();
                    fractionY = (y + AppUtil.dp2px(TAG_CORRECT_HEITHT) - rectF.top) / rectF.height();
                } else if (tag.getType() == TYPE_ERROR) {
                    fractionX = (x + AppUtil.dp2px(TAG_ERROR_WIDTH / 2) - rectF.left) / rectF.width();
                    fractionY = (y + AppUtil.dp2px(TAG_ERROR_HEITHT) - rectF.top) / rectF.height();
                } else {
                    fractionX = (x + AppUtil.dp2px(TAG_COMMON_WIDTH / 2) - rectF.left) / rectF.width();
                    fractionY = (y + AppUtil.dp2px(TAG_COMMON_HEIGHT) - rectF.top) / rectF.height();
                }

                tag.setX(fractionX);
                tag.setY(fractionY);
            }
        });
    }

    /**
     * x and y are the mark point in container pixels; originX and originY are the fractions
     * written back to the tag. The button is offset so that its bottom centre sits on the point.
     */
    public void positionDragButton(DragFloatActionButton dragButton, HomeworkTag tag, float x,
                                   float y, float originX, float originY) {
        double viewX;
        double viewY;
        if (tag.getType() == TYPE_CORRECT) {
            viewX = (x - AppUtil.dp2px(TAG_CORRECT_WIDTH / 2));
            viewY = (y - AppUtil.dp2px(TAG_CORRECT_HEITHT));
        } else if (tag.getType() == TYPE_ERROR) {
            viewX = (x - AppUtil.dp2px(TAG_ERROR_WIDTH / 2));
            viewY = (y - AppUtil.dp2px(TAG_ERROR_HEITHT));
        } else {
            viewX = (x - AppUtil.dp2px(TAG_COMMON_WIDTH / 2));
            viewY = (y - AppUtil.dp2px(TAG_COMMON_HEIGHT));
        }

        Rect rect = new Rect();
        mPhotoView.getGlobalVisibleRect(rect);

        tag.setX(originX);
        tag.setY(originY);

        // Adding the view first gives it FrameLayout.LayoutParams, which the cast and size changes
        // below need.
        mContainerLayout.addView(dragButton);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragButton.getLayoutParams();

        if (tag.getType() == TYPE_CORRECT) {
            params.width = AppUtil.dp2px(TAG_CORRECT_WIDTH);
            params.height = AppUtil.dp2px(TAG_CORRECT_HEITHT);
        } else if (tag.getType() == TYPE_ERROR) {
            params.width = AppUtil.dp2px(TAG_ERROR_WIDTH);
            params.height = AppUtil.dp2px(TAG_ERROR_HEITHT);
        } else {
            params.width = AppUtil.dp2px(TAG_COMMON_WIDTH);
            params.height = AppUtil.dp2px(TAG_COMMON_HEIGHT);
        }

        dragButton.setLayoutParams(params);

        dragButton.setX((float) viewX);
        dragButton.setY((float) viewY);
    }



    /**
     * Text marks start hidden. Each tap toggles the flag through configClickTag, and a tap that
     * shows the mark builds a new pop-up holding the tag's content.
     */
    private void createTextView(float x, float y, int index) {
        RectF rectF = createImageRectF();
        float viewX = (x * rectF.width()) + rectF.left;
        float viewY = (y * rectF.height()) + rectF.top;
        DragFloatActionButton buttonView = creatDragButton();
        buttonView.setBackground(getResources().getDrawable(R.drawable.text_icon));
        HomeworkTag tag = mHomeworkTags.get(index);
        tag.setHiddenPopView(true);
        tag.setDragFloatActionButton(buttonView);
        buttonView.setMoveable(false);
        addMoveUpdateListener(buttonView, tag);
        positionDragButton(buttonView, tag, viewX, viewY, x, y);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HomeworkTag homeworkTag = configClickTag(tag);

                if (homeworkTag.getHiddenPopView()) {
                    return;
                }

                // The container is passed only so the inflater can create layout params; the view
                // is added below with wrap-content params. INVISIBLE keeps it in layout so its
                // size can be read while it is not seen.
                View popView = LayoutInflater.from(getActivity())
                                             .inflate(R.layout.modify_detail_pop_text_view, mContainerLayout, false);
                popView.setVisibility(View.INVISIBLE);

                // The arrow is added now so it has FrameLayout.LayoutParams when createPopView
                // sizes it.
                ImageView arrow = new ImageView(getActivity());
                mContainerLayout.addView(arrow);

                TextView textView = popView.findViewById(R.id.text_pop_view);
                textView.setText(homeworkTag.getContent());

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
                mContainerLayout.addView(popView, layoutParams);


                // The image rect is taken at tap time and passed on. createPopView runs later from
                // the handler rather than inline, since it reads the pop view's width and height,
                // which are known only after layout.
                RectF rectF = createImageRectF();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createPopView(tag, popView, rectF, arrow);
                    }
                }, 1);
            }
        });
    }

    /**
     * Places the arrow and the pop-up beside the button and records both on the button so the next
     * hide can reach them. The button's top-left corner is recomputed from the tag's fractions
     * using the common size.
     */
    private void createPopView(HomeworkTag tag, View popView, RectF rectF, ImageView arrow) {
        DragFloatActionButton dragButton = tag.getDragFloatActionButton();
        float viewX = (float) (tag.getX() * rectF.width() + rectF.left - AppUtil.dp2px(TAG_COMMON_WIDTH / 2));
        float viewY = (float) (tag.getY() * rectF.height() + rectF.top - AppUtil.dp2px(TAG_COMMON_HEIGHT));
        float triangleViewX = 0, triangleViewY = 0, popViewX = 0, popViewY = 0;
        int arrowRes = R.drawable.triangle_down;
        int arrowSize = AppUtil.dp2px(TRIANGLE_SIZE);
        int textPopSize = AppUtil.dp2px(TAG_COMMON_WIDTH);

        // Made visible before its size is read; the width and height come from the layout it
        // received while INVISIBLE.
        popView.setVisibility(View.VISIBLE);
        int popViewHeight = popView.getHeight();
        int popViewWidth = popView.getWidth();

        // Picks the quadrant of the button's centre x and top y against the screen centre; on a
        // tie the earlier branch wins. With centre (540, 1170), a button centred at x 700 with its
        // top at 300 is quadrant 1, and one centred at x 200 with its top at 1500 is quadrant 3.
        // The quadrant stays 0 only if no comparison holds, and is then laid out like quadrant 1.
        int quadrant = 0;
        if (viewX + AppUtil.dp2px(TAG_COMMON_WIDTH / 2) >= mCenterX && viewY <= mCenterY) {
            quadrant = 1;
        } else if (viewX + AppUtil.dp2px(TAG_COMMON_WIDTH / 2) <= mCenterX && viewY <= mCenterY) {
            quadrant = 2;
        } else if (viewX + AppUtil.dp2px(TAG_COMMON_WIDTH / 2) <= mCenterX && viewY >= mCenterY) {
            quadrant = 3;
        } else if (viewX + AppUtil.dp2px(TAG_COMMON_WIDTH / 2) >= mCenterX && viewY >= mCenterY) {
            quadrant = 4;
        }

        // Voice pop-ups never shift up: quadrant 3 is laid out like quadrant 2 and quadrant 4 like
        // quadrant 1. Other types in quadrants 3 and 4 raise the pop-up so its bottom sits
        // 2*arrowSize below the button's top.
        if (tag.getType() == TYPE_VOICE) {
            //第一象限，pop放在左边
            if (quadrant == 0 || quadrant == 1) {
                // Left side: the arrow's right edge lands 14 px past the button's left edge, and
                // the pop-up's right edge meets the arrow's left edge. Both start half an arrow
                // below the button's top.
                triangleViewX = viewX - arrowSize + 14;
                triangleViewY = viewY + arrowSize / 2;
                popViewX = viewX - popViewWidth - arrowSize + 14;
                popViewY = viewY;
                arrowRes = R.drawable.triangle_right;
                //第二象限，pop放在右边
            } else if (quadrant == 2 || quadrant == 3) {
                // Right side: the arrow's left edge sits 14 px inside the button's right edge, and
                // the pop-up starts at the arrow's right edge.
                triangleViewX = viewX + textPopSize - 14;
                triangleViewY = viewY + arrowSize / 2;
                popViewX = viewX + textPopSize + arrowSize - 14;
                popViewY = viewY;
                arrowRes = R.drawable.triangle_left;
                //第四象限，pop放在左边
            } else if (quadrant == 4) {
                triangleViewX = viewX - arrowSize + 14;
                triangleViewY = viewY + arrowSize / 2;
                popViewX = viewX - popViewWidth - arrowSize + 14;
                popViewY = viewY;
                arrowRes = R.drawable.triangle_right;
            }

        } else {
            //第一象限，pop放在左边
            if (quadrant == 0 || quadrant == 1) {
                triangleViewX = viewX - arrowSize + 14;
                triangleViewY = viewY + arrowSize / 2;
                popViewX = viewX - popViewWidth - arrowSize + 14;
                popViewY = viewY;
                arrowRes = R.drawable.triangle_right;
                //第二象限，pop放在右边
            } else if (quadrant == 2) {
                triangleViewX = viewX + textPopSize - 14;
                triangleViewY = viewY + arrowSize / 2;
                popViewX = viewX + textPopSize + arrowSize - 14;
                popViewY = viewY;
                arrowRes = R.drawable.triangle_left;
                //第三象限，pop放在右边
            } else if (quadrant == 3) {
                triangleViewX = viewX + textPopSize - 14;
                triangleViewY = viewY + arrowSize / 2;
                popViewX = viewX + textPopSize + arrowSize - 14;
                // The pop-up is raised by its own height less two arrow sizes, so its bottom lands
                // 2*arrowSize below the button's top.
                popViewY = viewY - popViewHeight + arrowSize * 2;
                arrowRes = R.drawable.triangle_left;
                //第四象限，pop放在左边
            } else if (quadrant == 4) {
                triangleViewX = viewX - arrowSize + 14;
                triangleViewY = viewY + arrowSize / 2;
                popViewX = viewX - popViewWidth - arrowSize + 14;
                popViewY = viewY - popViewHeight + arrowSize * 2;
                arrowRes = R.drawable.triangle_right;
            }
        }

        // The arrow was added with addView, so its params are FrameLayout.LayoutParams.
        arrow.setImageDrawable(getResources().getDrawable(arrowRes));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) arrow.getLayoutParams();
        layoutParams.width = arrowSize;
        layoutParams.height = arrowSize;
        arrow.setLayoutParams(layoutParams);

        arrow.setX(triangleViewX);
        arrow.setY(triangleViewY);

        popView.setX(popViewX);
        popView.setY(popViewY);

        // A fresh list replaces any earlier one; configClickTag and the matrix listener hide
        // exactly these two views.
        List<View> popViews = new ArrayList<>();
        popViews.add(arrow);
        popViews.add(popView);
        dragButton.setTag(R.string.modify_view_tag, popViews);
    }

    /**
     * Flips the tag's hidden flag. When the tag becomes hidden, every stored pop view is set to
     * GONE, and a button with no list gets an empty one. Returns the same tag it was given.
     */
    private HomeworkTag configClickTag(HomeworkTag tag) {
        DragFloatActionButton dragButton = tag.getDragFloatActionButton();
        Boolean hidden = !tag.getHiddenPopView();
        tag.setHiddenPopView(hidden);
        List<View> views = (List<View>) dragButton.getTag(R.string.modify_view_tag);
        if (hidden) {
            if (views != null && views.size() > 0) {
                for (int position = 0; position < views.size(); position++) {
                    View view = views.get(position);
                    view.setVisibility(View.GONE);
                }
            } else {
                views = new ArrayList<>();
                dragButton.setTag(R.string.modify_view_tag, views);
            }
        }

        return tag;
    }


    /**
     * Voice marks work like text marks, but the pop-up shows the recording length in whole
     * seconds, and tapping the pop-up starts the play animation and the recording.
     */
    private void createVoiceView(float x, float y, int index) {
        RectF rectF = createImageRectF();
        float viewX = (x * rectF.width()) + rectF.left;
        float viewY = (y * rectF.height()) + rectF.top;
        DragFloatActionButton buttonView = creatDragButton();
        buttonView.setBackground(getResources().getDrawable(R.drawable.voice_icon));
        HomeworkTag tag = mHomeworkTags.get(index);
        tag.setHiddenPopView(true);
        tag.setDragFloatActionButton(buttonView);
        buttonView.setMoveable(false);
        addMoveUpdateListener(buttonView, tag);
        positionDragButton(buttonView, tag, viewX, viewY, x, y);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HomeworkTag homeworkTag = configClickTag(tag);
                if (homeworkTag.getHiddenPopView()) {
                    return;
                }

                View popView = LayoutInflater.from(getActivity())
                                             .inflate(R.layout.modify_detail_pop_voice_view, mContainerLayout, false);
                popView.setClickable(true);
                popView.setVisibility(View.INVISIBLE);

                ImageView arrow = new ImageView(getActivity());
                mContainerLayout.addView(arrow);

                ImageView voicePlayView = popView.findViewById(R.id.voice_play_view);

                TextView lengthTextView = popView.findViewById(R.id.voice_length_text_view);
                // The length is read from the downloaded file at tap time, so the file must
                // already be in the pictures directory.
                lengthTextView.setText(getVoiceDuration(tag) + "");

                mContainerLayout.addView(popView);

                popView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The play view's drawable is cast to AnimationDrawable; playRecord resets
                        // it to frame 0 when playback completes or fails.
                        AnimationDrawable animationDrawable = (AnimationDrawable) voicePlayView.getDrawable();
                        animationDrawable.start();
                        //播放录音
                        playRecord(voicePlayView, tag);
                    }
                });

                RectF rectF = createImageRectF();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createPopView(tag, popView, rectF, arrow);
                    }
                }, 1);
            }
        });
    }

    /**
     * Finds the downloaded file by scanning the pictures directory for a path that contains the
     * tag's local path, with the last match winning, and reads its length. getDuration is in
     * milliseconds and int division truncates, so 4500 ms gives 4. On an IOException the result is
     * 0.
     */
    private int getVoiceDuration(HomeworkTag tag) {
        double duration = 0;
        String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        List<String> filePaths = getFilesAllName(path);
        String filePath = "";
        for (int index = 0; index < filePaths.size(); index++) {
            String fileName = filePaths.get(index);
            if (fileName.contains(tag.getFileLocalPath())) {
                filePath = fileName;
            }
        }
        // A throwaway player used only to read the length; it is released on both the success path
        // and the IOException path.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
            duration = player.getDuration() / 1000;
            player.release();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        }
        return (int) duration;
    }

    /**
     * Each tap creates a new player, keeps it in mMediaPlayer and prepares it synchronously from
     * the tag's local path. Playback is started from the prepared listener.
     */
    private void playRecord(ImageView voicePlayView, HomeworkTag tag) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(tag.getFileLocalPath());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            // Nothing will play: the player is released and the animation the tap started stops.
            mMediaPlayer.release();
            AnimationDrawable animationDrawable = (AnimationDrawable) voicePlayView.getDrawable();
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }


        // On completion the animation goes back to its first frame and stops.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AnimationDrawable animationDrawable = (AnimationDrawable) voicePlayView.getDrawable();
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
                // The player that finished, which a later tap may have replaced in mMediaPlayer.
                mediaPlayer.release();
            }
        });
    }

    /**
     * Lists the absolute paths of the directory's direct entries. File.listFiles returns null when
     * the path is not a directory or cannot be read, and this method then returns null instead of
     * an empty list.
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);

        File[] files = file.listFiles();

        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }

        List<String> list = new ArrayList<>();

        for (int i = 0; i < files.length; i++) {
            list.add(files[i].getAbsolutePath());
        }
        return list;
    }

    /**
     * Camera marks work like text marks, but the pop-up shows the downloaded picture, and tapping
     * the picture starts DispalyHomeworkActivity with its local path.
     */
    private void createCameraView(float x, float y, int index) {
        RectF rectF = createImageRectF();
        float viewX = (x * rectF.width()) + rectF.left;
        float viewY = (y * rectF.height()) + rectF.top;
        DragFloatActionButton buttonView = creatDragButton();
        buttonView.setBackground(getResources().getDrawable(R.drawable.camera_icon));
        HomeworkTag tag = mHomeworkTags.get(index);
        tag.setHiddenPopView(true);
        tag.setDragFloatActionButton(buttonView);
        buttonView.setMoveable(false);
        addMoveUpdateListener(buttonView, tag);
        positionDragButton(buttonView, tag, viewX, viewY, x, y);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HomeworkTag homeworkTag = configClickTag(tag);

                if (homeworkTag.getHiddenPopView()) {
                    return;
                }

                View popView = LayoutInflater.from(getActivity())
                                             .inflate(R.layout.modify_detail_pop_image_view, mContainerLayout, false);
                popView.setClickable(true);
                popView.setVisibility(View.INVISIBLE);

                ImageView arrow = new ImageView(getActivity());
                mContainerLayout.addView(arrow);

                ImageView imageView = popView.findViewById(R.id.photo_pop_view);
                imageView.setClickable(true);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(DispalyHomeworkActivity.newIntent(getActivity(), homeworkTag.getFileLocalPath(), null));
                    }
                });

                // The picture comes from the downloaded local file, not from the tag's content.
                String localPath = tag.getFileLocalPath();

                Glide.with(getActivity())
                     .load(localPath)
                     .into(imageView);


                mContainerLayout.addView(popView);

                // As with text marks, the rect is taken now and positioning runs later from the
                // handler, once the pop view has a size.
                RectF rectF = createImageRectF();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createPopView(tag, popView, rectF, arrow);
                    }
                }, 1);
            }
        });
    }

    /**
     * Takes the local file name from the last '/'-separated segment of the content. Name and full
     * path are stored on the tag before the download starts, so later taps can use the path. For
     * example, content 'dir/sub/voice.amr' gives 'voice.amr' under the app's external pictures
     * directory. split drops trailing empty strings, so 'a/b/' yields 'b'.
     */
    private void downloadTagFile(HomeworkTag tag) {
        String[] urlSplit = tag.getContent().split("/");
        List<String> names = Arrays.asList(urlSplit);
        String localfileName = names.get(names.size() - 1);
        String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        tag.setLocalName(localfileName);
        tag.setFileLocalPath(path + "/" + localfileName);
        // Both outcomes are only logged; the tag's local path is set either way.
        JPushLoginUtil.INSTANCE.downloadFile(getActivity(), localfileName, path, new OnOssResultListener() {
            @Override
            public void onResultSuccess() {
                Log.e(TAG, "OnOssResultListener===onResultSuccess");
            }

            @Override
            public void onResultFailed() {
                Log.e(TAG, "OnOssResultListener===onResultFailed");
            }
        });
    }

    /**
     * The same layout that onCreateView inflates.
     */
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_modify_detail;
    }

    /**
     * The title bar's left button closes the host activity.
     */
    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    /**
     * The right title button does nothing on this screen.
     */
    @Override
    public void onRightClick() {

    }
}
