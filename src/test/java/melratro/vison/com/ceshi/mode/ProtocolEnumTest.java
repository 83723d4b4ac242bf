/*
 * Checks that value undoes toInt for every ProtocolEnum constant.
 */
package melratro.vison.com.ceshi.mode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProtocolEnumTest {

    @Test
    public void eachProtocolComesBackFromItsNumber() {
        for (ProtocolEnum protocol : ProtocolEnum.values()) {
            assertEquals(protocol, ProtocolEnum.value(protocol.toInt()));
        }
    }
}
