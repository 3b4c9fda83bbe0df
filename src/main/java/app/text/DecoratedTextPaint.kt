package app.text

import RHGsgmSOL7ExdnaADyt.THuvoK50rdCRhSSym5_2
import RHGsgmSOL7ExdnaADyt.kqcMlVIxVFkoWo_2
import XoLl2FJsHyTL7e.BqwbnAv25HPg_2
import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.ui.graphics.toArgb
import lobNbcmhhulJ60Gw.UHElR3khLo0p7v_2
import lobNbcmhhulJ60Gw.t0PRKyWaHmkWJq9_2
import qGpHIaTAPQSnM7iQ.PJlGuEkZdk3NRTzXfk_2
import qGpHIaTAPQSnM7iQ.Xy280KuEyjnSoQatUJoA_2
import qGpHIaTAPQSnM7iQ.Xzzyf8wZ7OHT_2
import qGpHIaTAPQSnM7iQ.xT3d6OnHRQsP5O9g_2
import rJgICOL5vgWWFcA.QyFwk1wCL0QTduN0Di_2

internal class DecoratedTextPaint(density: Float) : TextPaint(Paint.ANTI_ALIAS_FLAG) {

    init {
        this.density = density
    }

    @JvmField
    var drawStyle: lobNbcmhhulJ60Gw.nktoKvSrwo8r2yX3_2? = null

    @JvmField
    val paintHolder: qGpHIaTAPQSnM7iQ.nktoKvSrwo8r2yX3_2 = qGpHIaTAPQSnM7iQ.nktoKvSrwo8r2yX3_2(this)

    @JvmField
    var textDecoration: BqwbnAv25HPg_2 = BqwbnAv25HPg_2.THuvoK50rdCRhSSym5

    @JvmField
    var shadow: xT3d6OnHRQsP5O9g_2 = xT3d6OnHRQsP5O9g_2.nktoKvSrwo8r2yX3

    fun setTextDecoration(value: BqwbnAv25HPg_2?) {
        if (value == null) return
        if (textDecoration != value) {
            textDecoration = value
            isUnderlineText = textDecoration.kzo0Xp77O6e3xuxEP7i(BqwbnAv25HPg_2.J5ekjAEIIzJWxWBOU)
            isStrikeThruText = textDecoration.kzo0Xp77O6e3xuxEP7i(BqwbnAv25HPg_2.nktoKvSrwo8r2yX3)
        }
    }

    fun setDrawStyle(value: lobNbcmhhulJ60Gw.nktoKvSrwo8r2yX3_2?) {
        if (value == null) return
        if (drawStyle != value) {
            drawStyle = value
            when {
                value == t0PRKyWaHmkWJq9_2.RpnT6xyM7ic39W6W -> paintHolder.KCxSRGAYXj1xtYVHw0QA(0)
                value is UHElR3khLo0p7v_2 -> {
                    paintHolder.KCxSRGAYXj1xtYVHw0QA(1)
                    paintHolder.kzo0Xp77O6e3xuxEP7i.strokeWidth = value.RpnT6xyM7ic39W6W
                    paintHolder.kzo0Xp77O6e3xuxEP7i.strokeMiter = value.THuvoK50rdCRhSSym5
                    paintHolder.QyFwk1wCL0QTduN0Di(value.nktoKvSrwo8r2yX3)
                    paintHolder.kqcMlVIxVFkoWo(value.J5ekjAEIIzJWxWBOU)
                    paintHolder.kzo0Xp77O6e3xuxEP7i.pathEffect = null
                }
            }
        }
    }

    fun setShadow(value: xT3d6OnHRQsP5O9g_2?) {
        if (value == null) return
        if (shadow != value) {
            shadow = value
            if (shadow == xT3d6OnHRQsP5O9g_2.nktoKvSrwo8r2yX3) {
                clearShadowLayer()
            } else {
                setShadowLayer(
                    shadow.THuvoK50rdCRhSSym5.let { if (it == 0f) Float.MIN_VALUE else it },
                    THuvoK50rdCRhSSym5_2.RpnT6xyM7ic39W6W(shadow.RpnT6xyM7ic39W6W),
                    THuvoK50rdCRhSSym5_2.THuvoK50rdCRhSSym5(shadow.RpnT6xyM7ic39W6W),
                    shadow.kzo0Xp77O6e3xuxEP7i.toArgb(),
                )
            }
        }
    }

    fun applyBrush(b: Xy280KuEyjnSoQatUJoA_2?, size: Long, alpha: Float) {
        val useAlpha = b is Xzzyf8wZ7OHT_2 && b.kzo0Xp77O6e3xuxEP7i != PJlGuEkZdk3NRTzXfk_2.bbqqUuVmSjwD1eh2oJ ||
            b is qGpHIaTAPQSnM7iQ.BqwbnAv25HPg_2 && size != kqcMlVIxVFkoWo_2.THuvoK50rdCRhSSym5
        if (!useAlpha) {
            if (b == null) {
                paintHolder.nktoKvSrwo8r2yX3(null)
            }
            return
        }

        val resolvedAlpha = if (alpha.isNaN()) {
            paintHolder.kzo0Xp77O6e3xuxEP7i.alpha.toFloat() / 255f
        } else {
            QyFwk1wCL0QTduN0Di_2.RpnT6xyM7ic39W6W(alpha, 0f, 1f)
        }
        b!!.kzo0Xp77O6e3xuxEP7i(resolvedAlpha, size, paintHolder)
    }
}
