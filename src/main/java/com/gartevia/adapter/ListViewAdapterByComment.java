/*
 * Shows product comments, with each row binding the author's name, star rating, comment text and
 * formatted creation date from a Comment entity. The author's picture is requested through the
 * image loader, options and animation that come from AxBaseListImageAdapter.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.response.CommentsListResponse.Comment;
import com.gartevia.utils.AppUtil;

public class ListViewAdapterByComment extends
		AxBaseListImageAdapter<Comment> {

	public ListViewAdapterByComment(Context context, int resource) {
		super(context, resource);
	}
	
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			
			convertView = listItemInflater.inflate(listItemViewResource,
					parent,false);

			// Cache item's subviews for future use
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.comment_pic);
			holder.userName = (TextView)convertView.findViewById(R.id.user_name);
			holder.rating = (RatingBar)convertView.findViewById(R.id.comment_rating_bar);
			holder.comment = (TextView)convertView.findViewById(R.id.comment_content);
			holder.created_date = (TextView)convertView.findViewById(R.id.comment_date);
			// Tag our holder so we can retrieve it later
			convertView.setTag(holder);
		}
		Comment entity = getItem(position);
		holder.userName.setText(entity.username);
		// The rating goes through Float.valueOf before the RatingBar takes it, and the created
		// value is turned into display text by AppUtil.covert2Date.
		holder.rating.setRating(Float.valueOf(entity.rating));
		holder.comment.setText(entity.comment);
		holder.created_date.setText(AppUtil.covert2Date(entity.created));
		// The picture is requested again on every bind, so a reused image view is pointed at this
		// comment's user_pic rather than the one its row showed before.
		listItemImageLoader.displayImage(entity.user_pic, holder.img,
				listItemImageOptions, listItemImageAnimate);// 展示用户头像
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView img;
		public TextView userName;
		public RatingBar rating;
		public TextView comment;
		public TextView created_date;
	}
}
