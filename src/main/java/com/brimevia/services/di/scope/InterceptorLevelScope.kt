package com.brimevia.services.di.scope

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.QualifierValue

/**
 * Names the Boolean that turns the logging of back-end calls on (true) or off.
 */
object InterceptorLevelScope : Qualifier {
    override val value: QualifierValue = "InterceptorLevelScope"
}
