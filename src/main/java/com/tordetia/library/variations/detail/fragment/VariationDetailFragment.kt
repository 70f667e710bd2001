/*
 * Shows one exercise collection taken from the fragment arguments: its title, field size, required
 * balls, its categories as disabled chips, up to four exercise tiles split over two columns, and
 * HTML content fetched from the content repository into a WebView. onViewCreated reads the
 * argument, registers the edit-result launcher, creates the progress HUD and then builds the UI,
 * in that order, because every UI step reads collection. The overflow menu opens a library actions
 * bottom sheet whose callbacks come back to this fragment. Edit launches the update contract, and
 * an Updated result copies the new title and exercises into collection and rebuilds the UI. Delete
 * calls the variations repository under the HUD, clears the cached library collections and
 * finishes the host activity.
 */
package com.tordetia.library.variations.detail.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.flexbox.FlexboxLayout
import com.kaopiz.kprogresshud.KProgressHUD
import com.squareup.picasso.Picasso
import com.tordetia.FieldView
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.activities.ContentActivity
import com.tordetia.activities.ExplanationsActivity
import com.tordetia.api.ApiServiceSupport
import com.tordetia.data.repository.IContentRepository
import com.tordetia.data.repository.IManageVariationsRepository
import com.tordetia.fragments.BaseFragment
import com.tordetia.library.dialog.library_actions.LibraryActionsBottomSheetDialog
import com.tordetia.library.dialog.library_actions.OnLibraryActionClickListener
import com.tordetia.library.mapper.FilterCategoriesMapper
import com.tordetia.library.shared.SharedFiltersModule
import com.tordetia.library.variations.createVariation.fragment.UpdateVariationContract
import com.tordetia.models.Exercise
import com.tordetia.models.ExerciseCollection
import com.tordetia.models.SelectableExerciseCategoryModel
import com.tordetia.models.toLibraryRepresentationModel
import com.tordetia.purchase.PurchaseActivity
import com.tordetia.shared.extensions.obtainCategoriesSetString
import com.tordetia.util.FlowUtils.launchWhenCreated
import com.tordetia.util.UrlUtils.openUrl

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.Collections

import javax.inject.Inject

import kotlinx.coroutines.flow.onEach

class VariationDetailFragment : BaseFragment(), OnLibraryActionClickListener {

    companion object {
        /**
         * The collection is stored as a Serializable under "arg_exercise_collection", the same key
         * readExtras checks and reads back, so the two strings must stay identical.
         */
        fun newInstance(collection: ExerciseCollection) = VariationDetailFragment().apply {
            arguments = Bundle().apply {
                putSerializable("arg_exercise_collection", collection)
            }
        }
    }

    /**
     * Created in onViewCreated and set back to null in onDestroy; every use goes through a safe
     * call, so once it is null, show and dismiss are skipped.
     */
    private var progressDialog: KProgressHUD? = null
    /**
     * Null until onViewCreated registers it; onEditClicked uses a safe call, so a tap before
     * registration does nothing.
     */
    private var updateVariationContract: ActivityResultLauncher<UpdateVariationContract.Param>? = null
    /**
     * Assigned only when the arguments hold the collection key; setupUI reads it right after, so a
     * fragment built without newInstance throws UninitializedPropertyAccessException on first
     * access.
     */
    lateinit var collection: ExerciseCollection
    /**
     * Holds the delete subscription so onDestroy can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var apiServiceSupport: ApiServiceSupport

    @Inject
    lateinit var iContentRepository: IContentRepository

    @Inject
    lateinit var filterCategoriesMapper: FilterCategoriesMapper

    @Inject
    lateinit var iManageVariationsRepository: IManageVariationsRepository

    @Inject
    lateinit var sharedFiltersModule: SharedFiltersModule

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as BaseActivity).component.inject(this)
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the actions menu never appears.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: collection must be set before setupUI, and the launcher is registered
        // here while the fragment is still in the CREATED state.
        readExtras()
        setupUpdateVariationContract()
        initProgressDialog()
        setupUI()
    }

    private fun readExtras() {
        arguments?.let { bundle ->
            if (bundle.containsKey("arg_exercise_collection")) {
                this.collection = bundle.getSerializable("arg_exercise_collection") as ExerciseCollection
            }
        }
    }

    private fun initProgressDialog() {
        progressDialog = KProgressHUD(requireContext())
    }

    private fun deinitProgressDialog() {
        progressDialog = null
    }

    override fun getLayoutIdentifier(): Int = R.layout.fragment_detail_variation

    /**
     * Runs once from onViewCreated and again after each Updated result. The columns and the
     * category box are emptied before they are filled, and the text views are overwritten, so a
     * second run does not leave duplicates in them.
     */
    internal fun setupUI() {
        setupCollectionView()
        requireView().findViewById<TextView>(R.id.content_header_title).text = collection.title
        setupFieldSizeAndBallsCountViews()
        setupCategories()
        setupContent()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupContent() {
        // JavaScript is enabled so scripts inside the fetched HTML can run.
        requireView().findViewById<WebView>(R.id.content_web_view).settings.javaScriptEnabled = true

        requireView().findViewById<WebView>(R.id.content_web_view).webViewClient =
            object : WebViewClient() {
                // Returning true stops the WebView from navigating itself, so every link tap
                // inside the content goes to openUrl instead.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    requireContext().openUrl(url)
                    return true
                }
            }

        // The asset base URL lets relative paths in the fetched HTML resolve against the app's
        // bundled assets. Collection is tied to the view's lifecycleScope, so it stops when the
        // view is destroyed.
        iContentRepository.fetchContent(collection.contentPath).onEach { content ->
                requireView().findViewById<WebView>(R.id.content_web_view).loadDataWithBaseURL(
                    "file:///android_asset/", content, "text/html", "UTF-8", null)
            }.launchWhenCreated(viewLifecycleOwner.lifecycleScope)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_context_actions, menu)
    }

    /**
     * Returns true for every item, including ones this when does not handle, so the event is
     * always reported as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menu_context_actions_menu_item -> {
                showActionsDialog()
            }
        }

        return true
    }

    private fun showActionsDialog() {
        // The dialog gets a library representation of the collection and reports its actions back
        // through the OnLibraryActionClickListener methods below.
        val bottomSheetDialog = LibraryActionsBottomSheetDialog.newInstance(
            collection.toLibraryRepresentationModel())
        bottomSheetDialog.setupActionsClickListener(this)
        bottomSheetDialog.show(parentFragmentManager, LibraryActionsBottomSheetDialog.TAG)
    }

    /**
     * The create, exercise and favorite callbacks have empty bodies, so from this screen only
     * help, edit and delete do anything.
     */
    override fun onCreateVariationActionClicked() {}

    override fun onCreateExerciseActionClicked() {}

    override fun onHelpClicked() {
        navigateToHelpActivity()
    }

    private fun navigateToHelpActivity() {
        startActivity(ExplanationsActivity.getCallingIntent(requireContext()))
    }

    override fun onFavoriteClicked(isFavorite: Boolean) {}

    private fun setupCategories() {
        // The mapper takes a list, so the single collection is wrapped in a one-element list.
        val collectionList = Collections.singletonList(collection)
        val categories = filterCategoriesMapper.fetchCategoriesFromExerciseCollection(collectionList)
        val selectableCategories =
            filterCategoriesMapper.mapCategoriesToSelectableCategoriesList(categories)

        // Cleared first so a rebuild after an edit does not add a second set of chips.
        requireView().findViewById<FlexboxLayout>(R.id.fb_available_categories).removeAllViews()
        selectableCategories.forEach {
            requireView().findViewById<FlexboxLayout>(R.id.fb_available_categories).addView(
                obtainCategoryToggleView(it))
        }
    }

    private fun setupFieldSizeAndBallsCountViews() {
        requireView().findViewById<TextView>(R.id.tv_field_size).text = collection.fieldSize
        // A null requiredBalls is shown as "-"; fieldSize is assigned as it is.
        requireView().findViewById<TextView>(R.id.tv_required_balls).text =
            collection.requiredBalls ?: "-"
    }

    private fun setupCollectionView() {
        // Both columns are emptied first because setupUI runs again after an edit, and views would
        // otherwise pile up. Only the first four exercises are placed.
        requireView().findViewById<LinearLayout>(R.id.layout1).removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.layout2).removeAllViews()

        // Column placement by size: with none, layout1 gets the title alone; with 1, the title goes
        // in layout1 and the exercise in layout2. With 2, the title goes in layout1 and both
        // exercises in layout2. With 3, layout1 gets the title and exercise 1, and layout2 gets
        // exercises 0 and 2. With 4 or more, layout1 gets 0 and 2, and layout2 gets 1 and 3.
        when (collection.exercises.size.coerceAtMost(4)) {
            0 -> requireView().findViewById<LinearLayout>(R.id.layout1)
                .addView(obtainCollectionTitleView(collection,
                    requireView().findViewById<LinearLayout>(R.id.layout1)))
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.layout1)
                    .addView(obtainCollectionTitleView(collection,
                        requireView().findViewById<LinearLayout>(R.id.layout1)))
                requireView().findViewById<LinearLayout>(R.id.layout2)
                    .addView(obtainExerciseView(collection.exercises[0],
                        requireView().findViewById<LinearLayout>(R.id.layout2)))
            }
            2 -> {
                requireView().findViewById<LinearLayout>(R.id.layout1)
                    .addView(obtainCollectionTitleView(collection,
                        requireView().findViewById<LinearLayout>(R.id.layout1)))
                requireView().findViewById<LinearLayout>(R.id.layout2)
                    .addView(obtainExerciseView(collection.exercises[0],
                        requireView().findViewById<LinearLayout>(R.id.layout2)))
                requireView().findViewById<LinearLayout>(R.id.layout2)
                    .addView(obtainExerciseView(collection.exercises[1],
                        requireView().findViewById<LinearLayout>(R.id.layout2)))
            }
            // With three exercises each column ends up holding two views, the same as in the four
            // case.
            3 -> {
                requireView().findViewById<LinearLayout>(R.id.layout1)
                    .addView(obtainCollectionTitleView(collection,
                        requireView().findViewById<LinearLayout>(R.id.layout1)))
                requireView().findViewById<LinearLayout>(R.id.layout2)
                    .addView(obtainExerciseView(collection.exercises[0],
                        requireView().findViewById<LinearLayout>(R.id.layout2)))
                requireView().findViewById<LinearLayout>(R.id.layout1)
                    .addView(obtainExerciseView(collection.exercises[1],
                        requireView().findViewById<LinearLayout>(R.id.layout1)))
                requireView().findViewById<LinearLayout>(R.id.layout2)
                    .addView(obtainExerciseView(collection.exercises[2],
                        requireView().findViewById<LinearLayout>(R.id.layout2)))
            }
            // Since the size is capped with coerceAtMost, a collection of six exercises takes this
            // branch and shows indices 0 to 3 only; no title view is added here.
            4 -> {
                requireView().findViewById<LinearLayout>(R.id.layout1)
                    .addView(obtainExerciseView(collection.exercises[0],
                        requireView().findViewById<LinearLayout>(R.id.layout1)))
                requireView().findViewById<LinearLayout>(R.id.layout2)
                    .addView(obtainExerciseView(collection.exercises[1],
                        requireView().findViewById<LinearLayout>(R.id.layout2)))
                requireView().findViewById<LinearLayout>(R.id.layout1)
                    .addView(obtainExerciseView(collection.exercises[2],
                        requireView().findViewById<LinearLayout>(R.id.layout1)))
                requireView().findViewById<LinearLayout>(R.id.layout2)
                    .addView(obtainExerciseView(collection.exercises[3],
                        requireView().findViewById<LinearLayout>(R.id.layout2)))
            }
        }
    }

    private fun obtainCategoryToggleView(exerciseCategoryModel: SelectableExerciseCategoryModel): CheckBox {
        // The fourth constructor argument applies SelectCategoryButtonStyle as the default style;
        // text color and background are then set explicitly on top of it.
        val button = CheckBox(context,
            null,
            0,
            R.style.SelectCategoryButtonStyle)

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        // setMargins takes raw pixels, so these margins are 8 px, not 8 dp.
        params.setMargins(8, 8, 8, 8)
        button.layoutParams = params
        button.text = exerciseCategoryModel.category.title
        button.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        button.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_stroke_primary_rounded_8)
        // Disabled, so the chips only display categories and cannot be toggled.
        button.isEnabled = false

        return button
    }

    private fun obtainCollectionTitleView(
        collection: ExerciseCollection,
        viewGroup: ViewGroup,
    ): View {
        // The parent is passed only for inflation, with attachToRoot false; the caller adds the
        // view itself.
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.categories_set_text_item, viewGroup, false)

        itemView.findViewById<TextView>(R.id.tv_categories_set).text =
            collection.categories.obtainCategoriesSetString()

        // Weight 1 lets the views in one column share its space evenly.
        itemView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1F)

        return itemView
    }

    private fun obtainExerciseView(exercise: Exercise, viewGroup: ViewGroup): View {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.exercise_library_item, viewGroup, false)

        itemView.findViewById<TextView>(R.id.exercise_title).text = exercise.title

        itemView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1F)

        // The item layout's header title is hidden for tiles on this screen.
        itemView.findViewById<TextView>(R.id.library_header_title).visibility = View.GONE

        // A locked exercise goes through the HasTeam check on the host BaseActivity, and only then
        // opens PurchaseActivity; an unlocked one opens ContentActivity with the exercise under
        // the "content" extra.
        itemView.setOnClickListener {
            if (exercise.isLocked) {
                (context as BaseActivity).require(BaseActivity.AuthLevel.HasTeam) {
                    val intent = Intent(context, PurchaseActivity::class.java)
                    context?.startActivity(intent)
                }
            } else {
                val intent = Intent(context, ContentActivity::class.java)
                intent.putExtra("content", exercise)

                context?.startActivity(intent)
            }
        }

        val fieldView = itemView.findViewById<FieldView>(R.id.exercise_field_view)
        val imageView = itemView.findViewById<ImageView>(R.id.exercise_image)

        // The locked check comes first, so a locked exercise shows the lock image even when it has
        // a diagram. A diagram is drawn by FieldView, and otherwise Picasso loads the exercise's
        // image into the ImageView.
        if (exercise.isLocked) {
            fieldView.visibility = View.GONE
            imageView.visibility = View.VISIBLE

            Picasso.get()
                .load(R.drawable.locked)
                .into(imageView)
        } else if (exercise.hasDiagram()) {
            fieldView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            fieldView.setExercise(exercise)
        } else {
            fieldView.visibility = View.GONE
            imageView.visibility = View.VISIBLE

            Picasso.get()
                .load(exercise.image)
                .into(imageView)
        }

        return itemView
    }

    private fun setupUpdateVariationContract() {
        // Only Updated results act. Any other action falls through to the empty else branch, and
        // the collection stays as it was.
        updateVariationContract = registerForActivityResult(
            UpdateVariationContract()) { action ->
            when (action) {
                is UpdateVariationContract.Action.Updated -> {
                    // launchWhenResumed holds the rebuild until the fragment is resumed again, so
                    // setupUI runs with the view in place after returning from the edit screen.
                    lifecycleScope.launchWhenResumed {
                        // copy replaces only title and exercises; fieldSize, requiredBalls,
                        // categories and contentPath keep their old values in the rebuilt UI.
                        collection = collection.copy(
                            title = action.updateVariationModel.title,
                            exercises = action.updateVariationModel.exercises)
                        setupUI()
                    }
                }
                else -> {}
            }
        }
    }

    override fun getTitleId(): Int = R.string.library_title

    override fun onDeleteClicked() {
        val disposable = iManageVariationsRepository
            .removeVariation(collection.id)
            .doOnSubscribe {
                // The HUD is shown only when it is not already showing; if progressDialog is null,
                // the comparison with false fails and nothing is shown.
                if (progressDialog?.isShowing == false) {
                    progressDialog?.show()
                }
            }
            .doFinally {
                // doFinally runs after success, after error and on disposal, so the HUD is
                // dismissed in each case.
                progressDialog?.dismiss()
            }
            .subscribe({
                // Nulling the cached collections data drops the library's copy, which still held
                // the deleted variation, before the host activity is finished.
                sharedFiltersModule.cachedLibraryData.exerciseCollectionsData = null
                requireBaseActivity().finish()
            }, {
                // On failure the screen stays open and the error's localized message is shown.
                showMessage(it.localizedMessage)
            })

        compositeDisposable.addAll(disposable)
    }

    override fun onEditClicked() {
        // The launcher is null until onViewCreated registers it, so the safe call drops an edit
        // request made before that.
        updateVariationContract?.launch(UpdateVariationContract.Param(collection, true))
    }

    override fun onDestroy() {
        // A HUD still showing for a delete is dismissed, then its reference is dropped and pending
        // subscriptions are cleared before the fragment is torn down.
        progressDialog?.dismiss()
        deinitProgressDialog()
        // Because the HUD reference is already null here, a doFinally triggered by this disposal
        // finds nothing to dismiss, and neither delete callback runs after teardown.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
