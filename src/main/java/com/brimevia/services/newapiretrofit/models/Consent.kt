package com.brimevia.services.newapiretrofit.models

/**
 * The user's consent sent to the back end.
 */
class Consent
