/*
 * Holds one path that WebFragment visits after a completed visit, then clears.
 */
package co.obravia.employee

class DeferredVisitManager {
    companion object {
        var pathToVisit: String? = null
    }
}
