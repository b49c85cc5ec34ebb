/*
 * Drives the game through Player from its title screen and checks what each screen shows. It
 * covers the title commands, the starting money per difficulty, moving between parts of the
 * running factory, and the midlet's menu. The commands helper reads a screen's command labels
 * through reflection so they can be compared as one string.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest
{
    // The labels of the commands that a screen offers.
    static String commands(Object screen) throws Exception
    {
        Method method = Displayable.class.getDeclaredMethod("getCommands");
        method.setAccessible(true);
        Vector commands = (Vector) method.invoke(screen);
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < commands.size(); i++)
            labels.append(((Command) commands.elementAt(i)).getLabel()).append(';');
        return labels.toString();
    }

    @Test
    public void theTitleScreenOffersTheGamesCommands() throws Exception
    {
        Player player = Player.start();
        assertTrue(player.screen() instanceof GameCanvas);
        assertEquals("Nová hra;Nápověda;Jak začít;O hře;Konec;", commands(player.screen()));
    }

    @Test
    public void eachDifficultyStartsWithItsMoneyAndZpetLeavesTheList() throws Exception
    {
        // Indexed by difficulty 0 to 2. Each amount goes through Money.units before it is compared
        // with the bank balance, which is stored in those units.
        long[] money = { 3000000, 1500000, 250000 };
        for (int difficulty = 0; difficulty < 3; difficulty++)
        {
            Player player = Player.newGame(difficulty);
            assertEquals(Money.units((int) money[difficulty]), player.game().bank.balance);
        }
        Player player = Player.start();
        // The new-game command opens the difficulty list instead of starting a game. Back leaves
        // that list for the canvas with screenState 2.
        player.command(player.midlet.newGameCommand);
        List list = (List) player.screen();
        assertEquals("Obtížnost", list.getTitle());
        assertEquals("Nízká", list.getString(0));
        assertEquals("Vysoká", list.getString(2));
        player.command(player.midlet.backCommand);
        assertTrue(player.screen() instanceof GameCanvas);
        assertEquals(2, player.canvas.screenState);
    }

    @Test
    public void theRunningFactoryShowsMoneyPartAndADateThatMovesOn() throws Exception
    {
        Player player = Player.newGame(0);
        // The text starts with the money, then the selected part, then the date. Sixty days later
        // the bank is still selected and the date has moved on.
        assertTrue(player.shows().startsWith("3000000\nBanka\n1.1.1905\n"));
        player.days(60);
        assertTrue(player.shows().contains("Banka\n1.3.1905\n"));
        // Each press moves the selection from one part to a neighbour. LEFT from the bank reaches
        // the warehouse, and so on.
        player.press(Player.LEFT);
        assertTrue(player.shows().contains("Sklad\n"));
        player.press(Player.UP);
        assertTrue(player.shows().contains("Výroba\n"));
        player.press(Player.LEFT, Player.DOWN);
        assertTrue(player.shows().contains("Ubytovna\n"));
    }

    @Test
    public void anItemOfTheMidletsMenuGivesItsCommandAndKeepsTheGame() throws Exception
    {
        Player player = Player.newGame(0);
        player.days(60);
        player.midlet.showMenu();
        // sync runs between showMenu and reading the screen, and the menu list is expected only
        // after it.
        player.sync();
        assertEquals("Pokračovat", ((List) player.screen()).getString(0));
        player.choose(0);
        assertTrue(player.screen() instanceof GameCanvas);
        // Continue keeps the running game, so the turn count is still the 60 days played.
        assertEquals(60, player.game().turn);
        player.midlet.showMenu();
        player.sync();
        player.choose(2);
        assertEquals("Nápověda", ((Form) player.screen()).getTitle());
    }
}
