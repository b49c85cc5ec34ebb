import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs SkodaSimulationMidlet in MicroEmulator's headless host and plays it
// the way a player does: commands, keys, and time passing by.
public class Player
{
    // The parts of the factory, as GameCanvas numbers them.
    public static final int BANK = 0, HOSTEL = 1, SHOP = 2, WAREHOUSE = 3, DESIGN = 4, PRODUCTION = 5;

    /**
     * Game actions, mapped to key codes by press().
     */
    public static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;

    public final SkodaSimulationMidlet midlet;
    public final GameCanvas canvas;
    private final DisplayAccess display;

    private Player(SkodaSimulationMidlet midlet)
    {
        this.midlet = midlet;
        this.canvas = midlet.canvas;
        this.display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    // Starts the emulator; options such as "--rms", "file" go before the class name.
    public static Player start(String... options) throws Exception
    {
        String[] args = new String[options.length + 2];
        args[0] = "--usesystemclassloader";
        System.arraycopy(options, 0, args, 1, options.length);
        args[args.length - 1] = "SkodaSimulationMidlet";
        Headless.main(args);
        Player player = new Player((SkodaSimulationMidlet) MIDletBridge.getCurrentMIDlet());
        // Waits until the events queued at startup have run, so the first screen is up.
        player.sync();
        return player;
    }

    // Starts a new game at the given difficulty (0 Nízká, 1 Střední, 2 Vysoká).
    public static Player newGame(int difficulty) throws Exception
    {
        Player player = start();
        player.command(player.midlet.newGameCommand);
        player.choose(difficulty);
        return player;
    }

    public Game game()
    {
        return canvas.game;
    }

    public Object screen()
    {
        return midlet.display.getCurrent();
    }

    // Gives a command of the current screen, as its soft key does.
    public void command(final Command command) throws Exception
    {
        // Runs on the display's event thread, like a real soft key, and sync() then waits for what
        // it queued.
        onEventThread(new Runnable() {
            public void run() { display.commandAction(command, display.getCurrent()); }
        });
        sync();
    }

    // Konec: the MIDlet saves and ends, and its display answers no more.
    public void exit() throws Exception
    {
        // No sync here, since the display no longer answers after Konec.
        onEventThread(new Runnable() {
            public void run() { display.commandAction(midlet.exitCommand, display.getCurrent()); }
        });
    }

    // Selects a row of the current list.
    public void choose(int index) throws Exception
    {
        ((List) screen()).setSelectedIndex(index, true);
        // SELECT_COMMAND is the list's own select, the one a centre key gives.
        command(List.SELECT_COMMAND);
    }

    // Presses keys: game actions (UP, FIRE, ...) or key codes (Canvas.KEY_NUM0, KEY_POUND, ...).
    public void press(int... keys) throws Exception
    {
        for (int i = 0; i < keys.length; i++)
        {
            // Game actions are small numbers below KEY_POUND (35), and the digit, star and pound
            // key codes are 35 or above. The comparison tells the two apart.
            int code = keys[i] < Canvas.KEY_POUND ? canvas.getKeyCode(keys[i]) : keys[i];
            display.keyPressed(code);
            display.keyReleased(code);
        }
        sync();
    }

    // Moves the highlight down to the row that starts with the label.
    public void focus(String label) throws Exception
    {
        // Only DOWN is pressed. After 20 presses the label is taken as missing, and the screen is
        // printed.
        for (int i = 0; !selected().startsWith(label); i++)
        {
            if (i == 20)
                throw new AssertionError("no row " + label + " in\n" + shows());
            press(DOWN);
        }
    }

    // Moves the highlight to the row that starts with the label and presses FIRE on it.
    public void select(String label) throws Exception
    {
        focus(label);
        press(FIRE);
    }

    // Goes back (Zpět) until the menu closes.
    public void leave() throws Exception
    {
        // subState 1 is an open menu.
        while (canvas.subState == 1)
            select("Zpět");
    }

    // Walks over the factory to a part with the arrows.
    public void goTo(int part) throws Exception
    {
        // The parts sit in rows of three. UP or DOWN changes the row, and LEFT or RIGHT moves
        // within it. Three steps always suffice, so more means the part is not reachable.
        for (int steps = 0; canvas.buildingType != part; steps++)
        {
            if (steps == 3)
                throw new AssertionError("the arrows do not lead to part " + part);
            int from = indexOf(canvas.buildingType), to = indexOf(part);
            press(from / 3 != to / 3 ? (to < from ? UP : DOWN) : (to < from ? LEFT : RIGHT));
        }
    }

    private int indexOf(int part)
    {
        int i = 0;
        // The part must be in the layout, or this never ends.
        while (canvas.buildingLayout[i] != part)
            i++;
        return i;
    }

    // Raises a building on the plot in the middle of the current part and goes back to the factory.
    public void build() throws Exception
    {
        // KEY_NUM0 enters build mode and FIRE opens the plot's menu. The last KEY_NUM0 leaves
        // build mode.
        press(Canvas.KEY_NUM0, FIRE);
        select("Nová budova");
        press(Canvas.KEY_NUM0);
    }

    // Hires designers (DESIGN) or workers (PRODUCTION): a press of RIGHT each, as far as room allows.
    public void hire(int part, int count) throws Exception
    {
        goTo(part);
        press(FIRE);
        select("Přehled");
        select("Bez určení");
        // Presses beyond the free room change nothing.
        right(count);
        select("OK");
        leave();
    }

    // Has five designers develop a model, the one at that place in the office's list.
    public void develop(int model) throws Exception
    {
        goTo(DESIGN);
        press(FIRE);
        select("Položky");
        right(model);
        select("Konstruktéři");
        right(5);
        select("OK");
        leave();
    }

    public void right(int times) throws Exception
    {
        for (int i = 0; i < times; i++)
            press(RIGHT);
    }

    // Builds a hostel, a design office, a shop and a warehouse, and has five
    // designers develop the first model until it is ready for production.
    public void designFirstModel() throws Exception
    {
        for (int part = HOSTEL; part <= DESIGN; part++)
        {
            goTo(part);
            build();
        }
        days(240);
        hire(DESIGN, 5);
        develop(0);
        days(390);
    }

    // After designFirstModel: orders ten units of material, hires five
    // workers and builds a production line, which then starts working.
    public void startLine() throws Exception
    {
        goTo(WAREHOUSE);
        press(FIRE);
        select("Položky");
        select("Na cestě");
        press(RIGHT);
        select("OK");
        leave();
        hire(PRODUCTION, 5);
        press(Canvas.KEY_NUM0, FIRE);
        select("Nová linka");
        select("OK");
        press(Canvas.KEY_NUM0);
        days(240);
    }

    // Types a code: *, then its digits.
    public void code(String digits) throws Exception
    {
        press(Canvas.KEY_STAR);
        for (int i = 0; i < digits.length(); i++)
            press(Canvas.KEY_NUM0 + digits.charAt(i) - '0');
    }

    // Lets days go by, a tick of the game's clock for every 30 of them.
    public void days(final int days) throws Exception
    {
        onEventThread(new Runnable() {
            public void run()
            {
                // Days are counted in whole ticks, with the remainder dropped: 45 days give one
                // tick, and under 30 give none.
                for (int i = 0; i < days / 30; i++)
                {
                    canvas.lastTick = System.currentTimeMillis();
                    canvas.tick(true);
                }
            }
        });
    }

    // The text that the game's screen shows, a line for each string it draws.
    public String shows() throws Exception
    {
        return paint(false);
    }

    // The whole number that the screen shows after a label, as in "Kapacita: 10".
    public long value(String label) throws Exception
    {
        String text = shows();
        int start = text.indexOf(label + ": ");
        if (start < 0)
            throw new AssertionError("no " + label + " in\n" + text);
        start += label.length() + 2;
        // The first character is taken without a digit check, so a leading minus sign is read too.
        int end = start + 1;
        while (end < text.length() && Character.isDigit(text.charAt(end)))
            end++;
        return Long.parseLong(text.substring(start, end));
    }

    // The highlighted row of a menu.
    public String selected() throws Exception
    {
        return paint(true);
    }

    private String paint(final boolean highlighted) throws Exception
    {
        final TextGraphics graphics = new TextGraphics(highlighted);
        // Painting runs on the event thread, so the game is not read halfway through an event.
        onEventThread(new Runnable() {
            public void run() { canvas.paint(graphics); }
        });
        return graphics.text.toString();
    }

    public void sync() throws Exception
    {
        onEventThread(new Runnable() {
            public void run() { }
        });
    }

    private void onEventThread(final Runnable action) throws Exception
    {
        // Waits up to 30 seconds for the action. Anything it throws is raised again here on the
        // test's thread.
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        midlet.display.callSerially(new Runnable() {
            public void run()
            {
                try { action.run(); }
                catch (Throwable t) { failure[0] = t; }
                finally { done.countDown(); }
            }
        });
        if (!done.await(30, TimeUnit.SECONDS))
            throw new AssertionError("the emulator did not answer");
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    // A Graphics that keeps the strings drawn on it (or only those in the
    // colours of a highlighted row) and draws nothing else.
    private static class TextGraphics extends Graphics
    {
        final StringBuffer text = new StringBuffer();
        private final boolean highlighted;
        private int color;

        TextGraphics(boolean highlighted) { this.highlighted = highlighted; }

        public void drawString(String s, int x, int y, int anchor)
        {
            // These two colours are those of a highlighted row.
            if (!highlighted || color == 0xffcc33 || color == 0x999999)
                text.append(s).append('\n');
        }
        public void setColor(int color) { this.color = color; }
        public void setFont(Font font) { }
        public void fillRect(int x, int y, int width, int height) { }
        public void drawRect(int x, int y, int width, int height) { }
        public void drawLine(int x1, int y1, int x2, int y2) { }
        public void drawImage(Image image, int x, int y, int anchor) { }
        public void setClip(int x, int y, int width, int height) { }
        /**
         * A zero clip makes nothing look clipped to the game.
         */
        public int getClipX() { return 0; }
        public int getClipY() { return 0; }
        public int getClipWidth() { return 0; }
        public int getClipHeight() { return 0; }
    }
}
