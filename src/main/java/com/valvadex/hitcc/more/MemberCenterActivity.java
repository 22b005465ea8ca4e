/*
 * Member-center screen. It binds the profile, grade and points views and turns the title bar's
 * right text into a coloured sign-in label. It handles two taps: the label shows a short "sign"
 * toast, and the points row opens ScoreInterpretationActivity. The profile views are looked up but
 * never filled with data here.
 */
package com.valvadex.hitcc.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;

public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linMemCenTop;
    private ImageView ivMenberCenterImg;
    private TextView tvMenberCenterName;
    private TextView tvMenberCenterInter;
    private ImageView ivMenberCenterGrader;
    private LinearLayout linMemCenPoints;
    private TextView tvMenberCenterPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        setTitle(R.string.member_center);
        // right_textview is inherited from BaseActivity, and this screen makes it visible and uses
        // it as the sign-in label.
        right_textview.setVisibility(View.VISIBLE);
        right_textview.setText(getResources().getString(R.string.sign));
        right_textview.setTextColor(getResources().getColor(R.color.paymenmoney));
        initView();
    }

    private void initView() {
        linMemCenTop = (LinearLayout) findViewById(R.id.lin_mem_cen_top);
        ivMenberCenterImg = (ImageView) findViewById(R.id.iv_menber_center_img);
        tvMenberCenterName = (TextView) findViewById(R.id.tv_menber_center_name);
        linMemCenPoints = (LinearLayout) findViewById(R.id.lin_mem_cen_points);
        tvMenberCenterPoint = (TextView) findViewById(R.id.tv_menber_center_point);
        tvMenberCenterInter = (TextView) findViewById(R.id.tv_menber_center_inter);
        ivMenberCenterGrader = (ImageView) findViewById(R.id.iv_menber_center_grader);
        // Both listeners go to this activity, and onClick tells the two apart by view id.
        right_textview.setOnClickListener(this);
        // This is the same view already stored in linMemCenPoints, found again by id to attach the
        // click listener.
        findViewById(R.id.lin_mem_cen_points).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_textview:
                Toast.makeText(this, "sign", Toast.LENGTH_SHORT).show();
                break;
            case R.id.lin_mem_cen_points:
                startActivity(new Intent(this, ScoreInterpretationActivity.class));
                break;
        }
    }

}
