package com.prisario.music.model.equalizer;

import android.media.audiofx.Visualizer;
import android.view.View;

/**
 * The spectrum of an audio session, captured by an android.media.audiofx.Visualizer while enabled.
 * Without the permission or the effect it simply stays empty.
 */
public class VisualizerData implements Visualizer.OnDataCaptureListener {
	private Visualizer visualizer;
	/** The last FFT capture (real and imaginary bytes in turn), or null. */
	byte[] fft;
	View view;

	public VisualizerData(int audioSessionId) {
		try {
			visualizer = new Visualizer(audioSessionId);
			visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
		} catch (RuntimeException e) {
			visualizer = null;
		}
	}

	public void setEnabled(boolean enabled) {
		try {
			if (visualizer != null) {
				visualizer.setEnabled(enabled);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void release() {
		if (visualizer != null) {
			visualizer.release();
			visualizer = null;
		}
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] data, int samplingRate) {
		fft = data.clone();
		if (view != null) {
			view.postInvalidate();
		}
	}
}
