-- Offline questions of the quiz game, read by MillionaireDataBase, which builds the database file from this
-- text on first use. Question1..Question15 hold the questions of each level (ids from 1 without gaps, the
-- right answer as 1..4 = A..D); Manager holds, per level, the row to ask next (the game rotates and wraps).
-- A statement ends with the line that ends with a semicolon.

CREATE TABLE Question1 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question1 VALUES
(1, 'Con vật nào sau đây kêu "meo meo"?', 'Con chó', 'Con mèo', 'Con gà', 'Con vịt', 2),
(2, 'Một tuần có bao nhiêu ngày?', '5', '6', '7', '8', 3),
(3, 'Thủ đô của Việt Nam là thành phố nào?', 'Hà Nội', 'Huế', 'Đà Nẵng', 'Cần Thơ', 1),
(4, 'Lá cây khi còn tươi thường có màu gì?', 'Đỏ', 'Tím', 'Đen', 'Xanh lá', 4),
(5, 'Tết Nguyên Đán được tính theo loại lịch nào?', 'Âm lịch', 'Dương lịch', 'Lịch Maya', 'Lịch Do Thái', 1);

CREATE TABLE Question2 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question2 VALUES
(1, 'Ở áp suất thường, nước sôi ở bao nhiêu độ C?', '50', '90', '100', '120', 3),
(2, 'Một năm có bao nhiêu tháng?', '10', '11', '12', '13', 3),
(3, 'Bánh chưng truyền thống được gói bằng loại lá nào?', 'Lá dong', 'Lá sen', 'Lá bàng', 'Lá mít', 1),
(4, 'Con vật nào được gọi là "chúa tể sơn lâm"?', 'Con voi', 'Con hổ', 'Con gấu', 'Con khỉ', 2),
(5, 'Hình vuông có mấy cạnh?', '3', '4', '5', '6', 2);

CREATE TABLE Question3 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question3 VALUES
(1, 'Sông nào chảy qua thủ đô Hà Nội?', 'Sông Hồng', 'Sông Hương', 'Sông Hàn', 'Sông Sài Gòn', 1),
(2, 'Đâu là một nhạc cụ dân tộc Việt Nam?', 'Đàn bầu', 'Kèn saxophone', 'Đàn piano', 'Đàn violin', 1),
(3, 'Trong truyện cổ tích, ai bị dì ghẻ và Cám hãm hại?', 'Tấm', 'Thạch Sanh', 'Sọ Dừa', 'Lý Thông', 1),
(4, 'Mặt Trời mọc ở hướng nào?', 'Tây', 'Nam', 'Bắc', 'Đông', 4),
(5, 'Thành phố nào được gọi là "thành phố ngàn hoa"?', 'Đà Lạt', 'Vũng Tàu', 'Hải Phòng', 'Vinh', 1);

CREATE TABLE Question4 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question4 VALUES
(1, 'Hành tinh nào gần Mặt Trời nhất?', 'Sao Kim', 'Sao Thủy', 'Trái Đất', 'Sao Hỏa', 2),
(2, 'Phở có nguồn gốc từ miền nào của Việt Nam?', 'Miền Bắc', 'Miền Trung', 'Miền Nam', 'Tây Nguyên', 1),
(3, 'Vịnh Hạ Long thuộc tỉnh nào?', 'Hải Phòng', 'Quảng Ninh', 'Thanh Hóa', 'Nghệ An', 2),
(4, 'Đại dương nào lớn nhất thế giới?', 'Đại Tây Dương', 'Ấn Độ Dương', 'Thái Bình Dương', 'Bắc Băng Dương', 3),
(5, 'Ai là tác giả của "Truyện Kiều"?', 'Nguyễn Du', 'Hồ Xuân Hương', 'Nguyễn Trãi', 'Tố Hữu', 1);

CREATE TABLE Question5 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question5 VALUES
(1, 'Ngày Quốc khánh của nước Cộng hòa xã hội chủ nghĩa Việt Nam là ngày nào?', '30/4', '2/9', '19/8', '1/5', 2),
(2, 'Công thức hóa học của nước là gì?', 'CO2', 'H2O', 'NaCl', 'O2', 2),
(3, 'Đỉnh núi cao nhất Việt Nam là đỉnh nào?', 'Phan Xi Păng', 'Bạch Mã', 'Ngọc Linh', 'Bà Đen', 1),
(4, 'Bảng chữ cái tiếng Việt có bao nhiêu chữ cái?', '26', '29', '24', '33', 2),
(5, 'Con vật nào ứng với năm Tý?', 'Chuột', 'Trâu', 'Hổ', 'Mèo', 1);

CREATE TABLE Question6 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question6 VALUES
(1, 'Chiến thắng Điện Biên Phủ diễn ra vào năm nào?', '1945', '1954', '1968', '1975', 2),
(2, 'Kim loại nào ở thể lỏng ở nhiệt độ phòng?', 'Sắt', 'Đồng', 'Thủy ngân', 'Nhôm', 3),
(3, 'Châu lục nào có diện tích lớn nhất?', 'Châu Phi', 'Châu Mỹ', 'Châu Á', 'Châu Âu', 3),
(4, 'Huế là kinh đô của triều đại nào sau đây?', 'Nhà Lý', 'Nhà Trần', 'Nhà Lê', 'Nhà Nguyễn', 4),
(5, 'Bộ phận nào của cây hút nước từ đất?', 'Lá', 'Rễ', 'Hoa', 'Quả', 2);

CREATE TABLE Question7 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question7 VALUES
(1, 'Ai là người đầu tiên đặt chân lên Mặt Trăng?', 'Yuri Gagarin', 'Neil Armstrong', 'Buzz Aldrin', 'Phạm Tuân', 2),
(2, 'Vị vua nào dời đô từ Hoa Lư ra Thăng Long?', 'Lý Thái Tổ', 'Lý Thánh Tông', 'Trần Thái Tông', 'Lê Lợi', 1),
(3, 'Số nguyên tố nhỏ nhất là số nào?', '0', '1', '2', '3', 3),
(4, 'Tiểu thuyết "Số đỏ" là của nhà văn nào?', 'Nam Cao', 'Vũ Trọng Phụng', 'Ngô Tất Tố', 'Nguyễn Tuân', 2),
(5, 'Khí nào chiếm tỉ lệ lớn nhất trong không khí?', 'Ô-xi', 'Ni-tơ', 'Các-bô-níc', 'Hi-đrô', 2);

CREATE TABLE Question8 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question8 VALUES
(1, 'Vịnh Hạ Long được UNESCO công nhận là Di sản thiên nhiên thế giới lần đầu vào năm nào?', '1994', '2000', '1986', '2010', 1),
(2, 'Quốc gia nào có diện tích lớn nhất thế giới?', 'Canada', 'Trung Quốc', 'Hoa Kỳ', 'Nga', 4),
(3, 'Ai phát biểu định luật vạn vật hấp dẫn?', 'Galileo Galilei', 'Isaac Newton', 'Albert Einstein', 'Nicolaus Copernicus', 2),
(4, 'Chiến thắng Bạch Đằng năm 938 gắn với tên tuổi của ai?', 'Ngô Quyền', 'Trần Hưng Đạo', 'Lê Hoàn', 'Lý Thường Kiệt', 1),
(5, 'Đơn vị đo cường độ dòng điện là gì?', 'Vôn', 'Oát', 'Ampe', 'Ôm', 3);

CREATE TABLE Question9 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question9 VALUES
(1, 'Bài thơ "Nam quốc sơn hà" gắn với cuộc kháng chiến chống quân xâm lược nào?', 'Quân Tống', 'Quân Nguyên', 'Quân Minh', 'Quân Thanh', 1),
(2, 'Hệ Mặt Trời có bao nhiêu hành tinh?', '7', '8', '9', '10', 2),
(3, 'Ai là tác giả bức tranh "Mona Lisa"?', 'Michelangelo', 'Raphael', 'Leonardo da Vinci', 'Vincent van Gogh', 3),
(4, 'Thủ đô của Úc là thành phố nào?', 'Sydney', 'Melbourne', 'Canberra', 'Perth', 3),
(5, 'Nguyên tố hóa học nào có kí hiệu Fe?', 'Sắt', 'Flo', 'Phốt pho', 'Chì', 1);

CREATE TABLE Question10 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question10 VALUES
(1, 'Chiến dịch Hồ Chí Minh toàn thắng vào ngày nào?', '30/4/1975', '2/9/1945', '7/5/1954', '27/1/1973', 1),
(2, 'Tốc độ ánh sáng trong chân không xấp xỉ bao nhiêu?', '300.000 km/s', '30.000 km/s', '3.000 km/s', '3.000.000 km/s', 1),
(3, 'Ai là tác giả của "Bình Ngô đại cáo"?', 'Nguyễn Trãi', 'Lê Lợi', 'Nguyễn Du', 'Trần Hưng Đạo', 1),
(4, 'Thế vận hội Olympic mùa hè năm 2008 được tổ chức ở nước nào?', 'Hàn Quốc', 'Nhật Bản', 'Trung Quốc', 'Hy Lạp', 3),
(5, 'Đường chéo của hình vuông có cạnh bằng 1 dài bao nhiêu?', '1', '√2', '√3', '2', 2);

CREATE TABLE Question11 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question11 VALUES
(1, 'Nhà Trần ba lần đánh thắng quân xâm lược nào?', 'Quân Tống', 'Quân Nguyên Mông', 'Quân Minh', 'Quân Xiêm', 2),
(2, 'Nhà bác học nào đưa ra thuyết tương đối?', 'Isaac Newton', 'Albert Einstein', 'Niels Bohr', 'Max Planck', 2),
(3, 'Truyện ngắn "Chí Phèo" là của nhà văn nào?', 'Nam Cao', 'Tô Hoài', 'Kim Lân', 'Nguyên Hồng', 1),
(4, 'Hành tinh nào lớn nhất trong Hệ Mặt Trời?', 'Sao Thổ', 'Sao Mộc', 'Sao Thiên Vương', 'Sao Hải Vương', 2),
(5, 'Kênh đào Panama nối hai đại dương nào?', 'Thái Bình Dương và Đại Tây Dương', 'Đại Tây Dương và Ấn Độ Dương', 'Thái Bình Dương và Ấn Độ Dương', 'Bắc Băng Dương và Đại Tây Dương', 1);

CREATE TABLE Question12 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question12 VALUES
(1, 'Văn Miếu ở Thăng Long được xây dựng vào năm nào?', '1010', '1070', '1076', '1428', 2),
(2, 'Phân tử ADN có cấu trúc dạng gì?', 'Mạch đơn thẳng', 'Xoắn kép', 'Hình cầu', 'Mạng lưới', 2),
(3, 'Người Việt Nam đầu tiên bay vào vũ trụ là ai?', 'Phạm Tuân', 'Bùi Thanh Liêm', 'Nguyễn Văn Cốc', 'Võ Nguyên Giáp', 1),
(4, 'Nguyên tố nào có số hiệu nguyên tử bằng 1?', 'Heli', 'Hiđro', 'Liti', 'Cacbon', 2),
(5, 'Thủ đô của Canada là thành phố nào?', 'Toronto', 'Vancouver', 'Montreal', 'Ottawa', 4);

CREATE TABLE Question13 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question13 VALUES
(1, 'Giáo sư Ngô Bảo Châu nhận Huy chương Fields vào năm nào?', '2006', '2008', '2010', '2014', 3),
(2, 'Bộ luật nào được ban hành dưới triều Lê sơ?', 'Luật Hồng Đức', 'Hoàng Việt luật lệ', 'Hình thư', 'Quốc triều thông chế', 1),
(3, 'Ai là tác giả của tiểu thuyết "Chiến tranh và hòa bình"?', 'Fyodor Dostoevsky', 'Lev Tolstoy', 'Anton Chekhov', 'Ivan Turgenev', 2),
(4, 'Căn bậc hai của 169 bằng bao nhiêu?', '11', '12', '13', '14', 3),
(5, 'Hồ nước ngọt nào sâu nhất thế giới?', 'Hồ Baikal', 'Hồ Tanganyika', 'Hồ Superior', 'Hồ Victoria', 1);

CREATE TABLE Question14 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question14 VALUES
(1, 'Năm 1858, liên quân Pháp và Tây Ban Nha nổ súng xâm lược Việt Nam đầu tiên ở đâu?', 'Gia Định', 'Đà Nẵng', 'Thuận An', 'Hà Nội', 2),
(2, 'Ai đề xuất thuyết nhật tâm, coi Mặt Trời là trung tâm?', 'Ptolemy', 'Nicolaus Copernicus', 'Johannes Kepler', 'Tycho Brahe', 2),
(3, 'Hằng số Avogadro xấp xỉ bằng bao nhiêu?', '6,022 × 10^23', '3,14 × 10^8', '9,81 × 10^3', '1,6 × 10^-19', 1),
(4, 'Cuốn từ điển Việt - Bồ - La in năm 1651 là của ai?', 'Alexandre de Rhodes', 'Trương Vĩnh Ký', 'Huỳnh Tịnh Của', 'Francisco de Pina', 1),
(5, 'Phim nào đoạt giải Oscar đầu tiên cho Phim hay nhất?', 'Wings', 'Casablanca', 'Ben-Hur', 'Cuốn theo chiều gió', 1);

CREATE TABLE Question15 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, answer INTEGER);
INSERT INTO Question15 VALUES
(1, 'Triều đại phong kiến nào tồn tại lâu nhất trong lịch sử Việt Nam?', 'Nhà Lý', 'Nhà Trần', 'Nhà Hậu Lê', 'Nhà Nguyễn', 3),
(2, 'Nguyên tố nào có độ âm điện lớn nhất?', 'Ô-xi', 'Flo', 'Clo', 'Ni-tơ', 2),
(3, 'Giáo sư Trần Đại Nghĩa nổi tiếng trong lĩnh vực nào?', 'Chế tạo vũ khí', 'Y học', 'Văn học', 'Âm nhạc', 1),
(4, 'Thành nhà Hồ nằm ở tỉnh nào?', 'Ninh Bình', 'Thanh Hóa', 'Nghệ An', 'Hà Tĩnh', 2),
(5, 'Ai là tác giả của "Hịch tướng sĩ"?', 'Trần Quốc Tuấn', 'Lý Thường Kiệt', 'Trần Nhân Tông', 'Nguyễn Trãi', 1);

CREATE TABLE Manager (_id INTEGER PRIMARY KEY, current INTEGER);
INSERT INTO Manager VALUES (1, 1), (2, 1), (3, 1), (4, 1), (5, 1), (6, 1), (7, 1), (8, 1), (9, 1), (10, 1),
(11, 1), (12, 1), (13, 1), (14, 1), (15, 1);
