package com.tordevio.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import androidx.annotation.ColorInt
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable

/**
 * The `BadgeDrawerArrowDrawable` is a subclass of
 * [DrawerArrowDrawable] that shows a red dot if the [.setEnabled]
 * is called.
 *
 *
 * This drawable emulates the same properties of the [DrawerArrowDrawable], with the exception
 * of a filled red circle that's drawn in the top right corner of the Drawable's bounding box when
 * **setEnabled** is called with *true* .
 *
 *
 * Use this drawable in your [ActionBar] by calling [ActionBar.setHomeAsUpIndicator]
 * or use it in your Toolbar with [Toolbar.setNavigationIcon].
 */
class BadgeDrawerArrowDrawable @JvmOverloads constructor(context: Context?) :
    DrawerArrowDrawable(context) {
    // Our private backbround Paint that will draw the red dot
    private val backgroundPaint = Paint()

    /**
     * @return true if the red dot will be drawn, false otherwise
     */
    /**
     * Enables or disables the drawing of the red dot within the bountds of this drawable
     *
     * @param enabled should the red dot be drawn into this drawable?
     */
    // This property controls whether or not the red dot badge is drawn
    var isEnabled = false
        set(enabled) {
            // Redraws only on an actual change, so repeated calls with the same value cost
            // nothing.
            if (field != enabled) {
                field = enabled
                invalidateSelf()
            }
        }

    /**
     * Sets the background color
     *
     * @param color the color to use while drawing this drawable's badge (the filled red circle)
     */
    fun setBackgroundColor(@ColorInt color: Int) {
        // Same as for isEnabled: an unchanged colour causes no redraw.
        if (backgroundPaint.color != color) {
            backgroundPaint.color = color
            invalidateSelf()
        }
    }

    /**
     * Returns the current background color (the color that's used to draw this drawable's badge).
     * This is initially set to [Color.RED] .
     *
     * @return the background color
     */
    @get:ColorInt
    val backgroundColor: Int
        get() = backgroundPaint.color

    /**
     * The base arrow is drawn first so the dot paints on top of it; when disabled nothing else is
     * drawn.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!isEnabled) {
            return
        }

        // Get the bounds of this entire drawable
        val bounds = this.bounds

        // Prepare the position of the red dot
        val x = bounds.width() * .85f
        // With 100x100 bounds the dot is centred at (85, 15) with radius 15.
        val y = bounds.height() * HALF_SIZE_FACTOR
        val radius = bounds.width() * HALF_SIZE_FACTOR

        // Draw the red dot
        canvas.drawCircle(x, y, radius, backgroundPaint)
    }

    companion object {
        // Constants that control the size and offset of the circle to be drawn
        private const val SIZE_FACTOR = 0.3f
        /**
         * Equals 0.15, the vertical offset of the dot as a share of the height.
         */
        private const val HALF_SIZE_FACTOR = SIZE_FACTOR / 2
    }

    init {
        // Initialize the background Paint with default background color of RED
        backgroundPaint.color = Color.RED
        // Anti-aliasing keeps the small circle's edge smooth instead of jagged.
        backgroundPaint.isAntiAlias = true
    }
}
