/*
 * Runs under BoardRunner, where a Board opened in try-with-resources starts SerialService. The
 * first test checks the properties and Ethernet state left by start, the reply to one frame sent
 * on the serial line, and the power-event property after destroy. The second checks the keypad
 * type parsed for the application.
 */
package com.jaldeza.lserialservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(BoardRunner.class)
public class SerialServiceTest {

    @Test
    public void startRunsFactorySetUpOnTheSerialLineAndDestroyClosesIt() throws Exception {
        try (Board board = new Board()) {
            assertTrue(SystemProperties.getBoolean("persist.sys.power.event", false));
            assertTrue(SystemProperties.getBoolean("sys.key.lock.mode", false));
            assertTrue(SystemProperties.getBoolean("sys.jaldeza.fatt.mode", false));
            assertEquals(1, board.ethernet.getEthernetState());
            // P mode on: the port answers with the ack.
            assertEquals("AB 05 0A DF 4E", board.send(0xAA, 0x06, 0x10, 0x01));

            board.service.destroy();
            // With a default of true, only an explicit false written by destroy passes.
            assertFalse(SystemProperties.getBoolean("persist.sys.power.event", true));
        }
    }

    @Test
    public void keypadTypeIsReadFromTheShippedFile() {
        KeyPadXmlParse.keyPadParse(RuntimeEnvironment.getApplication());
        assertEquals(2, KeyPadXmlParse.getKeyPadType());
    }
}
