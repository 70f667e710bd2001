/*
 * Shows one practice as a pager of its exercise pages, a title and an HTML body, with an options
 * sheet for editing or deleting the practice. newInstance packs the practice and a read-only flag
 * into the arguments. onCreate injects dependencies and reads those arguments, and onViewCreated
 * builds the pager and registers the fragment-result listeners. To replace an exercise, the screen
 * opens a library screen and waits for the chosen item to come back as a fragment result. That
 * item goes into the template at currentEditablePosition and the whole template is saved; if the
 * save fails, the old entry is put back. The edit and delete subscriptions share
 * compositeDisposable, which is cleared when the view goes away.
 */
package com.tordetia.practice.fragment.practiceDetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope

import com.google.android.material.snackbar.Snackbar
import com.tordetia.R
import com.tordetia.api.ApiService
import com.tordetia.data.repository.IContentRepository
import com.tordetia.data.repository.IEditPracticeTemplateRepository
import com.tordetia.domain.usecase.RemovePracticeUseCase
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.exercise.LibraryExerciseFragment
import com.tordetia.library.shared.LibraryCategoryChoosingMode
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.ExercisePractice
import com.tordetia.models.Feature
import com.tordetia.models.Practice
import com.tordetia.models.request.PracticeTemplate
import com.tordetia.practice.PracticePagerAdapter
import com.tordetia.practice.dialog.PracticeTemplateOptionsDialog
import com.tordetia.practice.fragment.ChooseLibraryCategoryFragment
import com.tordetia.practice.fragment.PracticeEditListener
import com.tordetia.practice.fragment.PracticeExerciseFragmentNew
import com.tordetia.practice.fragment.savePractice.SavePracticeFragment
import com.tordetia.util.FlowUtils.launchWhenCreated
import com.tordetia.util.UrlUtils.openUrl

import io.reactivex.rxjava3.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_practice_detail.*
import kotlinx.coroutines.flow.onEach

import retrofit2.HttpException

/**
 * Serves as the PracticeEditListener for the exercise pages and as the click listener for the
 * options sheet, so taps from both end up here.
 */
class PracticeDetailFragment : BaseFragment(), PracticeEditListener,
    PracticeTemplateOptionsDialog.PracticeTemplateOptionsClickListener {

    @Inject
    lateinit var iContentRepository: IContentRepository

    @Inject
    lateinit var iEditPracticeTemplateRepository: IEditPracticeTemplateRepository

    @Inject
    lateinit var removePracticeUseCase: RemovePracticeUseCase

    /**
     * Built only in setupUI, and only when a practice is present; reading it before then, or when
     * there is no practice, throws.
     */
    lateinit var practicePagerAdapter: PracticePagerAdapter

    @Inject
    lateinit var sharedFiltersModule: SharedFiltersModule

    @Inject
    lateinit var apiService: ApiService

    /**
     * Stays null when the arguments lack it or hold something other than a Practice; the screen is
     * then left empty, and each handler that reads it does nothing.
     */
    private var practice: Practice? = null

    /**
     * Index of the exercise slot being replaced or cleared. onEditExercise and onRemoveExercise
     * set it, and the result listener reads it after the trip to the library screen.
     */
    private var currentEditablePosition: Int = 0

    /**
     * When true, the context-actions item is hidden and editing an exercise never navigates
     * anywhere.
     */
    private var isReadOnly: Boolean = false

    private val compositeDisposable = CompositeDisposable()

    override fun getLayoutIdentifier() = R.layout.fragment_practice_detail

    override fun getTitleId() = R.string.practice_delail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything else, so the lateinit dependencies exist by the time the
        // view is set up.
        requireBaseActivity().component.inject(this)
        readExtras()
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupOnExerciseResultListener()
        setupOnPracticeResultListener()
        // An options sheet recreated with the screen comes back without its listener.
        parentFragmentManager.fragments.filterIsInstance<PracticeTemplateOptionsDialog>()
            .forEach { it.setOptionsClickListener(this) }
    }

    private fun readExtras() {
        arguments?.let {
            // The safe cast turns a missing or mistyped argument into null instead of a crash.
            this.practice = it.getSerializable(ARG_PRACTICE) as? Practice
            // getBoolean gives false when the key is absent, so the screen is editable by default.
            this.isReadOnly = it.getBoolean(ARG_PRACTICE_READ_ONLY)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupUI() {
        practice?.let {
            practicePagerAdapter =
                PracticePagerAdapter(this, null, childFragmentManager, it)
            practicePagerAdapter.isEditable = false
            view_pager.setOnTouchListener(null)
            view_pager.adapter = practicePagerAdapter

            indicator.setViewPager(view_pager)

            setupContent(it)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupContent(practice: Practice) {
        content_title_view.text = practice.title
        val settings = content_web_view.settings
        // JavaScript stays enabled for the loaded HTML.
        settings.javaScriptEnabled = true
        content_web_view.webViewClient = object : WebViewClient() {
            // Every link the page tries to follow goes to openUrl instead, and returning true
            // stops the WebView from navigating by itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                requireContext().openUrl(url)
                return true
            }
        }
        // With no content path, only the title is set. Each emitted content string replaces the
        // whole page, and relative references resolve against the app's assets folder.
        practice.contentPath?.let { path ->
            iContentRepository.fetchContent(path)
                .onEach { content ->
                    content_web_view.loadDataWithBaseURL(
                        "file:///android_asset/",
                        content,
                        "text/html",
                        "UTF-8",
                        null
                    )
                }
                .launchWhenCreated(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_context_actions, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_context_actions_menu_item -> showContextActionsMenu()
        }
        // Returning true for every item marks each selection as handled here, so none is passed
        // on.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the sort and search items if this menu contains them; findItem returns null
        // otherwise, which the safe call absorbs.
        menu.findItem(R.id.sort_by_menu_item)?.isVisible = false
        menu.findItem(R.id.search_menu_item)?.isVisible = false

        if (isReadOnly) {
            menu.findItem(R.id.menu_context_actions_menu_item)?.isVisible = false
        }
    }

    private fun showContextActionsMenu() {
        // After the sheet is re-created, onViewCreated reattaches this fragment as its listener.
        val dialog = PracticeTemplateOptionsDialog.newInstance(isReadOnly)
        dialog.setOptionsClickListener(this)
        dialog.show(parentFragmentManager, null)
    }

    private fun setupOnExerciseResultListener() {
        // A null payload is ignored. Any Serializable other than an Exercise or an
        // ExerciseCollection leaves the new ExercisePractice empty, which clears the slot just as
        // onRemoveExercise does.
        setFragmentResultListener(REQUEST_KEY_EXERCISE) { _, bundle ->
            val serializable = bundle.getSerializable(ARG_EXERCISE)
            serializable?.let { data ->
                val practice = ExercisePractice()

                when (data) {
                    is Exercise -> practice.exercise = data
                    is ExerciseCollection -> practice.exerciseCollection = data
                }

                updatePractice(practice)
            }
        }
    }

    private fun setupOnPracticeResultListener() {
        // Only a PracticeTemplate payload renames the practice; anything else is dropped.
        setFragmentResultListener(REQUEST_KEY_PRACTICE) { _, bundle ->
            val serializable = bundle.getSerializable(ARG_PRACTICE_TEMPLATE_REQUEST)
            serializable?.let { data ->
                when (data) {
                    is PracticeTemplate -> updatePracticeTitle(data.title)
                }
            }
        }
    }

    /**
     * Does nothing when the practice has no template. Otherwise it swaps the new entry into the
     * list before saving and keeps the old one for rollback; for example, with position 2, slot 2
     * already holds the new entry while the request is in flight. A position past the end of the
     * list throws.
     */
    private fun updatePractice(practice: ExercisePractice) {
        this.practice?.practiceTemplate?.let { practiceTemplate ->
            val previous = practiceTemplate.exercisePractices[currentEditablePosition]
            practiceTemplate.exercisePractices[currentEditablePosition] = practice
            proceedToUpdatePractice(practice, practiceTemplate, previous)
        }
    }

    private fun updatePracticeTitle(title: String?) {
        this.practice?.title = title
        // The practice title may stay null, but the template title becomes an empty string
        // instead.
        this.practice?.practiceTemplate?.title = title.orEmpty()
        // Running setupContent again updates the title view and starts a new content fetch.
        this.practice?.let { setupContent(it) }
    }

    private fun proceedToUpdatePractice(
        practice: ExercisePractice,
        template: com.tordetia.models.PracticeTemplate,
        previous: ExercisePractice
    ) {
        // Copies the position now, because onEditExercise or onRemoveExercise may change
        // currentEditablePosition before the answer arrives, and the failure branch needs the
        // original slot.
        val position = currentEditablePosition
        // This pager has no summary page, so the exercise at index N is page N. The cast throws if
        // that page is not a PracticeExerciseFragmentNew.
        val exerciseFragment =
            practicePagerAdapter.instantiateItem(view_pager, currentEditablePosition) as PracticeExerciseFragmentNew

        // Sends the whole template, which already holds the new entry, so one request covers both
        // edits and removals.
        compositeDisposable.add(iEditPracticeTemplateRepository.editPracticeTemplate(
            template.id.toInt(),
            template.mapToPracticeTemplateRequest()
        ).subscribe({
            // Once the server accepts the change, the cached practice-template data is reset to
            // null.
            sharedFiltersModule.cachedLibraryData.practiceTemplatesData = null

            exerciseFragment.updateExercisePractice(practice)
            practicePagerAdapter.notifyDataSetChanged()
        }, {
            // The slot goes back to what the server still holds, so later saves don't send it.
            template.exercisePractices[position] = previous
            // The error's localized message is shown as a short toast.
            Toast.makeText(requireContext(), it.localizedMessage, Toast.LENGTH_SHORT).show()
        }))
    }

    private fun navigateToLibraryCategoriesScreen() {
        requireNavigation().replaceFragmentWithSlideAnim(
            ChooseLibraryCategoryFragment.newInstance(LibraryCategoryChoosingMode.BUILD_PRACTICE),
            null
        )
    }

    private fun navigateToExercisesScreen() {
        requireNavigation().replaceFragmentWithSlideAnim(
            LibraryExerciseFragment.newInstanceForChoosing(),
            null
        )
    }

    private fun navigateToSelectExerciseOrCollectionScreen() {
        // In read-only mode, nothing happens.
        if (isReadOnly.not()) {
            // With the exercise_collections feature on, the user first picks a library category in
            // BUILD_PRACTICE mode; otherwise the user goes straight to the exercise list.
            val isExerciseCollectionEnabled = Feature.enabled("exercise_collections")

            if (isExerciseCollectionEnabled) {
                navigateToLibraryCategoriesScreen()
            } else {
                navigateToExercisesScreen()
            }
        }
    }

    override fun onEditExercise(position: Int) {
        currentEditablePosition = position
        navigateToSelectExerciseOrCollectionScreen()
    }

    override fun onRemoveExercise(position: Int) {
        currentEditablePosition = position
        // Removing an exercise means saving an empty ExercisePractice in that slot, through the
        // same path as an edit.
        updatePractice(ExercisePractice())
    }

    override fun onUndo(position: Int) {
    }

    override fun scrollTo(page: Int) {
        view_pager.setCurrentItem(page, true)
    }

    override fun onEditClicked() {
        this.practice?.let {
            val savePracticeFragment = SavePracticeFragment.newInstance(it, true)

            requireNavigation().replaceFragmentWithSlideAnim(savePracticeFragment, null)
        }
    }

    override fun onDeleteClicked() {
        this.practice?.let {
            // Deletes the practice by its id. On success, the cached template data is reset and
            // the whole hosting activity finishes.
            compositeDisposable.add(removePracticeUseCase.executeAsync(it.id)
                .subscribe({
                    sharedFiltersModule.cachedLibraryData.practiceTemplatesData = null

                    requireActivity().finish()
                }, { error ->
                    val message = when (error) {
                        is HttpException -> apiService.parseApiError(error.response()).message
                        else -> error.localizedMessage ?: error.message
                    }

                    showSnackBar(message)
                }))
        }
    }

    override fun onDestroyView() {
        // The edit and delete answers touch the pager and the view, so they go with it.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    private fun showSnackBar(message: String?) {
        Snackbar.make(requireView(), message.orEmpty(), Snackbar.LENGTH_LONG)
            .show()
    }

    companion object {
        /**
         * The first two keys carry newInstance's arguments to readExtras; the two request keys,
         * with their payload keys, name the fragment results this screen listens for.
         */
        private const val ARG_PRACTICE = "arg_practice"
        private const val ARG_PRACTICE_READ_ONLY = "arg_practice_read_only"
        private const val ARG_EXERCISE = "arg_exercise"
        private const val ARG_PRACTICE_TEMPLATE_REQUEST = "arg_practice_template_request"
        private const val REQUEST_KEY_EXERCISE = "exercise_request_key"
        private const val REQUEST_KEY_PRACTICE = "practice_request_key"

        @JvmStatic
        fun newInstance(_practice: Practice, readOnly: Boolean): PracticeDetailFragment {
            val fragment = PracticeDetailFragment()

            // Both values go into a fresh Bundle that becomes the fragment's arguments, so they
            // are still there when the fragment is re-created.
            Bundle().apply {
                putSerializable(ARG_PRACTICE, _practice)
                putBoolean(ARG_PRACTICE_READ_ONLY, readOnly)
            }.also {
                fragment.arguments = it
            }

            return fragment
        }
    }
}
