/*
 * Stand-in for the caro game server, which can't be had. A plain program: in-memory state only,
 * every reply computed from the requests and that state, speaking shared/protocol.md: port 2011,
 * the session key, Base64 with the key cut in, and each request and reply listed there.
 *
 *   java stubs/server/CaroServer.java name:password [name:password ...]
 *
 * Each account starts with 1000 coins and avatar 0. Three rooms with stakes 10, 100 and 2000, 24
 * tables each. Four generated avatars priced 0, 100, 200, 300; the registration captcha is a
 * generated PNG showing four digits.
 */
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class CaroServer {

    static final int PORT = 2011;
    static final int[] STAKES = {10, 100, 2000};
    static final int[] PRICES = {0, 100, 200, 300};
    static final Color[] AVATAR_COLORS = {Color.ORANGE, Color.CYAN, Color.MAGENTA, Color.PINK};
    static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    public final List<Client> clients = new ArrayList<>();
    final Table[][] tables = new Table[3][24];
    final byte[][] avatars = new byte[PRICES.length][];
    private ServerSocket serverSocket;

    public static void main(String[] args) throws IOException {
        CaroServer server = start(args);
        System.out.println("Caro stand-in server on port " + PORT + ", accounts " + server.accounts.keySet());
    }

    /** Starts serving on port 2011 on a thread of its own. */
    public static CaroServer start(String... logins) throws IOException {
        CaroServer server = new CaroServer();
        for (String login : logins) {
            String[] p = login.split(":", 2);
            server.accounts.put(p[0], new Account(p[0], p[1]));
        }
        server.serverSocket = new ServerSocket(PORT);
        Thread t = new Thread(server::acceptLoop, "caro-accept");
        t.start();
        return server;
    }

    CaroServer() {
        for (int r = 0; r < 3; r++) {
            for (int t = 0; t < 24; t++) {
                tables[r][t] = new Table(r, t);
            }
        }
        for (int i = 0; i < avatars.length; i++) {
            avatars[i] = png(20, 20, AVATAR_COLORS[i], String.valueOf((char) ('A' + i)));
        }
    }

    public void stop() throws IOException {
        serverSocket.close();
        synchronized (this) {
            for (Client c : new ArrayList<>(clients)) {
                c.close();
            }
        }
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Client c = new Client(s);
                synchronized (this) {
                    clients.add(c);
                }
                new Thread(() -> serve(c), "caro-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Client c) {
        try {
            c.sendRaw(("k#" + c.key).getBytes(StandardCharsets.UTF_8));
            while (true) {
                String text = c.read();
                if (text == null) {
                    break;
                }
                String msg = decode(text, c.key);
                if (msg == null) {
                    System.out.println("refused: a message without this connection's key");
                    continue;
                }
                synchronized (this) {
                    handle(c, msg);
                }
            }
        } catch (IOException e) {
            // the connection is gone
        }
        synchronized (this) {
            logout(c);
            clients.remove(c);
        }
        c.close();
    }

    // ---- wire encoding -------------------------------------------------------------------------

    /** cmd#data as UTF-8, Base64, with the key cut in after e[0] and e[1,5), and at the end. */
    public static String encode(String msg, String key) {
        byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
        if (bytes.length < 4) {
            // KeyCipher needs at least five encoded characters around the key: pad with '#'
            return encode(msg + "#", key);
        }
        String e = Base64.getEncoder().encodeToString(bytes);
        return e.charAt(0) + key.substring(0, 10) + e.substring(1, 5) + key.substring(10, 20) + e.substring(5)
                + key.substring(20);
    }

    /** The message, or null when the key cut into it is not this connection's. */
    public static String decode(String s, String key) {
        if (s.length() < 37) {
            return null;
        }
        String found = s.substring(1, 11) + s.substring(15, 25) + s.substring(s.length() - 12);
        if (!found.equals(key)) {
            return null;
        }
        String e = s.charAt(0) + s.substring(11, 15) + s.substring(25, s.length() - 12);
        return new String(Base64.getDecoder().decode(e), StandardCharsets.UTF_8);
    }

    static String newKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static byte[] png(int w, int h, Color color, String text) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        g.drawString(text, (w - g.getFontMetrics().stringWidth(text)) / 2, h - 5);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- requests ------------------------------------------------------------------------------

    void handle(Client c, String msg) {
        String[] f = msg.split("#", -1);
        String cmd = f[0];
        Account me = c.account;
        switch (cmd) {
            case "0-":
                sendCaptcha(c);
                return;
            case "0":
                register(c, f);
                return;
            case "1+":
                login(c, f[1], f[2]);
                return;
        }
        if (me == null) {
            return;
        }
        switch (cmd) {
            case "1-":
                logout(c);
                break;
            case "3":
                c.room = Integer.parseInt(f[2]) - 1;
                c.send("3#" + tableList(c.room));
                break;
            case "10":
                sit(c, table(f[3], f[2]));
                break;
            case "10-":
                leave(c);
                if (c.room >= 0) {
                    c.send("3#" + tableList(c.room));
                }
                break;
            case "3-":
                kick(tables[Integer.parseInt(f[1])][Integer.parseInt(f[2]) - 1]);
                break;
            case "11":
                ready(c);
                break;
            case "5":
                String[] cell = f[2].split("\\|");
                move(c, Integer.parseInt(cell[0]), Integer.parseInt(cell[1]));
                break;
            case "15":
                Client other = c.table == null ? null : c.table.other(c);
                if (other != null) {
                    other.send("15#" + me.name + "#" + msg.split("#", 5)[4]);
                }
                break;
            case "24":
                watch(c, table(f[1], f[2]));
                break;
            case "24-":
                if (c.watching != null) {
                    c.watching.watchers.remove(c);
                    c.watching = null;
                }
                c.send("3#" + tableList(c.room));
                break;
            case "8":
                c.friendsOpen = true;
                c.send("8#" + userList(me.friends));
                break;
            case "8*":
                c.friendsOpen = false;
                break;
            case "8+":
                c.send("8+#" + (me.friends.add(f[2]) ? "1" : "0"));
                break;
            case "8-":
                me.friends.remove(f[2]);
                c.send("8-#" + userList(me.friends));
                break;
            case "9":
                List<String> inRoom = new ArrayList<>();
                for (Client o : clients) {
                    if (o.account != null && o.room == Integer.parseInt(f[2]) - 1) {
                        inRoom.add(o.account.name);
                    }
                }
                c.send("9#" + userList(inRoom));
                break;
            case "9-":
                break;
            case "4":
                invite(c, online(f[2]));
                break;
            case "4+":
                acceptInvite(c, online(f[2]));
                break;
            case "4-":
                Client inviter = online(f[2]);
                if (inviter != null && inviter.account.name.equals(c.invitedBy)) {
                    c.invitedBy = null;
                    inviter.send(inviter.account.friends.contains(me.name) ? "4*#" + f[2] + "#" + me.name : "4-#" + me.name);
                }
                break;
            case "7":
                Account a = accounts.get(f[2]);
                c.send(a == null ? "7##..." : "7#" + String.join(",", a.name, "" + a.coins, a.fullName, a.email,
                        a.phone, a.gender, "" + a.wins, "" + a.losses, a.birthday, "" + a.draws));
                break;
            case "20":
                List<Account> rich = new ArrayList<>(accounts.values());
                rich.sort((x, y) -> y.coins - x.coins);
                List<String> top = new ArrayList<>();
                for (int i = 0; i < rich.size() && i < 10; i++) {
                    top.add(rich.get(i).name);
                }
                c.send("20#" + userList(top));
                break;
            case "19":
                buy(c, Integer.parseInt(f[2]));
                break;
            default:
                System.out.println("unknown request " + cmd);
        }
    }

    void sendCaptcha(Client c) {
        c.captcha = String.format("%04d", RANDOM.nextInt(10000));
        c.sendImage("23#", png(60, 20, Color.WHITE, c.captcha));
    }

    void register(Client c, String[] f) {
        if (f.length != 9) {
            c.send("0#0");
            return;
        }
        for (String field : f) {
            if (field.isEmpty()) {
                c.send("0#0");
                return;
            }
        }
        if (!f[8].equals(c.captcha)) {
            c.send("0#3");
            sendCaptcha(c);
        } else if (accounts.containsKey(f[1])) {
            c.send("0#2");
        } else {
            Account a = new Account(f[1], f[2]);
            a.fullName = f[3];
            a.gender = f[4];
            a.birthday = f[5];
            a.email = f[6];
            a.phone = f[7];
            accounts.put(a.name, a);
            c.captcha = null;
            c.send("0#1");
        }
    }

    void login(Client c, String name, String pass) {
        Account a = accounts.get(name);
        if (a == null) {
            c.send("1-#1");
        } else if (!a.password.equals(pass)) {
            c.send("1-#0");
        } else if (online(name) != null) {
            c.send("1-#2");
        } else {
            c.account = a;
            c.room = -1;
            if (!c.avatarsSent) {
                c.avatarsSent = true;
                for (int i = 0; i < avatars.length; i++) {
                    c.sendImage("18#" + i + "#" + PRICES[i] + "#", avatars[i]);
                }
            }
            sendCoins(c);
            StringJoiner rooms = new StringJoiner("|");
            for (int r = 0; r < 3; r++) {
                rooms.add((r + 1) + "," + takenSeats(r) + "," + STAKES[r] + "," + freeTables(r));
            }
            c.send("1#" + rooms);
            friendsChanged(a.name);
        }
    }

    void logout(Client c) {
        if (c.account == null) {
            return;
        }
        leave(c);
        if (c.watching != null) {
            c.watching.watchers.remove(c);
            c.watching = null;
        }
        String name = c.account.name;
        c.account = null;
        c.room = -1;
        c.invitedBy = null;
        friendsChanged(name);
    }

    void sit(Client c, Table t) {
        if (t.playing) {
            c.send("10#2");
            return;
        }
        if (t.owner != null && t.guest != null || c.table != null) {
            c.send("10#3");
            return;
        }
        if (c.watching != null) {
            c.watching.watchers.remove(c);
            c.watching = null;
        }
        c.room = t.room;
        c.table = t;
        if (t.owner == null) {
            t.owner = c;
            c.send(seated(t));
            for (Client w : t.watchers) {
                w.send(seated(t));
            }
        } else {
            t.guest = c;
            c.send(seated(t));
            c.send(joined(t.owner));
            t.owner.send(joined(c));
            for (Client w : t.watchers) {
                w.send(joined(c));
            }
        }
        tablesChanged(t);
        friendsChanged(c.account.name);
    }

    static String seated(Table t) {
        return "10#1#" + (t.id + 1) + "#" + (t.room + 1) + "#" + t.owner.account.name;
    }

    static String joined(Client c) {
        return "10+#" + c.account.name + "#" + c.account.coins + "#" + c.account.avatar;
    }

    void leave(Client c) {
        Table t = c.table;
        if (t == null) {
            return;
        }
        Client other = t.other(c);
        if (t.playing && other != null) {
            settle(t, other, c);
            other.send("10-#1");
            sendCoins(other);
            sendCoins(c);
        } else if (other != null) {
            other.send("10-#2");
        }
        for (Client w : t.watchers) {
            w.send("10-#4#" + c.account.name);
        }
        unseat(c);
        friendsChanged(c.account.name);
    }

    /** Takes c from its table; the one left becomes its owner and a new pairing starts at 0 to 0. */
    void unseat(Client c) {
        Table t = c.table;
        if (t.owner == c) {
            t.owner = t.guest;
        }
        t.guest = null;
        t.reset();
        t.score1 = t.score2 = 0;
        c.table = null;
        tablesChanged(t);
    }

    void kick(Table t) {
        Client guest = t.guest;
        if (guest == null || t.playing) {
            return;
        }
        for (Client w : t.watchers) {
            w.send("10-#4#" + guest.account.name);
        }
        unseat(guest);
        guest.send("17#0");
        guest.send("3#" + tableList(t.room));
        friendsChanged(guest.account.name);
    }

    void ready(Client c) {
        Table t = c.table;
        if (t == null || t.playing) {
            return;
        }
        if (t.owner == c) {
            t.ownerReady = true;
        } else {
            t.guestReady = true;
        }
        if (t.ownerReady && t.guestReady && t.guest != null) {
            t.reset();
            t.playing = true;
            t.turn = 1;
            t.owner.send("11#1|" + t.owner.account.name);
            t.guest.send("11#0|" + t.owner.account.name);
            tablesChanged(t);
        }
    }

    void move(Client c, int col, int row) {
        Table t = c.table;
        if (t == null || !t.playing || t.mark(c) != t.turn || t.board[col][row] != 0) {
            return;
        }
        int mark = t.turn;
        t.board[col][row] = mark;
        t.moves++;
        t.turn = 3 - mark;
        String m = "5#" + col + "|" + row + "|" + mark;
        t.other(c).send(m);
        for (Client w : t.watchers) {
            w.send(m);
        }
        String line = fiveInRow(t.board, col, row);
        if (line != null) {
            Client loser = t.other(c);
            settle(t, c, loser);
            String tail = line + "|" + t.score1 + "|" + t.score2;
            c.send("6#1|" + tail);
            loser.send("6#0|" + tail);
            for (Client w : t.watchers) {
                w.send("6#" + (mark == 1 ? 1 : 0) + "|" + tail);
            }
            afterResult(t);
        } else if (t.moves == 225) {
            t.owner.account.draws++;
            t.guest.account.draws++;
            t.reset();
            for (Client p : new Client[] {t.owner, t.guest}) {
                p.send("6#2");
            }
            for (Client w : t.watchers) {
                w.send("6#2");
            }
            tablesChanged(t);
        }
    }

    /** The winner takes the stake from the loser and a point at this table. */
    void settle(Table t, Client winner, Client loser) {
        int stake = STAKES[t.room];
        winner.account.coins += stake;
        winner.account.wins++;
        loser.account.coins -= stake;
        loser.account.losses++;
        if (t.mark(winner) == 1) {
            t.score1++;
        } else {
            t.score2++;
        }
        t.reset();
    }

    void afterResult(Table t) {
        Client[] players = {t.owner, t.guest};
        for (Client p : players) {
            sendCoins(p);
        }
        for (Client p : players) {
            if (p.account.coins < STAKES[t.room]) {
                for (Client q : players) {
                    q.send("12#" + p.account.name);
                }
                unseat(p);
                friendsChanged(p.account.name);
            }
        }
        tablesChanged(t);
    }

    /** code|col|row of the line through (col,row) of five or more, its top, then left, cell. */
    static String fiveInRow(int[][] b, int col, int row) {
        int[][] dirs = {{1, 0}, {0, 1}, {1, 1}, {-1, 1}};
        String[] codes = {"hn", "hd", "xt", "xp"};
        for (int d = 0; d < 4; d++) {
            int dc = dirs[d][0];
            int dr = dirs[d][1];
            int c = col;
            int r = row;
            while (inside(c - dc, r - dr) && b[c - dc][r - dr] == b[col][row]) {
                c -= dc;
                r -= dr;
            }
            int n = 0;
            while (inside(c + n * dc, r + n * dr) && b[c + n * dc][r + n * dr] == b[col][row]) {
                n++;
            }
            if (n >= 5) {
                return codes[d] + "|" + c + "|" + r;
            }
        }
        return null;
    }

    static boolean inside(int c, int r) {
        return c >= 0 && c < 15 && r >= 0 && r < 15;
    }

    void watch(Client c, Table t) {
        if (c.watching != null) {
            c.watching.watchers.remove(c);
        }
        c.watching = t;
        t.watchers.add(c);
        StringBuilder sb = new StringBuilder("24#");
        sb.append(name(t.owner)).append(',').append(name(t.guest)).append(',').append(t.score1).append(',')
                .append(t.score2).append(',').append(t.owner == null ? 0 : t.owner.account.avatar).append(',')
                .append(t.guest == null ? 0 : t.guest.account.avatar);
        StringJoiner cells = new StringJoiner("|");
        for (int x = 0; x < 15; x++) {
            for (int y = 0; y < 15; y++) {
                if (t.board[x][y] != 0) {
                    cells.add(x + "," + y + "," + t.board[x][y]);
                }
            }
        }
        if (cells.length() > 0) {
            sb.append('#').append(cells);
        }
        c.send(sb.toString());
    }

    void invite(Client c, Client invitee) {
        String name = invitee == null ? "" : invitee.account.name;
        Table t = c.table;
        if (invitee == null || invitee.room < 0) {
            c.send("4#6#" + name);
        } else if (invitee.table != null) {
            c.send("4#2#" + name);
        } else if (invitee.room != c.room) {
            c.send("4#3#" + name);
        } else if (invitee.invitedBy != null) {
            c.send("4#4#" + name);
        } else if (t == null || t.guest != null) {
            c.send("4#5");
        } else {
            String by = invitee.invitedBy = c.account.name;
            int n = ++invitee.invites;
            invitee.send("4#" + by);
            // Unanswered after 15 s it frees the invitee only; the inviter's own countdown shows Đóng at 0.
            CompletableFuture.delayedExecutor(15, TimeUnit.SECONDS).execute(() -> {
                synchronized (this) {
                    if (invitee.invites == n && by.equals(invitee.invitedBy)) {
                        invitee.invitedBy = null;
                    }
                }
            });
        }
    }

    void acceptInvite(Client c, Client inviter) {
        String by = c.invitedBy;
        c.invitedBy = null;
        if (inviter == null) {
            c.send("4#0...");
            return;
        }
        Table t = inviter.table;
        if (!inviter.account.name.equals(by) || t == null || t.guest != null || t.playing || c.table != null) {
            c.send("4#1...");
            return;
        }
        if (c.watching != null) {
            c.watching.watchers.remove(c);
            c.watching = null;
        }
        t.guest = c;
        c.table = t;
        c.room = t.room;
        c.friendsOpen = inviter.friendsOpen = false;
        String m = "4+#" + inviter.account.name + "#" + c.account.name + "#" + (t.id + 1) + "#" + (t.room + 1);
        inviter.send(m);
        c.send(m);
        for (Client w : t.watchers) {
            w.send(joined(c));
        }
        tablesChanged(t);
        friendsChanged(c.account.name);
    }

    void buy(Client c, int position) {
        Account a = c.account;
        if (position < 1 || position >= PRICES.length) {
            return;
        }
        if (a.owned.contains(position)) {
            c.send("19#2");
        } else if (a.coins < PRICES[position]) {
            c.send("19#0");
        } else {
            a.coins -= PRICES[position];
            a.owned.add(position);
            a.avatar = position;
            c.send("19#1");
            sendCoins(c);
        }
    }

    // ---- pushes and lists ----------------------------------------------------------------------

    void sendCoins(Client c) {
        c.send("2#" + c.account.coins + "#" + c.account.avatar);
    }

    /** 3+ to everyone in the table's room, 3- to everyone logged in. */
    void tablesChanged(Table t) {
        String list = tableList(t.room);
        StringJoiner rooms = new StringJoiner("|");
        for (int r = 0; r < 3; r++) {
            rooms.add((r + 1) + "," + takenSeats(r) + "," + freeTables(r));
        }
        for (Client o : clients) {
            if (o.account != null) {
                if (o.room == t.room) {
                    o.send("3+#" + list);
                }
                o.send("3-#" + rooms);
            }
        }
    }

    /** 8* with their friend list to the users whose list is open and holds name. */
    void friendsChanged(String name) {
        for (Client o : clients) {
            if (o.account != null && o.friendsOpen && o.account.friends.contains(name)) {
                o.send("8*#" + userList(o.account.friends));
            }
        }
    }

    String tableList(int room) {
        StringJoiner sj = new StringJoiner("|");
        for (Table t : tables[room]) {
            int state = t.playing ? 2 : t.owner != null ? 1 : 0;
            sj.add((t.id + 1) + "," + name(t.owner) + "," + name(t.guest) + "," + state);
        }
        return sj.toString();
    }

    String userList(Iterable<String> names) {
        StringJoiner sj = new StringJoiner("|");
        for (String n : names) {
            Account a = accounts.get(n);
            if (a != null) {
                Client c = online(n);
                int status = c == null ? 0 : c.table != null ? 2 : 1;
                sj.add(a.name + "," + a.avatar + "," + status + "," + a.coins);
            }
        }
        return sj.length() == 0 ? "#..." : sj.toString();
    }

    int takenSeats(int room) {
        int n = 0;
        for (Table t : tables[room]) {
            n += (t.owner != null ? 1 : 0) + (t.guest != null ? 1 : 0);
        }
        return n;
    }

    int freeTables(int room) {
        int n = 0;
        for (Table t : tables[room]) {
            n += t.owner == null ? 1 : 0;
        }
        return n;
    }

    Table table(String room, String table) {
        return tables[Integer.parseInt(room) - 1][Integer.parseInt(table) - 1];
    }

    Client online(String name) {
        for (Client c : clients) {
            if (c.account != null && c.account.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    static String name(Client c) {
        return c == null ? "" : c.account.name;
    }

    // ---- state ---------------------------------------------------------------------------------

    public static final class Account {
        public final String name;
        final String password;
        public int coins = 1000;
        public int avatar;
        public int wins;
        public int losses;
        public int draws;
        String fullName = "";
        String gender = "";
        String birthday = "";
        String email = "";
        String phone = "";
        final Set<Integer> owned = new LinkedHashSet<>(List.of(0));
        final Set<String> friends = new LinkedHashSet<>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    static final class Table {
        final int room;
        final int id;
        Client owner;
        Client guest;
        final List<Client> watchers = new ArrayList<>();
        boolean ownerReady;
        boolean guestReady;
        boolean playing;
        int turn;
        int moves;
        int score1;
        int score2;
        int[][] board = new int[15][15];

        Table(int room, int id) {
            this.room = room;
            this.id = id;
        }

        int mark(Client c) {
            return c == owner ? 1 : 2;
        }

        Client other(Client c) {
            return c == owner ? guest : owner;
        }

        /** Ends a game: empty board, nobody ready. */
        void reset() {
            board = new int[15][15];
            moves = 0;
            playing = false;
            ownerReady = false;
            guestReady = false;
        }
    }

    public static final class Client {
        final Socket socket;
        final InputStream in;
        final OutputStream out;
        final String key = newKey();
        Account account;
        int room = -1;
        Table table;
        Table watching;
        boolean friendsOpen;
        boolean avatarsSent;
        String invitedBy;
        int invites;
        /** The code of the last captcha sent on this connection. */
        public String captcha;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.in = socket.getInputStream();
            this.out = socket.getOutputStream();
        }

        /** One framed message, length#bytes, as text; null at the end of the stream. */
        String read() throws IOException {
            StringBuilder len = new StringBuilder();
            int b;
            while ((b = in.read()) != '#') {
                if (b < 0) {
                    return null;
                }
                len.append((char) b);
            }
            byte[] data = in.readNBytes(Integer.parseInt(len.toString()));
            return new String(data, StandardCharsets.UTF_8);
        }

        void send(String msg) {
            sendRaw(encode(msg, key).getBytes(StandardCharsets.UTF_8));
        }

        /** The two image replies go unencoded: their text head, then the PNG bytes. */
        void sendImage(String head, byte[] image) {
            byte[] h = head.getBytes(StandardCharsets.UTF_8);
            byte[] all = new byte[h.length + image.length];
            System.arraycopy(h, 0, all, 0, h.length);
            System.arraycopy(image, 0, all, h.length, image.length);
            sendRaw(all);
        }

        synchronized void sendRaw(byte[] data) {
            try {
                out.write((data.length + "#").getBytes(StandardCharsets.UTF_8));
                out.write(data);
                out.flush();
            } catch (IOException e) {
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
