/*
 * Renders one difficult manoeuvre as a list row with a status button, an icon and a description.
 * setManeuver fills the text and makes both the button and the whole row post a
 * DifficultManeuverSelectedEvent for that manoeuvre on the default EventBus. It also sets the
 * button label and icon style from the given status.
 */
package com.tordevio.app.loads

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tordevio.app.R
import com.tordevio.app.loads.event.DifficultManeuverSelectedEvent
import com.tordevio.app.routing.DifficultManeuver
import de.greenrobot.event.EventBus

class ManeuverView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    lateinit var button: Button
    lateinit var icon: ImageView
    lateinit var description: TextView

    init {
        LinearLayout.inflate(context, R.layout.list_item_maneuver, this)

        button = findViewById<View>(R.id.maneuver_status) as Button
        icon = findViewById<View>(R.id.maneuver_icon) as ImageView
        description = findViewById<View>(R.id.maneuver_text) as TextView

        orientation = LinearLayout.VERTICAL
    }

    fun setManeuver(maneuver: DifficultManeuver, status: DifficultManeuver.Type) {
        description.text = maneuver.description
        // The button and the row post the same event, so a tap anywhere on the row selects the
        // manoeuvre; listeners from earlier calls are replaced.
        button.setOnClickListener { EventBus.getDefault().post(DifficultManeuverSelectedEvent(maneuver)) }
        setOnClickListener { EventBus.getDefault().post(DifficultManeuverSelectedEvent(maneuver)) }

        // Only VIEW, AVOID and IGNORE change the button; any other status leaves its label and the
        // icon as they were.
        when (status) {
            DifficultManeuver.Type.VIEW -> {
                button.setText(R.string.maneuver_label_view)
            }
            DifficultManeuver.Type.AVOID -> {
                button.setText(R.string.maneuver_label_avoided)
                // Saturation 0 draws the icon in greyscale for avoided and ignored manoeuvres,
                // while VIEW only changes the label.
                val matrix = ColorMatrix()
                matrix.setSaturation(0f)
                val filter = ColorMatrixColorFilter(matrix)
                icon.colorFilter = filter
            }
            DifficultManeuver.Type.IGNORE -> {
                button.setText(R.string.maneuver_label_ignored)
                val matrix = ColorMatrix()
                matrix.setSaturation(0f)
                val filter = ColorMatrixColorFilter(matrix)
                icon.colorFilter = filter
            }
            else -> {
            }
        }
    }
}
