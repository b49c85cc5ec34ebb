/*
 * Runs the game as a MIDlet whose canvas holds the game, with one listener handling the canvas
 * commands and every list and form screen it opens. The constructor sets up the commands and shows
 * the canvas; startApp and pauseApp start and stop the canvas ticking, and destroyApp saves. The
 * game state is kept as a single record in a record store: saveGame fills it from canvas.saveState
 * and loadGame feeds it back through canvas.loadState. The difficultyMenu flag tells commandAction
 * which of its two implicit lists a selection came from.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// The game's midlet. It implements the midlet's menu and saves and
// loads the game state in a record store.

public class SkodaSimulationMidlet extends MIDlet implements CommandListener
{
    public Display display;
    public GameCanvas canvas;
    public Command continueGameCommand;
    public Command newGameCommand;
    public Command helpCommand;
    public Command tutorialCommand;
    public Command aboutCommand;
    public Command exitCommand;
    public Command backCommand;
    /**
     * True only while the difficulty list is showing; commandAction reads it to route a list
     * selection and to decide whether going back restarts ticking.
     */
    public boolean difficultyMenu = false;

    // Initializes midlet.
    public SkodaSimulationMidlet()
    {
        display = Display.getDisplay(this);
        canvas = new GameCanvas(this);
        // Labels do double duty as menu entries: showMenu lists only the labels, and commandAction
        // maps a chosen entry back to its Command by comparing label strings, so each label must
        // stay unique.
        continueGameCommand = new Command("Pokra\u010dovat", Command.SCREEN, 0);
        newGameCommand = new Command("Nov\u00e1 hra", Command.SCREEN, 1);
        helpCommand = new Command("N\u00e1pov\u011bda", Command.HELP, 2);
        tutorialCommand = new Command("Jak za\u010d\u00edt", Command.HELP, 3);
        aboutCommand = new Command("O h\u0159e", Command.SCREEN, 4);
        exitCommand = new Command("Konec", Command.EXIT, 5);
        // Added only to the forms and the difficulty list, never to the canvas.
        backCommand = new Command("Zp\u011bt", Command.BACK, 0);
        // Registering this MIDlet as listener routes the canvas commands into commandAction
        // alongside those of the screens built later.
        canvas.setCommandListener(this);
        // Continuing is offered in screen states 0 and 1, or in state 2
        // when a saved game exists.
        if (canvas.screenState == 1 || canvas.screenState == 0 || (canvas.screenState == 2 && hasSavedGame()))
            canvas.addCommand(continueGameCommand);
        canvas.addCommand(newGameCommand);
        canvas.addCommand(helpCommand);
        canvas.addCommand(tutorialCommand);
        canvas.addCommand(aboutCommand);
        canvas.addCommand(exitCommand);
        display.setCurrent(canvas);
    }

    // Displays the midlet's menu.
    public void showMenu()
    {
        // Mirrors the canvas commands as an implicit list, using the same condition for the
        // continue entry so both offer the same choices.
        List menu = new List("Tov\u00e1rna", List.IMPLICIT);
        menu.setCommandListener(this);
        if (canvas.screenState == 1 || canvas.screenState == 0 || (canvas.screenState == 2 && hasSavedGame()))
            menu.append(continueGameCommand.getLabel(), null);
        menu.append(newGameCommand.getLabel(), null);
        menu.append(helpCommand.getLabel(), null);
        menu.append(tutorialCommand.getLabel(), null);
        menu.append(aboutCommand.getLabel(), null);
        menu.append(exitCommand.getLabel(), null);
        display.setCurrent(menu);
    }

    // Resumes the game.
    public void startApp()
    {
        // The platform calls this at launch and again after a pause, so ticking resumes each time.
        canvas.scheduleTick();
    }

    // Pauses the game.
    public void pauseApp()
    {
        canvas.stopTicking();
    }

    // Saves the game when the canvas is in screen state 0 or 1.
    public void destroyApp(boolean unconditional)
    {
        // In any other screen state nothing is written and an existing record stays unchanged.
        if (canvas.screenState == 1 || canvas.screenState == 0)
            saveGame();
    }

    // Processes menu commands.
    public void commandAction(Command command, Displayable displayable)
    {
        // Both implicit lists send List.SELECT_COMMAND; with the flag clear the selection belongs
        // to the main list.
        if (command == List.SELECT_COMMAND && !difficultyMenu)
        {
            // An item of the midlet's menu gives the command of its label.
            List menu = (List)displayable;
            // Matching is by label, so the array order need not follow the list order; the matched
            // command is handled by a recursive call with the same displayable.
            Command[] items = { continueGameCommand, newGameCommand, helpCommand, tutorialCommand, aboutCommand, exitCommand };
            for (int i = 0; i < items.length; i++)
                if (items[i].getLabel().equals(menu.getString(menu.getSelectedIndex())))
                    commandAction(items[i], displayable);
        }
        else if (command == List.SELECT_COMMAND)
        {
            List menu = (List)displayable;
            // Cleared first so a later selection in the main list is not taken for a difficulty
            // choice.
            difficultyMenu = false;
            // The balance is written after the restart so the new game keeps the chosen value
            // whatever restart leaves there; an index outside 0 to 2 leaves that value unchanged.
            canvas.restart();
            switch (menu.getSelectedIndex())
            {
            // For example, choosing the first entry passes 3000000 to Money.units, the second
            // 1500000 and the third 250000.
            case 0:
                canvas.game.bank.balance = Money.units(3000000);
                break;
            case 1:
                canvas.game.bank.balance = Money.units(1500000);
                break;
            case 2:
                canvas.game.bank.balance = Money.units(250000);
                break;
            }
            // The same show, repaint and tick sequence as continuing, so the new game starts
            // running at once.
            display.setCurrent(canvas);
            canvas.repaint();
            canvas.scheduleTick();
        }
        else if (command == continueGameCommand)
        {
            // Only screen state 2 reads the stored record; in other states the game already in
            // memory simply resumes.
            if (canvas.screenState == 2)
                loadGame();
            display.setCurrent(canvas);
            canvas.repaint();
            canvas.scheduleTick();
        }
        else if (command == newGameCommand)
        {
            // A fresh difficulty list is built on each request; setting the flag after showing it
            // sends its next selection to the difficulty branch above.
            List menu = new List("Obt\u00ed\u017enost", List.IMPLICIT);
            menu.setCommandListener(this);
            menu.append("N\u00edzk\u00e1", null);
            menu.append("St\u0159edn\u00ed", null);
            menu.append("Vysok\u00e1", null);
            menu.addCommand(backCommand);
            menu.addCommand(exitCommand);
            display.setCurrent(menu);
            difficultyMenu = true;
        }
        else if (command == helpCommand)
        {
            // Each of the three forms carries the back and exit commands, so back returns to the
            // canvas and restarts ticking.
            Form form = new Form("N\u00e1pov\u011bda");
            form.append("C\u00edlem hry KAREVA Tov\u00e1rna je \u00fasp\u011b\u0161n\u011b provozovat automobilku po dobu 100 let, nezkrachovat a vyrobit a prodat alespo\u0148 jedno vozidlo od alespo\u0148 10 typ\u016f historick\u00fdch vozidel Kareva.\n\nTov\u00e1rna je rozd\u011blena do \u0161esti \u010d\u00e1st\u00ed, a to na Konstrukci, kde jsou vyv\u00edjena nov\u00e1 vozidla, na Produkci, kde jsou vozidla vyr\u00e1b\u011bna, na Prodejnu, kde jsou vozidla prod\u00e1v\u00e1na, na Sklad, kde je objedn\u00e1v\u00e1n a skladov\u00e1n materi\u00e1l pro v\u00fdrobu, na Ubytovnu, kde jsou ubytov\u00e1ni d\u011bln\u00edci a konstrukt\u00e9\u0159i a na Banku, kde jsou ulo\u017eeny pen\u00edze a kde se lze pen\u00edze rovn\u011b\u017e vyp\u016fj\u010dit.\n\nNa po\u010d\u00e1tku je hra v re\u017eimu Navigace, kdy lze pomoc\u00ed kl\u00e1ves pro pohyb proch\u00e1zet mezi jednotliv\u00fdmi \u010d\u00e1stmi tov\u00e1rny. Menu spojen\u00e9 s p\u0159\u00edslu\u0161nou \u010d\u00e1st\u00ed tov\u00e1rny lze vyvolat stiskem kl\u00e1vesy pro akci. Pro pohyb v menu jsou op\u011bt ur\u010deny kl\u00e1vesy pro pohyb, kde kl\u00e1vesy pro pohyb nahoru a dol\u016f slou\u017e\u00ed pro p\u0159echod mezi ovl\u00e1dac\u00edmi prvky. Ovl\u00e1dac\u00edm prvkem m\u016f\u017ee b\u00fdt tla\u010d\u00edtko nebo odkaz (text dopln\u011bn\u00fd \u0161ipkou), kde stisk kl\u00e1vesy pro akci vede k proveden\u00ed p\u0159\u00edslu\u0161n\u00e9 \u010dinnosti nebo zobrazen\u00ed jin\u00e9 \u010d\u00e1sti menu, nebo prvek pro nastaven\u00ed hodnoty (text dopln\u011bn\u00fd dv\u011bma \u0161ipkami), kde stisk kl\u00e1ves pro pohyb doprava a doleva vede ke zm\u011bn\u011b p\u0159\u00edslu\u0161n\u00e9 hodnoty.\n\nStiskem kl\u00e1vesy 0 lze p\u0159ej\u00edt do re\u017eimu V\u00fdstavby, kdy je zobrazen kurzor, kter\u00fd lze ovl\u00e1dat kl\u00e1vesami pro pohyb. Stisk kl\u00e1vesy pro akci vede k zobrazen\u00ed kontextov\u011b z\u00e1visl\u00e9ho menu, pomoc\u00ed kter\u00e9ho lze nap\u0159. stav\u011bt nov\u00e9 budovy. Pro pohyb v kontextov\u00e9m menu slou\u017e\u00ed op\u011bt kl\u00e1vesy pro pohyb, polo\u017eku lze vybrat stiskem kl\u00e1vesy pro akci. Zp\u011bt do re\u017eimu Navigace lze p\u0159ej\u00edt op\u011bt stiskem kl\u00e1vesy 0.\n\nPokud v pr\u016fb\u011bhu hry dojde k v\u00fdznamn\u00fdm ud\u00e1lostem, jsou um\u00edst\u011bny do schr\u00e1nky v podob\u011b zpr\u00e1vy. Nov\u00e9 zpr\u00e1vy jsou signalizov\u00e1ny symbolem ob\u00e1lky na displeji. Do schr\u00e1nky lze vstoupit stiskem kl\u00e1vesy #. Pro \u010dten\u00ed zpr\u00e1v slou\u017e\u00ed kl\u00e1vesy pro pohyb, stiskem kl\u00e1vesy pro akci nebo op\u011bt kl\u00e1vesy # je schr\u00e1nka zav\u0159ena a vymaz\u00e1na.");
            form.setCommandListener(this);
            form.addCommand(backCommand);
            form.addCommand(exitCommand);
            display.setCurrent(form);
        }
        else if (command == tutorialCommand)
        {
            Form form = new Form("Jak za\u010d\u00edt");
            form.append("Nejd\u0159\u00edve postavte ubytovnu, do kter\u00e9 budete moci um\u00edstit d\u011bln\u00edky a konstrukt\u00e9ry. Potom postavte konstruk\u010dn\u00ed kancel\u00e1\u0159, ve kter\u00e9 najm\u011bte konstrukt\u00e9ry a zahajte v\u00fdvoj dostupn\u00e9ho vozu. Pot\u00e9 postavte sklad a prodejnu. A\u017e bude v\u00fdvoj vozidla dokon\u010den, objednejte ve skladu materi\u00e1l a v prodejn\u011b stanovte cenu vozidla. Potom postavte v\u00fdrobn\u00ed linku. P\u0159i v\u00fdrob\u011b potom sledujte stav skladov\u00fdch z\u00e1sob.");
            form.setCommandListener(this);
            form.addCommand(backCommand);
            form.addCommand(exitCommand);
            display.setCurrent(form);
        }
        else if (command == aboutCommand)
        {
            Form form = new Form("O h\u0159e");
            form.append("KAREVA Tov\u00e1rna\nverze 1.0\n(c) 2005 KAREVA a.s.\n\n\u0158e\u0161en\u00ed:\nOrbitek a.s.\nKvantum Studio, s.r.o.");
            form.setCommandListener(this);
            form.addCommand(backCommand);
            form.addCommand(exitCommand);
            display.setCurrent(form);
        }
        else if (command == exitCommand)
        {
            // Calling destroyApp directly makes an exit from a menu save just as a platform
            // shutdown would, before notifyDestroyed tells the platform to end the MIDlet.
            destroyApp(false);
            notifyDestroyed();
        }
        else if (command == backCommand)
        {
            // Leaving the difficulty list clears the flag without scheduling a tick; leaving a
            // form schedules one.
            display.setCurrent(canvas);
            canvas.repaint();
            if (difficultyMenu)
                difficultyMenu = false;
            else canvas.scheduleTick();
        }
    }

    /**
     * Opening with create set to true makes a missing store an empty one, which reports false;
     * only exactly one record counts as a saved game, and any exception is printed and also gives
     * false.
     */
    private boolean hasSavedGame()
    {
        boolean result = false;
        try
        {
            RecordStore record = RecordStore.openRecordStore("Skoda", true);
            result = (record.getNumRecords() == 1);
            record.closeRecordStore();
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
        }
        return result;
    }

    // Loads the saved game data from a RecordStore.
    private void loadGame()
    {
        try
        {
            RecordStore record = RecordStore.openRecordStore("Skoda", true);
            // Record ID 1 is the first record added to a new store, the same ID saveGame
            // overwrites.
            byte[] buffer = record.getRecord(1);
            // The store is closed before parsing because the bytes are already held in the buffer.
            record.closeRecordStore();
            ByteArrayInputStream bContent = new ByteArrayInputStream(buffer);
            DataInputStream bData = new DataInputStream(bContent);
            // loadState must read fields in the exact order saveState wrote them.
            canvas.loadState(bData);
            bData.close();
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
        }
    }

    // Saves the game data to a RecordStore so that it can later be
    // reloaded.
    private void saveGame()
    {
        try
        {
            // 1024 bytes is only the starting size; the buffer grows as the state is written.
            ByteArrayOutputStream bContent = new ByteArrayOutputStream(1024);
            DataOutputStream bData = new DataOutputStream(bContent);
            canvas.saveState(bData);
            // Closing flushes the data stream so toByteArray returns every byte written.
            bData.close();
            byte[] buffer = bContent.toByteArray();
            RecordStore record = RecordStore.openRecordStore("Skoda", true);
            // An empty store gets its first record, ID 1; later saves overwrite that record,
            // keeping the single record hasSavedGame checks for.
            if (record.getNumRecords() == 0)
                record.addRecord(buffer, 0, buffer.length);
            else record.setRecord(1, buffer, 0, buffer.length);
            record.closeRecordStore();
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
        }
    }
}
