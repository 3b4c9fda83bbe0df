package sonic

import app.sonic.SonicSessionConfig

// A session config in the given mode (1 quick, else standard).
class SessionConfigBuilder(mode: Int) {
    @JvmField val config = SonicSessionConfig().also { it.sessionMode = mode }
}
