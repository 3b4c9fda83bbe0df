// Stand-in for a foundation node that holds the semantics role it applies (no public counterpart).
package semantics

import androidx.compose.ui.semantics.Role

class RoleHolder(val role: Role)
