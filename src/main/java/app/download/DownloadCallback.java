/*
 * Base listener for download events; each hook does nothing unless a subclass overrides it.
 */
package app.download;

import java.util.Map;

public abstract class DownloadCallback {
    public void onComplete(byte[] body, Map headers) {
    }

    public void onFinish() {
    }

    public void onClose() {
    }

    public void onProgress(int progress) {
    }}
