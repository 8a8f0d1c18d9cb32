package ru.ralvitor.controlpanel.ui.main

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** A [androidx.lifecycle.LifecycleObserver] which controls the [DrawerLayout] lock mode for a
 * [Fragment].
 *
 * While the [Fragment] is resumed the [DrawerLayout] is unlocked; when the [Fragment] is paused the
 * drawer is locked closed, so it will not appear when user swipes from the edge of the screen.
 */
class FragmentNavigationDrawerLocker : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        // Throws ClassCastException for a non-Fragment owner; the cast also lets owner reach
        // navigationDrawer.
        owner as Fragment
        owner.navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    override fun onPause(owner: LifecycleOwner) {
        owner as Fragment
        // Relocking on pause keeps a drawer unlocked by this fragment from staying swipeable under
        // the next screen.
        owner.navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }
}
