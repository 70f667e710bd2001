/*
 * A serializable value model that pairs an item id with favorite and editable flags and a context
 * action type. Equality and the hash both cover all four fields, so two instances built from the
 * same values match as map keys. Because contextActionType is mutable, reassigning it changes the
 * hash of an instance already stored in a hashed collection.
 */
package com.tordetia.library.dialog.library_actions.model

import com.tordetia.library.dialog.library_actions.enums.LibraryContextActionsType
import java.io.Serializable

/**
 * The id is private and is read only by equals, hashCode and toString.
 */
class LibraryContentRepresentationModel(private var id: Int = -1,
                                        val favorite: Boolean = false,
                                        val editable: Boolean = false,
                                        var contextActionType: LibraryContextActionsType = LibraryContextActionsType.NONE) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LibraryContentRepresentationModel) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (favorite != other.favorite) {
            return false
        }
        return if (editable != other.editable) {
            false
        } else contextActionType == other.contextActionType
    }

    override fun hashCode(): Int {
        var result = id
        // Example: id 3, favorite true and editable false give 31*(31*3+1)+0 = 2914 before the
        // action type hash is folded in.
        result = 31 * result + if (favorite) 1 else 0
        result = 31 * result + if (editable) 1 else 0
        result = 31 * result + contextActionType.hashCode()
        return result
    }

    override fun toString(): String {
        return "LibraryContentRepresentationModel(id=$id, favorite=$favorite, editable=$editable, contextActionType=$contextActionType)"
    }

    companion object {

        /**
         * Returns the all-default instance: id -1, both flags false, action NONE.
         */
        @JvmStatic
        fun init(): LibraryContentRepresentationModel {
            return LibraryContentRepresentationModel()
        }
    }
}
