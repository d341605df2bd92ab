// Stand-in for the app's backend (http://203.0.113.10/guide/index.php..., written literally in the
// app), which cannot be had: a small HTTP server on 127.0.0.1 that the JVM's proxy settings
// (http.proxyHost/http.proxyPort = 127.0.0.1/<port>) put in the way of every request of the app.
// It routes on the path and, for index.php?m=Wap, on c and a; its scenic areas and sights come from
// data.json beside it, its answers are worked out from the request and its own state (codes,
// members, sessions, advice, purchases). The SMS gateway is a stand-in too: a code is printed on the
// console. Billing is a stand-in that takes no payment: only markBought (a test's own call) marks an
// area bought. Requests for any other host or path get a plain 404. The app's https addresses reach
// it through a second port for https.proxyPort: it takes the proxy's CONNECT, speaks TLS with a
// certificate for the backend's address made by the JDK's keytool at start (the client has to trust
// trustStore()), and hands the requests inside on to the same HTTP server.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BackendServer {

	/** The backend's host as the app writes it; the stand-in answers for this host only. */
	public static final String HOST = "203.0.113.10";
	private static final String BASE = "http://" + HOST + "/guide";
	private static final String INDEX = "/guide/index.php";
	private static final String UPLOADS = "/guide/Uploads/";

	// ---- data (data.json) ----

	static class Data {
		List<Scenic> scenics;
	}

	static class Scenic {
		String id;
		String category;
		String name;
		String price;
		String message;
		String longitude;
		String latitude;
		List<Sight> sights;
	}

	static class Sight {
		String id;
		String name;
		String username;
		String time;
		String longitude;
		String latitude;
	}

	// ---- state ----

	private static class Member {
		String memberId;
		String mobile;
		String password = "";
		String nickname = "";
		String sign = "";
		String address = "";
		String avatar = "";
		String avatarPath;
		String avatarType;
		byte[] avatarBytes;
	}

	/** One answer: status code, content type, body and extra headers. */
	private static class Reply {
		int code;
		String type;
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<String, String>();

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Data data;
	private final Map<String, Scenic> scenicsById = new HashMap<String, Scenic>();
	private final Map<String, Sight> sightsById = new HashMap<String, Sight>();
	private final Map<String, Integer> sightIndex = new HashMap<String, Integer>();
	private final Map<String, byte[]> mediaCache = new HashMap<String, byte[]>();

	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Member> members = new HashMap<String, Member>();
	private final Map<String, Member> sessions = new HashMap<String, Member>();
	private final Map<String, Set<String>> bought = new HashMap<String, Set<String>>();
	private final List<String> advices = new ArrayList<String>();
	private int nextMemberId = 10001;
	private int avatarVersion = 0;

	private HttpServer server;
	private ExecutorService executor;
	private ServerSocket tunnel;
	private File keyStore;
	private SSLContext tls;
	private static final char[] STORE_PASSWORD = "stand-in".toCharArray();

	/** Loads data.json; nothing listens until start. */
	public BackendServer() {
		InputStream in = BackendServer.class.getResourceAsStream("data.json");
		if (in == null) {
			throw new IllegalStateException("backend/data.json is not on the class path");
		}
		try {
			data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (Scenic scenic : data.scenics) {
			scenicsById.put(scenic.id, scenic);
			for (Sight sight : scenic.sights) {
				sightIndex.put(sight.id, sightsById.size());
				sightsById.put(sight.id, sight);
			}
		}
	}

	/** Listens on 127.0.0.1:port (0 = a free port) and returns this server. */
	public BackendServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "backend-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		startTunnel();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The port for https.proxyPort. */
	public int getTlsPort() {
		return tunnel.getLocalPort();
	}

	/** The PKCS12 store (password "stand-in") holding the certificate the https side shows. */
	public File trustStore() {
		return keyStore;
	}

	public void stop() {
		server.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		executor.shutdownNow();
	}

	// ---- https: CONNECT, TLS, then the HTTP server ----

	private void startTunnel() throws IOException {
		keyStore = File.createTempFile("backend-stand-in", ".p12");
		keyStore.delete();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-keystore", keyStore.getPath(), "-storetype", "PKCS12",
				"-storepass", new String(STORE_PASSWORD), "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=" + HOST, "-ext", "san=ip:" + HOST).inheritIO().start();
		try {
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore)) {
				store.load(in, STORE_PASSWORD);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, STORE_PASSWORD);
			tls = SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), null, null);
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
		keyStore.deleteOnExit();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		executor.execute(() -> {
			while (!tunnel.isClosed()) {
				try {
					Socket client = tunnel.accept();
					executor.execute(() -> tunnel(client));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	/** One CONNECT: for the backend's host, TLS in the tunnel and every byte inside relayed to the HTTP server. */
	private void tunnel(Socket client) {
		try (Socket c = client) {
			String request = readHead(c.getInputStream());
			OutputStream out = c.getOutputStream();
			if (!request.startsWith("CONNECT " + HOST + ":")) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, HOST, c.getPort(), true);
			secure.setUseClientMode(false);
			try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), getPort())) {
				executor.execute(() -> relay(secure, plain));
				relay(plain, secure);
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** The request line and headers, up to the empty line, read byte by byte so nothing after them is taken. */
	private static String readHead(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		int b;
		while ((b = in.read()) != -1) {
			head.append((char) b);
			if (head.length() >= 4 && head.lastIndexOf("\r\n\r\n") == head.length() - 4) {
				break;
			}
		}
		return head.toString();
	}

	/** Copies until from ends, then closes to, which ends the other direction too. */
	private static void relay(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// either side closed
		} finally {
			try {
				to.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** The last code sent to this number by either getCode, or null (a login or registration uses it up). */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** Marks scenic area scenicId bought by the member with this number (the only way to buy here). */
	public synchronized void markBought(String mobile, String scenicId) {
		Set<String> ids = bought.get(mobile);
		if (ids == null) {
			ids = new HashSet<String>();
			bought.put(mobile, ids);
		}
		ids.add(scenicId);
	}

	/** The text of the last advice received, or null. */
	public synchronized String lastAdvice() {
		return advices.isEmpty() ? null : advices.get(advices.size() - 1);
	}

	/** A copy of the member_info the server keeps for this number (avatar, address, mobile, nickname, sign), or null. */
	public synchronized Map<String, String> memberInfo(String mobile) {
		Member member = members.get(mobile);
		return member == null ? null : new LinkedHashMap<String, String>(memberInfo(member));
	}

	/** The bytes of the avatar last uploaded for this number, or null. */
	public synchronized byte[] avatarBytes(String mobile) {
		Member member = members.get(mobile);
		return member == null || member.avatarBytes == null ? null : member.avatarBytes.clone();
	}

	/** Runs the stand-in alone: java backend.BackendServer <port>. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer backend = new BackendServer().start(port);
		System.out.println("Backend stand-in listening on 127.0.0.1:" + backend.getPort()
				+ "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.getPort()
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + backend.getTlsPort()
				+ " -Djavax.net.ssl.trustStore=" + backend.trustStore() + " -Djavax.net.ssl.trustStorePassword=stand-in"
				+ " -Djavax.net.ssl.trustStoreType=PKCS12");
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Reply reply;
			try {
				reply = route(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = plain(500, "server error");
			}
			send(exchange, reply);
		} finally {
			exchange.close();
		}
	}

	private Reply route(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		String path = uri.getRawPath();
		// Through the proxy the request line holds the full URL; asked directly it holds the path only.
		if ((host != null && !host.equals(HOST)) || path == null) {
			return plain(404, "not found");
		}
		if (path.startsWith(UPLOADS)) {
			return media(exchange, path.substring(UPLOADS.length()));
		}
		Form form = new Form(uri.getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"),
				exchange.getRequestBody());
		String action;
		if (path.equals(INDEX) && "Wap".equalsIgnoreCase(form.text("m"))) {
			action = "Wap/" + form.text("c") + "/" + form.text("a");
		} else if (path.startsWith(INDEX + "/")) {
			action = path.substring(INDEX.length() + 1);
		} else {
			return plain(404, "not found");
		}
		synchronized (this) {
			return api(action, form);
		}
	}

	private Reply api(String action, Form form) {
		switch (action) {
		case "Mobile/Message/getCode":
			return sendCode(form, 4);
		case "Mobile/Member/getCode":
			return sendCode(form, 6);
		case "Mobile/Member/fastLogin":
			return fastLogin(form);
		case "Mobile/Member/reg":
			return register(form);
		case "Mobile/Person/getInfo":
			return getInfo(form);
		case "Mobile/Person/updInfo":
			return updateInfo(form);
		case "Mobile/Person/updAvatar":
			return updateAvatar(form);
		case "Mobile/Person/addAdvice":
			return addAdvice(form);
		case "Wap/Scenic/scenicList":
			return scenicList(form);
		case "Wap/Person/downloadList":
			return downloadList(form);
		case "Wap/Person/getScenic":
			return myScenics(form);
		case "Wap/Scenic/search":
			return nearbySights(form);
		case "Wap/Scenic/searchScenic":
			return nearestScenic(form);
		case "Wap/Scenic/getInfo":
			return clips(form);
		case "Wap/Person/checkPay":
			return checkPay(form);
		case "Wap/Person/pay":
			return payPage(form);
		default:
			return plain(404, "not found");
		}
	}

	// ---- login, registration, profile ----

	private Reply sendCode(Form form, int digits) {
		String mobile = form.text("mobile");
		if (!mobile.matches("^1[0-9]{10}$")) {
			return status("5", "手机号码不正确");
		}
		int bound = digits == 4 ? 10000 : 1000000;
		String code = String.format("%0" + digits + "d", random.nextInt(bound));
		codes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return status("1", "验证码已发送");
	}

	private Reply fastLogin(Form form) {
		String mobile = form.text("mobile");
		String code = form.text("mobile_code");
		if (mobile.isEmpty() || code.isEmpty()) {
			return status("5", "缺少参数");
		}
		if (!code.equals(codes.get(mobile))) {
			return status("0", "验证码错误");
		}
		codes.remove(mobile);
		Member member = members.get(mobile);
		if (member == null) {
			member = newMember(mobile);
		}
		String sessionId = newSessionId();
		sessions.put(sessionId, member);
		Map<String, Object> reply = statusMap("1", "登录成功");
		reply.put("session_id", sessionId);
		return json(reply);
	}

	private Reply register(Form form) {
		String mobile = form.text("mobile");
		String password = form.text("password");
		String code = form.text("mobile_code");
		if (mobile.isEmpty() || password.isEmpty() || code.isEmpty()) {
			return status("5", "缺少参数");
		}
		if (members.containsKey(mobile)) {
			return status("0", "该手机号已注册");
		}
		if (!code.equals(codes.get(mobile))) {
			return status("0", "验证码错误");
		}
		codes.remove(mobile);
		Member member = newMember(mobile);
		member.password = password;
		Map<String, Object> reply = statusMap("1", "注册成功");
		reply.put("member_id", member.memberId);
		reply.put("password", member.password);
		return json(reply);
	}

	private Reply getInfo(Form form) {
		Member member = sessions.get(form.text("session_id"));
		if (member == null) {
			return status("3", "session_id错误");
		}
		Map<String, Object> reply = statusMap("1", "获取成功");
		reply.put("member_info", memberInfo(member));
		return json(reply);
	}

	private Reply updateInfo(Form form) {
		Member member = sessions.get(form.text("session_id"));
		if (member == null) {
			return status("3", "session_id错误");
		}
		if (form.get("sign") != null) {
			member.sign = form.text("sign");
		}
		if (form.get("nickname") != null) {
			member.nickname = form.text("nickname");
		}
		if (form.get("address") != null) {
			member.address = form.text("address");
		}
		return status("1", "修改成功");
	}

	private Reply updateAvatar(Form form) {
		Member member = sessions.get(form.text("session_id"));
		if (member == null) {
			return status("3", "session_id错误");
		}
		byte[] upload = form.upload("avatar");
		if (upload == null || upload.length == 0) {
			return status("5", "缺少参数");
		}
		boolean png = upload.length > 4 && upload[0] == (byte) 0x89 && upload[1] == 'P';
		member.avatarPath = "avatar/" + member.memberId + "_" + (++avatarVersion) + (png ? ".png" : ".jpg");
		member.avatarType = png ? "image/png" : "image/jpeg";
		member.avatarBytes = upload;
		member.avatar = BASE + "/Uploads/" + member.avatarPath;
		return status("1", "头像上传成功");
	}

	private Reply addAdvice(Form form) {
		Member member = sessions.get(form.text("session_id"));
		if (member == null) {
			return status("3", "session_id错误");
		}
		String advice = form.text("advice");
		if (advice.isEmpty()) {
			return status("5", "缺少参数");
		}
		advices.add(advice);
		return status("1", "提交成功");
	}

	private Member newMember(String mobile) {
		Member member = new Member();
		member.memberId = String.valueOf(nextMemberId++);
		member.mobile = mobile;
		members.put(mobile, member);
		return member;
	}

	private String newSessionId() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(String.format("%02x", b));
		}
		return s.toString();
	}

	private static Map<String, String> memberInfo(Member member) {
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("avatar", member.avatar);
		info.put("address", member.address);
		info.put("mobile", member.mobile);
		info.put("nickname", member.nickname);
		info.put("sign", member.sign);
		return info;
	}

	// ---- scenic areas and sights ----

	private Reply scenicList(Form form) {
		String category = form.text("category");
		List<Scenic> rows = new ArrayList<Scenic>();
		for (Scenic scenic : data.scenics) {
			if (category.isEmpty() || category.equals(scenic.category)) {
				rows.add(scenic);
			}
		}
		List<Scenic> page = page(rows, form);
		// The list screen reads any answer as an array, so past the last page it gets an empty one.
		return json(scenicRows(page == null ? Collections.<Scenic>emptyList() : page, null));
	}

	private Reply downloadList(Form form) {
		Member member = sessions.get(form.text("session_id"));
		List<Scenic> page = page(data.scenics, form);
		return page == null ? plainJson("null") : json(scenicRows(page, member));
	}

	private Reply myScenics(Form form) {
		Member member = sessions.get(form.text("session_id"));
		List<String> ids = Arrays.asList(form.text("scenic_id").split("\\s*,\\s*"));
		List<Scenic> rows = new ArrayList<Scenic>();
		for (Scenic scenic : data.scenics) {
			if (ids.contains(scenic.id)) {
				rows.add(scenic);
			}
		}
		List<Scenic> page = page(rows, form);
		return page == null ? plainJson("null") : json(scenicRows(page, member));
	}

	/** Rows of one page (page below 1 = the first, no list = all on one page), or null past the last page. */
	private static List<Scenic> page(List<Scenic> rows, Form form) {
		int size = form.number("list", 0);
		int page = Math.max(1, form.number("page", 1));
		if (size < 1) {
			size = Math.max(1, rows.size());
		}
		int pages = Math.max(1, (rows.size() + size - 1) / size);
		if (page > pages) {
			return null;
		}
		int from = (page - 1) * size;
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** SecondSceneryList rows; with a member (a live session), is_complete says whether it bought the area. */
	private List<Map<String, String>> scenicRows(List<Scenic> scenics, Member member) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Scenic scenic : scenics) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("id", scenic.id);
			row.put("number", String.valueOf(scenic.sights.size()));
			row.put("name", scenic.name);
			row.put("img", BASE + "/Uploads/img/scenic_" + scenic.id + ".png");
			row.put("latitude", scenic.latitude);
			row.put("longitude", scenic.longitude);
			row.put("message", scenic.message);
			row.put("price", scenic.price);
			if (member != null) {
				row.put("is_complete", isBought(member, scenic.id) ? "1" : "0");
			}
			rows.add(row);
		}
		return rows;
	}

	private Reply nearbySights(Form form) {
		final double longitude = form.decimal("longitude");
		final double latitude = form.decimal("latitude");
		if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
			return json(Collections.emptyList());
		}
		int num = form.number("num", Integer.MAX_VALUE);
		double juli = form.decimal("juli");
		List<Sight> found = new ArrayList<Sight>();
		for (Sight sight : sightsById.values()) {
			if (Double.isNaN(juli) || distance(sight, longitude, latitude) <= juli) {
				found.add(sight);
			}
		}
		sortByDistance(found, longitude, latitude);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Sight sight : found.subList(0, Math.max(0, Math.min(num, found.size())))) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("id", sight.id);
			row.put("name", sight.name);
			row.put("time", sight.time);
			row.put("downfiles", clipUrl(sight));
			row.put("latitude", sight.latitude);
			row.put("longitude", sight.longitude);
			row.put("avatar", imageUrl(sight));
			rows.add(row);
		}
		return json(rows);
	}

	private Reply nearestScenic(Form form) {
		double longitude = form.decimal("longitude");
		double latitude = form.decimal("latitude");
		if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
			return status("5", "缺少参数");
		}
		Scenic nearest = null;
		double best = Double.MAX_VALUE;
		for (Scenic scenic : data.scenics) {
			double d = distance(Double.parseDouble(scenic.longitude), Double.parseDouble(scenic.latitude),
					longitude, latitude);
			if (d < best) {
				best = d;
				nearest = scenic;
			}
		}
		List<Sight> sights = new ArrayList<Sight>(nearest.sights);
		sortByDistance(sights, longitude, latitude);
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (Sight sight : sights) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("id", sight.id);
			item.put("longitude", sight.longitude);
			item.put("latitude", sight.latitude);
			item.put("juli", String.valueOf(Math.round(distance(sight, longitude, latitude))));
			item.put("downfiles", clipUrl(sight));
			item.put("name", sight.name);
			item.put("time", sight.time);
			item.put("username", sight.username);
			item.put("avatar", imageUrl(sight));
			items.add(item);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("longitude", nearest.longitude);
		reply.put("latitude", nearest.latitude);
		reply.put("sight", items);
		return json(reply);
	}

	/** Area id's clips as DownMp3 rows. */
	private Reply clips(Form form) {
		Scenic scenic = scenicsById.get(form.text("id"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (scenic != null) {
			for (Sight sight : scenic.sights) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("id", sight.id);
				row.put("downfiles", clipUrl(sight));
				row.put("name", sight.name);
				row.put("img", imageUrl(sight));
				row.put("time", sight.time);
				row.put("username", sight.username);
				row.put("longitude", sight.longitude);
				row.put("latitude", sight.latitude);
				rows.add(row);
			}
		}
		return json(rows);
	}

	private static String clipUrl(Sight sight) {
		return BASE + "/Uploads/audio/sight_" + sight.id + ".mp3";
	}

	private static String imageUrl(Sight sight) {
		return BASE + "/Uploads/img/sight_" + sight.id + ".png";
	}

	private static void sortByDistance(List<Sight> sights, final double longitude, final double latitude) {
		Collections.sort(sights, new Comparator<Sight>() {
			@Override
			public int compare(Sight a, Sight b) {
				return Double.compare(distance(a, longitude, latitude), distance(b, longitude, latitude));
			}
		});
	}

	private static double distance(Sight sight, double longitude, double latitude) {
		return distance(Double.parseDouble(sight.longitude), Double.parseDouble(sight.latitude), longitude, latitude);
	}

	/** Great-circle distance in metres. */
	private static double distance(double lo1, double la1, double lo2, double la2) {
		double dLa = Math.toRadians(la2 - la1);
		double dLo = Math.toRadians(lo2 - lo1);
		double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(Math.toRadians(la1))
				* Math.cos(Math.toRadians(la2)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- billing (takes no payment) ----

	private boolean isBought(Member member, String scenicId) {
		Set<String> ids = bought.get(member.mobile);
		return ids != null && ids.contains(scenicId);
	}

	private Reply checkPay(Form form) {
		Member member = sessions.get(form.text("session_id"));
		String scenicId = form.text("scenic_id");
		Map<String, Object> reply = member == null ? statusMap("3", "session_id错误") : statusMap("1", "查询成功");
		reply.put("is_complete", member != null && isBought(member, scenicId) ? "1" : "0");
		return json(reply);
	}

	private Reply payPage(Form form) {
		Scenic scenic = scenicsById.get(form.text("scenic_id"));
		String what = scenic == null ? "未知景区" : escape(scenic.name) + "（" + escape(scenic.price) + " 元）";
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
				+ "<h3>" + what + "</h3>"
				+ "<p>这是后台的替身，不收款：没有扣费，景区仍未购买。</p>"
				+ "<p>This stand-in takes no payment; nothing was charged.</p></body></html>";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- media ----

	private Reply media(HttpExchange exchange, String name) {
		byte[] bytes;
		String type;
		synchronized (this) {
			if (name.startsWith("avatar/")) {
				bytes = null;
				type = null;
				for (Member member : members.values()) {
					if (name.equals(member.avatarPath)) {
						bytes = member.avatarBytes;
						type = member.avatarType;
					}
				}
			} else {
				bytes = generated(name);
				type = name.endsWith(".png") ? "image/png" : "audio/wav";
			}
		}
		if (bytes == null) {
			return plain(404, "not found");
		}
		if (!name.startsWith("audio/")) {
			return new Reply(200, type, bytes);
		}
		return ranged(bytes, type, exchange.getRequestHeaders().getFirst("Range"));
	}

	/** The generated picture or clip of a known area or sight, or null. */
	private byte[] generated(String name) {
		byte[] bytes = mediaCache.get(name);
		if (bytes != null) {
			return bytes;
		}
		String id;
		if (name.startsWith("audio/sight_") && name.endsWith(".mp3")) {
			id = name.substring("audio/sight_".length(), name.length() - 4);
			Integer index = sightIndex.get(id);
			if (index == null) {
				return null;
			}
			bytes = Media.wav(330 + 55 * (index % 8), 800 + 200 * (index % 3));
		} else if (name.startsWith("img/sight_") && name.endsWith(".png")) {
			id = name.substring("img/sight_".length(), name.length() - 4);
			Integer index = sightIndex.get(id);
			if (index == null) {
				return null;
			}
			bytes = Media.png(index + 11, 48);
		} else if (name.startsWith("img/scenic_") && name.endsWith(".png")) {
			id = name.substring("img/scenic_".length(), name.length() - 4);
			if (!scenicsById.containsKey(id)) {
				return null;
			}
			bytes = Media.png(data.scenics.indexOf(scenicsById.get(id)) + 1, 96);
		} else {
			return null;
		}
		mediaCache.put(name, bytes);
		return bytes;
	}

	/** The whole clip, or with "Range: bytes=a-b" (b or a optional) the part asked for. */
	private static Reply ranged(byte[] bytes, String type, String range) {
		Reply reply;
		if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
			reply = new Reply(200, type, bytes);
		} else {
			String spec = range.substring("bytes=".length()).trim();
			int dash = spec.indexOf('-');
			long start;
			long end;
			try {
				String a = spec.substring(0, Math.max(dash, 0)).trim();
				String b = spec.substring(dash + 1).trim();
				if (a.isEmpty()) {
					start = bytes.length - Long.parseLong(b);
					end = bytes.length - 1;
				} else {
					start = Long.parseLong(a);
					end = b.isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(b), bytes.length - 1);
				}
			} catch (RuntimeException e) {
				start = -1;
				end = -1;
			}
			if (dash < 0 || start < 0 || start >= bytes.length || end < start) {
				reply = new Reply(416, "text/plain; charset=utf-8", "range not satisfiable".getBytes(StandardCharsets.UTF_8));
				reply.headers.put("Content-Range", "bytes */" + bytes.length);
				return reply;
			}
			reply = new Reply(206, type, Arrays.copyOfRange(bytes, (int) start, (int) end + 1));
			reply.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
		}
		reply.headers.put("Accept-Ranges", "bytes");
		return reply;
	}

	// ---- replies ----

	private static Map<String, Object> statusMap(String status, String mess) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("status", status);
		map.put("mess", mess);
		return map;
	}

	private Reply status(String status, String mess) {
		return json(statusMap(status, mess));
	}

	private Reply json(Object value) {
		return plainJson(gson.toJson(value));
	}

	private static Reply plainJson(String text) {
		return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply plain(int code, String text) {
		return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, Reply reply) {
		try {
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			for (Map.Entry<String, String> header : reply.headers.entrySet()) {
				exchange.getResponseHeaders().set(header.getKey(), header.getValue());
			}
			boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
			exchange.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
			if (!head) {
				exchange.getResponseBody().write(reply.body);
			}
		} catch (IOException e) {
			// the client went away (e.g. a download that only wanted the length)
		}
	}
}
