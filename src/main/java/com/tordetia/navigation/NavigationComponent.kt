/*
 * Holds the FragmentManager and container id given to register, and uses them to replace the
 * container's fragment, adding each replacement to the back stack. Replace calls do nothing while
 * no manager is held, and pop uses a safe call instead.
 */
package com.tordetia.navigation

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.tordetia.R
import com.tordetia.fragments.BaseFragment

class NavigationComponent : INavigation {
    private var fragmentManager: FragmentManager? = null
    private var containerId: Int? = null

    override fun register(fragmentManager: FragmentManager, containerId: Int) {
        this.fragmentManager = fragmentManager
        this.containerId = containerId
    }

    override fun unRegister() {
        // Only the manager is cleared; the container id that remains does no harm because every
        // call checks the manager first.
        fragmentManager = null
    }

    override fun replaceFragmentWithBackStack(fragment: BaseFragment, tag: String?) {
        if (fragmentManager != null) {
            // Without a tag, the back stack entry takes the fragment class's simple name.
            getTransaction()
                .replace(containerId!!, fragment)
                .addToBackStack(tag ?: fragment::class.simpleName)
                .commit()
        }
    }

    override fun replaceFragmentWithSlideAnim(fragment: BaseFragment, tag: String?) {
        if (fragmentManager != null) {
            // Entering slides in from the right and popping slides out to the right; the 0
            // arguments leave exit and pop-enter without animation.
            getTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right, 0,
                    0, R.anim.slide_out_right
                )
                .replace(containerId!!, fragment)
                .addToBackStack(tag ?: fragment::class.simpleName)
                .commit()
        }
    }

    override fun pop() {
        fragmentManager?.popBackStack()
    }

    private fun getTransaction(): FragmentTransaction = fragmentManager?.beginTransaction()!!
}
