// The replacement server for the remote servers the app calls (see README), on 127.0.0.1:80; the
// setting -Djdk.net.hosts.file=stubs/hosts points their names here. It answers by host name:
// music.example (song search and recommendations over stubs/data/songs.txt), music-server.example
// (songs, LRC lyrics and artist pictures), feedback.example (keeps each feedback in
// target/feedback.txt) and rss.sina.com.cn (the feeds in stubs/data/rss).
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Server {
	/** The data folder, stubs/data unless -Dstubs.data names another. */
	private static Path data() {
		return Paths.get(System.getProperty("stubs.data", "stubs/data"));
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	/** Starts the server unless one already listens on the port. */
	public static synchronized void start() throws IOException {
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return;
		}
		http.createContext("/", Server::handle);
		http.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			// A host other than the three named here is answered from fixed files under the data
			// folder's rss path, where the live rss.sina.com.cn serves its current feeds.
			if (host.equals("music.example"))
				songs(ex, q);
			else if (host.equals("music-server.example"))
				download(ex, q);
			else if (host.equals("feedback.example"))
				feedback(ex, q);
			else
				send(ex, 200, "application/rss+xml", Files.readAllBytes(data().resolve("rss" + ex.getRequestURI().getPath())));
		} catch (IOException e) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return q;
	}

	private static List<String[]> catalogue() throws IOException {
		List<String[]> songs = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data().resolve("songs.txt"), StandardCharsets.UTF_8))
			if (!line.startsWith("#") && line.contains("|"))
				songs.add(line.split("\\|"));
		return songs;
	}

	/** search_song by keyword and artist (containment, either may be empty), or recommend_song. */
	private static void songs(HttpExchange ex, Map<String, String> q) throws IOException {
		int max = Integer.parseInt(q.getOrDefault("max_song_count", "-1"));
		boolean search = "search_song".equals(q.get("request_type"));
		String keyword = q.getOrDefault("keyword", "").trim(), artist = q.getOrDefault("artist_name", "").trim();
		StringBuilder files = new StringBuilder();
		int n = 0;
		for (String[] song : catalogue()) {
			if (max >= 0 && n >= max)
				break;
			if (search && !(song[0].contains(keyword) && song[1].contains(artist)))
				continue;
			files.append(n++ == 0 ? "" : ",").append("[\"").append(song[0]).append(".mp3\",\"").append(song[1]).append("\"]");
		}
		send(ex, 200, "application/json; charset=UTF-8", ("{\"files\":[" + files + "]}").getBytes(StandardCharsets.UTF_8));
	}

	/** download of "<name>.mp3", "<name>.lrc" or an artist picture; get_artist_image_list. */
	private static void download(HttpExchange ex, Map<String, String> q) throws IOException {
		String artist = q.getOrDefault("artist_name", ""), item = q.getOrDefault("item_name", "");
		if ("get_artist_image_list".equals(q.get("request_type"))) {
			boolean known = catalogue().stream().anyMatch(s -> s[1].equals(artist));
			send(ex, 200, "application/json; charset=UTF-8",
					(known ? "{\"files\":[\"" + artist + "1.png\"]}" : "{\"files\":[]}").getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = item.replaceAll("\\.[a-z0-9]+$", "");
		for (String[] song : catalogue()) {
			if (item.equals(artist + "1.png") && song[1].equals(artist)) {
				send(ex, 200, "image/png", picture(song[1].hashCode()));
				return;
			}
			if (!song[0].equals(name) || !song[1].equals(artist))
				continue;
			if (item.endsWith(".mp3"))
				send(ex, 200, "audio/mpeg", mp3(name));
			else if (item.endsWith(".lrc"))
				send(ex, 200, "text/plain; charset=UTF-8", lyric(song).getBytes(StandardCharsets.UTF_8));
			else
				break;
			return;
		}
		throw new IOException("not in the catalogue: " + item);
	}

	/** A short placeholder song: an ID3 tag with the title, then silent MPEG frames. */
	private static byte[] mp3(String name) {
		byte[] title = name.getBytes(StandardCharsets.UTF_8);
		byte[] b = new byte[10 + 11 + title.length + 417 * 20];
		System.arraycopy(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (11 + title.length) }, 0, b, 0, 10);
		System.arraycopy(new byte[] { 'T', 'I', 'T', '2', 0, 0, 0, (byte) (1 + title.length), 0, 0, 3 }, 0, b, 10, 11);
		System.arraycopy(title, 0, b, 21, title.length);
		for (int f = 21 + title.length; f + 4 <= b.length; f += 417) {
			b[f] = (byte) 0xFF;
			b[f + 1] = (byte) 0xFB;
			b[f + 2] = (byte) 0x90;
		}
		return b;
	}

	/** LRC lyrics of a song: its title line, then numbered lines five seconds apart. */
	private static String lyric(String[] song) {
		StringBuilder lrc = new StringBuilder("[ti:" + song[0] + "]\n[ar:" + song[1] + "]\n[00:00.00]" + song[0] + " - " + song[1] + "\n");
		for (int i = 1; i <= 12; i++)
			lrc.append(String.format("[%02d:%02d.00]%s 第%d句\n", i * 5 / 60, i * 5 % 60, song[0], i));
		return lrc.toString();
	}

	private static byte[] picture(int seed) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(Color.HSBtoRGB((seed & 0xff) / 255f, 0.5f, 0.6f)));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Keeps the feedback and confirms what it received. */
	private static void feedback(HttpExchange ex, Map<String, String> q) throws IOException {
		Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String content = form.getOrDefault("content", "");
		Files.createDirectories(Paths.get("target"));
		try (FileWriter out = new FileWriter("target/feedback.txt", StandardCharsets.UTF_8, true)) {
			out.write(form.getOrDefault("id", "") + "\t" + content.replace('\n', ' ') + "\n");
		}
		send(ex, 200, "text/plain; charset=UTF-8", ("已收到您的反馈：" + content + "。谢谢！").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
