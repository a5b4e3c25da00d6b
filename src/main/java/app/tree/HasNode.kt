/*
 * Lets an object expose an optional TreeNode, which may be null.
 */
package app.tree

interface HasNode {
    val node: TreeNode?
}
