package app.collect

/**通用顶级集合*/
abstract class ObjectCollection : MutableCollection<Any>
