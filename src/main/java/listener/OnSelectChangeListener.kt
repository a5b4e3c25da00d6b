package listener

/** Told when the selection in a patient picker list changed. */
interface OnSelectChangeListener {
    fun onSelectChanged()

    fun onSelectChange() = onSelectChanged()
}
