/*
 * A comment thread view made of a scrolling list of comments over a message box. The send button
 * is enabled only while the text is not blank. The host fills the list through setData, reacts to
 * sends through setOnNewCommentAction, and then calls clearMessageView.
 */
package com.tordetia.shared.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.tordetia.R
import com.tordetia.models.Comment
import com.tordetia.shared.extensions.onChange

import kotlinx.android.synthetic.main.view_comments.view.*

class CommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val commentsAdapter = CommentsAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_comments, this)
        view_comments_list.layoutManager = LinearLayoutManager(context)
        view_comments_list.adapter = commentsAdapter
        // Clearing the box with clearMessageView also fires this listener, so the button is
        // disabled again afterwards.
        view_comments_message.onChange { message ->
            view_comments_send_button.isEnabled = message.isNotBlank()
        }
    }

    fun setData(comments: List<Comment>) {
        commentsAdapter.setData(comments)
        if (comments.isNotEmpty()) {
            // Jumps to the last item, for example index 4 when five comments are given.
            view_comments_list.scrollToPosition(comments.size - 1)
        }
    }

    fun setOnNewCommentAction(onNewCommentAction: (String) -> Unit) =
        view_comments_send_button.setOnClickListener {
            onNewCommentAction.invoke(view_comments_message.text.toString())
        }

    fun clearMessageView() = view_comments_message.setText(null)
}
