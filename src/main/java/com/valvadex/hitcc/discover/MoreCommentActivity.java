/*
 * Shows a list of comments handed over by the launching screen, one row per comment, with the
 * commenter's name and the comment text in two different colors.
 */
package com.valvadex.hitcc.discover;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.model.ObjComment;
import com.valvadex.hitcc.util.IsNullUtils;

import java.util.ArrayList;

public class MoreCommentActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<ObjComment> comments = new ArrayList<ObjComment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_comment);
		setTitle(getResources().getString(R.string.comment));
		
		listView = (ListView)findViewById(R.id.comments);
		
		// Replaces the initial empty list with the list the caller stored under the "comments"
		// extra; the adapter reads this field on every call, so it is set before setAdapter.
		comments = (ArrayList<ObjComment>)getIntent().getSerializableExtra("comments");
		
		listView.setAdapter(new CommentAdapter());
	}
	
	public class CommentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_more_comment, null);
			TextView tv = (TextView)view.findViewById(R.id.item_comment);
			
			String userName = "";

			// The nickname is used when IsNullUtils reports it as present, otherwise the display
			// name, which may still be null and is handled below.
			if( !IsNullUtils.isNull(comments.get(position).getComment_user_nick_name())){
				userName = comments.get(position).getComment_user_nick_name();
			}else{
				userName = comments.get(position).getComment_user_display_name();
			}
			
			String commentBody = ": " + comments.get(position).getComment_text();
			
			// Example: name "Ann" and text "hi" give "Ann: hi"; the name color covers indices 0 to
			// 3 and the text color covers 3 to 7, including the ": " separator.
			String comment = (userName != null ? userName : "") + commentBody;
			
			SpannableStringBuilder style=new SpannableStringBuilder(comment);
			if( userName != null ){
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_name)),0,userName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_text)),userName.length(),comment.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				// With no name, the name span is empty and the whole string, starting with ": ",
				// gets the text color.
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_name)),0,0,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_text)),0,comment.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			tv.setText(style);
			// setTextSize(float) takes scaled pixels, so 16 here follows the user's font-size
			// setting.
			tv.setTextSize(16);
			return view;
		}
		
	}
}
