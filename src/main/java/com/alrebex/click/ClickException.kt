package com.alrebex.click

/** A click that could not be carried out (the jump to its target failed). */
open class ClickException(message: String) : Exception(message)
