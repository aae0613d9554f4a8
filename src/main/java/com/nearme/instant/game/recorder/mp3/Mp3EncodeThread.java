/*
 * Encodes PCM frames to an MP3 file on a dedicated thread. Producers hand frames to enqueue, which
 * blocks once 20 frames are waiting, and run drains the queue through the native Mp3Encoder,
 * writing each encoded chunk to the file. finish sets a stop flag. run leaves its loop only when
 * the flag is set and the queue is empty, then flushes the encoder, closes the file and calls the
 * finish callback. A failure in the loop or in the final flush reaches the error listener once.
 */
package com.nearme.instant.game.recorder.mp3;

import android.util.Log;

import com.nearme.instant.game.recorder.RecordCallbacks;
import com.nearme.instant.game.recorder.RecordConfig;
import com.nearme.instant.game.recorder.RecordConfigProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public class Mp3EncodeThread extends Thread {
	private static final String TAG = "a";
	
	private File outputFile;
	private FileOutputStream outputStream;

	private ArrayBlockingQueue<PcmFrame> frameQueue;
	private byte[] mp3Buffer;
	
	private volatile boolean stopRequested = false;
	private RecordCallbacks.RecordFinishCallback recordCallback;
	private RecordCallbacks.ErrorListener errorCallback;

	public Mp3EncodeThread(File outputFile , int bufferSize,RecordCallbacks.ErrorListener errorCallback) {
		this.outputFile = outputFile;
		this.errorCallback = errorCallback;
		mp3Buffer = new byte[bufferSize * 2 + 7200];
		frameQueue = new ArrayBlockingQueue<>(10*2);
		RecordConfig recordConfig = RecordConfigProvider.getConfig();
		// Input and output rates are both the configured sample rate, so no resampling is
		// requested. The bit rate is passed in kbps, so 128000 becomes 128.
		Mp3Encoder.initDefault(recordConfig.getSampleRate() , recordConfig.getChannelCount(),
				recordConfig.getSampleRate(),recordConfig.getEncodeBitRate()/1000);
	}


	@Override
	public void run() {
		// Set when the loop fails, so a later failure in finishEncoding does not report the error
		// a second time.
		boolean error = false;
		try {
			outputStream = new FileOutputStream(outputFile);
			while (true) {
				if (stopRequested && frameQueue.isEmpty()) {
					break;
				}
				PcmFrame frame = dequeue();
				encodeFrame(frame);
			}
		} catch (Exception e) {
			error = true;
			errorCallback.onError("record failed !");
		} finally {
			try {
				// Runs after a normal exit and after a failure, so the stream is closed either
				// way. onFinish is reached only if both flush and close succeed.
				finishEncoding();
			} catch (Exception e) {
				if (!error) {
					errorCallback.onError("record failed !");
				}
			}
		}
	}
	
	/**
	 * Sends one frame of pcm data to encoder
	 *
	 * @param frame
	 *            One frame of pcm data
	 */
	public void enqueue(PcmFrame frame) {
		if (frame != null) {
			try {
				Log.d(TAG ,"put _queue size:" + frameQueue.size());
				// put blocks while 20 frames are queued, holding back the producer. If the thread
				// is interrupted, this frame is dropped and only logged.
				frameQueue.put(frame);
			} catch (InterruptedException e) {
				Log.e(TAG, "_queue put error");

			}
		}
	}

	private PcmFrame dequeue() throws Exception {
		if (frameQueue.isEmpty()) {
			return null;
		}
		return frameQueue.take();
	}

	/**
	 * Tells thread to finish all encodings and stop
	 */
	public void finish(RecordCallbacks.RecordFinishCallback recordCallback) {
		this.recordCallback = recordCallback;
		// The callback is stored before the volatile flag is written, so the encoder thread sees
		// the callback once it sees the flag.
		stopRequested = true;
	}

	// Private methods
	
	private void encodeFrame(PcmFrame frame) throws IOException {
		if(frame == null){
			return;
		}
		short[] data = frame.getSamples();
		int samples = frame.getLength();
		// The same sample array is given as both left and right input. Only the first length
		// samples are encoded, and the byte count returned sets how much of mp3Buffer is written.
		if (samples > 0) {
			// Encode PCM to MP3
			int bytesEncoded = Mp3Encoder.encode(
					data, data, samples, mp3Buffer);

			// Write encoded data
			outputStream.write(mp3Buffer, 0, bytesEncoded);
		}
	}
	
	private void finishEncoding() throws IOException {
		// Write final bytes and close streams
		try {
			int bytesEncoded = Mp3Encoder.flush(mp3Buffer);
			if (bytesEncoded > 0) {
				// Write MP3 footer
				outputStream.write(mp3Buffer, 0, bytesEncoded);
			}
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
		Log.d(TAG,"转换结束 : " +  outputFile.length());
		if(recordCallback != null){
			recordCallback.onFinish();
		}
	}
	
	// Inner classes
	public static class PcmFrame {
		private short[] samples;
		private int length;

		public PcmFrame(short[] samples, int length) {
			// Cloned so the caller may reuse its buffer after enqueueing. length may be smaller
			// than the array size.
			this.samples = samples.clone();
			this.length = length;
		}

		/**
		 * @return the samples
		 */
		short[] getSamples() {
			return samples;
		}

		/**
		 * @return the length of Pcm
		 */
		int getLength() {
			return length;
		}
	}
	
}
