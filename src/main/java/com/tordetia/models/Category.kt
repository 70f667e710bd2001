/*
 * An immutable category made of an id and a title, serializable so it can travel in intents, with
 * both fields exposed to Gson.
 */
package com.tordetia.models

import com.google.gson.annotations.Expose
import java.io.Serializable

data class Category(@Expose val id: Int, @Expose val title: String) : Serializable
