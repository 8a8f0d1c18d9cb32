/*
 * Marker interface for events fed into a DemandChain or its runner.
 */
package ru.ralvitor.controlpanel.utils

interface DemandChainEvent
