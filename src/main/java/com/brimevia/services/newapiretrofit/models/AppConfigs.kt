package com.brimevia.services.newapiretrofit.models

/**
 * App configurations from the back end, kept under PREF_APP_CONFIGURATIONS.
 */
class AppConfigs
