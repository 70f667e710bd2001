/*
 * Dagger module that supplies Dispatchers.Default wherever an unqualified CoroutineDispatcher is
 * injected.
 */
package com.tordetia.configuration.modules

import dagger.Module
import dagger.Provides

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
class CoroutinesModule {

    @Provides
    fun providesDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
