/*
 * Builds the 44-byte canonical PCM WAV header and writes it over the start of an existing file.
 * buildWavHeader derives the header fields from a total file size, a sample rate, a channel count
 * and a bit depth. overwriteHeader rewrites the first bytes in place and leaves the rest of the
 * file untouched, so the header can be written after the PCM data once the final size is known.
 */
package app.instant;

import android.util.Log;

import com.nearme.instant.game.recorder.FileValidator;
import com.nearme.instant.game.recorder.WavByteEncoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavWriter {
    private final static String TAG = "afy";

    /**
     * Does nothing if FileValidator rejects the file. Write errors are only logged and never reach
     * the caller.
     */
    public static void overwriteHeader(File outputFile, byte[] wavHeader) {
        if (!FileValidator.isValid(outputFile)) {
            return;
        }
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(outputFile, "rw");
            accessFile.seek(0);
            accessFile.write(wavHeader);
            accessFile.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (accessFile != null) {
                    accessFile.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * outFilesize is the total file size including the 44-byte header. encodeBitRate is used as
     * bits per sample and is cast to short along with channelCount.
     */
    public static byte[] buildWavHeader(int outFilesize, int sampleRate,
                                        int channelCount, int encodeBitRate) {
        WavHeader h = new WavHeader(outFilesize, sampleRate, (short) channelCount, (short) encodeBitRate);
        return h.toBytes();
    }

    public static class WavHeader {
        final String riffId = "RIFF";
        int chunkSize;  // size of file minus 8
        final String waveId = "WAVE";

        final String fmtId = "fmt ";
        final int fmtSize = 16;
        final short audioFormat = 1;
        short channels;
        int sampleRate;
        int byteRate;
        short blockAlign;
        short bitsPerSample;

        final String dataId = "data";
        int dataSize;
        WavHeader(int pcmDataSize, int sampleRate, short channels, short bitsPerSample) {
            // For a 1,000,044-byte file, chunkSize is 1,000,036 and dataSize below is 1,000,000.
            this.chunkSize = pcmDataSize - 8;
            this.channels = channels;
            this.sampleRate= sampleRate;
            // At 44100 Hz, 16 bits and 2 channels: 44100 * 16 / 8 * 2 = 176400 bytes per second,
            // and blockAlign is 16 * 2 / 8 = 4.
            this.byteRate = sampleRate * bitsPerSample / 8 * channels;
            this.blockAlign = (short) (bitsPerSample * channels / 8);
            this.bitsPerSample = bitsPerSample;

            dataSize = pcmDataSize - 44;
        }

        /**
         * Concatenates the fields in header order: RIFF, size, WAVE, fmt, format block size,
         * format, channels, rate, byte rate, block align, bits, data, data size. That is 4 + 4 + 4
         * + 4 + 4 + 2 + 2 + 4 + 4 + 2 + 2 + 4 + 4 = 44 bytes.
         */
        public byte[] toBytes() {
            return WavByteEncoder.concat(WavByteEncoder.concat(WavByteEncoder.concat(
                    WavByteEncoder.concat(WavByteEncoder.concat(
                            WavByteEncoder.concat(WavByteEncoder.concat(
                                    WavByteEncoder.concat(WavByteEncoder.concat(
                                            WavByteEncoder.concat(WavByteEncoder.concat(
                                                    WavByteEncoder.concat(
                                                            WavByteEncoder.stringToBytes(riffId), WavByteEncoder
                                                                    .intToBytes(chunkSize)),
                                            WavByteEncoder.stringToBytes(waveId)), WavByteEncoder.stringToBytes(fmtId)),
                                    WavByteEncoder.intToBytes(fmtSize)), WavByteEncoder.shortToBytes(audioFormat)),
                                    WavByteEncoder.shortToBytes(channels)), WavByteEncoder.intToBytes(sampleRate)),
                                    WavByteEncoder.intToBytes(byteRate)), WavByteEncoder.shortToBytes(blockAlign)),
                                    WavByteEncoder.shortToBytes(bitsPerSample)), WavByteEncoder.stringToBytes(dataId)),
                                    WavByteEncoder.intToBytes(dataSize));
        }
    }
}
