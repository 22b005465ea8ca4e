/*
 * Shows a worker's completed-job payment breakdown and lets them agree or disagree with it. On
 * creation it posts the login user id and token to a status endpoint with request code 0. The HTTP
 * helper then calls back into postCallback, which parses the JSON, toggles the CPF and total rows
 * in the list footer, fills the list through the inner adapter, and can disable the agree and
 * disagree buttons. Both buttons post to an approval endpoint with request code 1, and a success
 * there closes the screen. A 401 status in either reply clears the stored session and returns to
 * the login screen.
 */
package com.valvadex.hitcc.job.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.HttpConnectService;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.Wallet;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * postCallback tells replies apart by the request code passed to HttpUtils.doPostJson: 0 for
 * loading the breakdown and 1 for submitting the agree or disagree choice.
 */
public class JobC extends Activity implements InterfaceJSONPost,View.OnClickListener{

	private ListView lv;
	private ListView lv_adjust;
	/**
	 * Assigned by the Adpter constructor and read by its getCount, getItem and getView, so each
	 * new adapter replaces the rows the list shows.
	 */
	private List<Wallet> data;
	private List<Wallet> data1;
	private ViewGroup footView;
	private TextView tv_money;
	private TextView tv_money2;
	private RelativeLayout rl_back;
	private HttpConnectService service;
	private GlobalVariables vars;
	/**
	 * Built once in initview with its message already set; the agree branch of onClick attaches
	 * fresh button listeners to this same builder before each show.
	 */
	private AlertDialog.Builder dialog;
	/**
	 * Recreated together with inputServer on every disagree click, so the confirm listener always
	 * reads the text field of the dialog now on screen.
	 */
	private AlertDialog.Builder dialog1;
	private TextView tv_cpfname;
	private View view_x2;
	private View view_x3;
	private EditText inputServer;
	private LinearLayout noData;
	private TextView tv_nodata;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏    
		setContentView(R.layout.job_completec);
		vars = new GlobalVariables();
		// The response handler writes into footView, tv_money, noData and the other views bound
		// here, so initview has to run before the request is sent.
		initview();
		service = new HttpConnectService();
		getdata();
		
	}

	/**
	 * Binds the list, inflates the footer that holds the CPF and total rows, and routes back,
	 * agree and disagree clicks to onClick.
	 */
	private void initview() {
		//实例化ListView对象
		lv = (ListView) findViewById(R.id.lv_wallet);
		//实例化ListView“其它”部分对象
		footView = (ViewGroup)View.inflate(this, R.layout.job_completec_01_foot, null);
		//向ListView添加“其它”部分布局
		lv.addFooterView(footView);
		//实例化TextView对象：CPF扣除金额
		tv_money = (TextView) footView.findViewById(R.id.tv_money);
		// The CPF and total amount fields sit inside the footer layout, so they are looked up on
		// footView rather than on the activity.
		tv_money2 = (TextView) footView.findViewById(R.id.tv_money2);
		rl_back = (RelativeLayout) findViewById(R.id.left);
		rl_back.setOnClickListener(this);
		tv_cpfname = (TextView) footView.findViewById(R.id.tv_cpf);
		findViewById(R.id.rl_disagree).setOnClickListener(this);
		findViewById(R.id.rl_agree).setOnClickListener(this);
		view_x2 = findViewById(R.id.view_x2);
		view_x3 = footView.findViewById(R.id.view_x3);
		dialog = new AlertDialog.Builder(this);
		noData = (LinearLayout) findViewById(R.id.lv_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		dialog.setMessage(getString(R.string.messsage_operation));
	}

	/**
	 * Posts the user id and token with request code 0, so the reply lands in the first branch of
	 * postCallback. A JSONException is only logged, and the request still goes out with whatever
	 * fields were added.
	 */
	private void getdata() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", GlobalVariables.LOGIN_USER_ID);
			jsonObject.put("access_token", GlobalVariables.LOGIN_TOKEN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String string = getString(R.string.pull_to_refresh_footer_refreshing_label);
		HttpUtils.doPostJson(JobC.this, string, "http://payroll.example:10008/HiTCC_WebApi/api/ShowStaffChooseStatus", jsonObject.toString(), 0, this);
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the other two cases open a confirmation dialog whose confirm
		// button sends the user's choice.
		switch(v.getId()){
			case R.id.left:
				finish();
				break;
			case R.id.rl_disagree://不同意
				// A new text field per click keeps text typed into an earlier disagree dialog from
				// carrying over.
				inputServer = new EditText(this);
				dialog1 = new AlertDialog.Builder(this);
				dialog1.setTitle(getString(R.string.disagreereason));
				dialog1.setView(inputServer);
				dialog1.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty reason only shows a toast and sends nothing; AlertDialog
						// buttons dismiss by default, so the user must tap disagree again to
						// retry.
						if(inputServer.getText().toString().equals("") || inputServer.getText() ==null){
							Toast.makeText(JobC.this, getString(R.string.noreason), Toast.LENGTH_SHORT).show();
							
						}else if(inputServer.getText().toString().length()>100){
							Toast.makeText(JobC.this, getString(R.string.over50), Toast.LENGTH_SHORT).show();
						}else{
							// The disagree payload adds chooseStatus "Disagree" and the typed
							// reason, and uses request code 1 so the reply goes to the second
							// callback branch.
							JSONObject jsonObject=new JSONObject();
							try {
							    jsonObject.put("user_id",GlobalVariables.LOGIN_USER_ID);
							    jsonObject.put("access_token",GlobalVariables.LOGIN_TOKEN);
							    jsonObject.put("chooseStatus", "Disagree");
							    jsonObject.put("reason_description", inputServer.getText().toString());
							} catch (JSONException e) {
							    e.printStackTrace();
							}
							String string = getString(R.string.pull_to_refresh_footer_refreshing_label);
							HttpUtils.doPostJson(JobC.this, string, "http://payroll.example:10008/HiTCC_WebApi/api/StaffChooseApproveStatus", jsonObject.toString(), 1, JobC.this);
						}
					}
				});
				dialog1.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog1.show();
			
				break;
			case R.id.rl_agree://同意
				
				// The listener is set again on each click on the shared builder, replacing the
				// earlier one, so one tap sends exactly one Agree request.
				dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject jsonObject=new JSONObject();
						try {
						    jsonObject.put("user_id",GlobalVariables.LOGIN_USER_ID);
						    jsonObject.put("access_token",GlobalVariables.LOGIN_TOKEN);
						    jsonObject.put("chooseStatus", "Agree");
						} catch (JSONException e) {
						    e.printStackTrace();
						}
						String string = getString(R.string.pull_to_refresh_footer_refreshing_label);
						HttpUtils.doPostJson(JobC.this, string, "http://payroll.example:10008/HiTCC_WebApi/api/StaffChooseApproveStatus", jsonObject.toString(), 1, JobC.this);
					}
				});
				dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
				
				
				break;
			default:
				break;
		}
		
	}

	@Override
	public void postCallback(int resultCode, String result) {
		// Branches on the request code that was given to doPostJson, not on the HTTP status.
		switch(resultCode){
			case 0://正常刷新数据
				try {
					gson = new Gson();
					JSONObject jsonObject = new JSONObject(result);
					// HttpResponseStatus.isSuccess yields a status number from the parsed body:
					// 200 is handled here, 401 ends the session, and any other value shows the
					// server message.
					if(HttpResponseStatus.isSuccess(jsonObject) == 200){
					String datastring = jsonObject.getString("ShowstaffPaymentDetailsReturnData");
					String is_approved = jsonObject.getString("is_approved");            //员工是否同意
				// Shows or hides the CPF row and its two divider views by whether cpf_deduction is
				// empty or the literal "null". The check below sets the same three views again, so
				// its result is the one that is shown.
				if(jsonObject.getString("cpf_deduction").equals("")|| jsonObject.getString("cpf_deduction") == null ||jsonObject.getString("cpf_deduction").equals("null")){            //cpf
					footView.findViewById(R.id.rl_CPF).setVisibility(View.GONE);
					footView.findViewById(R.id.view_x3).setVisibility(View.GONE);
					footView.findViewById(R.id.view_x6).setVisibility(View.GONE);                                                            //cpf结束
				}else{
				    footView.findViewById(R.id.rl_CPF).setVisibility(View.VISIBLE);
					footView.findViewById(R.id.view_x3).setVisibility(View.VISIBLE);
					footView.findViewById(R.id.view_x6).setVisibility(View.VISIBLE);                                                                                //cpf结束
				  }
				// Final CPF visibility: the row shows only when nationality_type is the string
				// "true" and IsNullUtils accepts cpf_deduction. For example, nationality_type
				// "false" with a deduction of "120.00" hides the row.
				if(!jsonObject.getString("nationality_type").equals("true") || IsNullUtils.isNull(jsonObject.getString("cpf_deduction"))){
					footView.findViewById(R.id.rl_CPF).setVisibility(View.GONE);
					footView.findViewById(R.id.view_x3).setVisibility(View.GONE);
					footView.findViewById(R.id.view_x6).setVisibility(View.GONE);                                                            //cpf结束
				}else{
				    footView.findViewById(R.id.rl_CPF).setVisibility(View.VISIBLE);
					footView.findViewById(R.id.view_x3).setVisibility(View.VISIBLE);
					footView.findViewById(R.id.view_x6).setVisibility(View.VISIBLE);                                                                                //cpf结束
				  }
					// The amount text is set even when the row is hidden, so it is already in
					// place if a later load shows the row.
					tv_money.setText("$"+jsonObject.getString("cpf_deduction"));//设置cpf数据
					// The comparison is case-sensitive: any value other than exactly "True", such
					// as "true", makes both buttons unclickable.
					if(!is_approved.equals("True")){
						findViewById(R.id.rl_agree).setClickable(false);
						findViewById(R.id.rl_disagree).setClickable(false);
					}
					// The total row and its dividers show only for a totalAmount that is non-empty
					// and not the literal "null".
					if(!jsonObject.getString("totalAmount").equals("") && jsonObject.getString("totalAmount") != null && !jsonObject.getString("totalAmount").equals("null")){
					tv_money2.setText("$"+jsonObject.getString("totalAmount"));//设置总工资
					footView.findViewById(R.id.rl_all).setVisibility(View.VISIBLE);
					footView.findViewById(R.id.view_x4).setVisibility(View.VISIBLE);
					footView.findViewById(R.id.view_x7).setVisibility(View.VISIBLE);
					}else{
						footView.findViewById(R.id.rl_all).setVisibility(View.GONE);
						footView.findViewById(R.id.view_x4).setVisibility(View.GONE);
						footView.findViewById(R.id.view_x7).setVisibility(View.GONE);
					}
					// When the details string fails the IsNullUtils check, no adapter is set and
					// the list keeps whatever it showed before.
					if(!IsNullUtils.isNull(datastring)){
					//json字符串转List数据
					List<Wallet> list = (List<Wallet>)gson.fromJson(datastring, new TypeToken<List<Wallet>>(){}.getType());
					// With no entries the dividers are hidden. If there is also no CPF deduction,
					// nothing can be confirmed, so both buttons are disabled, greyed out, and the
					// no-data label is shown.
					if(list.size()>0){
						view_x2.setVisibility(View.VISIBLE);
						footView.findViewById(R.id.view_x5).setVisibility(View.VISIBLE);
					}else{
						view_x2.setVisibility(View.GONE);
						footView.findViewById(R.id.view_x5).setVisibility(View.GONE);
						if(jsonObject.getString("cpf_deduction").equals("") || jsonObject.getString("cpf_deduction") == null || jsonObject.getString("cpf_deduction").equals("null")){
							findViewById(R.id.rl_agree).setClickable(false);
							findViewById(R.id.rl_disagree).setClickable(false);
							findViewById(R.id.rl_agree).setBackgroundColor(getResources().getColor(R.color.darkgrey));
							findViewById(R.id.rl_disagree).setBackgroundColor(getResources().getColor(R.color.darkgrey));
							//设置无数据标签
							noData.setVisibility(View.VISIBLE);
							tv_nodata.setText(R.string.jobC);
							
						}
					}
					// The adapter is set even for an empty list, so the footer with its CPF and
					// total rows is still shown.
					Adpter adpter = new Adpter(list);
					lv.setAdapter(adpter);
				}
			
			} else if (HttpResponseStatus.isSuccess(jsonObject) == 401) {
				tokenWrong("");
			} else {
				// Reading message comes before the toast, so a reply without that key throws and
				// goes to the JSONException handler instead.
				String message = jsonObject.getString("message");
				Toast.makeText(this, getString(R.string.failture), Toast.LENGTH_SHORT)
						.show();
				view_x2.setVisibility(View.GONE);
				footView.findViewById(R.id.view_x5).setVisibility(View.GONE);
				view_x2.setVisibility(View.GONE);
				findViewById(R.id.rl_agree).setClickable(false);
				findViewById(R.id.rl_disagree).setClickable(false);
				noData.setVisibility(View.VISIBLE);
				tv_nodata.setText(message);
			}

			} catch (JSONException e) {
				e.printStackTrace();
				view_x2.setVisibility(View.GONE);
				footView.findViewById(R.id.view_x5).setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
				tv_nodata.setText(R.string.jobC);
			}
			break;
			case 1://拒绝或者确定是否同意
				gson=new Gson();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (HttpResponseStatus.isSuccess(jsonObject) == 200) {
						Toast.makeText(this, getString(R.string.ok), Toast.LENGTH_SHORT).show();
						// After a successful agree or disagree the screen closes, and the outcome
						// is shown only by the toast.
						finish();
					}else if (HttpResponseStatus.isSuccess(jsonObject) == 401) {
						tokenWrong("");
					}else{
						String message = jsonObject.getString("message");
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}

	}

	/**
	 * Renders one payroll entry per row. Its layout depends on the entry's payment type:
	 * Attendance, CPF or MISC.
	 */
	class Adpter extends BaseAdapter{
		private LayoutInflater inflater;

		public Adpter(List<Wallet> data){
			// Writes the outer activity's data field rather than its own, so the activity and this
			// adapter share one list.
			JobC.this.data = data;
			inflater = LayoutInflater.from(JobC.this);
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so an id is only valid for the list as it is now set.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_item_complete, null);
				holder = new ViewHolder();

				holder.tvWorkingRate = (TextView)convertView.findViewById(R.id.tv_working_rate_list);
				holder.tvBreakTime = (TextView)convertView.findViewById(R.id.tv_break_time);
				holder.total = (TextView)convertView.findViewById(R.id.total);
				holder.tv_rws = (TextView)convertView.findViewById(R.id.tv_rws);
				holder.site = (TextView)convertView.findViewById(R.id.tv_site);
				holder.reason = (TextView)convertView.findViewById(R.id.tv_reason);
				holder.tiaozheng = (TextView)convertView.findViewById(R.id.tv_tiaozheng);
				holder.rl_adjust = (RelativeLayout)convertView.findViewById(R.id.rl_adjust);
				holder.rl_site = (RelativeLayout)convertView.findViewById(R.id.rl_site);
				holder.rl_total = (RelativeLayout)convertView.findViewById(R.id.rl_total);
				holder.rl_work  = (RelativeLayout)convertView.findViewById(R.id.rl_work);
				holder.rl_working_rate_list = (RelativeLayout)convertView.findViewById(R.id.rl_working_rate_list);
				holder.ivShowWorkingRate = (ImageView)convertView.findViewById(R.id.iv_show_text);
				holder.ivShowBraekTimeText = (ImageView)convertView.findViewById(R.id.iv_show_break_time_text);
				holder.rl_break_time =(RelativeLayout)convertView.findViewById(R.id.rl_break_time);
				holder.rl_cpf = (RelativeLayout)convertView.findViewById(R.id.rl_CPF);

				// The per-row CPF block is always hidden; CPF is shown only once, in the footer.
				holder.rl_cpf.setVisibility(View.GONE);

				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder)convertView.getTag();
			}


			Wallet wa = data.get(position);//当前位置的工资条目
			if(wa.getPayment_type().equals("Attendance")){
				holder.rl_site.setVisibility(View.VISIBLE);
				holder.rl_work.setVisibility(View.VISIBLE);
				holder.rl_working_rate_list.setVisibility(View.VISIBLE);
				// The rate and break-time texts start collapsed on every bind; the click listeners
				// below expand them.
				holder.tvWorkingRate.setVisibility(View.GONE);
				holder.tvBreakTime.setVisibility(View.GONE);
				holder.rl_break_time.setVisibility(View.VISIBLE);
				holder.rl_total.setVisibility(View.VISIBLE);
				holder.rl_adjust.setVisibility(View.GONE);
				holder.site.setText(wa.getCustomer_name());
				holder.total.setText("$"+wa.getStaff_amount());
				holder.tv_rws.setText(wa.getWorking_date());
				// Splits a comma-separated break_time onto separate lines. For example,
				// "12:00-12:30,18:00-18:30" becomes two lines, and a value without commas is shown
				// unchanged. An empty value hides the break row.
				if(wa.getBreak_time()!=null&&!wa.getBreak_time().equals("")){
					String breakTime[] = wa.getBreak_time().split(",");
					StringBuffer sbbt = new StringBuffer();
					if(breakTime.length>1){
						int Length = breakTime.length;
						sbbt.append(breakTime[0]);
						for(int j=1;j<Length;j++){
							sbbt.append("\n"+breakTime[j]);
						}
					}
					else{
						sbbt.append(wa.getBreak_time());
					}
					holder.tvBreakTime.setText(sbbt.toString());
				}
				else{
					holder.rl_break_time.setVisibility(View.GONE);
				}

				// Joins the rate strings one per line. An empty array hides the whole rate row,
				// header included.
				if(wa.getWorking_rate_list().length>0){
					int Length = wa.getWorking_rate_list().length;
					StringBuffer sb = new StringBuffer();
					sb.append(wa.getWorking_rate_list()[0]);
					if(wa.getWorking_rate_list().length>1){
						for(int j=1;j<Length;j++){
							sb.append("\n"+wa.getWorking_rate_list()[j]);
						}
					}
					holder.tvWorkingRate.setText(sb.toString());
				}
				else{
					holder.rl_working_rate_list.setVisibility(View.GONE);
				}

				//薪资展开部分
				final ViewHolder finalHolder = holder;
				// The listeners are attached again on each bind through finalHolder, so a recycled
				// row toggles its own views rather than those of the row it once showed.
				holder.rl_working_rate_list.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap flips between collapsed (white background, down arrow) and
						// expanded (contact_bg background, other arrow).
						if(finalHolder.tvWorkingRate.getVisibility()==View.VISIBLE){
							finalHolder.tvWorkingRate.setVisibility(View.GONE);
							finalHolder.ivShowWorkingRate.setImageResource(R.drawable.icon_arrow_s);
							finalHolder.rl_working_rate_list.setBackgroundResource(R.color.white);
						}
						else{
							finalHolder.tvWorkingRate.setVisibility(View.VISIBLE);
							finalHolder.ivShowWorkingRate.setImageResource(R.drawable.icon_arrow);
							finalHolder.rl_working_rate_list.setBackgroundResource(R.color.contact_bg);
						}
					}
				});

				//休息时间展开部分
				holder.rl_break_time.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(finalHolder.tvBreakTime.getVisibility()==View.VISIBLE){
							finalHolder.tvBreakTime.setVisibility(View.GONE);
							finalHolder.ivShowBraekTimeText.setImageResource(R.drawable.icon_arrow_s);
							finalHolder.rl_break_time.setBackgroundResource(R.color.white);
						}
						else{
							finalHolder.tvBreakTime.setVisibility(View.VISIBLE);
							finalHolder.ivShowBraekTimeText.setImageResource(R.drawable.icon_arrow);
							finalHolder.rl_break_time.setBackgroundResource(R.color.contact_bg);
						}
					}
				});




			}else if(wa.getPayment_type().equals("CPF")){
					// A CPF entry hides every section, leaving only the parts of the row this
					// method does not touch.
					holder.rl_site.setVisibility(View.GONE);
					holder.rl_work.setVisibility(View.GONE);
					holder.rl_working_rate_list.setVisibility(View.GONE);
					holder.rl_break_time.setVisibility(View.GONE);
					holder.rl_total.setVisibility(View.GONE);
					holder.rl_adjust.setVisibility(View.GONE);
			}else if(wa.getPayment_type().equals("MISC")){
					// A MISC entry shows only the adjustment section, filled with the item name
					// and amount.
					holder.rl_site.setVisibility(View.GONE);
					holder.rl_work.setVisibility(View.GONE);
					holder.rl_working_rate_list.setVisibility(View.GONE);
					holder.rl_break_time.setVisibility(View.GONE);
					holder.rl_total.setVisibility(View.GONE);
					holder.rl_adjust.setVisibility(View.VISIBLE);
					holder.reason.setText(wa.getMisc_name());
					holder.tiaozheng.setText("$"+wa.getMisc_amount());

			}
			return convertView;
		}

	}

	/**
	 * Caches the child views of one row so getView avoids calling findViewById again when a row is
	 * recycled.
	 */
	class ViewHolder{
		TextView tvWorkingRate;//时薪列表内容
		TextView tvBreakTime;//休息时间内容
		RelativeLayout rl_working_rate_list;//时薪薪资展开部分
		RelativeLayout rl_break_time;//休息时间展开部分
		RelativeLayout rl_cpf;
		RelativeLayout rl_adjust;
		TextView reason;        //调整理由
		TextView tiaozheng;     //调整金额
		RelativeLayout rl_site;
		RelativeLayout rl_total;
		TextView total;
		TextView tv_rws;
		TextView site;
		RelativeLayout rl_work;
		ImageView ivShowWorkingRate;
		ImageView ivShowBraekTimeText;  //休息时间展开箭头

	}
	/**
	 * Created anew in each postCallback branch before it is used.
	 */
	private Gson gson;
	//计算两个时间相差的小时数
	public Long math(String one,String two){
		// Returns whole hours from two to one, both parsed as "HH:mm". For example, "18:30" and
		// "09:15" give h 9 and m 15; m/60 is 0 in long division, so the result is 9. A
		// ParseException leaves every part at 0 and returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		long day = 0;
		long h =0;
		long m =0;
        try {
            Date d1=sdf.parse(one);
            Date d2=sdf.parse(two);
        	long diff = d1.getTime()-d2.getTime();
            // Java long division truncates toward zero, so a later second time gives negative
            // parts. For example, "09:00" and "10:30" give h -1 and m -30, and the result is -1.
            day = diff/(1000*60*60*24);
            h = (diff-day*1000*60*60*24)/(1000*60*60);
            m = (diff-day*1000*60*60*24-h*1000*60*60)/(60*1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
		return m/60+h;

	}

	/**
	 * Ends the local session: clears the saved token, type and company password, stops the running
	 * flag, disconnects XMPP, wipes the locally stored user and friends, and stops Baidu push. It
	 * then opens the login screen and finishes all tracked activities.
	 */
	protected void tokenWrong(String message) {
		MyToast.showToast(JobC.this,
				getResources().getString(R.string.token_error));
		// 清空保存的令牌
		SharedPreferences sp = getSharedPreferences("identity",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the cleared values are stored before the login screen
		// starts.
		sp.edit().putString("token", "").putString("type", "")
				.putString("company_user_pwd", "").commit();
		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		XmppConnectionManager.getInstance().disconnect();
		GlobalVariables.LOGIN_USER_PWD = "";
		DBAdapter db = new DBAdapter(JobC.this);
		db.open();
		db.deleteUser();
		db.friendsDeleteAllByLoginId();
		// 停用百度云推送
		PushManager.stopWork(JobC.this);
		Intent intent = new Intent(JobC.this, LoginActivity.class);
		startActivity(intent);
		// The login activity is started first, so finishing every tracked activity leaves the user
		// on the login screen.
		ActivityManager.finishAll();
	}
}
