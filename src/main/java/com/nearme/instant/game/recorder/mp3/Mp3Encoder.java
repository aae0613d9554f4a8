/*
 * Java entry points to a native MP3 encoder. Mp3EncodeThread calls initDefault once, encode for
 * each PCM frame and flush at the end. encode and flush return how many bytes they placed in
 * mp3buf.
 */
package com.nearme.instant.game.recorder.mp3;

public class Mp3Encoder {

    public static void initDefault(int inSamplerate,int channel_count,int outSamplerate,int bitRate){
        // initDefault always requests quality 7.
        init(inSamplerate,channel_count,outSamplerate , bitRate ,7);
    }

    public static native void init(
            int inSamplerate,
            int channel_count,
            int outSamplerate,
            int bitRate,
            int quality
    );

    public static native int encode(
            short[] buffer_l , short[] buffer_r,
            int samples, byte[] mp3buf);


    public static native int flush(byte[] mp3buf);

    public static native void close();
}
