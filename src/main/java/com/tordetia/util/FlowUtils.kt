/*
 * Collects a flow in a lifecycle scope once the owner reaches the created state.
 */
package com.tordetia.util

import androidx.lifecycle.LifecycleCoroutineScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive

object FlowUtils {
    fun <T> Flow<T>.launchWhenCreated(lifecycleScope: LifecycleCoroutineScope) {
        if (lifecycleScope.isActive) {
            lifecycleScope.launchWhenCreated {
                // Emitted values are discarded, so only the flow's own side effects run.
                collect { }
            }
        }
    }
}
