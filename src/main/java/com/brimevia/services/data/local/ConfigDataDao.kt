package com.brimevia.services.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.brimevia.services.newapiretrofit.models.ReleaseData
import com.brimevia.services.utils.extensions.toJson
import org.koin.java.KoinJavaComponent

/**
 * Configuration choices the back end accepted, such as the release cycle.
 */
@Dao
abstract class ConfigDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(data: LocalData)

    fun setReleaseData(releaseData: ReleaseData) = insert(LocalData(RELEASE_DATA_ID, releaseData.toJson()))

    companion object {
        private const val RELEASE_DATA_ID = "release_data"

        /**
         * The DAO of the Koin-held ServicesDatabase, so Koin must be started.
         */
        @JvmStatic
        fun getInstance(): ConfigDataDao = KoinJavaComponent.get(ConfigDataDao::class.java)
    }
}
