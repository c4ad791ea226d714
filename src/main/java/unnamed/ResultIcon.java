/*
 * Holds one result effect: its type, a code, the board row and column where it is drawn, and up to
 * three frame image paths. For type 0 or 1 the code picks a set of /result/ paths; an unknown code
 * or type 2 leaves frames null, which GameBoardScreen treats as nothing to draw.
 */
package unnamed;

public final class ResultIcon {

	public int type, row, col;
	public String[] frames;
	public String code;

	public ResultIcon() { }

	/**
	 * Tạo đối tượng hiệu ứng kết quả; với type 0 hoặc 1 và mã đã biết thì nạp đường dẫn 3 khung hình.
	 * @param type loại kết quả
	 * @param code mã hiệu ứng
	 */
	public ResultIcon(int type, String code) {
		frames = new String[3];
		this.type = type;
		this.code = code;
		switch (type) {
			case 0:
			case 1:
				if (code.equals("xt")) {
					frames[0] = ("/result/xt0.png");
					frames[1] = ("/result/xt1.png");
					frames[2] = ("/result/xt2.png");
				} else if (code.equals("xp")) {
					frames[0] = ("/result/xp0.png");
					frames[1] = ("/result/xp1.png");
					frames[2] = ("/result/xp2.png");
				} else if (code.equals("hd")) {
					frames[0] = ("/result/hd0.png");
					frames[1] = ("/result/hd1.png");
					frames[2] = ("/result/hd2.png");
				} else if (code.equals("hn")) {
					frames[0] = ("/result/hn0.png");
					frames[1] = ("/result/hn1.png");
					frames[2] = ("/result/hn2.png");
				} else {
					frames = null;
				}
				break;
			case 2:
				frames = null;
				break;
			default:
				break;
		}
	}

	public final String toString() {
		// Prints every field to standard output and returns an empty string, so adding the object
		// to a string adds no text.
		System.out.println(new StringBuffer().append(type).append(" : ").append(code).append(" : ").append(row).append(" : ").append(col).append(" : ").append(frames).toString());
		return "";
	}
}
