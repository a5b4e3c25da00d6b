package layout

/** A node's action; ComponentNode takes one but keeps none, so no member is read. */
class ComponentAction

/** An event handed to a component; only passed as null so far. */
class ComponentEvent

/** A page's request api; PageInfo takes one but keeps none. */
class BaseDialog
