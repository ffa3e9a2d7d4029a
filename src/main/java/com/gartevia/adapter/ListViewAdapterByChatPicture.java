/*
 * Builds the thumbnail view for each picture message in a gallery of chat images. A row is
 * inflated once and its ImageView is kept in a holder set as the row's tag. Each later use of that
 * row takes the holder from the tag, and the message's picture path is then handed to the base
 * class's image loader.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.response.MessageListResponse;

/**
 * Gallery thumbnails of the chat's picture messages.
 */
public class ListViewAdapterByChatPicture extends AxBaseListImageAdapter<MessageListResponse.MessageTable> {

	private ViewHolder holder;

	class ViewHolder {
		ImageView image;
	}

	public ListViewAdapterByChatPicture(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A recycled row already carries its holder, so no findViewById is needed.
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated against the Gallery so the row gets the Gallery's layout params.
			convertView = listItemInflater.inflate(listItemViewResource, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}

		MessageListResponse.MessageTable message = getItem(position);
		listItemImageLoader.displayImage(message.getPicturePath(), holder.image, listItemImageOptions,
				listItemImageAnimate);
		return convertView;
	}
}
