package app.instant;

import com.nearme.instant.game.recorder.RecordConfigProvider;

/**
 * The 7-byte ADTS header that makes raw AAC-LC frames from the encoder playable as a stream.
 */
public class AdtsUtils {
    private static final int[] SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    /**
     * The ADTS index of a sample rate; 44100 Hz (index 4) for a rate ADTS does not list.
     */
    public static int getSampleRateIndex(int sampleRate) {
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        return 4;
    }

    /**
     * Writes the header into the first 7 bytes of packet; packetLength counts the header too. The
     * channel count is the recorder's.
     */
    public static void addAdtsHeader(int sampleRateIndex, byte[] packet, int packetLength) {
        int profile = 2; // AAC LC
        int channels = RecordConfigProvider.getConfig().getChannelCount();
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (sampleRateIndex << 2) + (channels >> 2));
        packet[3] = (byte) (((channels & 3) << 6) + (packetLength >> 11));
        packet[4] = (byte) ((packetLength & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
