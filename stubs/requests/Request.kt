// Stand-in for the request type of an unidentified library merged into ViewInteropAction (case 8); no members are used.
package requests

class Request
