package root.gast.audio.util;

public class AudioUtil {

	public static double rootMeanSquared(short[] audioData) {
		if (audioData.length == 0) {
			return 0;
		}
		double sum = 0;
		for (short sample : audioData) {
			sum += (double) sample * sample;
		}
		return Math.sqrt(sum / audioData.length);
	}

}
