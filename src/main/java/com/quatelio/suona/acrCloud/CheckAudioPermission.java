/*
 * Probes microphone access by recording briefly at 44.1 kHz, mono, 16-bit, and checking that the
 * recorder both started and delivered bytes.
 */
package com.quatelio.suona.acrCloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Before runtime permissions, the only way to know whether the microphone may be used is to try
 * recording.
 */
public class CheckAudioPermission {
    private static final int SAMPLE_RATE = 44100;

    public static boolean isHasPermission(Context context) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            record.startRecording();
            // Access counts as granted only when the recorder is in the recording state and a read
            // of one buffer returns more than zero bytes.
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                    && record.read(new byte[bufferSize], 0, bufferSize) > 0;
        } finally {
            // The recorder is freed on every path, so a later probe or a real recording can open
            // the microphone.
            record.release();
        }
    }
}
