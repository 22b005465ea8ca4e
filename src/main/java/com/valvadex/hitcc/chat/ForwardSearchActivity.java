/*
 * Searches the friends that ForwardActivity loaded by nickname and lets the user forward the
 * stored message to a match. A search runs only when the keyboard sends one of four editor
 * actions. It lower-cases the keyword, and getResult refills resultList, which the SearchAdapter
 * shows, switching to a no-result layout when nothing matches. Tapping a result opens the same
 * confirm dialog as the main forward screen, and sending opens ChatRoomActivity for that friend.
 */
package com.valvadex.hitcc.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.adapter.SearchAdapter;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.util.FaceTextUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ForwardSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView searchListView;
    private SearchAdapter adapter;
    private EditText searchEditText;
    private TextView cancel;
    private ImageView clear;
    private RelativeLayout result_layout;
    /**
     * Refers to the same list object as ForwardActivity.alFriends, so it holds whatever that
     * screen has loaded, or nothing if no load has finished.
     */
    private List<ObjFriend> friends = ForwardActivity.alFriends;
    /**
     * The adapter's backing list. It is cleared and refilled in place so the adapter keeps seeing
     * the same object.
     */
    private List<ObjFriend> resultList = new ArrayList<ObjFriend>();
    private Button dialogCancel, dialogsend;
    private TextView tvName, tvMessage;
    private GlobalSharedPreferences mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which is why it precedes everything else here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mPref = new GlobalSharedPreferences(this, "identity");

        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        searchListView = (ListView) findViewById(R.id.serach_list);

        adapter = new SearchAdapter(this, R.layout.item_search_list, resultList);
        searchListView.setAdapter(adapter);
        searchListView.setOnItemClickListener(this);

        result_layout = (RelativeLayout) findViewById(R.id.noresult_layout);
        searchEditText = (EditText) findViewById(R.id.search_editText);
        // The watcher does nothing; results change only when an editor action runs a search.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {

                    String keyWord = searchEditText.getText().toString();

                    // An empty keyword shows a toast and leaves the previous results on screen.
                    if (keyWord != null && !"".equals(keyWord)) {
                        // Lower-cased with the default locale to match the lower-cased nicknames
                        // in getResult.
                        getResult(searchEditText.getText().toString().toLowerCase(Locale.getDefault()));
                    } else {
                        MyToast.showToast(ForwardSearchActivity.this, getResources().getString(R.string.noKeyWord));

                    }
                    // 关闭软键盘
                    GlobalFunctions.hideSoftKeyboard(ForwardSearchActivity.this);
                }
                // Returning false means the action is not reported as consumed, so default
                // handling may still happen.
                return false;
            }
        });

        // 本地搜索的取消
        cancel = (TextView) findViewById(R.id.cancel_textView);
        cancel.setOnClickListener(this);

        clear = (ImageView) findViewById(R.id.clear_imageView);
        clear.setOnClickListener(this);

    }

    /**
     * 本地搜索的结果
     */
    protected void getResult(String key) {
        resultList.clear();
        // An empty key only hides the clear button; the list is still emptied by the clear above.
        if (!"".equals(key)) {
            clear.setVisibility(View.VISIBLE);
            for (int i = 0; i < friends.size(); i++) {

                ObjFriend friend = friends.get(i);
                // Case-insensitive substring match, so the key "li" matches the nickname "Li
                // Ming".
                String name = friend.getNickName().toLowerCase(Locale.getDefault());
                if (name.contains(key)) {
                    resultList.add(friend);
                }

            }
            // 判断有无结果
            if (resultList.size() == 0) {
                result_layout.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
            } else {
                result_layout.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
            }
        } else {
            clear.setVisibility(View.GONE);
        }
        // 关闭软键盘
        GlobalFunctions.hideSoftKeyboard(ForwardSearchActivity.this);
        // Notified in every case, so results from an earlier search vanish when the list is
        // cleared.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 清空搜索框
            case R.id.clear_imageView:
                searchEditText.setText("");

                break;
            // 取消
            case R.id.cancel_textView:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // resultList has no header row, so position indexes it directly.
        final ObjFriend objFriend = resultList.get(position);

        final Dialog d = new Dialog(this, R.style.ForwardDialogTheme);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        View v = getLayoutInflater().inflate(R.layout.forword_dialog, null);
        d.setContentView(v);

        dialogCancel = (Button) v.findViewById(R.id.dialogBtnCancel);
        dialogsend = (Button) v.findViewById(R.id.dialogBtnSend);
        tvName = (TextView) v.findViewById(R.id.username);
        tvMessage = (TextView) v.findViewById(R.id.dialogContent);

        tvName.setText(objFriend.getNickName());
        String message = mPref.getString("forward", "");
        SpannableString spannableString = FaceTextUtils.toSpannableString(this, message);
        tvMessage.setText(spannableString);

        dialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        dialogsend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
                // This screen does not register with ActivityManager itself, so it closes through
                // finish() after the chat room starts.
                ActivityManager.finishBefore();
                Intent intent = new Intent(ForwardSearchActivity.this, ChatRoomActivity.class);
                intent.putExtra("flag", "friend");
                intent.putExtra("forward", "yes");
                // The friend travels as an intent extra, as on the main forward screen.
                intent.putExtra("object", objFriend);
                startActivity(intent);
                finish();
            }
        });


        d.show();
    }
}
