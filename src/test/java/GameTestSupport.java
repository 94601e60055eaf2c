import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game the way the phone does, in MicroEmulator's Headless host within this JVM, and
 * gives the tests the canvas's key handlers, its picture and its private state.
 */
abstract class GameTestSupport {
    static final int KEY_UP = CuttheBirdCanvas.KEY_UP, KEY_DOWN = CuttheBirdCanvas.KEY_DOWN;
    static final int KEY_LEFT = CuttheBirdCanvas.KEY_LEFT, KEY_RIGHT = CuttheBirdCanvas.KEY_RIGHT;
    static final int KEY_SELECT = CuttheBirdCanvas.KEY_SELECT;
    static final int KEY_L = CuttheBirdCanvas.KEY_L, KEY_R = CuttheBirdCanvas.KEY_R;

    CuttheBird midlet;
    CuttheBirdCanvas canvas;

    @Before
    public void start() throws Exception {
        start(new String[0]);
    }

    void start(String[] options) {
        // The test's options come first. After them the device is made 320 by 240, the size that
        // pixel() paints, and the MIDlet class name comes last.
        String[] args = new String[options.length + 5];
        System.arraycopy(options, 0, args, 0, options.length);
        System.arraycopy(new String[] {"--usesystemclassloader", "--resizableDevice", "320", "240", "CuttheBird"},
                0, args, options.length, 5);
        Headless.main(args);
        // canvas is read at once, so startApp must have run by the time Headless.main returns.
        midlet = CuttheBird.instance;
        canvas = midlet.canvas;
    }

    /** Ends this canvas's game thread and splash timer, so that they touch no later test's MIDlet. */
    @After
    public void stop() {
        // Clearing bRunThread lets the game loop end.
        canvas.bRunThread = false;
        if (canvas.logoTimer != null) {
            canvas.logoTimer.cancel();
        }
    }

    /** Runs the task on the host's event thread, where it delivers keys and paints, and waits for it. */
    void onEventThread(final Runnable task) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Run with the host's own key and paint events, never at the same time as them.
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                task.run();
            } finally {
                // The latch counts down even if the task throws, so the wait never hangs on it.
                done.countDown();
            }
        });
        // A stuck event thread fails the test within five seconds instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    void press(int... keys) throws Exception {
        for (int key : keys) {
            // One key at a time, each handled before the next is sent.
            onEventThread(() -> canvas.keyPressed(key));
        }
    }

    void release(int key) throws Exception {
        onEventThread(() -> canvas.keyReleased(key));
    }

    /** From the splash through the sound question, answered yes, to the main menu. */
    void toMenu() throws Exception {
        // Any key leaves the splash, then select gives the first answer, yes.
        press(KEY_SELECT, KEY_SELECT);
    }

    /** Starts a round from the main menu with no birds but those that a test adds. */
    void playWithoutSpawns() throws Exception {
        set("nRunCount", Integer.MAX_VALUE);
        press(KEY_SELECT);
    }

    Object get(String name) throws Exception {
        Field field = CuttheBirdCanvas.class.getDeclaredField(name);
        // The fields are private, so access has to be opened first.
        field.setAccessible(true);
        return field.get(canvas);
    }

    void set(String name, Object value) throws Exception {
        Field field = CuttheBirdCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(canvas, value);
    }

    int state() throws Exception {
        return ((Integer) get("nPlayState")).intValue();
    }

    int score() throws Exception {
        return ((Integer) get("m_nSuccessNumber")).intValue();
    }

    Vector birds() throws Exception {
        return (Vector) get("birdObject");
    }

    /** A live bird or bomb that keeps its place at (x, y) and flies no further. */
    static Bird bird(boolean bomb, int x, int y) {
        Bird bird;
        // Bird picks bomb or bird at random, so new ones are made until the kind matches.
        do {
            bird = new Bird();
        } while (bird.m_bBomb != bomb);
        bird.m_nXPos = x;
        bird.m_nYPos = y;
        // Zero deltas keep it in place.
        bird.m_nXDelta = 0;
        bird.m_nYDelta = 0;
        return bird;
    }

    boolean playing(int sound) {
        return canvas.snd[sound].mPlayer.getState() == Player.STARTED;
    }

    /** The colour that the canvas paints at (x, y). */
    int pixel(int x, int y) throws Exception {
        // A fresh image of the device size, painted on the event thread.
        Image image = Image.createImage(320, 240);
        onEventThread(() -> canvas.paint(image.getGraphics()));
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is dropped so that colours compare as 24-bit RGB.
        return rgb[0] & 0xffffff;
    }

    /** The one colour of a /Res/pic placeholder. */
    static int colour(String picture) throws Exception {
        int[] rgb = new int[1];
        Image.createImage("/Res/pic/" + picture + ".png").getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 8 seconds.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call().booleanValue()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
