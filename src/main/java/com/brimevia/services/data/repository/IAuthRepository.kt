package com.brimevia.services.data.repository

import com.brimevia.services.data.model.auth.Handshake
import com.brimevia.services.data.model.auth.JwtAccessToken

interface IAuthRepository {
    /**
     * The current session, or null while none has been opened.
     */
    fun getHandshake(): Handshake?

    /**
     * The claims of the current session's token, or null without a session.
     */
    fun getJwtAccessToken(): JwtAccessToken?
}
