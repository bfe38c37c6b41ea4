package com.android.devicecontrol.addons.domain.status.model.apps

/**
 * Declares no members; App's shown code never refers to it.
 */
class `App$$ExternalSyntheticBackport0` {
	
	}
