/*
 * Marker interface for the demands a DemandChain exposes through currentDemand.
 */
package ru.ralvitor.controlpanel.utils

interface Demand
