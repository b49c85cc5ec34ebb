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
    public final SkodaSimulationMidlet midlet;
    public final GameCanvas canvas;
    private final DisplayAccess display;

    private Player(SkodaSimulationMidlet midlet)
    {
        this.midlet = midlet;
        this.canvas = midlet.game;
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
        onEventThread(new Runnable() {
            public void run() { display.commandAction(command, display.getCurrent()); }
        });
        sync();
    }

    // Selects a row of the current list.
    public void choose(int index) throws Exception
    {
        ((List) screen()).setSelectedIndex(index, true);
        command(List.SELECT_COMMAND);
    }

    // Presses keys: game actions (Canvas.UP, FIRE, ...) or key codes (Canvas.KEY_NUM0, KEY_POUND, ...).
    public void press(int... keys) throws Exception
    {
        for (int i = 0; i < keys.length; i++)
        {
            display.keyPressed(keys[i] < Canvas.KEY_POUND ? canvas.getKeyCode(keys[i]) : keys[i]);
            display.keyReleased(keys[i] < Canvas.KEY_POUND ? canvas.getKeyCode(keys[i]) : keys[i]);
        }
        sync();
    }

    // Lets days go by, a tick of the game's clock for every 30 of them.
    public void days(final int days) throws Exception
    {
        onEventThread(new Runnable() {
            public void run()
            {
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
        final StringBuffer text = new StringBuffer();
        onEventThread(new Runnable() {
            public void run()
            {
                canvas.paint(new TextGraphics(text));
            }
        });
        return text.toString();
    }

    public void sync() throws Exception
    {
        onEventThread(new Runnable() {
            public void run() { }
        });
    }

    private void onEventThread(final Runnable action) throws Exception
    {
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

    // A Graphics that keeps the strings drawn on it and draws nothing else.
    private static class TextGraphics extends Graphics
    {
        private final StringBuffer text;

        TextGraphics(StringBuffer text) { this.text = text; }

        public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); }
        public void setColor(int color) { }
        public void setFont(Font font) { }
        public void fillRect(int x, int y, int width, int height) { }
        public void drawRect(int x, int y, int width, int height) { }
        public void drawLine(int x1, int y1, int x2, int y2) { }
        public void drawImage(Image image, int x, int y, int anchor) { }
        public void setClip(int x, int y, int width, int height) { }
        public int getClipX() { return 0; }
        public int getClipY() { return 0; }
        public int getClipWidth() { return 0; }
        public int getClipHeight() { return 0; }
    }
}
