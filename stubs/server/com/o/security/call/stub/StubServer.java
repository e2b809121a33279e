package com.o.security.call.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.o.security.call.define.DefineClientInfo;
import com.o.security.call.utils.aria.ARIACipher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in of the app's servers, for tests and the start command. It stands in for:
 * <ul>
 * <li>the call servers (http://203.0.113.10:62401/call and http://203.0.113.37:62401/call):
 * packets by the packet-num header, ARIA-encrypted JSON both ways (DefineClientInfo.ARIA_KEY);</li>
 * <li>the product/charge server (http://www.app.example:8888/): the product list, the charge
 * server's RSA key and the card charge, plain JSON; a charge always answers unpaid;</li>
 * <li>the media (SIP) server's signalling: the line protocol on its own TCP port.</li>
 * </ul>
 * The app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort), so it answers
 * absolute-URI requests and dispatches on the path. It keeps its state in memory and gives no
 * canned answers: users, numbers, media accounts and calls come from what the app and the tests
 * sent. Only the tests' own calls under /test/ make a user paid or place an inbound call.
 *
 * ret_code values: 1 ok; -703 account in use on another device; -704 not paid; -705 no such user;
 * -708 id taken; -715 number cannot be added or removed; -719 wrong password; -721 no such call or
 * call over; -722 media account not registered; -1 bad request.
 *
 * Line protocol: REGISTER answers REGISTERED or FORBIDDEN; INVITE answers RINGING, then ANSWERED
 * (or BYE when refused); ACCEPT of a rung call answers ANSWERED; REJECT, DTMF, BYE and UNREGISTER
 * get no answer. The server sends INVITE &lt;from&gt; &lt;display&gt; on 3530, and on /test/invite (another
 * caller reaching the user's registered media account), and BYE when a test hangs up.
 */
public class StubServer {

	/** Address the stub binds to and hands out as mv_ip (system property stub.host). */
	public static final String HOST = System.getProperty("stub.host", "127.0.0.1");

	/** Delay before an outgoing call rung over the line protocol is answered. */
	private static final long ANSWER_DELAY_MS = 300;

	private static final SecureRandom RANDOM = new SecureRandom();

	private final HttpServer http;
	private final ServerSocket lineServer;
	private final ExecutorService pool;
	private final ScheduledExecutorService timer;
	private final ARIACipher aria = new ARIACipher(DefineClientInfo.ARIA_KEY);

	private final Map<String, User> users = new HashMap<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Call> calls = new HashMap<>();
	private final List<Line> lines = new ArrayList<>();
	private String appVer = "1.0.0";
	private String appRel = "1";
	private String comYn = "N";
	private KeyPair rsa;
	private int seq;

	/** A signed-up user. */
	private static class User {
		String id, pwd, device, chiper, pushToken, card, prod, endType, callId;
		/** Granted numbers; the first is the master. Empty means not paid. */
		List<JSONObject> numbers = new ArrayList<>();
		JSONObject sub;
		Account account;
	}

	/** A media account issued by 3200, 3400 or 3520, with its call on the line protocol. */
	private static class Account {
		String id, pwd, called, endedBy;
		User user;
		/** The inbound call, or null for an outgoing or test call. */
		Call call;
		Line line;
		/** idle, ringing, active or ended. */
		String state = "idle";
		StringBuilder dtmf = new StringBuilder();
	}

	/** An inbound call placed by a test. */
	private static class Call {
		String id, channelId, channelStart, sender, display, endType;
		User user;
		Account account;
		boolean over;
		long activeAt, endedAt;
	}

	/** One line-protocol connection. */
	private static class Line {
		Socket socket;
		Writer out;
		Account account;

		synchronized void send(String text) {
			try {
				out.write(text + "\n");
				out.flush();
			} catch (IOException ignore) {
			}
		}
	}

	private StubServer(int httpPort) throws IOException {
		InetAddress addr = InetAddress.getByName(HOST);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "StubServer");
			t.setDaemon(true);
			return t;
		});
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "StubServer-timer");
			t.setDaemon(true);
			return t;
		});
		lineServer = new ServerSocket(0, 50, addr);
		http = HttpServer.create(new InetSocketAddress(addr, httpPort), 50);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	/** Starts the HTTP port (0 = any free port) and the line-protocol port. */
	public static StubServer start(int httpPort) throws IOException {
		StubServer s = new StubServer(httpPort);
		s.http.start();
		s.pool.execute(s::acceptLines);
		return s;
	}

	/** The HTTP port, to set as http.proxyPort. */
	public int port() {
		return http.getAddress().getPort();
	}

	/** The line-protocol port, handed out as mv_port. */
	public int linePort() {
		return lineServer.getLocalPort();
	}

	public void stop() {
		http.stop(0);
		try {
			lineServer.close();
		} catch (IOException ignore) {
		}
		synchronized (this) {
			for (Line l : lines) {
				try {
					l.socket.close();
				} catch (IOException ignore) {
				}
			}
		}
		timer.shutdownNow();
		pool.shutdownNow();
	}

	/** Runs the stub alone: {@code [httpPort]}; prints its ports. */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("port=" + s.port() + " line_port=" + s.linePort() + " host=" + HOST);
	}

	// ---------------------------------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String[] part = path.split("/");
			if (path.equals("/call")) {
				handleCall(ex, body);
			} else if (path.startsWith("/product/")) {
				reply(ex, 200, productList(part.length == 4 ? part[3] : ""));
			} else if (path.startsWith("/charge/rsa/")) {
				reply(ex, 200, chargeKey());
			} else if (path.equals("/charge")) {
				reply(ex, 200, charge(json(body)));
			} else if (path.startsWith("/test/")) {
				JSONObject res = test(path, body.isEmpty() ? new JSONObject() : json(body));
				reply(ex, res == null ? 404 : 200, res == null ? result("n") : res);
			} else {
				reply(ex, 404, result("n"));
			}
		} catch (Exception e) {
			reply(ex, 400, result("n"));
		} finally {
			ex.close();
		}
	}

	private void handleCall(HttpExchange ex, String body) throws Exception {
		String num = String.valueOf(ex.getRequestHeaders().getFirst("packet-num"));
		String seqHeader = ex.getRequestHeaders().getFirst("packet-seq");
		JSONObject req = json(aria.decryptString(body.trim()));
		JSONObject res = new JSONObject();
		long ret;
		synchronized (this) {
			ret = packet(num, req, res);
		}
		res.put("ret_code", ret);
		ex.getResponseHeaders().set("packet-num", num);
		ex.getResponseHeaders().set("packet-seq", seqHeader == null ? "0" : seqHeader);
		ex.getResponseHeaders().set("r-code", String.valueOf(ret));
		send(ex, 200, aria.encryptString(res.toJSONString()), "text/plain; charset=utf-8");
	}

	private void reply(HttpExchange ex, int status, JSONObject res) throws IOException {
		send(ex, status, res.toJSONString(), "application/json; charset=utf-8");
	}

	private void send(HttpExchange ex, int status, String text, String type) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	// ------------------------------------------------------------------------------------- packets

	/** Answers one /call packet into res; returns its ret_code. */
	private long packet(String num, JSONObject req, JSONObject res) {
		User u = users.get(str(req, "user_id"));
		long check = check(u, req);
		switch (num) {
		case "3010":
			String id = str(req, "user_id");
			if (id.isEmpty() || str(req, "user_pwd").isEmpty()) {
				return -1;
			}
			if (u != null) {
				return -708;
			}
			u = new User();
			u.id = id;
			u.pwd = str(req, "user_pwd");
			u.device = str(req, "device_id");
			u.pushToken = (String) req.get("push_token");
			u.chiper = random(16);
			users.put(id, u);
			putLogin(u, res);
			return 1;
		case "3020":
			if (u == null) {
				return -705;
			}
			if (!u.pwd.equals(str(req, "user_pwd"))) {
				return -719;
			}
			if (check == -703 && "Y".equals(req.get("auto_login"))) {
				return -703;
			}
			if (!str(req, "device_id").isEmpty()) {
				u.device = str(req, "device_id");
			}
			if (req.containsKey("push_token")) {
				u.pushToken = (String) req.get("push_token");
			}
			putLogin(u, res);
			return 1;
		case "3060":
			if (check != 0) {
				return check;
			}
			u.pushToken = (String) req.get("push_token");
			return 1;
		case "3000":
			if (check != 0) {
				return check;
			}
			JSONArray list = new JSONArray();
			if (!u.numbers.isEmpty()) {
				list.add(number(u.numbers.get(0), "M"));
				if (u.sub != null) {
					list.add(number(u.sub, "S"));
				}
			}
			res.put("phone_list", list);
			return 1;
		case "3070":
			if (check != 0) {
				return check;
			}
			if (u.numbers.isEmpty()) {
				return -704;
			}
			JSONArray free = new JSONArray();
			for (JSONObject n : u.numbers.subList(1, u.numbers.size())) {
				free.add(number(n, "S"));
			}
			if (u.sub != null || free.isEmpty()) {
				return -715;
			}
			res.put("phone_list", free);
			return 1;
		case "3075":
		case "3080":
			if (check != 0) {
				return check;
			}
			if (u.numbers.isEmpty()) {
				return -704;
			}
			JSONObject n = find(u.numbers.subList(1, u.numbers.size()), req);
			if (num.equals("3075") ? u.sub != null || n == null : u.sub == null || n != u.sub) {
				return -715;
			}
			u.sub = num.equals("3075") ? n : null;
			return 1;
		case "3200":
			if (check != 0) {
				return check;
			}
			if (u.numbers.isEmpty()) {
				return -704;
			}
			putMedia(account(u, null, str(req, "called_nc") + str(req, "called_id")), res);
			return 1;
		case "3400":
			if (check != 0) {
				return check;
			}
			putMedia(account(u, null, null), res);
			return 1;
		case "3520":
			if (check != 0) {
				return check;
			}
			Call c = call(req);
			if (c == null || c.user != u) {
				return -721;
			}
			c.account = account(u, c, c.sender);
			putMedia(c.account, res);
			return 1;
		case "3530":
			c = call(req);
			if (c == null || c.account == null || !c.account.id.equals(str(req, "mv_id"))) {
				return -721;
			}
			if (c.account.line == null) {
				return -722;
			}
			c.account.state = "ringing";
			c.account.line.send("INVITE " + c.sender + " " + c.display);
			return 1;
		case "3540":
			c = calls.get(str(req, "call_id"));
			if (c == null || !c.channelId.equals(str(req, "channel_id"))) {
				return -721;
			}
			c.endType = str(req, "end_type");
			c.user.endType = c.endType;
			c.over = true;
			if (c.account != null) {
				end(c.account, "app");
			}
			res.put("call_rc", 0L);
			res.put("call_time", c.activeAt == 0 ? 0L : (c.endedAt - c.activeAt) / 1000);
			return 1;
		default:
			return -1;
		}
	}

	/** 0 when the user exists and no other device holds the account, else -705 or -703. */
	private long check(User u, JSONObject req) {
		if (u == null) {
			return -705;
		}
		String device = str(req, "device_id");
		if (!u.device.isEmpty() && !device.isEmpty() && !u.device.equals(device)) {
			return -703;
		}
		return 0;
	}

	private void putLogin(User u, JSONObject res) {
		res.put("chiper", u.chiper);
		res.put("app_ver", appVer);
		res.put("app_rel", appRel);
		res.put("com_yn", comYn);
		res.put("prefix", "00");
		res.put("postfix", "");
	}

	private void putMedia(Account a, JSONObject res) {
		res.put("mv_id", a.id);
		res.put("mv_pwd", a.pwd);
		res.put("mv_ip", HOST);
		res.put("mv_port", (long) linePort());
		res.put("hd_codec", "OPUS");
		res.put("sd_codec", "G729");
		res.put("sample_rate", 1L);
		res.put("audio_driver", 0L);
		res.put("audio_source", 7L);
		res.put("audio_manager", 3L);
		res.put("echo_cancel", 1L);
		res.put("rx_gain", 0L);
		res.put("tx_gain", 0L);
	}

	/** Issues a fresh media account to the user. */
	private Account account(User u, Call c, String called) {
		Account a = new Account();
		a.id = "mv" + (100000 + ++seq);
		a.pwd = random(12);
		a.user = u;
		a.call = c;
		a.called = called;
		accounts.put(a.id, a);
		u.account = a;
		return a;
	}

	/** The live inbound call the packet names, or null. */
	private Call call(JSONObject req) {
		Call c = calls.get(str(req, "call_id"));
		if (c == null || c.over || !c.channelId.equals(str(req, "channel_id"))
				|| !c.channelStart.equals(str(req, "channel_start"))) {
			return null;
		}
		return c;
	}

	private static JSONObject number(JSONObject n, String master) {
		JSONObject o = new JSONObject(n);
		o.put("is_master", master);
		return o;
	}

	private static JSONObject find(List<JSONObject> numbers, JSONObject req) {
		for (JSONObject n : numbers) {
			if (str(n, "user_country_cd").equals(str(req, "user_country_cd"))
					&& str(n, "user_phone").equals(str(req, "user_phone"))) {
				return n;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------------------------- billing

	private synchronized JSONObject productList(String userId) {
		User u = users.get(userId);
		if (u == null) {
			return result("n");
		}
		JSONObject res = result("y");
		res.put("sale", "y");
		res.put("membership_fee", u.numbers.isEmpty() ? 5000L : 0L);
		JSONArray list = new JSONArray();
		list.add(product("P030", "30 days", 10000, 9000));
		list.add(product("P090", "90 days", 27000, 24000));
		list.add(product("P365", "365 days", 99000, 85000));
		res.put("list", list);
		return res;
	}

	private static JSONObject product(String id, String desc, long amount, long dcAmount) {
		JSONObject p = new JSONObject();
		p.put("prod_id", id);
		p.put("desc", desc);
		p.put("amount", amount);
		p.put("dc_amount", dcAmount);
		p.put("currency", "KRW");
		return p;
	}

	/** The charge server's public key: token1 = modulus, token2 = exponent, both hex. */
	private synchronized JSONObject chargeKey() throws Exception {
		if (rsa == null) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			rsa = gen.generateKeyPair();
		}
		RSAPublicKey key = (RSAPublicKey) rsa.getPublic();
		JSONObject res = result("y");
		res.put("token1", key.getModulus().toString(16));
		res.put("token2", key.getPublicExponent().toString(16));
		return res;
	}

	/** Decrypts and records the card data; billing is a stand-in, so always unpaid. */
	private synchronized JSONObject charge(JSONObject req) throws Exception {
		User u = users.get(str(req, "userid"));
		if (u != null && rsa != null) {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
			try {
				byte[] card = cipher.doFinal(HexFormat.of().parseHex(str(req, "token")));
				u.card = new String(card, StandardCharsets.UTF_8);
				u.prod = str(req, "prod");
			} catch (Exception e) {
				// card data this key cannot open: nothing recorded
			}
		}
		return result("n");
	}

	// ------------------------------------------------------------------------------ test endpoints

	/** Answers a test's own call, or null when it names nothing known. */
	private synchronized JSONObject test(String path, JSONObject req) {
		User u = users.get(str(req, "user_id"));
		switch (path) {
		case "/test/user":
			if (u != null || str(req, "user_id").isEmpty()) {
				return result("n");
			}
			u = new User();
			u.id = str(req, "user_id");
			u.pwd = str(req, "user_pwd");
			u.device = str(req, "device_id");
			u.chiper = random(16);
			users.put(u.id, u);
			JSONObject res = result("y");
			res.put("chiper", u.chiper);
			return res;
		case "/test/paid":
			if (u == null) {
				return null;
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			long now = System.currentTimeMillis();
			long days = req.containsKey("days") ? (Long) req.get("days") : 30;
			u.numbers.clear();
			u.sub = null;
			for (Object o : (JSONArray) req.getOrDefault("numbers", new JSONArray())) {
				JSONObject n = new JSONObject();
				for (String k : new String[] { "user_country_cd", "user_phone", "user_unique_country_cd" }) {
					n.put(k, str((JSONObject) o, k));
				}
				n.put("start_dtm", f.format(new Date(now)));
				n.put("end_dtm", f.format(new Date(now + days * 86400000L)));
				u.numbers.add(n);
			}
			return result("y");
		case "/test/call":
			if (u == null || str(req, "sender_id").isEmpty()) {
				return null;
			}
			Call c = new Call();
			c.id = "C" + (100000 + ++seq);
			c.channelId = "CH" + seq;
			c.channelStart = String.valueOf(System.currentTimeMillis());
			c.sender = str(req, "sender_id");
			c.display = str(req, "display").isEmpty() ? c.sender : str(req, "display");
			c.user = u;
			calls.put(c.id, c);
			u.callId = c.id;
			JSONObject push = new JSONObject();
			push.put("call_id", c.id);
			push.put("channel_id", c.channelId);
			push.put("channel_start", c.channelStart);
			push.put("sender_id", c.sender);
			push.put("type", "1");
			return push;
		case "/test/hangup":
			if (u == null) {
				return null;
			}
			Account a = u.account;
			boolean done = false;
			if (a != null && (a.state.equals("ringing") || a.state.equals("active"))) {
				if (a.line != null) {
					a.line.send("BYE");
				}
				end(a, "server");
				done = true;
			}
			Call pending = u.callId == null ? null : calls.get(u.callId);
			if (pending != null && !pending.over && (pending.account == null || pending.account.state.equals("idle"))) {
				pending.over = true;
				done = true;
			}
			return result(done ? "y" : "n");
		case "/test/invite":
			if (u == null || u.account == null || u.account.line == null || str(req, "sender_id").isEmpty()) {
				return null;
			}
			u.account.line.send("INVITE " + str(req, "sender_id") + " " + str(req, "sender_id"));
			return result("y");
		case "/test/app":
			appVer = req.containsKey("app_ver") ? str(req, "app_ver") : appVer;
			appRel = req.containsKey("app_rel") ? str(req, "app_rel") : appRel;
			comYn = req.containsKey("com_yn") ? str(req, "com_yn") : comYn;
			return result("y");
		default:
			if (!path.startsWith("/test/user/")) {
				return null;
			}
			u = users.get(path.substring("/test/user/".length()));
			return u == null ? null : state(u);
		}
	}

	private static JSONObject state(User u) {
		JSONObject res = result("y");
		res.put("user_id", u.id);
		res.put("device_id", u.device);
		res.put("push_token", u.pushToken);
		res.put("paid", !u.numbers.isEmpty());
		JSONArray numbers = new JSONArray();
		numbers.addAll(u.numbers);
		res.put("numbers", numbers);
		res.put("sub", u.sub);
		res.put("card", u.card);
		res.put("prod", u.prod);
		res.put("call_id", u.callId);
		res.put("end_type", u.endType);
		Account a = u.account;
		res.put("mv_id", a == null ? null : a.id);
		res.put("registered", a != null && a.line != null);
		res.put("call", a == null ? "none" : a.state);
		res.put("called", a == null ? null : a.called);
		res.put("dtmf", a == null ? "" : a.dtmf.toString());
		res.put("ended_by", a == null ? null : a.endedBy);
		return res;
	}

	// ------------------------------------------------------------------------------- line protocol

	private void acceptLines() {
		while (!lineServer.isClosed()) {
			try {
				Socket s = lineServer.accept();
				Line l = new Line();
				l.socket = s;
				l.out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
				synchronized (this) {
					lines.add(l);
				}
				pool.execute(() -> readLine(l));
			} catch (Exception e) {
				return;
			}
		}
	}

	private void readLine(Line l) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(l.socket.getInputStream(), StandardCharsets.UTF_8))) {
			String text;
			while ((text = in.readLine()) != null) {
				synchronized (this) {
					command(l, text.trim().split(" "));
				}
			}
		} catch (IOException ignore) {
		}
		synchronized (this) {
			lines.remove(l);
			if (l.account != null && l.account.line == l) {
				end(l.account, "lost");
				l.account.line = null;
			}
		}
	}

	/** Handles one app → server line. */
	private void command(Line l, String[] cmd) {
		Account a = l.account;
		switch (cmd[0]) {
		case "REGISTER":
			Account reg = cmd.length == 3 ? accounts.get(cmd[1]) : null;
			if (reg == null || !reg.pwd.equals(cmd[2])) {
				l.send("FORBIDDEN");
				return;
			}
			l.account = reg;
			reg.line = l;
			l.send("REGISTERED");
			break;
		case "INVITE":
			if (a == null || a.call != null || !a.state.equals("idle")) {
				l.send("BYE");
				return;
			}
			a.state = "ringing";
			if (a.called == null && cmd.length > 1) {
				a.called = cmd[1];
			}
			l.send("RINGING");
			timer.schedule(() -> {
				synchronized (StubServer.this) {
					if (a.state.equals("ringing") && a.line == l) {
						a.state = "active";
						l.send("ANSWERED");
					}
				}
			}, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
			break;
		case "ACCEPT":
			if (a != null && a.call != null && a.state.equals("ringing")) {
				a.state = "active";
				a.call.activeAt = System.currentTimeMillis();
				l.send("ANSWERED");
			}
			break;
		case "REJECT":
			if (a != null && a.state.equals("ringing")) {
				end(a, "reject");
			}
			break;
		case "DTMF":
			if (a != null && a.state.equals("active") && cmd.length > 1) {
				a.dtmf.append(cmd[1]);
			}
			break;
		case "BYE":
			if (a != null) {
				end(a, "app");
			}
			break;
		case "UNREGISTER":
			if (a != null && a.line == l) {
				a.line = null;
			}
			l.account = null;
			break;
		default:
			break;
		}
	}

	/** Ends the account's call if it rings or runs. */
	private static void end(Account a, String by) {
		if (a.state.equals("ringing") || a.state.equals("active")) {
			a.state = "ended";
			a.endedBy = by;
			if (a.call != null) {
				a.call.endedAt = System.currentTimeMillis();
				a.call.over = true;
			}
		}
	}

	// ------------------------------------------------------------------------------------- helpers

	private static JSONObject json(String text) throws Exception {
		return (JSONObject) new JSONParser().parse(text.trim());
	}

	private static String str(JSONObject o, String key) {
		Object v = o.get(key);
		return v == null ? "" : v.toString();
	}

	private static JSONObject result(String result) {
		JSONObject o = new JSONObject();
		o.put("result", result);
		return o;
	}

	private static String random(int length) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
