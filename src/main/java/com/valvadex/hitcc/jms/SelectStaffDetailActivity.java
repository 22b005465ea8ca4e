/*
 * Shows the details of one staff record passed in as the Serializable StaffModel extra, and closes
 * with a toast if the extra is absent. onCreate reads the model before calling initView, which
 * finds the TextViews and fills them through setView.
 */
package com.valvadex.hitcc.jms;

import android.os.Bundle;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.model.StaffModel;
import com.valvadex.hitcc.util.MyToast;

/**
 * 搜索结果对应员工条目的详细页面
 */
public class SelectStaffDetailActivity extends BaseActivity {
    private TextView tvStaffName;
    private TextView tvNricFin;
    private TextView tvEmployeeNo;
    private TextView tvGender;
    private TextView tvMobileNo;
    private TextView tvNationality;
    private TextView tvStaffGrade;
    private StaffModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectstaff_item_detail);
        setTitle(R.string.select_staff);
        // finish is requested, but onCreate still returns normally; initView is skipped, so mModel
        // stays null and no view is filled.
        if (!getIntent().hasExtra("StaffModel")) {
            MyToast.showToast("No StaffModel");
            finish();
        } else {
            mModel = (StaffModel) getIntent().getSerializableExtra("StaffModel");
            initView();
        }
    }

    private void initView() {
        tvStaffName = (TextView) findViewById(R.id.tv_staff_name);
        tvNricFin = (TextView) findViewById(R.id.tv_nric_fin);
        tvEmployeeNo = (TextView) findViewById(R.id.tv_employee_no);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvMobileNo = (TextView) findViewById(R.id.tv_mobile_no);
        tvNationality = (TextView) findViewById(R.id.tv_nationality);
        tvStaffGrade = (TextView) findViewById(R.id.tv_staff_grade);
        setView();

    }

    private void setView() {
        tvStaffName.setText(mModel.getDisplay_name());
        // The NRIC/FIN row is filled from the model's uen_no value.
        tvNricFin.setText(mModel.getUen_no());
        tvEmployeeNo.setText(mModel.getEmployee_no());
        tvGender.setText(mModel.getGender());
        tvMobileNo.setText(mModel.getMobile_no());
        tvNationality.setText(mModel.getNationality());
        tvStaffGrade.setText(mModel.getStaff_grade());

    }
}
