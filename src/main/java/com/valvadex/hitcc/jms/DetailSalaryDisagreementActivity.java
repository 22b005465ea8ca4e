/*
 * Displays a read-only salary disagreement report from the MiscModel in the "model" intent extra:
 * onCreate checks for the extra, inflates the layout and binds the views, then setView copies the
 * model's fields into them.
 */
package com.valvadex.hitcc.jms;

import android.os.Bundle;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.model.MiscModel;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;

public class DetailSalaryDisagreementActivity extends BaseActivity {
	
	private MiscModel model;
	private TextView tvStaffName;
	private TextView tvNricFin;
	private TextView tvCpfAmont;
	private TextView tvCompany;
	private TextView tvDate;
	private TextView tvDisagreeReason;
	private TextView tvWorkingAmount;
	private TextView tvMobileNo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set only when the extra exists, so a missing model closes the screen after
		// a toast without inflating any views.
		if (!getIntent().hasExtra("model")) {
			MyToast.showToast("error");
			finish();
		}else{
			model = (MiscModel) getIntent().getSerializableExtra("model");
			setContentView(R.layout.activity_salary_dis_detail);
			setTitle(R.string.salary_disagreement_report);
			tvStaffName = (TextView) findViewById(R.id.tv_staff_name);
			tvNricFin = (TextView) findViewById(R.id.tv_nric_fin);
			tvCpfAmont = (TextView) findViewById(R.id.tv_cpf_amont);
			tvCompany = (TextView) findViewById(R.id.tv_company);
			tvDate = (TextView) findViewById(R.id.tv_date);
			tvDisagreeReason = (TextView) findViewById(R.id.tv_disagree_reason);
			tvWorkingAmount = (TextView) findViewById(R.id.tv_working_amount);
			tvMobileNo = (TextView) findViewById(R.id.tv_mobile_no);
			setView();
			
		}
	}

	private void setView() {
		tvStaffName.setText(model.getDisplay_name());
		tvNricFin.setText(model.getUen_no());
		// The amount is shown with a "$" prefixed to the model's value as given, with no number
		// formatting.
		tvCpfAmont.setText("$" + model.getTotal_cpf_amount());
		// The creation date goes through the same StringUtil date formatter that the other detail
		// screens use.
		tvDate.setText(StringUtil.changeDateStr2(model.getDate_created() ));
		tvDisagreeReason.setText(model.getDisagree_reason());
		tvWorkingAmount.setText(model.getTotal_working_amount());
		tvCompany.setText(model.getTotal_misc_amount());
		tvMobileNo.setText(model.getMobile_no());
		
	}

}
