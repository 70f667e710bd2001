/*
 * Screen for creating a new exercise or editing an existing one. When editing, onCreate reads the
 * extras written by getCallingIntentForEdit, shows the existing title and image, and loads the
 * description text through the content repository. The save menu item is enabled only while the
 * title is non-empty and there is an image, either a newly cropped file or the existing URL.
 * Saving a new exercise first asks whether to share it with the team. It then calls Exercise.save,
 * writes the content, returns the result, clears cached template data, finishes and sends a local
 * broadcast.
 */
package com.tordetia.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.util.Linkify
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.kaopiz.kprogresshud.KProgressHUD
import com.squareup.picasso.Picasso
import com.tordetia.R
import com.tordetia.data.repository.IContentRepository
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.models.Exercise
import com.tordetia.util.ErrorHandler
import com.tordetia.util.FlowUtils
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.onEach

class CreateExerciseActivity : BaseActivity() {
    /**
     * Null means create mode; a non-null id selects an update in Exercise.save and skips the share
     * dialog.
     */
    private var exerciseId: Int? = null
    private var descriptionPath: String? = null
    /**
     * Set only after a successful crop, whereas httpUrl comes from the edit intent; either one
     * satisfies the image requirement for saving.
     */
    private var fileUrl: Uri? = null
    private var httpUrl: String? = null

    @Inject
    lateinit var sharedFiltersModule: SharedFiltersModule

    @Inject
    lateinit var iContentRepository: IContentRepository

    @Inject
    lateinit var defaultDispatcher: CoroutineDispatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_exercise)
        component.inject(this)
        setupDescriptionView()
        setTitle(R.string.create_exercise)
        intent.let {
            descriptionPath = it.getStringExtra(ARG_EXERCISE_DESCRIPTION_PATH)
            // A missing extra comes back as the -1 default, which takeIf turns into null, so the
            // screen opens in create mode.
            exerciseId = it.getIntExtra(ARG_EXERCISE_ID, -1).takeIf { it1 ->  it1 != -1}
            httpUrl = it.getStringExtra(ARG_EXERCISE_IMAGE)
            if (httpUrl != null) {
                // The image is fitted to the button and the tint is cleared so the loaded picture
                // shows in its own colors.
                Picasso.get().load(httpUrl).into(findViewById<ImageButton>(R.id.create_exercise_add_image_button))
                findViewById<ImageButton>(R.id.create_exercise_add_image_button)?.scaleType = ImageView.ScaleType.FIT_CENTER
                findViewById<ImageButton>(R.id.create_exercise_add_image_button)?.imageTintList = null
            }
            var title = it.getStringExtra(ARG_EXERCISE_TITLE)
            findViewById<EditText>(R.id.create_exercise_title)?.setText(title)
        }
        // Does nothing unless a description path was passed in, which happens only when editing.
        loadContent()
        findViewById<EditText>(R.id.create_exercise_title)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            // Causes onPrepareOptionsMenu to run again, so the save item tracks the title length
            // as the user types.
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                invalidateOptionsMenu()
            }

            override fun afterTextChanged(p0: Editable) {
            }
        })
        findViewById<ImageButton>(R.id.create_exercise_add_image_button).setOnClickListener {
            takePhoto()
        }
    }

    private fun loadContent() {
        // Load content
        descriptionPath?.let {
            // Text emitted by the repository flow is written into the description field, collected
            // in lifecycleScope through the FlowUtils launchWhenCreated extension.
            with(FlowUtils) { iContentRepository.fetchContentAsText(it).onEach {
                findViewById<EditText>(R.id.create_exercise_description)?.setText(it)
            }.launchWhenCreated(lifecycleScope) }
        }
    }


    private fun setupDescriptionView() {
        findViewById<EditText>(R.id.create_exercise_description)?.addTextChangedListener(onTextWatcher)
    }

    /**
     * Kept in a field so that exactly this instance can be removed again in
     * releaseDescriptionView.
     */
    private val onTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

            findViewById<EditText>(R.id.create_exercise_description)?.let {
                // Runs after every edit and turns web addresses, email addresses and phone numbers
                // in the description into clickable links.
                Linkify.addLinks(it, Linkify.ALL)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    private fun releaseDescriptionView() {
        findViewById<EditText>(R.id.create_exercise_description)?.removeTextChangedListener(onTextWatcher)
    }


    private fun takePhoto() {
        // Opens a square crop screen with guidelines; its result arrives in onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setAspectRatio(1,1).setGuidelines(CropImageView.Guidelines.ON).start(this)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.create_exercise_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.findItem(R.id.save_exercise)
        val textLength = findViewById<EditText>(R.id.create_exercise_title)?.text?.length ?: 0
        // Example: title "Run" with httpUrl from the edit intent enables saving; an empty title
        // disables it whatever image is present.
        menuItem.isEnabled = textLength > 0 && (fileUrl != null || httpUrl != null)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save_exercise) {
            // Only new exercises offer the sharing choice; edits always save with shareWithTeam
            // false.
            if (exerciseId == null) {
                createShareConfirmDialog()
            } else {
                saveExercise(false)
            }
        }
        return true
    }

    private fun createShareConfirmDialog() {
        val dialog: AlertDialog = AlertDialog.Builder(this)
            .setTitle(R.string.share_exercise_with_team_question)
            .setMessage(R.string.share_exercise_with_team_desctiption)
            .setNegativeButton(R.string.no_) { _, _ -> saveExercise(false)}
            .setPositiveButton(R.string.yes_) { _, _ -> saveExercise(true)}
            .create()

            dialog.show()
        }


    /**
     * save an exercise and finish.
     */
    private fun saveExercise(shareWithTeam : Boolean) {
        lifecycleScope.launchWhenCreated {
            // Null when no new photo was cropped; httpUrl is not passed to Exercise.save.
            val imageFile = if (fileUrl?.path != null) File(fileUrl?.path ?: "") else null
            val description =
                findViewById<EditText>(R.id.create_exercise_description).text.toString()
            // The prepared content is sent with the save and then written again through
            // updateContent once the save succeeds.
            val content = iContentRepository.prepareContent(description)
            // The progress indicator is shown before the save call and dismissed first thing in
            // its callback, whether or not there was an error.
            val progress = KProgressHUD.create(this@CreateExerciseActivity, KProgressHUD.Style.SPIN_INDETERMINATE).show()
            Exercise.save(exerciseId, findViewById<EditText>(R.id.create_exercise_title).text.toString(), content, shareWithTeam, imageFile) { exercise, error ->
                progress.dismiss()
                if (error == null) {
                    // Prefers the content path returned with the saved exercise and falls back to
                    // the path this screen was opened with; if both are null, no content is
                    // written.
                    val contentPath = exercise?.contentPath ?: descriptionPath
                    contentPath?.let {
                        iContentRepository.updateContent(it, content)
                    }
                    val intent = Intent()
                    intent.putExtra("exercise-result", exercise)
                    // Hands the saved exercise back under "exercise-result" with result code 1546.
                    setResult(1546, intent)
                    // Drops the cached practice templates data held by the shared module so it is
                    // not reused after this save.
                    sharedFiltersModule.cachedLibraryData.practiceTemplatesData = null
                    finish()
                    val localBroadcast = LocalBroadcastManager.getInstance(this@CreateExerciseActivity)
                    localBroadcast.sendBroadcast(Intent().apply {
                        // The action depends on the original mode: a null exerciseId means a
                        // creation, anything else an update.
                        action = if (exerciseId == null) "EXERCISES_CREATED"
                        else "EXERCISES_UPDATED"
                    })
                } else {
                    ErrorHandler(
                        this@CreateExerciseActivity,
                        error
                    ).handle()
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                // Cancelled or failed crops leave the current image and menu state unchanged.
                if (RESULT_OK == resultCode) {
                    CropImage.getActivityResult(intent)?.let {
                        fileUrl = Uri.parse(it.getUriFilePath(this, false))
                        Picasso.get().load(fileUrl).into(findViewById<ImageButton>(R.id.create_exercise_add_image_button))
                        findViewById<ImageButton>(R.id.create_exercise_add_image_button)?.scaleType = ImageView.ScaleType.FIT_CENTER
                        findViewById<ImageButton>(R.id.create_exercise_add_image_button)?.imageTintList = null
                        // fileUrl is now set, so the save item may become enabled.
                        invalidateOptionsMenu()

                    } ?: run {
                        // Reached only when a successful crop returns no readable result.
                        super.onActivityResult(requestCode, resultCode, intent)

                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Removes the description watcher before the activity is torn down.
        releaseDescriptionView()
        super.onDestroy()
    }

    companion object {
        private const val ARG_EXERCISE_ID = "exercise-id"
        private const val ARG_EXERCISE_TITLE = "exercise-title"
        private const val ARG_EXERCISE_DESCRIPTION_PATH = "exercise-description-path"
        private const val ARG_EXERCISE_IMAGE = "exercise-image"

        @JvmStatic
        fun getCallingIntentForEdit(context: Context?, exercise: Exercise): Intent {
            val intent = Intent(context,  CreateExerciseActivity::class.java)
            intent.putExtra(ARG_EXERCISE_ID, exercise.id.toInt())
            intent.putExtra(ARG_EXERCISE_TITLE, exercise.title)
            intent.putExtra(ARG_EXERCISE_DESCRIPTION_PATH, exercise.contentPath)
            intent.putExtra(ARG_EXERCISE_IMAGE, exercise.image)
            return intent
        }
    }
}
