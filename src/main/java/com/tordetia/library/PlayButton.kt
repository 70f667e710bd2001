/*
 * Image button that stays hidden until bound to content with a video URL. A click then opens
 * VideoActivity with that URL and a type taken from the content's class name. bind must run before
 * a click, since onClick reads the lateinit content.
 */
package com.tordetia.library

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import com.tordetia.activities.VideoActivity
import com.tordetia.models.Content

import java.util.Locale

class PlayButton : AppCompatImageButton, View.OnClickListener {

    // dependencies
    private lateinit var content: Content

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0) : super(context, attrs, defStyleAttr) {
        // Starts hidden, so a button that is never bound can't be clicked before content is set.
        this.visibility = View.GONE
        this.setOnClickListener(this)
    }

    fun bind(content: Content) {
        this.content = content

        // A reused button bound to content without a video hides again.
        if (content.videoUrl == null) { this.visibility = View.GONE; return }

        this.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        val intent = Intent(context, VideoActivity::class.java)
        intent.putExtra("url", content.videoUrl)
        // Uses the runtime class name, so a Content subclass named Lesson gives "lesson".
        intent.putExtra("videoType", content.javaClass.simpleName.lowercase(Locale.getDefault()))
        context.startActivity(intent)
    }
}
