// Stands in for the Turbo library: a location's properties are those of the rules whose pattern matches its path.
package dev.fenlario.turbo.config

import android.content.Context
import android.net.Uri

import org.json.JSONObject

class TurboPathConfiguration(context: Context, location: Location) {
    class Location(val assetFilePath: String)

    /**
     * Only the bundled asset is read here; the library can also load a remote configuration file.
     */
    private val rules = JSONObject(context.assets.open(location.assetFilePath).reader().readText()).getJSONArray("rules")

    fun properties(location: String): Map<String, String> {
        val path = Uri.parse(location).path ?: ""
        val properties = mutableMapOf<String, String>()
        for (i in 0 until rules.length()) {
            val rule = rules.getJSONObject(i)
            val patterns = rule.getJSONArray("patterns")
            if ((0 until patterns.length()).any { Regex(patterns.getString(it)).containsMatchIn(path) }) {
                val ruleProperties = rule.getJSONObject("properties")
                ruleProperties.keys().forEach { properties[it] = ruleProperties.getString(it) }
            }
        }
        return properties
    }
}
