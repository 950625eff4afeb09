package com.alrebex.rcommonlib.utils

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.charset.Charset

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun anObjectRoundTripsThroughItsText() {
        val text = SerializeUtil.serialize(arrayListOf("a", "b"))
        assertEquals(arrayListOf("a", "b"), SerializeUtil.deserialize(ArrayList::class.java, text))
        // Asking for a class the text does not hold gives null rather than an exception.
        assertEquals(null, SerializeUtil.deserialize(String::class.java, text))
    }

    @Test
    fun aViewIsVisibleOnlyWhileEnoughOfItShows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val shown = View(activity)
        val halfOut = View(activity)
        parent.addView(shown, FrameLayout.LayoutParams(100, 100))
        parent.addView(halfOut, FrameLayout.LayoutParams(100, 100))
        activity.setContentView(parent, FrameLayout.LayoutParams(400, 400))
        // Measure and layout are done by hand so both views get real bounds before visibility is
        // checked.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 400, 400)
        // This moves halfOut 50 px past the parent's left edge. Half of it showing, 50 of 100 px,
        // is not enough.
        halfOut.offsetLeftAndRight(-50)

        assertTrue(shown.isVisiblePercent())
        assertFalse(halfOut.isVisiblePercent())
    }

    @Test
    fun textIsWrittenAndReadBack() {
        val file = File.createTempFile("text", ".txt")
        kotlin.io.FilesFacade.writeText(file, "grüße", null, 4, null)
        // The text is read back as UTF-8, so the write must encode ü and ß the same way.
        assertEquals("grüße", kotlin.io.FilesFacade.readText(file, Charset.forName("UTF-8"), 0, null))
    }
}
