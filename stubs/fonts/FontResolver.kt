// Stand-in for Compose text's internal FontFamilyResolverImpl.resolve: the platform typeface for a request's weight and style.
package fonts

import android.graphics.Typeface
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.font.FontStyle

class FontResolver {
    fun resolve(request: FontRequest): State<Any> =
        mutableStateOf(Typeface.create(Typeface.DEFAULT, request.weight.weight, request.style == FontStyle.Italic))
}
