package web

// The page screen's pending file-chooser callback: the holder CallbackDispatcher 27 answers.
typealias FileChooserHandler = app.interop.FileChooserHolder
