/*
 * Drives the game through a headless emulator. GameTestSupport's start builds a fresh MIDlet and
 * canvas before each test, and press and release call the canvas's key handlers on the event
 * thread. Checks compare a painted pixel with the single colour of a picture, read a sound
 * player's state, or read canvas fields. Most tests begin with toMenu, which answers the sound
 * question yes. Tests that play a round use playWithoutSpawns and place their own birds, which
 * stay where they are put.
 */
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One test for each thing the player does, played through the canvas's own key handlers. */
public class CuttheBirdTest extends GameTestSupport {

    @Test
    public void startShowsSplashWithBlinkingAnyKeyThenTheSoundQuestion() throws Exception {
        // The test polls until the canvas is current rather than assuming it already is when start
        // returns.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == canvas);
        assertEquals(colour("logo"), pixel(100, 50));
        Set<Integer> anyKey = new HashSet<Integer>();
        // Twelve samples taken 100 ms apart span about 1.2 seconds. The assertion needs both the
        // anykey colour and the Farm colour at that point, so the prompt must be seen both shown
        // and hidden in that time.
        for (int i = 0; i < 12; i++) {
            anyKey.add(pixel(110, 198));
            Thread.sleep(100);
        }
        assertTrue(anyKey.contains(colour("anykey")) && anyKey.contains(colour("Farm")));

        // A digit key rather than KEY_SELECT shows that any key leaves the splash. The sound
        // question is recognised by its confirmBack picture.
        press('7');
        assertEquals(colour("confirmBack"), pixel(65, 60));
    }

    @Test
    public void soundQuestionSwitchesMusicAndEffectsTogether() throws Exception {
        press('1');
        assertEquals(colour("mark"), pixel(80, 135));
        press(KEY_RIGHT);
        assertEquals(colour("mark"), pixel(175, 135));
        // Left returns the mark to the starting answer, whose selection switches both music and
        // effects on and starts the menu music.
        press(KEY_LEFT, KEY_SELECT);
        assertTrue(canvas.m_bEnableMusic && canvas.m_bEnableSound);
        assertTrue(playing(CuttheBirdCanvas.SD_BACK_APP));
        assertEquals(colour("menu_items"), pixel(120, 45));

        // stop ends the old canvas's thread and timer before start builds a new MIDlet that asks
        // the question again.
        stop();
        start();
        // Left from the starting answer lands on an answer that leaves both music and effects off.
        press('1', KEY_LEFT, KEY_SELECT);
        assertFalse(canvas.m_bEnableMusic || canvas.m_bEnableSound);
        assertFalse(playing(CuttheBirdCanvas.SD_BACK_APP));
    }

    @Test
    public void mainMenuWrapsOpensItsScreensAndQuits() throws Exception {
        toMenu();
        press(KEY_UP);
        // Menu items sit 42 pixels apart from row 45, so Up from the first item shows the mark on
        // the fourth, at 171.
        assertEquals(colour("mark"), pixel(95, 45 + 3 * 42));
        // '8' moves the mark down, from the fourth item round to the first.
        press('8');
        assertEquals(colour("mark"), pixel(95, 45));
        press(KEY_DOWN, KEY_SELECT);
        assertEquals(colour("option"), pixel(120, 25));
        // The left soft key leaves options for the menu, and the right soft key opens help from
        // there.
        press(KEY_L, KEY_R);
        assertEquals(colour("help_item"), pixel(100, 20));
        press(KEY_L);
        assertEquals(colour("menu_items"), pixel(120, 45));

        // The left soft key on the main menu quits through quitApp. A null snd is the trace that
        // its freeSoundMem call leaves.
        press(KEY_L);
        assertNull(canvas.snd);
    }

    @Test
    public void roundMovesTheCursorWithATrailAndCutsGrowingBirds() throws Exception {
        toMenu();
        playWithoutSpawns();
        assertEquals(CuttheBirdCanvas.GAME_PLAYING, state());

        press(KEY_RIGHT);
        // Holding Right both moves the cursor and leaves trail segments in cutLines.
        waitFor(() -> canvas.gameEngine.m_nCursorXPos > 160 && !((Vector) get("cutLines")).isEmpty());
        release(KEY_RIGHT);
        // The pause lets a tick already under way finish, so the second reading shows that
        // movement stops on release.
        Thread.sleep(100);
        int x = canvas.gameEngine.m_nCursorXPos;
        Thread.sleep(200);
        assertEquals(x, canvas.gameEngine.m_nCursorXPos);
        press(KEY_DOWN);
        // The wait needs the cursor to sit on row 233, near the foot of the 240-pixel screen. It
        // must still be there after the key is released.
        waitFor(() -> canvas.gameEngine.m_nCursorYPos == 233);
        release(KEY_DOWN);
        Thread.sleep(200);
        assertEquals(233, canvas.gameEngine.m_nCursorYPos);

        // Offsets of 12 and 10 put the bird so that the cursor point falls on it. far stays well
        // away from the cursor.
        Bird far = bird(false, 10, 10);
        float zoom = far.m_fZoom;
        Bird under = bird(false, x - 12, 233 - 10);
        birds().addElement(far);
        birds().addElement(under);
        // Only the bird under the cursor is cut, scoring one. far is not cut, and its zoom grows
        // even though bird() zeroed its deltas.
        waitFor(() -> under.m_bCut && score() == 1);
        assertFalse(far.m_bCut);
        assertTrue(far.m_fZoom > zoom);
    }

    @Test
    public void pauseResumesOpensOptionsAndAsksBeforeExit() throws Exception {
        toMenu();
        playWithoutSpawns();
        birds().addElement(bird(true, 20, 20));
        press(KEY_L);
        assertEquals(CuttheBirdCanvas.GAME_PAUSE, state());
        assertEquals(colour("pause_items"), pixel(120, 55));
        // Resuming with a bomb on screen restarts the bomb's looping sound.
        press(KEY_SELECT);
        assertEquals(CuttheBirdCanvas.GAME_PLAYING, state());
        assertTrue(playing(CuttheBirdCanvas.SD_DISP_BOMB));

        // Pausing stops the bomb's sound again.
        press(KEY_L);
        assertFalse(playing(CuttheBirdCanvas.SD_DISP_BOMB));
        // Down then Select opens options from the pause menu, where Right switches music off.
        press(KEY_DOWN, KEY_SELECT, KEY_RIGHT);
        assertFalse(playing(CuttheBirdCanvas.SD_BACK_PLAY));
        // Right and Left toggle the marked option. With music back on, the pause menu plays the
        // round's music.
        press(KEY_LEFT, KEY_L);
        assertEquals(CuttheBirdCanvas.GAME_PAUSE, state());
        assertTrue(playing(CuttheBirdCanvas.SD_BACK_PLAY));

        // The pause mark moves to exit, which asks first. Selecting the starting answer returns to
        // the pause menu.
        press(KEY_DOWN, KEY_SELECT);
        assertEquals(CuttheBirdCanvas.GAME_EXIT, state());
        press(KEY_SELECT);
        assertEquals(CuttheBirdCanvas.GAME_PAUSE, state());
        // The round's thread is kept so that the test can see it end once a new round replaces it.
        Thread loop = canvas.runThread;
        // The mark is still on exit, so Select asks again. Right picks the other answer, which
        // ends the round and plays the menu music instead of the round's.
        press(KEY_SELECT, KEY_RIGHT, KEY_SELECT);
        assertEquals(CuttheBirdCanvas.GAME_NOPLAY, state());
        assertEquals(colour("menu_items"), pixel(120, 45));
        assertTrue(playing(CuttheBirdCanvas.SD_BACK_APP) && !playing(CuttheBirdCanvas.SD_BACK_PLAY));

        // A new round at once, while the old loop still sleeps: only the new loop goes on.
        press(KEY_SELECT);
        waitFor(() -> !loop.isAlive());
        assertTrue(canvas.runThread.isAlive());
    }

    @Test
    public void optionsSwitchMusicVibrationAndSound() throws Exception {
        toMenu();
        press(KEY_DOWN, KEY_SELECT, KEY_RIGHT);
        // Right toggles music off on the first options row.
        assertFalse(canvas.m_bEnableMusic || playing(CuttheBirdCanvas.SD_BACK_APP));
        press('4');
        assertTrue(canvas.m_bEnableMusic && playing(CuttheBirdCanvas.SD_BACK_APP));
        // '8' moves down to the vibration row, where the toggle writes -1, the off value, straight
        // into nOptionData.
        press('8', KEY_LEFT);
        assertEquals(-1, midlet.nOptionData[1]);
        press(KEY_DOWN, '6');
        assertFalse(canvas.m_bEnableSound);
        press(KEY_DOWN);
        assertEquals(colour("mark"), pixel(50, 80));
        press(KEY_L);
        assertEquals(colour("menu_items"), pixel(120, 45));
    }

    @Test
    public void scoreShowsTheLastAndBestScoresInDigits() throws Exception {
        // The scores are set before the menu opens, and the score screen draws them as digits at
        // the two checked points.
        midlet.nOptionData[3] = 123;
        midlet.nOptionData[4] = 45;
        toMenu();
        press(KEY_DOWN, KEY_DOWN, KEY_SELECT);
        assertEquals(colour("score"), pixel(130, 25));
        assertEquals(colour("number"), pixel(220, 100));
        assertEquals(colour("number"), pixel(210, 160));
        press(KEY_L);
        assertEquals(colour("menu_items"), pixel(120, 45));
    }

    @Test
    public void aboutShowsItsPage() throws Exception {
        toMenu();
        // Up wraps from the first menu item to the last, which is about.
        press(KEY_UP, KEY_SELECT);
        assertEquals(colour("about_text"), pixel(105, 135));
        press(KEY_L);
        assertEquals(colour("menu_items"), pixel(120, 45));
    }

    @Test
    public void helpShowsItsPage() throws Exception {
        toMenu();
        // The right soft key on the main menu opens help directly.
        press(KEY_R);
        assertEquals(colour("helpContents"), pixel(15, 100));
        press(KEY_L);
        assertEquals(colour("menu_items"), pixel(120, 45));
    }

    @Test
    public void effectsPlayAndVibrateUnlessSwitchedOff() throws Exception {
        final Device device = DeviceFactory.getDevice();
        final int[] vibrations = new int[1];
        // The host's device is wrapped so that vibrate calls are counted. init and destroy are
        // answered with null instead of reaching the wrapped device. Every other call is passed
        // on.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class<?>[] {Device.class}, (proxy, method, args) -> {
                    if (method.getName().equals("vibrate")) {
                        vibrations[0]++;
                    }
                    return method.getName().matches("init|destroy") ? null : method.invoke(device, args);
                }));
        toMenu();
        for (int i = 0; i < 9; i++) {
            assertNotNull(canvas.snd[i].mPlayer);
        }
        // A cut plays its sound and vibrates once.
        canvas.playSound(CuttheBirdCanvas.SD_CUT_BIRD, 0);
        assertTrue(playing(CuttheBirdCanvas.SD_CUT_BIRD));
        assertEquals(1, vibrations[0]);

        // The sound row is two rows below music, and Right toggles effects off.
        press(KEY_DOWN, KEY_SELECT, KEY_DOWN, KEY_DOWN, KEY_RIGHT);
        canvas.playSound(CuttheBirdCanvas.SD_GAME_OVER, 0);
        // With effects off, the sound is not played, but the vibration is still counted.
        assertFalse(playing(CuttheBirdCanvas.SD_GAME_OVER));
        assertEquals(2, vibrations[0]);
        // Up moves to vibration, and switching it off stops any further counts.
        press(KEY_UP, KEY_RIGHT);
        canvas.playSound(CuttheBirdCanvas.SD_GAME_OVER, 0);
        assertEquals(2, vibrations[0]);
    }

    @Test
    public void optionsAndScoresAreKeptToTheNextRun() throws Exception {
        stop();
        // With file storage, the record written by an earlier run is read back at start.
        start(new String[] {"--rms", "file"});
        // What an earlier run stored is loaded; this run stores something else.
        int vibration = ~midlet.nOptionData[1], best = midlet.nOptionData[3] + 1;
        toMenu();
        // This switches music off, toggles vibration one row down, then returns to the menu.
        press(KEY_DOWN, KEY_SELECT, KEY_RIGHT, KEY_DOWN, KEY_RIGHT, KEY_L);
        midlet.nOptionData[3] = best;
        midlet.nOptionData[4] = 17;
        // Quitting makes quitApp store nOptionData, including the scores just set.
        press(KEY_L);

        start(new String[] {"--rms", "file"});
        // Music is -1 from the toggle, and sound is 0, as the yes answer left it.
        assertArrayEquals(new int[] {-1, vibration, 0, best, 17}, midlet.nOptionData);
    }
}
