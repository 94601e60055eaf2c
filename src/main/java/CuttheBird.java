import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet that the phone creates. It shows the game canvas and keeps nOptionData, the options
 * and scores, in a RecordStore from one run of the game to the next.
 */
public class CuttheBird extends MIDlet {
    static final String RECORD_STORE = "CuttheBird";

    /**
     * Set by the constructor, so that quitApp, which is static, can reach the running MIDlet. The
     * tests read it too.
     */
    static CuttheBird instance;

    //[0] music, [1] vibration, [2] sound (0 on, -1 off), [3] best score, [4] last round's score
    int[] nOptionData = new int[5];

    CuttheBirdCanvas canvas;

    public CuttheBird() {
        instance = this;
    }

    protected void startApp() {
        // startApp runs again after a pause. Options are loaded and the canvas is made only the
        // first time, so a resume keeps the round.
        if (canvas == null) {
            loadOptionData();
            canvas = new CuttheBirdCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Quits from the main menu: freeSoundMem puts the music and sound flags into nOptionData,
     * which is then stored before the MIDlet ends.
     */
    static void quitApp() {
        instance.canvas.freeSoundMem();
        instance.saveOptionData();
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    private void loadOptionData() {
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE, true);
            // A new store has no record. The options then keep their zero defaults: music,
            // vibration and sound on, and both scores 0.
            if (rs.getNumRecords() > 0) {
                // Record 1 holds the five ints in array order, as saveOptionData writes them.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                for (int i = 0; i < nOptionData.length; i++) {
                    nOptionData[i] = in.readInt();
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveOptionData() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < nOptionData.length; i++) {
                out.writeInt(nOptionData[i]);
            }
            byte[] data = bytes.toByteArray();

            RecordStore rs = RecordStore.openRecordStore(RECORD_STORE, true);
            // Only one record is ever kept; once it exists it is overwritten.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
