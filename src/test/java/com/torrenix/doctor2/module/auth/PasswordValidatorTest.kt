/*
 * Pins the messages PasswordValidator.validate returns for each kind of bad input, and the null it
 * returns when the password and its repeat are accepted.
 */
package com.torrenix.doctor2.module.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The password rule that setting and resetting a password (J07) rests on. */
@RunWith(RobolectricTestRunner::class)
class PasswordValidatorTest {
    @Test
    fun refusesWeakOrMismatchedPasswordsAndAcceptsAStrongOne() {
        assertEquals("请输入密码", PasswordValidator.validate("", ""))
        // "Ab1!" has 4 characters, below the lower bound of 8.
        assertEquals("请输入8-20位密码", PasswordValidator.validate("Ab1!", "Ab1!"))
        // This password has 21 characters, one more than the upper bound of 20.
        assertEquals("请输入8-20位密码", PasswordValidator.validate("Abcd1234Abcd1234Abcd1", "Abcd1234Abcd1234Abcd1"))
        // Only lowercase letters and digits, two kinds where three are needed.
        assertEquals("密码必须包含数字、大小写字母或符号至少3种", PasswordValidator.validate("abcd1234", "abcd1234"))
        // The space does not let it pass, even though it has uppercase, lowercase and digits.
        assertEquals("密码必须包含数字、大小写字母或符号至少3种", PasswordValidator.validate("Abcd 1234", "Abcd 1234"))
        assertEquals("两次输入的密码不一致", PasswordValidator.validate("Abcd1234", "Abcd1235"))
        assertNull(PasswordValidator.validate("Abcd1234", "Abcd1234"))
        // Lowercase, digits and "!" make three kinds, so no uppercase letter is needed.
        assertNull(PasswordValidator.validate("abcd123!", "abcd123!"))
    }
}
