package root.gast.audio;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioTaskUtil {

	public static String getNow() {
		return new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
	}

}
