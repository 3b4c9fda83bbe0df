package sonic

import app.sonic.SessionCallback
import app.sonic.SonicEngine
import app.sonic.SonicSessionData
import java.util.concurrent.ConcurrentHashMap

// Keeps the engine's running sessions: a session is listed while running and dropped once destroyed.
class EngineCallback(private val engine: SonicEngine) : SessionCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onSessionStateChange(session: SonicSessionData, oldState: Int, newState: Int) {
        val running = engine.pendingSessions as ConcurrentHashMap<String, SonicSessionData>
        if (newState == 1) running[session.id] = session else if (newState == 3) running.remove(session.id)
    }
}
