/*
 * Builds each client command as text: a numeric code with an optional suffix, followed by
 * '#'-separated fields, which is handed to ServerConnection.send. No method waits for or reads a
 * reply. Board coordinates arrive zero-based and are always sent one-based. Each method fixes its
 * own field order, which the receiver must parse the same way.
 */
package unnamed;

public final class MessageSender {

	/**
	 * Produces "1+#user#pass"; only the username is written to the log.
	 */
	public static void sendLogin(String username, String password) {
		String msg;
		msg =  new   StringBuffer("1+#").append(username).append("#").append(password).toString();
		
		System.out.println(new StringBuffer("login : ").append(username).toString());

		 GameCanvas.getHeight2();
		 // Every method ends the same way: the result of GameCanvas.getHeight2() is discarded,
		 // then the finished string is sent once.
		 ServerConnection.send(msg);
	}

	public static void sendNick(String nick) {
		String msg;
		msg =  new StringBuffer("0#").append(nick).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	/**
	 * type is sent as given here, while sendDecline and sendRequestGroup send type + 1, so the
	 * same type value yields different numbers in those messages.
	 */
	public static void sendChallenge(int type, String nick) {
		String msg;
		msg =  new StringBuffer("3#").append(nick).append("#").append(type).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	/**
	 * For example, x 0, y 4 and gameId "g" give "10#g#1#5". sendMoveConfirm and sendMoveCancel use
	 * the same layout under codes 11 and 10-.
	 */
	public static void sendMove(int x, String gameId, int y) {
		String msg;
		msg =  new StringBuffer("10#").append(gameId).append("#").append(x + 1).append("#").append(y + 1).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	public static void sendMoveConfirm(int x, String gameId, int y) {
		String msg;
		msg =  new StringBuffer("11#").append(gameId).append("#").append(x + 1).append("#").append(y + 1).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	/**
	 * orianation and boat share one field, joined by '|'. For example, nick "n", orianation 1,
	 * boat 3 and x, y both 1 give "5#n#1|3#2#2".
	 */
	public static void sendPlaceBoard(String nick, int orianation, int boat,
			int x, int y) {
		String msg;
		msg = new StringBuffer("5#").append(nick).append("#").append(orianation)
				.append("|").append(boat).append("#").append(x + 1).append("#").append(y + 1).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	public static void sendMoveCancel(int x, String gameId, int y) {
		String msg;
		
		msg =  new StringBuffer("10-#").append(gameId).append("#").append(x + 1).append("#").append(y + 1).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	public static void sendDecline(String nick, int type) {
		String msg;
		
		msg =  new StringBuffer("3-#").append(nick).append("#").append(type + 1).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	/**
	 * Reuses the code of sendLogin with a '-' suffix and carries the id as its only field.
	 */
	public static void sendLeave(String id) {
		String msg;
		msg =  new StringBuffer("1-#").append(id).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	
	public static void sendRequestGroup(int type, String nick) {
		String msg;
		msg =  new StringBuffer("9#").append(nick).append("#").append(type + 1).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	
	public static void sendGroupMessage(String nick) {
		String msg;
		msg =  new StringBuffer("8#").append(nick).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	
	public static void sendRemoveGroup(String nick) {
		String msg;
		msg =  new StringBuffer("9-#").append(nick).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	public static void sendSettingsUpdate(String binaryValue) {
		String msg;

		msg = new StringBuffer("8*#").append(binaryValue).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	/**
	 * The message text comes before the sender nick in this layout.
	 */
	public static void sendChatPrivate(String sender, String message) {
		String msg;
		msg = new StringBuffer("4#").append(message).append("#").append(sender).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	
	public static void sendAddMember(String currentGroup, String nick) {
		String msg;
		msg = new StringBuffer("8+#").append(currentGroup).append("#").append(nick).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	
	public static void sendRemoveMember(String currentGroup, String nick) {
		String msg;
		msg = new StringBuffer("8-#").append(currentGroup).append("#").append(nick).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	
	/**
	 * Uses the same "group#nick" layout as sendAddMember and sendRemoveMember; the messages are
	 * told apart only by the 4+, 4-, 8+ and 8- codes.
	 */
	public static void sendChatGroup(String currentGroup, String nick) {
		String msg;
		msg = new StringBuffer("4+#").append(currentGroup).append("#").append(nick).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	
	public static void sendLeaveChat(String currentGroup, String nick) {
		String msg;
		msg = new StringBuffer("4-#").append(currentGroup).append("#").append(nick).toString();

		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}

	/**
	 * Only logs; nothing is sent.
	 */
	public static void printGetCode() {
		System.out.println("OnGetCode");
	}
	
	/**
	 * The receiver nick goes last, after the one-based cell.
	 */
	public static void sendAttackCell(String receiver,String gameId,int x,int y){
		String msg;
		
		msg =new StringBuffer("15#").append(gameId).append("#").append(x+1).append("#").append(y+1).append("#").append(receiver).toString();;
		
		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
		
	}
	public static void sendCellSelection(int x,int y){
		String msg;
		// coordinates are sent as y, then x
		msg =new StringBuffer("16#").append(y+1).append("#").append(x+1).toString();
		
		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	public static void sendCardRequest(String gameId){
		String msg;
		msg =new StringBuffer("20#").append(gameId).toString();
		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	/**
	 * instruction is sent as given, without the +1 applied to coordinates.
	 */
	public static void sendBoardReady(String gameId,int instruction){
		String msg;
		msg =new StringBuffer("19#").append(gameId).append("#").append(instruction).toString();
		
		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);
	}
	/**
	 * Sends the fixed command "0-#false"; it takes no arguments.
	 */
	public static void sendStop(){
		String msg;
		msg ="0-#false";
		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);		
	}
	public static void sendSearch(String type,String name){
		String msg;
		msg =new StringBuffer("7#").append(type).append("#").append(name).toString();
		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);		
	}
	/**
	 * Puts y before x and the game id last, unlike sendMove; for example, x 2, y 0 and gameId "g"
	 * give "24#1#3#g". The built text is also logged, as it is in sendCancelShot.
	 */
	public static void sendStartShot(int x,String gameId,int y){
		String msg;
		msg =new StringBuffer("24#").append(y+1).append("#").append(x+1).append("#").append(gameId).toString();
		System.out.println("st "+ msg);
		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);		
	}
	public static void sendCancelShot(int x,String gameId,int y){
		String msg;
		msg =new StringBuffer("24-#").append(y+1).append("#").append(x+1).append("#").append(gameId).toString();
		System.out.println("st "+ msg);
		 GameCanvas.getHeight2();
		 ServerConnection.send(msg);		
	}
	
	
}
