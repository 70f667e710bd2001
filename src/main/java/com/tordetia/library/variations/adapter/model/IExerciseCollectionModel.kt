/*
 * Marker type that makes implementing models Serializable.
 */
package com.tordetia.library.variations.adapter.model

import java.io.Serializable

interface IExerciseCollectionModel : Serializable
