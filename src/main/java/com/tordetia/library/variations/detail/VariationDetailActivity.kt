/*
 * Hosts the detail screen of one exercise collection. The collection arrives as a Serializable
 * extra put in by getCallingIntent, its title becomes the action bar title, and a
 * VariationDetailFragment built from it fills the root layout.
 */
package com.tordetia.library.variations.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tordetia.R
import com.tordetia.activities.BaseActivity
import com.tordetia.library.variations.detail.fragment.VariationDetailFragment
import com.tordetia.models.ExerciseCollection

class VariationDetailActivity : BaseActivity() {

    var collection: ExerciseCollection? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_variation_detail)

        readExtras()
        setupUI()

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation. The !! requires that readExtras found a collection.
        if(savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.activity_variation_detail_root_layout, VariationDetailFragment.newInstance(collection!!))
            }.commit()
        }
    }

    private fun readExtras() {
        if (intent != null) {
            // The cast is to a non-null type, so an intent without this extra throws here rather
            // than leaving collection null.
            collection = intent.getSerializableExtra(ARG_EXERCISE_COLLECTION) as ExerciseCollection
        }
    }

    private fun setupUI() {
        supportActionBar?.title = collection?.title
    }

    companion object {

        val ARG_EXERCISE_COLLECTION = "arg_exercise_collection"

        /**
         * @return The [VariationDetailActivity] calling intent.
         */
        @JvmStatic
        fun getCallingIntent(context: Context, exerciseCollection: ExerciseCollection): Intent {
            return Intent(context, VariationDetailActivity::class.java).apply {
                putExtra(ARG_EXERCISE_COLLECTION, exerciseCollection)
            }
        }
    }
}
