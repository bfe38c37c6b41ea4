/*
 * Provides nullable Koin lookups for any KoinComponent. getOrNull resolves a dependency at once,
 * while injectOrNull defers the same resolution into a Lazy that runs on first access. Both use
 * the component's own scope when it is a KoinScopeComponent, otherwise the root scope, and yield
 * null instead of throwing when nothing can be resolved.
 */
package com.android.devicecontrol.addons.utils.extensions

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.mp.KoinPlatformTools

//region KoinComponent
@OptIn(KoinInternalApi::class)
inline fun <reified T : Any> KoinComponent.getOrNull(
    qualifier: Qualifier? = null, noinline parameters: (() -> ParametersHolder)? = null
): T? {
    /** Use the component's own scope, otherwise the root scope */
    val scope = if (this is KoinScopeComponent) scope else getKoin().scopeRegistry.rootScope
    return scope.getOrNull(qualifier = qualifier, parameters = parameters)
}

@OptIn(KoinInternalApi::class)
inline fun <reified T : Any> KoinComponent.injectOrNull(
    qualifier: Qualifier? = null, mode: LazyThreadSafetyMode = KoinPlatformTools.defaultLazyMode(),
    noinline parameters: (() -> ParametersHolder)? = null
): Lazy<T?> = lazy(mode) {
    /** Use the component's own scope, otherwise the root scope */
    val scope = if (this is KoinScopeComponent) scope else getKoin().scopeRegistry.rootScope
    // The scope is picked and resolved only on first access, not when the Lazy is created.
    return@lazy scope.getOrNull(qualifier = qualifier, parameters = parameters)
}
//endregion
