/*
 * Base node whose subclasses return their children as a mutable, nullable list.
 */
package app.tree

abstract class TreeNode {
    abstract fun getChildren(): MutableList<TreeNode>?
}
