/*
 * Shows the introduction layout and closes itself when its close button is tapped. initView runs
 * after setContentView because the view lookups need the inflated layout.
 */
package com.valvadex.hitcc.job.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;

public class WelIntroActivity extends BaseActivity {
    Button btnClose;
    ProgressDialog pDialog;
    TextView textContent;
    TextView textTitle;
    GlobalFunctions functions = new GlobalFunctions();
    GlobalVariables vars = new GlobalVariables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduction);
        initView();
    }

    private void initView() {
        btnClose = (Button) findViewById(R.id.introBtn);
        textContent = (TextView) findViewById(R.id.introContent);
        // The title and content views are only looked up here; no text is set on them in this
        // class.
        textTitle = (TextView) findViewById(R.id.introTitle);


        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishing removes this screen and returns to whatever activity is below it in
                // the back stack.
                WelIntroActivity.this.finish();

            }
        });
    }

}
