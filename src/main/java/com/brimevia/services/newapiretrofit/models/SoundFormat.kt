package com.brimevia.services.newapiretrofit.models

/**
 * SoundFormat enum for audio codecs.
 */
enum class SoundFormat(val encoding: Int, val value: String) {
    Invalid(0, "Invalid"),
    Default(1, "Default"),
    Pcm16Bit(2, "PCM 16 bit"),
    Pcm8Bit(3, "PCM 8 bit"),
    PcmFloat(4, "PCM Float"),
    Ac3(5, "AC3"),
    EAc3(6, "E-AC3"),
    Dts(7, "DTS"),
    DtsHd(8, "DTS-HD"),
    Mp3(9, "MP3"),
    AacLc(10, "AAC LC"),
    AacHeV1(11, "AAC HE v1"),
    AacHeV2(12, "AAC HE v2"),
    Iec61937(13, "IEC 61937"),
    DolbyTrueHd(14, "Dolby TrueHD"),
    AacEld(15, "AAC ELD"),
    AacXhe(16, "AAC XHE"),
    Ac4(17, "AC4"),
    EAc3Joc(18, "E-AC3 JOC"),
    DolbyMat(19, "Dolby MAT"),
    Opus(20, "Opus"),
    Pcm24BitPacked(21, "PCM 24 bit packed"),
    Pcm32Bit(22, "PCM 32 bit"),
    MpeghBlL3(23, "MPEG-H BL L3"),
    MpeghBlL4(24, "MPEG-H BL L4"),
    MpeghLcL3(25, "MPEG-H LC L3"),
    MpeghLcL4(26, "MPEG-H LC L4"),
    DtsUhd(27, "DTS UHD"),
    Drac(28, "DRAC");

    companion object {
        /**
         * Get SoundFormat by encoding value.
         *
         * @param encoding Audio encoding value
         * @return SoundFormat or Default if not found
         */
        @JvmStatic
        fun fromEncoding(encoding: Int): SoundFormat {
            // Unknown encodings map to Default, not Invalid, so 99 gives Default. values() builds
            // a new array on each call.
            return values().firstOrNull { it.encoding == encoding } ?: Default
        }

        /**
         * Get format names from audio encodings array joined by " | ".
         *
         * @param encodings Array of audio encodings
         * @return String of format names separated by " | "
         */
        @JvmStatic
        fun fromEncodings(encodings: IntArray): String {
            // An empty array yields "Default" rather than an empty string.
            if (encodings.isEmpty()) {
                return Default.value
            }
            // For example, [2, 5] gives "PCM 16 bit | AC3", and an unknown code appears as
            // "Default".
            return encodings.joinToString(" | ") { fromEncoding(it).value }
        }
    }
}
