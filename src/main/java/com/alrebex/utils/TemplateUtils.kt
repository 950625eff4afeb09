package com.alrebex.utils

/**
 * The render templates' rules (the template server gives each unit its template id): 2 shows the image in half the
 * screen, 3 plays a video with the image as its cover, 4 shows the image across a landscape screen; any other id
 * shows it full-screen and upright.
 */
object TemplateUtils {

    /**
     * Template ids as the server sends them. Any id not listed here falls through to full-screen
     * and upright.
     */
    private const val HALF = 2
    private const val VIDEO = 3
    private const val LANDSCAPE = 4

    /** True when the template takes a video behind its image (then the video must be cached too). */
    fun isImageValid(templateId: Int, image: String): Boolean = templateId == VIDEO && image.isNotEmpty()

    /**
     * Only template 4 is landscape. The image argument is not looked at.
     */
    fun isVertical(templateId: Int, image: String?): Boolean = templateId != LANDSCAPE

    /**
     * Only template 2 takes half the screen. The image argument is not looked at.
     */
    fun isFullScreen(templateId: Int, image: String?): Boolean = templateId != HALF
}
