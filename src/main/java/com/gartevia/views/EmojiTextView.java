package com.gartevia.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gartevia.utils.EmojiUtils;

/**
 * 显示表情的TextView
 */
public class EmojiTextView extends TextView {

	/**
	 * EmojiUtils.convertTag writes each emoji as <img src="s1"/>: the src is a drawable name, looked
	 * up in the app's resources and drawn a little larger than the text.
	 */
	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
			if (id == 0) {
				return null;
			}
			Drawable drawable = getResources().getDrawable(id);
			int size = (int) (getTextSize() * 1.3f);
			drawable.setBounds(0, 0, size, size);
			return drawable;
		}
	};

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The user's text is HTML-escaped first, so only the emoji and line-break tags become markup.
	 */
	public void setEmojiText(String text) {
		if (text == null) {
			setText("");
			return;
		}
		String html = EmojiUtils.convertTag(TextUtils.htmlEncode(text));
		setText(Html.fromHtml(html, imageGetter, null));
	}
}
