/*
 * Lets the user build a new variation or edit an existing one: a name, a description and up to
 * four exercises, each placed in one of four container slots. In onCreate the arguments set edit
 * mode and the collection. onViewCreated then fills the view model from that collection, listens
 * for exercises coming back from the library, and observes the slots, errors, loading state and
 * the save-success event. Tapping an empty slot, or choosing "pick" on a card, records that
 * container's id and opens the library. The chosen exercise comes back as a fragment result and
 * goes into the slot at that container's index. Saving first asks whether to share with the team,
 * then creates or updates; on success the host activity finishes with RESULT_OK.
 */
package com.tordetia.library.variations.createVariation.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged

import com.kaopiz.kprogresshud.KProgressHUD
import com.squareup.picasso.Picasso
import com.tordetia.FieldView
import com.tordetia.R
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.exercise.LibraryExerciseFragment
import com.tordetia.library.variations.createVariation.fragment.dialog.CreateVariationActionsDialog
import com.tordetia.library.variations.createVariation.fragment.error.DuplicatedExercisesError
import com.tordetia.library.variations.createVariation.fragment.error.EmptyVariationNameError
import com.tordetia.library.variations.createVariation.fragment.error.MinimumExercisesCountError
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CreateVariationFragment: BaseFragment(), CreateVariationActionsDialog.OnCreateVariationActionsClickListener {

    companion object {

        /**
         * This key is used in two places: for the collection in this fragment's arguments and for
         * the exercise in the bundle that the library sends back to the result listener.
         */
        private const val ARG_EXERCISE = "arg_exercise"

        private const val ARG_OPEN_FOR_EDITING = "arg_open_for_editing"

        /**
         * The bundle is empty, so readExtras leaves isEdit false and collection null, and the
         * fragment opens in create mode.
         */
        fun newInstance() = CreateVariationFragment()
            .apply {
                arguments = Bundle()
            }

        /**
         * When _isEdit is true, _collection must have a non-null id, because
         * proceedToSaveVariation applies !! to it when the user saves.
         */
        fun newInstance(_collection: ExerciseCollection, _isEdit: Boolean) = CreateVariationFragment()
            .apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_EXERCISE, _collection)
                    putBoolean(ARG_OPEN_FOR_EDITING, _isEdit)
                }
            }
    }

    private var collection: ExerciseCollection? = null

    /**
     * Decides the screen title, which success toast is shown and whether saving calls
     * updateVariation or createVariation.
     */
    private var isEdit: Boolean = false

    /**
     * Created in onCreate and cleared in onDestroy, so it is non-null while any view-lifecycle
     * observer runs.
     */
    private var progressDialog: KProgressHUD? = null

    @BindView(R.id.ll_exercises_grid)
    lateinit var llExercisesGrid: LinearLayout

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var viewModel: CreateVariationViewModel
    /**
     * Holds the id of the container the user last chose to fill; it stays -1 until a slot or a
     * card action is tapped. The result listener turns it into a slot index through
     * selectableContainerIds.indexOf, and an unknown id gives -1.
     */
    private var lastSelectedExerciseContainerId = -1

    /**
     * The position of each id is the slot index used by the view model, so fl_container_3 maps to
     * index 2. observeSelectedExercises indexes this array by the position in the view model's
     * array, so that array can have no more than four entries.
     */
    private var selectableContainerIds = arrayOf(
        R.id.fl_container_1,
        R.id.fl_container_2,
        R.id.fl_container_3,
        R.id.fl_container_4,
    )

    override fun getLayoutIdentifier(): Int {
        return R.layout.fragment_create_variation
    }

    override fun getTitleId(): Int {
        return if (isEdit) {
            R.string.edit_variation
        } else {
            R.string.create_variation
        }
    }

    /**
     * Does nothing in create mode or when no collection was passed. The description arrives later
     * through the flow, while the name and exercises are set right away.
     */
    private fun setupUI() {
        if (isEdit) {
            val collection = collection
            if (collection != null) {
                // The content path is handed to the view model before the description is loaded
                // from it.
                viewModel.setupDescriptionPath(collection.contentPath)
                viewModel.loadDescriptionSingleFlow(collection.contentPath)
                    .onEach { s: String? ->
                        view?.apply {
                            // The field is looked up on each emission, and an emission that
                            // arrives after the view is gone is dropped by view?.
                            val destDescription = findViewById<EditText>(R.id.et_description)
                            destDescription?.setText(s)
                        }
                    }
                    .launchIn(lifecycleScope)
                // Only indices 0 to 3 are copied into the view model's slots. Any further
                // exercises in the collection are not placed. They are copied only while every
                // slot is empty, so a view made again on return from the library keeps the
                // user's changes.
                val slotsEmpty = viewModel.variationExercises.value?.all { it == null } == true
                // For example, with six exercises, index 3 gives 3 + 1 = 4 and is copied, while
                // index 4 gives 5 and is skipped.
                collection.exercises.forEachIndexed { index, exercise ->
                    if (slotsEmpty && index + 1 <= 4) {
                        viewModel.updateVariationExercises(exercise, index)
                    }
                }

                // !! relies on this running from onViewCreated, where the fragment's view is
                // already set.
                view?.findViewById<EditText>(R.id.et_variation_name)!!
                    .setText(collection.title)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the next line, which reads the lateinit viewModelFactory.
        requireBaseActivity().component.inject(this)
        // The view model is scoped to the fragment and not to its view, so slot contents survive
        // when the view is destroyed and rebuilt after a trip to the library.
        viewModel = ViewModelProvider(this, viewModelFactory).get(CreateVariationViewModel::class.java)
        setHasOptionsMenu(true)
        // Arguments are read here, before onViewCreated, so setupUI and getTitleId see the right
        // isEdit and collection.
        readExtras()
        initProgressDialog()
    }

    private fun initProgressDialog() {
        progressDialog = KProgressHUD(requireContext())
    }

    private fun deinitProgressDialog() {
        progressDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupOnExerciseResultListener()
        observeSelectedExercises()
        observeErrors()
        observeLoading()
        observeUpdateVariationEvent()
    }

    private fun readExtras() {
        val bundle = arguments
        if (bundle != null) {
            isEdit = bundle.getBoolean(ARG_OPEN_FOR_EDITING, false)
            // The value is cast only when present; a missing key leaves collection null.
            val exercise = bundle.getSerializable(ARG_EXERCISE)
            if (exercise != null) {
                collection = exercise as ExerciseCollection
            }
        }
    }

    private fun setupOnExerciseResultListener() {
        // The exercise is written into the slot whose container was tapped last. If no container
        // was recorded, the index passed is -1.
        setFragmentResultListener("exercise_request_key") { requestKey: String, bundle: Bundle ->
            val exercise = bundle.getSerializable(ARG_EXERCISE)
            if (exercise != null) {
                viewModel.updateVariationExercises(
                    exercise as Exercise, selectableContainerIds.indexOf(
                        lastSelectedExerciseContainerId
                    )
                )
            }
        }
    }

    private fun observeErrors() {
        // The three known error types map to fixed strings. Any other error shows its localized
        // message.
        viewModel.errorStream.observe(viewLifecycleOwner) { e ->
            if (e is DuplicatedExercisesError) {
                showMessage(getString(R.string.pls_select_unique_exercises))
            }else if ( e is EmptyVariationNameError){
                showMessage(R.string.variation_name_should_not_be_empty)
            }else if ( e is MinimumExercisesCountError){
                showMessage(R.string.variation_minimum_exercises_count_error)
            } else {
                showMessage(e.localizedMessage)
            }
        }
    }

    private fun observeLoading() {
        viewModel.loadingStream.observe(viewLifecycleOwner) { loading: Boolean ->
            if (loading && !(progressDialog?.isShowing!!)) {
                progressDialog?.show()
            } else {
                progressDialog?.dismiss()
            }
        }
    }

    private fun observeUpdateVariationEvent() {
        // On success the HUD is closed, a toast matching the mode is shown, and the emitted value
        // goes back to the caller as the "variation_update_model_key" extra before the activity
        // finishes. If anything in this handoff throws, for example when the fragment is no longer
        // attached, the stack trace is printed and the exception goes no further.
        viewModel.onVariationUpdatedSuccessfully.observe(viewLifecycleOwner) {
            progressDialog?.dismiss()
            if (isEdit) {
                Toast.makeText(requireContext(), R.string.variation_successfully_updated, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), R.string.variation_successfully_created, Toast.LENGTH_SHORT).show()
            }
            try {
                val intent = Intent()
                intent.putExtra("variation_update_model_key", it)
                requireActivity().setResult(AppCompatActivity.RESULT_OK, intent)
                requireActivity().finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun observeSelectedExercises() {
        // Only non-null slots are redrawn here. A slot that becomes null keeps its old card until
        // removeExercise clears it.
        viewModel.variationExercises.observe(
            viewLifecycleOwner
        ) { exercises: Array<Exercise?> ->
            exercises.forEachIndexed { index, exercise ->
                if (exercise != null) {
                    view?.apply {
                        val destinationView = findViewById<FrameLayout>(selectableContainerIds[index])
                        destinationView?.let {
                            // The container's parent cell is assumed to be a FrameLayout. It is
                            // resized to wrap its card with weight 1 and equal margins, which
                            // undoes the fixed placeholder height set by removeExercise.
                            val cell = it.parent as FrameLayout
                            val layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1.0f
                            )
                            val padding = this@CreateVariationFragment.resources
                                .getDimensionPixelSize(R.dimen.variation_cell_padding)
                            layoutParams.setMargins(padding, padding, padding, padding)
                            cell.layoutParams = layoutParams

                            val exerciseCard = inflateExerciseCard(exercise, it.id)
                            // The old card is removed before the new one is added, so each
                            // container holds one card.
                            it.removeAllViewsInLayout()
                            it.addView(exerciseCard)
                        }
                    }
                }
            }
        }
    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        val addItem: MenuItem? = menu.findItem(R.id.action_add_exercise)
        // The add action from the shared menu is hidden every time the menu is prepared.
        addItem?.isVisible = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.create_exercise_menu, menu)
        val saveItem = menu.findItem(R.id.save_exercise)
        saveItem?.isEnabled = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save_exercise) {
            createShareConfirmDialog()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun createShareConfirmDialog() {
        // Either button saves, with sharing off or on. Closing the dialog any other way saves
        // nothing.
        val alertDialog: AlertDialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.share_variation_with_team_question)
            .setMessage(R.string.share_variation_with_team_desctiption)
            .setNegativeButton(R.string.no_) { _, _ ->
                proceedToSaveVariation(false)
            }
            .setPositiveButton(R.string.yes_) { _, _ ->
                proceedToSaveVariation(true)
            }.create()

        alertDialog.show()
    }

    private fun proceedToSaveVariation(_needToSendToGroup: Boolean) {
        // In edit mode the collection's id must be non-null, or !! throws.
        if (isEdit) {
            viewModel.updateVariation(collection?.id!!, _needToSendToGroup)
        } else {
            viewModel.createVariation(_needToSendToGroup)
        }
    }

    @OnClick(
        R.id.fl_container_1,
        R.id.fl_container_2,
        R.id.fl_container_3,
        R.id.fl_container_4
    )
    /**
     * The tapped container's id is recorded before navigating, because the result listener reads
     * it when the library returns.
     */
    fun onAddExerciseClicked(_view: View) {
        lastSelectedExerciseContainerId = _view.id
        navigateToLibrary()
    }

    @OnTextChanged(R.id.et_variation_name)
    fun onTitleChanges(editable: Editable) {
        // Every text change pushes the whole current name into the view model.
        viewModel.setupTitle(editable.toString())
    }

    @OnTextChanged(R.id.et_description)
    fun onDescriptionChanges(editable: Editable) {
        // The view model gets the plain text first; Linkify then adds link spans for every kind of
        // pattern to the field's own text on each change.
        viewModel.setupDescription(editable.toString())

        val description = view?.findViewById<EditText?>(R.id.et_description)
        description?.let {
            Linkify.addLinks(it, Linkify.ALL)
        }
    }


    private fun navigateToLibrary() {
        requireNavigation()
            .replaceFragmentWithSlideAnim(
                LibraryExerciseFragment.newInstanceForChoosing(),
                null
            )
    }

    /**
     * The grid is passed only to get layout params; the card is not attached to it. A locked
     * exercise shows the locked drawable, an exercise with a diagram shows the FieldView, and any
     * other exercise loads its image through Picasso.
     */
    private fun inflateExerciseCard(exercise: Exercise, _containerId: Int): View {
        val card = LayoutInflater.from(requireContext()).inflate(
            R.layout.exercise_library_item,
            llExercisesGrid,
            false
        )
        card.setPadding(0, 0, 0, 0)
        val exerciseTitle = card.findViewById<TextView?>(R.id.exercise_title)
        exerciseTitle?.text = exercise.title
        val libraryHeader = card.findViewById<TextView?>(R.id.library_header_title)
        libraryHeader?.visibility = View.GONE
        if (exercise.isLocked) {
            card.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
            card.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
            Picasso.get().load(R.drawable.locked).into(
                card.findViewById<ImageView>(R.id.exercise_image)
            )
        } else {
            if (exercise.hasDiagram()) {
                card.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.VISIBLE
                card.findViewById<ImageView>(R.id.exercise_image).visibility = View.GONE
                card.findViewById<FieldView>(R.id.exercise_field_view).setExercise(exercise)
            } else {
                card.findViewById<FieldView>(R.id.exercise_field_view).visibility = View.GONE
                card.findViewById<ImageView>(R.id.exercise_image).visibility = View.VISIBLE
                Picasso.get().load(exercise.image).into(
                    card.findViewById<ImageView>(R.id.exercise_image)
                )
            }
        }
        // The container id is captured so the dialog's pick and remove callbacks act on this
        // card's slot.
        card.setOnClickListener { v -> createExerciseActionsDialog(_containerId) }

        return card
    }

    private fun createExerciseActionsDialog(_containerId: Int) {
        // The fragment registers itself as the dialog's listener, which leads to
        // onPickFromLibraryClicked and onRemoveClicked.
        val actionsDialog = CreateVariationActionsDialog.newInstance(_containerId)
        actionsDialog.setupCreateVariationActionsClickListener(this)
        actionsDialog.show(parentFragmentManager, null)
    }

    override fun onPickFromLibraryClicked(containerId: Int) {
        // Picking again for a filled slot follows the same path as tapping an empty one, so the
        // returned exercise replaces the current card.
        lastSelectedExerciseContainerId = containerId

        navigateToLibrary()
    }

    override fun onRemoveClicked(containerId: Int) {
        removeExercise(containerId)
    }

    @SuppressLint("RestrictedApi")
    private fun removeExercise(containerId: Int) {
        val exerciseContainer = llExercisesGrid.findViewById<FrameLayout>(containerId)
        exerciseContainer.removeAllViewsInLayout()
        // If containerId is not one of the four slot ids, indexOf gives -1 and that is what the
        // view model receives.
        viewModel.updateVariationExercises(null, selectableContainerIds.indexOf(containerId))
        val cell = exerciseContainer.parent as FrameLayout
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.variation_placeholder_height),
            1.0f
        )
        val dimentionPadding = resources.getDimensionPixelSize(R.dimen.variation_cell_padding)
        layoutParams.setMargins(dimentionPadding, dimentionPadding, dimentionPadding, dimentionPadding)
        cell.layoutParams = layoutParams
    }


    /**
     * The HUD was built with the fragment's context in onCreate. Dismissing it if a save is still
     * showing it, and dropping the reference here, avoids holding that context past the fragment.
     */
    override fun onDestroy() {
        progressDialog?.dismiss()
        deinitProgressDialog()
        super.onDestroy()
    }
}
