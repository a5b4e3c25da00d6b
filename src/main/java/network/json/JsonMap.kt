/*
 * Wraps a mutable hash map from string keys to Gson JSON elements.
 */
package network.json

import com.google.gson.JsonElement

class JsonMap {
    val values = HashMap<String,JsonElement>()
}
