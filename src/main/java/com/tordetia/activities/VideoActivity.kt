/*
 * Plays the video at the url extra in a VideoView with a MediaController, closes on back or when
 * playback completes, and reports views, playback errors and play duration.
 */
package com.tordetia.activities

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordetia.R
import com.tordetia.util.EventTracker
import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : AppCompatActivity() {

    private lateinit var videoType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        val url = intent.getStringExtra("url")
        // A missing videoType becomes an empty string, so the tracked event names can still be
        // built.
        videoType = intent.getStringExtra("videoType") ?: ""

        val mediaController = object : MediaController(this) {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                return when (event.keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        // Back is consumed on both down and up, but finish runs only on up, so one
                        // press closes the screen once.
                        if (event.action == KeyEvent.ACTION_UP) {
                            finish()
                        }
                        true
                    }
                    else -> super.dispatchKeyEvent(event)
                }
            }
        }
        mediaController.setAnchorView(video_view)
        video_view.setMediaController(mediaController)
        video_view.setVideoURI(Uri.parse(url))
        video_view.start()
        video_view.setOnErrorListener { _, _, _ ->
            FirebaseCrashlytics.getInstance().recordException(Exception("Failed to play video: $url"))
            false
        }
        video_view.setOnCompletionListener {
            finish()
        }
        EventTracker.track("Viewed $videoType video")
    }

    override fun onPause() {
        super.onPause()
        val properties = HashMap<String, Any>()
        // currentPosition is in milliseconds and integer division drops the remainder, e.g. 95400
        // becomes 95; this runs on every pause, not only when leaving.
        properties["Video play duration"] = video_view.currentPosition / 1000
        EventTracker.track("Finished viewing ${videoType.toLowerCase()} video", properties)
    }
}
