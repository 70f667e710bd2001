/*
 * Declares navigation that binds to a fragment manager and container, swaps fragments onto the
 * back stack, with or without animation, and pops.
 */
package com.tordetia.navigation

import androidx.fragment.app.FragmentManager

import com.tordetia.fragments.BaseFragment

interface INavigation {
    fun register(fragmentManager: FragmentManager, containerId: Int)
    fun unRegister()

    fun replaceFragmentWithBackStack(fragment: BaseFragment, tag: String? = null)
    fun replaceFragmentWithSlideAnim(fragment: BaseFragment, tag: String? = null)
    fun pop()
}
