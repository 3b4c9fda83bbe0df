package app.text

import GRSY2oMt1a3wVO.AWjeHB6EQcdOJk
import GRSY2oMt1a3wVO.GJgPimjB5rOHTpN
import GRSY2oMt1a3wVO.vTtdOfOn24wXOo_2
import Y1KLA6RWoaBOp3ag18U.RpnT6xyM7ic39W6W_2
import app.task.dispatch.Xy280KuEyjnSoQatUJoA_2

internal class DelegateProvider {

    @JvmField
    var delegate: GJgPimjB5rOHTpN? = null

    fun getDelegate(): GJgPimjB5rOHTpN {
        val instance = Xy280KuEyjnSoQatUJoA_2.kzo0Xp77O6e3xuxEP7i()
        val result: GJgPimjB5rOHTpN = if (instance.RpnT6xyM7ic39W6W() == 1) {
            ReadyWaitable(true)
        } else {
            val deferred: AWjeHB6EQcdOJk =
                RpnT6xyM7ic39W6W_2.DETILOD932TS1pgR(false, vTtdOfOn24wXOo_2.kzo0Xp77O6e3xuxEP7i)
            instance.KCxSRGAYXj1xtYVHw0QA(DelegateListener(deferred, this))
            deferred
        }
        return result
    }
}
