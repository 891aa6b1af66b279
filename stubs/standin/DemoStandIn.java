package standin;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the demo's virtual API at HttpBuilder.VIRTUAL_ROOT (setting easybulb.virtual.root),
 * a server that is not rebuilt here. "check" answers success; each POSTed {"cmd","val"} changes
 * one virtual bulb, which it prints.
 */
public class DemoStandIn extends HttpStandIn {

	public static final String ROOT = System.getProperty("easybulb.virtual.root", "http://127.0.0.1:18081/");
	private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*(\\d+)");
	private static final Pattern VAL = Pattern.compile("\"val\"\\s*:\\s*(\\d+)");

	// HttpBuilder's commands
	private static final int COLOUR = 0, OFF = 1, ON = 2, WHITE = 3, BRIGHTNESS = 14;

	public volatile boolean on = false;
	public volatile boolean white = true;
	public volatile int colour = 0;
	public volatile int brightness = 100;

	public static DemoStandIn start() throws IOException {
		DemoStandIn demo = new DemoStandIn();
		demo.listen(ROOT);
		return demo;
	}

	@Override
	synchronized String[] answer(String method, String path, String mac, String body) {
		if (method.equals("GET") && path.endsWith("/check")) {
			return new String[] {"200", "{\"status\":\"success\"}"};
		}
		Matcher cmd = CMD.matcher(body);
		Matcher val = VAL.matcher(body);
		if (!method.equals("POST") || !cmd.find() || !val.find()) {
			return new String[] {"400", "{\"status\":\"error\"}"};
		}
		int value = Integer.parseInt(val.group(1));
		switch (Integer.parseInt(cmd.group(1))) {
		case ON:
			on = true;
			break;
		case OFF:
			on = false;
			break;
		case WHITE:
			white = true;
			break;
		case COLOUR:
			white = false;
			colour = value;
			break;
		case BRIGHTNESS:
			brightness = value;
			break;
		default:
			return new String[] {"400", "{\"status\":\"error\"}"};
		}
		System.out.println("virtual bulb: on=" + on + " white=" + white + " colour=" + colour + " brightness=" + brightness);
		return new String[] {"200", "{\"status\":\"success\"}"};
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("demo stand-in at " + ROOT);
		Thread.sleep(Long.MAX_VALUE);
	}
}
