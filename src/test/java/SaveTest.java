/*
 * Plays a game with a file record store, ends it with Konec, and starts the emulator again on the
 * same store. Pokračovat must then restore the turn, the balance, the built hostel, the current
 * part and its grid cell.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest
{
    @Test
    public void konecSavesAndTheNextStartContinuesWhereTheGameWas() throws Exception
    {
        Player player = Player.start("--rms", "file");
        player.command(player.midlet.newGameCommand);
        player.choose(1);
        player.goTo(Player.HOSTEL);
        player.build();
        player.days(210);
        player.goTo(Player.SHOP);
        Game game = player.game();
        int turn = game.turn;
        long money = game.bank.balance;
        // exit() waits only for the command and does no sync afterwards, because the display stops
        // answering once the MIDlet ends.
        player.exit();

        Player next = Player.start("--rms", "file");
        assertTrue(StartTest.commands(next.screen()).startsWith("Pokračovat;Nová hra;"));
        next.command(next.midlet.continueGameCommand);
        Game loaded = next.game();
        assertEquals(1, next.canvas.screenState);
        assertEquals(turn, loaded.turn);
        assertEquals(money, loaded.bank.balance);
        assertEquals(Money.units(10), loaded.hostel.capacity);
        assertEquals(Player.SHOP, next.canvas.buildingType);
        assertEquals(0, next.canvas.grid[Player.HOSTEL][2][8]);
        assertTrue(next.shows().contains("Prodej\n"));
    }
}
