/*
 * Opens the help, how-to-start and about forms through their commands and checks that each has its
 * title and at least one item. It also checks that Zpět brings back the game canvas, still in the
 * factory view (screenState 1).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class FormsTest
{
    @Test
    public void helpHowToStartAndAboutOpenAndZpetReturnsToTheGame() throws Exception
    {
        Player player = Player.newGame(0);
        Command[] commands = { player.midlet.helpCommand, player.midlet.tutorialCommand, player.midlet.aboutCommand };
        String[] titles = { "Nápověda", "Jak začít", "O hře" };
        for (int i = 0; i < 3; i++)
        {
            player.command(commands[i]);
            assertEquals(titles[i], ((Form) player.screen()).getTitle());
            assertTrue(((Form) player.screen()).size() > 0);
            player.command(player.midlet.backCommand);
            assertTrue(player.screen() instanceof GameCanvas);
        }
        assertEquals(1, player.canvas.screenState);
    }
}
