package com.alrebex.click2

class ClickFailedException(message: String) : ClickException(message)
