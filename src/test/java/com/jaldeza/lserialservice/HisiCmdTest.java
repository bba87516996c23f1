package com.jaldeza.lserialservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemProperties;
import android.view.KeyEvent;

import com.hisilicon.android.tvapi.impl.SourceManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The factory tool's frames over the serial line, through SerialService and HisiCmd. */
@RunWith(BoardRunner.class)
public class HisiCmdTest {
    static final String ACK = "AB 05 0A DF 4E";

    Application app;
    Board board;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SourceManagerImpl.getInstance().selectSource(0, 0);
        board = new Board();
    }

    @After
    public void tearDown() throws Exception {
        board.close();
    }

    private void pMode() throws Exception {
        assertEquals(ACK, board.send(0xAA, 0x06, 0x10, 0x01));
    }

    /** The ack followed by the reply frame, as SendSuccessMessage sends it. */
    private String ackAnd(int... reply) {
        return ACK + " " + board.hex(reply);
    }

    static boolean told(String tag, String call) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(call));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            actions.add(i.getAction() + (i.hasExtra("status") ? " " + i.getBooleanExtra("status", false) : "")
                    + (i.hasExtra("aging") ? " aging " + i.getBooleanExtra("aging", false) : ""));
        }
        return actions;
    }

    @Test
    public void framesAreCheckedAndRefusedBeforeAnyCommandRuns() throws Exception {
        String crcError = board.hex(0xAB, 0x05, 0x0F);
        String cmdError = board.hex(0xAB, 0x05, 0x0E);
        // Outside P mode every command but 0x10 is refused without a reply.
        assertEquals("", board.send(0xAA, 0x06, 0x11, 0x01));
        assertTrue(broadcasts().isEmpty());
        // A bad CRC, a short frame, and a length past what arrived.
        assertEquals(crcError, board.sendRaw(new byte[] {(byte) 0xAA, 0x06, 0x10, 0x01, 0x00, 0x00}));
        assertEquals(crcError, board.sendRaw(new byte[] {(byte) 0xAA, 0x06, 0x10}));
        assertEquals(crcError, board.sendRaw(board.frame(0xAA, 0x09, 0x10, 0x01)));
        // The long form carries a 16-bit length.
        assertEquals(ACK, board.send(0xAA, 0xFE, 0x00, 0x08, 0x10, 0x01));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x11, 0x01));
        // An unsupported command, a bad argument, and an unknown command.
        assertEquals(cmdError, board.send(0xAA, 0x06, 0x1B, 0x00));
        assertEquals(cmdError, board.send(0xAA, 0x06, 0x10, 0x05));
        assertEquals(cmdError + " " + ACK, board.send(0xAA, 0x06, 0x01, 0x00));
    }

    @Test
    public void pModeMenusAndAgingAreBroadcast() throws Exception {
        pMode();
        for (int menu = 0; menu < 4; menu++) {
            assertEquals(ACK, board.send(0xAA, 0x06, 0x11, menu));
        }
        assertEquals(ACK, board.send(0xAA, 0x06, 0x13, 0x01));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x13, 0x00));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x10, 0x00));
        assertEquals(List.of("com.android.jaldeza.serial true", "com.android.jaldeza.exitPmenu",
                "com.android.jaldeza.shwoPmenu", "com.android.jaldeza.showDmenu", "com.android.jaldeza.exitDmenu",
                "com.android.jaldeza.AgingBySerial aging true", "com.android.jaldeza.AgingBySerial aging false",
                "com.android.jaldeza.serial false"), broadcasts());
        // P mode is off again.
        assertEquals("", board.send(0xAA, 0x06, 0x11, 0x01));
    }

    /** A key pressed on the device of that name, as the key test dialog gets it. */
    private void press(Dialog dialog, String deviceName, int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(ShadowInputDevice.makeInputDeviceNamed(deviceName));
        dialog.dispatchKeyEvent(event);
    }

    @Test
    public void keyTestReportsKeypadAndRemoteKeys() throws Exception {
        pMode();
        assertEquals(ACK, board.send(0xAA, 0x06, 0x14, 0x01));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(dialog, "Hi Keypad", KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(board.hex(0xAB, 0x06, 0x77, 0x04), board.read(1500));
        assertEquals(ackAnd(0xAB, 0x06, 0x77, 0x04), board.send(0xAA, 0x06, 0x76, 0x00));

        press(dialog, "Hi keyboard", KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(board.hex(0xAB, 0x06, 0x77, 0x32), board.read(1500));
        assertEquals(ackAnd(0xAB, 0x06, 0x77, 0x32), board.send(0xAA, 0x06, 0x76, 0x30));

        // A divider-resistance keypad answers any key with every keypad key.
        ReflectionHelpers.setStaticField(HisiCmd.class, "KEYPAD_TYPE", 1);
        try {
            press(dialog, "Hi Keypad", KeyEvent.KEYCODE_MENU);
            StringBuilder all = new StringBuilder();
            for (int key : new int[] {0x00, 0x01, 0x03, 0x02, 0x05, 0x04, 0x06}) {
                all.append(all.length() > 0 ? " " : "").append(board.hex(0xAB, 0x06, 0x77, key));
            }
            assertEquals(all.toString(), board.read(1500));
        } finally {
            ReflectionHelpers.setStaticField(HisiCmd.class, "KEYPAD_TYPE", 2);
        }
        assertEquals(ACK, board.send(0xAA, 0x06, 0x14, 0x00));
        assertFalse(dialog.isShowing());
    }
}
