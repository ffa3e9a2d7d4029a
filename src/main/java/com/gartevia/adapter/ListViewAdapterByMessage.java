/*
 * Binds conversation summaries into message rows showing retail name, sent time, a content
 * preview, avatar and an unread-count badge, with alternating row backgrounds. The preview depends
 * on the type field compared with the two public constants. The badge is attached to the avatar
 * once per inflated row and then shown or hidden on each bind.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.framework.sdk.view.badger.BadgeView;
import com.gartevia.activity.R;
import com.gartevia.entity.response.ConversationListResponse;
import com.gartevia.views.EmojiTextView;

public class ListViewAdapterByMessage extends AxBaseListImageAdapter<ConversationListResponse.ConversationInfo> {

    /**
     * Compared against message.type with the constant as receiver, so a null type falls through to
     * the empty preview.
     */
    public static final String MESSAGE_PIC_TYPE = "PICTURE";
    public static final String MESSAGE_TXT_TYPE = "TEXT";

    ViewHolder holder;

    class ViewHolder {

        public TextView userNameView;

        public EmojiTextView contentView;

        public TextView dateView;

        public ImageView avatarView;

        public BadgeView unreadNum;
    }

    public ListViewAdapterByMessage(Context context, int textViewResourceId) {

        super(context, textViewResourceId);

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            convertView = listItemInflater.inflate(listItemViewResource, parent, false);

            holder = new ViewHolder();
            holder.userNameView = (TextView) convertView.findViewById(R.id.username);
            holder.contentView = (EmojiTextView) convertView.findViewById(R.id.text);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            // The badge is created only when a row is inflated and kept in the holder, so a
            // recycled row reuses its badge instead of attaching another one to the same avatar.
            holder.unreadNum = new BadgeView(listContext, holder.avatarView);
            holder.unreadNum.setTextColor(Color.WHITE);
            holder.unreadNum.setGravity(Gravity.CENTER);
            holder.unreadNum.setBadgeBackgroundColor(Color.RED);
            holder.unreadNum.setBadgePosition(2);
            convertView.setTag(holder);

        }

        ConversationListResponse.ConversationInfo message = getItem(position);

        holder.userNameView.setText(message.retailName);
        // sentTime is displayed exactly as received, with no formatting.
        holder.dateView.setText(message.sentTime);
        // A picture message shows a fixed placeholder, and a text message goes through
        // setEmojiText. Any other type shows no preview.
        if (MESSAGE_PIC_TYPE.equals(message.type)) {
            holder.contentView.setText("[图片]");
        } else if (MESSAGE_TXT_TYPE.equals(message.type)) {
            holder.contentView.setEmojiText(message.content);
        } else {
            holder.contentView.setText("");
        }
        // Any value other than "0" shows the badge with that text, for example "3"; a null
        // unreadCount throws here. The hide branch is needed because a recycled row may still show
        // a previous badge.
        if (!message.unreadCount.equals("0")) {
            holder.unreadNum.setText(message.unreadCount);
            holder.unreadNum.show();
        } else {
            holder.unreadNum.hide();
        }
        // Loads the retailProfile URL into the avatar with the base class's loader settings.
        listItemImageLoader.displayImage(message.retailProfile, holder.avatarView, listItemImageOptions, listItemImageAnimate);
        // Even positions get white and odd positions light gray, reset on every bind for recycled
        // rows.
        if (position % 2 == 0) {
            convertView
                    .setBackgroundResource(com.gartevia.res.R.color.qg_bg_white);
        } else {
            convertView
                    .setBackgroundResource(com.gartevia.res.R.color.qg_bg_gray_light);
        }
        return convertView;
    }
}
