/*
 * Shows an image from the Uri passed in the intent full screen, with a close action that finishes
 * the activity.
 */
package com.tordetia.zoom_content

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.tordetia.R

/**
 * Shows an image (the diagram saved by ContentActivity) full screen.
 */
class ZoomContentActivity : AppCompatActivity() {

    private lateinit var unbinder: Unbinder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_content)
        // Binding must happen after setContentView so the views exist; the unbinder is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this)
        findViewById<ImageView>(R.id.iv_photo_view).setImageURI(intent.getParcelableExtra(ARG_IMAGE_URI))
    }

    @OnClick
    fun onCloseClicked() {
        finish()
    }

    override fun onDestroy() {
        // Unbinding before super.onDestroy releases the bound views.
        unbinder.unbind()
        super.onDestroy()
    }

    companion object {
        private const val ARG_IMAGE_URI = "arg_image_uri"

        /**
         * The only way to build the intent, so the key used here always matches the one onCreate
         * reads.
         */
        @JvmStatic
        fun getCallingIntent(context: Context, imageUri: Uri) =
            Intent(context, ZoomContentActivity::class.java).putExtra(ARG_IMAGE_URI, imageUri)
    }
}
