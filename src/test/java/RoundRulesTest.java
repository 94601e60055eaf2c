/*
 * Checks the scoring and ending rules of a round, plus Bird's own movement, with still birds
 * placed in a round started without spawns. cutAtCursor waits for the cut list to fill and then
 * empty, so each call returns only after its birds have been scored. comboLabels, breakBirds,
 * nFireSize and m_iBreaking are read through reflection to follow a round's progress. The last
 * test builds Birds directly, without any round.
 */
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that a round rests on: combos, cracks, bombs, the best score and retry. */
public class RoundRulesTest extends GameTestSupport {

    /**
     * Puts count birds under the cursor's starting point, (160, 120), using the same offsets as
     * elsewhere, so that all of them are cut together.
     */
    void cutAtCursor(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            birds().addElement(bird(false, 160 - 12, 120 - 10));
        }
        waitFor(() -> !((Vector) get("cutBirds")).isEmpty());
        waitFor(() -> ((Vector) get("cutBirds")).isEmpty());
    }

    /**
     * Two quick cuts score two and show no combo label. Three score one each and add three more: 2
     * + 3 + 3 = 8.
     */
    @Test
    public void onlyThreeOrMoreQuickCutsMakeACombo() throws Exception {
        toMenu();
        playWithoutSpawns();
        cutAtCursor(2);
        assertEquals(2, score());
        assertTrue(((Vector) get("comboLabels")).isEmpty());

        cutAtCursor(3);
        assertEquals(2 + 3 + 3, score());
        Vector labels = (Vector) get("comboLabels");
        assertEquals(3, ((ComboLabel) labels.firstElement()).m_nComboSize);
    }

    @Test
    public void fifthCrackShakesTheScreenAndEndsTheRoundWithANewBest() throws Exception {
        toMenu();
        playWithoutSpawns();
        set("m_nSuccessNumber", Integer.valueOf(7));
        for (int i = 0; i < 4; i++) {
            // A zoom of 1.5 makes each placed bird crack. The test waits until all four sit in
            // breakBirds.
            Bird bird = bird(false, 10, 20 + 40 * i);
            bird.m_fZoom = 1.5f;
            birds().addElement(bird);
        }
        waitFor(() -> ((Vector) get("breakBirds")).size() == 4);
        assertEquals(CuttheBirdCanvas.GAME_PLAYING, state());
        // After four cracks the round goes on, with the succ and miss pictures at the bottom
        // right.
        assertEquals(colour("succ"), pixel(300, 230));
        assertEquals(colour("miss"), pixel(276, 230));

        Bird fifth = bird(false, 250, 20);
        fifth.m_fZoom = 1.5f;
        birds().addElement(fifth);
        // The state is set midway through a tick; the next tick's count-down shows that tick is done.
        waitFor(() -> state() == CuttheBirdCanvas.GAME_OVERINGBREAK && ((Integer) get("m_iBreaking")).intValue() < 20);
        // The last score is stored and the round's music stops as soon as the fifth crack ends the
        // round.
        assertEquals(7, midlet.nOptionData[4]);
        assertFalse(playing(CuttheBirdCanvas.SD_BACK_PLAY));
        // The test waits for the game-over state and a best score of 7 together. Game over shows
        // the score in digits.
        waitFor(() -> state() == CuttheBirdCanvas.GAME_OVERBREAK && midlet.nOptionData[3] == 7);
        assertEquals(colour("gameover"), pixel(45, 35));
        assertEquals(colour("number"), pixel(185, 130));
    }

    @Test
    public void cuttingABombExplodesEndsTheRoundAndRetryStartsAnew() throws Exception {
        // A best of 50 lets the test check that a lower score leaves it unchanged.
        midlet.nOptionData[3] = 50;
        toMenu();
        playWithoutSpawns();
        cutAtCursor(1);
        // The bomb's looping sound is started by hand, so the test can check that the explosion
        // stops it.
        canvas.playSound(CuttheBirdCanvas.SD_DISP_BOMB, 1);
        birds().addElement(bird(true, 160 - 12, 120 - 10));
        // The bomb cut at the cursor grows an explosion, painted at the cursor point, and stops
        // both sounds. The last score, 1, is stored at once.
        waitFor(() -> state() == CuttheBirdCanvas.GAME_OVERINGBOMB && ((Float) get("nFireSize")).floatValue() > 1.0f);
        assertEquals(colour("fire"), pixel(160, 120));
        assertFalse(playing(CuttheBirdCanvas.SD_DISP_BOMB) || playing(CuttheBirdCanvas.SD_BACK_PLAY));
        assertEquals(1, midlet.nOptionData[4]);
        waitFor(() -> state() == CuttheBirdCanvas.GAME_OVERBOMB);
        assertEquals(50, midlet.nOptionData[3]);

        // The left soft key retries: score 0, cursor back at x 160, no birds, and the round's
        // music playing.
        press(KEY_L);
        assertEquals(CuttheBirdCanvas.GAME_PLAYING, state());
        assertEquals(0, score());
        assertEquals(160, canvas.gameEngine.m_nCursorXPos);
        assertTrue(birds().isEmpty() && playing(CuttheBirdCanvas.SD_BACK_PLAY));
    }

    @Test
    public void bombSoundStopsOnlyWhenTheLastBombHasFlownOff() throws Exception {
        toMenu();
        playWithoutSpawns();
        Bird stays = bird(true, 20, 20);
        birds().addElement(stays);
        canvas.playSound(CuttheBirdCanvas.SD_DISP_BOMB, 1);
        // This bomb sits past the 320-pixel right edge, so it is removed although it never moves.
        birds().addElement(bird(true, 330, 20));
        waitFor(() -> birds().size() == 1);
        assertTrue(playing(CuttheBirdCanvas.SD_DISP_BOMB));
        // Moving the last bomb off the screen removes it too, and only then does the bomb's sound
        // stop.
        stays.m_nXPos = 330;
        waitFor(() -> birds().isEmpty());
        assertFalse(playing(CuttheBirdCanvas.SD_DISP_BOMB));
    }

    @Test
    public void birdsComeFasterAndFaster() throws Exception {
        toMenu();
        press(KEY_SELECT);
        // A round with spawns. The test passes once nRunCount, which playWithoutSpawns pins at
        // Integer.MAX_VALUE, falls below 100.
        waitFor(() -> ((Integer) get("nRunCount")).intValue() < 100);
    }

    @Test
    public void birdsComeFromEitherSideRiseGrowAndCrackWhileBombsSpin() {
        boolean fromLeft = false, fromRight = false;
        // Forty new birds are made so that both sides are seen: from the left means a negative x
        // moving right, and from the right means x 320 moving left.
        for (int i = 0; i < 40; i++) {
            Bird bird = new Bird();
            fromLeft |= bird.m_nXPos < 0 && bird.m_nXDelta > 0;
            fromRight |= bird.m_nXPos == 320 && bird.m_nXDelta < 0;
        }
        assertTrue(fromLeft && fromRight);

        // A bird rising three pixels a move grows as it goes, and cracks within 200 moves.
        Bird bird = bird(false, 0, 200);
        bird.m_nYDelta = -3;
        float zoom = bird.m_fZoom;
        bird.Move();
        assertTrue(bird.m_nYPos < 200 && bird.m_fZoom > zoom);
        for (int i = 0; i < 200 && !bird.m_bBreak; i++) {
            bird.Move();
        }
        assertTrue(bird.m_bBreak);

        Bird bomb = bird(true, 0, 200);
        zoom = bomb.m_fZoom;
        // A bomb given a rotation gets a non-zero sine as it moves, keeps its zoom and never
        // cracks.
        bomb.m_iRotate = 10;
        for (int i = 0; i < 200; i++) {
            bomb.Move();
        }
        assertTrue(bomb.m_fSinVal != 0 && bomb.m_fZoom == zoom && !bomb.m_bBreak);
    }
}
