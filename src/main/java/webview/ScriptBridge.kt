package webview

// The page's first JS object; the code calls nothing on it, the session's bridge replaces it.
class ScriptBridge
