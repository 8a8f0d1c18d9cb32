/*
 * Describes a request started by one call to launch, which takes nothing and returns nothing.
 */
package ru.ralvitor.shared.utility.activityrequest

interface ActivityRequest {
    fun launch()
}
