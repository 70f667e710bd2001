/*
 * Holds one comment row and fills it with the author's image, the comment text, a line combining
 * the author's name and the creation time, and an unread badge. CommentsAdapter creates holders
 * and calls setData on each bind.
 */
package com.tordetia.shared.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tordetia.R;
import com.tordetia.models.Comment;
import com.tordetia.models.User;
import com.tordetia.util.CalendarDayHelpers;

public class CommentItemViewHolder extends RecyclerView.ViewHolder {
    private final ImageView profileImage;
    private final TextView message;
    private final TextView metaData;
    private final ImageView unreadBadge;

    public CommentItemViewHolder(Context context) {
        // No parent is passed to inflate, so the XML root gets no layout params from here. The
        // RecyclerView supplies default params when it adds the row.
        super(LayoutInflater.from(context).inflate(R.layout.view_comment_item, null));

        profileImage = itemView.findViewById(R.id.profile_image_view);
        message = itemView.findViewById(R.id.message_text_view);
        metaData = itemView.findViewById(R.id.meta_data_text_view);
        unreadBadge = itemView.findViewById(R.id.image_unread_badge);
    }

    void setData(Comment comment) {
        User user = comment.getUser();
        Context context =  itemView.getContext();

        // show the profile image
        Picasso.get().load(user.getImage()).placeholder(R.drawable.user_placeholder).into(profileImage);

        // set the message of the comment
        message.setText(comment.getContent());

        // format date
        String timeString = CalendarDayHelpers.dateTimeString(comment.getCreatedAt());

        // set the meta data
        String metaDataString = context.getString(R.string.comments_meta_data, user.getName(), timeString);

        // The meta line is built from the comments_meta_data string resource, with the user's name
        // and the formatted creation time as its two arguments.
        metaData.setText(metaDataString);

        // Both branches set the visibility because holders are reused. Without the GONE branch, a
        // recycled row that once showed an unread comment would keep the badge on a read one.
        if (comment.getUnread()) {
            unreadBadge.setVisibility(View.VISIBLE);
        } else {
            unreadBadge.setVisibility(View.GONE);
        }
    }
}
