/*
 * Explains the diagram symbols by drawing a sample diagram, read from a JSON asset, in a FieldView
 * with tooltips turned on.
 */
package com.tordetia.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.tordetia.FieldView
import com.tordetia.R

/**
 * Explains the diagram symbols: a sample diagram from the asset "explanations_diagram.json" drawn
 * with FieldView's labels.
 */
class ExplanationsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explanations)
        setTitle(R.string.explanations_title)
        // Gson parses the asset into an untyped map; use closes the reader, and a missing asset
        // throws an IOException here.
        val fieldData = assets.open("explanations_diagram.json").reader().use { Gson().fromJson(it, Map::class.java) }
        findViewById<FieldView>(R.id.explanations_field_view).apply {
            setShowTooltip(true)
            @Suppress("UNCHECKED_CAST")
            setFieldData(fieldData as Map<String, Any>)
        }
    }

    companion object {
        /**
         * Lets Java callers call ExplanationsActivity.getCallingIntent without going through
         * Companion.
         */
        @JvmStatic
        fun getCallingIntent(context: Context) = Intent(context, ExplanationsActivity::class.java)
    }
}
