package root.gast.audio.processing;

/**
 * Estimates the main frequency of a clip from how often the signal crosses zero.
 */
public class ZeroCrossing {

	public static double calculate(int sampleRate, short[] audioData) {
		if (audioData.length < 2) {
			return 0;
		}
		int crossings = 0;
		for (int i = 1; i < audioData.length; i++) {
			if ((audioData[i - 1] < 0) != (audioData[i] < 0)) {
				crossings++;
			}
		}
		// Two crossings per cycle over the clip's length in seconds.
		double seconds = (double) audioData.length / sampleRate;
		return crossings / 2.0 / seconds;
	}

}
