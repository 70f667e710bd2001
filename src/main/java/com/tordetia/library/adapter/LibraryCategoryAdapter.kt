package com.tordetia.library.adapter

import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.tordetia.R
import com.tordetia.library.adapter.model.LibraryCategoryModel
import com.tordetia.shared.ImageVideoView

class LibraryCategoryAdapter : RecyclerView.Adapter<LibraryCategoryAdapter.LibraryCategoryViewHolder>() {

    // List of all categories
    private var categoriesList = ArrayList<LibraryCategoryModel>()

    // Listener about category click
    private lateinit var categoryClickListener: OnCategoryItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryCategoryViewHolder {
        return LibraryCategoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.library_category_list_item, parent, false)
        )
    }

    override fun getItemCount() = categoriesList.size

    /**
     * A holder can be attached again without being rebound, so its preview is checked here as well
     * as in onBindViewHolder.
     */
    override fun onViewAttachedToWindow(holder: LibraryCategoryViewHolder) {
        Log.d(LibraryCategoryAdapter::class.java.simpleName, "onViewAttachedToWindow $holder")
        super.onViewAttachedToWindow(holder)
        holder.preparePreviewIfNeeded()
    }

    override fun onBindViewHolder(holder: LibraryCategoryViewHolder, position: Int) {
        holder.bind()
    }

    /**
     * Set new list of categories and update adapter
     * @param categories List of new categories
     */
    fun setupNewData(categories: List<LibraryCategoryModel>) {
        // Copying into a new list keeps later changes to the caller's list from reaching the
        // adapter until this is called again.
        categoriesList = ArrayList(categories)
        // No diffing is done, so every visible row is rebound on each update.
        notifyDataSetChanged()
    }

    /**
     * Set listener about item click
     * @param _listener Listener about category item click
     */
    fun setupItemClickListener(_listener: OnCategoryItemClickListener) {
        categoryClickListener = _listener
    }

    inner class LibraryCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.tv_category_title) lateinit var tvCategoryTitle: TextView
        @BindView(R.id.tv_category_description) lateinit var tvCategoryDescription: TextView
        @BindView(R.id.iv_category_video_preview) lateinit var videoImageView: ImageVideoView

        init {
            ButterKnife.bind(this, itemView)
            // setupItemClickListener must be called before any row is clicked, since the listener
            // is lateinit. Only the title string resource is passed, not the whole model.
            itemView.setOnClickListener { categoryClickListener.onCategoryItemClick(categoriesList[bindingAdapterPosition].title) }
        }

        /**
         * Bind data to ui elements
         */
        fun bind() {
            Log.d(LibraryCategoryViewHolder::class.java.simpleName, "onBind ${categoriesList[bindingAdapterPosition]}")
            val model = categoriesList[bindingAdapterPosition]
            tvCategoryTitle.setText(model.title)
            tvCategoryDescription.setText(model.subTitle)
            prepareVideoPreview(model.videoUri)
        }

        /**
         * Check if video preview prepared and prepare it if needed.
         * Called by RecyclerView when view attached to window.
         */
        fun preparePreviewIfNeeded() {
            // Skipping views that are prepared or still preparing keeps an in-progress load from
            // being restarted on every attach.
            if (!videoImageView.isPrepared() && !videoImageView.isPreparing()) {
                prepareVideoPreview(categoriesList[bindingAdapterPosition].videoUri)
            }
        }

        /**
         *  Prepare video preview
         *  @param uri | Video uri
         */
        private fun prepareVideoPreview(uri: Uri) {
            Log.d(LibraryCategoryViewHolder::class.java.simpleName, "prepare video $uri")
            // Looping is set before the source, so the setting is in place for the new resource.
            videoImageView.setVideoLooping(true)
            videoImageView.setVideoResource(uri)
            videoImageView.switchToVideo()
            videoImageView.clearTextureSettings()
        }
    }

    interface OnCategoryItemClickListener {

        /**
         * Category item clicked event
         * @param categoryTitleRes | String res of clicked category title
         */
        fun onCategoryItemClick(@StringRes categoryTitleRes: Int)
    }
}
