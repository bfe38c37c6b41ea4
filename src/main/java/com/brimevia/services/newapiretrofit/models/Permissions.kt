package com.brimevia.services.newapiretrofit.models

/**
 * App permissions from the back end, kept under the "permissions" preference.
 */
class Permissions
