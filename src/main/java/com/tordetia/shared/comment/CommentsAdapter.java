/*
 * Shows a list of comments in a RecyclerView, creating one CommentItemViewHolder per row and
 * binding by position. setData replaces the whole list and redraws every row.
 */
package com.tordetia.shared.comment;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.models.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentItemViewHolder> {

    /**
     * Owned by the adapter. setData copies the caller's elements into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<Comment> comments;

    CommentsAdapter() {
        comments = new ArrayList<>();
    }

    @Override
    public CommentItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentItemViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(CommentItemViewHolder holder, int position) {
        Comment comment = comments.get(position);
        holder.setData(comment);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    void setData(List<Comment> newComments) {
        // The list is cleared first, so a null argument makes addAll throw after the old rows are
        // already gone.
        comments.clear();
        comments.addAll(newComments);

        notifyDataSetChanged();
    }
}
