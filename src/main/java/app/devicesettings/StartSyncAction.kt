package app.devicesettings

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strings.StringLookup
import java.io.Serializable
import kotlin.jvm.internal.Lambda

// Bound to the view model: as a Function0 the page's lock callback (StatusCallback), as a Function1 the sync's callback.
// Its arity is 1, so a cast to the sync callback's function type holds.
class StartSyncAction(private val owner: SettingsViewModel): Lambda<Unit>(1), Function0<Unit>, Function1<String?, Unit>, Serializable {
    constructor(context: Context, id: Int, owner: SettingsViewModel) : this(owner)

    override fun invoke() {
        owner.viewModelScope.launch(context = Dispatchers.Default) {

            owner.cacheRepository.save("8jdfdsl")
        }
    }

    // ConnectivityCheck's answer: a message (offline) becomes the status, null (online) starts the attribution sync.
    override fun invoke(message: String?) {
        if (message == null) owner.getDomainAttributesDatabase(StringLookup.lookup("")) else owner.statusLiveData.value = message
    }

    // Two actions are equal when they are bound to the same view model
    override fun equals(other: Any?): Boolean =
        this === other || (other is StartSyncAction && owner == other.owner)

    override fun hashCode(): Int = owner.hashCode()
}

typealias StatusCallback = StartSyncAction
