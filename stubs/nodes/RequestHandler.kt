// Stand-in for an unidentified library handler merged into ViewInteropAction (case 8): it queues the requests it gets.
package nodes

import requests.Request

class RequestHandler {
    @JvmField val pending = ArrayDeque<Request>()
    fun handle(request: Request) { pending.addLast(request) }
}
