/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback (JDK
 * com.sun.net.httpserver) that keeps workers and orders in memory, loaded from
 * stubs/backend-data.json, and answers every Group/method the app calls from that state. The app
 * reaches it through the JVM's proxy setting, so its URLs stay as they are. Answers are
 * {"err":["100",msg],"data":...}; a failure carries another code and a message. The SMS code that
 * verify_code would send is printed.
 *
 * Order states: 1 waiting (public while wid is 0), 2 washing, 4 completed. Worker status: 0 offline,
 * 1 online, 2 working.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;

public class Backend {
	private static final long CODE_RESEND_SECONDS = 60;
	private static final long CODE_VALID_SECONDS = 300;
	private static final long REQUEST_TIME_WINDOW_SECONDS = 300;

	private final HttpServer server;
	private final JSONObject data;
	private final Random random = new Random();
	/** Every answered path with its parameters, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public Backend(String dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized JSONObject worker(int id) {
		return find(data.getJSONArray("workers"), "id", id);
	}

	public synchronized JSONObject order(int id) {
		return find(data.getJSONArray("orders"), "id", id);
	}

	public synchronized void setVersionCode(int versionCode) {
		data.put("versionCode", versionCode);
	}

	private static JSONObject find(JSONArray list, String key, Object value) {
		for (int i = 0; i < list.size(); i++) {
			if (String.valueOf(value).equals(list.getJSONObject(i).getString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		byte[] body;
		synchronized (this) {
			body = answer(exchange.getRequestURI().getPath(), params);
			if (body != null) {
				params.keySet().removeAll(List.of("access_code", "key", "time"));
				calls.add(exchange.getRequestURI().getPath() + " " + new TreeMap<String, String>(params));
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private byte[] answer(String path, Map<String, String> p) {
		if (path.equals("/Public/verify_version")) {
			JSONObject version = new JSONObject();
			version.put("versionCode", data.getIntValue("versionCode"));
			version.put("apkUrl", "http://updates.carwash.example/Public/worker.apk");
			return version.toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		if (path.equals("/Public/worker.apk")) {
			return ("package of version " + data.getIntValue("versionCode")).getBytes(StandardCharsets.UTF_8);
		}
		String[] parts = path.split("/");
		if (parts.length != 3 || !(parts[1].equals("User") || parts[1].equals("Washer"))) {
			return null;
		}
		String result = accessGranted(parts[2], p) ? call(parts[1] + "/" + parts[2], p) : fail("101", "access_code 校验失败");
		return result == null ? null : result.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * access_code = SHA1(MD5(method + the request day, yyyy-MM-dd in GMT+8) + the key's password),
	 * the password being "ENCRYPT_KEY_" and the two-digit key; time must be within five minutes.
	 */
	static boolean accessGranted(String method, Map<String, String> p) {
		try {
			long time = Long.parseLong(p.get("time"));
			int key = Integer.parseInt(p.get("key"));
			if (key < 0 || key > 99 || Math.abs(System.currentTimeMillis() / 1000 - time) > REQUEST_TIME_WINDOW_SECONDS) {
				return false;
			}
			String day = format("yyyy-MM-dd", time);
			String expected = hex("SHA-1", hex("MD5", method + day) + String.format("ENCRYPT_KEY_%02d", key));
			return expected.equals(p.get("access_code"));
		} catch (Exception e) {
			return false;
		}
	}

	private static String hex(String algorithm, String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static String format(String pattern, long seconds) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return format.format(new Date(seconds * 1000));
	}

	private static String ok(Object payload) {
		JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
		answer.put("err", new JSONArray(List.<Object>of("100", "成功")));
		answer.put("data", payload);
		return answer.toJSONString();
	}

	private static String fail(String code, String message) {
		JSONObject answer = new JSONObject();
		answer.put("err", new JSONArray(List.<Object>of(code, message)));
		return answer.toJSONString();
	}

	private String call(String name, Map<String, String> p) {
		long now = System.currentTimeMillis() / 1000;
		if (name.equals("User/verify_code")) {
			JSONObject worker = find(data.getJSONArray("workers"), "mobile", p.get("mobile"));
			if (worker == null) {
				return fail("102", "用户不存在");
			}
			if (now - worker.getLongValue("code_time") < CODE_RESEND_SECONDS) {
				return fail("103", "操作过于频繁");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			worker.put("code", code);
			worker.put("code_time", now);
			System.out.println("[backend] SMS to " + p.get("mobile") + ": verification code " + code);
			return ok(null);
		}
		if (name.equals("Washer/userlogin")) {
			JSONObject worker = find(data.getJSONArray("workers"), "mobile", p.get("mobile"));
			if (worker == null) {
				return fail("102", "用户不存在");
			}
			if (worker.getString("code") == null || !worker.getString("code").equals(p.get("code"))) {
				return fail("104", "验证码错误");
			}
			if (now - worker.getLongValue("code_time") > CODE_VALID_SECONDS) {
				return fail("105", "验证码已过期");
			}
			worker.remove("code");
			worker.put("msg_id", p.get("msg_id"));
			return ok(pick(worker, "id", "truename", "head", "level", "job_number", "status"));
		}
		if (!name.startsWith("Washer/")) {
			return null;
		}
		JSONObject worker = find(data.getJSONArray("workers"), "id", p.get("wid"));
		JSONObject order = find(data.getJSONArray("orders"), "id", p.get("oid"));
		int wid = worker == null ? -1 : worker.getIntValue("id");
		switch (name.substring("Washer/".length())) {
		case "public_orders":
			return ok(list(0, 1));
		case "public_orders_detail":
			if (order == null || (order.getIntValue("wid") != 0 && order.getIntValue("wid") != wid)) {
				return fail("106", "订单不存在");
			}
			return ok(detail(order, worker));
		}
		if (worker == null) {
			return fail("102", "用户不存在");
		}
		switch (name.substring("Washer/".length())) {
		case "logout":
			worker.remove("msg_id");
			return ok(null);
		case "private_orders":
			return ok(list(wid, 1, 2));
		case "orders_detail":
			if (order == null || order.getIntValue("wid") != wid) {
				return fail("106", "订单不存在");
			}
			return ok(detail(order, worker));
		case "grab":
			if (worker.getIntValue("status") != 1) {
				return fail("107", "请先上线再抢单");
			}
			if (order == null || order.getIntValue("wid") != 0 || order.getIntValue("state") != 1) {
				return fail("108", "订单已被抢");
			}
			order.put("wid", wid);
			return ok(null);
		case "receiver":
			if (order == null || order.getIntValue("wid") != wid || order.getIntValue("state") != 1) {
				return fail("109", "订单不能开始洗车");
			}
			if (worker.getIntValue("status") != 1) {
				return fail("110", "洗车工不在线");
			}
			order.put("state", 2);
			order.put("start_time", now);
			worker.put("status", 2);
			return ok(null);
		case "complete":
			if (order == null || order.getIntValue("wid") != wid || order.getIntValue("state") != 2) {
				return fail("111", "订单不在洗车中");
			}
			order.put("state", 4);
			order.put("complete_time", now);
			worker.put("status", 1);
			return ok(null);
		case "update_status":
			if (!"0".equals(p.get("status")) && !"1".equals(p.get("status"))) {
				return fail("113", "状态不正确");
			}
			if (worker.getIntValue("status") == 2) {
				return fail("112", "工作中不能修改状态");
			}
			worker.put("status", Integer.parseInt(p.get("status")));
			return ok(null);
		case "update_location":
			worker.put("lat", Double.parseDouble(p.get("lat")));
			worker.put("lng", Double.parseDouble(p.get("lng")));
			return ok(null);
		case "washer_record":
			return ok(record(worker));
		default:
			return null;
		}
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.get(key));
		}
		return to;
	}

	/**
	 * The orders of worker wid (0: public ones) in the given states, newest first.
	 */
	private JSONArray list(int wid, Integer... states) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getIntValue("wid") == wid && List.of(states).contains(order.getIntValue("state"))) {
				rows.add(pick(order, "id", "wid", "uname", "create_time", "reserve", "state"));
			}
		}
		rows.sort((a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
		return new JSONArray(new ArrayList<Object>(rows));
	}

	/**
	 * The order's detail; distance is in km from the worker's last reported location, 0 when none.
	 */
	private static JSONObject detail(JSONObject order, JSONObject worker) {
		JSONObject detail = pick(order, "orders_key", "reserve", "reserve_time", "carinfo", "uname", "phone", "remark",
				"address", "washer_type", "paymoney", "create_time", "state", "start_time");
		double distance = 0;
		if (worker != null && worker.containsKey("lat")) {
			double lat1 = Math.toRadians(worker.getDoubleValue("lat"));
			double lat2 = Math.toRadians(order.getDoubleValue("lat"));
			double dLng = Math.toRadians(order.getDoubleValue("lng") - worker.getDoubleValue("lng"));
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
			distance = 2 * 6371.0 * Math.asin(Math.sqrt(a));
		}
		detail.put("distance", distance);
		return detail;
	}

	/**
	 * The worker's completed orders grouped by month (GMT+8), newest first, with the totals and the
	 * worker's ranking by money among all workers.
	 */
	private JSONObject record(JSONObject worker) {
		Map<Integer, Double> money = new HashMap<Integer, Double>();
		List<JSONObject> done = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getIntValue("state") == 4) {
				money.merge(order.getIntValue("wid"), order.getDoubleValue("paymoney"), Double::sum);
				if (order.getIntValue("wid") == worker.getIntValue("id")) {
					done.add(order);
				}
			}
		}
		done.sort((a, b) -> Long.compare(b.getLongValue("complete_time"), a.getLongValue("complete_time")));
		Map<String, JSONObject> months = new LinkedHashMap<String, JSONObject>();
		for (JSONObject order : done) {
			long time = order.getLongValue("complete_time");
			JSONObject month = months.get(format("yyyy-MM", time));
			if (month == null) {
				month = new JSONObject();
				month.put("month", format("MM", time));
				month.put("price_count", 0.0);
				month.put("list", new JSONArray());
				months.put(format("yyyy-MM", time), month);
			}
			month.put("price_count", month.getDoubleValue("price_count") + order.getDoubleValue("paymoney"));
			JSONObject wash = pick(order, "address", "carinfo");
			wash.put("price", order.getDoubleValue("paymoney"));
			wash.put("format_date", format("yyyy-MM-dd", time));
			month.getJSONArray("list").add(wash);
		}
		double mine = money.getOrDefault(worker.getIntValue("id"), 0.0);
		int ranking = 1;
		for (double other : money.values()) {
			if (other > mine) {
				ranking++;
			}
		}
		JSONObject record = new JSONObject();
		record.put("orders_count", done.size());
		record.put("money_count", mine);
		record.put("ranking", ranking);
		record.put("month_list", new JSONArray(new ArrayList<Object>(months.values())));
		return record;
	}
}
