// Stand-in for Firebase Realtime Database (a Google cloud service, absent here): one in-memory
// tree per process. A reference is a path; setValue replaces the node there, removeValue drops it,
// and value reads back what was written (a Map for a node with children).
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    internal val root = HashMap<String, Any?>()

    fun getReference(path: String) = DatabaseReference(this, split(path))

    /** The root of the tree. */
    val reference get() = DatabaseReference(this, emptyList())

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance

        internal fun split(path: String) = path.split('/').filter { it.isNotEmpty() }
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: List<String>) {

    fun child(path: String) = DatabaseReference(db, this.path + FirebaseDatabase.split(path))

    val value: Any?
        get() = synchronized(db) {
            var node: Any? = db.root
            for (key in path) node = (node as? Map<*, *>)?.get(key)
            node
        }

    fun setValue(value: Any?) = synchronized(db) {
        if (path.isEmpty()) {
            db.root.clear()
            (value as? Map<*, *>)?.forEach { (k, v) -> db.root[k.toString()] = v?.let { copy(it) } }
            return@synchronized
        }
        var node: MutableMap<String, Any?> = db.root
        for (key in path.dropLast(1)) {
            @Suppress("UNCHECKED_CAST")
            node = (node[key] as? MutableMap<String, Any?>) ?: HashMap<String, Any?>().also { node[key] = it }
        }
        if (value == null) node.remove(path.last()) else node[path.last()] = copy(value)
    }

    fun removeValue() = setValue(null)

    private fun copy(value: Any): Any =
        if (value is Map<*, *>) HashMap<String, Any?>().apply { value.forEach { (k, v) -> put(k.toString(), v?.let { copy(it) }) } }
        else value
}
