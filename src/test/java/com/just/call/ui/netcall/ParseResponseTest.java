/*
 * Calls NetCallManager.parseResponse directly on XML strings, with no server. Whitespace between
 * elements is accepted. A non-numeric result keeps 0 and an empty desc stays null while later
 * elements are still read. Input that is not XML gives null rather than an exception.
 */
package com.just.call.ui.netcall;

import com.just.call.mvp.model.Ncresp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ParseResponseTest {

    @Test
    public void aFullReplyIsRead() {
        Ncresp response = NetCallManager.parseResponse("<resp>\n <result>0</result> <desc>呼叫成功</desc>"
                + "<recid>7</recid><time>1700000000</time><shownum>01058888888</shownum></resp>");
        assertEquals(0, response.getResult());
        assertEquals("呼叫成功", response.getDesc());
        assertEquals(7, response.getRecid());
        assertEquals(1700000000, response.getTime());
        assertEquals("01058888888", response.getShownum());
    }

    @Test
    public void anEmptyOrNonNumericElementKeepsItsDefaultAndTheRestIsRead() {
        Ncresp response = NetCallManager.parseResponse("<resp><result>x</result><desc/><recid>3</recid></resp>");
        assertEquals(0, response.getResult());
        assertNull(response.getDesc());
        assertEquals(3, response.getRecid());
    }

    @Test
    public void aReplyThatIsNotXmlGivesNull() {
        assertNull(NetCallManager.parseResponse("ok!"));
    }
}
