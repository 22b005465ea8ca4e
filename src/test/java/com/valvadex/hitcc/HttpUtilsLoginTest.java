package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valvadex.hitcc.newHttp.HttpUtils;

/** A login sent through newHttp.HttpUtils to the backend replacement, as LoginActivity sends it. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsLoginTest {

	private static final String LOGIN_URL = "http://api.example:10008/HiTCC_Backend/SettingManagement/user_login.aspx";

	private String answer;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	private JSONObject login(String loginId, String password) throws Exception {
		JSONObject user = new JSONObject();
		user.put("login_id", loginId);
		user.put("password", password);
		user.put("company_code", 3);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user", user.toString());
		answer = null;
		HttpUtils.doPost(RuntimeEnvironment.getApplication(), null, LOGIN_URL, params, new HttpUtils.HttpCallBack() {
			@Override
			public void onSuccess(int requestCode, String result) {
				answer = result;
			}

			@Override
			public void onFailure(int requestCode, int statusCode, String result) {
				answer = "failure " + statusCode;
			}
		});
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return answer != null;
			}
		});
		return new JSONObject(answer);
	}

	@Test
	public void seededUserLogsIn() throws Exception {
		JSONObject result = login("staff1", "pass1234");
		assertEquals("OK", result.getString("status"));
		JSONObject user = result.getJSONObject("user");
		assertEquals("staff1", user.getString("login_id"));
		assertEquals("S", user.getString("user_type"));
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		JSONObject result = login("staff1", "wrong");
		assertEquals("FAIL", result.getString("status"));
	}
}
