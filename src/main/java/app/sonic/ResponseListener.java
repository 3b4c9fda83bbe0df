package app.sonic;

import java.io.ByteArrayOutputStream;

/** Told when the stream handed to the WebView is closed, with every byte read so far. */
public interface ResponseListener {
    void onResponse(boolean success, ByteArrayOutputStream outputStream);
}
