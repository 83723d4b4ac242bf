package melratro.vison.com.ceshi.thread;

import melratro.vison.com.ceshi.application.MyApplication;

/**
 * Asks a Vison aircraft for its flight limits every 400 ms until cancelled (the settings reply,
 * type 03, cancels it). The query is {@code FF FD 04 03 FF FF 07} over UDP: CMD 03 like the reply
 * and the settings write, told apart from the 9-byte write by its length and {@code FF FF}
 * payload, as the customer queries are.
 */
public class SendAnkSetThread extends Thread {

    private static final byte[] QUERY = {(byte) 0xFF, (byte) 0xFD, 0x04, 0x03, (byte) 0xFF, (byte) 0xFF, 0x07};

    private volatile boolean isRun = true;

    @Override
    public void run() {
        while (isRun) {
            MyApplication.getInstance().writeUDPCmd(QUERY.clone());
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void cancel() {
        isRun = false;
        interrupt();
    }
}
