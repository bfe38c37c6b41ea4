/*
 * Pairs each release cycle with the numeric id sent by setReleaseCycle and a display label.
 */
package com.brimevia.wbclibrary.connector

enum class ReleaseCycle(
    val id: Int,
    val label: String
) {
    Alpha(2, "Alpha"),
    Beta(3, "Beta"),
    Dev(0, "Dev"),
    QA(1, "QA"),
    Release(5, "Release"),
    ReleaseCandidate(4, "Release Candidate");

    companion object {

        @JvmStatic
        fun fromLabel(label: String): ReleaseCycle {
            // An unmatched label, including one differing only in case, falls back to Release (id
            // 5).
            return entries.find { it.label == label } ?: Release
        }

        @JvmStatic
        fun getLabels(): List<String> = entries.map { it.label }
    }
}
