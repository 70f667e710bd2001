/*
 * Loads an exercise's hotspots through the shared ApiService instance and passes the result to the
 * caller's callback.
 */
package com.tordetia.services

import com.tordetia.api.ApiCallback
import com.tordetia.api.ApiService
import com.tordetia.models.Exercise
import com.tordetia.models.Hotspot

object HotspotService {
    fun forExercise(
        exercise: Exercise,
        callback: ApiCallback<List<Hotspot>>
    ) = ApiService.getInstance().loadHotspots(exercise.getHotspotsPath(), callback)
}
