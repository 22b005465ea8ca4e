/*
 * Shows text with inline emoticon images and handles paste itself. Every non-empty setText goes
 * through replace, which finds bracketed letter tokens such as "[abc]" and looks each whole token
 * up in the shared FaceTextUtils map to get a drawable name. It then covers the token with an
 * ImageSpan of that bitmap. The paste menu item is routed to pasteToResult, which joins the
 * clipboard items as text and inserts them at the cursor. By the pasted text's prefix, it then
 * either hands the text to the paste listener or keeps it in the field.
 */
package com.valvadex.hitcc.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.valvadex.hitcc.util.FaceTextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class EmoticonsEditText extends EditText {

	/**
	 * Fetched on the first paste and reused afterwards.
	 */
	private ClipboardManager mClipboard = null;
	private Context mContext;
	static final int ID_PASTE = android.R.id.paste;
	/**
	 * Keys are whole tokens including the brackets, and values are drawable resource names.
	 */
	HashMap<String, String> map = FaceTextUtils.map;

	
	public EmoticonsEditText(Context context) {
		super(context);
		this.mContext = context;
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		if (!TextUtils.isEmpty(text))
			super.setText(replace(text.toString()), type);
		else
			super.setText(text, type);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		switch (id) {
		case ID_PASTE:
			pasteToResult();
			return true;
		}
		return super.onTextContextMenuItem(id);
	}

	private Pattern buildPattern() {
		return Pattern.compile("\\[[a-zA-Z]+\\]",
				Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Returns the input unchanged if anything inside throws. A token whose key is missing or whose
	 * drawable name resolves to no resource stays plain text.
	 */
	private CharSequence replace(String text) {
		try {
			SpannableString spannable = new SpannableString(text);
			int start = 0;
			Pattern pattern = buildPattern();
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				String emotion = matcher.group();
				String cue = emotion.substring(1, emotion.length() - 1);

				BitmapFactory.Options options = new BitmapFactory.Options();
				
				if (map.get(emotion) != null) {
					String s = map.get(emotion);
					int resId = getContext()
							.getResources().getIdentifier(s,"drawable",getContext().getPackageName());
					if (resId != 0) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getContext().getResources(), resId, options);
						ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
						int index = text.indexOf(emotion, start);
						int end = index + emotion.length();
						if (index >= 0) {
							spannable.setSpan(imageSpan, index, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						// Moving start onto this token's closing bracket makes the next indexOf
						// skip past it, so repeated tokens each get their own span. For "[a][a]"
						// the first span covers 0 to 3, start becomes 2, and the second search
						// finds index 3.
						start = end - 1;
					}
				}
			}
			return spannable;
		} catch (Exception e) {
			return text;
		}
	}

	private void pasteToResult() {
		if (mClipboard == null)
			mClipboard = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
		String resultString = "";
		if (mClipboard.hasPrimaryClip()) {
			ClipData clipData = mClipboard.getPrimaryClip();
			int count = clipData.getItemCount();
			for (int i = 0; i < count; i++) {
				ClipData.Item item = clipData.getItemAt(i);
				CharSequence str = item.coerceToText(mContext);
				resultString += str;
			}
		}
		int start = getSelectionStart();
		// Inserting into the Editable bypasses the overridden setText, so tokens in an ordinary
		// paste are not turned into images here.
		CharSequence content = getText().insert(start, resultString);
		// Pasted text starting with "img", "aud" or "fil" goes to iPasteListenser and is taken out of
		// the field again, so the listener must be set before such a paste.
		int cursor = start + resultString.length();
		if(content != null && (resultString.startsWith("img") || resultString.startsWith("aud") || resultString.startsWith("fil"))){
			iPasteListenser.pasteListenser(resultString);
			getText().delete(start, cursor);
		}else {
			if(content != null && resultString.startsWith("txt") ){
				// Drops the pasted text's 3-char "txt" prefix. setText also runs replace again on the rest.
				setText(content.toString().substring(0, start) + content.toString().substring(start + 3));
				// Keeps the cursor after the pasted text once the prefix is gone: with start 5 and
				// "txtab" pasted, cursor goes from 10 to 7.
				cursor = cursor - 3;
			}
			CharSequence info = getText();
			if (info instanceof Spannable) {
				Spannable spanText = (Spannable) info;
				// 光标放到粘贴内容之后，且不超出文本长度
				Selection.setSelection(spanText, Math.min(cursor, info.length()));
			}
		}

	}
	public interface IPasteListenser{
		public void pasteListenser(String content);
	}
	IPasteListenser iPasteListenser;

	public void setiPasteListenser(IPasteListenser iPasteListenser) {
		this.iPasteListenser = iPasteListenser;
	}

}
