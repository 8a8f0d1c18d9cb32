/*
 * Gives any fragment the drawer of its hosting MainActivity.
 */
@file:JvmName("FragmentNavigationDrawerLockerKt")

package ru.ralvitor.controlpanel.ui.main

import androidx.fragment.app.Fragment

/**
 * Throws if the fragment is detached or hosted by another activity.
 */
val Fragment.navigationDrawer get() = requireActivity().let { (it as MainActivity).drawer }
