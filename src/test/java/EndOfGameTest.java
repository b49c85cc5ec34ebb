/*
 * Plays games to the end screen (screenState 3) by typing the five-year code while the factory
 * view (screenState 1) shows, then checks the final message. The message is a failure after a
 * hundred years without ten models sold, a failure once the balance drops below zero, and a
 * success once ten models have been designed, made and priced.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EndOfGameTest
{
    private static void playToTheEnd(Player player) throws Exception
    {
        // The loop stops as soon as the screen leaves state 1, so a game that ends early gets no
        // more codes.
        while (player.canvas.screenState == 1)
            player.code("278463");
        assertEquals(3, player.canvas.screenState);
    }

    @Test
    public void afterAHundredYearsWithoutTenModelsSoldTheTaskIsNotMet() throws Exception
    {
        Player player = Player.newGame(0);
        playToTheEnd(player);
        // 36000 turns are a hundred years of 360.
        assertEquals(36000, player.game().turn);
        assertTrue(player.shows().startsWith("Konec hry\nBohužel,\n"));
    }

    @Test
    public void theGameEndsWhenTheMoneyFallsBelowZero() throws Exception
    {
        Player player = Player.newGame(2);
        player.goTo(Player.HOSTEL);
        player.build();
        player.goTo(Player.DESIGN);
        player.build();
        player.days(180);
        player.hire(Player.DESIGN, 10);
        player.press(Player.FIRE);
        player.select("Mzdy");
        // Eight RIGHT presses raise the ten designers' wage, so the costs push the smaller
        // difficulty-2 balance below zero before the hundred years are up.
        player.right(8);
        player.select("OK");
        player.leave();
        playToTheEnd(player);
        assertTrue(player.game().bank.balance < 0);
        assertTrue(player.game().turn < 36000);
        assertTrue(player.shows().startsWith("Konec hry\nBohužel,\n"));
    }

    @Test
    public void tenModelsSoldMeetTheTask() throws Exception
    {
        Player player = Player.newGame(0);
        Game game = player.game();
        player.designFirstModel();
        player.startLine();
        for (int model = 0; model < 10; model++)
        {
            int releaseTurn = ((Model) game.cars.elementAt(model)).releaseTurn;
            if (model > 0)
            {
                // Waits past the model's release turn in whole ticks: with the release 100 turns
                // ahead, 100 / 30 * 30 + 30 gives 120 days, which is four ticks.
                if (game.turn <= releaseTurn)
                    player.days((releaseTurn - game.turn) / 30 * 30 + 30);
                player.develop(model);
                player.days(420);
                player.goTo(Player.PRODUCTION);
                player.press(Canvas.KEY_NUM0, Player.FIRE);
                player.select("Přestavět linku");
                // As many RIGHT presses as the model's index pick that model in the rebuild list
                // and, below, in the warehouse list.
                player.right(model);
                player.select("OK");
                player.press(Canvas.KEY_NUM0);
                player.days(240);
                player.goTo(Player.WAREHOUSE);
                player.press(Player.FIRE);
                player.select("Položky");
                player.right(model);
                player.select("Na cestě");
                player.press(Player.RIGHT);
                player.select("OK");
                player.leave();
            }
            player.goTo(Player.SHOP);
            player.press(Player.FIRE);
            player.select("Položky");
            player.right(model);
            player.select("Cena");
            // Five RIGHT presses set each model's price to 5, and the 90 days that follow let its
            // cars sell.
            player.right(5);
            player.select("OK");
            player.leave();
            player.days(90);
        }
        player.goTo(Player.BANK);
        player.press(Player.FIRE);
        player.select("Rozvaha");
        assertEquals(100, player.value("Pokrok ve hře"));
        player.leave();
        playToTheEnd(player);
        assertTrue(player.shows().startsWith("Konec hry\nGratulujeme,\n"));
    }
}
