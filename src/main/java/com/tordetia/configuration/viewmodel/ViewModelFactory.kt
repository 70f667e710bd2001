package com.tordetia.configuration.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

/**
 * The creators map ViewModel classes to their Provider counterparts.
 * Resolving ViewModelProvider.Factory by injecting this class will
 * cause the ViewModelFactory class to be instantiated with the ViewModel mapping in tow.
 */
class ViewModelFactory @Inject constructor(private val creators: Map<Class<out ViewModel?>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator == null) {
            // If exact class hasn't been found, check to see if the requested object's base class matches anything in the map
            for ((key, value) in creators) {
                // Takes the first entry whose key is a subclass of the requested class; map order
                // decides when several match.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        // Throws IllegalArgumentException when neither an exact nor a subclass mapping exists.
        require(creator != null) { "unknown model class $modelClass" }
        return try {
            creator.get() as T
        } catch (e: Exception) {
            // Provider failures reach the caller wrapped in a RuntimeException.
            throw RuntimeException(e)
        }
    }
}
