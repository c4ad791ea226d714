/*
 * Builds each client command as text: a numeric code with an optional suffix, followed by
 * '#'-separated fields, which is handed to ServerConnection.send. No method waits for or reads a
 * reply. Tables and rooms arrive zero-based and are sent one-based; board cells stay zero-based. Each
 * method fixes its own field order, which the receiver must parse the same way.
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

		 GameCanvas.getInstance();
		 // Every method ends the same way: the result of GameCanvas.getInstance() is discarded,
		 // then the finished string is sent once.
		 ServerConnection.send(msg);
	}

	public static void sendRegister(String record) {
		String msg;
		msg =  new StringBuffer("0#").append(record).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	/**
	 * room is sent as given here, unlike the room + 1 of sendSitDown and sendOpenPlayerList, so
	 * callers pass the one-based room.
	 */
	public static void sendEnterRoom(int room, String user) {
		String msg;
		msg =  new StringBuffer("3#").append(user).append("#").append(room).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	/**
	 * For example, table 0, room 4 and user "g" give "10#g#1#5". sendReady and sendLeaveTable use
	 * the same layout under codes 11 and 10-.
	 */
	public static void sendSitDown(int table, String user, int room) {
		String msg;
		msg =  new StringBuffer("10#").append(user).append("#").append(table + 1).append("#").append(room + 1).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	public static void sendReady(int table, String user, int room) {
		String msg;
		msg =  new StringBuffer("11#").append(user).append("#").append(table + 1).append("#").append(room + 1).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	/**
	 * col and row share one field, joined by '|', and stay zero-based. For example, user "n",
	 * col 1, row 3 and table, room both 1 give "5#n#1|3#2#2".
	 */
	public static void sendMove(String user, int col, int row,
			int table, int room) {
		String msg;
		msg = new StringBuffer("5#").append(user).append("#").append(col)
				.append("|").append(row).append("#").append(table + 1).append("#").append(room + 1).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	public static void sendLeaveTable(int table, String user, int room) {
		String msg;
		
		msg =  new StringBuffer("10-#").append(user).append("#").append(table + 1).append("#").append(room + 1).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	public static void sendKick(String room, int table) {
		String msg;
		
		msg =  new StringBuffer("3-#").append(room).append("#").append(table + 1).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	/**
	 * Reuses the code of sendLogin with a '-' suffix and carries the user as its only field.
	 */
	public static void sendLogout(String user) {
		String msg;
		msg =  new StringBuffer("1-#").append(user).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	
	public static void sendOpenPlayerList(int room, String user) {
		String msg;
		msg =  new StringBuffer("9#").append(user).append("#").append(room + 1).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	
	public static void sendOpenFriendList(String user) {
		String msg;
		msg =  new StringBuffer("8#").append(user).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	
	public static void sendClosePlayerList(String user) {
		String msg;
		msg =  new StringBuffer("9-#").append(user).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	public static void sendCloseFriendList(String user) {
		String msg;

		msg = new StringBuffer("8*#").append(user).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	/**
	 * The inviter comes before the invitee in this layout.
	 */
	public static void sendInvite(String invitee, String inviter) {
		String msg;
		msg = new StringBuffer("4#").append(inviter).append("#").append(invitee).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	
	public static void sendAddFriend(String user, String name) {
		String msg;
		msg = new StringBuffer("8+#").append(user).append("#").append(name).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	
	public static void sendRemoveFriend(String user, String name) {
		String msg;
		msg = new StringBuffer("8-#").append(user).append("#").append(name).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	
	/**
	 * Uses the same two-name layout as sendAddFriend and sendRemoveFriend; the messages are
	 * told apart only by the 4+, 4-, 8+ and 8- codes.
	 */
	public static void sendAcceptInvite(String invitee, String inviter) {
		String msg;
		msg = new StringBuffer("4+#").append(invitee).append("#").append(inviter).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	
	public static void sendRefuseInvite(String invitee, String inviter) {
		String msg;
		msg = new StringBuffer("4-#").append(invitee).append("#").append(inviter).toString();

		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}

	/**
	 * Only logs; nothing is sent.
	 */
	public static void printGetCode() {
		System.out.println("OnGetCode");
	}
	
	/**
	 * The text goes last, after the one-based table and room.
	 */
	public static void sendChat(String text,String user,int table,int room){
		String msg;
		
		msg =new StringBuffer("15#").append(user).append("#").append(table+1).append("#").append(room+1).append("#").append(text).toString();;
		
		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
		
	}
	public static void sendCellSelection(int x,int y){
		String msg;
		// coordinates are sent as y, then x
		msg =new StringBuffer("16#").append(y+1).append("#").append(x+1).toString();
		
		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	public static void sendTopListRequest(String user){
		String msg;
		msg =new StringBuffer("20#").append(user).toString();
		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	/**
	 * position is sent as given, without the +1 applied to tables and rooms.
	 */
	public static void sendBuyAvatar(String user,int position){
		String msg;
		msg =new StringBuffer("19#").append(user).append("#").append(position).toString();
		
		 GameCanvas.getInstance();
		 ServerConnection.send(msg);
	}
	/**
	 * Sends the fixed command "0-#false"; it takes no arguments.
	 */
	public static void sendCaptchaRequest(){
		String msg;
		msg ="0-#false";
		 GameCanvas.getInstance();
		 ServerConnection.send(msg);		
	}
	public static void sendProfileRequest(String user,String name){
		String msg;
		msg =new StringBuffer("7#").append(user).append("#").append(name).toString();
		 GameCanvas.getInstance();
		 ServerConnection.send(msg);		
	}
	/**
	 * Puts the room before the table and the user last, unlike sendSitDown; for example, table 2,
	 * room 0 and user "g" give "24#1#3#g". The built text is also logged, as it is in sendStopWatching.
	 */
	public static void sendWatch(int table,String user,int room){
		String msg;
		msg =new StringBuffer("24#").append(room+1).append("#").append(table+1).append("#").append(user).toString();
		System.out.println("st "+ msg);
		 GameCanvas.getInstance();
		 ServerConnection.send(msg);		
	}
	public static void sendStopWatching(int table,String user,int room){
		String msg;
		msg =new StringBuffer("24-#").append(room+1).append("#").append(table+1).append("#").append(user).toString();
		System.out.println("st "+ msg);
		 GameCanvas.getInstance();
		 ServerConnection.send(msg);		
	}
	
	
}
