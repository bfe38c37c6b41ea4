package com.brimevia.services.newapiretrofit.models

/**
 * The device uuid sent to the back end.
 */
class Uuid
