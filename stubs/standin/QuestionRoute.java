/*
 * Stand-in for the question server (part of StandInHttpServer). It keeps a small question bank of its own, three
 * levels (lv 1 easy, 2 medium, 3 hard), and answers cmd=get&lv=<level>&ln=<count> with up to ln (at most 5)
 * questions of that level, picked at random, in the format QuestionNetwork reads:
 *   0|ok|<count>
 *   question|A|B|C|D|<right letter>     (one line per question)
 * or 1|<message> for another command or level. To add a question, append a line to BANK.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QuestionRoute implements HttpHandler {

	/** level|question|A|B|C|D|right letter */
	private static final String[] BANK = {
		"1|Con vật nào có chiếc vòi dài?|Con voi|Con ngựa|Con hươu|Con bò|A",
		"1|Một giờ có bao nhiêu phút?|30|60|90|100|B",
		"1|Loài hoa nào mọc trong ao đầm và là biểu tượng quen thuộc của Việt Nam?|Hoa sen|Hoa hồng|Hoa cúc|Hoa lan|A",
		"1|5 cộng 7 bằng bao nhiêu?|10|11|12|13|C",
		"1|Bánh mì được làm chủ yếu từ loại bột nào?|Bột gạo|Bột sắn|Bột ngô|Bột mì|D",
		"1|Cầu vồng thường xuất hiện khi nào?|Sau cơn mưa có nắng|Lúc nửa đêm|Khi có sương mù dày|Khi có bão tuyết|A",
		"2|Thành phố Hồ Chí Minh trước năm 1976 có tên là gì?|Gia Định|Sài Gòn|Biên Hòa|Chợ Lớn|B",
		"2|Loài động vật nào lớn nhất hiện nay?|Voi châu Phi|Cá voi xanh|Cá mập voi|Hươu cao cổ|B",
		"2|Trong năm nhuận, tháng Hai có bao nhiêu ngày?|28|29|30|31|B",
		"2|Ai là người lãnh đạo khởi nghĩa Lam Sơn?|Lê Lợi|Quang Trung|Lý Bí|Ngô Quyền|A",
		"2|Thủ đô của Nhật Bản là thành phố nào?|Osaka|Kyoto|Tokyo|Nagoya|C",
		"2|Cơ quan nào bơm máu đi khắp cơ thể người?|Phổi|Gan|Tim|Thận|C",
		"3|Vua Quang Trung đại phá quân Thanh vào mùa xuân năm nào?|1771|1785|1789|1802|C",
		"3|Nguyên tố nào có kí hiệu hóa học là Au?|Bạc|Vàng|Nhôm|Đồng|B",
		"3|Ai là tác giả vở kịch \"Romeo và Juliet\"?|Charles Dickens|William Shakespeare|Victor Hugo|Molière|B",
		"3|Thánh địa Mỹ Sơn là di tích của nền văn hóa nào?|Chăm Pa|Óc Eo|Đông Sơn|Sa Huỳnh|A",
		"3|Độ không tuyệt đối bằng bao nhiêu độ C?|-100|-273,15|-459,67|0|B",
		"3|Trận Chi Lăng - Xương Giang năm 1427 đánh bại quân xâm lược nào?|Quân Tống|Quân Nguyên|Quân Minh|Quân Thanh|C",
	};

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = StandInHttpServer.parameters(exchange);
		String level = p.get("lv");
		List<String> questions = new ArrayList<String>();
		for (String line : BANK) {
			if (line.startsWith(level + "|")) {
				questions.add(line.substring(line.indexOf('|') + 1));
			}
		}
		if (!"get".equals(p.get("cmd")) || questions.isEmpty()) {
			StandInHttpServer.answer(exchange, "1|no questions for cmd=" + p.get("cmd") + " lv=" + level);
			return;
		}
		int count = 5;
		try {
			count = Math.min(count, Integer.parseInt(p.get("ln")));
		} catch (NumberFormatException e) {
			// no or bad ln: five
		}
		Collections.shuffle(questions);
		count = Math.max(0, Math.min(count, questions.size()));
		StringBuilder text = new StringBuilder("0|ok|" + count);
		for (String question : questions.subList(0, count)) {
			text.append('\n').append(question);
		}
		StandInHttpServer.answer(exchange, text.toString());
	}
}
