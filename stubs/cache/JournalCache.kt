// Stand-in for a disk LRU cache's journal state (DiskLruCache, not served).
package cache

class JournalCache {
    var hasJournalErrors = false
}
