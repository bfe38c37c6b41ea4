package com.brimevia.services.newapiretrofit.models

/**
 * The help section of the configuration, handed to the help screen as it is.
 */
class Help
