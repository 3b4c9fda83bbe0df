package app.devicesettings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.Serializable

class StartSyncAction(private val owner: SettingsViewModel): Function0<Unit>, Serializable {
    override fun invoke() {
        owner.viewModelScope.launch(context = Dispatchers.Default) {

            owner.cacheRepository.save("8jdfdsl")
        }
    }

    // Two actions are equal when they are bound to the same view model
    override fun equals(other: Any?): Boolean =
        this === other || (other is StartSyncAction && owner == other.owner)

    override fun hashCode(): Int = owner.hashCode()
}
