/*
 * Unit tests pin the email check and the JID local-part extraction with fixed inputs, null
 * included.
 */
package com.app.raindrop.problemsolving.CommonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CTest {

    @Test
    public void emailNeedsLocalPartAndDottedDomain() {
        assertTrue(C.isValidEmailId("ann.lee+q@mail.example.com"));
        assertFalse(C.isValidEmailId("ann@localhost"));
        assertFalse(C.isValidEmailId("ann@@mail.example"));
        assertFalse(C.isValidEmailId("ann lee@mail.example"));
        assertFalse(C.isValidEmailId("@mail.example"));
        assertFalse(C.isValidEmailId("ann..lee@mail.example"));
        assertFalse(C.isValidEmailId(null));
    }

    @Test
    public void jabberIdIsTheLocalPartOfTheJid() {
        assertEquals("9000000001", C.getJabberId("9000000001@problemsolver.example/Smack"));
        assertEquals("9000000001", C.getJabberId("9000000001@problemsolver.example"));
        assertEquals("9000000001", C.getJabberId("9000000001/Smack"));
        assertNull(C.getJabberId(null));
    }
}
