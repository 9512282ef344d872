/*
 * Stand-in for the high-score server (part of StandInHttpServer). It keeps players per product in memory, each
 * with the client code it issued, a name and the best score posted, and ranks them by score. GET/POST
 * /highscore/?cmd=<name|score|top|pos>&pid=<product>&cc=<client code>[&name=][&score=]; it answers a status line
 * "0|ok[|client code]" or "<code>|message", then for top and pos rows "position|name|score" ("-" for an absent
 * neighbour; pos gives exactly three rows: above, the player, below).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoreRoute implements HttpHandler {

	private static class Player {
		String clientCode;
		String name;
		long score = -1;
	}

	private final Map<String, List<Player>> mProducts = new HashMap<String, List<Player>>();
	private int mIssued;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = StandInHttpServer.parameters(exchange);
		StandInHttpServer.answer(exchange, answer(p.get("cmd"), p.get("pid"), p.get("cc"), p));
	}

	private synchronized String answer(String cmd, String productId, String clientCode, Map<String, String> p) {
		if (productId == null || productId.isEmpty()) {
			return "1|Thiếu mã sản phẩm";
		}
		List<Player> players = mProducts.get(productId);
		if (players == null) {
			players = new ArrayList<Player>();
			mProducts.put(productId, players);
		}
		Player player = null;
		for (Player each : players) {
			if (each.clientCode.equals(clientCode)) {
				player = each;
			}
		}
		if ("top".equals(cmd)) {
			StringBuilder rows = new StringBuilder("0|ok");
			List<Player> ranked = ranked(players);
			for (int i = 0; i < ranked.size() && i < 10; i++) {
				rows.append('\n').append(row(ranked, i));
			}
			return rows.toString();
		}
		if ("name".equals(cmd)) {
			String name = p.get("name");
			if (name == null || !name.matches("[A-Za-z0-9]*")) {
				return "3|Tên không hợp lệ";
			}
			if (player == null) {
				player = new Player();
				player.clientCode = productId + "-" + (++mIssued) + "-" + Long.toHexString(System.nanoTime());
				players.add(player);
			}
			player.name = name;
			return "0|ok|" + player.clientCode;
		}
		if (player == null) {
			return "2|Người chơi chưa đăng ký";
		}
		if ("score".equals(cmd)) {
			try {
				player.score = Math.max(player.score, Long.parseLong(p.get("score")));
				return "0|ok";
			} catch (NumberFormatException e) {
				return "3|Điểm không hợp lệ";
			}
		}
		if ("pos".equals(cmd)) {
			List<Player> ranked = ranked(players);
			int i = ranked.indexOf(player);
			if (i < 0) {
				return "4|Bạn chưa có điểm";
			}
			return "0|ok\n" + row(ranked, i - 1) + "\n" + row(ranked, i) + "\n" + row(ranked, i + 1);
		}
		return "1|Lệnh không hợp lệ";
	}

	/** Players with a score, best first. */
	private static List<Player> ranked(List<Player> players) {
		List<Player> ranked = new ArrayList<Player>();
		for (Player each : players) {
			if (each.score >= 0) {
				ranked.add(each);
			}
		}
		ranked.sort((a, b) -> Long.compare(b.score, a.score));
		return ranked;
	}

	private static String row(List<Player> ranked, int i) {
		if (i < 0 || i >= ranked.size()) {
			return "-";
		}
		Player player = ranked.get(i);
		return (i + 1) + "|" + player.name + "|" + player.score;
	}
}
