/*
 * Fills each row of a feed of posts with the author's avatar and name, the post text and photo, a
 * formatted time, the names of people who liked it, recent comments and an inline comment box. The
 * liker names are adjusted on the client from like_status and the current user's name from byName,
 * so a like or unlike shows in the row at once. Taps on comment, like, photo, delete and
 * more-comments are passed by position to the OnClickListener given to the constructor. The
 * comment box shows only for the row at selectPosition while HappeningActivity.isEditShow is true.
 * About half a second after binding, mHandler clears the box's focus and resets selectPosition.
 */
package com.valvadex.hitcc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.MyApplication;
import com.valvadex.hitcc.discover.HappeningActivity;
import com.valvadex.hitcc.model.ObjComment;
import com.valvadex.hitcc.model.ObjHappening;
import com.valvadex.hitcc.util.BitmapUtilsHelp;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.lidroid.xutils.BitmapUtils;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HappeningAdapter extends BaseAdapter {
	private LayoutInflater inflator;
	private List<ObjHappening> list;
	/**
	 * This is a field, not a local, so it always holds the last row bound. The handler and the
	 * image-load callbacks use the views captured when they were created, not this field.
	 */
	private ViewHolder viewHolder;
	private Context mcontext;
	/**
	 * Parses the post time sent with each post. The output format rewrites it as day/month/year
	 * hours:minutes for display.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	/**
	 * Shared across rows. On a ParseException it keeps whatever an earlier row parsed into it.
	 */
	Date date = null;
    /**
     * Static, so each new adapter replaces the instance that every adapter sees.
     */
    public static BitmapUtils bitmapUtils;
    private OnClickListener onClickListener;
    /**
     * Position of the row whose comment box is shown. A value of -1 means no row, and mHandler
     * sets it back to -1 after focusing.
     */
    private int selectPosition=-1;
    DisplayImageOptions options = MyApplication.getDisplayOption();
	
    public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public HappeningAdapter(Context context, List<ObjHappening> list,OnClickListener onClickListener) {
		this.mcontext = context;
		this.list = list;
		this.onClickListener=onClickListener;
		inflator = LayoutInflater.from(context);
		bitmapUtils = BitmapUtilsHelp.getBitmapUtils(mcontext
				.getApplicationContext());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.happening_item_two, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.comment_obj = (LinearLayout) convertView
					.findViewById(R.id.comment_obj);
			viewHolder.zan_obj = (TextView) convertView
					.findViewById(R.id.zan_obj);
			viewHolder.user_img = (RoundedImageView) convertView
					.findViewById(R.id.user_img);
			viewHolder.comment_img = (ImageView) convertView
					.findViewById(R.id.comment_img);
			viewHolder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.comment = (TextView) convertView
					.findViewById(R.id.comment);
			viewHolder.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
		
			viewHolder.zan = (RelativeLayout) convertView
					.findViewById(R.id.zan);
			viewHolder.detail_comment=(ImageView)convertView.findViewById(R.id.detail_like_img);
			viewHolder.view_x2=(EditText)convertView.findViewById(R.id.view_x2);
			viewHolder.detail_like = (RelativeLayout) convertView.findViewById(R.id.detail_like);
			viewHolder.detail_like_img = (ImageView) convertView.findViewById(R.id.detail_like_all);
			viewHolder.user_delete=(TextView)convertView.findViewById(R.id.user_delete);
			viewHolder.grey=(View)convertView.findViewById(R.id.grey);
			viewHolder.morecomment=(TextView)convertView.findViewById(R.id.more_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ObjHappening obj = list.get(position);


		// This first pass shows the liker names from the post, or hides the liker row when there
		// are none. The like_status branch below may then override it.
		if(!IsNullUtils.isNull(obj.getPost_like_nick_name())){
		viewHolder.zan.setVisibility(View.VISIBLE);
		viewHolder.zan_obj.setText(obj.getPost_like_nick_name());
		}else{
			viewHolder.zan.setVisibility(View.GONE);
		}
		// With a null like_status, the liker row is left exactly as the first pass set it.
		if(obj.getLike_status()!=null)
		if(obj.getLike_status().equalsIgnoreCase(
                "like")){
            
            viewHolder.detail_like_img.setBackgroundResource(R.drawable.happening_like_on);
   		 		
	   		 		if(!IsNullUtils.isNull(obj.getPost_like_nick_name())){
	   		 			// This is an exact name test. If the current name is not found, it is
	   		 			// appended: likers "Ann,Bob" and user "Cy" give "Ann,Bob,Cy".
	   		 			if(Arrays.asList(obj.getPost_like_nick_name().split(",")).contains(byName())){
	   		 				viewHolder.zan.setVisibility(View.VISIBLE);
		   		 			viewHolder.zan_obj.setText(obj.getPost_like_nick_name());
	   		 			}else{
	   		 			viewHolder.zan.setVisibility(View.VISIBLE);
	   		 			viewHolder.zan_obj.setText(obj.getPost_like_nick_name()+","+byName());
	   		 			}
	   		 		}else{
	   		 			// When nobody liked the post before, only the current user's name is
	   		 			// shown.
	   		 			viewHolder.zan.setVisibility(View.VISIBLE);
	   		 			viewHolder.zan_obj.setText(byName());
	   		 		}		 	
            
        }else{
                // Any status other than "like" turns the icon off. The liker row is then changed
                // only by the branches below.
                viewHolder.detail_like_img.setBackgroundResource(R.drawable.happening_like_off);
                if (!IsNullUtils.isNull(obj
                        .getPost_like_nick_name())) {
                	String[] Post_like_nick_name=obj.getPost_like_nick_name().toString().trim().split(",");
                	if(!obj.getLike_status().equalsIgnoreCase("like-cancel")){
                    String[] Post_like_nick_name_new=(obj.getPost_like_nick_name()+","+byName()).split(",");
                    for(int i=0;i<Post_like_nick_name_new.length;i++){
                        if(("," + byName()).equalsIgnoreCase(Post_like_nick_name_new[i])){
                        	
	                       for(int i1=i; i1 < Post_like_nick_name.length - 1; i1++) {
	                            Post_like_nick_name[i1] = Post_like_nick_name[i1 + 1] ;
	                        }
                       StringBuffer sb = new StringBuffer();
                       for(int o = 0; o <Post_like_nick_name_new.length-1; o++) {
                    	   sb.append(",").append(Post_like_nick_name_new[o]);
                    	    }
                    	   String  newStr=sb.deleteCharAt(0).toString();
	                     if(!IsNullUtils.isNull(newStr)){
	                         viewHolder.zan.setVisibility(View.VISIBLE);
	                         viewHolder.zan_obj.setText(newStr);
	                         break;}else{
	                        	 viewHolder.zan.setVisibility(View.GONE);
	                        break;}
                        
                        }
                    }}else{
                    	
                    	// On "like-cancel" with a single liker, the row is hidden only when that
                    	// name equals the user's nick name, ignoring case. Any other single name
                    	// leaves the row as the first pass set it.
                    	if(Post_like_nick_name.length==1){
                    		if(HappeningActivity.user_nikeName.equalsIgnoreCase(Post_like_nick_name[0])){
                    			viewHolder.zan.setVisibility(View.GONE);
                            }
                    		
                    	}else{
                    		

                            // With several likers, the user's nick name is removed by shifting
                            // later entries one place left and rejoining all but the last slot.
                            // For example, "Ann,Cy,Bob" with user "Cy" becomes [Ann, Bob, Bob] and
                            // then "Ann,Bob". If no entry matches, the row stays as the first pass
                            // set it.
                            for(int i=0;i<Post_like_nick_name.length;i++){
                                if(HappeningActivity.user_nikeName.equalsIgnoreCase(Post_like_nick_name[i])){
                                	
          	                       for(int i1=i; i1 < Post_like_nick_name.length - 1; i1++) {
          	                            Post_like_nick_name[i1] = Post_like_nick_name[i1 + 1] ;
          	                        }
                             StringBuffer sb = new StringBuffer();
                             for(int o = 0; o <Post_like_nick_name.length-1; o++) {
                          	   sb.append(",").append(Post_like_nick_name[o]);
                          	    }
                          	   // Removes the comma that the join loop puts before the first name.
                          	   String  newStr=sb.deleteCharAt(0).toString();
          	                     if(!IsNullUtils.isNull(newStr)){
          	                         viewHolder.zan.setVisibility(View.VISIBLE);
          	                         viewHolder.zan_obj.setText(newStr);
          	                         break;}else{
          	                        	 viewHolder.zan.setVisibility(View.GONE);
          	                        break;}
                              
                              }
                          }	 
                    		
                    	}

                    	

                        
                    }
                    	
                }else{
                     viewHolder.zan.setVisibility(View.GONE);   
                }
            }
        
        
        // Old comment views are removed before refilling, because a recycled row may still hold
        // another post's comments. With no comments the container is only hidden.
        if (list.get(position).getCommnets().size() > 0) {
        	viewHolder.comment_obj.removeAllViews();
			if (list.get(position).getCommnets().size() > 3) {
				// only the last three comments are shown
				int number=list.get(position).getCommnets().size();
				// With five comments the loop shows indices 2, 3 and 4 at text size 16 and makes
				// the more-comments link visible.
				for (int i = number-3; i <number; i++) {
				        TextView tv = new TextView(mcontext);
				        String mEditTextHint ;
						  // Uses the commenter's nick name when it is set, otherwise the display
						  // name.
						  if(!IsNullUtils.isNull(((ObjComment) list.get(position).getCommnets().get(i)).getComment_user_nick_name())){
							 
							  mEditTextHint=((ObjComment) list.get(position).getCommnets().get(i)).getComment_user_nick_name();
						  }else{
							
							  mEditTextHint=((ObjComment) obj.getCommnets().get(i)).getComment_user_display_name();
						  }	
			                String mEditTextContent =((ObjComment) list.get(position).getCommnets().get(i)).getComment_text();
			                // A null name yields the text ": ...". Otherwise, for name "Ann"
			                // and text "hi", the string is "Ann: hi", with the name colour on 0-3
			                // and the text colour on 3-7.
			                String mEditTextHint_new=(mEditTextHint != null ? mEditTextHint : "")+": " ;
			        		String string=mEditTextHint_new+mEditTextContent;  
			        		SpannableStringBuilder style;  


			        		style = new SpannableStringBuilder(string);  

			        		if(mEditTextHint!=null){
			        		style.setSpan(new ForegroundColorSpan(mcontext.getResources().getColor(R.color.comment_name)), 0, mEditTextHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        		style.setSpan(new ForegroundColorSpan(mcontext.getResources().getColor(R.color.comment_text)), mEditTextHint.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        		}else{
			        			style.setSpan(new ForegroundColorSpan(mcontext.getResources().getColor(R.color.comment_name)), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        			style.setSpan(new ForegroundColorSpan(mcontext.getResources().getColor(R.color.comment_text)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        		}
				       
					tv.setText(style);
					tv.setTextSize(16);
					viewHolder.comment_obj.addView(tv);
					viewHolder.comment_obj.setVisibility(View.VISIBLE);
				}
				viewHolder.morecomment.setVisibility(View.VISIBLE);
			} else {
				// Three or fewer comments are all shown in order at text size 14, and the
				// more-comments link is hidden.
				for (int i = 0; i < list.get(position).getCommnets().size(); i++) {
					 TextView tv = new TextView(mcontext);
					 String mEditTextHint ;
					  if(!IsNullUtils.isNull(((ObjComment) list.get(position).getCommnets().get(i)).getComment_user_nick_name())){
						 
						  mEditTextHint=((ObjComment) list.get(position).getCommnets().get(i)).getComment_user_nick_name();
					  }else{
						
						  mEditTextHint=((ObjComment) obj.getCommnets().get(i)).getComment_user_display_name();
					  }	
				                String mEditTextContent =((ObjComment) list.get(position).getCommnets().get(i)).getComment_text();
				                String mEditTextHint_new=(mEditTextHint != null ? mEditTextHint : "")+": " ;
				        		String string=mEditTextHint_new+mEditTextContent;  
				        		SpannableStringBuilder style;  


				        		style = new SpannableStringBuilder(string);  

				        		if(mEditTextHint!=null){
				        		style.setSpan(new ForegroundColorSpan(mcontext.getResources().getColor(R.color.comment_name)), 0, mEditTextHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        		style.setSpan(new ForegroundColorSpan(mcontext.getResources().getColor(R.color.comment_text)), mEditTextHint.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        		}else{
				        			style.setSpan(new ForegroundColorSpan(mcontext.getResources().getColor(R.color.comment_name)), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        			style.setSpan(new ForegroundColorSpan(mcontext.getResources().getColor(R.color.comment_text)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        		}
					   
						tv.setText(style);
					tv.setTextSize(14);
					viewHolder.comment_obj.addView(tv);
					viewHolder.comment_obj.setVisibility(View.VISIBLE);
				}
				  viewHolder.morecomment.setVisibility(View.GONE);
			}
		} else {
				viewHolder.comment_obj.setVisibility(View.GONE);  
				viewHolder.morecomment.setVisibility(View.GONE);
			}
         // The delete link appears only when the logged-in user name matches the post's creator,
         // ignoring case.
         if(GlobalVariables.LOGIN_USERNAME.equalsIgnoreCase(obj.getPost().getPost_created_by())){
        	 viewHolder.user_delete.setVisibility(View.VISIBLE);
         }else{
        	 viewHolder.user_delete.setVisibility(View.GONE);
         }
			// Both counts are strings. The grey view shows only when neither the comment count nor
			// the like count equals "0".
			if(!obj.getPost().getPost_comment_count().equalsIgnoreCase("0")&&!obj.getPost().getPost_like_count().equalsIgnoreCase("0")){
			
				viewHolder.grey.setVisibility(View.VISIBLE);
			}else{
				viewHolder.grey.setVisibility(View.GONE);	
			}
			
		// Held in a final local because the load callbacks run later, when viewHolder may already
		// point at another row.
		final ImageView commentImg = viewHolder.comment_img;
		// The photo starts non-clickable, with a placeholder. The setOnClickListener call in
		// onLoadingComplete makes it clickable again, so a tap opens the image only after it has
		// loaded.
		viewHolder.comment_img.setClickable(false);
		if (!IsNullUtils.isNull(obj.getPost_photo_path())) {
			viewHolder.comment_img.setVisibility(View.VISIBLE);
			viewHolder.comment_img.setImageResource(R.drawable.imgloading); 
			ImageLoader.getInstance().displayImage(
					"http://backend.example:10008/HiTCC_Backend"+obj.getPost_photo_path(),
                    viewHolder.comment_img, options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							commentImg.setClickable(false);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							commentImg.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									onClickListener.onImgView(position);
									
								}
							});
							
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {		
						}
					});

		} else {
			viewHolder.comment_img.setVisibility(View.GONE);
		}
		if(!IsNullUtils.isNull(obj.getAvatar_link())){
		ImageLoader.getInstance().displayImage(
				"http://backend.example:10008/HiTCC_Backend"+obj.getAvatar_link(),
				viewHolder.user_img, options);
		
		}else{
			// Without an avatar link, a fixed placeholder is shown and nothing is loaded.
			viewHolder.user_img.setImageResource(R.drawable.nophoto);
		}
		// Shows the nick name when it is set, otherwise the plain name.
		if(!IsNullUtils.isNull(obj.getNick_name())){
			viewHolder.user_name.setText(obj.getNick_name());
		}else{
			viewHolder.user_name.setText(obj.getName());
		}
		
		if (!IsNullUtils.isNull(obj.getPost().getPost_content())) {
			viewHolder.comment.setVisibility(View.VISIBLE);
			viewHolder.comment.setText(obj.getPost().getPost_content());
		} else {
			viewHolder.comment.setVisibility(View.GONE);
		}

		// When the created date is empty, nothing is written, so a recycled row keeps the time
		// text it already had.
		if (!IsNullUtils.isNull(obj.getPost().getPost_created_date())) {
			try {
				date = sdf.parse(obj.getPost().getPost_created_date());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			String formattedTime = output.format(date);
			viewHolder.comment_time.setText(formattedTime);
		}
		// Besides reporting the row, setting isEditShow keeps the box at selectPosition from being
		// hidden by the check further down when the redraw runs.
		viewHolder.detail_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.onComment(position);
				HappeningActivity.isEditShow=true;
				notifyDataSetChanged();
			
			}
		});
		viewHolder.detail_like.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	onClickListener.onLike(position);
            }
        });
		viewHolder.user_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.onDelete(position);;
				
			}
		});
		viewHolder.morecomment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.onMoreComment(position);
			}
		});
	
		// Only the selected row shows and focuses the box. Every other row hides it and drops
		// focus, which matters because row views are recycled.
		if (position == selectPosition) {

			viewHolder.view_x2.setVisibility(View.VISIBLE);
			viewHolder.view_x2.setFocusable(true);
			viewHolder.view_x2.setFocusableInTouchMode(true);
			viewHolder.view_x2.requestFocus();	
			// release the focus of the input box again after a short delay
			final EditText focusView = viewHolder.view_x2;
			// A background thread waits 500 ms and then posts the box to mHandler, so the focus
			// clearing runs on the handler's thread rather than this one.
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(500);
						mHandler.sendMessage(mHandler.obtainMessage(0, focusView));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		
		} else {
			viewHolder.view_x2.setVisibility(View.GONE);	
			viewHolder.view_x2.setFocusable(false);
			viewHolder.view_x2.setFocusableInTouchMode(false);
			viewHolder.view_x2.clearFocus();
			
		}	
		// Runs after the selection test and overrides it: while isEditShow is false, the box is
		// hidden even on the selected row.
		if(!HappeningActivity.isEditShow){
		viewHolder.view_x2.setVisibility(View.GONE);	
		viewHolder.view_x2.setFocusable(false);
		viewHolder.view_x2.setFocusableInTouchMode(false);
		viewHolder.view_x2.clearFocus();}
       
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	public interface OnClickListener {
		public void onComment(int position);
		public void onLike(int position);
		public void onImgView(int position);
		public void onDelete(int position);
		public void onMoreComment(int position);
	}

	/**
	 * This runs on the looper of the thread that built the adapter. It clears focus on the input
	 * box passed with the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Message 0 carries the EditText in msg.obj. Resetting selectPosition means the next bind
		// hides the box on that row as well.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				selectPosition = -1;
				EditText focusView = (EditText) msg.obj;
				focusView.setFocusable(false);
				focusView.setFocusableInTouchMode(false);
				focusView.clearFocus();
			
				break;
		
			default:
				break;
			}
		}
	};
	
	 /**
	  * Picks the name used to show and match the current user among the likers: the activity's
	  * static nick name when set, otherwise its user name.
	  */
	 private String byName(){
		 String byName;
		 if(!IsNullUtils.isNull(HappeningActivity.user_nikeName)){
			 byName=HappeningActivity.user_nikeName;
		 }else{
			 byName=HappeningActivity.user_name;
		 }return byName;
	 }

	/**
	 * Caches a row's child views on the row's tag, so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		LinearLayout comment_obj;
		TextView comment_counts;
		TextView like_counts;
		TextView zan_obj;
		RoundedImageView user_img;
		ImageView comment_img;
		TextView user_name;
		TextView comment;
		TextView comment_time;
		RelativeLayout zan;
		ImageView detail_like_img;
		EditText view_x2;
		RelativeLayout detail_like;
		ImageView detail_comment;
		TextView user_delete;
		View grey;
		TextView morecomment;
	}

}
