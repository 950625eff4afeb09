package com.alrebex.click

/**
 * A ClickException subtype with no fields of its own.
 */
class ClickFailedException(message: String) : ClickException(message)
