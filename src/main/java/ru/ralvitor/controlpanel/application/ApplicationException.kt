/*
 * Declares a sealed, unchecked base for this package's application exceptions.
 */
package ru.ralvitor.controlpanel.application

sealed class ApplicationException : RuntimeException()
