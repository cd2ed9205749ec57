package com.kx.transtext.util;

import com.kx.transtext.music.MusicInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Reads and joins audio files for the background of a mix.
 */
public class AudioUtil {
    /** The file fitted to durationMs, or null when it can't be read. */
    public static MusicInfo getMusicInfo(String path, int durationMs) {
        if (path == null) return null;
        File file = new File(path);
        if (!file.isFile() || !file.canRead() || file.length() == 0) return null;
        return new MusicInfo(path, durationMs);
    }

    /** Offset of a WAV file's data chunk, or -1 when the bytes are no WAV. */
    private static int wavData(byte[] b) {
        if (b.length < 12 || !new String(b, 0, 4).equals("RIFF")) return -1;
        ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 12; i + 8 <= b.length; i += 8 + buf.getInt(i + 4)) {
            if (new String(b, i, 4).equals("data")) return i + 8;
        }
        return -1;
    }

    /**
     * Joins copies of the file end to end into a new file beside it: an AMR or WAV header is
     * kept once, other formats (mp3) are joined as they are. Answers its path, "" on failure.
     */
    public static String uniteAMRFile(String path, int copies) {
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            int header = new String(bytes, 0, Math.min(6, bytes.length)).equals("#!AMR\n") ? 6 : 0;
            int data = wavData(bytes);
            if (data > 0) header = data;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(bytes, 0, header);
            for (int i = 0; i < copies; i++) out.write(bytes, header, bytes.length - header);
            byte[] joined = out.toByteArray();
            if (data > 0) {
                ByteBuffer buf = ByteBuffer.wrap(joined).order(ByteOrder.LITTLE_ENDIAN);
                buf.putInt(4, joined.length - 8);
                buf.putInt(data - 4, joined.length - data);
            }
            File target = new File(new File(path).getParent(), "unite_" + copies + "_" + new File(path).getName());
            try (FileOutputStream fos = new FileOutputStream(target)) {
                fos.write(joined);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
