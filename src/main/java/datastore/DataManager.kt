package datastore

import com.torrenix.basics.roomDB.PatientDataBase

/**
 * The app's locally kept data. clear() empties the local patient database (refilled from the
 * server on the next sync); Room refuses it on the main thread, so callers run it on a worker.
 */
class DataManager private constructor() {

    fun clear() {
        PatientDataBase.getInstance().clearAllTables()
    }

    companion object {
        private val instance = DataManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
