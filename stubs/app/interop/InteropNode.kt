// Stand-in for the Compose UI internal modifier node whose layout coordinator ViewInteropAction case 0 reads.
package app.interop

import modifier.ModifierNode

class InteropNode : ModifierNode()
