/*
 * Reads framed messages from the shared server input stream on its own thread and hands each one
 * to the network dispatcher. It stops when the connection drops or a read fails, then disconnects.
 * Each frame is an ASCII decimal length, a '#', and that many payload bytes. The payload is split
 * into a command and data at its first '#'.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class MessageReceiver implements Runnable {

    public final void run() {
        NamedData msg;
        try {
            do {
                // The loop stops when the static connected flag is cleared, and a null read also
                // ends it.
                if (!ServerConnection.connected) {
                    break;
                }
                if ((msg = readMessage()) == null) {
                    System.out.println("KHONG NHAN DC MSG");
                    break;
                }
                GameCanvas.getInstance().network.dispatch(msg);
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error receive Message from server at MessageCollector in NetWorkUtil");

        }
        // Every exit path, including exceptions, ends by disconnecting if the connection is still
        // marked connected.
        if (ServerConnection.connected) {
            ServerConnection.disconnect();
        }
    }

    private static NamedData readMessage()
            throws Exception {
        InputStream is = ServerConnection.inputStream;
        NamedData msg = null;
        String dataLength = "";
        String mark = "";
        int count = 0;
        
        // Length prefix is read byte by byte up to the '#' separator
        while (count > -1 && !mark.equals("#")) {
            byte temp[] = new byte[1];
            count += is.read(temp, 0, 1);
            mark = new String(temp);
            if (!mark.equals("#")) {
                dataLength = (new StringBuffer(String.valueOf(dataLength)))
                        .append(mark).toString();
            }
        }

        // count sums the read results, so it is -1 only when the very first read reports end of
        // stream; then null is returned.
        if (count == -1) {
            return null;
        }
        // The prefix "12#" gives a length of 12. Non-numeric length text throws
        // NumberFormatException, which run catches before disconnecting.
        int alldata = Integer.parseInt(dataLength);
        
        System.out.println((new StringBuffer("allData ")).append(alldata).toString());
        
        if (alldata < 0) {
            return null;
        }
        int nTotalBytes = 0;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The buffer holds at most 1024 bytes. A zero length makes an empty buffer and skips the
        // loop, which gives an empty payload.
        byte chunk[] = new byte[Math.min(alldata, 1024)];
        // A read may return fewer bytes than asked, so this loops until exactly alldata bytes are
        // collected. It returns null on end of stream.
        while (nTotalBytes < alldata) {
            int n = is.read(chunk, 0, Math.min(chunk.length, alldata
                    - nTotalBytes));
            if (n == -1) {
                return null;
            }
            received.write(chunk, 0, n);
            nTotalBytes += n;
        }
        byte databuff[] = received.toByteArray();
        String raw = new String(databuff);
        String text = "";
        int avatarAt = -1;
        int captchaAt = -1;
        if (!raw.equals("")) {
            avatarAt = raw.indexOf("18#");
            captchaAt = raw.indexOf("23#");
            // Payloads beginning with "18#" or "23#" skip KeyCipher.decodeText; all others are
            // decoded first.
            if (avatarAt == 0 || captchaAt == 0) {
                text = raw;
            } else {
                text = KeyCipher.decodeText(raw);
            }
        }
        String cmd = "";
        String data = "";
        // Without a '#', cmd and data stay empty. Decoded text "5#abc", for example, gives cmd "5"
        // and data "abc".
        if (text == null || text.indexOf("#") < 0) {
            data = "";
        } else {
            cmd = text.substring(0, text.indexOf("#"));
            data = text.substring(text.indexOf("#") + 1);
        }
        System.out.println((new StringBuffer("cmd ")).append(cmd).toString());
        System.out.println((new StringBuffer("dataCheck ")).append(data).toString());
        // If either marker occurs anywhere in the raw payload, the message carries the whole raw
        // buffer, command prefix included, instead of just the data bytes.
        if (avatarAt == -1 && captchaAt == -1) {
            msg = new NamedData(cmd, data.getBytes());
        } else {
            msg = new NamedData(cmd, databuff);
        }
        return msg;
    }
}
