package notL.widgets.library.edittext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText with an optional grouping separator. No separator pattern is set anywhere, so the
 * text is shown as typed whatever the flag says.
 */
class XEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var hasNoSeparator = true

    fun setHasNoSeparator(hasNoSeparator: Boolean) {
        this.hasNoSeparator = hasNoSeparator
    }
}
