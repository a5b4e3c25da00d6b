/*
 * Holds a Gson instance built once per holder, with DataModelAdapter registered for JsonMap.
 */
package app.gson

import com.torrenix.component.commonComponent.page.data.DataModelAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import network.json.JsonMap

/**
 * Description 持有Gson的实例
 *
 */
class GsonHolder {
    private val valueMap: HashMap<String, Any> = HashMap()
    /**
     * The registration applies only to the exact JsonMap type.
     */
    private val mGson: Gson = GsonBuilder().apply {
        registerTypeAdapter(
            JsonMap::class.java,
            DataModelAdapter()
        )
    }.create()
}
