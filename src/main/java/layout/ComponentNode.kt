/*
 * Describes a tree node of a component layout: a type, optional children, one optional nested item
 * node, and style and data fields that are given to a custom Gson adapter.
 */
package layout

import com.torrenix.doctor2.module.work.ui.conversation.model.Json2StringSerialize
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

open class ComponentNode @JvmOverloads constructor(
    @SerializedName("type")
    val componentType: String,
    var children: List<ComponentNode>? = ArrayList(),
    @JsonAdapter(Json2StringSerialize::class)
    var style: String? = null,
    val dataKey: String? = "",
    private val title: String? = "",
    private val id: String? = "",
    private val name: String? = "",
    private val version: String?= "1.0",
    action: ComponentAction? = null,
    val item: ComponentNode? = null,
    @JsonAdapter(Json2StringSerialize::class)
    var componentData: String? = null,
) {
    // The action passed to the constructor is not kept; this always gives null.
    val action: ComponentAction?
        get() = null
}
