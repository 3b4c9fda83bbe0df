// Stand-in for Compose UI's internal Nodes kind masks.
package layout

object NodeKinds {
    const val LAYOUT = 2
}
