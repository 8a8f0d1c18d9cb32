/*
 * Sealed base of the container kinds that ContainerInfo.parse turns into info.
 */
package ru.ralvitor.controlpanel.containers

sealed class Container
