/*
 * Declares an empty class with no members in this package.
 */
package com.braderix.tv.core.network.dto

class `PlanPrice$$ExternalSyntheticBackport0` {
}
