package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class MessageReceiver implements Runnable {

    public final void run() {
        NamedData msg;
        try {
            do {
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
        if (ServerConnection.connected) {
            ServerConnection.close2();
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

        if (count == -1) {
            return null;
        }
        int alldata = Integer.parseInt(dataLength);
        
        System.out.println((new StringBuffer("allData ")).append(alldata).toString());
        
        if (alldata < 0) {
            return null;
        }
        int nTotalBytes = 0;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte chunk[] = new byte[Math.min(alldata, 1024)];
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
        String cmg = new String(databuff);
        String cmg1 = "";
        int checkCmg = -1;
        int checkCmg1 = -1;
        if (!cmg.equals("")) {
            checkCmg = cmg.indexOf("18#");
            checkCmg1 = cmg.indexOf("23#");
            if (checkCmg == 0 || checkCmg1 == 0) {
                cmg1 = cmg;
            } else {
                cmg1 = KeyCipher.decodeText(cmg);
            }
        }
        String cmd = "";
        String dataCheck = "";
        if (cmg1 == null || cmg1.indexOf("#") < 0) {
            dataCheck = "";
        } else {
            cmd = cmg1.substring(0, cmg1.indexOf("#"));
            dataCheck = cmg1.substring(cmg1.indexOf("#") + 1);
        }
        System.out.println((new StringBuffer("cmd ")).append(cmd).toString());
        System.out.println((new StringBuffer("dataCheck ")).append(dataCheck).toString());
        if (checkCmg == -1 && checkCmg1 == -1) {
            msg = new NamedData(cmd, dataCheck.getBytes());
        } else {
            msg = new NamedData(cmd, databuff);
        }
        return msg;
    }
}
