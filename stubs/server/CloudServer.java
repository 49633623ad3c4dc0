/*
 * Stand-in for the app maker's cloud account and sync server (穿梭云), which can't be had. ContentServer hands it
 * every request whose last path segment names one of its servlets (whatever the host and context path) and every
 * request for a stored file (/AAAAA/<numbers>/{headphoto|covers|bemofiles}/<name>) or a bought report (the
 * relative name report/<createtime>.html under the lists' roots /bazi/, /marry/, /babyname/). It does the real work:
 * accounts (register, login, QQ/Weibo login, password mail, profile with avatar), folder, birth-chart and memo sync
 * with zipped attachments, the space plan and its purchase records, bought reports and the per-device lists.
 * Requests are form posts (urlencoded or multipart with a file part "img") whose field holds a JSON text; replies
 * are JSON objects with "code" (1001 ok, 1002 wrong password, 1003 no such user, 1004 exists, 1005 failed).
 * Its state is state.json, the stored files (AAAAA/) and the sent mails (mail/) in the folder its caller gives it.
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServer {

	static final Set<String> SERVLETS = new HashSet<>(Arrays.asList("RegisterServlet", "LoginServlet",
			"QQloginServlet", "MailServlet", "UpdateInforServlet", "updateinfor.action", "FileSynServlet",
			"synclassify.action", "ShengChenServlet", "SynServlet", "syn.action", "SpaceServlet", "BuyFlowServlet",
			"BuyScbzServlet", "BuyBabyNameServlet", "BuyMarryServlet", "GetBuyCountsSCBZServlet",
			"GetBuyCountsMarryServlet", "GetShengChenByPhoneMaServlet", "GetBabyNameByPhoneMaServlet",
			"GetMarryByPhoneMaServlet"));
	private static final String FILES = "AAAAA";
	private static final Pattern REPORT = Pattern.compile("/(bazi|marry|babyname)/report/(\\d+)\\.html");
	private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final File dir;
	/** users{numbers: user}, folders{numbers: {sid: folder}}, memos{numbers: {createtime: memo}},
	 *  bazi / babynames / marries {createtime: record} */
	private final JSONObject state;

	public CloudServer(File stateDir) throws IOException {
		dir = stateDir.getCanonicalFile();
		dir.mkdirs();
		File f = new File(dir, "state.json");
		try {
			state = f.isFile() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
					: new JSONObject();
			for (String k : new String[] { "users", "folders", "memos", "bazi", "babynames", "marries" })
				if (!state.has(k))
					state.put(k, new JSONObject());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Whether a request for this path is the cloud server's. */
	static boolean handles(String path) {
		return path.startsWith("/" + FILES + "/") || REPORT.matcher(path).matches()
				|| SERVLETS.contains(path.substring(path.lastIndexOf('/') + 1));
	}

	/** The answer's bytes, or null (404). */
	synchronized byte[] answer(String path, String contentType, byte[] body) throws IOException {
		if (path.startsWith("/" + FILES + "/")) {
			File f = inside(new File(dir, path.substring(1)));
			return f != null && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		}
		Matcher m = REPORT.matcher(path);
		if (m.matches()) {
			JSONObject r = state.optJSONObject(m.group(1).equals("bazi") ? "bazi" : m.group(1).equals("marry") ? "marries" : "babynames")
					.optJSONObject(m.group(2));
			return r == null || r.optString("url").isEmpty() ? null : ("<html><head><meta charset=\"utf-8\"></head><body><h3>"
					+ r.optString("name", r.optString("bname") + " " + r.optString("gname")) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		Map<String, String> form = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		parse(contentType, body, form, files);
		try {
			JSONObject reply = serve(path.substring(path.lastIndexOf('/') + 1), form, files.get("img"));
			Files.write(new File(dir, "state.json").toPath(), state.toString(1).getBytes(StandardCharsets.UTF_8));
			return reply.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException | RuntimeException e) {
			return ("{\"code\":1005,\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes();
		}
	}

	private JSONObject serve(String servlet, Map<String, String> form, byte[] img) throws JSONException, IOException {
		JSONObject users = state.getJSONObject("users"), bazi = state.getJSONObject("bazi");
		switch (servlet) {
		case "RegisterServlet": {
			JSONObject r = new JSONObject(form.get("register"));
			String n = r.getString("numbers");
			if (users.has(n))
				return code(1004);
			JSONObject u = new JSONObject().put("numbers", n).put("pwd", r.getString("pwd")).put("type", r.optInt("type", 1));
			users.put(n, defaults(u, "name", "gender", "birthday", "telephone", "address", "photo", "due"));
			return code(1001);
		}
		case "LoginServlet": {
			JSONObject r = new JSONObject(form.get("loginString"));
			JSONObject u = users.optJSONObject(r.getString("numbers"));
			if (u == null)
				return code(1003);
			return u.getString("pwd").equals(r.getString("pwd")) ? account(u) : code(1002);
		}
		case "QQloginServlet": {
			JSONObject r = new JSONObject(form.get("QQloginString"));
			String n = r.getString("openid");
			if (!users.has(n))
				users.put(n, defaults(new JSONObject().put("numbers", n).put("pwd", "").put("type", r.getInt("type"))
						.put("name", r.optString("name")).put("gender", r.optString("gender"))
						.put("address", r.optString("address")), "birthday", "telephone", "photo", "due"));
			return account(users.getJSONObject(n));
		}
		case "MailServlet": {
			String email = form.get("email");
			JSONObject u = email == null ? null : users.optJSONObject(email);
			if (u == null || u.getInt("type") != 1)
				return code(1003);
			String pwd = String.format("%06d", new Random().nextInt(1000000));
			u.put("pwd", md5(pwd));
			File mail = new File(dir, "mail/" + md5(email) + ".txt");
			mail.getParentFile().mkdirs();
			Files.write(mail.toPath(), ("To: " + email + "\n\n您的穿梭云新密码: " + pwd + "\n").getBytes(StandardCharsets.UTF_8));
			return code(1001);
		}
		case "UpdateInforServlet":
		case "updateinfor.action": {
			JSONObject r = new JSONObject(form.get("updateinfor"));
			JSONObject u = users.optJSONObject(r.getString("numbers"));
			if (u == null)
				return code(1003);
			for (String k : new String[] { "name", "gender", "birthday", "telephone", "address" })
				u.put(k, r.optString(k));
			File header = userFile(u.getString("numbers"), "headphoto", r.optString("photo"));
			if (img != null && header != null) {
				header.getParentFile().mkdirs();
				Files.write(header.toPath(), img);
			}
			if (header != null && header.isFile())
				u.put("photo", header.getName());
			return code(1001);
		}
		case "FileSynServlet":
		case "synclassify.action": {
			JSONArray all = new JSONObject(form.get("filesynjson")).getJSONArray("allJson");
			for (int i = 0; i < all.length(); i++) {
				JSONObject f = all.getJSONObject(i);
				JSONObject mine = child(state.getJSONObject("folders"), f.getString("user_number"));
				if (f.getInt("sync_type") == 1)
					mine.remove(f.getString("sid"));
				else
					mine.put(f.getString("sid"), new JSONObject().put("sid", f.getString("sid"))
							.put("filename", f.optString("filename")).put("cover", f.optString("cover"))
							.put("createtime", f.optString("createtime")));
				if (img != null)
					unzip(img, f.getString("user_number"), "covers");
			}
			return code(1001);
		}
		case "ShengChenServlet": {
			JSONArray all = new JSONObject(form.get("shengchenjson")).getJSONArray("shengchenjson");
			for (int i = 0; i < all.length(); i++) {
				JSONObject b = all.getJSONObject(i);
				String key = b.getString("createtime");
				if (b.optInt("operate") == 1) {
					bazi.remove(key);
					continue;
				}
				JSONObject old = bazi.optJSONObject(key);
				b.remove("operate");
				b.put("url", old == null ? "" : old.optString("url")).put("isbuy", old == null ? 0 : old.optInt("isbuy"));
				bazi.put(key, b);
			}
			return code(1001);
		}
		case "SynServlet":
		case "syn.action": {
			JSONObject m = new JSONObject(form.get("synjson"));
			String n = m.getString("numbers"), key = m.getString("createtime");
			JSONObject mine = child(state.getJSONObject("memos"), n);
			int op = m.getInt("sync_type");
			for (String k : new String[] { "numbers", "sync_type", "type" })
				m.remove(k);
			JSONObject old = mine.optJSONObject(key);
			if (op == 1 && old != null)
				for (String name : (old.optString("pictures") + "|" + old.optString("records") + "|" + old.optString("icon")).split("\\|")) {
					File f = userFile(n, "bemofiles", name);
					if (f != null && !name.isEmpty())
						f.delete();
				}
			if (op == 1)
				mine.remove(key);
			else
				mine.put(key, m);
			if (img != null)
				unzip(img, n, "bemofiles");
			return code(1001).put("createtime", key).put("filesize", size(userFile(n, null, null)));
		}
		case "SpaceServlet": {
			JSONObject u = users.optJSONObject(new JSONObject(form.get("space")).optString("numbers"));
			if (u == null)
				return code(1003);
			int type = spaceType(u);
			JSONObject reply = code(1001).put("message", "success").put("type", type)
					.put("spaceSize", size(userFile(u.getString("numbers"), null, null)));
			return type == 0 ? reply : reply.put("enddata", u.getString("due"));
		}
		case "BuyFlowServlet": {
			JSONObject r = new JSONObject(form.get("buyflow"));
			JSONObject u = users.optJSONObject(r.optString("numbers"));
			if (u == null)
				return code(1003).put("message", "fail");
			int current = spaceType(u), type = Math.max(1, Integer.parseInt(r.optString("type", "0")));
			Calendar due = Calendar.getInstance();
			if (current != 0)
				due.setTime(time.parse(u.getString("due"), new java.text.ParsePosition(0)));
			// a purchase or a renewal adds a period; an upgrade keeps the due date
			if (r.optInt("operatetype") == 1 || current == 0 || type == current)
				due.add(type == 1 ? Calendar.MONTH : Calendar.YEAR, 1);
			u.put("space", type).put("due", time.format(due.getTime()));
			JSONArray log = u.optJSONArray("purchases");
			u.put("purchases", (log == null ? new JSONArray() : log).put(r.put("buytime", time.format(new java.util.Date()))));
			return code(1001).put("message", "success").put("type", type).put("buydata", u.getString("due"));
		}
		case "BuyScbzServlet": {
			JSONObject r = new JSONObject(form.get("buyscbz"));
			String key = r.getString("createtime");
			JSONObject b = bazi.optJSONObject(key);
			if (b == null)
				bazi.put(key, b = defaults(r, "year", "month", "day", "hour", "hourString", "gnFlag"));
			b.put("isbuy", 1).put("url", report(key));
			return code(1001).put("message", "success").put("createtime", key).put("isbuy", 1).put("url", b.getString("url"));
		}
		case "BuyBabyNameServlet":
		case "BuyMarryServlet": {
			boolean baby = servlet.startsWith("BuyBaby");
			JSONObject r = new JSONObject(form.get(baby ? "buybabyname" : "buymarry"));
			String key = r.getString("createtime");
			state.getJSONObject(baby ? "babynames" : "marries").put(key, r.put("url", report(key)));
			return code(1001).put("message", "success").put("createtime", key).put("url", r.getString("url"));
		}
		case "GetBuyCountsSCBZServlet":
		case "GetBuyCountsMarryServlet": {
			JSONObject r = new JSONObject(form.get("buycountsjson"));
			boolean marry = servlet.contains("Marry");
			JSONArray bought = mine(state.getJSONObject(marry ? "marries" : "bazi"), r.optString("numbers"), r.optString("phonema"));
			int counts = 0;
			for (int i = 0; i < bought.length(); i++)
				counts += marry || bought.getJSONObject(i).optInt("isbuy") == 1 ? 1 : 0;
			return r.optString("numbers").isEmpty() && r.optString("phonema").isEmpty() ? code(1005) : code(1001).put("counts", counts);
		}
		default: { // Get{ShengChen|BabyName|Marry}ByPhoneMaServlet
			String kind = servlet.substring(3, servlet.indexOf("ByPhoneMa"));
			String field = kind.equals("ShengChen") ? "ScbzPhoneMa" : kind.equals("BabyName") ? "BabynamePhoneMa" : "MarryPhoneMa";
			String phonema = new JSONObject(form.get(field)).optString("phonema");
			if (phonema.isEmpty())
				return code(1005);
			JSONObject table = state.getJSONObject(kind.equals("ShengChen") ? "bazi" : kind.equals("BabyName") ? "babynames" : "marries");
			return code(1001).put(kind.equals("ShengChen") ? "ShengchenJson" : kind + "Json", mine(table, "", phonema));
		}
		}
	}

	/** The login reply: the account and everything stored for it. */
	private JSONObject account(JSONObject u) throws JSONException {
		String n = u.getString("numbers");
		JSONObject reply = code(1001);
		for (String k : new String[] { "numbers", "type", "photo", "name", "gender", "birthday", "telephone", "address" })
			reply.put(k, u.get(k));
		int type = spaceType(u);
		JSONObject buy = new JSONObject().put("type", type);
		reply.put("BuyFlowJson", type == 0 ? buy : buy.put("buydata", u.getString("due")));
		reply.put("FileSynJson", values(state.getJSONObject("folders").optJSONObject(n)));
		reply.put("ShengchenJson", mine(state.getJSONObject("bazi"), n, ""));
		reply.put("allJson", values(state.getJSONObject("memos").optJSONObject(n)));
		reply.put("BabyNameJson", mine(state.getJSONObject("babynames"), n, ""));
		return reply.put("MarryJson", mine(state.getJSONObject("marries"), n, ""));
	}

	/** The paid plan, 0 (free) once its due date has passed. */
	private int spaceType(JSONObject u) {
		String due = u.optString("due");
		return due.isEmpty() || time.parse(due, new java.text.ParsePosition(0)).getTime() < System.currentTimeMillis() ? 0
				: u.optInt("space");
	}

	private static JSONObject code(int code) throws JSONException {
		return new JSONObject().put("code", code);
	}

	private static JSONObject defaults(JSONObject o, String... keys) throws JSONException {
		for (String k : keys)
			if (!o.has(k))
				o.put(k, "");
		return o;
	}

	private static JSONObject child(JSONObject o, String key) throws JSONException {
		if (!o.has(key))
			o.put(key, new JSONObject());
		return o.getJSONObject(key);
	}

	private static JSONArray values(JSONObject o) throws JSONException {
		JSONArray a = new JSONArray();
		for (Iterator<String> it = o == null ? null : o.keys(); it != null && it.hasNext();)
			a.put(o.get(it.next()));
		return a;
	}

	/** Records of an account (numbers) or of a device (phonema). */
	private static JSONArray mine(JSONObject table, String numbers, String phonema) throws JSONException {
		JSONArray a = new JSONArray();
		for (Iterator<String> it = table.keys(); it.hasNext();) {
			JSONObject r = table.getJSONObject(it.next());
			if (!numbers.isEmpty() && numbers.equals(r.optString("numbers"))
					|| !phonema.isEmpty() && phonema.equals(r.optString("phonema")))
				a.put(r);
		}
		return a;
	}

	private static String report(String createtime) {
		return "report/" + createtime + ".html";
	}

	/** A stored file of an account (kind null: the account's folder), null if the name leaves the folder. */
	private File userFile(String numbers, String kind, String name) {
		File f = new File(dir, FILES + "/" + numbers + (kind == null ? "" : "/" + kind + "/" + name));
		return numbers.isEmpty() || name != null && name.isEmpty() ? null : inside(f);
	}

	private File inside(File f) {
		try {
			File c = f.getCanonicalFile();
			return c.getPath().startsWith(new File(dir, FILES).getPath() + File.separator) ? c : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static long size(File f) {
		long sum = f == null || f.isFile() ? (f == null ? 0 : f.length()) : 0;
		File[] list = f == null ? null : f.listFiles();
		for (int i = 0; list != null && i < list.length; i++)
			sum += size(list[i]);
		return sum;
	}

	private void unzip(byte[] zip, String numbers, String kind) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				File f = userFile(numbers, kind, new File(e.getName()).getName());
				if (f != null && !e.isDirectory()) {
					f.getParentFile().mkdirs();
					Files.write(f.toPath(), in.readAllBytes());
				}
			}
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Text fields of an urlencoded or multipart form, and the multipart file parts. */
	private static void parse(String contentType, byte[] body, Map<String, String> form, Map<String, byte[]> files)
			throws IOException {
		if (contentType == null || !contentType.startsWith("multipart/form-data")) {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			return;
		}
		byte[] delimiter = ("--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> at = new java.util.ArrayList<>();
		for (int i = 0; i + delimiter.length <= body.length; i++)
			if (Arrays.equals(Arrays.copyOfRange(body, i, i + delimiter.length), delimiter))
				at.add(i);
		for (int p = 0; p + 1 < at.size(); p++) {
			String part = new String(body, at.get(p), at.get(p + 1) - at.get(p), StandardCharsets.ISO_8859_1);
			int head = part.indexOf("\r\n\r\n");
			String headers = part.substring(0, head);
			byte[] content = Arrays.copyOfRange(body, at.get(p) + head + 4, at.get(p + 1) - 2);
			String name = headers.replaceFirst("(?s).*?; name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename="))
				files.put(name, content);
			else
				form.put(name, new String(content, StandardCharsets.UTF_8));
		}
	}
}
