/*
 * Shows one piece of content from the intent extra: its title, play button, categories, diagram
 * and HTML text. onCreate injects dependencies, reads the content, then runs setupCategories,
 * setupDiagram and setupContent in turn. Categories and the diagram appear only when the content
 * is an Exercise. The HTML comes from the repository through a callback. Tapping the diagram saves
 * its bitmap through an RxJava chain that is held in compositeDisposable until onDestroy and then
 * opens the zoom screen.
 */
package com.tordetia.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.tordetia.FieldView
import com.tordetia.R
import com.tordetia.data.repository.IContentRepository
import com.tordetia.library.PlayButton
import com.tordetia.library.mapper.FilterCategoriesMapper
import com.tordetia.models.Content
import com.tordetia.models.Exercise
import com.tordetia.services.HotspotService
import com.tordetia.shared.extensions.obtainCategoriesSetString
import com.tordetia.util.SaveTempImagesUtil
import com.tordetia.util.UrlUtils.openUrl
import com.tordetia.zoom_content.ZoomContentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Shows one content (an Exercise, Action or Lesson, passed as the Serializable extra "content"):
 * title, video, categories, the diagram with its hotspots and the html text.
 */
class ContentActivity : BaseActivity() {

    @Inject
    lateinit var iContentRepository: IContentRepository

    @Inject
    lateinit var filterCategoriesMapper: FilterCategoriesMapper

    @Inject
    lateinit var saveTempImagesUtil: SaveTempImagesUtil

    private lateinit var content: Content
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the setup calls below, which read the lateinit repository,
        // mapper and image util; reading them earlier throws UninitializedPropertyAccessException.
        component.inject(this)
        setContentView(R.layout.activity_content)
        // The cast throws when the extra is missing or is not a Content, so every caller must put
        // one under the key "content".
        content = intent.getSerializableExtra("content") as Content
        title = content.title
        findViewById<TextView>(R.id.content_title_view).text = content.title
        findViewById<PlayButton>(R.id.content_play_button).bind(content)
        findViewById<View>(R.id.help_button).setOnClickListener {
            startActivity(ExplanationsActivity.getCallingIntent(this))
        }
        setupCategories()
        setupDiagram()
        setupContent()
    }

    private fun setupCategories() {
        // Only an Exercise yields categories, and it is wrapped in a one-element list for the
        // mapper; any other content leaves categories null.
        val categories = (content as? Exercise)?.let { filterCategoriesMapper.fetchCategoriesFromExercises(listOf(it)) }
        findViewById<TextView>(R.id.tv_categories_set).apply {
            text = categories?.obtainCategoriesSetString()
            // Reads back the text just set, so a null or empty category string hides the row.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun setupDiagram() {
        val exercise = content as? Exercise
        val container = findViewById<FrameLayout>(R.id.content_field_view_container)
        // The help button opens the symbol explanations, so it is hidden together with the
        // diagram.
        if (exercise == null || !exercise.hasDiagram()) {
            container.visibility = View.GONE
            findViewById<View>(R.id.help_button).visibility = View.GONE
            return
        }
        val fieldView = findViewById<FieldView>(R.id.content_field_view)
        fieldView.setExercise(exercise)
        // Hotspots arrive through a callback and are laid over the container; a null list adds
        // nothing, and the second argument is ignored.
        HotspotService.forExercise(exercise) { hotspots, _ ->
            if (hotspots != null) fieldView.addHotspots(hotspots, container)
        }
        fieldView.setOnClickListener { zoomDiagram(fieldView) }
    }

    private fun zoomDiagram(fieldView: FieldView) {
        // The save emits the Uri that ZoomContentActivity expects. Results are moved to the main
        // thread before startActivity, and errors are only printed.
        compositeDisposable.add(saveTempImagesUtil.saveBitmapTemporarily(fieldView.diagramImage)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ startActivity(ZoomContentActivity.getCallingIntent(this, it)) }, { it.printStackTrace() }))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupContent() {
        val webView = findViewById<WebView>(R.id.content_web_view)
        webView.settings.javaScriptEnabled = true
        // Every link followed inside the page goes to openUrl; returning true stops the WebView
        // from loading it itself.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                openUrl(url)
                return true
            }
        }
        iContentRepository.fetchContentHtml(content, object : IContentRepository.ResultCallback<String> {
            override fun onResult(result: String) {
                // With the asset base URL, relative references in the fetched HTML resolve against
                // the app's assets.
                webView.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "UTF-8", null)
            }

            override fun onError() {
                // On a failed fetch the whole text area is hidden rather than left blank.
                webView.visibility = View.GONE
            }
        })
    }

    override fun onDestroy() {
        // Clearing disposes a pending diagram save, so its callback cannot start the zoom screen
        // after this activity is gone.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
