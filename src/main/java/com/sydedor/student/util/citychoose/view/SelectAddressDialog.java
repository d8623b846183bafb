/*
 * Shows a dialog anchored to the bottom of the screen, with linked wheels for picking a province
 * and, depending on the style, a city, and hands the choice to a SelectAddressInterface callback.
 * The constructor inflates the layout, hides the wheels the style does not use, wires the
 * listeners and fills the province, city-name and city-ID arrays from a CityModel. Turning the
 * province wheel reloads the city wheel through updateCities, and turning the city wheel reloads
 * the district wheel through updateAreas, so the current name and ID fields follow the wheels.
 * Confirm reports the current values and saves the wheel positions, which showDialog restores on
 * the next show. A separate method shows a relation picker that reports its label through the same
 * callback.
 */
package com.sydedor.student.util.citychoose.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sydedor.student.R;
import com.sydedor.student.model.CityModel;
import com.sydedor.student.util.citychoose.adapter.ArrayWheelAdapter;
import com.sydedor.student.util.citychoose.myinterface.OnWheelChangedListener;
import com.sydedor.student.util.citychoose.myinterface.SelectAddressInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SelectAddressDialog implements View.OnClickListener, OnWheelChangedListener {

    /**
     * Wheel layouts picked by the constructor's type argument: STYLE_ONE keeps only the province
     * wheel, STYLE_TWO keeps provinces and cities, and any other value leaves all three wheels
     * visible.
     */
    public final static int STYLE_ONE = 0x01;
    public final static int STYLE_TWO = 0x02;
    public final static int STYLE_THREE = 0x03;

    private Activity context;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private WheelView mViewSchool;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private Button mBtnSchoolSure;
    private Button mBtnSchoolCancel;


    /**
     * Province names and IDs share indexes, so position i on the province wheel selects
     * mProvinceDatas[i] and mProvinceIDs[i].
     */
    private String[] mProvinceDatas;
    private String[] mProvinceIDs;
    /**
     * City names are keyed by province name, while mCitisIDMap keys the matching city-ID arrays by
     * province ID; each name array and its ID array have the same length and order.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    private Map<String, String[]> mCitisIDMap = new HashMap<String, String[]>();
    private String[] mSchoolData;
    /**
     * Read by updateAreas and keyed by city name; a city with no entry gets one blank district.
     */
    private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    private Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentCityID;
    private String mCurrentProviceID;
    private String mCurrentDistrictName = "";
    private String mCurrentSchoolName;
    private String mCurrentZipCode = "";
    /**
     * Positions saved on confirm; showDialog moves the wheels back to these, so reopening after a
     * cancel shows the last confirmed choice.
     */
    private int mCurrentProviceNamePosition;
    private int mCurrentCityNamePosition;
    private int mCurrentDistrictNamePosition;

    private Dialog mDialog;

    private int type;

    /**
     * False after setUpData has loaded the model; updateCities rebuilds the city wheel only while
     * this is false.
     */
    private boolean isMyDatas;
    /**
     * Live positions written by updateCities and updateAreas as the wheels turn; confirm copies
     * them into the saved positions above.
     */
    private int selectedProvincePosition;
    private int selectedCityPosition;
    private int selectedDistrictPosition;

    private SelectAddressInterface selectAdd;

    /**
     * Builds only the callback holder, with no views and no dialog; showDialog does nothing on
     * such an instance because mDialog stays null, while showRelateDialog still works since it
     * takes its own Activity.
     */
    public SelectAddressDialog(SelectAddressInterface selectAdd) {
        this.selectAdd = selectAdd;
    }

    public SelectAddressDialog(Activity context, CityModel info, SelectAddressInterface selectAdd, int type) {
        this.selectAdd = selectAdd;
        this.type = type;
        this.context = context;
        View layout = View.inflate(context, R.layout.dialog_select_city, null);
        mViewProvince = layout.findViewById(R.id.id_province);
        mViewCity = layout.findViewById(R.id.id_city);
        mViewDistrict = layout.findViewById(R.id.id_district);
        // STYLE_TWO hides only the districts, and STYLE_ONE hides both cities and districts.
        if (STYLE_TWO == type) {
            mViewDistrict.setVisibility(View.GONE);
        }
        if (STYLE_ONE == type) {
            mViewDistrict.setVisibility(View.GONE);
            mViewCity.setVisibility(View.GONE);
        }
        mBtnConfirm = layout.findViewById(R.id.btn_confirm);
        mBtnCancel = layout.findViewById(R.id.btn_cancel);

        // The dialog is built once here and reused by every showDialog call.
        mDialog = new Dialog(context, R.style.dialog_city);
        mDialog.getWindow().setWindowAnimations(R.style.city_animation);
        mDialog.setContentView(layout);
        mDialog.setCanceledOnTouchOutside(true);
        // The views must be looked up before this point, because both setUpListener and setUpData
        // dereference the wheels and buttons.
        setUpListener();
        // Loads the model when no province array exists yet, leaving isMyDatas false so that
        // province changes rebuild the city wheel.
        if (mProvinceDatas == null) {
            setUpData(info);
            isMyDatas = false;
        } else {
            isMyDatas = true;
            mCurrentProviceName = mProvinceDatas[0];
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(context, mProvinceDatas));
            mViewProvince.setVisibleItems(7);
            mViewCity.setVisibleItems(7);
            mViewDistrict.setVisibleItems(7);
        }
    }

    /**
     * Builds a new full-width dialog anchored to the bottom on each call; the local mDialog hides
     * the field, so the address dialog is left untouched.
     */
    public void showRelateDialog(final Activity context) {
        final Dialog mDialog = new Dialog(context, R.style.default_dialog_style);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_relate, null);
        mDialog.setContentView(contentView);
        Window window = mDialog.getWindow();//获得dialog的window窗口
        window.setWindowAnimations(R.style.city_animation);
        window.setGravity(Gravity.BOTTOM);//设置dialog在窗口底部
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        TextView txtFather = contentView.findViewById(R.id.txt_father);
        TextView txtMonther = contentView.findViewById(R.id.txt_mather);
        TextView txtGrandFather = contentView.findViewById(R.id.txt_grandFather);
        TextView txtGrandMonther = contentView.findViewById(R.id.txt_grandMather);
        TextView txtOther = contentView.findViewById(R.id.txt_other);

        // One listener serves all five labels by switching on the clicked view's ID: each known
        // label passes its string resource to setRelate and then closes the dialog, while an
        // unknown ID does nothing and leaves the dialog open.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.txt_father://爸爸
                        selectAdd.setRelate(context.getResources().getString(R.string.text_father));
                        mDialog.cancel();
                        break;
                    case R.id.txt_mather://妈妈
                        selectAdd.setRelate(context.getResources().getString(R.string.text_mather));
                        mDialog.cancel();
                        break;
                    case R.id.txt_grandFather://爷爷
                        selectAdd.setRelate(context.getResources().getString(R.string.text_grandFather));
                        mDialog.cancel();
                        break;
                    case R.id.txt_grandMather://奶奶
                        selectAdd.setRelate(context.getResources().getString(R.string.text_grandMather));
                        mDialog.cancel();
                        break;
                    case R.id.txt_other://其他
                        selectAdd.setRelate(context.getResources().getString(R.string.text_other));
                        mDialog.cancel();
                        break;
                }
            }
        };
        txtFather.setOnClickListener(onClickListener);
        txtMonther.setOnClickListener(onClickListener);
        txtGrandFather.setOnClickListener(onClickListener);
        txtGrandMonther.setOnClickListener(onClickListener);
        txtOther.setOnClickListener(onClickListener);
    }

    /**
     * Does nothing unless both the dialog and the province array exist, for example after the
     * one-argument constructor or when loading the model left the array null.
     */
    public void showDialog() {
        if (mDialog != null && mProvinceDatas != null) {
            if (mViewProvince != null) {
                mViewProvince.setCurrentItem(mCurrentProviceNamePosition);
            }
            if (mViewCity != null) {
                mViewCity.setCurrentItem(mCurrentCityNamePosition);
            }
            if (mViewDistrict != null) {
                mViewDistrict.setCurrentItem(mCurrentDistrictNamePosition);
            }
            mDialog.show();
            // Each show sets the window again to full width and content height, pinned to the
            // bottom, with the decor padding removed so the sheet reaches the screen edges.
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the province and city wheels cascade; a change on the district wheel, though it is
        // registered, has no effect here.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    /**
     * Takes the city wheel position and looks up the name and ID in the arrays of the current
     * province: for province index 2 and city index 1 it reads mCitisDatasMap.get(name of province
     * 2)[1] and mCitisIDMap.get(ID of province 2)[1]. It depends on updateCities having set
     * mCurrentProviceName and mCurrentProviceID first, and requireNonNull throws when the current
     * province has no map entry.
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        selectedCityPosition = pCurrent;
        if (mCitisDatasMap != null && mCurrentProviceName != null) {
            mCurrentCityName = Objects.requireNonNull(mCitisDatasMap.get(mCurrentProviceName))[pCurrent];
            mCurrentCityID = Objects.requireNonNull(mCitisIDMap.get(mCurrentProviceID))[pCurrent];
            String[] areas = mDistrictDatasMap.get(mCurrentCityName);

            // A city missing from the district map gets a single blank entry, so the district
            // wheel and areas[0] still have an item 0.
            if (areas == null) {
                areas = new String[]{""};
            }
            mCurrentDistrictName = areas[0];
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(context, areas));
            // Every city change resets the district wheel to its first entry.
            mViewDistrict.setCurrentItem(0);
        }
    }

    /**
     * Turns the school wheel position into an index into mSchoolData, so that array must be
     * ordered like the wheel's items.
     */
    private void updateSchool() {
        int pCurrent = mViewSchool.getCurrentItem();
        mCurrentSchoolName = mSchoolData[pCurrent];
    }

    /**
     * Runs on every province change and once during setup. It records the position and resolves
     * the province name and ID at that index. While isMyDatas is false it then loads that
     * province's cities, resets the city wheel to item 0 and calls updateAreas so the city ID and
     * the districts follow. For example, moving to province 3 shows
     * mCitisDatasMap.get(mProvinceDatas[3]) with its first city selected.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        selectedProvincePosition = pCurrent;
        if (mProvinceDatas != null) {
            mCurrentProviceName = mProvinceDatas[pCurrent];
        }
        if (mProvinceIDs != null) {
            mCurrentProviceID = mProvinceIDs[pCurrent];
        }
        if (!isMyDatas) {
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            // A province name absent from the map shows one blank city instead of an empty wheel.
            if (cities == null) {
                cities = new String[]{""};
            }
            mViewCity.setViewAdapter(new ArrayWheelAdapter<>(context, cities));
            mViewCity.setCurrentItem(0);
            updateAreas();
        }
    }

    /**
     * For STYLE_TWO, confirm reports the province and city names joined by a hyphen along with the
     * city ID, such as "A-B" with B's ID. For STYLE_ONE it reports the province name and ID. It
     * then saves the selected positions so the next showDialog reopens at this choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (STYLE_TWO == type) {
                    selectAdd.setAreaString(mCurrentProviceName + "-" + mCurrentCityName, mCurrentCityID);

                    Log.e("TAG","===STYLE_TWO======"+mCurrentCityID);
                } else if (STYLE_ONE == type) {
                    selectAdd.setAreaString(mCurrentProviceName, mCurrentProviceID);
                }
                mCurrentProviceNamePosition = selectedProvincePosition;
                mCurrentCityNamePosition = selectedCityPosition;
                mCurrentDistrictNamePosition = selectedDistrictPosition;
                mDialog.cancel();
                break;
            // Cancel leaves the saved positions as they are, so the next showDialog returns the
            // wheels to the last confirmed choice.
            case R.id.btn_cancel:
            case R.id.btn_school_cancel:
                mDialog.cancel();
                break;
        }
    }

    /**
     * The arrays are filled before the province adapter is built, because the adapter and
     * updateCities both index into them; updateCities then selects the province at the wheel's
     * current item and cascades to cities and districts.
     */
    private void setUpData(CityModel info) {
        initProvinceData(info);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(context, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * This dialog object is the single listener for all three wheels and both buttons, so
     * onChanged dispatches by comparing the wheel and onClick by comparing the view ID.
     */
    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * First seeds the current province and city names and IDs from the first entry. It then builds
     * index-aligned province name and ID arrays, and for each province a city-name array keyed by
     * province name and a city-ID array keyed by province ID. Any exception, such as get(0) on an
     * empty data list, is printed and swallowed, which keeps whatever had been filled so far.
     */
    private void initProvinceData(CityModel info) {
        try {
            if (info != null) {
                mCurrentProviceName = info.getData().get(0).getName();
                mCurrentProviceID = info.getData().get(0).getId() + "";
                List<CityModel.DataBean.SonBean> data = info.getData().get(0).getSon();
                // The first city is seeded only when the first province has at least one city;
                // otherwise mCurrentCityName and mCurrentCityID keep their earlier values.
                if (data != null && !data.isEmpty()) {
                    mCurrentCityName = info.getData()
                            .get(0)
                            .getSon()
                            .get(0)
                            .getName();
                    mCurrentCityID = info.getData()
                            .get(0)
                            .getSon()
                            .get(0)
                            .getId() + "";
                }
            }

            if (info != null) {

                // Both arrays take the size of the data list, so the wheel index and the array
                // index match one to one.
                mProvinceDatas = new String[info.getData().size()];
                mProvinceIDs = new String[info.getData().size()];
                for (int i = 0; i < info.getData().size(); i++) {
                    mProvinceDatas[i] = info.getData().get(i).getName();
                    mProvinceIDs[i] = info.getData().get(i).getId() + "";
                    Log.e("TAGS", mProvinceDatas[i] + "===" + mCurrentProviceID);
                    // A province without cities (a null or empty son list) gets one empty city,
                    // as updateCities gives a province missing from the map, so the city wheel
                    // always has an item 0.
                    List<CityModel.DataBean.SonBean> sonList = info.getData().get(i).getSon();
                    if (sonList == null) {
                        sonList = Collections.emptyList();
                    }
                    String[] cityNames = sonList.isEmpty() ? new String[]{""} : new String[sonList.size()];
                    String[] cityIDs = sonList.isEmpty() ? new String[]{""} : new String[sonList.size()];
                    for (int j = 0; j < sonList.size(); j++) {
                        cityNames[j] = sonList.get(j).getName();
                        cityIDs[j] = sonList.get(j).getId() + "";
                    }
                    // A province name or ID that appears twice overwrites the earlier map entry.
                    mCitisDatasMap.put(info.getData().get(i).getName(), cityNames);
                    mCitisIDMap.put(info.getData().get(i).getId() + "", cityIDs);
                }
            }
        } catch (Throwable throwable) {
            // A failure partway through the loop leaves the later province slots null and those
            // provinces without map entries.
            throwable.printStackTrace();
        }
    }

}
