/*
 * Insertion-ordered map of queued tasks by URL, so the oldest is taken first.
 */
package app.download;

import java.util.LinkedHashMap;

public final class TaskQueue extends LinkedHashMap<String, DownloadTask> {
}
