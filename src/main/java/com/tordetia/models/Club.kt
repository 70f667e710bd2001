/*
 * Holds a club's id and name as Gson-exposed fields.
 */
package com.tordetia.models

import com.google.gson.annotations.Expose

class Club : ApiModel {

    @Expose
    private val id: Int? = null

    @Expose
    val name: String? = null
}
