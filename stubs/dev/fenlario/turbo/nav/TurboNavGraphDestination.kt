// Stands in for the Turbo library: names the URI that the path configuration routes to a fragment.
package dev.fenlario.turbo.nav

annotation class TurboNavGraphDestination(val uri: String)
