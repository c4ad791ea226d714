/*
 * Supplies the interface's fixed labels and messages in two languages. Each label is a two-element
 * array with the Vietnamese text at index 0 and the English text at index 1. Every getter returns
 * the element chosen by the shared static languageIndex, so changing that one field switches every
 * label fetched afterwards. Nothing is cached, so a string already handed out keeps the language
 * it was fetched in.
 */
package unnamed;

public final class UiText {
	
	 /**
	  * Shared by every getter: 0 selects Vietnamese and 1 selects English. Any other value makes
	  * every getter throw ArrayIndexOutOfBoundsException, since each array has exactly two
	  * entries.
	  */
	 public static int languageIndex = 0;

	 /**
	  * Every array must keep exactly two entries in the same order, Vietnamese first and English
	  * second. Otherwise the shared index returns the wrong language or fails.
	  */
	 private static final String[] passwordLabels = {"Mật Khẩu", "PassWord"};
	 private static final String[] loginLabels = {"Đăng nhập", "Login"};
	 private static final String[] registerLabels = {"Đăng ký", "Register"};
	 private static final String[] remindLabels = {"Nhớ lại", "Remind"};
	 private static final String[] selectLabels = {"Chọn", "Select"};
	 private static final String[] backLabels = {"Quay lại", "Back"};
	 private static final String[] cancelLabels = {"Huỷ", "Cancel"};
	 private static final String[] closeLabels = {"Đóng", "Close"};
	 private static final String[] exitLabels = {"Thoát", "Exit"};
	 private static final String[] clearLabels = {"Xoá", "Clear"};
	 private static final String[] okLabels = {"Đồng ý", "Ok"};
	 private static final String[] sendLabels = {"Gửi", "Send"};
	 private static final String[] maleLabels = {"Nam", "Male"};
	 private static final String[] femaleLabels = {"Nữ", "Female"};
	 private static final String[] helpLabels = {"Hướng dẫn", "Help"};
	 private static final String[] notEnoughInfoLabels = {"Bạn Chưa Nhập Đủ Thông Tin", "Not Enough Infomation"};
	 private static final String[] invalidLoginLabels = {"Tên đăng nhập hoặc password không đúng. Bạn vui lòng thử lại.", "Nick or pass is invalid, please try again"};
	 private static final String[] pleaseWaitLabels = {"Vui lòng chờ", "Please wait....."};
	 private static final String[] exitConfirmLabels = {"Bạn muốn thoát ??", "Do you want exit ??"};
	 private static final String[] gprsErrorLabels = {"GPRS có vấn đề, vui lòng thử lại sau ", "Have a problem connect, please try again later"};

	 /**
	  * Each getter below is a plain lookup into its own array at languageIndex; for example, with
	  * languageIndex 1 this one returns "Help".
	  */
	 public static String getHelp() {
	    return helpLabels[languageIndex];
	 }

	 public static String getMale() {
	    return maleLabels[languageIndex];
	 }

	 public static String getFemale() {
	    return femaleLabels[languageIndex];
	 }

	 public static String getSend() {
	    return sendLabels[languageIndex];
	 }

	 public static String getOk() {
	    return okLabels[languageIndex];
	 }

	 public static String getCancel() {
	    return cancelLabels[languageIndex];
	 }

	 public static String getSelect() {
	    return selectLabels[languageIndex];
	 }

	 public static String getBack() {
	    return backLabels[languageIndex];
	 }

	 public static String getClose() {
	    return closeLabels[languageIndex];
	 }

	 public static String getExit() {
	    return exitLabels[languageIndex];
	 }

	 public static String getClear() {
	    return clearLabels[languageIndex];
	 }

	 public static String getLogin() {
	    return loginLabels[languageIndex];
	 }

	 public static String getPassword() {
	    return passwordLabels[languageIndex];
	 }

	 public static String getRemind() {
	    return remindLabels[languageIndex];
	 }

	 public static String getNotEnoughInfo() {
	    return notEnoughInfoLabels[languageIndex];
	 }

	 public static String getInvalidLogin() {
	    return invalidLoginLabels[languageIndex];
	 }

	 public static String getPleaseWait() {
	    return pleaseWaitLabels[languageIndex];
	 }

	 public static String getExitConfirm() {
	    return exitConfirmLabels[languageIndex];
	 }

	 public static String getGprsError() {
	    return gprsErrorLabels[languageIndex];
	 }

	 public static String getRegister() {
	    return registerLabels[languageIndex];
	 }

	/**
	 * All members are static, so an instance carries no state of its own.
	 */
	public UiText() {
	}

}
