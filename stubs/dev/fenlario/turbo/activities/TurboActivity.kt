// Stands in for the Turbo library: an activity whose delegate reaches its nav host.
package dev.fenlario.turbo.activities

interface TurboActivity {
    var delegate: TurboActivityDelegate
}
