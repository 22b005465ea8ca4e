/*
 * Searches the contacts already held by ContactFragment. When the keyboard's search, go, done or
 * Enter action fires, the lower-cased keyword is matched as a substring of each friend's
 * lower-cased nickname, and the hits replace resultList. If nothing matches, a no-result panel is
 * shown instead of the list. Tapping a hit opens a chat with that friend, and both that path and
 * the back key return RESULT_OK with a boolean flag.
 */
package com.valvadex.hitcc.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.SearchAdapter;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private TextView cancel;
	private ImageView clear;
	private RelativeLayout result_layout;
	private EditText searchEditText;
	private ListView searchListView;
	private SearchAdapter adapter;
	/**
	 * Refers to ContactFragment's static list itself rather than a copy.
	 */
	private List<ObjFriend> friends = ContactFragment.alFriends;
	private List<ObjFriend> resultList = new ArrayList<ObjFriend>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
		
	}

	private void initViews() {
		searchListView = (ListView) findViewById(R.id.serach_list);
		adapter = new SearchAdapter(this, R.layout.item_search_list, resultList);
		searchListView.setAdapter(adapter);
		searchListView.setOnItemClickListener(this);
		result_layout = (RelativeLayout)findViewById(R.id.noresult_layout);
		searchEditText = (EditText) findViewById(R.id.search_editText);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("-----");
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_ACTION_UNSPECIFIED equals IME_NULL (0), the id reported for a hardware Enter
				// key, so Enter also starts a search. Returning false lets the editor's default
				// handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					String keyWord = searchEditText.getText().toString();
					// An empty field only shows a toast, and the previous results stay on screen.
					if (keyWord == null || "".equals(keyWord)) {
						MyToast.showToast(SearchActivity.this, getResources().getString(R.string.noKeyWord));
					}else {
						getResult(searchEditText.getText().toString().toLowerCase(Locale.getDefault()));
					}
					GlobalFunctions.hideSoftKeyboard(SearchActivity.this);
				}
				return false;
			}
		});
		cancel = (TextView) findViewById(R.id.cancel_textView);
		cancel.setOnClickListener(this);
		clear = (ImageView) findViewById(R.id.clear_imageView);
		clear.setOnClickListener(this);
		
	}
	
	/**
	 * Expects a lower-cased key. For example, key "an" matches nicknames "Anna" and "Dylan",
	 * because both lower-case to text containing "an". An empty key clears the results and hides
	 * the clear icon without changing the panels.
	 */
	protected void getResult(String key) {
		resultList.clear();
		if (!"".equals(key)){
			clear.setVisibility(View.VISIBLE);
			for (int i = 0; i < friends.size(); i++) {
				ObjFriend friend = friends.get(i);
				String name = friend.getNickName().toLowerCase(Locale.getDefault());
				if (name.contains(key)) {
					resultList.add(friend);
				}
			}
			if (resultList.size() == 0) {
				result_layout.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.GONE);
			}else {
				result_layout.setVisibility(View.GONE);
				searchListView.setVisibility(View.VISIBLE);
			}
		}else {
			clear.setVisibility(View.GONE);
		}
		
		GlobalFunctions.hideSoftKeyboard(SearchActivity.this);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_imageView:
			// This only empties the field. The text watcher does nothing with the change, so the
			// current results stay until the next search.
			searchEditText.setText("");
			break;
		case R.id.cancel_textView:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ObjFriend objFriend = resultList.get(position);
		Intent intent = new Intent(this, ChatRoomActivity.class);
		intent.putExtra("flag", "friend");
		intent.putExtra("forward", "no");
		// The friend is passed whole as an extra, so ObjFriend must be Serializable or Parcelable.
		intent.putExtra("object", objFriend);
		startActivity(intent);
		// flag false tells the caller that a chat was opened rather than back being pressed.
		returnToContact(false);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			// Sets flag true before finishing; the key event is still passed on to super.
			returnToContact(true);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reuses the launching intent as the result, adding the boolean under "flag".
	 */
	private void returnToContact(boolean flag) {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag", flag);
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
	}

}
