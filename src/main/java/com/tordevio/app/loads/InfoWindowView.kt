/*
 * Builds a map info window from the poi_info_dm layout with up to three buttons and a label, each
 * shown or hidden and labelled by its own setter. The window swallows touches itself, so a caller
 * that receives a tap the buttons missed passes its point to handleLostClick. That method matches
 * the point to a button by vertical screen position only and fires that button's click.
 * getAnchorPoint gives the anchor the window is placed with.
 */
package com.tordevio.app.loads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.tordevio.app.R
import com.here.sdk.core.Anchor2D
import com.here.sdk.core.Point2D

class InfoWindowView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    private val LOG_TAG = javaClass.canonicalName

    var type: String? = null
    var density: Float = 0f

    lateinit var button1: Button
    lateinit var button2: Button
    lateinit var button3: Button
    lateinit var text: TextView

    /**
     * Inflates into this view itself, so the buttons and label become its children and the
     * findViewById lookups below only work after the inflate.
     */
    init {
        val view = LinearLayout.inflate(context, R.layout.poi_info_dm, this)
        // Consume touches so they don't reach the map underneath
        view.setOnTouchListener { _, _ -> true }
        density = resources.displayMetrics.density

        button1 = findViewById<View>(R.id.info_button_1) as Button
        button2 = findViewById<View>(R.id.info_button_2) as Button
        button3 = findViewById<View>(R.id.info_button_3) as Button
        text = findViewById<View>(R.id.info_label) as TextView

        val rightContainer = findViewById<View>(R.id.info_right)
        rightContainer.visibility = View.VISIBLE

        orientation = LinearLayout.VERTICAL
    }

    /**
     * Passing show false hides the button with GONE, so it takes no space and handleLostClick
     * skips it. The label and listener are still set, and a null listener clears any earlier one.
     */
    fun setButton1(show: Boolean, label: String?, listener: OnClickListener?) {
        button1.visibility = if (show) View.VISIBLE else View.GONE
        button1.text = label
        button1.setOnClickListener(listener)
    }

    fun setButton2(show: Boolean, label: String?, listener: OnClickListener?) {
        button2.visibility = if (show) View.VISIBLE else View.GONE
        button2.text = label
        button2.setOnClickListener(listener)
    }

    fun setButton3(show: Boolean, label: String?, listener: OnClickListener?) {
        button3.visibility = if (show) View.VISIBLE else View.GONE
        button3.text = label
        button3.setOnClickListener(listener)
    }

    fun setText(show: Boolean, label: String?) {
        text.visibility = if (show) View.VISIBLE else View.GONE
        text.text = label
    }

    fun getAnchorPoint(): Anchor2D {
        // Returns the same fixed anchor on every call, whichever buttons are shown.
        return Anchor2D(0.0, 0.38)
    }

    // Clicks the first visible button whose vertical screen span contains the point's y
    fun handleLostClick(point: Point2D): Boolean {
        Log.d(LOG_TAG, "handleLostClick(): " + point)
        val y = point.y

        // Buttons are tested in order 1, 2, 3 and the first match wins. x is ignored and both
        // edges are exclusive: with a button at screen y 400 and height 100, y 450 clicks it while
        // 400 and 500 do not.
        if (button1.visibility == View.VISIBLE) {
            val viewPosition = IntArray(2)
            button1.getLocationOnScreen(viewPosition)
            if (y > viewPosition[1] && y < viewPosition[1] + button1.height) {
                button1.performClick()
                return true
            }
        }

        if (button2.visibility == View.VISIBLE) {
            val viewPosition = IntArray(2)
            button2.getLocationOnScreen(viewPosition)
            if (y > viewPosition[1] && y < viewPosition[1] + button2.height) {
                button2.performClick()
                return true
            }
        }

        if (button3.visibility == View.VISIBLE) {
            val viewPosition = IntArray(2)
            button3.getLocationOnScreen(viewPosition)
            if (y > viewPosition[1] && y < viewPosition[1] + button3.height) {
                button3.performClick()
                return true
            }
        }

        // No visible button spans y, so the caller keeps handling the tap.
        return false
    }
}
