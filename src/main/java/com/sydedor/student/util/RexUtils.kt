package com.sydedor.student.util

/**
 * Checks of what the user typed.
 */
object RexUtils {

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    fun checkMobile(mobile: String): Boolean {
        return mobile.matches(Regex("1[3-9]\\d{9}"))
    }
}
