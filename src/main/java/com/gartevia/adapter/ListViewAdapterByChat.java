/*
 * Renders a chat history in which each MessageTable row is either a text message, shown with emoji
 * support, or a picture loaded through the inherited image loader. A message whose sender type is
 * CONSUMER counts as the user's own. It gets the "to" bubble background, right gravity and the
 * right-hand avatar, while other messages get the "from" bubble, left gravity and the left-hand
 * avatar. getPics collects just the picture messages, in list order.
 */
package com.gartevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.activity.R;
import com.gartevia.entity.response.MessageListResponse;
import com.gartevia.views.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapterByChat extends
		AxBaseListImageAdapter<MessageListResponse.MessageTable> {

	public static final String USER_TYPE = "CONSUMER";
	public static final String MESSAGE_PIC_TYPE = "PICTURE";
	public static final String MESSAGE_TXT_TYPE = "TEXT";

	public ListViewAdapterByChat(Context context, int resource) {
		super(context, resource);
	}

	public List<MessageListResponse.MessageTable> getPics() {
		List<MessageListResponse.MessageTable> list = new ArrayList<MessageListResponse.MessageTable>();
		// A PICTURE message with an empty or missing path is left out, so every returned item has
		// a path to load.
		for (MessageListResponse.MessageTable msg : listItems) {
			if (MESSAGE_PIC_TYPE.equals(msg.getType())
					&& !AxStringUtil.isEmpty(msg.getPicturePath()))
				list.add(msg);
		}
		return list;
	}

	private ViewHolder holder;

	@SuppressLint("RtlHardcoded")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = listItemInflater.inflate(listItemViewResource,
					parent, false);
			holder.leftpadding = (ImageView) convertView
					.findViewById(R.id.leftpadding);
			holder.rightpadding = (ImageView) convertView
					.findViewById(R.id.rightpadding);
			holder.content = (LinearLayout) convertView
					.findViewById(R.id.content);
			holder.text = (EmojiTextView) convertView.findViewById(R.id.text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}

		MessageListResponse.MessageTable message = listItems.get(position);
		Boolean isMine = USER_TYPE.equals(message.getSenderType());

		// Each branch clears the view the other message type uses, so a recycled row does not keep
		// text or a bitmap from the message it showed before.
		if (MESSAGE_TXT_TYPE.equals(message.getType())) {
			holder.text.setEmojiText(message.getContent());
			holder.image.setImageBitmap(null);
		} else {
			holder.text.setText("");
			// Any type other than TEXT is sent to the loader here, even though only PICTURE makes
			// the image visible further down.
			listItemImageLoader.displayImage(message.getPicturePath(),
					holder.image, listItemImageOptions, listItemImageAnimate);
		}
		if (isMine) {
			holder.text.setBackgroundResource(R.drawable.retail_message_to_bg);
			holder.image.setBackgroundResource(R.drawable.retail_message_to_bg);
		} else {
			holder.text
					.setBackgroundResource(R.drawable.retail_message_from_bg);
			holder.image
					.setBackgroundResource(R.drawable.retail_message_from_bg);
		}

		// The left avatar shows for other senders' messages and the right one for the user's own,
		// so exactly one of them is visible per row.
		holder.leftpadding.setVisibility(isMine ? View.GONE : View.VISIBLE);
		holder.leftpadding.setBackgroundResource(R.drawable.chart_retail);

		holder.rightpadding.setVisibility(isMine ? View.VISIBLE : View.GONE);
		holder.rightpadding.setBackgroundResource(R.drawable.chart_user);

		holder.content.setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);

		// Visibility follows the type exactly: TEXT shows only the text view, PICTURE shows only
		// the image, and any other type shows neither.
		holder.text.setVisibility(MESSAGE_TXT_TYPE.equals(message.getType())?View.VISIBLE:View.GONE);
		holder.image.setVisibility(!MESSAGE_PIC_TYPE.equals(message.getType())?View.GONE:View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		public ImageView leftpadding;
		public ImageView rightpadding;
		public LinearLayout content;
		public EmojiTextView text;
		public ImageView image;
	}

}
