/*
 * Declares a case of the sealed ApplicationException with no message, cause or fields.
 */
package ru.ralvitor.controlpanel.application

class ChangePinForbiddenException : ApplicationException()
