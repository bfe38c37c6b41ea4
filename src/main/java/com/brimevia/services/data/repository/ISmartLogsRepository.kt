package com.brimevia.services.data.repository

interface ISmartLogsRepository {
    /**
     * A new upload policy for the status report, as the JSON of a StatusReport command. Throws
     * when the back end cannot give one.
     */
    suspend fun refreshPostPolicy(): String
}
