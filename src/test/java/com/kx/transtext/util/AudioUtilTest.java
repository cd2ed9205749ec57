/*
 * Plain JUnit checks on AudioUtil. uniteAMRFile repeats a file's content, keeping one AMR header
 * for AMR files, copying other formats whole, and giving an empty string for a missing file.
 * getMusicInfo gives null for a missing, empty or null path, and for a tiny undecodable file it
 * still reports the duration passed to it.
 */
package com.kx.transtext.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The rules the background of a mix rests on. */
public class AudioUtilTest {
    static File write(String name, byte[] bytes) throws Exception {
        File file = new File("target/audio-rules/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void joinsAmrWithOneHeaderAndOtherFormatsAsTheyAre() throws Exception {
        File amr = write("a.amr", "#!AMR\nxy".getBytes());
        // "#!AMR\n" is the 6-byte header; with 3 copies, the body "xy" is repeated three times
        // after a single header.
        assertArrayEquals("#!AMR\nxyxyxy".getBytes(), Files.readAllBytes(new File(AudioUtil.uniteAMRFile(amr.getPath(), 3)).toPath()));
        File mp3 = write("b.mp3", "ID3z".getBytes());
        assertArrayEquals("ID3zID3z".getBytes(), Files.readAllBytes(new File(AudioUtil.uniteAMRFile(mp3.getPath(), 2)).toPath()));
        assertEquals("", AudioUtil.uniteAMRFile("target/audio-rules/none.mp3", 2));
    }

    @Test
    public void unreadableBackgroundGivesNoMusicInfo() throws Exception {
        assertNull(AudioUtil.getMusicInfo("target/audio-rules/none.mp3", 1000));
        assertNull(AudioUtil.getMusicInfo(write("empty.mp3", new byte[0]).getPath(), 1000));
        assertNull(AudioUtil.getMusicInfo(null, 1000));
        // With three zero bytes, the reported duration is the 1000 passed in, not one read from
        // the file.
        assertEquals(1000, AudioUtil.getMusicInfo(write("c.mp3", new byte[3]).getPath(), 1000).durationMs);
    }
}
