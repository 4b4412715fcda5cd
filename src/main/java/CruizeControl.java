/*
 * Runs a lane-dodging driving game as a MIDlet on a 128 by 128 full-screen canvas: the player
 * steers a car across three lanes of a scrolling road and drives over speed bumpers to bring its
 * speed to zero without hitting oncoming cars. The midlet object holds the images, tones, sound
 * flag, the current game's speed and time, the shared Timer, and record-store scoring; its three
 * nested canvases each keep a reference to it and switch the display between one another. Intro
 * blinks a title and then shows a menu; starting a game calls GameCanvas.init and then startGame,
 * which schedules an Animator tick every 100 ms and starts a TimerCheck thread that counts
 * seconds. Each tick scrolls the road, spawns and moves other cars, and checks the bumper and
 * collisions; either check can end the game through gameOver, which saves a winning time with
 * HighScore and shows GameOver, whose key press returns to Intro's menu.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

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
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The nested canvases read and write this class's fields directly, private ones such as disp and
 * intro included, which Java allows because they are nested inside it.
 */
public class CruizeControl extends MIDlet {

    private Display disp;
    private Intro intro;
    private GameCanvas game;
    private GameOver gameOver;
    
    /**
     * Pixels the road scrolls on each Animator tick; init sets it to 12, and checkBumper resets it
     * to carSpeed / 3 only when carSpeed is a multiple of 3, so from a start speed of 35 it stays
     * 12 until carSpeed reaches 33 and it becomes 11.
     */
    public int pixSpeed;
    /**
     * Whole seconds of play, counted by TimerCheck only while the pause menu is closed and the
     * game is not over; it is shown in the HUD and on GameOver, and it is the value HighScore
     * stores after a win.
     */
    public int gameTime;
    /**
     * Displayed speed; GameCanvas.paint steps it by one toward the target rSpeed on each frame it
     * draws, so a bumper that lowers rSpeed shows as a gradual drop rather than a jump.
     */
    public int carSpeed;
    /**
     * Sound flag, true after construction; the crash, bumper and end tones play only while it is
     * true, and the Sound menu entry in either canvas flips it.
     */
    public boolean snd;
   
    /**
     * Holds at most one record, ID 1, of two bytes: the best time divided by SCORE_DIV, then the
     * remainder.
     */
    static final String BEST_TIME_DBNAME = "CruizeControl17650";
    /**
     * Holds at most one record, ID 1, of one byte: how many games have been won, capped at 127.
     */
    static final String WIN_COUNT_DBNAME = "CruizeControlTimes";
    /**
     * Divisor that lets a time fit into two bytes; for example, 200 seconds is stored as 13 and 5
     * and read back as 13 * 15 + 5 = 200.
     */
    static final int SCORE_DIV = 15;
    /**
     * Screen size in pixels from which all layout is derived; the HUD and menus also use 64, half
     * of it, as the horizontal centre.
     */
    static final int SCRWD = 128;
    static final int SCRHT = 128;
    /**
     * Runs the Animator; startGame cancels it and stores a new one here before each game, and
     * gameOver cancels it when the game ends.
     */
    public Timer timer = new Timer();
    /**
     * Oncoming car images, indexed by an OtherCar's carId, which cycles from 0 to 3;
     * GameCanvas.oCarHT holds the matching heights.
     */
    Image[] oCar;
    Image boom, gameover, menutemplate, ptree, shield, speedbreaker, top1, top2, top3, tree, ucar, blink;
    
    /**
     * Each tone is decoded from hex by hexToBytes during field initialisation, which runs before
     * the constructor body. Every place that plays one of the four first stops all four, so a new
     * tone cuts off any earlier one.
     */
    byte[] titleSoundData = hexToBytes("024A3A69A5B9D1C9BD7D99B1A59C0400231CB27059482CC4166A0B35059A82CC41E45800");
    Sound titleSound = new Sound(titleSoundData, 1);
    byte[] crashSoundData = hexToBytes("024A3A558DC985CDA004001F22929049482CDC16460A330494824DC000");
   Sound crashSound = new Sound(crashSoundData, 1);
   byte[] bumperSoundData = hexToBytes("024A3A69CDC195959189C985AD9404001F20B2D05998FC94FE5A0B33059A82CE4000");
    Sound bumperSound= new Sound(bumperSoundData, 1);
    byte[] endSoundData = hexToBytes("024A3A699D85B595BDD995C97D8C04001B1CF25059B82CB4165A0B2D059B6000");
    Sound endSound = new Sound(endSoundData, 1);
   
    /**
     * introScreen loops on this thread until the menu opens, so startApp does not return before
     * then. On a resume the screen that was showing stays.
     */
    public void startApp() {
        // Display.getCurrent is null only before the first setCurrent, so the intro and its
        // blocking loop run once, on the first start.
        if (disp.getCurrent() != null) {
            return;
        }
        disp.setCurrent(intro);
        intro.introScreen();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Loads every image before building the canvases. An IOException from any createImage skips
     * the remaining loads and is swallowed, so the images after the failing one stay null, and
     * drawing them fails later at paint time.
     */
    public CruizeControl() {
        try {
            oCar = new Image[4];
            oCar[0] = Image.createImage("/car1.png");
            oCar[1] = Image.createImage("/car2.png");
            oCar[2] = Image.createImage("/car3.png");
            oCar[3] = Image.createImage("/car4.png");
            ucar = Image.createImage("/ucar.png");
            ptree = Image.createImage("/ptree.png");
            tree = Image.createImage("/tree.png");
            speedbreaker = Image.createImage("/speedbreaker.png");
            menutemplate = Image.createImage("/menutemplate.png");
            boom = Image.createImage("/boom.png");
            gameover = Image.createImage("/gameover.png");
            shield = Image.createImage("/shield.png");
            top1 = Image.createImage("/top1.png");
            top2 = Image.createImage("/top2.png");
            top3 = Image.createImage("/top3.png");
            blink = Image.createImage("/blink.png");
        } catch (IOException ioe) {
        }

        // Each canvas keeps this midlet; Intro also records the thread that constructs it as
        // startThread.
        intro = new Intro(this);
        game = new GameCanvas(this);
        gameOver = new GameOver(this);
        // Display is fetched after the canvases exist; startApp makes the first setCurrent call.
        disp = Display.getDisplay(this);
        snd = true;
    }

    /**
     * Turns Random.nextInt() % 3, which ranges from -2 to 2, into a lane index from 0 to 2; for
     * example, -2 becomes 2 and -1 becomes 1.
     */
    public int abs(int param) {
        if (param < 0) {
            param = param * -1;
        }
        return param;
    }

    /**
     * Records a win: the completion count goes up by one, to a maximum of 127, and the best time
     * is replaced only when score is strictly lower. Each store keeps a single record, rewritten
     * by deleting the store, recreating it and adding the record again, so in the new store the
     * record gets ID 1, the ID every read here uses.
     */
    public void HighScore(int score) {
        RecordStore rs = null;
        RecordStore rsCount = null;
        byte[] recData = new byte[2];
        byte[] count = new byte[1];
        try {
            rs = RecordStore.openRecordStore(BEST_TIME_DBNAME, true);
            rsCount = RecordStore.openRecordStore(WIN_COUNT_DBNAME, true);
            // A missing record in either store lands in the catch, which sets the count to 0 and
            // the best time to 127 and 0, decoded as 1905, so any time passed in from gameOver
            // beats it.
            try {
                recData = rs.getRecord(1);
                count = rsCount.getRecord(1);
            } catch (InvalidRecordIDException e) {
                recData[0] = Byte.MAX_VALUE;
                recData[1] = 0;
                count[0] = 0;
            }


            // The cap keeps the signed byte from wrapping from 127 to -128.
            if (count[0] < Byte.MAX_VALUE) {
                count[0]++;
            }
            // The store must be closed before deleteRecordStore, which fails on a store that is
            // still open.
            rsCount.closeRecordStore();
            rsCount = null;

            RecordStore.deleteRecordStore(WIN_COUNT_DBNAME);
            rsCount = RecordStore.openRecordStore(WIN_COUNT_DBNAME, true);
            rsCount.addRecord(count, 0, count.length);
            rsCount.closeRecordStore();
            // the best time is stored as quotient and remainder of SCORE_DIV
            if (recData[0] * SCORE_DIV + recData[1] > score) {
                rs.closeRecordStore();
                rs = null;
                RecordStore.deleteRecordStore(BEST_TIME_DBNAME);
                rs = RecordStore.openRecordStore(BEST_TIME_DBNAME, true);
                byte[] recDataNew = new byte[2];
                // The quotient stays at or below 126 because gameOver only passes times under
                // 1905, so the byte casts do not wrap.
                recDataNew[0] = (byte) (score / SCORE_DIV);
                recDataNew[1] = (byte) (score % SCORE_DIV);
                rs.addRecord(recDataNew, 0, recDataNew.length);
                rs.closeRecordStore();
            } else {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
            closeIfOpen(rs);
            closeIfOpen(rsCount);
        }
    }

    /**
     * A failed record store step leaves its store open, and an open store cannot be deleted later.
     */
    private static void closeIfOpen(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Returns the stored best time, decoded from quotient and remainder, or 0 when there is no
     * record or a store error occurs; opening with create set to true leaves an empty store behind
     * if none existed.
     */
    public int HighScoreDisplayDB() {
        RecordStore rs = null;
        int score = 0;
        byte[] recData = new byte[2];
        try {
            rs = RecordStore.openRecordStore(BEST_TIME_DBNAME, true);
            try {
                recData = rs.getRecord(1);
                rs.closeRecordStore();
                rs = null;
                score = recData[0] * SCORE_DIV + recData[1];
            } catch (InvalidRecordIDException e) {
                recData[0] = 0;
                rs.closeRecordStore();
                rs = null;
            }
        } catch (RecordStoreException ex) {
            closeIfOpen(rs);
        }
        return score;
    }

    /**
     * Returns the stored completion count, or 0 when there is no record or a store error occurs;
     * the Top Score screens test it against 0 to decide whether a best time exists.
     */
    public int NoTimesDisplayDB() {
        RecordStore rsCount = null;
        int score = 0;
        byte[] recData = new byte[1];
        try {
            rsCount = RecordStore.openRecordStore(WIN_COUNT_DBNAME, true);
            try {
                recData = rsCount.getRecord(1);
                rsCount.closeRecordStore();
                rsCount = null;
                score = recData[0];
            } catch (InvalidRecordIDException e) {
                recData[0] = 0;
                rsCount.closeRecordStore();
                rsCount = null;
            }
        } catch (RecordStoreException ex) {
            closeIfOpen(rsCount);
        }
        return score;
    }

    /**
     * Turns each pair of characters into one byte, high nibble first; digits map to 0 to 9, and
     * any other character maps to its offset from 'A' plus 10. For example, "4A" gives 4 * 16 + 10
     * = 74, and "FF" gives 255, which the byte cast stores as -1. With an odd length the last
     * character is ignored, since the byte count is length / 2.
     */
    public static byte[] hexToBytes(String str) {
        str.toUpperCase();
        byte[] bytes = new byte[str.length() / 2];
        int k = 0; //string index
        for (int i = 0; i < bytes.length; i++) { //byte loop
            int nibble1; //first half of the byte
            if (str.charAt(k) >= '0' && str.charAt(k) <= '9') {
                nibble1 = str.charAt(k) - '0';
            } else {
                nibble1 = str.charAt(k) - 'A' + 10;
            }
            nibble1 = nibble1 * 16;
            int nibble2; //second half of the byte
            if (str.charAt(k + 1) >= '0' && str.charAt(k + 1) <= '9') {
                nibble2 = str.charAt(k + 1) - '0';
            } else {
                nibble2 = str.charAt(k + 1) - 'A' + 10;
            }
            bytes[i] = (byte) (nibble1 + nibble2);
            k += 2;
        }
        return bytes;
    }

    /**
     * Title and main menu screen. mnu chooses between the blinking title and the menu; option
     * holds the menu entry whose sub-screen is shown, or the empty string for the plain list;
     * selOption is the highlighted entry and is made negative while a sub-screen is open, which is
     * how the next FIRE knows to go back.
     */
    static class Intro extends FullCanvas {

        public String[] menu;
        public String[] game2Play;
        public String[] how2Play;
        public String option;
        private int selOption;
        public boolean mnu;
        private boolean visible;
        Thread startThread;
        private final CruizeControl midlet;

        Intro(CruizeControl parent) {
            midlet = parent;
            menu = new String[]{"Start2play", "Game2play", "How2play",
                        "Sound (on)", "Top Score", "Exit"
                    };
            game2Play = new String[]{"Take Control! Your car", "has a cruise control glitch",
                        "making it go fast. Stop",
                        "your car by passing over",
                        "the speed bumper and",
                        "reduce speed to 0. Don\u2019t",
                        "crash into other cars",
                        "and have a safe drive."
                    };
            how2Play = new String[]{"Move Left:", "LEFT or Key 4",
                        "Move Right:", "RIGHT or Key 6",
                    };
            mnu = false;
            selOption = 0;
            option = "";
            startThread = Thread.currentThread();
            visible = true;
        }

        /**
         * Runs on the caller's thread: it stops any playing tone, plays the title tone once, then
         * toggles visible and repaints every 500 ms until keyPressed, on the event thread, sets
         * mnu. Any exception, including one from a Sound call, ends the method, so a failing tone
         * skips the blinking.
         */
        public void introScreen() {

            try {
                midlet.titleSound.stop();
                midlet.crashSound.stop();
                midlet.bumperSound.stop();
                midlet.endSound.stop();
                midlet.titleSound.play(1);
                // blink the start prompt until the menu is opened
                while (true) {
                    if (mnu) {
                        break;
                    }
                    visible = !visible;
                    repaint();
                    Thread.sleep(500);
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Draws the title art while mnu is false, showing the prompt only on visible phases;
         * otherwise it draws the menu template plus whichever sub-screen option names.
         */
        public void paint(Graphics g) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, SCRWD, SCRHT);
            if (!mnu) {
                g.drawImage(midlet.top1, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(midlet.top2, 0, 44, Graphics.TOP | Graphics.LEFT);
                if (visible) {
                    g.drawImage(midlet.blink, 5, 115, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                g.drawImage(midlet.menutemplate, 0, 0, Graphics.TOP | Graphics.LEFT);
                // option is compared by reference, which works because it is only ever assigned a
                // menu element itself or the literal ""; string literals are interned, so the ==
                // "" test below also matches.
                if (option == menu[1]) {
                    Menu.drawGame2Play(g, game2Play, SCRWD, SCRHT);
                } else if (option == menu[2]) {
                    Menu.drawHow2Play(g, how2Play, SCRWD, SCRHT);
                } else if (option == menu[3]) {
                    // The Sound entry takes effect during paint: the flag flips, both menus'
                    // labels change to match, the list is drawn, and option is cleared so the next
                    // paint does not flip the flag again.
                    if (midlet.snd == true) {
                        midlet.snd = false;
                        menu[3] = "Sound (off)";
                        midlet.game.menu[3] = "Sound (off)";
                    } else {
                        midlet.snd = true;
                        menu[3] = "Sound (on)";
                        midlet.game.menu[3] = "Sound (on)";
                    }
                    Menu.drawMenu(g, menu, 30, 30, selOption, SCRWD);
                    option = "";
                } else if (option == menu[4]) {
                    g.setColor(0, 0, 0);

                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.drawString("Top Score", 64, 40, Graphics.HCENTER | Graphics.TOP);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));


                    // Each call reopens the count store; 0 means no game has been won, so no best
                    // time is shown.
                    if (midlet.NoTimesDisplayDB() == 0) {
                        g.drawString("Game Not Completed", 64, 60, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        if (midlet.NoTimesDisplayDB() == 1) {
                            g.drawString("Game Completed " + midlet.NoTimesDisplayDB() + " time", 64, 60, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            g.drawString("Game Completed " + midlet.NoTimesDisplayDB() + " times", 64, 60, Graphics.HCENTER | Graphics.TOP);
                        }
                        g.drawString("Best Time " + midlet.HighScoreDisplayDB() + " sec", 64, 72, Graphics.HCENTER | Graphics.TOP);
                    }
                } else if (option == "") {
                    Menu.drawMenu(g, menu, 30, 30, selOption, SCRWD);
                }

            }
        }

        /**
         * UP and DOWN move the highlight only on the plain menu list. FIRE opens the menu from the
         * title; on the menu it either runs the highlighted entry or, when selOption is negative,
         * leaves a sub-screen. Once the menu is open, soft key 1 does the same as FIRE.
         */
        protected synchronized void keyPressed(int keyCode) {

            switch (this.getGameAction(keyCode)) {
                case Canvas.UP:

                    if (mnu == true) {
                        if (option == "") {

                            // Clamped at 0.
                            selOption = (selOption <= 0) ? selOption : selOption - 1;
                            this.repaint();
                        }
                    }
                    break;
                case Canvas.DOWN:
                    if (mnu == true) {
                        if (option == "") {
                            // Clamped at the last entry, index 5.
                            selOption = (selOption >= menu.length - 1) ? menu.length - 1 : selOption + 1;
                            this.repaint();
                        }
                    }
                    break;

                case Canvas.FIRE:

                    // Setting mnu also ends the blinking loop in introScreen.
                    if (mnu == false) {
                        mnu = true;
                    } else if (mnu == true) {
                        switch (selOption) {
                            // init resets the game state before the canvas is shown, and startGame
                            // then starts the timer and the seconds thread. option set to menu[0]
                            // matches no branch in paint, so only the template would be drawn
                            // until GameOver clears it.
                            case 0:
                                option = menu[selOption];
                                midlet.game.init();

                                midlet.disp.setCurrent(midlet.game);

                                midlet.game.startGame();
                                mnu = false;
                                break;
                            // With no break, case 5 carries on into default, where no branch
                            // matches 5.
                            case 5:
                                midlet.destroyApp(false);
                                midlet.notifyDestroyed();
                            default:
                                // Entries 1, 2 and 4 open a sub-screen and negate selOption; entry
                                // 3 does not, because paint handles the sound toggle and clears
                                // option straight away. A negative selOption never matches case 0
                                // or case 5, so it reaches the final branch.
                                if (selOption == 1) {
                                    option = menu[selOption];
                                    selOption *= -1;
                                } else if (selOption == 2) {
                                    option = menu[selOption];
                                    selOption *= -1;
                                } else if (selOption == 3) {
                                    option = menu[selOption];
                                } else if (selOption == 4) {
                                    option = menu[selOption];
                                    selOption *= -1;
                                } else if (selOption < 0) {
                                    // leave the sub screen and go back to the menu
                                    selOption *= -1;
                                    option = "";
                                }
                        }

                    }
                    this.repaint();
                    break;

                default:

                    // From the title, soft key 1 opens the menu with selOption made non-negative
                    // and no sub-screen; from the menu, it repeats the FIRE logic.
                    if (keyCode == FullCanvas.KEY_SOFTKEY1) {
                        if (mnu == false) {
                            selOption = (selOption < 0) ? selOption * -1 : selOption;
                            option = "";
                            mnu = true;
                        } else {
                            switch (selOption) {
                                case 0:
                                    option = menu[selOption];
                                    midlet.game.init();

                                    midlet.disp.setCurrent(midlet.game);

                                    midlet.game.startGame();
                                    mnu = false;
                                    break;
                                case 5:
                                    midlet.destroyApp(false);
                                    midlet.notifyDestroyed();
                                default:
                                    if (selOption == 1) {
                                        option = menu[selOption];
                                        selOption *= -1;
                                    } else if (selOption == 2) {
                                        option = menu[selOption];
                                        selOption *= -1;
                                    } else if (selOption == 3) {
                                        option = menu[selOption];
                                    } else if (selOption == 4) {
                                        option = menu[selOption];
                                        selOption *= -1;
                                    } else if (selOption < 0) {
                                        selOption *= -1;
                                        option = "";
                                    }
                            }
                        }
                        this.repaint();
                    }
                    break;
            }
        }
    }

    /**
     * Result screen, shown by GameCanvas.gameOver after it sets win; FIRE, key 5 or soft key 1
     * goes back to Intro's menu.
     */
    static class GameOver extends FullCanvas {

        public boolean win;
        private final CruizeControl midlet;

        GameOver(CruizeControl parent) {
            midlet = parent;
        }

        public void paint(Graphics g) {

            // The end tone restarts on every paint while snd is on.
            if (midlet.snd == true) {

                try {

                    midlet.endSound.stop();
                    midlet.titleSound.stop();
                    midlet.crashSound.stop();
                    midlet.bumperSound.stop();
                    midlet.endSound.play(1);
                } catch (Exception e) {
                }
            }



            if (win == true) {
                drawGameWin(g);
            } else {
                drawGameOver(g);
            }
        }

        private void drawGameOver(Graphics g) {

            // A black band over the bottom 31 rows carries the time and speed in white.
            g.drawImage(midlet.gameover, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(0, 0, 0);
            g.fillRect(0, 97, SCRWD, 31);
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("Game Time " + String.valueOf(midlet.gameTime) + " sec", 64, 100, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Car Speed " + String.valueOf(midlet.carSpeed) + " mph", 64, 113, Graphics.HCENTER | Graphics.TOP);

        }

        private void drawGameWin(Graphics g) {

            // The win screen reuses the title art with the shield image over it and a black band
            // for the text.
            g.drawImage(midlet.top3, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(midlet.top2, 0, 44, Graphics.TOP | Graphics.LEFT);
            g.drawImage(midlet.shield, 41, 44, Graphics.TOP | Graphics.LEFT);
            g.setColor(0, 0, 0);
            g.fillRect(0, 103, SCRWD, 25);
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("You Win", 64, 106, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Game Time " + String.valueOf(midlet.gameTime), 64, 118, Graphics.HCENTER | Graphics.TOP);

        }

        protected void keyPressed(int keyCode) {
            // Key 5 is matched by its key code, as not every device maps it to FIRE.
            switch (keyCode == Canvas.KEY_NUM5 ? keyCode : this.getGameAction(keyCode)) {

                case Canvas.FIRE:
                case Canvas.KEY_NUM5:
                    // mnu is set so Intro draws the menu instead of the title, whose blink loop
                    // does not run again; the first entry becomes Play Again, and option is
                    // cleared so the list is drawn.
                    midlet.intro.mnu = true;
                    midlet.intro.menu[0] = "Play Again";
                    midlet.intro.option = "";
                    midlet.disp.setCurrent(midlet.intro);
                    this.repaint();
                    break;

                default:
                    if (keyCode == FullCanvas.KEY_SOFTKEY1) {

                        midlet.intro.mnu = true;
                        midlet.intro.menu[0] = "Play Again";
                        midlet.intro.option = "";
                        midlet.disp.setCurrent(midlet.intro);
                        this.repaint();
                    }
                    break;

            }
        }
    }

    /**
     * Gameplay canvas and its pause menu. With WD = 128, WD / 16 is 8, so the three lanes used by
     * the player and the oncoming cars start at x = 24, 56 and 88, and bumpers sit at 16, 48 and
     * 80, one step of 8 to the left of each lane. startPoint runs from -20 toward 0 and offsets
     * everything drawn on the road, so the road scrolls between the 20 px jumps Animator makes to
     * bumperY, tY1 and tY2.
     */
    static class GameCanvas extends FullCanvas {

        /**
         * Oncoming cars, oldest first: addOtherCar appends, Animator removes cars that pass the
         * bottom, and lastElement is always the newest.
         */
        private Vector otherCar;
        String menu[];
        public String game2Play[];
        boolean mnu;
        private Random random;
        private boolean gOver;
        private boolean bumperValid;
        private int startPoint;
        private int carPosx;
        private int carPosy;
        /**
         * Screen width rounded down to a multiple of 4; 128 already is one, so it stays 128.
         */
        private int WD;
        private int HT;
        private int roadCounter;
        /**
         * The y the newest oncoming car must reach before the next one spawns; a smaller value
         * packs cars closer together.
         */
        private int carApp;
        /**
         * Target speed that bumpers lower and missed bumpers raise; carSpeed follows it one step
         * per frame.
         */
        private int rSpeed;
        /**
         * Bumper position; bumperY is drawn and tested relative to startPoint.
         */
        private int bumperX;
        private int bumperY;
        /**
         * Tree positions: tX1 for the left verge and tX2 for the right, with tY1 and tY2 shared by
         * both sides and wrapped to 0 at the screen bottom.
         */
        private int tX1;
        private int tX2;
        private int tY1;
        private int tY2;
        /**
         * Player car height, used in the collision and bumper tests and in placing the car 5 px
         * above the bottom, at y = 88.
         */
        private int carHT;
        private int ctr;
        private int carCtr;
        private boolean boom;
        private int maxCarHT;
        private int boomX;
        private int boomY;
        /**
         * Heights of the four oncoming car images, by carId.
         */
        private int oCarHT[];
        private Animator animator;
        TimerCheck timerCheck;
        Thread startThread;
        private String option;
        /**
         * Highlighted pause-menu entry, negative while a sub-screen is open, as in Intro.
         */
        int selOption;
        private final CruizeControl midlet;

        GameCanvas(CruizeControl parent) {
            midlet = parent;
            menu = new String[]{"Continue2play", "Game2play", "How2play",
                        "Sound (on)", "Top Score", "Exit"
                    };
            game2Play = new String[]{"Take Control! Your car has a",
                        "cruise control glitch making it",
                        "go fast, pass over the speed",
                        "control barriers to reduce speed.",
                        "Don\u2019t crash into other cars and",
                        "have a safe drive."
                    };
            WD = SCRWD;
            HT = SCRHT;
            while (WD % 4 != 0) {
                WD--;
            }
            random = new Random();
            // Car images 1 and 2 are 31 px tall, and images 3 and 4 are 35 px.
            oCarHT = new int[4];
            oCarHT[0] = 31;
            oCarHT[1] = 31;
            oCarHT[2] = 35;
            oCarHT[3] = 35;

        }

        /**
         * Resets everything for a new game and must run before startGame. The player starts in the
         * middle lane at (56, 88) at speed 35, and one oncoming car is placed in the left lane at
         * y = -100 with carId 0; because carCtr is not advanced here, the first car addOtherCar
         * spawns also gets id 0.
         */
        public void init() {
            bumperX = (WD / 16) * 6;
            // The bumper starts 50 px above the startPoint origin, so it scrolls in from off
            // screen.
            bumperY = -50;
            tX1 = -10;
            tX2 = (WD / 8) * 7 - 2;
            tY1 = 0;
            tY2 = (HT / 2);
            bumperValid = true;

            carHT = 35;
            otherCar = new Vector();
            ctr = 0;
            mnu = false;
            selOption = 0;
            startPoint = -20;
            midlet.gameTime = 0;
            midlet.carSpeed = 35;
            rSpeed = 35;
            gOver = false;
            carPosx = (WD / 16) * 7;
            carPosy = HT - carHT - 5;
            carApp = 50;
            carCtr = 0;

            // 12 is used until carSpeed first reaches a multiple of 3, which from 35 is 33.
            midlet.pixSpeed = 12;
            maxCarHT = 35;

            option = "";
            boom = false;
            otherCar.addElement(new OtherCar((WD / 16) * 3, -100, carCtr));
        }

        public void startGame() {
            startThread = Thread.currentThread();
            animator = new Animator(this);
            // A cancelled Timer cannot schedule again, and gameOver cancels it, so each game needs
            // a new one. The one from construction is cancelled here so its thread ends.
            midlet.timer.cancel();
            midlet.timer = new Timer();
            // The first tick runs at once and then every 100 ms on the timer's thread, separate
            // from the event thread that runs keyPressed and paint.
            midlet.timer.schedule(animator, 0, 100);
            // TimerCheck starts its own seconds-counting thread in its constructor.
            timerCheck = new TimerCheck();
        }

        /**
         * Spawns a car 50 px above the screen in a random lane, at x = 24, 56 or 88, and advances
         * carCtr through 0 to 3 so the images take turns.
         */
        private void addOtherCar() {
            int lane = midlet.abs(random.nextInt() % 3);
            switch (lane) {
                case 0:
                    otherCar.addElement(new OtherCar((WD / 16) * 3, -50, carCtr));
                    break;
                case 1:
                    otherCar.addElement(new OtherCar((WD / 16) * 7, -50, carCtr));
                    break;
                case 2:
                    otherCar.addElement(new OtherCar((WD / 16) * 11, -50, carCtr));
                    break;
            }
            carCtr++;
            if (carCtr > 3) {
                carCtr = 0;
            }
        }

        /**
         * While the pause menu is up, it draws the same entries as Intro, taking the Game2play and
         * How2play text from Intro's arrays; otherwise it draws the road, cars and player, steps
         * carSpeed one toward rSpeed, and overlays the HUD and any explosion.
         */
        public void paint(Graphics g) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);

            g.setColor(0xffffff);
            g.fillRect(0, 0, SCRWD, SCRHT);

            g.setColor(0, 0, 0);

            if (mnu == true) {
                g.drawImage(midlet.menutemplate, 0, 0, Graphics.TOP | Graphics.LEFT);

                if (option == menu[1]) {
                    Menu.drawGame2Play(g, midlet.intro.game2Play, SCRWD, SCRHT);
                } else if (option == menu[2]) {

                    Menu.drawHow2Play(g, midlet.intro.how2Play, SCRWD, SCRHT);

                } else if (option == menu[3]) {
                    if (midlet.snd == true) {
                        midlet.snd = false;
                        menu[3] = "Sound (off)";
                        midlet.intro.menu[3] = "Sound (off)";
                    } else {
                        midlet.snd = true;
                        menu[3] = "Sound (on)";
                        midlet.intro.menu[3] = "Sound (on)";
                    }

                    Menu.drawMenu(g, menu, 30, 30, selOption, SCRWD);
                    option = "";
                } else if (option == menu[4]) {
                    g.setColor(0, 0, 0);

                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.drawString("Top Score", 64, 40, Graphics.HCENTER | Graphics.TOP);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));


                    if (midlet.NoTimesDisplayDB() == 0) {
                        g.drawString("Game Not Completed", 64, 60, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        if (midlet.NoTimesDisplayDB() == 1) {
                            g.drawString("Game Completed " + midlet.NoTimesDisplayDB() + " time", 64, 60, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            g.drawString("Game Completed " + midlet.NoTimesDisplayDB() + " times", 64, 60, Graphics.HCENTER | Graphics.TOP);
                        }
                        g.drawString("Best Time " + midlet.HighScoreDisplayDB() + " sec", 64, 72, Graphics.HCENTER | Graphics.TOP);
                    }

                } else if (option == "") {
                    Menu.drawMenu(g, menu, 30, 30, selOption, SCRWD);
                }

            } else {

                drawRoad(g, dg);
                drawOtherCar(g);
                drawCar(g);

                // carSpeed changes only here, so it moves at most one mph per frame; for example,
                // after rSpeed drops from 35 to 34, the HUD shows 34 on the next frame.
                if (midlet.carSpeed > rSpeed) {
                    midlet.carSpeed--;
                } else if (midlet.carSpeed < rSpeed) {
                    midlet.carSpeed++;
                }
                g.setColor(0, 0, 0);
                // The HUD strip is filled after the road so that it covers the top 12 rows.
                g.fillRect(0, 0, WD, 12);

                g.setColor(0xffffff);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                g.drawString("Time", 1, 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(midlet.gameTime), 30, 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("Speed", WD - 50, 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(midlet.carSpeed), WD - 15, 0, Graphics.TOP | Graphics.LEFT);

                // checkCollision sets boom together with boomX and boomY; the explosion is drawn
                // last so it sits over everything.
                if (boom) {
                    g.drawImage(midlet.boom, boomX, boomY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        /**
         * Counts game seconds on its own thread; each startGame starts a new one.
         */
        class TimerCheck implements Runnable {

            Thread thread;

            TimerCheck() {
                thread = new Thread(this);
                thread.start();
            }

            public void run() {
                try {
                    // count game seconds while playing
                    while (true) {
                        // gOver is checked before each sleep, so the thread ends within about a
                        // second of the game ending.
                        if (gOver) {
                            break;
                        }
                        Thread.sleep(1000);
                        if (mnu != true) {
                            if (gOver != true) {
                                midlet.gameTime++;
                            }
                        }
                    }

                } catch (InterruptedException ie) {
                }
            }
        }

        /**
         * Only cars in the player's lane count, found by an exact x match since both use the same
         * lane positions. With d = carPosy - car y, a hit is 0 <= d < that car's height, or -35 <
         * d < 0. For example, with the player at y = 88, a 35 px car at y = 60 gives d = 28 and
         * crashes, as does one at y = 120, giving d = -32.
         */
        private void checkCollision() {
            OtherCar oCar;
            for (int i = 0; i < otherCar.size(); i++) {
                oCar = (OtherCar) otherCar.elementAt(i);
                if (oCar.getX() == carPosx) {
                    if ((((carPosy - oCar.getY()) >= 0 && (carPosy - oCar.getY()) < oCarHT[oCar.getCarId()]))
                            || ((carPosy - oCar.getY()) < 0 && (carPosy - oCar.getY()) > (carHT * -1)))
                    {
                        gOver = true;
                        boomX = carPosx - 5;
                        // The explosion goes 25 px above the player when the car is ahead (d > 0),
                        // and 20 px below otherwise, d = 0 included.
                        if ((carPosy - oCar.getY()) > 0) {
                            boomY = carPosy - 25;
                        } else {
                            boomY = carPosy + 20;
                        }
                        if (midlet.snd == true) {
                            try {
                                midlet.crashSound.stop();
                                midlet.titleSound.stop();
                                midlet.bumperSound.stop();
                                midlet.endSound.stop();
                                midlet.crashSound.play(1);
                            } catch (Exception ed) {
                            }
                        }
                        boom = true;
                        // Repainting before gameOver lets the explosion show during its 900 ms
                        // pause.
                        this.repaint();
                        gameOver(false);
                    }
                }
            }
        }

        /**
         * One oncoming car's top-left position and image index. getCarHT returns the canvas's
         * carHT, the player's height; per-car heights come from oCarHT by carId.
         */
        class OtherCar {

            private int x;
            private int y;
            private int carId;

            OtherCar(int x1, int y1, int c) {
                x = x1;
                y = y1;
                carId = c;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public void set(int x1, int y1) {
                x = x1;
                y = y1;
            }

            public void setX(int x1) {
                x = x1;
            }

            public void setY(int y1) {
                y = y1;
            }

            public int getCarId() {
                return carId;
            }

            public int getCarHT() {
                return carHT;
            }
        }

        /**
         * Sets gOver first, which stops Animator's updates and TimerCheck's counting. It then
         * holds the calling thread, normally the timer thread, for 900 ms before saving a winning
         * time, cancelling the timer and showing GameOver with win set. An interrupted sleep skips
         * all of that and leaves the game canvas shown.
         */
        private void gameOver(boolean win) {
            try {
                gOver = true;
                Thread.sleep(900);
                if (win == true) {
                    // 127 * 15 = 1905 is the limit the two-byte record is kept under; wins that
                    // take longer are not saved, not even in the completion count.
                    if (midlet.gameTime < Byte.MAX_VALUE * SCORE_DIV) {
                        midlet.HighScore(midlet.gameTime);
                    }
                }
                midlet.timer.cancel();
                midlet.gameOver.win = win;
                midlet.disp.setCurrent(midlet.gameOver);
                this.repaint();

            } catch (InterruptedException ie) {
            }

        }

        /**
         * Applies the bumper at most once per pass, as bumperValid stays false until Animator
         * recycles the bumper. Horizontally, carPosx - bumperX must be 1 to 8, which with the lane
         * positions holds only for the bumper 8 px left of the player's lane. Vertically, with d =
         * carPosy - bumper screen y, a hit is -27 <= d <= 0; for example, a bumper at y = 100
         * gives d = -12. The tail then updates pixSpeed and wins the game once either speed
         * reaches zero.
         */
        private void checkBumper() {

            if (bumperValid == true) {
                if ((carPosx - bumperX <= WD / 16) && (carPosx - bumperX > 0)) {

                    if ((carPosy - (startPoint + bumperY) <= 0) && (carPosy - (startPoint + bumperY) >= ((carHT - 8) * -1))) {

                        if (midlet.snd == true) {

                            try {

                                midlet.bumperSound.stop();
                                midlet.titleSound.stop();
                                midlet.crashSound.stop();
                                midlet.endSound.stop();
                                midlet.bumperSound.play(1);

                            } catch (Exception e) {
                            }
                        }

                        // Steps shrink the target faster at low speed: above 20 by 1, 14 to 20 by
                        // 2, 7 to 13 by 3, and below 7 straight to 0. From 21 it goes 20, 18, 16,
                        // 14, 12, 9, 6, 0, so eight bumpers bring it to zero.
                        if (rSpeed > 20) {
                            rSpeed--;
                        } else if (rSpeed > 13 && rSpeed <= 20) {
                            rSpeed -= 2;
                        } else if (rSpeed >= 7 && rSpeed <= 13) {
                            rSpeed -= 3;
                        } else {
                            rSpeed = 0;
                        }
                        bumperValid = false;
                    }

                }
            }


            // pixSpeed follows only when carSpeed is a multiple of 3; for example, carSpeed 33
            // gives 11, which as a rule stays through 32 and 31 until 30 gives 10, and carSpeed 0
            // gives 0 and the win below.
            if (midlet.carSpeed % 3 == 0) {
                midlet.pixSpeed = midlet.carSpeed / 3;
            }
            if (midlet.pixSpeed > 0 && midlet.carSpeed > 0) {
            } else {
                gameOver(true);
            }
        }

        /**
         * Draws each car with its carId image at its position.
         */
        private void drawOtherCar(Graphics g) {
            OtherCar oCar;
            // Held so that Animator cannot remove a car between size and elementAt.
            synchronized (otherCar) {
                for (int i = 0; i < otherCar.size(); i++) {
                    oCar = (OtherCar) otherCar.elementAt(i);
                    g.setColor(0xff0000);
                    g.drawImage(midlet.oCar[oCar.getCarId()], oCar.getX(), oCar.getY(), Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        private void drawCar(Graphics g) {
            g.setColor(95, 35, 255);
            g.drawImage(midlet.ucar, carPosx, carPosy, Graphics.TOP | Graphics.LEFT);
        }

        /**
         * Road background: grey lanes with two 2 px dividers at x = 48 and 80, and verges WD / 8 =
         * 16 px wide on each side, striped every 20 px from startPoint, so changing startPoint
         * scrolls the stripes. The loops run from startPoint to beyond HT + startPoint + 20, so
         * the stripes reach past both screen edges. Trees and the bumper are drawn last, also
         * offset by startPoint.
         */
        private void drawRoad(Graphics g, DirectGraphics dg) {
            // WD is recomputed on each frame to the same value the constructor gives.
            WD = SCRWD;
            HT = SCRHT;
            while (WD % 4 != 0) {
                WD--;
            }
            g.setColor(153, 153, 153);
            g.fillRect(0, 0, WD, HT);
            g.setColor(0xffffff);
            g.fillRect(0, 0, WD / 8, HT);
            g.setColor(0xffffff);
            g.fillRect((WD / 8) * 7, 0, WD / 8, HT);
            g.setColor(0xff0000);
            for (int i = startPoint; i < HT + startPoint + 20; i += 20) {
                g.setColor(0xff0000);
                g.fillRect(0, i, WD / 8, 10);
                g.fillRect((WD / 8) * 7, i, WD / 8, 10);
            }
            g.setColor(174, 0, 0);
            g.fillRect(0, 0, (WD / 8) - 4, HT);
            g.setColor(0x00000);
            g.drawLine((WD / 16) - 2, 0, (WD / 16) - 2, HT);
            g.setColor(174, 0, 0);
            g.fillRect(((WD / 8) * 7) + 4, 0, WD / 8, HT);
            g.setColor(0x00000);
            g.drawLine(((WD / 16) * 15) + 1, 0, ((WD / 16) * 15) + 1, HT);
            g.setColor(186, 186, 186);
            g.fillRect((WD / 8) * 3, 0, 2, HT);
            g.fillRect((WD / 8) * 5, 0, 2, HT);
            for (int i = startPoint; i < HT + startPoint + 20; i += 20) {
                g.setColor(0, 0, 0);
                g.drawLine(0, i, (WD / 8) - 4, i);
                g.drawLine(0, i - 10, (WD / 8) - 4, i - 10);
                g.drawLine((WD / 8) * 7 + 4, i, WD, i);
                g.drawLine((WD / 8) * 7 + 4, i - 10, WD, i - 10);
            }

            g.setColor(190, 190, 190);
            g.drawImage(midlet.speedbreaker, bumperX, startPoint + bumperY, Graphics.TOP | Graphics.LEFT);


            g.drawImage(midlet.ptree, tX1, startPoint + tY1, Graphics.TOP | Graphics.LEFT);
            g.drawImage(midlet.tree, tX1 + 10, startPoint + tY2, Graphics.TOP | Graphics.LEFT);
            g.drawImage(midlet.ptree, tX2, startPoint + tY2, Graphics.TOP | Graphics.LEFT);
            // The right-hand tree is mirrored with DirectGraphics, the only drawing here that
            // needs it.
            dg.drawImage(midlet.tree, tX2 + WD / 16, startPoint + tY1, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        }

        /**
         * Keys 4 and 6 and LEFT and RIGHT move the car one lane, between 24, 56 and 88, only while
         * playing; a press toward the edge from an outer lane does nothing. UP and DOWN move the
         * pause-menu highlight. FIRE runs the highlighted entry whether or not the menu is open,
         * soft key 1 opens the menu during play, and any exception is swallowed.
         */
        public void keyPressed(int keyCode) {
            try {
                // Keys 4 and 6 are matched by their key codes, as not every device maps them.
                switch (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM6 ? keyCode : this.getGameAction(keyCode)) {
                    case Canvas.UP:
                        if (mnu == true) {
                            if (option == "") {
                                selOption = (selOption <= 0) ? selOption : selOption - 1;
                            }
                        }
                        this.repaint();
                        break;
                    case Canvas.DOWN:
                        if (mnu == true) {
                            if (option == "") {
                                selOption = (selOption >= menu.length - 1) ? menu.length - 1 : selOption + 1;
                            }
                        }
                        this.repaint();
                        break;

                    case Canvas.LEFT:
                    case Canvas.KEY_NUM4:
                        if (mnu != true) {
                            if (gOver != true) {
                                if (carPosx == (WD / 16) * 7) {
                                    carPosx = (WD / 16) * 3;
                                } else if (carPosx == (WD / 16) * 11) {
                                    carPosx = (WD / 16) * 7;
                                }
                                this.repaint();
                            }
                        }
                        break;
                    case Canvas.RIGHT:
                    case Canvas.KEY_NUM6:
                        if (mnu != true) {
                            if (gOver != true) {
                                if (carPosx == (WD / 16) * 7) {
                                    carPosx = (WD / 16) * 11;
                                } else if (carPosx == (WD / 16) * 3) {
                                    carPosx = (WD / 16) * 7;
                                }
                                this.repaint();
                            }
                        }
                        break;

                    case Canvas.FIRE:
                        // During play selOption is 0, so FIRE only sets option to menu[0] and
                        // leaves mnu false; from the menu, entry 0 closes it, and Animator and
                        // TimerCheck resume.
                        switch (selOption) {
                            case 0:
                                option = menu[selOption];
                                mnu = false;
                                break;
                            case 5:
                                midlet.destroyApp(false);
                                midlet.notifyDestroyed();
                            default:
                                if (selOption == 1) {
                                    option = menu[selOption];
                                    selOption *= -1;
                                } else if (selOption == 2) {
                                    option = menu[selOption];
                                    selOption *= -1;
                                } else if (selOption == 3) {
                                    option = menu[selOption];
                                } else if (selOption == 4) {
                                    option = menu[selOption];
                                    selOption *= -1;
                                } else if (selOption < 0) {
                                    // leave the sub screen and go back to the menu
                                    selOption *= -1;
                                    option = "";
                                }
                        }
                        this.repaint();
                        break;

                    default:
                        if (keyCode == FullCanvas.KEY_SOFTKEY1) {
                            // During play, soft key 1 opens the pause menu with no sub-screen;
                            // once the menu is open, or after the game is over, it repeats the
                            // FIRE logic.
                            if (mnu != true && gOver != true) {
                                selOption = (selOption < 0) ? selOption * -1 : selOption;
                                option = "";
                                mnu = true;
                            } else {
                                switch (selOption) {
                                    case 0:
                                        option = menu[selOption];
                                        mnu = false;
                                        break;
                                    case 5:
                                        midlet.destroyApp(false);
                                        midlet.notifyDestroyed();
                                    default:
                                        if (selOption == 1) {
                                            option = menu[selOption];
                                            selOption *= -1;
                                        } else if (selOption == 2) {
                                            option = menu[selOption];
                                            selOption *= -1;
                                        } else if (selOption == 3) {
                                            option = menu[selOption];
                                        } else if (selOption == 4) {
                                            option = menu[selOption];
                                            selOption *= -1;
                                        } else if (selOption < 0) {
                                            selOption *= -1;
                                            option = "";
                                        }
                                }
                            }
                            this.repaint();
                        }
                        break;

                }
            } catch (Exception e) {
            }//end of try & catch

        }

        /**
         * One frame of game logic, run every 100 ms by the Timer; it does nothing once gOver is
         * set or while the pause menu is open.
         */
        static class Animator extends TimerTask {

            private final GameCanvas canvas;

            Animator(GameCanvas c) {
                canvas = c;
            }

            public void run() {

                 // The whole tick sits in a try whose catch swallows any exception, so run never
                 // throws to the Timer.
                 try{
                    OtherCar oCar;
                if (!canvas.gOver) {

                    if (!canvas.mnu) {

                        // With pixSpeed 12, startPoint goes -20, -8, then 4, which wraps it to -20
                        // and moves the bumper and trees down 20 px, so road objects advance 20 px
                        // per wrap rather than per tick.
                        canvas.startPoint += canvas.midlet.pixSpeed;
                        if (canvas.startPoint >= 0) {
                            canvas.startPoint = -20;
                            canvas.bumperY += 20;
                            canvas.tY1 += 20;
                            canvas.tY2 += 20;
                            // Once the bumper is past HT + 10 = 138, it is recycled into a random
                            // bumper lane at y = -10. If it was never hit, rSpeed rises: above 30
                            // by 1, 21 to 30 by 2, 10 to 20 by 3, and below 10 by 4.
                            if (canvas.bumperY >= canvas.HT + 10) {
                                // a missed bumper speeds the car up again
                                if (canvas.bumperValid == true) {

                                    if (canvas.rSpeed > 10 * 3) {
                                        canvas.rSpeed++;
                                    } else if (canvas.rSpeed > 10 * 2 && canvas.rSpeed <= 10 * 3) {
                                        canvas.rSpeed += 2;
                                    } else if (canvas.rSpeed >= 10 && canvas.rSpeed <= 10 * 2) {
                                        canvas.rSpeed += 3;
                                    } else {
                                        canvas.rSpeed += 4;
                                    }

                                }
                                canvas.bumperValid = true;
                                int lane = canvas.midlet.abs(canvas.random.nextInt() % 3);
                                switch (lane) {
                                    case 0:
                                        canvas.bumperX = (canvas.WD / 16) * 2;
                                        break;
                                    case 1:
                                        canvas.bumperX = (canvas.WD / 16) * 6;
                                        break;
                                    case 2:
                                        canvas.bumperX = (canvas.WD / 16) * 10;
                                        break;
                                }
                                canvas.bumperY = -10;
                            }

                            // Trees restart at the top once they reach the bottom edge.
                            if (canvas.tY1 >= canvas.HT) {
                                canvas.tY1 = 0;
                            }
                            if (canvas.tY2 >= canvas.HT) {
                                canvas.tY2 = 0;
                            }
                        }

                        // repaint only queues a frame; the event thread paints it later, so the
                        // state changes below may already show in it.
                        canvas.repaint();

                        // A new car spawns once the newest reaches carApp, which becomes 35 + 35 -
                        // 20 = 50 below 15 mph and 60 otherwise, so slower play brings cars closer
                        // together.
                        if (((OtherCar) canvas.otherCar.lastElement()).getY() >= canvas.carApp) {
                            canvas.addOtherCar();
                            if (canvas.midlet.carSpeed < 15) {
                                canvas.carApp = (canvas.carHT + canvas.maxCarHT) - 20;
                            } else {
                                canvas.carApp = (canvas.carHT + canvas.maxCarHT) - 10;
                            }
                        }


                        // Both checks can call gameOver, which holds this timer thread for 900 ms
                        // before the screen changes. A win on this tick stands.
                        canvas.checkBumper();
                        if (!canvas.gOver) {
                            canvas.checkCollision();
                        }

                        // At low pixSpeed the cars move down faster than the road scrolls, at
                        // least 12 px per tick: 15 below 3, 13 below 8, 12 below 11, and pixSpeed
                        // + 1 otherwise. A car whose y + 10 has reached 128, that is y >= 118, is
                        // removed instead of moved.
                        for (int i = 0; i < canvas.otherCar.size(); i++) {
                            oCar = (OtherCar) canvas.otherCar.elementAt(i);

                            if (oCar.getY() + 10 < canvas.HT) {
                                if (canvas.midlet.pixSpeed < 3) {
                                    oCar.setY(oCar.getY() + 15);
                                } else if (canvas.midlet.pixSpeed < 8) {
                                    oCar.setY(oCar.getY() + 13);
                                } else if (canvas.midlet.pixSpeed < 11) {
                                    oCar.setY(oCar.getY() + 12);
                                } else {
                                    oCar.setY(oCar.getY() + (canvas.midlet.pixSpeed + 1));
                                }
                            } else {
                                canvas.otherCar.removeElementAt(i);
                                // the next car has moved into index i
                                i--;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }//end of try & catch

            }
        }
    }
}
