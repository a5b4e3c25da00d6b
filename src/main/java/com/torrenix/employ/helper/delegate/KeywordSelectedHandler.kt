/*
 * Passes each selected keyword on to the chat view model's quick-expression query.
 */
package com.torrenix.employ.helper.delegate

class KeywordSelectedHandler(
    private val delegate: V2ChatFragmentDelegate
) : (String) -> Unit {

    override fun invoke(key: String) {
        delegate.chatViewModel.queryQuickExpressions(key)
    }
}
