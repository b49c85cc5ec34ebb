/*
 * Plays the bank's menus through Player and checks the figures they show: first a loan taken at
 * difficulty 1 and repaid over a year of ticks, then the statistics and balance sheet after a
 * building and a money code at difficulty 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BankTest
{
    @Test
    public void aLoanArrivesAndIsRepaidInDailyInstalmentsUntilItsTermEnds() throws Exception
    {
        Player player = Player.newGame(1);
        player.press(Player.FIRE);
        player.select("Půjčka");
        // After two RIGHT presses the loan form offers interest 200 on a 360-day term, which is
        // twelve ticks at one tick per 30 days, and 2000 plus 200 over twelve gives the instalment
        // of 183.
        player.press(Player.RIGHT, Player.RIGHT);
        assertTrue(player.shows().contains("Úrok: 200\nSplatnost: 360 dnů\n"));
        player.select("OK");
        assertEquals(1502000, player.value("Stav účtu"));
        assertEquals(2000, player.value("Vypůjčeno"));
        assertEquals(183, player.value("Měs. splátka"));
        player.leave();
        player.days(180);
        player.press(Player.FIRE);
        player.select("Přehled");
        assertEquals(1099, player.value("Splaceno"));
        assertEquals(1500900, player.value("Stav účtu"));
        player.leave();
        player.days(180);
        // After the second 180 days all twelve ticks have passed, so the loan leaves the bank's
        // list while the statistics keep its totals.
        assertEquals(0, player.game().bank.loans.size());
        player.press(Player.FIRE);
        player.select("Statistika");
        assertEquals(2000, player.value("Vypůjčeno"));
        assertEquals(2199, player.value("Splaceno"));
    }

    @Test
    public void statisticsAndTheBalanceSheetCountWhatCameInAndWentOut() throws Exception
    {
        Player player = Player.newGame(0);
        player.goTo(Player.HOSTEL);
        player.build();
        player.code("2766639");
        player.days(30);
        player.goTo(Player.BANK);
        player.press(Player.FIRE);
        player.select("Statistika");
        assertEquals(1000000, player.value("Vloženo"));
        // The 28 taken out is the hostel's building cost, which the balance sheet repeats as
        // Stavba.
        assertEquals(28, player.value("Vybráno"));
        player.leave();
        player.press(Player.FIRE);
        player.select("Rozvaha");
        assertEquals(28, player.value("Stavba"));
        assertEquals(28, player.value("Celkem"));
        assertEquals(0, player.value("Pokrok ve hře"));
        player.press(Player.RIGHT);
        assertTrue(player.shows().contains("1. Voiturette L&K A\n"));
        assertTrue(player.shows().contains("Vývoj: 0\n"));
    }
}
