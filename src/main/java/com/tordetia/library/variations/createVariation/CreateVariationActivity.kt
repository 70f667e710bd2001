/*
 * Hosts the screen for creating or editing a variation in a single fragment container. onCreate
 * reads the intent extras first and then registers a back-stack listener that sets the action bar
 * title from whichever fragment fills the container. On first creation it also puts a
 * CreateVariationFragment there. The context-actions menu item opens a bottom sheet whose
 * create-exercise action starts CreateExerciseActivity, while the other actions are ignored.
 */
package com.tordetia.library.variations.createVariation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.activities.CreateExerciseActivity
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.dialog.library_actions.LibraryActionsBottomSheetDialog
import com.tordetia.library.dialog.library_actions.OnLibraryActionClickListener
import com.tordetia.library.dialog.library_actions.enums.LibraryContextActionsType
import com.tordetia.library.dialog.library_actions.model.LibraryContentRepresentationModel
import com.tordetia.library.variations.createVariation.fragment.CreateVariationFragment
import com.tordetia.models.ExerciseCollection
import com.tordetia.practice.fragment.BuildPracticeFragment

class CreateVariationActivity
    : BaseActivity()
        , OnLibraryActionClickListener {

    companion object {

        private const val ARG_EXERCISE = "arg_exercise"
        private const val ARG_OPEN_FOR_EDITING = "arg_open_for_editing"

        @JvmStatic
        fun getCallingIntent(_context: Context): Intent {
            return Intent(_context, CreateVariationActivity::class.java)
        }

        /**
         * The screen opens in edit mode only when openForEditing is true, because onCreate needs
         * both the flag and the collection.
         */
        fun getCallingIntent(_context: Context, exerciseCollection: ExerciseCollection, openForEditing: Boolean): Intent {
            return Intent(_context, CreateVariationActivity::class.java).apply {
                putExtra(ARG_EXERCISE, exerciseCollection)
                putExtra(ARG_OPEN_FOR_EDITING, openForEditing)
            }
        }

    }

    // Extras
    private var isEdit = false
    // Filled from the intent by readExtras; it stays null when no collection was passed.
    private var collection: ExerciseCollection? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_variation)
        readExtras()
        setupBackStackChangeListener()

        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        savedInstanceState ?: run {
            val navigation = getNavigation()
            // Edit mode needs both the flag and a collection; a flag without a collection opens
            // the empty create screen.
            val fragment = if (isEdit && collection != null) {
                CreateVariationFragment.newInstance(collection!!, isEdit)
            } else {
                CreateVariationFragment.newInstance()
            }

            navigation.replaceFragmentWithSlideAnim(fragment, BuildPracticeFragment.TAG)
        }
    }

    private fun readExtras() {
        intent?.let {
            isEdit = it.getBooleanExtra(ARG_OPEN_FOR_EDITING, false)
            // The serialized extra is cast back to ExerciseCollection, and a missing extra leaves
            // collection null.
            it.getSerializableExtra(ARG_EXERCISE)?.let { exerciseCollection ->
                collection = exerciseCollection as ExerciseCollection
            }
        }
    }

    override fun onBackPressed() {
        // When only one entry is left, the activity closes instead of popping it.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    // The back-stack listener uses the same id to find the current fragment.
    override fun getFragmentContainer(): Int = R.id.flSignUpContainer

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_context_actions, menu)

        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_context_actions_menu_item -> {
                onCreateOptionSelected()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onCreateOptionSelected() {
        // The sheet is set up for the create-exercise context and reports clicks back to this
        // activity.
        val libraryDialog = obtainContentRepresentationModel().let {
            LibraryActionsBottomSheetDialog.newInstance(it)
        }

        libraryDialog.setupActionsClickListener(this)
        libraryDialog.show(supportFragmentManager, null)
    }

    private fun obtainContentRepresentationModel(): LibraryContentRepresentationModel =
            LibraryContentRepresentationModel(contextActionType = LibraryContextActionsType.CREATE_EXERCISE)

    // Of the action callbacks, only onCreateExerciseActionClicked does anything; the rest are
    // no-ops.
    override fun onEditClicked() {
        /* ignore */
    }

    override fun onDeleteClicked() {
        /* ignore */
    }

    override fun onCreateVariationActionClicked() {
        /* ignore */
    }

    override fun onCreateExerciseActionClicked() {
        val intent = Intent(this, CreateExerciseActivity::class.java)

        startActivity(intent)
    }

    override fun onFavoriteClicked(isFavorite: Boolean) {
        /* ignore */
    }

    override fun onHelpClicked() {
        /* ignore */
    }

    private fun setupBackStackChangeListener() {
        supportFragmentManager.addOnBackStackChangedListener {
            // Runs after each back-stack change; the non-null assertions throw if the container is
            // empty or the activity has no action bar.
            val fragment = supportFragmentManager.findFragmentById(getFragmentContainer()) as BaseFragment?
            supportActionBar!!.title = fragment!!.getTitle()
        }
    }

}
