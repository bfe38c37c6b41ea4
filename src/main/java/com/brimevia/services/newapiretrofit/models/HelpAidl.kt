package com.brimevia.services.newapiretrofit.models

/**
 * Help information the back end gives to bound services.
 */
class HelpAidl
