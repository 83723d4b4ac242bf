/*
 * Checks lower-case hex conversion in both directions and signed little-endian 2-byte decoding.
 */
package com.valdelix.baselibrary.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ObjectUtilsTest {

    @Test
    public void hexBothWaysAndLittleEndianShorts() {
        byte[] bytes = {(byte) 0xFF, (byte) 0xFE, 0x0B, 0x00, (byte) 0x80, 0x7F};
        assertEquals("fffe0b00807f", ObjectUtils.bytesToHexString(bytes));
        assertArrayEquals(bytes, ObjectUtils.hexStringToByte("fffe0b00807f"));
        assertEquals(0x0201, ObjectUtils.byte2ToShort2(new byte[]{0x01, 0x02}));
        // 0xFE0C read as signed is 65036 - 65536 = -500; a lone low byte 0xFF gives 255, so the
        // low byte is not sign-extended.
        assertEquals(-500, ObjectUtils.byte2ToShort2(new byte[]{0x0C, (byte) 0xFE}));
        assertEquals(255, ObjectUtils.byte2ToShort2(new byte[]{(byte) 0xFF, 0x00}));
    }
}
