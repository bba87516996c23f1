/*
 * Tests DtvPreChannel's preset loading, clearing, deleting and import against files at the board's
 * fixed paths, checking each result through the text exportDB writes. Presets go under
 * /atv/dtv/etc, and the network type is set on the DTV plugin's network manager before loading.
 * tearDown removes the files and only the directories that a test created.
 */
package com.jaldeza.lserialservice;

import static org.junit.Assert.assertEquals;

import android.os.SystemProperties;

import com.hisilicon.dtv.DTV;
import com.hisilicon.dtv.network.EnNetworkType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The presets in /atv/dtv/etc and the database on /mnt/sda1, the board's fixed paths, removed afterwards. */
@RunWith(RobolectricTestRunner.class)
public class DtvPreChannelTest {
    /**
     * DtvPreChannel's methods answer -1 on success; the failures checked here answer 0.
     */
    static final int OK = -1;

    final File etc = new File("/atv/dtv/etc");
    final File usb = new File("/mnt/sda1");
    /**
     * These are worked out when JUnit builds the instance, once per test and before anything is
     * written. That way tearDown removes /atv and /mnt/sda1 only if they were absent beforehand.
     */
    final boolean madeAtv = !new File("/atv").exists();
    final boolean madeUsb = !usb.exists();

    @After
    public void tearDown() {
        for (String name : new String[] {"FAT_PreDATABASE_T.ini", "FAT_PreDATABASE_DTMB.ini", "FAT_PreDATABASE_DTMB_KONKA.ini"}) {
            new File(etc, name).delete();
        }
        if (madeAtv) {
            // File.delete removes a directory only when it is empty, so etc, /atv/dtv and /atv go
            // only once their files are gone.
            etc.delete();
            etc.getParentFile().delete();
            etc.getParentFile().getParentFile().delete();
        }
        // The exported database is deleted whatever the test did, before /mnt/sda1 itself.
        new File(DtvPreChannel.DTV_DATABASE).delete();
        if (madeUsb) {
            usb.delete();
        }
    }

    private void preset(String name, String text) throws Exception {
        etc.mkdirs();
        Files.write(new File(etc, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The channel list as exportDB writes it. */
    private String exported() throws Exception {
        usb.mkdirs();
        // The USB folder must exist for exportDB to write into it, and the export must succeed
        // before the file is read.
        assertEquals(OK, DtvPreChannel.exportDB());
        return new String(Files.readAllBytes(new File(DtvPreChannel.DTV_DATABASE).toPath()), StandardCharsets.UTF_8);
    }

    private void network(EnNetworkType type) {
        DTV.getInstance(DtvPreChannel.DTV_PLUGIN_NAME).getNetworkManager().setCurrentNetworkType(type);
    }

    @Test
    public void presetsFollowTheNetworkType() throws Exception {
        // The section header and the ';' line are not carried into the export, which holds only
        // the network type's name and the channel lines.
        preset("FAT_PreDATABASE_T.ini", "[channels]\n; factory\nT1=474000\nT2=482000\n");
        preset("FAT_PreDATABASE_DTMB.ini", "D1=522000\n");
        network(EnNetworkType.TERRESTRIAL);
        assertEquals(OK, DtvPreChannel.preFATChannel());
        assertEquals("TERRESTRIAL\nT1=474000\nT2=482000\n", exported());
        // Switching to DTMB loads the DTMB preset, and the export then replaces the terrestrial
        // list.
        network(EnNetworkType.DTMB);
        assertEquals(OK, DtvPreChannel.preFATChannel());
        assertEquals("DTMB\nD1=522000\n", exported());
        // A missing preset is a failure and leaves the list.
        assertEquals(0, DtvPreChannel.clearPreChannel());
        assertEquals("DTMB\nD1=522000\n", exported());
    }

    @Test
    public void userPresetOnlyForItsCustomers() throws Exception {
        preset("FAT_PreDATABASE_DTMB_KONKA.ini", "K1=530000\n");
        // preUserChannel fails for any customer code other than the one named in the preset's file
        // name.
        SystemProperties.set("ro.product.customer.code", "OTHER");
        assertEquals(0, DtvPreChannel.preUserChannel());
        SystemProperties.set("ro.product.customer.code", "KONKA");
        assertEquals(OK, DtvPreChannel.preUserChannel());
        assertEquals("DTMB\nK1=530000\n", exported());
    }

    @Test
    public void exportDeleteAllAndImportGiveTheListBack() throws Exception {
        preset("FAT_PreDATABASE_T.ini", "T1=474000\n");
        network(EnNetworkType.TERRESTRIAL);
        assertEquals(OK, DtvPreChannel.preFATChannel());
        String list = exported();
        // deleteAll leaves only the network type line.
        assertEquals(OK, DtvPreChannel.deleteAll());
        assertEquals("TERRESTRIAL\n", exported());
        // exported() just rewrote the database with the emptied list, so the saved text is written
        // back before importing.
        Files.write(new File(DtvPreChannel.DTV_DATABASE).toPath(), list.getBytes(StandardCharsets.UTF_8));
        assertEquals(OK, DtvPreChannel.importDB());
        assertEquals(list, exported());
        new File(DtvPreChannel.DTV_DATABASE).delete();
        // With the database file gone, importDB answers 0.
        assertEquals(0, DtvPreChannel.importDB());
    }
}
