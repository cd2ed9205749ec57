/*
 * Copies a raw PCM file into a new WAV file. It writes a 44-byte little-endian RIFF header sized
 * from the input length, then streams the samples after it unchanged. IOExceptions are only
 * printed, and the method returns normally either way.
 */
package com.kx.transtext.baidu.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wraps the synthesizer's 16 kHz mono 16-bit PCM in a WAV header.
 */
public class PcmToWavUtil {
    private final int sampleRate = 16000;
    private final int channels = 1;

    public void pcmToWav(String inFilename, String outFilename) {
        try (FileInputStream in = new FileInputStream(inFilename); OutputStream out = new FileOutputStream(outFilename)) {
            long dataLength = in.getChannel().size();
            // Bytes per second: 16000 samples × 1 channel × 2 bytes gives 32000.
            int byteRate = sampleRate * channels * 2;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size is the data length plus the 36 header bytes that follow that field, so
            // 32000 bytes of PCM give 32036. Then come fmt chunk size 16, format 1 (PCM), channel
            // count, sample rate, byte rate, block align 2, 16 bits per sample, and the data
            // length.
            header.put("RIFF".getBytes()).putInt((int) (dataLength + 36)).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                    .putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16)
                    .put("data".getBytes()).putInt((int) dataLength);
            out.write(header.array());
            in.transferTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
