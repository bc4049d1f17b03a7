/*
 * Checks RegularValidateUtil.isNumberIncludeDecimal on price text: two decimals pass, while a
 * leading zero before a digit and three decimals fail.
 */
package com.rennotia.jszt.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RegularValidateUtilTest {
    @Test
    fun priceTakesAtMostTwoDecimals() {
        assertTrue(RegularValidateUtil.isNumberIncludeDecimal("3.25"))
        assertFalse(RegularValidateUtil.isNumberIncludeDecimal("01"))
        assertFalse(RegularValidateUtil.isNumberIncludeDecimal("1.234"))
    }
}
