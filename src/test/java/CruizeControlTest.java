/*
 * Exercises the CruizeControl MIDlet end to end under MicroEmulator's Headless host. Each test
 * gets a freshly launched game from startMIDlet, which sets midlet and waits for the Intro screen.
 * The tests send device key codes to the current screen and check what that screen draws, private
 * fields read by reflection, and the record stores. press sends a key and then waits on the
 * display's callSerially queue, so assertions see the state after the key has been handled. The
 * later tests cancel the game timer and drive the animator or the bumper and collision checks
 * directly, with positions and speeds set exactly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives CruizeControl as MicroEmulator hosts it: Headless, record stores in memory, and the key
 * codes that the emulator's device sends, handed to the current screen through the emulator.
 */
public class CruizeControlTest {

    /**
     * Key codes in the form the emulator's device sends them: arrows and fire as negative codes,
     * SOFT1 as -6 (the value FullCanvas.KEY_SOFTKEY1 holds), and the digit keys as their
     * characters, which the steering test expects to act like LEFT and RIGHT.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT1 = -6;
    static final int KEY4 = '4';
    static final int KEY6 = '6';

    /**
     * The game launched by startMIDlet; tests read its timer, speeds and game time directly and
     * call its record-store methods.
     */
    private CruizeControl midlet;

    @Before
    public void startMIDlet() throws Exception {
        // The previous test's MIDlet may still be current, so the wait below needs this reference
        // to tell the new instance apart.
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        // Headless.main does not return while the emulator runs, so it gets its own daemon thread,
        // which cannot keep the JVM alive. "--rms memory" keeps record stores in memory, which is
        // what lets highScoreCountsWinsAndKeepsLowestTime expect counts of 0 at the start.
        Thread host = new Thread(() -> Headless.main(
                new String[]{"--rms", "memory", "--appclassloader", "system", "CruizeControl"}));
        host.setDaemon(true);
        host.start();
        // Headless may show its Launcher first, so wait for the game itself.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getCurrentMIDlet() instanceof CruizeControl);
        midlet = (CruizeControl) MIDletBridge.getCurrentMIDlet();
        // Tests begin with the title screen showing, so every key they send lands on Intro.
        waitFor(() -> current() instanceof CruizeControl.Intro);
    }

    @After
    public void stopGame() {
        // Without this the game's timer thread would keep ticking into later tests; it cancels
        // whichever Timer the game holds now, which may be a newer one than the one made at
        // construction.
        midlet.timer.cancel();
    }

    @Test
    public void startShowsTitleWithPromptBlinkingEvery500ms() throws Exception {
        CruizeControl.Intro intro = (CruizeControl.Intro) current();
        assertFalse(intro.mnu);
        assertTrue(texts(intro).isEmpty());
        // The prompt is sampled every 50 ms for 1250 ms. With a 500 ms blink that window holds 2
        // or 3 flips, depending on where in the phase sampling starts.
        int toggles = 0;
        boolean shown = (Boolean) get(intro, "visible");
        for (long end = System.currentTimeMillis() + 1250; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            if ((Boolean) get(intro, "visible") != shown) {
                shown = !shown;
                toggles++;
            }
        }
        assertTrue("toggles: " + toggles, toggles == 2 || toggles == 3);
    }

    @Test
    public void mainMenuOpensOnFireAndHighlightStopsAtBothEnds() throws Exception {
        CruizeControl.Intro intro = (CruizeControl.Intro) current();
        press(FIRE);
        assertTrue(intro.mnu);
        assertEquals(Arrays.asList("Start2play", "Game2play", "How2play", "Sound (on)", "Top Score", "Exit"),
                texts(intro));
        press(UP);
        assertEquals(0, get(intro, "selOption"));
        // Seven presses from entry 0 would pass entry 5, so a result of 5 shows that the highlight
        // stops at the last entry instead of wrapping.
        press(DOWN, 7);
        assertEquals(5, get(intro, "selOption"));
    }

    @Test
    public void game2playShowsStoryAndFireGoesBackToSameEntry() throws Exception {
        CruizeControl.Intro intro = (CruizeControl.Intro) current();
        press(FIRE);
        press(DOWN);
        press(FIRE);
        assertTrue(texts(intro).contains("Game2play "));
        assertTrue(texts(intro).contains("Take Control! Your car"));
        // On the story page, DOWN followed by FIRE returns to the menu. The highlight stays on
        // entry 1, the entry that opened the page.
        press(DOWN);
        press(FIRE);
        assertSame("", intro.option);
        assertEquals(1, get(intro, "selOption"));
        assertTrue(texts(intro).contains("Start2play"));
    }

    @Test
    public void how2playShowsControlsAndSoftKeyGoesBackToSameEntry() throws Exception {
        CruizeControl.Intro intro = (CruizeControl.Intro) current();
        // SOFT1 opens the menu and picks an entry just as FIRE does: SOFT1, DOWN twice and SOFT1
        // opens entry 2.
        press(SOFT1);
        press(DOWN, 2);
        press(SOFT1);
        assertTrue(texts(intro).contains("How2play "));
        assertTrue(texts(intro).contains("RIGHT or Key 6"));
        press(SOFT1);
        assertSame("", intro.option);
        assertEquals(2, get(intro, "selOption"));
    }

    @Test
    public void soundTogglesInMainMenuAndPauseMenuAlike() throws Exception {
        final CruizeControl.Intro intro = (CruizeControl.Intro) current();
        press(FIRE);
        press(DOWN, 3);
        press(FIRE);
        // The sound flag lives on the MIDlet, so switching it from Intro must also change the
        // label the game's pause menu shows, and the reverse.
        waitFor(() -> intro.menu[3].equals("Sound (off)"));
        assertFalse(midlet.snd);
        press(UP, 3);
        press(FIRE);
        final CruizeControl.GameCanvas game = (CruizeControl.GameCanvas) current();
        assertEquals("Sound (off)", game.menu[3]);
        press(SOFT1);
        press(DOWN, 3);
        press(FIRE);
        waitFor(() -> game.menu[3].equals("Sound (on)"));
        assertTrue(midlet.snd);
        assertEquals("Sound (on)", intro.menu[3]);
    }

    @Test
    public void topScoreReadsWinCountAndBestTimeFromRecordStores() throws Exception {
        CruizeControl.Intro intro = (CruizeControl.Intro) current();
        press(FIRE);
        press(DOWN, 4);
        press(FIRE);
        assertTrue(texts(intro).contains("Game Not Completed"));
        press(FIRE);
        // one win in 100 s, stored as 100 / 15 and 100 % 15
        RecordStore times = RecordStore.openRecordStore("CruizeControlTimes", true);
        times.addRecord(new byte[]{1}, 0, 1);
        times.closeRecordStore();
        RecordStore best = RecordStore.openRecordStore("CruizeControl17650", true);
        best.addRecord(new byte[]{6, 10}, 0, 2);
        best.closeRecordStore();
        // The screen text is read again after each store change, so the figures come from the
        // stores at paint time and are not cached.
        press(FIRE);
        assertTrue(texts(intro).contains("Game Completed 1 time"));
        assertTrue(texts(intro).contains("Best Time 100 sec"));
        times = RecordStore.openRecordStore("CruizeControlTimes", false);
        times.setRecord(1, new byte[]{3}, 0, 1);
        times.closeRecordStore();
        assertTrue(texts(intro).contains("Game Completed 3 times"));
    }

    @Test
    public void start2playScrollsRoadAndTrafficAndCountsSeconds() throws Exception {
        // Kept before the game starts, to show that starting a game cancels the Timer made at
        // construction: scheduling on a cancelled Timer throws IllegalStateException.
        final Timer idle = midlet.timer;
        CruizeControl.GameCanvas game = startGame();
        // the Timer made at construction is cancelled, so its thread ends
        assertThrows(IllegalStateException.class, () -> idle.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        assertEquals(35, midlet.carSpeed);
        assertEquals(0, midlet.gameTime);
        CruizeControl.GameCanvas.OtherCar car = firstCar(game);
        int carY = car.getY();
        // The bumper's screen position is startPoint plus bumperY. It must grow over one second,
        // as must the first car's y, to show that road and traffic scroll downward.
        int bumperY = (Integer) get(game, "startPoint") + (Integer) get(game, "bumperY");
        waitFor(() -> midlet.gameTime == 1);
        assertTrue(car.getY() > carY);
        assertTrue((Integer) get(game, "startPoint") + (Integer) get(game, "bumperY") > bumperY);
        assertFalse((Boolean) get(game, "gOver"));
    }

    @Test
    public void steeringMovesOneLaneAndStopsAtOuterLanes() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        // The lanes are 32 pixels apart: 24, 56 and 88. The car starts in the middle lane, and a
        // second press toward the same side leaves it in its outer lane.
        assertEquals(56, get(game, "carPosx"));
        press(KEY4);
        assertEquals(24, get(game, "carPosx"));
        press(LEFT);
        assertEquals(24, get(game, "carPosx"));
        press(RIGHT);
        assertEquals(56, get(game, "carPosx"));
        press(KEY6);
        assertEquals(88, get(game, "carPosx"));
        press(RIGHT);
        assertEquals(88, get(game, "carPosx"));
    }

    @Test
    public void bumperInLaneLowersSpeedOnce() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        // Paused, so the animator cannot move things while the fields are set.
        press(SOFT1);
        // a bumper in the player's lane, reaching the car on the next tick
        set(game, "bumperX", 48);
        set(game, "startPoint", -20);
        set(game, "bumperY", 100);
        press(FIRE);
        waitFor(() -> midlet.carSpeed == 34);
        // After 400 ms, further ticks have passed over the same bumper. The speed must stay at 34,
        // so one bumper lowers the speed only once.
        Thread.sleep(400);
        assertEquals(34, get(game, "rSpeed"));
        assertEquals(34, midlet.carSpeed);
    }

    @Test
    public void crashShowsBlastThenGameOverWithTimeAndSpeed() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        CruizeControl.GameOver over = crash(game);
        assertTrue((Boolean) get(game, "boom"));
        assertFalse(over.win);
        assertTrue(texts(over).contains("Game Time " + midlet.gameTime + " sec"));
        assertTrue(texts(over).contains("Car Speed 35 mph"));
    }

    @Test
    public void speedZeroWinsAndStoresCountAndBestTime() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        press(SOFT1);
        // a low speed, with the last bumper in the player's lane
        midlet.gameTime = 100;
        midlet.carSpeed = 6;
        midlet.pixSpeed = 2;
        set(game, "rSpeed", 6);
        set(game, "bumperX", 48);
        set(game, "startPoint", -20);
        set(game, "bumperY", 110);
        press(FIRE);
        waitFor(() -> current() instanceof CruizeControl.GameOver);
        CruizeControl.GameOver over = (CruizeControl.GameOver) current();
        assertTrue(over.win);
        assertEquals(0, midlet.carSpeed);
        assertTrue(texts(over).contains("You Win"));
        assertTrue(texts(over).contains("Game Time " + midlet.gameTime));
        assertEquals(1, midlet.NoTimesDisplayDB());
        assertEquals(midlet.gameTime, midlet.HighScoreDisplayDB());
    }

    @Test
    public void pauseMenuFreezesTimeAndTrafficAndContinueResumes() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        press(SOFT1);
        assertTrue(game.mnu);
        assertEquals("Continue2play", game.menu[0]);
        final CruizeControl.GameCanvas.OtherCar car = firstCar(game);
        final int carY = car.getY();
        // 1200 ms would let at least one second tick and several animation ticks run if the pause
        // did not hold them.
        Thread.sleep(1200);
        assertEquals(0, midlet.gameTime);
        assertEquals(carY, car.getY());
        press(FIRE);
        assertFalse(game.mnu);
        waitFor(() -> car.getY() > carY);
        waitFor(() -> midlet.gameTime == 1);
    }

    @Test
    public void resumeAfterPauseKeepsTheGameShowing() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        // startApp runs on its own thread and is waited on for at most a second, so the test goes
        // on even if the call has not returned. The following FIRE must not replace the game
        // screen.
        Thread resume = new Thread(() -> {
            try {
                MIDletBridge.getMIDletAccess(midlet).startApp();
            } catch (Exception e) {
            }
        });
        resume.setDaemon(true);
        resume.start();
        resume.join(1000);
        press(FIRE);
        assertSame(game, current());
    }

    @Test
    public void endScreenKeyGoesToMenuWhosePlayAgainStartsNewGame() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        crash(game);
        press(FIRE);
        CruizeControl.Intro intro = (CruizeControl.Intro) current();
        assertTrue(intro.mnu);
        assertEquals("Play Again", intro.menu[0]);
        press(FIRE);
        // Play Again reuses the same GameCanvas, so its time, speed and game-over flag must be
        // back at their starting values.
        assertSame(game, current());
        assertEquals(0, midlet.gameTime);
        assertEquals(35, midlet.carSpeed);
        assertFalse((Boolean) get(game, "gOver"));
    }

    @Test
    public void exitEndsMIDletFromMainMenuAndFromPauseMenu() throws Exception {
        press(FIRE);
        press(DOWN, 5);
        // The last key uses send, not press, so there is no wait on the display queue of a MIDlet
        // that is ending. Its end is seen when its context becomes null.
        send(FIRE);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);

        // Launches a second instance within the same test to check Exit from the pause menu;
        // stopGame then cancels that instance's timer.
        startMIDlet();
        startGame();
        press(SOFT1);
        press(DOWN, 5);
        send(FIRE);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    // Rules the jobs rest on. The test clocks the game's Animator itself, or calls its checks.

    @Test
    public void bumperStepsLowerTargetSpeedOnlyInsideLaneAndWindow() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        midlet.timer.cancel();
        // Each pair gives the speed before and the speed expected after a bumper is hit inside the
        // window, in the player's lane at x 48. The pairs sit on both sides of the points where
        // the drop grows, for example 21 to 20 but 6 to 0.
        int[][] steps = {{21, 20}, {20, 18}, {14, 12}, {13, 10}, {7, 4}, {6, 0}};
        for (int[] step : steps) {
            assertEquals(step[1], bump(game, 48, 88, step[0]));
        }
        // another lane, and just above and below the window of 88 to 115
        assertEquals(30, bump(game, 16, 100, 30));
        assertEquals(30, bump(game, 48, 87, 30));
        assertEquals(30, bump(game, 48, 116, 30));
    }

    @Test
    public void missedBumperRaisesTargetSpeedBySteps() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        midlet.timer.cancel();
        // Each pair gives the speed before and after a bumper that passes the bottom unhit. The
        // speed rises in steps, for example 31 to 32 and 10 to 13, and the bumper goes back above
        // the screen.
        int[][] steps = {{31, 32}, {30, 32}, {21, 23}, {20, 23}, {10, 13}, {9, 13}};
        for (int[] step : steps) {
            assertEquals(step[1], passBumper(game, true, step[0]));
            assertTrue((Integer) get(game, "bumperY") < 0);
        }
        // a negative random value still puts the next bumper in a lane
        set(game, "random", new Random() {
            public int nextInt() {
                return -1;
            }
        });
        set(game, "bumperX", 16);
        // With nextInt fixed at -1 and the old bumper at 16, the new bumper must land at 48, a
        // lane position, rather than at a negative offset.
        passBumper(game, true, 30);
        assertEquals(48, get(game, "bumperX"));
        // a bumper that was hit
        assertEquals(13, passBumper(game, false, 13));
    }

    @Test
    public void collisionNeedsSameLaneAndOverlapAboveOrBelow() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        midlet.timer.cancel();
        // The player is at 56, 88 and 35 tall; car 0 is 31 tall.
        assertFalse(collides(game, 24, 70));
        // Car 0 at y 57 spans 57 + 31 = 88, which only touches the player's top at 88, so there is
        // no crash. At 58 it overlaps by one pixel. Likewise the player ends at 88 + 35 = 123, so
        // a car at 123 misses and one at 122 hits. The first check shows that another lane never
        // collides.
        assertFalse(collides(game, 56, 57));
        assertFalse(collides(game, 56, 123));
        assertTrue(collides(game, 56, 58));
        assertTrue(collides(game, 56, 122));
        assertTrue(collides(game, 56, 88));
        // speed 0 with the car at 88 still overlapping, on the same tick: the win stands
        midlet.carSpeed = 0;
        set(game, "rSpeed", 0);
        set(game, "gOver", false);
        ((Runnable) get(game, "animator")).run();
        assertTrue(((CruizeControl.GameOver) get(midlet, "gameOver")).win);
    }

    @Test
    public void tickMovesEveryCarAfterDroppingOneAtTheBottom() throws Exception {
        CruizeControl.GameCanvas game = startGame();
        midlet.timer.cancel();
        Vector cars = (Vector) get(game, "otherCar");
        cars.removeAllElements();
        // The car at y 120 is at the bottom and is dropped on this tick. The car at y 0 must
        // remain and move down.
        cars.addElement(game.new OtherCar(24, 120, 0));
        cars.addElement(game.new OtherCar(56, 0, 1));
        ((Runnable) get(game, "animator")).run();
        assertEquals(1, cars.size());
        assertTrue(((CruizeControl.GameCanvas.OtherCar) cars.firstElement()).getY() > 0);
    }

    @Test
    public void highScoreCountsWinsAndKeepsLowestTime() throws Exception {
        assertEquals(0, midlet.NoTimesDisplayDB());
        assertEquals(0, midlet.HighScoreDisplayDB());
        // 100 is stored as 100 / 15 = 6 and 100 % 15 = 10, the same layout seeded in
        // topScoreReadsWinCountAndBestTimeFromRecordStores.
        midlet.HighScore(100);
        RecordStore best = RecordStore.openRecordStore("CruizeControl17650", false);
        assertArrayEquals(new byte[]{6, 10}, best.getRecord(1));
        best.closeRecordStore();
        // A slower time still counts a win but leaves the best at 100. The faster 99 then replaces
        // it.
        midlet.HighScore(120);
        assertEquals(2, midlet.NoTimesDisplayDB());
        assertEquals(100, midlet.HighScoreDisplayDB());
        midlet.HighScore(99);
        assertEquals(3, midlet.NoTimesDisplayDB());
        assertEquals(99, midlet.HighScoreDisplayDB());

        RecordStore times = RecordStore.openRecordStore("CruizeControlTimes", false);
        // The win count is one signed byte, and 127 is its largest value. Another win must leave
        // it at 127 rather than wrap.
        times.setRecord(1, new byte[]{127}, 0, 1);
        times.closeRecordStore();
        midlet.HighScore(150);
        assertEquals(127, midlet.NoTimesDisplayDB());
    }

    @Test
    public void hexToBytesReadsDigitPairsHighNibbleFirst() {
        assertArrayEquals(new byte[]{0x02, 0x4A, (byte) 0xFF, 0x10}, CruizeControl.hexToBytes("024AFF10"));
        // With an odd number of digits, the final unpaired digit yields no byte.
        assertArrayEquals(new byte[]{(byte) 0xB9}, CruizeControl.hexToBytes("B9D"));
    }

    // helpers

    private int bump(CruizeControl.GameCanvas game, int bumperX, int bumperTop, int rSpeed) throws Exception {
        set(game, "rSpeed", rSpeed);
        set(game, "bumperValid", true);
        set(game, "bumperX", bumperX);
        set(game, "startPoint", -20);
        set(game, "bumperY", bumperTop + 20);
        // With startPoint -20, the bumper's screen top is bumperY - 20 = bumperTop, so bumperTop
        // 88 puts it at the top edge of the window.
        invoke(game, "checkBumper");
        return (Integer) get(game, "rSpeed");
    }

    /** Clocks one Animator tick that wraps the road and moves the bumper past the bottom. */
    private int passBumper(CruizeControl.GameCanvas game, boolean bumperValid, int rSpeed) throws Exception {
        set(game, "rSpeed", rSpeed);
        set(game, "bumperValid", bumperValid);
        set(game, "startPoint", -1);
        set(game, "bumperY", 118);
        ((Runnable) get(game, "animator")).run();
        // startPoint -1 plus bumperY 118 puts the bumper at 117, just below the window's bottom at
        // 115, so one tick carries it past the bottom.
        return (Integer) get(game, "rSpeed");
    }

    private boolean collides(CruizeControl.GameCanvas game, int x, int y) throws Exception {
        // Only the test car remains in traffic, so the collision result depends on it alone. gOver
        // is cleared first so that a true value comes from this check.
        Vector cars = (Vector) get(game, "otherCar");
        cars.removeAllElements();
        cars.addElement(game.new OtherCar(x, y, 0));
        set(game, "gOver", false);
        invoke(game, "checkCollision");
        return (Boolean) get(game, "gOver");
    }

    private CruizeControl.GameCanvas startGame() throws Exception {
        // The first FIRE opens the menu, and the second picks Start2play, the first entry.
        press(FIRE);
        press(FIRE);
        return (CruizeControl.GameCanvas) current();
    }

    /** Pauses, puts a car just above the player in its lane, and goes on until the end screen. */
    private CruizeControl.GameOver crash(CruizeControl.GameCanvas game) throws Exception {
        press(SOFT1);
        ((Vector) get(game, "otherCar")).addElement(game.new OtherCar(56, 68, 0));
        press(FIRE);
        waitFor(() -> current() instanceof CruizeControl.GameOver);
        return (CruizeControl.GameOver) current();
    }

    private CruizeControl.GameCanvas.OtherCar firstCar(CruizeControl.GameCanvas game) throws Exception {
        return (CruizeControl.GameCanvas.OtherCar) ((Vector) get(game, "otherCar")).firstElement();
    }

    private Displayable current() {
        // Reads the display of whichever MIDlet the bridge holds, so during startMIDlet it follows
        // the relaunched game.
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Sends a key as the emulator's device does. */
    private void send(int keyCode) {
        // Goes through the emulator's display access, the same way the emulator's device delivers
        // a key, rather than calling keyPressed on the screen directly.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
    }

    private void press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /**
     * Sends a key and waits until the screen has handled it: twice through the emulator's event
     * queue, so that a screen change that the key queues is done too.
     */
    private void press(int keyCode) throws Exception {
        send(keyCode);
        // One pass lets the key be handled. The second lets a screen change queued by that key
        // run. Each pass fails the test if the queue does not run within 2 seconds.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(done::countDown);
            assertTrue(done.await(2, TimeUnit.SECONDS));
        }
    }

    /** The strings that a screen draws. */
    private static List<String> texts(Displayable screen) throws Exception {
        final List<String> texts = new ArrayList<String>();
        // Only drawString is recorded. Other drawing calls go to Graphics' own methods.
        Graphics g = new Graphics() {
            public void drawString(String str, int x, int y, int anchor) {
                texts.add(str);
            }
        };
        // getMethod finds public methods only, including inherited ones, so the screen's paint
        // must be public.
        screen.getClass().getMethod("paint", Graphics.class).invoke(screen, g);
        return texts;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms and fails the test after 3 s. A condition that is already true returns
        // without sleeping.
        for (long end = System.currentTimeMillis() + 3000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static Field field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared on a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    private static void invoke(Object o, String name) throws Exception {
        // Only methods with no parameters, declared on the object's own class.
        Method m = o.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(o);
    }
}
