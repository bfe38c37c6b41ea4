package com.android.devicecontrol.addons.domain.status.model.apps

/**
 * Declares no members; nothing refers to it.
 */
class `App$$ExternalSyntheticBackport0` {
	
	}
