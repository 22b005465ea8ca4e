/*
 * Binds one x_item_chat_message row per ObjChat and reuses views through a ViewHolder kept in the
 * row's tag. getView first shows or hides the time header. It then fills the left (received) or
 * right (own) half with avatar, name or send state. Last, it splits the message into its
 * three-letter type and its content to show an image, an audio or file label, or emoticon text in
 * that half's bubble. A click plays audio through the one MediaPlayer the adapter keeps, opens a
 * remote file, or enlarges an image. Long presses and the fail icon report the position to the
 * LongClickListener.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.chat.EnlargeImageActivity;
import com.valvadex.hitcc.model.ObjChat;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.util.FaceTextUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Messages of one chat room. Received messages sit on the left with the sender's avatar (and, in
 * a group, name); own messages on the right with their sending state. A message is its type
 * ("txt", "img", "aud", "fil") followed by the text or the path/URL. A long press on a message
 * hands its position to the LongClickListener (resend / paste / forward popup).
 */
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * These prefixes are compared with the first three characters of each message; any other
	 * prefix is shown as text.
	 */
	final String TYPE_TEXT = "txt";
	final String TYPE_IMG = "img";
	final String TYPE_AUDIO = "aud";
	final String TYPE_FILE = "fil";

	/**
	 * Formats the creation time, which getView reads as a millisecond timestamp string; a value
	 * that is not a number makes Long.valueOf throw while the row is drawn.
	 */
	private SimpleDateFormat sdfOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private Context context;
	private ArrayList<ObjChat> chats;
	/** The chat screen; it handles the clicks of the popup shown after a long press. */
	private View.OnClickListener onClickListener;
	/**
	 * May be null. Then received rows get the default avatar and, in groups, the sender name
	 * stored on the message.
	 */
	private HashMap<String, ObjUser> usersById;
	private boolean isGroupChat;
	/**
	 * Called with the bubble or the fail icon and the row position; every visible bubble and every
	 * own-message row calls it, so it must be set.
	 */
	private LongClickListener longClickListener;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One player for the whole adapter: each playAudio call releases the previous one, so starting
	 * a clip stops any clip already playing.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * The list and map are kept by reference, so the caller changes chats itself and then calls
	 * notifyDataSetChanged to refresh.
	 */
	public ChatMessageAdapter(Context context, ArrayList<ObjChat> chats, View.OnClickListener onClickListener,
			HashMap<String, ObjUser> usersById, boolean isGroupChat, LongClickListener longClickListener) {
		this.context = context;
		this.chats = chats;
		this.onClickListener = onClickListener;
		this.usersById = usersById;
		this.isGroupChat = isGroupChat;
		this.longClickListener = longClickListener;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row pays for the twelve findViewById calls; a recycled row gets them back
		// from its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.x_item_chat_message, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.chat_time);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.chat_left_layout);
			holder.leftAvatar = (ImageView) convertView.findViewById(R.id.chat_left_avatar);
			holder.leftName = (TextView) convertView.findViewById(R.id.chat_left_name);
			holder.leftText = (TextView) convertView.findViewById(R.id.chat_left_text);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.chat_left_image);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.chat_right_layout);
			holder.rightAvatar = (ImageView) convertView.findViewById(R.id.chat_right_avatar);
			holder.rightText = (TextView) convertView.findViewById(R.id.chat_right_text);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.chat_right_image);
			holder.sending = (ProgressBar) convertView.findViewById(R.id.chat_sending);
			holder.fail = (ImageView) convertView.findViewById(R.id.chat_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ObjChat objChat = chats.get(position);

		// Every branch below sets visibility both ways, because a recycled row may still show the
		// state of the message it held before.
		if (objChat.getIsShowTime()) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(sdfOutput.format(Long.valueOf(objChat.getCreateTime())));
		} else {
			holder.time.setVisibility(View.GONE);
		}

		TextView text;
		ImageView image;
		if (objChat.getIsReceive()) {
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);
			// Single chats key the friend by the room id, group chats each member by sender id.
			ObjUser sender = usersById == null ? null
					: usersById.get(isGroupChat ? objChat.getSenderId() : objChat.getFriendId());
			showAvatar(sender == null ? null : sender.getImgUrl(), holder.leftAvatar);
			if (isGroupChat) {
				holder.leftName.setVisibility(View.VISIBLE);
				// A member's nickname wins; otherwise the name stored on the message is shown.
				holder.leftName.setText(sender != null && sender.getNickName() != null
						? sender.getNickName() : objChat.getSenderName());
			} else {
				holder.leftName.setVisibility(View.GONE);
			}
			text = holder.leftText;
			image = holder.leftImage;
		} else {
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			// Own messages always use the logged-in user's avatar, whatever the message holds.
			showAvatar(GlobalVariables.LOGIN_AVATAR, holder.rightAvatar);
			// "0" is being sent, "2" failed; anything else has gone out.
			holder.sending.setVisibility("0".equals(objChat.getStatus()) ? View.VISIBLE : View.GONE);
			holder.fail.setVisibility("2".equals(objChat.getStatus()) ? View.VISIBLE : View.GONE);
			// Set on every own row even when the icon is hidden, replacing the listener left from
			// the message the row showed before.
			holder.fail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offers resend through the same popup as a long press.
					longClickListener.longClick(v, position);
				}
			});
			text = holder.rightText;
			image = holder.rightImage;
		}

		String message = objChat.getMessage() == null ? "" : objChat.getMessage();
		// The first three characters name the type and the rest is the content. For
		// "imgpath/a.jpg" the type is "img" and the content "path/a.jpg". A message shorter than
		// three characters is shown whole as text.
		String type = message.length() >= 3 ? message.substring(0, 3) : TYPE_TEXT;
		final String content = message.length() >= 3 ? message.substring(3) : message;
		View bubble;
		if (TYPE_IMG.equals(type)) {
			text.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			// Content not starting with "http" is a local path and is wrapped as a file URI for
			// the image loader; the same flag goes to the enlarged view as "isDownLoad".
			final boolean isLocal = !content.startsWith("http");
			imageLoader.displayImage(isLocal ? ImageDownloader.Scheme.FILE.wrap(content) : content, image,
					GlobalFunctions.options2);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EnlargeImageActivity.class);
					intent.putExtra("flag", "chat");
					intent.putExtra("path", content);
					intent.putExtra("isDownLoad", isLocal);
					context.startActivity(intent);
				}
			});
			bubble = image;
		} else {
			image.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			// Clears a click listener that a recycled row may carry from an audio or file message,
			// so plain text and local files get no click action.
			text.setOnClickListener(null);
			if (TYPE_AUDIO.equals(type)) {
				text.setText("[Audio]");
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A downloaded local copy is played when the message has one; otherwise
						// the content itself, a URL or a path, is used.
						playAudio(objChat.getIsDownLoad() && objChat.getLocalPath() != null
								? objChat.getLocalPath() : content);
					}
				});
			} else if (TYPE_FILE.equals(type)) {
				// Shows only the last path segment: content "docs/a.pdf" reads "[File] a.pdf".
				// Content with no slash gives index 0 and shows whole.
				text.setText("[File] " + content.substring(content.lastIndexOf('/') + 1));
				// Only remote files get a click, which passes the URL to any app that can view it.
				if (content.startsWith("http")) {
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
						}
					});
				}
			} else {
				// Plain text is turned into a spannable by FaceTextUtils, which handles the
				// emoticon tags in it.
				text.setText(FaceTextUtils.toSpannableString(context, content));
			}
			bubble = text;
		}
		// Set on whichever bubble is visible; returning true consumes the press so no click
		// follows.
		bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				longClickListener.longClick(v, position);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Server avatars are paths starting with "/uploads"; anything else is a local file.
	 */
	private void showAvatar(String imgUrl, ImageView imageView) {
		// Null or empty shows the platform's default app icon, which covers received messages
		// whose sender is unknown.
		if (imgUrl == null || imgUrl.length() == 0) {
			imageView.setImageResource(android.R.drawable.sym_def_app_icon);
		} else if (imgUrl.startsWith("/uploads")) {
			imageLoader.displayImage("http://app.example:10008/Backend" + imgUrl, imageView, GlobalFunctions.options1);
		} else if (imgUrl.startsWith("http")) {
			imageLoader.displayImage(imgUrl, imageView, GlobalFunctions.options1);
		} else {
			imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imgUrl), imageView, GlobalFunctions.options1);
		}
	}

	private void playAudio(String path) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			// Remote URLs are prepared in the background and start in onPrepared; local files are
			// prepared at once and start right away.
			if (path.startsWith("http")) {
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mediaPlayer.prepareAsync();
			} else {
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both halves are held, since a recycled row may switch between a received and an own message.
	 */
	static class ViewHolder {
		TextView time;
		LinearLayout leftLayout;
		ImageView leftAvatar;
		TextView leftName;
		TextView leftText;
		ImageView leftImage;
		LinearLayout rightLayout;
		ImageView rightAvatar;
		TextView rightText;
		ImageView rightImage;
		ProgressBar sending;
		ImageView fail;
	}

	/**
	 * The position is the index into chats, so the receiver reads the message with
	 * getItem(position).
	 */
	public interface LongClickListener {
		void longClick(View v, int position);
	}
}
