package app.web

// The page's session JS object; `holder` is its session link (with the WebView).
typealias WebBridge = client.SessionJsInterface
