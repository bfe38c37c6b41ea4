package com.brimevia.services.data.model.notification

import com.google.gson.annotations.SerializedName
import com.brimevia.services.utils.GsonInstance

/**
 * The rules a device must meet before a notification shows. A null rule is not checked.
 */
data class Conditions(
    @SerializedName("androidVersion")
    val androidVersion: String? = null,
    @SerializedName("location")
    val location: Location? = null,
    @SerializedName("network")
    val network: Network? = null,
    @SerializedName("power")
    val power: Power? = null
) {

    /**
     * Compares a value the device reports with [value], e.g. {"operator": ">=", "value": 3600}.
     */
    data class Condition(
        @SerializedName("operator")
        val operator: Operator? = null,
        @SerializedName("value")
        val value: Long? = null
    ) {
        /**
         * True when [actual] meets the rule, e.g. 4000 meets ">= 3600". A rule missing its
         * operator or value lets every value through, like any other absent condition.
         */
        fun evaluate(actual: Long): Boolean {
            val expected = value ?: return true
            return when (operator ?: return true) {
                Operator.Equal -> actual == expected
                Operator.NotEqual -> actual != expected
                Operator.Greater -> actual > expected
                Operator.GreaterOrEqual -> actual >= expected
                Operator.Less -> actual < expected
                Operator.LessOrEqual -> actual <= expected
            }
        }

        override fun toString(): String = "${operator?.symbol} $value"
    }

    enum class Operator(val symbol: String) {
        @SerializedName("==")
        Equal("=="),

        @SerializedName("!=")
        NotEqual("!="),

        @SerializedName(">")
        Greater(">"),

        @SerializedName(">=")
        GreaterOrEqual(">="),

        @SerializedName("<")
        Less("<"),

        @SerializedName("<=")
        LessOrEqual("<=")
    }

    companion object {
        /**
         * Reads conditions stored as JSON text; null text gives null.
         */
        @JvmStatic
        fun from(json: String?): Conditions? =
            json?.let { GsonInstance.getInstance().gson.fromJson(it, Conditions::class.java) }
    }
}
