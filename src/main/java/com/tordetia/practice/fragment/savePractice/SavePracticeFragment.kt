/*
 * Lets the user create a practice or edit an existing one, then reports the result back to the
 * caller. Arguments read in onCreate give the practice to the view model and set edit mode. In
 * edit mode the fields are filled from the practice template, and the description text is loaded
 * through the content repository. Text edits go into the view model, and the save button calls
 * either updatePractice or savePractice. The view model's streams drive the progress HUD and the
 * error toasts, and on success they set a fragment result and pop the back stack.
 */
package com.tordetia.practice.fragment.savePractice

import android.os.Bundle
import android.text.Editable
import android.text.util.Linkify
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import butterknife.OnClick
import butterknife.OnTextChanged
import com.kaopiz.kprogresshud.KProgressHUD
import com.tordetia.R
import com.tordetia.api.ApiService
import com.tordetia.data.repository.IContentRepository
import com.tordetia.fragments.BaseFragment
import com.tordetia.models.Practice
import com.tordetia.models.PracticeTemplate
import kotlinx.android.synthetic.main.fragment_save_practice.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SavePracticeFragment : BaseFragment() {

    // region Variables
    lateinit var apiService: ApiService
    lateinit var iContentRepository: IContentRepository
    private var progressHUD: KProgressHUD? = null
    lateinit var viewModel: SavePracticeViewModel
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private var isEditable = false
    // endregion
    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before the view model is built, because the
        // next lines use viewModelFactory.
        requireBaseActivity().component.inject(this)
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)[SavePracticeViewModel::class.java]
        // Must run after the view model is created, because it passes the practice to the view
        // model.
        readExtras()
    }

    private fun readExtras() {
        arguments?.let { _args ->
            val practice = _args.getSerializable("arg_practice") as Practice?
            practice?.let {
                viewModel.setupPractice(it)
            }

            // The one-argument newInstance leaves this key unset, so that path defaults to
            // creating a new practice.
            isEditable = _args.getBoolean("arg_editable", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        observeErrorStream()
        observeSavePracticeStream()
        observeLoadingStream()
    }

    private fun setupUI() {
        initProgressDialog()
        // Only edit mode fills the fields and relabels the button; create mode starts with empty
        // fields.
        if (isEditable) {
            setupTextFields()
            btn_save_practice.setText(R.string.save_changes)
        }
    }

    private fun setupTextFields() {
        viewModel.getPracticeModel()?.practiceTemplate?.let {
            // Setting this text fires onPracticeTitleChanged, so the view model receives the
            // template title as if the user had typed it.
            et_practice_title.setText(it.title)
            setupContent(it)
        }
    }

    private fun setupContent(template: PracticeTemplate) {
        // Runs in the fragment's lifecycle scope. Each text the flow emits replaces the
        // description, and that change also passes through onPracticeDescriptionChanged.
        lifecycleScope.launchWhenCreated {
            iContentRepository.fetchContentAsText(template.contentPath)
                .onEach { _content ->
                    et_practice_description.setText(_content)
                }
                .launchIn(this@launchWhenCreated)
        }
    }
    // endregion
    // region Private Helper Functions
    private fun initProgressDialog() {
        progressHUD = KProgressHUD(requireContext())
    }

    private fun deInitProgressDialog() {
        progressHUD?.dismiss()
        progressHUD = null
    }

    private fun observeLoadingStream() {
        viewModel.loadingStream.observe(viewLifecycleOwner, Observer { isLoading ->
            progressHUD?.let {
                // The HUD is shown only when it is hidden and loading is true; any other emission
                // dismisses it.
                if (!it.isShowing && isLoading) {
                    it.show()
                } else {
                    it.dismiss()
                }
            }
        })
    }

    private fun observeSavePracticeStream() {
        viewModel.onPracticeSavedSuccessfully.observe(viewLifecycleOwner, Observer {
            if (isEditable) {
                Toast.makeText(requireContext(), R.string.practice_updated_successfully, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(requireContext(), R.string.practice_saved_successfully, Toast.LENGTH_SHORT)
                    .show()
            }

            // The result is set before the back stack is popped, so the fragment registered for
            // this key gets the view model's request.
            setFragmentResult(
                "practice_request_key",
                bundleOf("arg_practice_template_request" to viewModel.savePracticeTemplateRequest)
            )
            parentFragmentManager.popBackStack()
        })
    }

    private fun observeErrorStream() {
        viewModel.errorStream.observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireContext(), it?.localizedMessage, Toast.LENGTH_SHORT).show()
        })
    }

    @OnTextChanged(R.id.et_practice_title)
    protected fun onPracticeTitleChanged(text: Editable) {
        viewModel.setupTitle(text.toString())
    }

    @OnTextChanged(R.id.et_practice_description)
    protected fun onPracticeDescriptionChanged(text: Editable) {
        viewModel.setupDescription(text.toString())
        // Linkify runs on every change, so links in text that is typed or loaded into the
        // description become clickable.
        et_practice_description?.let {
            Linkify.addLinks(it, Linkify.ALL)
        }
    }

    @OnClick(R.id.btn_save_practice)
    protected fun onSavePracticeClicked() {
        // The edit flag read from the arguments decides between updating the existing practice and
        // saving a new one.
        if (isEditable) {
            viewModel.updatePractice()
        } else {
            viewModel.savePractice()
        }
    }

    override fun onDestroyView() {
        // The HUD is dismissed and cleared here because setupUI creates a new one for each view. A
        // loading emission that arrives before then finds null and does nothing.
        deInitProgressDialog()
        super.onDestroyView()
    }

    // endregion
    // region Base Overrides
    override fun getLayoutIdentifier(): Int {
        return R.layout.fragment_save_practice
    }

    override fun getTitleId(): Int {
        return R.string.save_practice
    }
    // endregion
    // region Static init
    companion object {
        fun newInstance(_practice: Practice) =
            SavePracticeFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("arg_practice", _practice)
                }
            }

        fun newInstance(_practice: Practice, editable: Boolean) =
            SavePracticeFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("arg_practice", _practice)
                    putBoolean("arg_editable", editable)
                }
            }
    }
    // endregion
}
