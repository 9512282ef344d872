/*
 * Stand-in for the quiz game's online server (LoginScreen to OnGameScreen), not the real server: a plain Java
 * program on 127.0.0.1:8888, which the client reaches as node-a.server.example through stubs/hosts. It speaks
 * the client's protocol (frames '}' body '&', fields split by '|') and keeps, in memory only, accounts (names
 * lowercased), 10 rooms of 32 tables of 4 seats, ready bots so that one person can start and play a game, a small
 * question bank and the pacing the client needs: a table burst starts with one message and a pause, and a client
 * revealing a round gets no other game message until it answers, asks for help or moves on (GQ). No money
 * changes, no chat, nothing is stored.
 *   java -cp target/classes standin.GameServerStandIn [--bots N] [--bot-accuracy 0..1] [--bot-delay-ms MS]
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServerStandIn {

	public static final int PORT = 8888;
	static final int ROOMS = 10, TABLES = 32, SEATS = 4, LEVELS = 15, MONEY = 5000, PAUSE_MS = 300;
	static final int WAITING = 0, PLAYING = 1, FINISHED = 2;

	/** The question bank, two questions a level, easy to hard: the question, the right answer, three wrong ones. */
	public static final String[][] QUESTIONS = {
			{ "Thủ đô của Việt Nam là thành phố nào?", "Hà Nội", "Huế", "Đà Nẵng", "Cần Thơ" },
			{ "Một tuần có bao nhiêu ngày?", "7", "5", "6", "8" },
			{ "Con vật nào kêu meo meo?", "Mèo", "Chó", "Gà", "Vịt" },
			{ "2 + 3 bằng bao nhiêu?", "5", "4", "6", "7" },
			{ "Mặt Trời mọc ở hướng nào?", "Đông", "Tây", "Nam", "Bắc" },
			{ "Một năm có bao nhiêu tháng?", "12", "10", "11", "13" },
			{ "Nước đóng băng ở bao nhiêu độ C?", "0", "10", "50", "100" },
			{ "Loài nào thở bằng mang?", "Cá", "Mèo", "Chim", "Ngựa" },
			{ "Một giờ có bao nhiêu phút?", "60", "30", "100", "45" },
			{ "Hình lục giác có bao nhiêu cạnh?", "6", "5", "7", "8" },
			{ "Vịnh Hạ Long thuộc tỉnh nào?", "Quảng Ninh", "Hải Phòng", "Thanh Hóa", "Nghệ An" },
			{ "Đại dương lớn nhất thế giới là?", "Thái Bình Dương", "Đại Tây Dương", "Ấn Độ Dương", "Bắc Băng Dương" },
			{ "Tết Nguyên Đán tính theo lịch nào?", "Âm lịch", "Dương lịch", "Lịch La Mã", "Lịch Maya" },
			{ "Ai là tác giả của Truyện Kiều?", "Nguyễn Du", "Nguyễn Trãi", "Hồ Xuân Hương", "Tố Hữu" },
			{ "Thăng Long là tên cũ của thành phố nào?", "Hà Nội", "Huế", "Vinh", "Nam Định" },
			{ "Đỉnh núi cao nhất Việt Nam là?", "Phan Xi Păng", "Bà Đen", "Ngọc Linh", "Tây Côn Lĩnh" },
			{ "Công thức hóa học của nước là?", "H2O", "CO2", "O2", "NaCl" },
			{ "Hành tinh nào gần Mặt Trời nhất?", "Sao Thủy", "Sao Kim", "Trái Đất", "Sao Hỏa" },
			{ "Mỗi góc của tam giác đều bằng bao nhiêu độ?", "60", "45", "90", "30" },
			{ "Số nguyên tố nhỏ nhất là?", "2", "1", "3", "0" },
			{ "Căn bậc hai của 144 là?", "12", "14", "16", "11" },
			{ "Nguyên tố có ký hiệu Fe là?", "Sắt", "Chì", "Kẽm", "Vàng" },
			{ "Kim loại nào ở thể lỏng ở nhiệt độ phòng?", "Thủy ngân", "Sắt", "Đồng", "Nhôm" },
			{ "Khí nào chiếm nhiều nhất trong không khí?", "Nitơ", "Ôxy", "Cacbonic", "Hiđrô" },
			{ "Chiến thắng Điện Biên Phủ diễn ra năm nào?", "1954", "1945", "1975", "1968" },
			{ "Thành phố Hồ Chí Minh trước đây tên là?", "Sài Gòn", "Thăng Long", "Phú Xuân", "Hội An" },
			{ "Người đầu tiên đặt chân lên Mặt Trăng là?", "Neil Armstrong", "Iuri Gagarin", "Buzz Aldrin",
					"Michael Collins" },
			{ "Ánh sáng đi trong chân không khoảng bao nhiêu km mỗi giây?", "300.000", "30.000", "3.000",
					"3.000.000" },
			{ "Nhà Lý dời đô về Thăng Long năm nào?", "1010", "938", "1428", "1802" },
			{ "Số Pi xấp xỉ bằng bao nhiêu?", "3,14", "2,72", "1,41", "1,73" } };

	private static GameServerStandIn sRunning;

	/** Bots seated with a person who sits at an empty table, how often they answer right, and after how long. */
	public volatile int bots = 1;
	public volatile double botAccuracy = 0.8;
	public volatile int botDelayMs = 1500;
	/** Above 0: each batch's last byte is sent this many ms after the rest, as a network may split a message. */
	public volatile int splitMs = 0;

	private final Map<String, String> mPasswords = new HashMap<String, String>();
	private final Map<String, Conn> mOnline = new HashMap<String, Conn>();
	private final Table[][] mTables = new Table[ROOMS][TABLES];
	private final Random mRandom = new Random();
	private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "stand-in timer");
		t.setDaemon(true);
		return t;
	});
	private final AtomicInteger mNextId = new AtomicInteger(1);

	private GameServerStandIn() throws IOException {
		for (int r = 0; r < ROOMS; r++) {
			for (int t = 0; t < TABLES; t++) {
				mTables[r][t] = new Table((r + 1) * 100);
			}
		}
		ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				try {
					Conn conn = new Conn(server.accept());
					daemon(conn::read);
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	/** Starts the server once per process and returns it. */
	public static synchronized GameServerStandIn ensureStarted() throws IOException {
		if (sRunning == null) {
			sRunning = new GameServerStandIn();
		}
		return sRunning;
	}

	public static void main(String[] args) throws Exception {
		GameServerStandIn server = ensureStarted();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--bots")) {
				server.bots = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--bot-accuracy")) {
				server.botAccuracy = Double.parseDouble(args[i + 1]);
			} else if (args[i].equals("--bot-delay-ms")) {
				server.botDelayMs = Integer.parseInt(args[i + 1]);
			}
		}
		System.out.println("Game server stand-in on 127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	private static void daemon(Runnable body) {
		Thread t = new Thread(body);
		t.setDaemon(true);
		t.start();
	}

	private void later(int millis, Runnable body) {
		mTimer.schedule(() -> {
			synchronized (GameServerStandIn.this) {
				body.run();
			}
		}, millis, TimeUnit.MILLISECONDS);
	}

	/** One client message, body without its frame. */
	synchronized void handle(Conn c, String body) {
		String[] f = body.split("\\|", -1);
		String cmd = f[0];
		if (cmd.equals("REGISTER")) {
			String name = f[1].toLowerCase();
			boolean free = !name.isEmpty() && !mPasswords.containsKey(name);
			if (free) {
				mPasswords.put(name, f[2]);
			}
			c.send("REGISTER|" + (free ? 1 : 0));
		} else if (cmd.equals("LO")) {
			String name = f[1].toLowerCase();
			if (!f[2].equals(mPasswords.get(name))) {
				c.send("LO|0");
				return;
			}
			Conn old = mOnline.get(name);
			if (old != null && old != c) {
				old.send("KILL|");
				logout(old);
			}
			logout(c);
			c.name = name;
			mOnline.put(name, c);
			c.send("LO|1|1|" + ROOMS + "|" + SEATS + "|" + MONEY + "|0|0|0|0|0|1.0|1");
		} else if (c.name == null) {
			return;
		} else if (cmd.equals("GA") || cmd.equals("RSE")) {
			c.room = -1;
			c.send(roomCounts());
		} else if (cmd.equals("SE")) {
			c.room = Integer.parseInt(f[1]);
			c.send(tableLists(c.room, "US"), tableLists(c.room, "SM"), tableLists(c.room, "ISPLAY"),
					tableLists(c.room, "SE"));
		} else if (cmd.equals("RO") && c.room >= 0 && c.seat == null) {
			sit(c, Integer.parseInt(f[1]));
		} else if (cmd.equals("RLO")) {
			logout(c);
		} else if (c.seat != null) {
			atTable(c.seat, c.seat.table, cmd, f);
		}
	}

	private void atTable(Member m, Table t, String cmd, String[] f) {
		if (cmd.equals("RE") && t.state == WAITING) {
			if (m == t.seats[t.owner]) {
				if (f[1].equals("1")) {
					start(t);
				}
			} else {
				m.status = Integer.parseInt(f[1]);
				t.sendHumans(true, t.status());
			}
		} else if (cmd.equals("RRO")) {
			if (t.state == FINISHED) {
				m.returned = true;
				m.status = 0;
				seatReply(m.conn, t);
				t.sendReturned(t.burst(), m);
				if (t.allReturned()) {
					t.state = WAITING;
				}
			} else {
				leave(m);
				m.conn.send(tableLists(m.conn.room, "SE"));
			}
		} else if (t.state != PLAYING || !m.inGame) {
			return;
		} else if (cmd.equals("AS") && Integer.parseInt(f[3]) == t.level && m.active && m.answer == null) {
			m.answer = f[2];
			m.synced();
			closeRound(t);
		} else if (cmd.equals("HELP")) {
			m.conn.send("HELP|" + t.questions[t.level][5]);
			m.synced();
		} else if (cmd.equals("GQ")) {
			m.synced();
			closeRound(t);
		} else if (cmd.equals("SG")) {
			quit(m, t);
		}
	}

	private void logout(Conn c) {
		if (c.seat != null) {
			leave(c.seat);
		}
		if (c.name != null && mOnline.get(c.name) == c) {
			mOnline.remove(c.name);
		}
		c.name = null;
		c.room = -1;
	}

	/** Seats the player at table t of its room, or at another waiting table with a free seat when t is taken. */
	private void sit(Conn c, int index) {
		Table t = mTables[c.room][index];
		for (int i = 1; i < TABLES && !t.open(); i++) {
			t = mTables[c.room][(index + i) % TABLES];
		}
		if (!t.open()) {
			return;
		}
		boolean empty = t.humans() == 0;
		Member m = new Member(c.name, c.id, c);
		t.seat(m);
		if (empty) {
			t.owner = m.seat;
			for (int i = 1; i <= bots && t.free() >= 0; i++) {
				Member bot = new Member("bot-" + i, mNextId.getAndIncrement(), null);
				bot.status = 1;
				t.seat(bot);
			}
		}
		seatReply(c, t);
		t.sendHumans(true, t.burst(), m);
	}

	/** RO alone, then after a pause the rest of the table, so that the table screen starts once. */
	private void seatReply(Conn c, Table t) {
		c.send(t.ro());
		later(PAUSE_MS, () -> {
			if (c.seat != null && c.seat.table == t) {
				String[] burst = t.burst();
				c.send(Arrays.copyOfRange(burst, 1, burst.length));
			}
		});
	}

	private void leave(Member m) {
		Table t = m.table;
		if (t.state == PLAYING && m.inGame) {
			quit(m, t);
		}
		t.seats[m.seat] = null;
		m.conn.seat = null;
		m.table = null;
		if (t.humans() == 0) {
			Arrays.fill(t.seats, null);
			t.state = WAITING;
			return;
		}
		if (t.seats[t.owner] == null || t.seats[t.owner].conn == null) {
			for (Member o : t.seats) {
				if (o != null && o.conn != null) {
					t.owner = o.seat;
					break;
				}
			}
		}
		if (t.state == WAITING) {
			t.sendHumans(true, t.burst());
		} else if (t.state == FINISHED) {
			t.sendReturned(t.burst(), null);
			if (t.allReturned()) {
				t.state = WAITING;
			}
		} else {
			closeRound(t);
		}
	}

	private void start(Table t) {
		t.state = PLAYING;
		t.level = 0;
		t.game++;
		for (int level = 0; level < LEVELS; level++) {
			String[] q = QUESTIONS[2 * level + mRandom.nextInt(2)];
			List<String> answers = new ArrayList<String>(List.of(q[1], q[2], q[3], q[4]));
			Collections.shuffle(answers, mRandom);
			String right = "ABCD".substring(answers.indexOf(q[1]), answers.indexOf(q[1]) + 1);
			t.questions[level] = new String[] { q[0], "A: " + answers.get(0), "B: " + answers.get(1),
					"C: " + answers.get(2), "D: " + answers.get(3), right };
		}
		for (Member m : t.seats) {
			if (m != null) {
				m.inGame = m.active = m.synced = true;
				m.returned = m.conn == null;
				m.answer = null;
				m.held.clear();
			}
		}
		t.sendHumans(false, t.mili(0));
		botsAnswer(t);
	}

	private void botsAnswer(Table t) {
		int game = t.game, level = t.level;
		for (Member m : t.seats) {
			if (m != null && m.conn == null && m.active) {
				later(botDelayMs, () -> {
					if (t.game == game && t.level == level && t.state == PLAYING && m.table == t) {
						String right = t.questions[level][5];
						m.answer = mRandom.nextDouble() < botAccuracy ? right
								: String.valueOf("ABCD".replace(right, "").charAt(mRandom.nextInt(3)));
						closeRound(t);
					}
				});
			}
		}
	}

	/** Closes the round once every active player answered and every person in the game has reached it. */
	private void closeRound(Table t) {
		if (t.state != PLAYING) {
			return;
		}
		List<String> out = new ArrayList<String>();
		String right = t.questions[t.level][5];
		for (Member m : t.seats) {
			if (m != null && m.inGame && (m.active && m.answer == null || m.conn != null && !m.synced)) {
				return;
			}
		}
		boolean anyRight = false;
		for (Member m : t.seats) {
			if (m != null && m.active) {
				out.add("AS|" + m.seat + "|" + m.answer + "|" + t.level + "|" + right);
				m.active = m.answer.equals(right);
				anyRight |= m.active;
				m.answer = null;
			}
		}
		boolean next = anyRight && t.level + 1 < LEVELS;
		if (next) {
			t.level++;
			out.add(t.mili(t.level));
		}
		t.sendHumans(false, out.toArray(new String[0]));
		if (next && t.level + 1 < LEVELS) {
			for (Member m : t.seats) {
				if (m != null && m.conn != null && m.inGame) {
					m.synced = false;
				}
			}
			botsAnswer(t);
		} else {
			t.state = FINISHED;
		}
	}

	/** A person stops playing: the others learn it (held while they reveal a round). */
	private void quit(Member m, Table t) {
		m.inGame = m.active = false;
		for (Member o : t.seats) {
			if (o != null && o != m && o.conn != null && o.inGame) {
				o.held.add("SG|" + m.seat + "|" + t.level);
				if (o.synced) {
					o.synced();
				}
			}
		}
		closeRound(t);
	}

	private String roomCounts() {
		int[] counts = new int[ROOMS];
		for (Conn c : mOnline.values()) {
			if (c.room >= 0) {
				counts[c.room]++;
			}
		}
		StringBuilder s = new StringBuilder("GA");
		for (int n : counts) {
			s.append('|').append(n);
		}
		return s.toString();
	}

	private String tableLists(int room, String cmd) {
		StringBuilder s = new StringBuilder(cmd);
		for (Table t : mTables[room]) {
			s.append('|').append(cmd.equals("US") ? SEATS : cmd.equals("SM") ? t.bet
					: cmd.equals("ISPLAY") ? Math.min(t.state, 1) : t.occupied());
		}
		return s.toString();
	}

	/** A person (conn set) or a bot (conn null) in a seat. */
	private static class Member {
		final String name;
		final int id;
		final Conn conn;
		final List<String> held = new ArrayList<String>();
		Table table;
		int seat, status;
		String answer;
		boolean inGame, active, synced, returned;

		Member(String name, int id, Conn conn) {
			this.name = name;
			this.id = id;
			this.conn = conn;
		}

		/** The client has sent input since its last reveal: it may now get the game messages held for it. */
		void synced() {
			synced = true;
			if (!held.isEmpty()) {
				conn.send(held.toArray(new String[0]));
				held.clear();
			}
		}
	}

	private static class Table {
		final int bet;
		final Member[] seats = new Member[SEATS];
		final String[][] questions = new String[LEVELS][];
		int owner, state, level, game;

		Table(int bet) {
			this.bet = bet;
		}

		boolean open() {
			return state == WAITING && free() >= 0;
		}

		int free() {
			for (int i = 0; i < SEATS; i++) {
				if (seats[i] == null) {
					return i;
				}
			}
			return -1;
		}

		void seat(Member m) {
			m.seat = free();
			m.table = this;
			seats[m.seat] = m;
			if (m.conn != null) {
				m.conn.seat = m;
			}
		}

		int humans() {
			int n = 0;
			for (Member m : seats) {
				n += m != null && m.conn != null ? 1 : 0;
			}
			return n;
		}

		int occupied() {
			int n = 0;
			for (Member m : seats) {
				n += m != null ? 1 : 0;
			}
			return n;
		}

		boolean allReturned() {
			for (Member m : seats) {
				if (m != null && !m.returned) {
					return false;
				}
			}
			return true;
		}

		String ro() {
			StringBuilder s = new StringBuilder("RO|" + bet);
			for (Member m : seats) {
				s.append('|').append(m == null ? "~" : m.name);
			}
			return s.append('|').append(owner).append('|').append(owner).toString();
		}

		String status() {
			StringBuilder s = new StringBuilder("RE");
			for (Member m : seats) {
				s.append('|').append(m == null ? 0 : m.status);
			}
			return s.append('|').toString();
		}

		/** RO, INFO of each player, RE and MO. */
		String[] burst() {
			List<String> out = new ArrayList<String>();
			out.add(ro());
			StringBuilder money = new StringBuilder("MO");
			for (Member m : seats) {
				if (m != null) {
					out.add("INFO|" + m.id + "|" + (m.conn == null ? 1 : 0) + "|0|0|0|0");
				}
				money.append('|').append(m == null ? 0 : MONEY);
			}
			out.add(status());
			out.add(money.append('|').toString());
			return out.toArray(new String[0]);
		}

		String mili(int level) {
			String[] q = questions[level];
			return "MILI|" + q[0] + "|" + q[1] + "|" + q[2] + "|" + q[3] + "|" + q[4] + "|" + level;
		}

		/** To the people at the table: those waiting at it (table messages), or those in the game (game ones). */
		void sendHumans(boolean tableMessage, String[] bodies, Member... except) {
			for (Member m : seats) {
				if (m != null && m.conn != null && (except.length == 0 || m != except[0])
						&& (tableMessage || m.inGame)) {
					m.conn.send(bodies);
				}
			}
		}

		void sendHumans(boolean tableMessage, String body) {
			sendHumans(tableMessage, new String[] { body });
		}

		/** After a game, table messages go only to the people already back at the table. */
		void sendReturned(String[] bodies, Member except) {
			for (Member m : seats) {
				if (m != null && m.conn != null && m != except && m.returned && m.conn.seat == m) {
					m.conn.send(bodies);
				}
			}
		}
	}

	/** One client connection: reads frames on its own thread, writes each batch with one write and flush (two with splitMs). */
	class Conn {
		final Socket socket;
		final int id = mNextId.getAndIncrement();
		String name;
		int room = -1;
		Member seat;
		private OutputStream mOut;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			mOut = socket.getOutputStream();
		}

		void read() {
			byte[] buffer = new byte[8192];
			byte[] pending = new byte[0];
			try (InputStream in = socket.getInputStream()) {
				for (int n; (n = in.read(buffer)) > 0;) {
					byte[] all = Arrays.copyOf(pending, pending.length + n);
					System.arraycopy(buffer, 0, all, pending.length, n);
					int start = -1, used = 0;
					for (int i = 0; i < all.length; i++) {
						if (all[i] == '}') {
							start = i + 1;
						} else if (all[i] == '&' && start >= 0) {
							handle(this, new String(all, start, i - start, StandardCharsets.UTF_8));
							start = -1;
							used = i + 1;
						}
					}
					pending = Arrays.copyOfRange(all, used, all.length);
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				synchronized (GameServerStandIn.this) {
					logout(this);
				}
				close();
			}
		}

		synchronized void send(String... bodies) {
			StringBuilder s = new StringBuilder();
			for (String body : bodies) {
				s.append('}').append(body).append('&');
			}
			try {
				byte[] bytes = s.toString().getBytes(StandardCharsets.UTF_8);
				int split = splitMs > 0 ? bytes.length - 1 : bytes.length;
				mOut.write(bytes, 0, split);
				mOut.flush();
				if (split < bytes.length) {
					Thread.sleep(splitMs);
					mOut.write(bytes, split, 1);
					mOut.flush();
				}
			} catch (IOException | InterruptedException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
