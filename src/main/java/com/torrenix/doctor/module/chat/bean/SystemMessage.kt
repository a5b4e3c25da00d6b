/*
 * Holds system message text, default empty, and a type, default prompt.
 */
package com.torrenix.doctor.module.chat.bean

data class SystemMessage(var content: String? = "",
                         var type: String? = "prompt"
)
