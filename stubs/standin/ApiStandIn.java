package standin;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the cloud API under Server.API_ROOT (setting easybulb.api.root), a server that is
 * not rebuilt here. It prints each request, keeps the timers it is sent (POST timers/, GET
 * timers/group, DELETE timers/id/), takes sleep/ and answers the on and off GETs and the voice
 * check at its root.
 */
public class ApiStandIn extends HttpStandIn {

	public static final String ROOT = System.getProperty("easybulb.api.root", "http://127.0.0.1:18080/v1/");
	private static final Pattern GROUP = Pattern.compile("\"group\"\\s*:\\s*(\\d+)");

	/** One request as it came. */
	public static class Request {
		public final String method, path, mac, body;

		Request(String method, String path, String mac, String body) {
			this.method = method;
			this.path = path;
			this.mac = mac;
			this.body = body;
		}
	}

	/** One stored timer: its id, group, box MAC and the body it was posted with. */
	private static class Timer {
		final int id;
		final String group, mac, body;

		Timer(int id, String group, String mac, String body) {
			this.id = id;
			this.group = group;
			this.mac = mac;
			this.body = body;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final List<Timer> timers = new CopyOnWriteArrayList<Timer>();
	private int nextId = 1;

	public static ApiStandIn start() throws IOException {
		ApiStandIn api = new ApiStandIn();
		api.listen(ROOT);
		return api;
	}

	@Override
	synchronized String[] answer(String method, String path, String mac, String body) {
		requests.add(new Request(method, path, mac, body));
		String[] parts = path.split("/");
		boolean isTimers = parts.length > 3 && parts[2].equals("timers");
		if (method.equals("POST") && path.endsWith("/timers/")) {
			Matcher group = GROUP.matcher(body);
			if (!group.find()) {
				return new String[] {"400", "{\"error\":\"no group\"}"};
			}
			Timer timer = new Timer(nextId++, group.group(1), mac, body);
			timers.add(timer);
			return new String[] {"201", "{\"id\":" + timer.id + "}"};
		} else if (method.equals("GET") && isTimers) {
			StringBuilder objects = new StringBuilder();
			for (Timer timer : timers) {
				if (timer.group.equals(parts[3]) && String.valueOf(mac).equals(String.valueOf(timer.mac))) {
					objects.append(objects.length() == 0 ? "" : ",").append("{\"id\":").append(timer.id).append(',')
							.append(timer.body.substring(timer.body.indexOf('{') + 1));
				}
			}
			return new String[] {"200", "{\"objects\":[" + objects + "]}"};
		} else if (method.equals("DELETE") && isTimers) {
			for (Timer timer : timers) {
				if (String.valueOf(timer.id).equals(parts[3])) {
					timers.remove(timer);
					return new String[] {"200", "{\"deleted\":" + timer.id + "}"};
				}
			}
			return new String[] {"404", "{\"error\":\"no such timer\"}"};
		} else if (method.equals("POST")) {
			return new String[] {"201", body};
		}
		return new String[] {"200", "{\"status\":\"ok\"}"};
	}

	public int timerCount() {
		return timers.size();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("cloud API stand-in at " + ROOT);
		Thread.sleep(Long.MAX_VALUE);
	}
}
