/*
 * Builds the app's pickers and bottom action sheets. The choose methods each open a
 * ColumnWheelDialog and fill its first column, and for cities a second one, with WheelItem rows
 * that the private init helpers make from model data. They preselect row 0, and on OK they write
 * each chosen row's text, one per line, into the given TextView and pass one chosen value to the
 * listener. The choose methods call show() first and configure the dialog afterwards. The show
 * methods inflate a layout into a full-width Dialog pinned to the screen bottom and report the
 * tapped row as an index before closing.
 */
package com.sydedor.student.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;

import com.sydedor.student.R;
import com.sydedor.student.impl.OnCameraClickListener;
import com.sydedor.student.impl.OnChooseListener;
import com.sydedor.student.impl.OnConversationClickListener;
import com.sydedor.student.impl.OnCourseChooseListener;
import com.sydedor.student.model.CityModel;
import com.sydedor.student.model.CourseModel;
import com.sydedor.student.model.GradeModel;
import com.sydedor.student.model.SchoolModel;
import com.sydedor.student.ui.wheelview.base.WheelItem;
import com.sydedor.student.ui.wheelview.dialog.ColumnWheelDialog;

import java.util.Collections;
import java.util.List;

public class ChooseDialogHelper {

    /**
     * Returns the dialog that is already showing; the school id stored in the chosen row is what
     * reaches the listener.
     */
    public static ColumnWheelDialog chooseSchool(Context context, List<SchoolModel> models, final TextView showTextView,final OnChooseListener listener) {
        final ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> columnWheelDialog = new ColumnWheelDialog<>(context);
        columnWheelDialog.show();
        columnWheelDialog.setTextSize(14);
        columnWheelDialog.setItemVerticalSpace(20);
        columnWheelDialog.setTitle("选择菜单");
        columnWheelDialog.setCancelButton("取消", null);
        // For each column that yields a non-null item, its text plus a newline is appended, and
        // trim() drops the last newline, so one chosen school shows as its name alone; listener
        // must not be null, and it gets only the first column's id.
        columnWheelDialog.setOKButton("确定", (view, item1, item2, item3, item4, item5) -> {
            String str = "";
            if (item1 != null) {
                str += item1.getShowText() + "\n";
                listener.onChoose(item1.getShowID());
            }
            if (item2 != null) {
                str += item2.getShowText() + "\n";
            }
            if (item3 != null) {
                str += item3.getShowText() + "\n";
            }
            if (item4 != null) {
                str += item4.getShowText() + "\n";
            }
            if (item5 != null) {
                str += item5.getShowText() + "\n";
            }
            showTextView.setText(str.trim());
            return false;
        });
        // Only the first column has rows; the school list is the one data column.
        columnWheelDialog.setItems(initSchool(models), null, null, null, null);
        // Starts every column at row 0, so with no scrolling the first school is what OK reports.
        columnWheelDialog.setSelected(0, 0, 0, 0, 0);
        return columnWheelDialog;
    }

    /**
     * Two-column province and city picker; the listener gets the id of the chosen city, because
     * province rows are built from a name alone.
     */
    public static ColumnWheelDialog chooseCity(Context context, CityModel model, final TextView showTextView,final OnChooseListener listener) {
        final ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> columnWheelDialog = new ColumnWheelDialog<>(context);
        columnWheelDialog.show();
        columnWheelDialog.setTextSize(14);
        columnWheelDialog.setItemVerticalSpace(20);
        columnWheelDialog.setTitle("选择菜单");
        columnWheelDialog.setCancelButton("取消", null);
        columnWheelDialog.setOKButton("确定", (view, item1, item2, item3, item4, item5) -> {
            String str = "";
            if (item1 != null) {
                str += item1.getShowText() + "\n";
            }
            if (item2 != null) {
                str += item2.getShowText() + "\n";
                // Only the second column's id is reported; the province in item1 adds just its
                // name, so a province and city pair shows as two lines.
                listener.onChoose(item2.getShowID());
            }
            if (item3 != null) {
                str += item3.getShowText() + "\n";
            }
            if (item4 != null) {
                str += item4.getShowText() + "\n";
            }
            if (item5 != null) {
                str += item5.getShowText() + "\n";
            }
            showTextView.setText(str.trim());
            return false;
        });

        // Kept final so the selection listener below can reuse the same province rows each time it
        // reloads the columns.
        final WheelItem[] provinces = initProvinceData(model);
        // The city column starts with the cities of province 0, matching the initial selection set
        // next.
        columnWheelDialog.setItems(provinces, initCityData(model, 0), null, null, null);
        columnWheelDialog.setSelected(0, 0, 0, 0, 0);
        // The city column holds the cities of the province chosen in the first column.
        columnWheelDialog.getWheelItemView(0).setOnSelectedListener((ctx, index) -> {
            // Rebuilds both columns with the province array unchanged and the cities of the new
            // province; e.g. picking index 2 loads the third province's cities.
            columnWheelDialog.setItems(provinces, initCityData(model, index), null, null, null);
            // Resets the city wheel to its first row so an index kept from the previous province
            // can't point past a shorter city list.
            columnWheelDialog.getWheelItemView(1).setSelectedIndex(0);
        });
        return columnWheelDialog;
    }


    /**
     * Same single-column flow as chooseSchool, for grades; it sets no text size or item spacing,
     * so the dialog's own defaults apply.
     */
    public static ColumnWheelDialog chooseGrade(Context context, List<GradeModel> models, final TextView showTextView, final OnChooseListener listener) {
        final ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> columnWheelDialog = new ColumnWheelDialog<>(context);
        columnWheelDialog.show();
        columnWheelDialog.setTitle("选择菜单");
        columnWheelDialog.setCancelButton("取消", null);
        columnWheelDialog.setOKButton("确定", (view, item1, item2, item3, item4, item5) -> {
            String str = "";
            if (item1 != null) {
                str += item1.getShowText() + "\n";
                listener.onChoose(item1.getShowID());
            }
            if (item2 != null) {
                str += item2.getShowText() + "\n";
            }
            if (item3 != null) {
                str += item3.getShowText() + "\n";
            }
            if (item4 != null) {
                str += item4.getShowText() + "\n";
            }
            if (item5 != null) {
                str += item5.getShowText() + "\n";
            }
            showTextView.setText(str.trim());
            return false;
        });
        columnWheelDialog.setItems(initGrade(models), null, null, null, null);
        columnWheelDialog.setSelected(0, 0, 0, 0, 0);
        return columnWheelDialog;
    }


    /**
     * Unlike the other pickers, the listener gets the whole CourseModel stored in the chosen row
     * rather than an id.
     */
    public static ColumnWheelDialog chooseCourseTitle(Context context, List<CourseModel> models, final TextView showTextView, final OnCourseChooseListener listener) {
        final ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> columnWheelDialog = new ColumnWheelDialog<>(context);
        columnWheelDialog.show();
        columnWheelDialog.setTitle("选择菜单");
        columnWheelDialog.setTextSize(14);
        columnWheelDialog.setCancelButton("取消", null);
        columnWheelDialog.setOKButton("确定", (view, item1, item2, item3, item4, item5) -> {
            String str = "";
            if (item1 != null) {
                str += item1.getShowText() + "\n";
                // getCourseMode() hands back the model object that initCourseTitle placed in the
                // row.
                listener.onChoose(item1.getCourseMode());
            }
            if (item2 != null) {
                str += item2.getShowText() + "\n";
            }
            if (item3 != null) {
                str += item3.getShowText() + "\n";
            }
            if (item4 != null) {
                str += item4.getShowText() + "\n";
            }
            if (item5 != null) {
                str += item5.getShowText() + "\n";
            }
            showTextView.setText(str.trim());
            return false;
        });
        columnWheelDialog.setItems(initCourseTitle(models), null, null, null, null);
        columnWheelDialog.setSelected(0, 0, 0, 0, 0);
        return columnWheelDialog;
    }


    /**
     * One row per course in list order, showing the name and carrying the CourseModel itself; an
     * empty list gives an empty array, and a null list throws.
     */
    private static WheelItem[] initCourseTitle(List<CourseModel> models) {
        WheelItem[] itemArr = new WheelItem[models.size()];
        for (int i = 0; i < models.size(); i++) {
            itemArr[i] = new WheelItem(models.get(i).getName(), models.get(i));
        }
        return itemArr;
    }


    /**
     * One row per school in list order, with the name as text and the id as the value chooseSchool
     * reports.
     */
    private static WheelItem[] initSchool(List<SchoolModel> models) {
        WheelItem[] itemArr = new WheelItem[models.size()];
        for (int i = 0; i < models.size(); i++) {
            itemArr[i] = new WheelItem(models.get(i).getName(), models.get(i).getId());
        }
        return itemArr;
    }

    /**
     * First-column rows for chooseCity: one row per province, in order, made from the province
     * name alone; a null model gives null.
     */
    private static WheelItem[] initProvinceData(CityModel model) {
        WheelItem[] itemArr = null;
        if (model != null) {
            itemArr = new WheelItem[model.getData().size()];
            String[] pro = new String[model.getData().size()];
            for (int i = 0; i < model.getData().size(); i++) {
                pro[i] = model.getData().get(i).getName();
                List<CityModel.DataBean.SonBean> son = model.getData().get(i).getSon();
                if (son == null) {
                    son = Collections.emptyList();
                }
                String[] data = new String[son.size()];
                String[] idData = new String[son.size()];
                WheelItem wheelItem = new WheelItem(model.getData().get(i).getName());
                itemArr[i] = wheelItem;
                for (int j = 0; j < son.size(); j++) {
                    data[j] = son.get(j).getName();
                    idData[j] = son.get(j).getId() + "";
                }
            }
        }
        return itemArr;
    }

    /**
     * City rows of the province at index, carrying the name and the integer id; a province
     * without a city list has none. It returns null when model is null or has no province at
     * index.
     */
    private static WheelItem[] initCityData(CityModel model, int province) {
        WheelItem[] itemArr = null;
        if (model != null && province < model.getData().size()) {
            List<CityModel.DataBean.SonBean> son = model.getData().get(province).getSon();
            if (son == null) {
                son = Collections.emptyList();
            }
            String[] data = new String[son.size()];
            int[] idData = new int[son.size()];
            itemArr = new WheelItem[son.size()];
            for (int j = 0; j < son.size(); j++) {
                data[j] = son.get(j).getName();
                idData[j] = son.get(j).getId();
                itemArr[j] = new WheelItem(data[j], idData[j]);
            }
        }
        return itemArr;
    }

    /**
     * Makes the same name-only province rows as initProvinceData but with no null guard, so a null
     * model throws NullPointerException.
     */
    private static WheelItem[] initProvince(CityModel model) {
        WheelItem[] itemArr = new WheelItem[model.getData().size()];
        for (int i = 0; i < model.getData().size(); i++) {
            itemArr[i] = new WheelItem(model.getData().get(i).getName());
        }
        return itemArr;
    }

    private static WheelItem[] initCity(CityModel model) {
        WheelItem[] itemArr = new WheelItem[model.getData().size()];
        for (int i = 0; i < model.getData().size(); i++) {
            for (int j = 0; j < model.getData().get(i).getSon().size(); j++) {
                itemArr[j] = new WheelItem(model.getData().get(i).getSon().get(j).getName(), model.getData().get(i).getSon().get(j).getId());
            }
        }
        return itemArr;
    }


    /**
     * One row per grade in list order, with the name as text and the id as the value chooseGrade
     * reports.
     */
    private static WheelItem[] initGrade(List<GradeModel> models) {
        WheelItem[] itemArr = new WheelItem[models.size()];
        for (int i = 0; i < models.size(); i++) {
            itemArr[i] = new WheelItem(models.get(i).getName(), models.get(i).getId());
        }
        return itemArr;
    }


    /**
     * Action sheet for one conversation: the first row shows username and reports 0, the delete
     * row reports 1, each with the same Conversation, and the sheet then closes.
     */
    public static void showDetailDialog(Activity activity, Conversation result, String username, OnConversationClickListener mListener){
        final Dialog mDialog = new Dialog(activity, R.style.default_dialog_style);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_chat_layout, null);
        mDialog.setContentView(inflate);
        Window dialogWindow = mDialog.getWindow();
        // Animation, bottom gravity and full width go on the window before show(), so the sheet
        // appears already in place.
        dialogWindow.setWindowAnimations(R.style.city_animation);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        // An outside tap closes the sheet without reaching mListener.
        mDialog.setCanceledOnTouchOutside(true);
        TextView mTxtFirst = inflate.findViewById(R.id.txt_dialog_first);
        mTxtFirst.setText(username);
        TextView mTxtDel = inflate.findViewById(R.id.txt_dialog_delete);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.txt_dialog_first:
                        mListener.onSelectItem(0, result);
                        // cancel() also runs any cancel listener set on the dialog, which
                        // dismiss() would skip.
                        mDialog.cancel();
                        break;
                    case R.id.txt_dialog_delete:
                        mListener.onSelectItem(1, result);
                        mDialog.cancel();
                        break;
                }
            }
        };
        mTxtFirst.setOnClickListener(listener);
        mTxtDel.setOnClickListener(listener);
    }


    /**
     * Sheet with camera, album and cancel rows; camera reports 0, album reports 1, and cancel just
     * closes the sheet without calling mListener.
     */
    public static void showCamera(Activity activity, OnCameraClickListener mListener) {
        final Dialog mDialog = new Dialog(activity, R.style.default_dialog_style);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_camera_layout, null);
        mDialog.setContentView(inflate);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.city_animation);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        TextView mTxtCancel = inflate.findViewById(R.id.txt_dialog_cancel);
        TextView mTxtCamera = inflate.findViewById(R.id.txt_dialog_camera);
        TextView mTxtAlbum = inflate.findViewById(R.id.txt_dialog_album);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.txt_dialog_cancel:
                        mDialog.dismiss();
                        break;
                    case R.id.txt_dialog_camera:
                        mListener.onCameraClick(0);
                        mDialog.dismiss();
                        break;
                    case R.id.txt_dialog_album:
                        mListener.onCameraClick(1);
                        mDialog.dismiss();
                        break;
                }
            }
        };
        mTxtCancel.setOnClickListener(listener);
        mTxtAlbum.setOnClickListener(listener);
        mTxtCamera.setOnClickListener(listener);
    }



}
