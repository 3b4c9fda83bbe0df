// Stand-in for an unidentified library holder merged into ViewInteropAction (case 2): a callback and its payload type.
package callbacks

class CallbackHolder(@JvmField val callback: (CallbackPayload) -> Unit)

class CallbackPayload
