/*
 * Runs a full-screen 320x240 game canvas in which keyPressed and keyReleased move between screens
 * through Goto. Goto frees every image set and loads the one for the new screen, and on first
 * entry to play it builds the round's lists and starts a thread that executes run. That thread
 * moves the cursor, spawns and moves birds, scores cuts and combos, and ends a round through the
 * explosion or broken-screen states, while paint draws whichever screen current_screen names. A
 * Timer task calls Tick every 500 ms to blink the splash prompt until Goto leaves the splash.
 * Sounds go through a nine-slot array indexed by the SD_ constants, and settings and scores live
 * in CuttheBird.instance.nOptionData.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas handling rendering and user input.
 */
public class CuttheBirdCanvas extends Canvas
        implements Runnable {

    //Game Button define
    public static final int KEY_DOWN = -2;
    /**
     * keyPressed and keyReleased compare these negative codes; the menu, pause and option lists
     * also accept the digit characters '2', '8', '4' and '6' as key codes.
     */
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_UP = -1;
    public static final int KEY_SELECT = -5;
    /**
     * KEY_L acts as back, pause, quit or retry depending on the screen, and KEY_R opens help from
     * the menu.
     */
    public static final int KEY_R = -7;
    public static final int KEY_L = -6;

    //Game Screen
    public static final int gm_splash = 1;
    /**
     * Values of current_screen that loadImageResource and paint switch on; gm_sound is the yes/no
     * sound prompt shown after the splash.
     */
    public static final int gm_sound = 2;
    public static final int gm_menu = 3;
    public static final int gm_play = 4;
    public static final int gm_score = 5;
    public static final int gm_about = 6;
    public static final int gm_option = 7;
    public static final int gm_help = 8;
    public static final int gm_pause = 9;
    public static final int gm_confirm = 10;

    //GamePlay State
    static final int GAME_NOPLAY = -1;
    /**
     * Values of nPlayState, written by both the game thread and the key handler. The OVERING
     * states play the animated end of a round, the OVER states show the final score and wait for
     * KEY_L, and GAME_NOPLAY tells Goto that no round exists yet.
     */
    static final int GAME_PLAYING = 0;
    static final int GAME_PAUSE = 1;
    static final int GAME_OVERINGBREAK = 2;
    static final int GAME_OVERINGBOMB = 3;
    static final int GAME_OVERBREAK = 4;
    static final int GAME_OVERBOMB = 5;
    static final int GAME_EXIT = 6;

    /**
     * Indexes into snd. Each Sound is built with its own index and receives it again in
     * startSound; 7 and 8 are the background tracks for the menus and for play.
     */
    static final int SD_BREAK_BIRD = 0;
    static final int SD_DISP_BOMB = 1;
    static final int SD_BREAK_BOMB = 2;
    static final int SD_CUT_BIRD = 3;
    static final int SD_UPGRADE_SCORE = 4;
    static final int SD_GAME_OVER = 5;
    static final int SD_GAME_COMBO3 = 6;
    static final int SD_BACK_APP = 7;
    static final int SD_BACK_PLAY = 8;

    //Menu Setting - Game Canvas State Define
    private int current_screen = gm_splash;
    /**
     * Screen before the last Goto, the target when KEY_L is pressed on score, about, option and
     * help. Goto overwrites it on every call, so it holds only one step back.
     */
    private int prev_screen;
    private int menuPressItem = 0;
    /**
     * Selection rows: menu_item wraps over 0..3, and option_item and pause_item wrap over 0..2;
     * paint multiplies each by its row pitch to place the mark image.
     */
    private int menu_item = 0, option_item = 0, pause_item = 0;

    /**
     * Shared between the game thread, which advances the ending states, and keyPressed, which
     * pauses, resumes, exits and retries.
     */
    private int nPlayState = GAME_NOPLAY;

    //Resource
    Image im_background;
    /**
     * Per-screen image sets. Only the set for current_screen is loaded, and freeImageMem nulls all
     * of them, so an array is filled only while its screen is current.
     */
    Image[] im_splash;
    Image[] im_sound;
    Image[] im_menu;
    Image[] im_option;
    Image[] im_confirm;
    Image[] im_help;
    Image[] im_about;
    Image[] im_play;
    Image[] im_pause;
    Image[] im_result;
    Image[] im_score;


    /**
     * Flipped by Tick every 500 ms so the splash prompt blinks.
     */
    boolean bShowKeyImage = false;
    /**
     * Cancelled and nulled by Goto the first time the splash is left.
     */
    Timer logoTimer;
    private PressKeyWatch m_runWatchTask;

    /**
     * One Sound per SD_ index; freeSoundMem nulls each entry and then the array itself.
     */
    Sound[] snd = new Sound[9];

    //Global Score
    private int m_nSuccessNumber;   //득점수

    /**
     * Which button the exit confirmation marks; reset to No each time the exit row is chosen from
     * the pause menu.
     */
    private boolean m_bConfSelYes = false;  //선택된 응답이 Yes?
    //- Moving delay about puncture knife
    private boolean m_bKnifeMove = false;
    //-
    private boolean m_bEnableSoundAll = true;//전체 음향 On/Off
    /**
     * Both flags are set from m_bEnableSoundAll when the sound prompt is confirmed and are then
     * toggled separately on the option screen; freeSoundMem stores them in nOptionData[0] and [2]
     * as 0 for on and -1 for off.
     */
    boolean m_bEnableMusic = true;  //배경음악 재생
    boolean m_bEnableSound = true;  //음향 재생

    //- Initital Think about Breaking Counter til Screen Lock
    private int m_iBreaking = 20;
    //-

    //Game Engine
    GameEngine gameEngine;
    /**
     * Round lists created by Goto on the first entry to play: cutLines holds knife trails that
     * expire on their own delay, birdObject holds the live birds, cutBirds holds the cuts inside
     * the current combo window, comboLabels holds floating combo texts, and breakBirds holds birds
     * that reached the ground, five of which end the round.
     */
    private Vector cutLines;
    private Vector cutBirds;
    private Vector birdObject;
    private Vector comboLabels;
    private Vector breakBirds;

    /**
     * Ceiling for the random spawn delay. Each spawn waits 0..nRunCount-1 ticks, and the ceiling
     * then drops by 3 while it is at least 60, by 2 below 60, and by 1 below 40. Below 15 it is
     * reset to 15, so it ends up alternating between 15 and 14. Example: 100, 97, ... 61, 58, 56
     * ... 40, 38, 37 ...
     */
    private int nRunCount = 100;
    /**
     * Ticks left until the next spawn; run counts it down and draws a new one when it goes below
     * 0.
     */
    private int iRunCount = nRunCount;
    /**
     * Zoom factor of the explosion image. It starts at 1.0 and grows by 0.5 per tick, so it passes
     * 8.0 on the 15th tick, at 8.5.
     */
    private float nFireSize = 1.0f;

    //Thread
    Thread runThread;
    /**
     * bRunThread is cleared when a round is exited to the menu; bPlay is set in jbInit, and paint
     * shows only the background while it is false.
     */
    boolean bRunThread = false;
    boolean bPlay = false;
    /**
     * Tick counter of the running round, stamped on each CutBird so the combo window can be
     * measured in ticks.
     */
    int iCount = 0;

    /**
     * jbInit sets the screen mode and the shared resources before loadImageResource loads the
     * splash set; any exception is only printed.
     */
    public CuttheBirdCanvas() {
        try {
            jbInit();
            loadImageResource();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets full-screen mode, loads the background shared by every screen, creates the nine sounds,
     * and starts the splash blink timer.
     */
    private void jbInit() throws Exception {
        setFullScreenMode(true);
        bPlay = true;

        try {
            im_background = Image.createImage("/Res/pic/background.png");
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }

        // Each slot is constructed with its own SD_ index.
        for (int i = 0; i < 9; i++) {
            snd[i] = new Sound(1000, i);
        }

        logoTimer = new Timer();
        m_runWatchTask = new PressKeyWatch(this);
        // The first blink runs at once, then every 500 ms on the Timer's own thread.
        logoTimer.scheduleAtFixedRate(m_runWatchTask, 0, 500);

        repaint();
    }

    /**
     * Moves the cursor 13 pixels per game tick for each direction flag held, then clamps the point
     * to 7..313 horizontally and 7..233 vertically. The cursor image is drawn 6 pixels up and left
     * of this point, so the clamp keeps it inside the 320x240 screen. A move leaves a knife line
     * from the point before it to the point after it.
     */
    void moveCursor() {
        // The start point is saved before the move so the trail segment can run from it to the
        // clamped end point.
        int nXPos = gameEngine.m_nCursorXPos, nYPos = gameEngine.m_nCursorYPos;
        if (gameEngine.m_bCursorToTop) {
            gameEngine.m_nCursorYPos -= 13;
        }
        if (gameEngine.m_bCursorToBottom) {
            gameEngine.m_nCursorYPos += 13;
        }
        if (gameEngine.m_bCursorToLeft) {
            gameEngine.m_nCursorXPos -= 13;
        }
        if (gameEngine.m_bCursorToRight) {
            gameEngine.m_nCursorXPos += 13;
        }
        // Example: at x 310 with right held, 310 + 13 = 323 is clamped to 313, and the trail runs
        // from 310 to 313.
        if (gameEngine.m_nCursorXPos < 7) {
            gameEngine.m_nCursorXPos = 7;
        }
        if (gameEngine.m_nCursorXPos > 313) {
            gameEngine.m_nCursorXPos = 313;
        }
        if (gameEngine.m_nCursorYPos < 7) {
            gameEngine.m_nCursorYPos = 7;
        }
        if (gameEngine.m_nCursorYPos > 233) {
            gameEngine.m_nCursorYPos = 233;
        }
        // When a held direction is blocked at the clamp, nothing moves and no trail segment is
        // added, so a still cursor leaves no trail.
        if (nXPos != gameEngine.m_nCursorXPos || nYPos != gameEngine.m_nCursorYPos) {
            cutLines.addElement(new KnifeLine(nXPos, nYPos, gameEngine.m_nCursorXPos, gameEngine.m_nCursorYPos));
        }
    }

    /*
     Game Logic
     */
    void newBird() {
        // Appends one new bird to birdObject; the Bird constructor has already set m_bBomb when
        // this method reads it.
        boolean bBomb;

        System.gc();

        Bird bird = new Bird();

        //only start the bomb sound if no other live bomb is on screen
        if (bird.m_bBomb) {
            bBomb = false;

            // The bomb sound is started with loop 1, so it is not started again while another
            // unbroken bomb is on screen. The new bird is not yet in the list, so the scan does
            // not count it.
            for (int i = 0; i < birdObject.size(); i++) {
                Bird pBird = (Bird) birdObject.elementAt(i);
                if (pBird.m_bBomb && !pBird.m_bBreak) {
                    bBomb = true;
                    break;
                }
            }
            if (!bBomb) {
                playSound(CuttheBirdCanvas.SD_DISP_BOMB,1);
            }

        }
        birdObject.addElement(bird);

    }


    void pauseGame() {
        // The run loop stops ticking while paused, so the bomb loop is silenced here; the pause
        // menu's resume restarts it if an unbroken bomb remains. The pause cursor is reset to the
        // first row.
        stopSound(SD_DISP_BOMB);
        nPlayState = GAME_PAUSE;
        pause_item = 0;

        repaint();
    }

    /**
     * Starts a new round in place after game over, reusing the running thread and the existing
     * lists. The cursor returns to the screen centre 160,120, the lists are emptied, held
     * directions are released, and the score, break counter, spawn ceiling and explosion size are
     * reset.
     */
    void retryGame() {
        gameEngine.m_nCursorXPos = 160;
        gameEngine.m_nCursorYPos = 120;

        stopSound(SD_GAME_OVER);
        //Cleanup
        breakBirds.removeAllElements();
        comboLabels.removeAllElements();
        cutLines.removeAllElements();
        cutBirds.removeAllElements();
        birdObject.removeAllElements();

        gameEngine.m_bCursorToBottom = gameEngine.m_bCursorToLeft = gameEngine.m_bCursorToRight = gameEngine.m_bCursorToTop = false;
        m_nSuccessNumber = 0;
        m_iBreaking = 20;
        nPlayState = GAME_PLAYING;

        nRunCount = 100;
        nFireSize = 1.0f;
        // The first spawn waits a random 0..99 ticks, the same as at thread start.
        iRunCount = Math.abs(new Random().nextInt()) % nRunCount;

        // The ending of the previous round stopped the play track, so it is started again here.
        startBGMusic(SD_BACK_PLAY);
    }

    /**
     * Main loop running the game.
     */
    public void run() {
        // Game thread. It ticks every 50 ms while a round is active and every 1000 ms on other
        // screens or in paused, exit-confirm and final game-over states. It ends when bRunThread
        // is cleared on exit to the menu, or when a new round has started a thread of its own.
        iCount = 0;

        Random ran = new Random();
        // The first spawn delay uses the full ceiling of 100.
        iRunCount = Math.abs(ran.nextInt()) % nRunCount;

        // Clearing bRunThread or replacing runThread ends this loop. The identity check stops an
        // old thread from continuing to tick once Goto has registered a new one.
        while (bPlay && bRunThread && runThread == Thread.currentThread()) {
            try {
                if (current_screen == CuttheBirdCanvas.gm_play && nPlayState != CuttheBirdCanvas.GAME_PAUSE &&
                        nPlayState != CuttheBirdCanvas.GAME_EXIT && nPlayState != CuttheBirdCanvas.GAME_OVERBOMB &&
                        nPlayState != CuttheBirdCanvas.GAME_OVERBREAK) {
                    // 50 ms ticks while a round is active, including both animated endings.
                    Thread.sleep(50);
                } else {
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            System.gc();

            // Off the play screen, for example in options opened from pause, the thread wakes once
            // a second and repaints without touching game state.
            if (current_screen != CuttheBirdCanvas.gm_play || runThread != Thread.currentThread()) {
                continue;
            } else {

                if (nPlayState == CuttheBirdCanvas.GAME_OVERINGBOMB ||
                        nPlayState == CuttheBirdCanvas.GAME_OVERINGBREAK) {
                    if (nPlayState == CuttheBirdCanvas.GAME_OVERINGBOMB) {
                        // nFireSize equals 1.0 only on the first explosion tick, so the blast
                        // sound plays once per explosion.
                        if (nFireSize == 1.0f)
                        {
                            playSound(CuttheBirdCanvas.SD_BREAK_BOMB,0);
                        }

                        nFireSize += 0.5f;

                        // Example: 1.0 + 0.5 × 14 = 8.0 does not pass, and the 15th tick reaches
                        // 8.5 and ends the round, about 750 ms at 50 ms ticks.
                        if (nFireSize > 8.0f) {
                            nPlayState = CuttheBirdCanvas.GAME_OVERBOMB;

                            // The best score in nOptionData[3] is raised here, before the final
                            // state is drawn; the score just reached was already copied to
                            // nOptionData[4] when the ending began.
                            if (m_nSuccessNumber > CuttheBird.instance.nOptionData[3]) {
                                CuttheBird.instance.nOptionData[3] = m_nSuccessNumber;
                            }
                            playSound(CuttheBirdCanvas.SD_GAME_OVER,0);
                        }
                    } else {
                        // The broken-screen shake counts m_iBreaking down from 20 and passes below
                        // 0 on the 21st tick, about one second. drawPlayScreen picks the shake
                        // side from its parity, and clamping it to 0 keeps the final value even.
                        m_iBreaking --;
                        if (m_iBreaking < 0) {
                            m_iBreaking = 0;
                            nPlayState = CuttheBirdCanvas.GAME_OVERBREAK;

                            if (m_nSuccessNumber > CuttheBird.instance.nOptionData[3]) {
                                CuttheBird.instance.nOptionData[3] = m_nSuccessNumber;
                            }
                            playSound(CuttheBirdCanvas.SD_GAME_OVER,0);
                        }
                    }
                } else if (nPlayState == CuttheBirdCanvas.GAME_PLAYING) {
                    iCount++;
                    if (iCount > Integer.MAX_VALUE) {
                        iCount = Integer.MIN_VALUE;
                    }

                    // The cursor moves before the hit test below, so a cut is checked at the new
                    // position.
                    moveCursor();

                    //-- Thinking about creating a new Bird
                    iRunCount--;

                    // When the countdown runs out, a new delay is drawn from the current ceiling,
                    // then the ceiling shrinks, then a bird is spawned.
                    if (iRunCount < 0) {
                        iRunCount = Math.abs(ran.nextInt()) % nRunCount;

                        if (nRunCount < 15) {
                            nRunCount = 15;
                        } else if (nRunCount < 40) {
                            nRunCount--;
                        } else if (nRunCount < 60) {
                            nRunCount -= 2;
                        } else {
                            nRunCount -= 3;
                        }
                        newBird();
                    }

                    int i;
                    //Move and delete KnifeLines
                    for (i = 0; i < cutLines.size(); ++i) {
                        KnifeLine pLine = (KnifeLine) cutLines.elementAt(i);

                        pLine.m_nLifeDelay--;
                        if (pLine.m_nLifeDelay < 0) {
                            cutLines.removeElementAt(i);
                            i--;
                        }
                    }

                    //if cut, broken then count score
                    for (i = 0; i < birdObject.size(); i++) {
                        Bird bird = (Bird) birdObject.elementAt(i);

                        if (bird != null) {
                            // Move is called once per tick for every bird, cut or not, before the
                            // hit and removal checks.
                            bird.Move();
                            // The hit test compares the cursor point with the bird's zoomed box,
                            // image size × m_fZoom measured from its top-left. A bird can be cut
                            // only once, because m_bCut stays set.
                            if (!bird.m_bCut) {
                                //Direct Cut or Create Combo Bird
                                if (gameEngine.m_nCursorXPos >= bird.m_nXPos && gameEngine.m_nCursorXPos <= bird.m_nXPos + bird.m_birdImage.getWidth() * bird.m_fZoom &&
                                        gameEngine.m_nCursorYPos >= bird.m_nYPos && gameEngine.m_nCursorYPos <= bird.m_nYPos + bird.m_birdImage.getHeight() * bird.m_fZoom) {
                                    //Cut at knife
                                    bird.m_bCut = true;

                                    // Touching a bomb ends the round at once. Trails, labels and
                                    // live birds are cleared, the score is saved in nOptionData[4]
                                    // for the score screen, and the loop breaks because birdObject
                                    // is now empty.
                                    if (bird.m_bBomb) {
                                        nPlayState = CuttheBirdCanvas.GAME_OVERINGBOMB;
                                        stopSound(SD_DISP_BOMB);

                                        stopBGMusic(SD_BACK_PLAY);
                                        //Cleanup
                                        cutLines.removeAllElements();
                                        comboLabels.removeAllElements();
                                        birdObject.removeAllElements();

                                        CuttheBird.instance.nOptionData[4] = m_nSuccessNumber;

                                        break;
                                    } else {
                                        //cut sound
                                        playSound(CuttheBirdCanvas.SD_CUT_BIRD,0);

                                        // A plain cut scores 1; the combo bonus is added later,
                                        // when the window closes.
                                        m_nSuccessNumber++;

                                        // Records the tick and cursor point of the cut; the first
                                        // entry opens the combo window, and the last entry places
                                        // the combo label.
                                        cutBirds.addElement(new CutBird(iCount, gameEngine.m_nCursorXPos, gameEngine.m_nCursorYPos));

                                        //if first score upgrade, alert sound
                                        if ((m_nSuccessNumber - CuttheBird.instance.nOptionData[3]) == 1) {
                                            // Plays when this cut makes the score exactly one
                                            // above the saved best, that is, on the cut that first
                                            // beats it. A combo bonus can raise the score past
                                            // that value without this sound playing.
                                            playSound(CuttheBirdCanvas.SD_UPGRADE_SCORE,0);
                                        }
                                    }
                                }
                            }

                            //broken at ground: move to the broken list
                            if (bird.m_bBreak) {
                                // A bird whose m_bBreak is set moves to breakBirds, which the
                                // drawing and the miss markers count, and the crack sound plays.
                                breakBirds.addElement(bird);

                                playSound(CuttheBirdCanvas.SD_BREAK_BIRD,0);

                                // On the fifth break the frame is repainted and the thread sleeps
                                // a second so the last crack is seen, then the broken-screen
                                // ending begins. birdObject keeps its birds, but the ending states
                                // do not draw them.
                                if (breakBirds.size() >= 5) {
                                    //폭탄도 꺼버림.
                                    stopSound(SD_DISP_BOMB);

                                    repaint();

                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e) {
                                        System.out.println(e.getMessage());
                                    }

                                    stopBGMusic(SD_BACK_PLAY);
                                    nPlayState = GAME_OVERINGBREAK;
                                    //Cleanup
                                    cutLines.removeAllElements();
                                    comboLabels.removeAllElements();

                                    CuttheBird.instance.nOptionData[4] = m_nSuccessNumber;

                                    break;
                                } else {
                                    // Below five breaks the bird leaves the live list, and the
                                    // index steps back to stay on the element shifted into its
                                    // slot.
                                    birdObject.removeElement(bird);
                                    i--;
                                }
                            } else if (bird.m_nXPos + bird.m_birdImage.getWidth() * bird.m_fZoom < 0 ||
                                    bird.m_nXPos > 320 ||
                                    bird.m_nYPos > 240 ||
                                    bird.m_bBreak || bird.m_nCutImageDelay < 0) {    //cutImage delete time
                                // Birds are removed when wholly past the left edge, beyond x 320
                                // or y 240, or when m_nCutImageDelay drops below 0. Removing a
                                // bomb stops the bomb loop only when no other unbroken bomb
                                // remains, the same test newBird uses.
                                if (bird.m_bBomb) {
                                    boolean bBomb = false;
                                    //check other bomb
                                    for (int j = 0; j < birdObject.size(); j++) {
                                        Bird b = (Bird) birdObject.elementAt(j);

                                        if (b != bird && b.m_bBomb && !b.m_bBreak) {
                                            bBomb = true;
                                            break;
                                        }
                                    }
                                    if (!bBomb) {
                                        stopSound(CuttheBirdCanvas.SD_DISP_BOMB);
                                    }
                                }
                                birdObject.removeElement(bird);
                                i--;
                            }
                        }
                    }

                    //Calculate Combo
                    boolean bComboWindowOpen = false;
                    //Check combo bird line
                    if (cutBirds.size() > 0) {
                        // The window is measured from the first cut and stays open while fewer
                        // than 13 ticks have passed since it, so every cut in that span
                        // accumulates.
                        CutBird pCuttedBird = (CutBird) cutBirds.firstElement();

                        if (Math.abs(iCount - pCuttedBird.m_nCutTime) < 13) {
                            bComboWindowOpen = true;
                        }
                    }
                    //Once the combo window has passed, alert combo!
                    if (!bComboWindowOpen) {
                        // Once the window closes, three or more cuts add a label at the last cut
                        // and a bonus equal to the count. Example: cuts at ticks 100, 104 and 109
                        // close at tick 113 and add 3 to the 3 points already scored, for 6. Fewer
                        // than three cuts are simply dropped.
                        int nCutSize = cutBirds.size();

                        if (nCutSize >= 3) {
                            CutBird pFinishCutBird = (CutBird) cutBirds.lastElement();

                            //add comboLabels
                            comboLabels.addElement(new ComboLabel(pFinishCutBird.m_cutXPos, pFinishCutBird.m_cutYPos, nCutSize));

                            m_nSuccessNumber = m_nSuccessNumber + nCutSize;

                            playSound(SD_GAME_COMBO3, 0);
                        }

                        //remove all cutbird
                        cutBirds.removeAllElements();
                    }

                    //Combo Label Move
                    for (int combo = 0; combo < comboLabels.size(); combo++) {
                        // Each label counts down its own m_nDisTime and is removed when that
                        // reaches exactly 0; the index steps back after a removal.
                        ComboLabel pLabel = (ComboLabel) comboLabels.elementAt(combo);
                        pLabel.decreaseTime();
                        if (pLabel.m_nDisTime == 0) {
                            comboLabels.removeElement(pLabel);
                            combo--;
                        }
                    }
                }
            }

            // Repaints after every tick, including the idle one-second ticks off the play screen.
            repaint();
        }

        // After the loop ends, the thread waits a second before returning.
        try {
            Thread.sleep(1000);
            Thread.yield();
        } catch (Exception e) {
        }
    }

    /**
     * Loads into a fresh array only the image set for current_screen, after freeing every set.
     * paint reads each array by position, so each list's order is what paint expects. An
     * IOException is printed and leaves the remaining slots null.
     */
    public void loadImageResource() {
        freeImageMem();
        try {
            switch (current_screen) {
                case gm_splash:
                    // Splash set: scene, logo, blinking prompt and a horizontally centred footer.
                    im_splash = new Image[4];
                    im_splash[0] = Image.createImage("/Res/pic/Farm.png");
                    im_splash[1] = Image.createImage("/Res/pic/logo.png");
                    im_splash[2] = Image.createImage("/Res/pic/anykey.png");
                    im_splash[3] = Image.createImage("/Res/pic/copyright.png");
                    break;

                case gm_sound:
                    // Sound prompt set: dialog box, label sheet, yes/no button sheet and the
                    // selection mark.
                    im_sound = new Image[4];
                    im_sound[0] = Image.createImage("/Res/pic/confirmBack.png");
                    im_sound[1] = Image.createImage("/Res/pic/confirmLabel.png");
                    im_sound[2] = Image.createImage("/Res/pic/buttons.png");
                    im_sound[3] = Image.createImage("/Res/pic/mark.png");
                    break;

                case gm_menu:
                    // Menu set: row panel, a sheet of four 106x22 item strips, the mark, and the
                    // two corner buttons.
                    im_menu = new Image[5];
                    im_menu[0] = Image.createImage("/Res/pic/option_Back.png");
                    im_menu[1] = Image.createImage("/Res/pic/menu_items.png");
                    im_menu[2] = Image.createImage("/Res/pic/mark.png");
                    im_menu[3] = Image.createImage("/Res/pic/close.png");
                    im_menu[4] = Image.createImage("/Res/pic/help.png");
                    break;

                // The im_play indexes are fixed by drawPlayScreen. Reordering this list changes what
                // is drawn in each state.
                case gm_play:
                    im_play = new Image[16];
                    im_play[0] = Image.createImage("/Res/pic/cursor.png");
                    im_play[1] = Image.createImage("/Res/pic/pause.png");
                    //Game result image
                    im_play[2] = Image.createImage("/Res/pic/scoreLabel.png");
                    im_play[3] = Image.createImage("/Res/pic/number.png");
                    im_play[4] = Image.createImage("/Res/pic/succ.png");
                    im_play[5] = Image.createImage("/Res/pic/miss.png");
                    //pauseimage
                    im_play[6] = Image.createImage("/Res/pic/option_Back.png");
                    im_play[7] = Image.createImage("/Res/pic/pause_items.png");
                    //Damage
                    im_play[8] = Image.createImage("/Res/pic/gameover.png");
                    im_play[9] = Image.createImage("/Res/pic/retry.png");
                    im_play[10] = Image.createImage("/Res/pic/mark.png");
                    //Confirm
                    im_play[11] = Image.createImage("/Res/pic/confirmBack.png");
                    im_play[12] = Image.createImage("/Res/pic/buttons.png");
                    im_play[13] = Image.createImage("/Res/pic/Gameover_back.png");
                    im_play[14] = Image.createImage("/Res/pic/confirmLabel.png");
                    im_play[15] = Image.createImage("/Res/pic/fire.png");
                    break;

                case gm_score:
                    // Score set: back button, panel, title, a label sheet with two 84x27 rows, and
                    // the digit strip.
                    im_score = new Image[5];
                    im_score[0] = Image.createImage("/Res/pic/retry.png");
                    im_score[1] = Image.createImage("/Res/pic/option_Back.png");
                    im_score[2] = Image.createImage("/Res/pic/score.png");
                    im_score[3] = Image.createImage("/Res/pic/scoreLabel.png");
                    im_score[4] = Image.createImage("/Res/pic/number.png");
                    break;


                case gm_about:
                    // About set: panel, title, text background, back button and the text image.
                    im_about = new Image[5];
                    im_about[0] = Image.createImage("/Res/pic/option_Back.png");
                    im_about[1] = Image.createImage("/Res/pic/about_item.png");
                    im_about[2] = Image.createImage("/Res/pic/text bg.png");
                    im_about[3] = Image.createImage("/Res/pic/retry.png");
                    im_about[4] = Image.createImage("/Res/pic/about_text.png");
                    break;

                case gm_option:
                    // Option set: panel, a sheet of three 139x25 row strips, title, on/off sheet,
                    // back button and the mark.
                    im_option = new Image[6];
                    im_option[0] = Image.createImage("/Res/pic/option_Back.png");
                    im_option[1] = Image.createImage("/Res/pic/option_items.png");
                    im_option[2] = Image.createImage("/Res/pic/option.png");
                    im_option[3] = Image.createImage("/Res/pic/onoff.png");
                    im_option[4] = Image.createImage("/Res/pic/retry.png");
                    im_option[5] = Image.createImage("/Res/pic/mark.png");
                    break;

                case gm_help:
                    // Help set: panel, title, back button and the contents image.
                    im_help = new Image[4];
                    im_help[0] = Image.createImage("/Res/pic/option_Back.png");
                    im_help[1] = Image.createImage("/Res/pic/help_item.png");
                    im_help[2] = Image.createImage("/Res/pic/retry.png");
                    im_help[3] = Image.createImage("/Res/pic/helpContents.png");
                    break;
            }
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Label and value meet at x 160, with labels right-anchored and values left-anchored: the
     * current score at y 5, and the best, nOptionData[3], at y 25.
     */
    private void drawScore(Graphics g) {
        g.setColor(0xffffff);
        g.drawString("Очки: ", 160, 5, Graphics.TOP | Graphics.RIGHT);
        g.drawString("Лучший: ", 160, 25, Graphics.TOP | Graphics.RIGHT);

        g.drawString(Integer.toString(m_nSuccessNumber), 160, 5, Graphics.TOP | Graphics.LEFT);

        if (CuttheBird.instance.nOptionData != null) {
            g.drawString(Integer.toString(CuttheBird.instance.nOptionData[3]), 160, 25, Graphics.TOP | Graphics.LEFT);
        }
    }


    //Only when gameing call this function
    protected void drawPlayScreen(Graphics g) {
        // Birds and crack marks are drawn only outside the four ending states, beneath the overlay
        // that the branches below add.
        if ((nPlayState != GAME_OVERINGBREAK) && (nPlayState != GAME_OVERINGBOMB) &&
                (nPlayState != GAME_OVERBREAK) && (nPlayState != GAME_OVERBOMB)) {
            //draw birds
            synchronized (birdObject) {
                for (int i = 0; i < birdObject.size(); i++) {
                    Bird bird = (Bird) birdObject.elementAt(i);
                    if (bird.m_bBreak == false) {
                        try {
                            // An uncut bomb is zoomed and then rotated by its sine and cosine
                            // about the centre of the unzoomed image. Other birds are only zoomed,
                            // and once cut they use the cut image. A NullPointerException skips
                            // that bird for this frame only.
                            if (bird.m_bBomb && !bird.m_bCut) {
                                //Zoom & Rotate
                                g.drawImage(
                                        Resizer.rotateImage(
                                                Resizer.zoomImage(bird.m_birdImage, bird.m_fZoom),
                                                bird.m_fSinVal, bird.m_fCosVal,
                                                bird.m_birdImage.getWidth() >> 1, bird.m_birdImage.getHeight() >> 1),
                                        bird.m_nXPos, bird.m_nYPos,
                                        Graphics.TOP | Graphics.LEFT);
                            } else {
                                //Only Zoom
                                if (!bird.m_bCut) {
                                    g.drawImage(
                                            Resizer.zoomImage(bird.m_birdImage, bird.m_fZoom),
                                            bird.m_nXPos, bird.m_nYPos,
                                            Graphics.TOP | Graphics.LEFT);
                                } else {
                                    g.drawImage(
                                            Resizer.zoomImage(bird.m_cutImage, bird.m_fZoom),
                                            bird.m_nXPos, bird.m_nYPos,
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }

            // Cracks are drawn unscaled at the position where each bird broke, for as long as the
            // round lasts.
            for (int i = 0; i < breakBirds.size(); i++) {
                //-Draw Crack of broken bird
                Bird deadBird = (Bird) breakBirds.elementAt(i);

                g.drawImage(deadBird.m_breakImage, deadBird.m_nXPos, deadBird.m_nYPos, Graphics.TOP | Graphics.LEFT);
                //-
            }
        }

        // Three panels at a 52 px pitch, three 101x23 strips cut from the pause sheet, and the
        // mark at y 52 + pause_item × 52; example: pause_item 2 puts the mark at y 156.
        if (nPlayState == GAME_PAUSE) {
            g.drawImage(im_play[6], 75, 39, Graphics.TOP | Graphics.LEFT);
            g.drawImage(im_play[6], 75, 39 + 52, Graphics.TOP | Graphics.LEFT);
            g.drawImage(im_play[6], 75, 39 + 52 + 52, Graphics.TOP | Graphics.LEFT);

            g.drawRegion(im_play[7], 0, 0, 101, 23, 0, 75 + 38, 52, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(im_play[7], 0, 23, 101, 23, 0, 75 + 38, 52 + 51, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(im_play[7], 0, 23 + 23, 101, 23, 0, 75 + 38, 52 + 51 + 52, Graphics.TOP | Graphics.LEFT);

            g.drawImage(im_play[10], 75 + 15, 52 + pause_item * 52, Graphics.TOP | Graphics.LEFT);

            drawScore(g);
        } else if ((nPlayState == GAME_OVERINGBREAK) || (nPlayState == GAME_OVERINGBOMB)) {
            int shakeX = 0;

            //damage screen effect
            if (nPlayState == GAME_OVERINGBOMB) {
                //zoomed explosion
                Image img = Resizer.zoomImage(im_play[15], nFireSize);

                // Halving the difference centres the explosion even once it is wider than the
                // screen, when the offset becomes negative.
                g.drawImage(img, ((320 - img.getWidth()) >> 1), ((240 - img.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
            } else {
                // An even m_iBreaking draws the broken screen at x 0 and an odd one at x -20, so
                // the image jumps 20 px each tick.
                if (m_iBreaking % 2 == 0) {
                    shakeX -= 10;
                } else {
                    shakeX += 10;
                }

                //Draw broken Screen
                g.drawImage(im_play[13], -10 - shakeX, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else if ((nPlayState == GAME_OVERBREAK) || (nPlayState == GAME_OVERBOMB)) {

            //draw broken background
            g.drawImage(im_play[13], 0, 0, Graphics.TOP | Graphics.LEFT);
            //draw retry image
            g.drawImage(im_play[9], 0, 240 - 30, Graphics.TOP | Graphics.LEFT);

            //Draw Gameover
            g.drawImage(im_play[8], 40, 30, Graphics.TOP | Graphics.LEFT);

            //Draw Score with Number
            g.drawRegion(im_play[2], 0, 0, 84, 27, 0, 80, 126, Graphics.TOP | Graphics.LEFT);

            //scorenumber
            int nSNumber = m_nSuccessNumber / 100;
            // Each digit is an 18x27 cell of the number strip, taken from x = 18 × digit, with
            // hundreds, tens and ones drawn at x 180, 200 and 220. Example: score 247 draws cells
            // 2, 4 and 7.
            g.drawRegion(im_play[3], 18 * nSNumber, 0, 18, 27, 0, 180, 125, Graphics.TOP | Graphics.LEFT);
            nSNumber = m_nSuccessNumber % 100;
            g.drawRegion(im_play[3], 18 * (nSNumber / 10), 0, 18, 27, 0, 200, 125, Graphics.TOP | Graphics.LEFT);
            nSNumber = nSNumber % 10;
            g.drawRegion(im_play[3], 18 * nSNumber, 0, 18, 27, 0, 220, 125, Graphics.TOP | Graphics.LEFT);
        } else {
            if (nPlayState == GAME_PLAYING) {
                //Draw Knife Effect
                synchronized (cutLines) {
                    // Each trail is drawn three times with one-pixel offsets to thicken it.
                    for (int i = 0; i < cutLines.size(); i++) {
                        KnifeLine KLine = (KnifeLine) cutLines.elementAt(i);
                        g.drawLine(KLine.m_nXStartPos, KLine.m_nYStartPos, KLine.m_nXEndPos, KLine.m_nYEndPos);
                        g.drawLine((KLine.m_nXStartPos + 1), KLine.m_nYStartPos, KLine.m_nXEndPos, KLine.m_nYEndPos);
                        g.drawLine(KLine.m_nXStartPos, KLine.m_nYStartPos, KLine.m_nXEndPos, (KLine.m_nYEndPos + 1));
                    }
                }

                //Draw Score
                drawScore(g);

                //Draw Pause line, and Penalty sign
                g.drawImage(im_play[1], 0, 240 - 30, Graphics.TOP | Graphics.LEFT);


                //성공 및 미스 표시
                int i;
                // Five markers from the right edge at a 24 px pitch; the first 5 - breaks from the
                // right show success and the rest show miss. Example: two breaks show success at x
                // 296, 272 and 248, and miss at 224 and 200.
                for (i = 0; i < 5; i++) {
                    if (i < (5 - breakBirds.size())) {
                        g.drawImage(im_play[4], 320 - 24 - 24 * i, 240 - 24, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(im_play[5], 320 - 24 - 24 * i, 240 - 24, Graphics.TOP | Graphics.LEFT);
                    }
                }

                //-Draw Combo Text!
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                synchronized (comboLabels) {
                    for (i = 0; i < comboLabels.size(); i++) {
                        ComboLabel label = (ComboLabel) comboLabels.elementAt(i);
                        // Labels use the large bold font set just above and stay where the combo
                        // was completed.
                        g.drawString("Комбо +" + Integer.toString(label.m_nComboSize), label.m_nXPos, label.m_nYPos, Graphics.TOP | Graphics.LEFT);
                    }
                }

                //Cursor
                g.drawImage(im_play[0], gameEngine.m_nCursorXPos - 6, gameEngine.m_nCursorYPos - 6, Graphics.TOP | Graphics.LEFT);
            } else if (nPlayState == GAME_EXIT) {
                //Draw ConfBox
                g.drawImage(im_play[11], 63, 56, Graphics.TOP | Graphics.LEFT);
                // Yes and No are the two 43x21 cells of the button sheet, and the second label
                // strip sits at y 26 of the label sheet.
                g.drawRegion(im_play[14], 0, 26, 174, 26, 0, 63 + 13, 56 + 31, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(im_play[12], 0, 0, 43, 21, 0, 103, 132, Graphics.TOP | Graphics.LEFT);  //YES
                g.drawRegion(im_play[12], 0, 21, 43, 21, 0, 188, 132, Graphics.TOP | Graphics.LEFT);  //NO

                // The mark goes at x 77 for Yes or at x 170 for No, both at y 132, the same spots
                // as on the sound prompt.
                if (m_bConfSelYes) {
                    //Draw Check
                    g.drawImage(im_play[10], 103 - 26, 165 - 33, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(im_play[10], 103 + 67, 165 - 33, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }


    /**
     * Clears to black, clips to 320x240, draws the shared background, and then draws the layer for
     * current_screen; while bPlay is false only the background shows.
     */
    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        g.clipRect(0, 0, 320, 240);
        g.drawImage(im_background, 0, 0, Graphics.TOP | Graphics.LEFT);

        if (!bPlay) {
            return;
        }

        switch (current_screen) {
            case gm_splash:
                // The prompt image appears only on the frames where Tick has set bShowKeyImage.
                g.drawImage(im_splash[0], 0, 131, Graphics.TOP | Graphics.LEFT);
                g.drawImage(im_splash[1], 72, 20, Graphics.TOP | Graphics.LEFT);
                if (bShowKeyImage) {
                    g.drawImage(im_splash[2], 102, 195, Graphics.TOP | Graphics.LEFT);
                }

                g.drawImage(im_splash[3], (320 - im_splash[3].getWidth()) / 2, 205, Graphics.TOP | Graphics.LEFT);
                break;

            case gm_sound:
                g.drawImage(im_sound[0], 63, 56, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(im_sound[1], 0, 0, 174, 26, 0, 75 + 1, 87, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(im_sound[2], 0, 0, 43, 21, 0, 103, 132, Graphics.TOP | Graphics.LEFT);  //YES
                g.drawRegion(im_sound[2], 0, 21, 43, 21, 0, 188, 132, Graphics.TOP | Graphics.LEFT);  //NO

                // The mark follows m_bEnableSoundAll, which left and right flip, at x 77 for Yes
                // or x 170 for No.
                if (m_bEnableSoundAll) {
                    //Draw Check
                    g.drawImage(im_sound[3], 103 - 26, 165 - 33, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(im_sound[3], 103 + 67, 165 - 33, Graphics.TOP | Graphics.LEFT);
                }
                break;

            case gm_menu:
                // Four panels and four strips at a 42 px pitch, with the mark at y 38 + menu_item
                // × 42; example: item 3 puts the mark at y 164.
                g.drawImage(im_menu[0], 76, 26, Graphics.TOP | Graphics.LEFT);
                g.drawImage(im_menu[0], 76, 26 + 42, Graphics.TOP | Graphics.LEFT);
                g.drawImage(im_menu[0], 76, 26 + 42 + 42, Graphics.TOP | Graphics.LEFT);
                g.drawImage(im_menu[0], 76, 26 + 42 + 42 + 42, Graphics.TOP | Graphics.LEFT);

                g.drawRegion(im_menu[1], 0, 0, 106, 22, 0, 113, 39, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(im_menu[1], 0, 22, 106, 22, 0, 113, 39 + 42, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(im_menu[1], 0, 44, 106, 22, 0, 113, 39 + 42 + 42, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(im_menu[1], 0, 66, 106, 22, 0, 113, 39 + 42 + 42 + 42, Graphics.TOP | Graphics.LEFT);

                g.drawImage(im_menu[2], 76 + 14, 26 + 12 + menu_item * 42, Graphics.TOP | Graphics.LEFT);

                //Draw instance Button
                g.drawImage(im_menu[3], 0, 210, Graphics.TOP | Graphics.LEFT);//closeBtn
                g.drawImage(im_menu[4], 320 - 30, 210, Graphics.TOP | Graphics.LEFT);//helpBtn

                break;

            case gm_play:
                drawPlayScreen(g);
                break;

            case gm_score:
                g.drawImage(im_score[1], 80, 10, Graphics.TOP | Graphics.LEFT);
                //Draw Normal Button
                g.drawImage(im_score[0], 0, 210, Graphics.TOP | Graphics.LEFT);
                //Draw Title
                g.drawImage(im_score[2], 80 + 45, 10 + 12, Graphics.TOP | Graphics.LEFT);
                //Draw Labels
                g.drawRegion(im_score[3], 0, 0, 84, 27, 0, 70, 90, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(im_score[3], 0, 27, 84, 27, 0, 70, 90 + 60, Graphics.TOP | Graphics.LEFT);
                //Print Score
                int i_num = CuttheBird.instance.nOptionData[4] / 100;

                //시작좌표가 정해져 있으므로 숫자가 -였을때 왼쪽으로 약간 땡겨준다
                int nSPos = 0;
                // A zero hundreds digit is not drawn, and nSPos moves the two remaining digits 10
                // px left. Example: a last score of 47 draws 4 at x 215 and 7 at x 235, and 147
                // draws 1, 4 and 7 at x 205, 225 and 245.
                if (i_num == 0) {
                    nSPos = 10;
                }

                if (i_num != 0) {
                    g.drawRegion(im_score[4], 18 * i_num, 0, 18, 27, 0, 215 - 10 - nSPos, 90, Graphics.TOP | Graphics.LEFT);
                }
                i_num = CuttheBird.instance.nOptionData[4] % 100;
                g.drawRegion(im_score[4], 18 * (i_num / 10), 0, 18, 27, 0, 235 - 10 - nSPos, 90, Graphics.TOP | Graphics.LEFT);
                i_num = i_num % 10;
                g.drawRegion(im_score[4], 18 * i_num, 0, 18, 27, 0, 255 - 10 - nSPos, 90, Graphics.TOP | Graphics.LEFT);

                //Print highest Score
                //시작좌표가 정해져 있으므로 숫자가 -였을때 왼쪽으로 약간 땡겨준다
                nSPos = 0;

                // The best score uses the same layout on the row at y 150.
                i_num = CuttheBird.instance.nOptionData[3] / 100;
                if (i_num == 0) {
                    nSPos = 10;
                }

                if (i_num != 0) {
                    g.drawRegion(im_score[4], 18 * i_num, 0, 18, 27, 0, 205 - nSPos, 90 + 60, Graphics.TOP | Graphics.LEFT);
                }
                i_num = CuttheBird.instance.nOptionData[3] % 100;
                g.drawRegion(im_score[4], 18 * (i_num / 10), 0, 18, 27, 0, 225 - nSPos, 90 + 60, Graphics.TOP | Graphics.LEFT);
                i_num = i_num % 10;
                g.drawRegion(im_score[4], 18 * i_num, 0, 18, 27, 0, 245 - nSPos, 90 + 60, Graphics.TOP | Graphics.LEFT);
                break;

            case gm_about:
                //Draw Page Background
                g.drawImage(im_about[0], 80, 10, Graphics.TOP | Graphics.LEFT);
                g.drawImage(im_about[2], 35, 49, Graphics.TOP | Graphics.LEFT);

                //Draw Title
                g.drawImage(im_about[1], 80 + 45, 10 + 12, Graphics.TOP | Graphics.LEFT);

                g.drawImage(im_about[3], 0, 210, Graphics.TOP | Graphics.LEFT);

                g.drawImage(im_about[4], 80 + 20, 130, Graphics.TOP | Graphics.LEFT);
                break;


            case gm_option:
                //Draw menu back
                g.drawImage(im_option[0], 80, 10, Graphics.TOP | Graphics.LEFT);
                //draw title
                g.drawImage(im_option[2], 113, 22, Graphics.TOP | Graphics.LEFT);

                //draw normal btn
                g.drawImage(im_option[4], 0, 210, Graphics.TOP | Graphics.LEFT);

                //draw menu
                g.drawRegion(im_option[1], 0, 0, 139, 25, 0, 65, 73, Graphics.TOP | Graphics.LEFT);   //music
                g.drawRegion(im_option[1], 0, 25, 139, 25, 0, 65, 73 + 44, Graphics.TOP | Graphics.LEFT);    //vibrate
                g.drawRegion(im_option[1], 0, 50, 139, 25, 0, 65, 73 + 44 + 43, Graphics.TOP | Graphics.LEFT); //sound

                //draw cursor
                g.drawImage(im_option[5], 65 - 23, 62 + 11 + option_item * 45, Graphics.TOP | Graphics.LEFT);

                //draw on off
                for (int onoff = 0; onoff < 3; onoff++) {
                    switch (onoff) {
                        case 0:
                            if (m_bEnableMusic) {
                                //true
                                g.drawRegion(im_option[3], 0, 0, 64, 22, 0, 215, 76, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawRegion(im_option[3], 0, 22, 64, 22, 0, 215, 76, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 1:
                            // The vibration row shows its first cell when nOptionData[1] is 0, the
                            // same value that lets vibration() vibrate.
                            if (CuttheBird.instance.nOptionData[onoff] == 0) {
                                //true
                                g.drawRegion(im_option[3], 0, 0, 64, 22, 0, 215, 76 + 44, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawRegion(im_option[3], 0, 22, 64, 22, 0, 215, 76 + 44, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 2:
                            if (m_bEnableSound) {
                                //true
                                g.drawRegion(im_option[3], 0, 0, 64, 22, 0, 215, 76 + 44 + 43, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawRegion(im_option[3], 0, 22, 64, 22, 0, 215, 76 + 44 + 43, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                    }
                }
                break;

            case gm_help:
                //Draw Page Background
                g.drawImage(im_help[0], 80, 10, Graphics.TOP | Graphics.LEFT);
                //Draw Title
                g.drawImage(im_help[1], 80 + 18, 10 + 6, Graphics.TOP | Graphics.LEFT);

                g.drawImage(im_help[2], 0, 210, Graphics.TOP | Graphics.LEFT);

                //Draw help Image
                g.drawImage(im_help[3], 10, 70, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    /**
     * Records prev_screen, stops the splash timer when leaving the splash, and reloads images for
     * the new screen. Entering play with no round in progress builds a new engine and new lists
     * and starts a thread; returning to play from options keeps the paused round as it was.
     */
    void Goto(int a_state) {

        prev_screen = current_screen;
        current_screen = a_state;

        // The splash is shown only at start, and nulling the timer after cancel keeps the blink
        // task from running again.
        if (prev_screen == gm_splash) {
            logoTimer.cancel();
            logoTimer = null;
        }

        freeImageMem();
        loadImageResource();

        // The GAME_NOPLAY test separates a new round from a return to a paused one, so the exit
        // path must set GAME_NOPLAY before it calls Goto.
        if ((current_screen == gm_play) && (nPlayState == GAME_NOPLAY)) {
            nPlayState = GAME_PLAYING;
            gameEngine = new GameEngine();
            comboLabels = new Vector();
            cutLines = new Vector();
            cutBirds = new Vector();
            birdObject = new Vector();
            breakBirds = new Vector();

            bRunThread = true;
            m_nSuccessNumber = 0;

            // A thread is started only when none is registered. Exiting to the menu nulls
            // runThread, so the next round starts a new thread.
            if (runThread == null) {
                runThread = new Thread(this);
                runThread.setPriority(Thread.NORM_PRIORITY);
                runThread.start();
            }

            // The menu track stops before the play track starts; both calls do nothing while music
            // is off.
            stopBGMusic(SD_BACK_APP);
            startBGMusic(SD_BACK_PLAY);
        }

        repaint();
    }

    /**
     * Direction flags stay set from press to release, and moveCursor reads them every tick.
     * Releases are handled only while GAME_PLAYING.
     */
    protected synchronized void keyReleased(int keyCode) {
        if (nPlayState == GAME_PLAYING) {
            switch (keyCode) {
                case KEY_UP:
                    gameEngine.m_bCursorToTop = false;
                    break;
                case KEY_DOWN:
                    gameEngine.m_bCursorToBottom = false;
                    break;
                case KEY_LEFT:
                    gameEngine.m_bCursorToLeft = false;
                    break;
                case KEY_RIGHT:
                    gameEngine.m_bCursorToRight = false;
                    break;
            }
        }
    }

    /**
     * Key press event handler.
     *
     * @param keyCode the pressed key code.
     */
    protected synchronized void keyPressed(int keyCode) {
        // Branches on the current screen; each one either changes local selection state or calls
        // Goto, and the repaint at the end shows the result.
        switch (current_screen) {
            // Any key leaves the splash for the sound prompt.
            case gm_splash:
                Goto(gm_sound);
                break;

            case gm_sound:
                switch (keyCode) {
                    case KEY_SELECT:
                        // Confirming copies the prompt's choice into both flags before the menu
                        // track starts, so startBGMusic already sees the chosen setting.
                        if (m_bEnableSoundAll == true) {
                            m_bEnableSound = true;
                            m_bEnableMusic = true;
                        } else {
                            m_bEnableSound = false;
                            m_bEnableMusic = false;
                        }
                        startBGMusic(SD_BACK_APP);
                        Goto(gm_menu);
                        break;

                    case KEY_RIGHT:
                    case KEY_LEFT:
                        // The prompt has two buttons, so left and right both flip the choice.
                        m_bEnableSoundAll = !m_bEnableSoundAll;
                        break;
                }
                break;

            case gm_menu:
                switch (keyCode) {
                    case KEY_UP:
                    case '2':
                        --menu_item;
                        // The menu wraps around: up from row 0 goes to row 3, and down from row 3
                        // goes to row 0.
                        if (menu_item < 0) {
                            menu_item = 3;
                        }
                        break;
                    case KEY_DOWN:
                    case '8':
                        ++menu_item;
                        if (menu_item > 3) {
                            menu_item = 0;
                        }
                        break;
                    case KEY_SELECT: {
                        switch (menu_item) {
                            case 0:
                                Goto(gm_play);
                                break;
                            case 1:
                                Goto(gm_option);
                                break;
                            case 2:
                                Goto(gm_score);
                                break;
                            case 3:
                                Goto(gm_about);
                                break;
                        }
                        break;
                    }
                    // Quits the app directly, skipping the repaint at the end of this method.
                    case KEY_L:
                        CuttheBird.quitApp();
                        return;
                    case KEY_R: {
                        Goto(gm_help);
                        break;
                    }
                }
                break;

            case gm_play:
                // While playing, the arrows only set held flags; the tick loop moves the cursor,
                // and KEY_L pauses.
                if (nPlayState == GAME_PLAYING) {
                    switch (keyCode) {
                        case KEY_UP:
                            gameEngine.m_bCursorToTop = true;
                            break;
                        case KEY_DOWN:
                            gameEngine.m_bCursorToBottom = true;
                            break;
                        case KEY_LEFT:
                            gameEngine.m_bCursorToLeft = true;
                            break;
                        case KEY_RIGHT:
                            gameEngine.m_bCursorToRight = true;
                            break;
                        case KEY_L:
                            pauseGame();
                            break;
                    }
                } else if (nPlayState == GAME_PAUSE) {
                    switch (keyCode) {
                        case KEY_UP:
                        case '2':
                            --pause_item;
                            if (pause_item < 0) {
                                pause_item = 2;
                            }
                            break;
                        case KEY_DOWN:
                        case '8':
                            ++pause_item;
                            if (pause_item > 2) {
                                pause_item = 0;
                            }
                            break;

                        case KEY_SELECT:
                            // Resuming restarts the bomb loop when an unbroken bomb is still on
                            // screen, because pauseGame stopped it.
                            if (pause_item == 0) {
                                boolean bBomb = false;

                                for (int i = 0; i < birdObject.size(); i++) {
                                    Bird pBird = (Bird) birdObject.elementAt(i);
                                    if (pBird.m_bBomb && pBird.m_bBreak == false) {
                                        bBomb = true;
                                        break;
                                    }
                                }
                                if (bBomb) {
                                    playSound(SD_DISP_BOMB,1);
                                }
                                nPlayState = GAME_PLAYING;
                            } else if (pause_item == 1) {
                                // Options opened from pause keep nPlayState at GAME_PAUSE. KEY_L
                                // there returns through prev_screen to gm_play, which Goto does
                                // not rebuild.
                                Goto(gm_option);
                            } else if (pause_item == 2)   //exit
                            {
                                // The exit confirmation opens with No marked.
                                nPlayState = GAME_EXIT;
                                m_bConfSelYes = false;
                            }

                            break;
                    }
                } else if (nPlayState == GAME_EXIT) {
                    switch (keyCode) {
                        case KEY_LEFT:
                        case KEY_RIGHT:
                            m_bConfSelYes = !m_bConfSelYes;
                            break;
                        case KEY_SELECT:
                            // Setting GAME_NOPLAY before Goto leaves the new menu screen without a
                            // round, so the next Goto(gm_play) builds a fresh one. Clearing
                            // bRunThread and runThread makes the running loop end at its next
                            // check.
                            if (m_bConfSelYes) {
                                nPlayState = GAME_NOPLAY;
                                stopSound(SD_DISP_BOMB);
                                Goto(gm_menu);

                                //게임이 순환되게 하기위해 각종 값을 모두 지워준다.
                                bRunThread = false;
                                runThread = null;
                                gameEngine = null;
                                comboLabels.removeAllElements();
                                cutLines.removeAllElements();
                                cutBirds.removeAllElements();
                                breakBirds.removeAllElements();
                                birdObject.removeAllElements();

                                //BGMusic
                                stopBGMusic(SD_BACK_PLAY);
                                startBGMusic(SD_BACK_APP);

                                System.gc();
                            } else {
                                nPlayState = GAME_PAUSE;
                            }

                            break;
                    }
                } else if ((nPlayState == GAME_OVERBOMB) || (nPlayState == GAME_OVERBREAK)) {
                    // Only KEY_L restarts after game over; other keys are ignored in the final
                    // states.
                    if (keyCode == KEY_L) {
                        retryGame();
                    }
                }

                break;

            case gm_score:
                if (keyCode == KEY_L) {
                    // Returns to whichever screen opened this one, the menu or, for options, the
                    // paused game.
                    Goto(prev_screen);
                }
                break;

            case gm_about:
                if (keyCode == KEY_L) {
                    Goto(prev_screen);
                }
                break;

            case gm_option:
                switch (keyCode) {
                    case KEY_L:
                        Goto(prev_screen);
                        break;

                    case KEY_RIGHT:
                    case KEY_LEFT:
                    case '4':
                    case '6':
                        switch (option_item) {
                            case 0:
                                // Toggling music acts at once on the track that fits the context:
                                // the menu track when no round exists, the play track otherwise.
                                m_bEnableMusic = !m_bEnableMusic;

                                {
                                    int nMusicIndex;

                                    if (nPlayState == GAME_NOPLAY) {
                                        nMusicIndex = SD_BACK_APP;
                                    } else {
                                        nMusicIndex = SD_BACK_PLAY;
                                    }

                                    if (!m_bEnableMusic) {
                                        //stop sound
                                        stopBGMusic(nMusicIndex);
                                    } else {
                                        startBGMusic(nMusicIndex);
                                    }
                                }

                                break;

                            case 1:
                                // ~ flips 0 to -1 and -1 to 0; 0 means vibration is on for
                                // vibration() and for the option screen.
                                CuttheBird.instance.nOptionData[option_item] = ~CuttheBird.instance.nOptionData[option_item];
                                break;

                            case 2:
                                m_bEnableSound = !m_bEnableSound;
                                break;
                        }
                        break;

                    case KEY_UP:
                    case '2':
                        // Options wrap over three rows: up from 0 goes to 2, and down from 2 goes
                        // to 0.
                        --option_item;
                        if (option_item < 0) {
                            option_item = 2;
                        }
                        break;

                    case KEY_DOWN:
                    case '8':
                        ++option_item;
                        if (option_item > 2) {
                            option_item = 0;
                        }
                        break;
                }
                break;

            case gm_help:
                if (keyCode == KEY_L) {
                    Goto(prev_screen);
                }
                break;
        }

        // Every key ends with a collection and a repaint, so selection changes show without
        // waiting for the game thread.
        System.gc();
        repaint();
    }


    /**
     * Drops every image array so only the next screen's set is held; loadImageResource calls this
     * first, and Goto also calls it just before.
     */
    public void freeImageMem() {
        im_splash = null;
        im_menu = null;
        im_option = null;
        im_help = null;
        im_confirm = null;
        im_pause = null;
        im_play = null;
        im_result = null;
        im_score = null;
        im_about = null;

        System.gc();
    }

    /**
     * Stores the music and sound flags as 0 for on and -1 for off, then stops, deallocates and
     * closes each player and drops the whole array. A failure on one player is ignored so the rest
     * are still released.
     */
    public void freeSoundMem() {
        try {
            if (m_bEnableMusic) {
                CuttheBird.instance.nOptionData[0] = 0;
            } else {
                CuttheBird.instance.nOptionData[0] = -1;
            }

            if (m_bEnableSound) {
                CuttheBird.instance.nOptionData[2] = 0;
            } else {
                CuttheBird.instance.nOptionData[2] = -1;
            }

            int i;
            for (i = 0; i < 9; i++) {
                if (snd[i] != null) {
                    snd[i].stopSound();
                    try {
                        // The player is deallocated before it is closed, and any exception here is
                        // swallowed per slot.
                        snd[i].mPlayer.deallocate();
                        snd[i].mPlayer.close();
                    } catch (Exception e) {
                    }
                    snd[i].mPlayer = null;
                    snd[i] = null;
                }
            }
            snd = null;
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while music is off; otherwise the track is stopped before it starts, so it
     * always starts from a stopped player.
     */
    void startBGMusic(int snd_idx) {
        if (m_bEnableMusic) {
            stopBGMusic(snd_idx);
            snd[snd_idx].startSound(snd_idx, 1, false);
        }
    }

    void stopBGMusic(int snd_idx) {
        if (snd[snd_idx] != null) {
            snd[snd_idx].stopSound();
        }
    }

    /**
     * Vibrates for 150 ms on every effect, even when sound is off, subject to the vibration
     * option. The loop value is passed through: 1 for the bomb loop and 0 elsewhere.
     */
    public void playSound(int snd_idx, int nLoop) {
        vibration(150);
        if (m_bEnableSound) {
            snd[snd_idx].startSound(snd_idx, nLoop, true);
        }
    }

    /**
     * Skips an empty slot, so it does nothing after freeSoundMem has cleared that entry.
     */
    void stopSound(int snd_idx) {
        if (snd[snd_idx] != null) {
            snd[snd_idx].stopSound();
        }
    }

    /**
     * Called on the Timer thread every 500 ms, flipping the splash prompt so it shows for one tick
     * in every two.
     */
    public void Tick() {
        if (bShowKeyImage) {
            bShowKeyImage = false;
        } else {
            bShowKeyImage = true;
        }
        repaint();
        System.gc();
    }

    /**
     * Vibrates only when nOptionData[1] is 0, the value that the option toggle uses for on.
     */
    public void vibration(int milliSeconds) {
        if (CuttheBird.instance.nOptionData[1] != 0) {
            return;
        }

        Display.getDisplay(CuttheBird.instance).vibrate(milliSeconds);
    }

    /**
     * TimerTask that forwards each run to Tick; it holds the canvas it was built with and runs on
     * the Timer's own thread.
     */
    static class PressKeyWatch extends TimerTask {

        private final CuttheBirdCanvas canvas;

        PressKeyWatch(CuttheBirdCanvas canvas) {
            this.canvas = canvas;
        }

        public void run() {
            canvas.Tick();
        }
    }

}
