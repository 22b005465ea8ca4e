/*
 * Downloads the groups the user belongs to and replaces the local groups table with them. run
 * sends one GET, and getCallBack parses the "groups" array into objGroups, turning each join_time
 * into epoch milliseconds. A separate thread then clears the table and inserts the list. Any
 * exception, including a join_time that does not match the date pattern, is printed and stops
 * processing before the table is touched.
 */
package com.valvadex.hitcc.chat;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjGroup;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetGroupInContactThread extends Thread implements GetCallBack {
    private DBAdapter db;
    public ArrayList<ObjGroup> objGroups = new ArrayList<ObjGroup>();
    /**
     * The pattern needs a literal T between the date and the time and is read in the device's
     * default time zone.
     */
    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private Context mContext;

    public GetGroupInContactThread(Context context) {
        db = new DBAdapter(context);
        mContext = context;
    }

    @Override
    public void run() {
        getGroups();
    }

    private void getGroups() {
        String urlStr = "http://chat-backend.example:10008/HiTCC_Backend/ChatManagement/get_group_in_contact.aspx"
                + "?login_id="
                + GlobalVariables.LOGIN_ID + "&access_token="
                + GlobalVariables.LOGIN_TOKEN + "&user_id="
                + GlobalVariables.USER_ID;

        // The request code is 0, and getCallBack does not check resultCode, so every reply is
        // treated as a group list.
        HttpUtils.doGet(mContext, urlStr, 0, this, "");
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if ("OK".equalsIgnoreCase(status)) {
                JSONArray jsonArray = jsonObject.getJSONArray("groups");
                // objGroups holds only the groups from the latest "OK" reply.
                objGroups.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // jsonObject is reused to hold each group entry once the top-level object is
                    // no longer needed.
                    jsonObject = jsonArray.optJSONObject(i);
                    ObjGroup objGroup = new ObjGroup();
                    objGroup.setGroup_id(jsonObject.getString("group_id"));
                    objGroup.setGroup_name(jsonObject.getString("group_name"));
                    objGroup.setGroup_photo(jsonObject.getString("group_photo"));
                    // A parse failure throws out of the loop into the outer catch, so none of the
                    // groups from this reply are stored.
                    objGroup.setJoin_time(sdfInput.parse(
                            jsonObject.getString("join_time")).getTime());
                    objGroups.add(objGroup);
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        db.open();
                        // The delete always runs, and the insert only runs when the list is
                        // non-empty, so an "OK" reply with no groups clears the table.
                        db.groupsDeleteAll();
                        if (!objGroups.isEmpty()) {
                            db.groupsInsert(objGroups);
                        }
                    }
                }).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
