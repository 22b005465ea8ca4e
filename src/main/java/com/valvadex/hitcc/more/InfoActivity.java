/*
 * Builds the profile screen in onCreate by reading the user and user-detail rows for
 * GlobalVariables.LOGIN_ID once, then keeps the six TextViews current without reading the DB
 * again. onClick sends each editable row to its edit screen with its own request code, and
 * onActivityResult uses that code to pick which TextView takes the returned value. The login id
 * row is filled once and has no edit screen.
 */
package com.valvadex.hitcc.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;

/**
 * My profile (from MoreFragment): nickname, login id, gender, mobile, email, address and postal
 * code from the local DB. A tap on a field opens its Change* screen, whose result extra ("name",
 * "gender", "mob", "email", "address", "postal") is shown on return; the QR row shows my card.
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each request code must stay distinct, because onActivityResult picks the TextView to update
	 * only by this number; two rows sharing a code would write one screen's result into the
	 * other's field.
	 */
	private static final int CODE_NAME = 1;
	private static final int CODE_GENDER = 2;
	private static final int CODE_MOB = 3;
	private static final int CODE_EMAIL = 4;
	private static final int CODE_ADDRESS = 5;
	private static final int CODE_POSTAL = 6;
	private TextView nameText, genderText, mobText, emailText, addressText, postalText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_info_activity);
		setTitle(R.string.information);
		nameText = (TextView) findViewById(R.id.info_name_text);
		genderText = (TextView) findViewById(R.id.info_gender_text);
		mobText = (TextView) findViewById(R.id.info_mob_text);
		emailText = (TextView) findViewById(R.id.info_email_text);
		addressText = (TextView) findViewById(R.id.info_address_text);
		postalText = (TextView) findViewById(R.id.info_postal_text);
		// All seven rows share this activity as their listener, so a new row must be added both
		// here and as a case in onClick.
		int[] rows = { R.id.info_name_layout, R.id.info_gender_layout, R.id.info_mob_layout, R.id.info_email_layout,
				R.id.info_address_layout, R.id.info_postal_layout, R.id.info_qr_layout };
		for (int i = 0; i < rows.length; i++) {
			findViewById(rows[i]).setOnClickListener(this);
		}
		((TextView) findViewById(R.id.info_login_id_text)).setText(GlobalVariables.LOGIN_ID);

		// Both lookups are keyed by the same login id; if either row is missing, its fields keep
		// the text from the layout.
		DBAdapter db = new DBAdapter(this);
		db.open();
		ObjUser user = db.userGet(GlobalVariables.LOGIN_ID);
		ObjUserDetail userDetail = db.userDetailGet(GlobalVariables.LOGIN_ID);
		if (user != null) {
			// A profile with nickname null or empty shows the full name, so the row is not left
			// blank for users who never set one.
			nameText.setText(IsNullUtils.isNull(user.getNickName()) ? user.getName() : user.getNickName());
		}
		if (userDetail != null) {
			showGender(userDetail.getGender());
			mobText.setText(userDetail.getTelephone());
			emailText.setText(userDetail.getEmail());
			addressText.setText(userDetail.getAddress());
			postalText.setText(userDetail.getPostal());
		}
	}

	/**
	 * Shared by onCreate and onActivityResult so the stored gender and a returned "gender" extra
	 * go through the same mapping, e.g. "TRUE" shows scr_male.
	 */
	private void showGender(String gender) {
		if ("true".equalsIgnoreCase(gender)) {
			genderText.setText(R.string.scr_male);
		} else if ("false".equalsIgnoreCase(gender)) {
			genderText.setText(R.string.scr_female);
		} else {
			genderText.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_name_layout:
			startActivityForResult(new Intent(this, ChangeNameActivity.class), CODE_NAME);
			break;
		case R.id.info_gender_layout:
			startActivityForResult(new Intent(this, ChangeGenderActivity.class), CODE_GENDER);
			break;
		case R.id.info_mob_layout:
			startActivityForResult(new Intent(this, ChangeMobActivity.class), CODE_MOB);
			break;
		case R.id.info_email_layout:
			startActivityForResult(new Intent(this, ChangeEmailActivity.class), CODE_EMAIL);
			break;
		case R.id.info_address_layout:
			startActivityForResult(new Intent(this, ChangeAddressActivity.class), CODE_ADDRESS);
			break;
		case R.id.info_postal_layout:
			startActivityForResult(new Intent(this, ChangePostalActivity.class), CODE_POSTAL);
			break;
		// The QR screen is started without a request code, so returning from it never changes any
		// field here.
		case R.id.info_qr_layout:
			startActivity(new Intent(this, QRcodeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or a result without an Intent leaves every field as it was; only
		// RESULT_OK with data updates the matching row.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case CODE_NAME:
			nameText.setText(data.getStringExtra("name"));
			break;
		case CODE_GENDER:
			showGender(data.getStringExtra("gender"));
			break;
		case CODE_MOB:
			mobText.setText(data.getStringExtra("mob"));
			break;
		case CODE_EMAIL:
			emailText.setText(data.getStringExtra("email"));
			break;
		case CODE_ADDRESS:
			addressText.setText(data.getStringExtra("address"));
			break;
		case CODE_POSTAL:
			postalText.setText(data.getStringExtra("postal"));
			break;
		default:
			break;
		}
	}
}
