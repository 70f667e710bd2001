/*
 * Opens CreateVariationActivity for an exercise collection, in edit mode or not, and turns its
 * result into an Action. Only RESULT_OK with a non-null UpdateVariationModel under
 * "variation_update_model_key" produces Updated. Any other result code, a missing extra, or an
 * exception while reading or casting produces Nothing.
 */
package com.tordetia.library.variations.createVariation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.tordetia.library.variations.createVariation.CreateVariationActivity
import com.tordetia.library.variations.createVariation.fragment.CreateVariationViewModel.UpdateVariationModel
import com.tordetia.models.ExerciseCollection

class UpdateVariationContract :
    ActivityResultContract<UpdateVariationContract.Param, UpdateVariationContract.Action>() {

    override fun createIntent(context: Context, input: Param) =
        CreateVariationActivity.getCallingIntent(
            _context = context,
            exerciseCollection = input.exerciseCollection,
            openForEditing = input.edit
        )

    override fun parseResult(resultCode: Int, intent: Intent?) = try {
        when (resultCode) {
            Activity.RESULT_OK -> {
                val extra = intent?.getSerializableExtra("variation_update_model_key")
                // An extra of another type throws ClassCastException here. The catch below turns
                // that into Action.Nothing.
                val updateVariationModel = extra as UpdateVariationModel?

                if (updateVariationModel != null) {
                    Action.Updated(updateVariationModel)
                } else {
                    Action.Nothing
                }
            }
            else -> Action.Nothing
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Action.Nothing
    }

    /**
     * edit is passed as openForEditing.
     */
    data class Param(val exerciseCollection: ExerciseCollection, val edit: Boolean)

    sealed class Action {
        data class Updated(val updateVariationModel: UpdateVariationModel) : Action()
        object Nothing : Action()
    }
}
